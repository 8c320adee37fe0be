/*
 * Holds a reference to a Scenario plus the id and name of one of its steps. The step fields stay
 * null unless a constructor taking a step, or a step id and name, fills them, or a setter does
 * later.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.entities.Scenario;
import com.elderia.orson.common.data.entities.ScenarioStep;

public class ScenarioStepReference extends EntityReference<Scenario> {

    private String stepId;
    private String stepName;

    public ScenarioStepReference() {}

    public ScenarioStepReference(Scenario entity)
    {
        super(entity);
    }

    /**
     * Reads the step's id and name once at construction, so a later change to the step object does
     * not reach this reference.
     */
    public ScenarioStepReference(Scenario entity, ScenarioStep step) {
        super(entity);
        this.stepId = step.getId();
        this.stepName = step.getName();
    }

    public ScenarioStepReference(Scenario entity, String stepId, String stepName) {
        super(entity);
        this.stepId = stepId;
        this.stepName = stepName;
    }

    /**
     * Hands topId to the parent reference and leaves both step fields null.
     */
    public ScenarioStepReference(Scenario entity, String topId) {
        super(entity, topId);
    }

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public String getStepName() {
        return stepName;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
    }
}
