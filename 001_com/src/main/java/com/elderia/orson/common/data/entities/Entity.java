/*
 * Base for stored entities: identity, name, version parts, unique name and key, parent reference,
 * audit fields and a token. The version string joins versionId and internalVersion through
 * FormatUtils. putUnique fills in a default name, builds uniqueName from the name and that
 * version, and then copies it into uniqueKey. The top-id and parent-child hooks return neutral
 * defaults here, and subclasses override getParentChild. clone copies bean properties into a new
 * instance of the given class, prefixes its name and clears its id.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.exception.ProcessingException;

import java.beans.Transient;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import org.apache.commons.beanutils.BeanUtils;
import org.selnotia.baseutils.dto.BaseDTO;
import org.selnotia.baseutils.util.FormatUtils;

public class Entity extends BaseDTO implements Serializable {

  private static final long serialVersionUID = -3347703046366790497L;

  protected String id;
  protected String name;
  /**
   * A new entity starts at versionId "1" with internalVersion 0.
   */
  protected String versionId = "1";

  protected Integer internalVersion = 0;
  protected String version;

  protected String uniqueName;
  protected String uniqueKey;

  protected EntityReference parent = null;
  /**
   * Set by clone as a side effect.
   */
  private String prefix;
  protected String uniquePath;
  protected Date createdDate;
  protected String createdBy;
  protected Date lastUpdatedDate;
  protected String lastUpdatedBy;
  protected Long token;

  public Entity() {
  }

  public Entity(String name) {
    this.name = name;
  }

  public Entity(String id, String name) {
    this.id = id;
    this.name = name;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getVersionId() {
    return versionId;
  }

  public void setVersionId(String versionId) {
    this.versionId = versionId;
  }

  public Integer getInternalVersion() {
    return internalVersion;
  }

  public void setInternalVersion(Integer internalVersion) {
    this.internalVersion = internalVersion;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getUniqueName() {
    return uniqueName;
  }

  public void setUniqueName(String uniqueName) {
    this.uniqueName = uniqueName;
  }

  public String getUniqueKey() {
    return this.uniqueKey;
  }

  public void setUniqueKey(String uniqueKey) {
    this.uniqueKey = uniqueKey;
  }

  public String getUniquePath() {
    return uniquePath;
  }

  public void setUniquePath(String uniquePath) {
    this.uniquePath = uniquePath;
  }

  public <E extends Entity> EntityReference<E> getParent() {
    return parent;
  }

  public void setParent(EntityReference parent) {
    this.parent = parent;
  }

  @JsonIgnore
  @Transient
  public <E extends Entity> void putParent(E parentEntity) {
    parent = new EntityReference<>(parentEntity);
  }

  public Date getCreatedDate() {
    return createdDate;
  }

  public void setCreatedDate(Date createdDate) {
    this.createdDate = createdDate;
  }

  public String getCreatedBy() {
    return createdBy;
  }

  public void setCreatedBy(String createdBy) {
    this.createdBy = createdBy;
  }

  public Date getLastUpdatedDate() {
    return lastUpdatedDate;
  }

  public void setLastUpdatedDate(Date lastUpdatedDate) {
    this.lastUpdatedDate = lastUpdatedDate;
  }

  public String getLastUpdatedBy() {
    return lastUpdatedBy;
  }

  public void setLastUpdatedBy(String lastUpdatedBy) {
    this.lastUpdatedBy = lastUpdatedBy;
  }

  public Long getToken() {
    return token;
  }

  public void setToken(Long token) {
    this.token = token;
  }

  public String getVersion() {
    // Reading the version overwrites the field, so a value given through setVersion is replaced on
    // the next get.
    version = FormatUtils.joinDotObjects(versionId, internalVersion);
    return version;
  }

  public @JsonIgnore @Transient void putUnique() throws ProcessingException {
    if (!FormatUtils.isValid(name)) {
      // A nameless entity takes its simple class name, e.g. "Entity".
      name = this.getClass().getSimpleName();
    }
    if (!FormatUtils.isValid(versionId)) {
      // initVersion only rebuilds the version field and leaves versionId as it was, so the unique
      // name below still uses the invalid versionId.
      initVersion();
    }
    setUniqueName(FormatUtils.joinUnique(getName(),
        FormatUtils.joinDotObjects(getVersionId(), getInternalVersion())));
    // Must run after setUniqueName, because the key is copied from uniqueName.
    initUniqueKey();
  }

  public @JsonIgnore
  @Transient void initUniqueKey() {
    setUniqueKey(uniqueName);
  }

  public @JsonIgnore @Transient void initVersion() {
    version = FormatUtils.joinDotObjects(versionId, internalVersion);
  }

  public @JsonIgnore @Transient String fullVersion() {
    return FormatUtils.joinDotObjects(getVersionId(), getInternalVersion());
  }

  public @JsonIgnore @Transient String fullNameVersion() {
    return FormatUtils.joinUnique(getName(), FormatUtils.joinDotObjects(getVersionId(), getInternalVersion()));
  }

  public @JsonIgnore
  @Transient Boolean hasParent() {
    // True only when both the reference and its id are valid.
    return FormatUtils.isValid(parent) && FormatUtils.isValid(parent.getId());
  }

  public @JsonIgnore @Transient String getParentId() {
    // Returns an empty string rather than null when there is no parent.
    return hasParent() ? getParent().getId() : "";
  }

  public @JsonIgnore @Transient Boolean hasTopId() {
    return false;
  }

  public @JsonIgnore
  @Transient String getTopId() {
    return null;
  }

  public @JsonIgnore @Transient void putTopId(String topId) {
  }

  public @JsonIgnore @Transient <P extends Entity, PC extends ParentChild<P>> PC getParentChild() {
    return null;
  }

  public @JsonIgnore @Transient Boolean isTopEntity() {
    // The base getParentChild returns null, so a plain Entity counts as a top entity; subclasses
    // decide through their parent class.
    return getParentChild() == null || getParentChild().getParentClass() == null;
  }

  public @JsonIgnore @Transient String getPrefix() {
    return prefix;
  }

  public @JsonIgnore @Transient void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  public @JsonIgnore @Transient Entity clone(String prefix, Class<? extends Entity> cls)
      throws InvocationTargetException, IllegalAccessException, InstantiationException {
    // The source entity keeps this prefix after the call.
    this.prefix = prefix;
    Entity newEntity = cls.newInstance();
    BeanUtils.copyProperties(newEntity, this);
    // E.g. prefix "Copy of " and name "Plan" give "Copy of Plan"; plain string concatenation turns
    // a null prefix into the text "null".
    newEntity.setName(prefix + this.name);
    newEntity.setId(null);
    return newEntity;
  }
}
