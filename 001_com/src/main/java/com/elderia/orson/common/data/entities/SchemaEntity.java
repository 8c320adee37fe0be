/*
 * Holds a schema of named attributes for an entity of type E within a project, along with its
 * structure type. The put and remove methods change the schema only when FormatUtils.isValid
 * accepts their arguments. Calls with invalid arguments are ignored without an error.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.Attribute;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.Schema;
import com.elderia.orson.common.data.enums.StructureType;

import java.beans.Transient;

import org.selnotia.baseutils.util.FormatUtils;

public class SchemaEntity<E extends Entity> extends ChildEntity implements ProjectChild {

    /**
     * Starts as an empty Schema, and the structure type starts as FLAT.
     */
    private Schema attributes = new Schema();
    private StructureType structureType = StructureType.FLAT;


    public SchemaEntity() {
    }


    public SchemaEntity(String name) {
        super(name);
    }


    public SchemaEntity(String id, String name) {
        super(id, name);
    }


    public SchemaEntity(String id, String name, EntityReference<E> parent) {
        super(id, name, parent);
    }


    public SchemaEntity(EntityReference<E> parent) {
        super(parent);
    }


    /**
     * Takes the parent object itself, while the constructors before it take a reference.
     */
    public SchemaEntity(E parent) {
        super(parent);
    }


    public Schema getAttributes() {
        return attributes;
    }


    public void setAttributes(Schema attributes) {
        this.attributes = attributes;
    }


    public StructureType getStructureType() {
        return structureType;
    }


    public void setStructureType(StructureType structureType) {
        this.structureType = structureType;
    }


    @JsonIgnore
    @Transient
    public <T> void put(Attribute<T> attribute){
        // An attribute that fails isValid is ignored and no exception is thrown.
        if(FormatUtils.isValid(attribute)){
            attributes.put(attribute);
        }
    }


    @JsonIgnore
    @Transient
    public <T> void put(String name, Attribute<T> attribute){
        // Both the key name and the attribute must pass isValid; if either fails, nothing is
        // stored.
        if(FormatUtils.isValid(name) && FormatUtils.isValid(attribute)){
            attributes.put(name, attribute);
        }
    }


    @JsonIgnore
    @Transient
    public void remove(String name){
        // Removal is skipped when the name fails isValid.
        if(FormatUtils.isValid(name)){
            attributes.remove(name);
        }
    }


    @Override
    @JsonIgnore
    @Transient
    public ProjectChild getParentChild() {
        return this;
    }

}
