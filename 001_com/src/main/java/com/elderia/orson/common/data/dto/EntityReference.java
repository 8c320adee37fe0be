/*
 * Points at an Entity by id, name and class, and records its version, creation and update dates
 * and a topId. The entity constructors read all of these from the entity, while the copy
 * constructor copies bean properties reflectively from another reference; nameVersion and isValid
 * are derived helpers kept out of JSON.
 */
package com.elderia.orson.common.data.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.entities.Entity;

import java.beans.Transient;
import java.util.Date;

import org.apache.commons.beanutils.BeanUtils;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

public class EntityReference<E extends Entity> extends Reference<E> {
    private String version;
    private Date createDate;
    private Date updateDate;

    private String topId;

    public EntityReference() {}
    public EntityReference(E entity, String topId) {
        // The entity is dereferenced at once, so a null entity throws NullPointerException.
        super(entity, entity.getId(), entity.getName());
        this.setVersion(entity.getVersion());
        this.setCreateDate(entity.getCreatedDate());
        this.setUpdateDate(entity.getLastUpdatedDate());
        // Unlike the one-argument constructor, topId comes from the caller rather than from
        // entity.getTopId().
        this.topId = topId;
    }
    public EntityReference(E entity) {
        super(entity, entity.getId(), entity.getName());
        this.setVersion(entity.getVersion());
        this.setCreateDate(entity.getCreatedDate());
        this.setUpdateDate(entity.getLastUpdatedDate());
        this.topId = entity.getTopId();
    }
    public <R extends EntityReference<E>> EntityReference(R reference) {
        try {
            // Copies each readable property of reference into the matching writable property of
            // this; any exception is logged and the instance keeps whatever was copied before it.
            BeanUtils.copyProperties(this, reference);
        } catch (Exception e) {
            InternalLogger.log(this.getClass(), "ERROR copying properties from revious EntityReference to this instance");
        }
    }

    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }

    public Date getCreateDate() {
        return createDate;
    }
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }
    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public String getTopId() {
        return topId;
    }
    public void setTopId(String topId) {
        this.topId = topId;
    }

    @JsonIgnore
    @Transient
    public String nameVersion() {
        return FormatUtils.joinObjects(this.getName(), this.getVersion());
    }

    @JsonIgnore
    @Transient
    public Boolean isValid() {
        // Because && short-circuits, getId().trim() runs only after the id has passed
        // FormatUtils.isValid; an id made only of spaces is rejected.
        return FormatUtils.isValid(this.getId()) && !this.getId().trim().isEmpty() && FormatUtils.isValid(this.getClassName());
    }
}
