/*
 * Defines a scenario in a project as an ordered list of steps, with lookups of one step by id and
 * maps of steps keyed by name or by id. Cloning copies the scenario through ChildEntity, then
 * rebuilds each step under a prefixed name. So the copy gets its own step objects but points at
 * the same action and data block references.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;

import java.beans.Transient;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Scenario extends ChildEntity implements ProjectChild {

    private static final long serialVersionUID = -7792341115091953535L;

    private String type;
    /**
     * The order of this list is the order of the steps. The fetch methods walk it from first to
     * last.
     */
    private List<ScenarioStep> sequence = new ArrayList<>();


    public Scenario() {
    }


    public Scenario(String name) {
        super(name);
    }


    public Scenario(String id, String name) {
        super(id, name);
    }


    public Scenario(String id, String name, EntityReference<Project> parent) {
        super(id, name, parent);
    }


    public Scenario(String name, EntityReference<Project> parent) {
        super(name, parent);
    }


    public Scenario(EntityReference<Project> parent) {
        super(parent);
    }


    public String getType() {
        return type;
    }


    public void setType(String type) {
        this.type = type;
    }


    public List<ScenarioStep> getSequence() {
        return sequence;
    }


    public void setSequence(List<ScenarioStep> sequence) {
        this.sequence = sequence;
    }


    @JsonIgnore
    @Transient
    public ScenarioStep fetchStep(String id) {
        // Linear search that returns the first step with a matching id. Each step's id must be
        // non-null, because equals is called on it.
        for (ScenarioStep step : sequence) {
            if (step.getId().equals(id)) {
                return step;
            }
        }

        // Null means that no step has the given id.
        return null;
    }


    @JsonIgnore
    @Transient
    public LinkedHashMap<String, ScenarioStep> fetchNameStepMap(){
        LinkedHashMap<String, ScenarioStep> map = new LinkedHashMap<>();
        for (ScenarioStep step : sequence) {
            // When two steps share a name, the later step replaces the earlier value. The key
            // keeps its first position, so for steps A "x", B "y", C "x" the map is x to C, then y
            // to B.
            map.put(step.getName(), step);
        }

        return map;
    }


    @JsonIgnore
    @Transient
    public LinkedHashMap<String, ScenarioStep> fetchIdStepMap(){
        LinkedHashMap<String, ScenarioStep> map = new LinkedHashMap<>();
        for (ScenarioStep step : sequence) {
            // Same rule as the name map: a repeated id keeps its first position but maps to the
            // last step with that id.
            map.put(step.getId(), step);
        }

        return map;
    }


    @JsonIgnore
    @Transient
    public Class<Scenario> getEntityClass(){
        return Scenario.class;
    }


    @JsonIgnore
    @Transient
    public Scenario fetchEntity(){
        return this;
    }

    @Override
    @JsonIgnore
    @Transient
    public ProjectChild getParentChild() {
        return this;
    }


    @Override
    @JsonIgnore
    @Transient
    public Entity clone(String prefix, Class<? extends Entity> cls) throws InvocationTargetException,
            IllegalAccessException, InstantiationException {
        // The parent clone copies the entity-level fields. The step list is rebuilt below, so the
        // clone does not share the original's list.
        Scenario newScenario = (Scenario) super.clone(prefix, cls);
        List<ScenarioStep> steps = new ArrayList<>();
        ScenarioStep newStep;
        for(ScenarioStep step : this.sequence) {
            // Each new step gets the prefix before the old name, for example prefix "Copy_" and
            // step "login" give "Copy_login". It also gets a new random id, and its index and
            // occurrence keep their defaults, null and 1.
            newStep = new ScenarioStep(prefix + step.getName());
            // The same action and data block reference objects are passed on, so original and copy
            // point at the same targets.
            newStep.setAction(step.getAction());
            newStep.setDataBlock(step.getDataBlock());
            steps.add(newStep);
        }

        newScenario.setSequence(steps);

        return newScenario;
    }

}
