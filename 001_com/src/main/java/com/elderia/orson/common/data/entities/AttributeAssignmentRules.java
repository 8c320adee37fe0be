/*
 * A container entity under a StepTarget that keeps an ordered list of references to AssignmentRule
 * entities. Its constructors pass the parent and name to SubChildEntity; the (name, StepTarget)
 * form wraps the parent first and sets the name afterwards. clone makes a copy without identity:
 * it creates an instance of the requested class, copies the bean properties into it, restores the
 * name and clears the id.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;

import java.beans.Transient;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class AttributeAssignmentRules extends SubChildEntity implements ParentChild<StepTarget> {

    /**
     * Holds references to the rules, not the rules themselves, using the raw AssignmentRule type.
     */
    private List<EntityReference<AssignmentRule>> assignmentRules = new ArrayList<>();

    public AttributeAssignmentRules() {
    }

    public AttributeAssignmentRules(String name) {
        super(name);
    }

    public AttributeAssignmentRules(String id, String name) {
        super(id, name);
    }

    public AttributeAssignmentRules(String id, String name, EntityReference<StepTarget> parent) {
        super(id, name, parent);
    }

    public AttributeAssignmentRules(String name, EntityReference<StepTarget> parent) {
        super(name, parent);
    }

    public AttributeAssignmentRules(EntityReference<StepTarget> parent) {
        super(parent);
    }

    public AttributeAssignmentRules(String name, StepTarget parent) {
        super(parent);
        setName(name);
    }

    public AttributeAssignmentRules(StepTarget parent) {
        super(parent);
    }

    public List<EntityReference<AssignmentRule>> getAssignmentRules() {
        return assignmentRules;
    }

    public void setAssignmentRules(List<EntityReference<AssignmentRule>> assignmentRules) {
        this.assignmentRules = assignmentRules;
    }

    @Override
    @JsonIgnore
    @Transient
    public Class<StepTarget> getParentClass() {
        return StepTarget.class;
    }

    @Override
    @JsonIgnore
    @Transient
    public ParentChild<StepTarget> getParentChild() {
        return this;
    }

    @JsonIgnore
    @Transient
    @Override
    public Entity clone(String suffix, Class<? extends Entity> cls)
            throws InvocationTargetException, IllegalAccessException, InstantiationException {
        // Needs an accessible no-argument constructor on cls. Reflection exceptions pass to the
        // caller.
        Entity newEntity = cls.newInstance();
        // The name is read before the property copy and written back afterwards, so the copy keeps
        // this entity's name unchanged.
        String name = this.name;
        BeanUtils.copyProperties(newEntity, this);
        newEntity.setName(name);
        // Clearing the id leaves the copy without the source's identity.
        newEntity.setId(null);
        return newEntity;
    }
}
