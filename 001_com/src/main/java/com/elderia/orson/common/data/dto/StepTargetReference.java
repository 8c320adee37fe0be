/*
 * Extends an entity attribute reference to a StepTarget with that target's step reference and
 * occurrence. When an entity is given, both come from it.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.entities.StepTarget;

public class StepTargetReference<T> extends EntityAttributeReference<StepTarget, T> {
    private ScenarioStepReference step;
    private NumberReference occurrence;

    /**
     * With no entity, the occurrence defaults to 1 and the step stays null.
     */
    public StepTargetReference() {
        occurrence = new NumberReference<Integer>(1);
    }

    public StepTargetReference(StepTarget entity, String topId) {
        super(entity, topId);
        step = entity.getStep();
        occurrence = entity.getOccurrence();
    }

    public StepTargetReference(StepTarget entity) {
        super(entity);
        step = entity.getStep();
        occurrence = entity.getOccurrence();
    }

    public ScenarioStepReference getStep() { return step; }

    public void setStep(ScenarioStepReference step) { this.step = step; }

    public NumberReference getOccurrence() { return occurrence; }

    public void setOccurrence(NumberReference occurrence) { this.occurrence = occurrence; }
}
