/*
 * Entity reference that also carries a Schema of attributes and a data-set id. The put and remove
 * helpers forward to that Schema only when their arguments pass FormatUtils.isValid, so invalid
 * names or attributes are ignored without error.
 */
package com.elderia.orson.common.data.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.entities.Entity;

import java.beans.Transient;

import org.selnotia.baseutils.util.FormatUtils;

public class EntitySchemaReference<E extends Entity> extends EntityReference<E> {
    /**
     * Starts as an empty Schema so put and remove work on instances built without one;
     * constructors that take a Schema replace it.
     */
    private Schema attributes = new Schema();
    private String dataSetId;

    public EntitySchemaReference() {}
    public EntitySchemaReference(E entity) {
        super(entity);
    }
    public EntitySchemaReference(E entity, String topId) {
        super(entity, topId);
    }
    public EntitySchemaReference(E entity, Schema attributes) {
        super(entity);
        this.attributes = attributes;
    }
    /**
     * dataSetId is set only by this constructor or setDataSetId; the other constructors leave it
     * null.
     */
    public EntitySchemaReference(E entity, Schema attributes, String dataSetId) {
        super(entity);
        this.attributes = attributes;
        this.dataSetId = dataSetId;
    }
    public EntitySchemaReference(E entity, String topId, Schema attributes) {
        super(entity, topId);
        this.attributes = attributes;
    }

    public Schema getAttributes() {
        return attributes;
    }
    public void setAttributes(Schema attributes) {
        this.attributes = attributes;
    }

    public String getDataSetId() {
        return dataSetId;
    }
    public void setDataSetId(String dataSetId) {
        this.dataSetId = dataSetId;
    }

    @Transient
    @JsonIgnore
    public <T> void put(Attribute<T> attribute) {
        if(FormatUtils.isValid(attribute)) {
            this.attributes.put(attribute);
        }
    }

    @Transient
    @JsonIgnore
    public <T> void put(String name, Attribute<T> attribute) {
        // Both the name and the attribute must pass validation; if either fails, the Schema is
        // left unchanged.
        if(FormatUtils.isValid(name) && FormatUtils.isValid(attribute)) {
            this.attributes.put(name, attribute);
        }
    }

    @Transient
    @JsonIgnore
    public void remove(String name) {
        if(FormatUtils.isValid(name)) {
            this.attributes.remove(name);
        }
    }
}
