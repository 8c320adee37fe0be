/*
 * Sub-child entity whose parent is a Scenario. Its getScenario and setScenario read and write the
 * parent held by SubChildEntity.
 */
package com.elderia.orson.common.data.entities;

import com.elderia.orson.common.data.dto.EntityReference;

public class ScenarioSubEntity extends SubChildEntity {

    public ScenarioSubEntity() {
    }


    public ScenarioSubEntity(String name) {
        super(name);
    }


    public ScenarioSubEntity(String id, String name) {
        super(id, name);
    }


    public ScenarioSubEntity(EntityReference<Scenario> scenario) {
        super(scenario);
    }


    public ScenarioSubEntity(String name, EntityReference<Scenario> scenario) {
        // The scenario's own id is used as this entity's id, so a sub-entity built this way shares
        // its id with its scenario.
        super(scenario.getId(), name, scenario);
    }


    public ScenarioSubEntity(String id, String name, EntityReference<Scenario> scenario) {
        super(id, name, scenario);
    }


    public EntityReference<Scenario> getScenario() {
        // The same value as getParent; no separate scenario field exists here.
        return this.getParent();
    }


    public void setScenario(EntityReference<Scenario> scenario) {
        // Changing the scenario changes the parent, and the parent reference feeds putUnique's
        // unique name.
        this.setParent(scenario);
    }

}
