/*
 * Records where one step target sits within a data generation: the target reference, the scenario
 * step it belongs to, and its index and occurrence. One constructor takes both references
 * ready-made. The other wraps a StepTarget entity and reads the step reference from that entity.
 * The id and offset are set only through their setters.
 */
package com.elderia.orson.service.datageneration.cursor;

import com.elderia.orson.common.data.dto.ScenarioStepReference;
import com.elderia.orson.common.data.dto.StepTargetReference;
import com.elderia.orson.common.data.entities.StepTarget;

import org.selnotia.baseutils.dto.DTO;

public class StepTargetCursor extends DTO {

    /**
     * No constructor assigns the id, so it stays null until setId is called.
     */
    private String id;
    private String dataGenerationId;
    private StepTargetReference stepTarget;
    private ScenarioStepReference stepReference;

    private Integer index;
    private Integer occurrence;
    /**
     * No constructor sets offset, so it stays null until setOffset is called.
     */
    private Integer offset;

    /**
     * Leaves every field null; values then arrive through the setters.
     */
    public StepTargetCursor() {
    }

    public StepTargetCursor(
        final String dataGenerationId,
        final StepTargetReference stepTarget,
        final ScenarioStepReference stepReference,
        final Integer index,
        final Integer occurrence) {

        this.dataGenerationId = dataGenerationId;
        this.stepTarget = stepTarget;
        this.stepReference = stepReference;
        this.index = index;
        this.occurrence = occurrence;
    }

    /**
     * The target must be non-null, since both the new StepTargetReference and the step reference
     * (via getStep()) are taken from it.
     */
    public StepTargetCursor(
        final String dataGenerationId,
        final StepTarget stepTarget,
        final Integer index,
        final Integer occurrence) {

        this.dataGenerationId = dataGenerationId;
        this.stepTarget = new StepTargetReference(stepTarget);
        this.stepReference = stepTarget.getStep();

        this.index = index;
        this.occurrence = occurrence;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDataGenerationId() {
        return dataGenerationId;
    }

    public void setDataGenerationId(String dataGenerationId) {
        this.dataGenerationId = dataGenerationId;
    }

    public StepTargetReference getStepTarget() {
        return stepTarget;
    }

    public void setStepTarget(StepTargetReference stepTarget) {
        this.stepTarget = stepTarget;
    }

    public ScenarioStepReference getStepReference() {
        return stepReference;
    }

    public void setStepReference(ScenarioStepReference stepReference) {
        this.stepReference = stepReference;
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

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }
}
