/*
 * Bundles a step target with its scenario step and, optionally, the data block and data content
 * used for it. The name is copied from the step when the holder is constructed.
 */
package com.elderia.orson.service.datageneration.dto;

import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.entities.ScenarioStep;
import com.elderia.orson.common.data.entities.StepTarget;

import org.selnotia.baseutils.dto.BaseDTO;

public class StepHolder extends BaseDTO {

    private String name;
    private StepTarget stepTarget;
    private ScenarioStep step;
    private DataBlock dataBlock;
    private DataContent dataContent;

    public StepHolder() {
    }

    /**
     * The step must be non-null because its name is read here. The data block and data content
     * stay null.
     */
    public StepHolder(StepTarget stepTarget, ScenarioStep step) {
        this.stepTarget = stepTarget;
        this.step = step;

        // Copied once, so replacing the step later through setStep leaves the name unchanged.
        this.name = step.getName();
    }

    public StepHolder(StepTarget stepTarget, ScenarioStep step, DataBlock dataBlock, DataContent dataContent) {
        this.stepTarget = stepTarget;
        this.step = step;
        this.dataBlock = dataBlock;
        this.dataContent = dataContent;

        this.name = step.getName();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public StepTarget getStepTarget() {
        return stepTarget;
    }

    public void setStepTarget(StepTarget stepTarget) {
        this.stepTarget = stepTarget;
    }

    public ScenarioStep getStep() {
        return step;
    }

    public void setStep(ScenarioStep step) {
        this.step = step;
    }

    public DataBlock getDataBlock() {
        return dataBlock;
    }

    public void setDataBlock(DataBlock dataBlock) {
        this.dataBlock = dataBlock;
    }

    public DataContent getDataContent() {
        return dataContent;
    }

    public void setDataContent(DataContent dataContent) {
        this.dataContent = dataContent;
    }
}
