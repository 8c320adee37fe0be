/*
 * A schema entity owned by a Project that describes a block of data. It has a validation flag that
 * defaults to true, an origin type that defaults to User, a reference to the entity it came from,
 * and a Table used as an SQL source. isValid returns the same flag as getValidated but is hidden
 * from JSON, so the flag is serialised only once.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.schema.Table;
import com.elderia.orson.common.data.enums.OriginType;

import java.beans.Transient;

public class DataBlock extends SchemaEntity<Project> implements ProjectChild {

    /**
     * Blocks start out valid until something calls setValidated(false).
     */
    private Boolean validated = true;
    private OriginType originType = OriginType.User;
    /**
     * The wildcard lets any entity type be the origin. Nothing ties the reference to originType.
     */
    private EntityReference<? extends Entity> origin;
    private Table sqlSource;

    public DataBlock() {
    }

    public DataBlock(String name) {
        super(name);
    }

    public DataBlock(String id, String name) {
        super(id, name);
    }

    public DataBlock(String id, String name, EntityReference<Project> parent) {
        super(id, name, parent);
    }

    public DataBlock(EntityReference<Project> parent) {
        super(parent);
    }

    public DataBlock(Project parent) {
        super(parent);
    }

    public Boolean getValidated() {
        return validated;
    }

    public void setValidated(Boolean validated) {
        this.validated = validated;
    }

    public OriginType getOriginType() {
        return originType;
    }

    public void setOriginType(OriginType originType) {
        this.originType = originType;
    }

    public EntityReference<? extends Entity> getOrigin() {
        return origin;
    }

    public void setOrigin(EntityReference<? extends Entity> origin) {
        this.origin = origin;
    }

    public Table getSqlSource() {
        return sqlSource;
    }

    public void setSqlSource(Table sqlSource) {
        this.sqlSource = sqlSource;
    }

    /**
     * Returns the Boolean object itself, so it is null after setValidated(null), and unboxing it
     * in a caller throws.
     */
    @JsonIgnore
    @Transient
    public Boolean isValid() {
        return this.validated;
    }

    @Override
    @JsonIgnore
    @Transient
    public ProjectChild getParentChild() {
        return this;
    }
}
