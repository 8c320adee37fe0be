/*
 * A project-level grouping that holds an insertion-ordered set of DataBlock references, a
 * description and a free-text type.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;

import java.beans.Transient;
import java.util.LinkedHashSet;

public class Node extends ChildEntity implements ProjectChild {

    private static final long serialVersionUID = -1001037797768003367L;

    /**
     * Insertion order is kept, and duplicates (by EntityReference equality) are dropped.
     */
    private LinkedHashSet<EntityReference<DataBlock>> entities = new LinkedHashSet<>();
    private String description;
    private String type;

    public Node() {
    }

    public Node(String name, EntityReference parent) {
        // Assigns the inherited field directly, bypassing any setName override.
        this.name = name;
        this.setParent(parent);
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

    public LinkedHashSet<EntityReference<DataBlock>> getEntities() {
        return entities;
    }

    public void setEntities(LinkedHashSet<EntityReference<DataBlock>> entities) {
        this.entities = entities;
    }

    /**
     * Always returns Node.class. The annotations keep it out of JSON and bean properties.
     */
    @JsonIgnore
    @Transient
    public Class<Node> getEntityClass() {
        return Node.class;
    }

    @Override
    @JsonIgnore
    @Transient
    public ProjectChild getParentChild() {
        return this;
    }
}
