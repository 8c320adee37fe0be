/*
 * Identifies a scenario step by id, name, index and optional occurrence, and can be built directly
 * from a ScenarioStep.
 */
package com.elderia.orson.service.datageneration.dto;

import com.elderia.orson.common.data.entities.ScenarioStep;

import org.selnotia.baseutils.dto.BaseDTO;

public class StepInfo extends BaseDTO {

    private String stepId;
    private String stepName;
    /**
     * Stays 0 in every constructor except the one taking a ScenarioStep.
     */
    private Integer index = 0;
    private Integer occurrence;

    public StepInfo(String stepId, String stepName) {
        this.stepId = stepId;
        this.stepName = stepName;
    }

    public StepInfo() {
    }

    /**
     * The step id stays null with this constructor.
     */
    public StepInfo(String stepName, Integer occurrence) {
        this.stepName = stepName;
        this.occurrence = occurrence;
    }

    public StepInfo(String stepId, String stepName, Integer occurrence) {
        this.stepId = stepId;
        this.stepName = stepName;
        this.occurrence = occurrence;
    }

    /**
     * Copies the id, name and index from the step. The occurrence is set to its base only when the
     * step's occurrence has a value, and otherwise stays null. getOccurrence() must return a
     * non-null object.
     */
    public StepInfo(ScenarioStep step) {
        this.stepId = step.getId();
        this.stepName = step.getName();
        this.index = step.getIndex();

        if (step.getOccurrence().hasValue()) {
            this.occurrence = step.getOccurrence().getBase();
        }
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

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Integer getOccurrence() {
        return occurrence;
    }

    public void setOccurrence(Integer occurrence) {
        this.occurrence = occurrence;
    }
}
