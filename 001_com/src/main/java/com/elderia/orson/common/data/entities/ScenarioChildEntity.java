/*
 * Child entity that also carries a reference to the scenario it belongs to. The scenario reference
 * is kept in its own field, apart from any parent held by ChildEntity.
 */
package com.elderia.orson.common.data.entities;

import com.elderia.orson.common.data.dto.EntityReference;

public class ScenarioChildEntity extends ChildEntity {

    /**
     * Set only through setScenario; none of the constructors fill it in.
     */
    private EntityReference<Scenario> scenario;


    public ScenarioChildEntity() {
    }


    public ScenarioChildEntity(String name) {
        super(name);
    }


    public ScenarioChildEntity(String id, String name) {
        super(id, name);
    }


    public EntityReference<Scenario> getScenario() {
        return scenario;
    }


    public void setScenario(EntityReference<Scenario> scenario) {
        this.scenario = scenario;
    }

}
