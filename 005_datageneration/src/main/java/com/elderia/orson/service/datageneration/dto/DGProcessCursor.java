/*
 * Holds the progress of running one scenario: the project id, a reference to the scenario, a
 * cursor-wide counter, a record id, and two ProcessElement trackers. One tracker covers variation
 * rows and the other covers the scenario's sequence of steps. The constructor sizes the two
 * trackers. Each putVariation or putSequence call records the current element and index and
 * advances that tracker's own global count. increaseGlobalIndex advances the cursor-wide counter
 * on its own.
 */
package com.elderia.orson.service.datageneration.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.Scenario;
import com.elderia.orson.common.data.entities.ScenarioStep;

import java.beans.Transient;

import org.selnotia.baseutils.dto.BaseDTO;

public class DGProcessCursor extends BaseDTO {

    private String projectId;
    private EntityReference<Scenario> scenario;
    /**
     * Starts at zero; increaseGlobalIndex also resets a null or negative value to zero before
     * counting.
     */
    private Integer globalIndex = 0;
    private String recordId;
    /**
     * Both trackers are created here, so they are non-null unless a setter replaces them.
     */
    private ProcessElement<ContentRow> variation = new ProcessElement<>("variation");
    private ProcessElement<ScenarioStep> sequence = new ProcessElement<>("sequence");

    public DGProcessCursor() {
    }

    /**
     * The scenario and its sequence must be non-null. The project id is the scenario's parent id,
     * the sequence size comes from the scenario, and the variation size is supplied by the caller.
     */
    public DGProcessCursor(Scenario scenario, Integer variationSize) {
        this.projectId = scenario.getParentId();
        this.scenario = new EntityReference<>(scenario);

        this.sequence.setSize(scenario.getSequence().size());
        this.variation.setSize(variationSize);
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public EntityReference<Scenario> getScenario() {
        return scenario;
    }

    public void setScenario(EntityReference<Scenario> scenario) {
        this.scenario = scenario;
    }

    public Integer getGlobalIndex() {
        return globalIndex;
    }

    public void setGlobalIndex(Integer globalIndex) {
        this.globalIndex = globalIndex;
    }

    public ProcessElement<ContentRow> getVariation() {
        return variation;
    }

    public void setVariation(ProcessElement<ContentRow> variation) {
        this.variation = variation;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * The element, the index and the tracker's global increase are applied together, so the
     * tracker always reflects the last row put.
     */
    @JsonIgnore
    @Transient
    public void putVariation(ContentRow variation, Integer index) {
        this.variation.setElement(variation);
        this.variation.setIndex(index);
        this.variation.increaseGlobal();
    }

    public ProcessElement<ScenarioStep> getSequence() {
        return sequence;
    }

    public void setSequence(ProcessElement<ScenarioStep> sequence) {
        this.sequence = sequence;
    }

    @JsonIgnore
    @Transient
    public void putSequence(ScenarioStep step, Integer index) {
        this.sequence.setElement(step);
        this.sequence.setIndex(index);
        this.sequence.increaseGlobal();
    }

    /**
     * A null or negative counter is reset to 0 before the increment, so the result is at least 1.
     * For example, -5 becomes 1 and 3 becomes 4.
     */
    @Transient
    @JsonIgnore
    public void increaseGlobalIndex() {
        if (null == globalIndex || globalIndex < 0)
            globalIndex = 0;

        globalIndex++;
    }
}
