/*
 * A project-level entity for an action that links a source node to a destination node and refers
 * to a data block, with free-form type and description strings. Its constructors pass the parent
 * and name handling to ChildEntity. The (name, Project, DataBlock) form wraps the block in a new
 * EntityReference. The self-returning accessors are marked to be skipped by Jackson and by
 * java.beans introspection.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;

import java.beans.Transient;

public class Action extends ChildEntity implements ProjectChild {

    private static final long serialVersionUID = -523767940729728478L;

    /**
     * The nodes are held as references, not Node objects. Nothing here requires both ends to be
     * set or to differ.
     */
    private EntityReference<Node> sourceNode;
    private EntityReference<Node> destinationNode;

    private EntityReference<DataBlock> dataBlock;
    private String type;
    private String description;

    public Action() {
    }

    public Action(String name) {
        super(name);
    }

    public Action(String id, String name) {
        super(id, name);
    }

    public Action(String id, String name, EntityReference<Project> parent) {
        super(id, name, parent);
    }

    public Action(String name, EntityReference<Project> parent) {
        super(name, parent);
    }

    public Action(EntityReference<Project> parent) {
        super(parent);
    }

    public Action(Project parent) {
        super(parent);
    }

    /**
     * There is no super constructor that takes both a Project and a name, so the name is set after
     * the parent is wrapped.
     */
    public Action(String name, Project parent, DataBlock dataBlock) {
        super(parent);
        setName(name);
        setDataBlock(new EntityReference<>(dataBlock));
    }

    public EntityReference<Node> getSourceNode() {
        return sourceNode;
    }

    public void setSourceNode(EntityReference<Node> sourceNode) {
        this.sourceNode = sourceNode;
    }

    public EntityReference<Node> getDestinationNode() {
        return destinationNode;
    }

    public void setDestinationNode(EntityReference<Node> destinationNode) {
        this.destinationNode = destinationNode;
    }

    public EntityReference<DataBlock> getDataBlock() {
        return dataBlock;
    }

    public void setDataBlock(EntityReference<DataBlock> dataBlock) {
        this.dataBlock = dataBlock;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * Code that works through the ProjectChild view gets the action itself back.
     */
    @Override
    @JsonIgnore
    @Transient
    public ProjectChild getParentChild() {
        return this;
    }

    @JsonIgnore
    @Transient
    public Class<Action> getEntityClass() {
        return Action.class;
    }

    /**
     * Returns this instance unchanged, so a caller holding the action needs no lookup to reach the
     * entity.
     */
    @JsonIgnore
    @Transient
    public Action fetchEntity() {
        return this;
    }
}
