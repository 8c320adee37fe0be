/*
 * Base for audit events: the user and ip constructor records who acted, from where, and stamps the
 * current time, while the no-argument constructor leaves all three unset. Most overrides below
 * only return or store the inherited field and exist to add JsonIgnore and Transient, which keeps
 * naming, versioning, uniqueness, parent, audit, token and validity properties out of an event's
 * JSON; user, ip and date keep plain accessors. getVersion answers null whatever the version field
 * holds, and putUnique does nothing.
 */
package com.elderia.orson.common.data.entities.events;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.exception.ProcessingException;

import java.beans.Transient;
import java.util.Date;

import org.selnotia.baseutils.enums.ValidState;

/**
 * Common logging and audit events superclass. Stores the data logged with every event: the date, user and
 * client's ip are set in the constructor.
 */
public class Event extends Entity {

    /**
     * The user that operated the action
     */
    protected String user;

    /**
     * The client's ip
     */
    protected String ip;

    /**
     * Logging date
     */
    protected Date date;

    /**
     * Leaves user, ip and date unset until their setters are called.
     */
    public Event() {
        super();
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * The date is the moment this constructor runs.
     */
    public Event(String user, String ip) {
        super();
        this.user = user;
        this.ip = ip;
        this.date = new Date();
    }

    /**
     * Name, version id and internal version keep their values in memory; only their JSON exposure
     * is removed.
     */
    @Override
    @JsonIgnore
    @Transient
    public String getName() {
        return name;
    }

    @Override
    @JsonIgnore
    @Transient
    public void setName(String name) {
        this.name = name;
    }

    @Override
    @JsonIgnore
    @Transient
    public String getVersionId() {
        return versionId;
    }

    @Override
    @JsonIgnore
    @Transient
    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    @Override
    @JsonIgnore
    @Transient
    public Integer getInternalVersion() {
        return internalVersion;
    }

    @Override
    @JsonIgnore
    @Transient
    public void setInternalVersion(Integer internalVersion) {
        this.internalVersion = internalVersion;
    }

    @Override
    @JsonIgnore
    @Transient
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    @JsonIgnore
    @Transient
    public String getUniqueName() {
        return uniqueName;
    }

    @Override
    @JsonIgnore
    @Transient
    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    @Override
    @JsonIgnore
    @Transient
    public String getUniqueKey() {
        return uniqueKey;
    }

    @Override
    @JsonIgnore
    @Transient
    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    @Override
    @JsonIgnore
    @Transient
    public String getUniquePath() {
        return uniquePath;
    }

    @Override
    @JsonIgnore
    @Transient
    public void setUniquePath(String uniquePath) {
        this.uniquePath = uniquePath;
    }

    @Override
    @JsonIgnore
    @Transient
    public <E extends Entity> EntityReference<E> getParent() {
        return parent;
    }

    /**
     * Takes a raw EntityReference, so the stored parent's type argument is not checked; getParent
     * then returns it as whatever type the caller expects.
     */
    @Override
    @JsonIgnore
    @Transient
    public void setParent(EntityReference parent) {
        this.parent = parent;
    }

    /**
     * Wraps the given entity in a new EntityReference rather than storing the entity itself.
     */
    @Override
    @JsonIgnore
    @Transient
    public <E extends Entity> void putParent(E parentEntity) {
        this.parent = new EntityReference<>(parentEntity);
    }

    @Override
    @JsonIgnore
    @Transient
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    @JsonIgnore
    @Transient
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    @JsonIgnore
    @Transient
    public String getCreatedBy() {
        return createdBy;
    }

    @Override
    @JsonIgnore
    @Transient
    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    @Override
    @JsonIgnore
    @Transient
    public Date getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    @Override
    @JsonIgnore
    @Transient
    public void setLastUpdatedDate(Date lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    @Override
    @JsonIgnore
    @Transient
    public String getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    @Override
    @JsonIgnore
    @Transient
    public void setLastUpdatedBy(String lastUpdatedBy) {
        this.lastUpdatedBy = lastUpdatedBy;
    }

    /**
     * The token is held like the other fields and likewise left out of JSON.
     */
    @Override
    @JsonIgnore
    @Transient
    public Long getToken() {
        return token;
    }

    @Override
    @JsonIgnore
    @Transient
    public void setToken(Long token) {
        this.token = token;
    }

    /**
     * Returns null even after setVersion has stored a value, so callers never see an event's
     * version through this getter.
     */
    @Override
    @JsonIgnore
    @Transient
    public String getVersion() {
        return null;
    }

    /**
     * An empty override: calling it leaves uniqueName, uniqueKey and uniquePath as they are.
     */
    @JsonIgnore
    @Transient
    @Override
    public void putUnique() throws ProcessingException {
        // Keep blank
    }

    /**
     * Delegates to Entity unchanged; the override exists to attach JsonIgnore and Transient.
     */
    @JsonIgnore
    @Transient
    @Override
    public ValidState getValidState() {
        return super.getValidState();
    }

    @JsonIgnore
    @Transient
    @Override
    public void setValidState(ValidState validState) {
        super.setValidState(validState);
    }
}
