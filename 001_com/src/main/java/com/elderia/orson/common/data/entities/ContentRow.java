/*
 * One row of data under a DataContent. It holds a structure type that defaults to FLAT and a
 * DynaMap of attribute values. Each constructor that takes a parent copies the parent's name onto
 * the row. putAttributes replaces the whole map by binding the JSON object's text into a new
 * DynaMap through ClassLoadUtil. clone copies the bean properties into a new instance of the
 * requested class and clears the id. It adds the prefix to the name unless the name contains
 * "rule_".
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.enums.StructureType;

import java.beans.Transient;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;
import org.json.JSONObject;
import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.ClassLoadUtil;

public class ContentRow extends SubChildEntity implements ParentChild<DataContent> {

    private StructureType type = StructureType.FLAT;
    private DynaMap attributes = new DynaMap();


    public ContentRow() {
    }

    /**
     * Replaces the default empty map with the caller's map; passing null leaves the row with no
     * map.
     */
    public ContentRow(DynaMap attributes) {
        this.attributes = attributes;
    }

    public ContentRow(EntityReference<DataContent> parent) {
        // The name is read from the reference before the super call runs, so a null reference
        // throws NullPointerException.
        super(parent.getName(), parent);
    }

    public ContentRow(DataContent parent) {
        super(parent);
        setName(parent.getName());
    }

    public ContentRow(String id, String name, DynaMap attributes) {
        super(id, name);
        this.attributes = attributes;
    }

    public ContentRow(EntityReference<DataContent> parent, DynaMap attributes) {
        super(parent);
        setName(parent.getName());
        this.attributes = attributes;
    }

    public ContentRow(DataContent dataContent, DynaMap attributes) {
        super(dataContent);
        this.attributes = attributes;
        // Reads the name from the inherited parent field, not directly from dataContent.
        setName(parent.getName());
    }

    @JsonIgnore
    @Transient
    public void putAttributes(JSONObject jsonObject) throws ClassNotFoundException {
        // Replaces the map instead of merging into it. ClassNotFoundException from the binding
        // passes to the caller.
        setAttributes(ClassLoadUtil.bindString(jsonObject.toString(), DynaMap.class));
    }


    public StructureType getType() {
        return type;
    }

    public void setType(StructureType type) {
        this.type = type;
    }

    public DynaMap getAttributes() {
        return attributes;
    }

    public void setAttributes(DynaMap attributes) {
        this.attributes = attributes;
    }

    @Override
    @JsonIgnore
    @Transient
    public Class<DataContent> getParentClass() {
        return DataContent.class;
    }

    @Override
    @JsonIgnore
    @Transient
    public ParentChild<DataContent> getParentChild() {
        return this;
    }

    @JsonIgnore
    @Transient
    @Override
    public Entity clone(String prefix, Class<? extends Entity> cls)
            throws InvocationTargetException, IllegalAccessException, InstantiationException {
        // Needs an accessible no-argument constructor on cls.
        Entity newEntity = cls.newInstance();
        String name = this.name;
        BeanUtils.copyProperties(newEntity, this);
        // With prefix "c_", a row named "orders" becomes "c_orders", while "rule_x" keeps its
        // name. A null name throws NullPointerException.
        if (!name.contains("rule_"))
            newEntity.setName(prefix + name);
        newEntity.setId(null);
        return newEntity;
    }
}
