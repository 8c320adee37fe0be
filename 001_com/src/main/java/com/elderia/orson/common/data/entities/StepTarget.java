/*
 * Links a data generation to one scenario step and records how it is handled: which occurrence of
 * the step, which data block schema applies, and a BeanMap of references to attribute assignment
 * rules. Constructors that take a step reference but no name use the step's name as the entity
 * name. In those constructors the step must be non-null.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.DataBlockSchemaReference;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.NumberReference;
import com.elderia.orson.common.data.dto.ScenarioStepReference;

import java.beans.Transient;

import org.selnotia.baseutils.dto.BeanMap;

public class StepTarget extends SubChildEntity implements DataGenerationChild {

    private ScenarioStepReference step;
    /**
     * Defaults to the first occurrence of the step.
     */
    private NumberReference occurrence = new NumberReference<>(1);
    private DataBlockSchemaReference schema;
    /**
     * Starts as an empty BeanMap of references to attribute assignment rules.
     */
    private BeanMap<EntityReference<AttributeAssignmentRules>> sortedAttributes = new BeanMap<>();


    public StepTarget() {
    }


    public StepTarget(String name) {
        super(name);
    }


    public StepTarget(ScenarioStepReference step) {
        this.step = step;
        // The name is copied from the step reference after the parent constructor runs, so a null
        // step throws here.
        this.name = step.getStepName();
    }


    public StepTarget(String name, EntityReference<DataGeneration> parent) {
        super(name, parent);
    }


    public StepTarget(EntityReference<DataGeneration> parent) {
        super(parent);
    }


    public StepTarget(DataGeneration parent) {
        super(parent);
    }


    /**
     * Here the name is given separately, and it may differ from the step's name.
     */
    public StepTarget(String name, EntityReference<DataGeneration> parent, ScenarioStepReference step) {
        super(name, parent);
        this.step = step;
    }


    public StepTarget(EntityReference<DataGeneration> parent, ScenarioStepReference step) {
        // The step's name is read before the step is stored, so the step must be non-null at
        // construction time.
        super(step.getStepName(), parent);
        this.step = step;
    }


    public StepTarget(DataGeneration parent, ScenarioStepReference step) {
        super(parent);
        this.step = step;
        // Same naming rule as the reference-based constructor: the entity name becomes the step
        // name.
        this.name = step.getStepName();
    }


    public StepTarget(DataGeneration parent, ScenarioStepReference step, DataBlockSchemaReference schema) {
        super(parent);
        this.step = step;
        this.name = step.getStepName();
        // Only this constructor sets the schema; the others leave it null until setSchema is
        // called.
        this.schema = schema;
    }


    public ScenarioStepReference getStep() {
        return step;
    }


    public void setStep(ScenarioStepReference step) {
        this.step = step;
    }


    public NumberReference getOccurrence() {
        return occurrence;
    }


    public void setOccurrence(NumberReference occurrence) {
        this.occurrence = occurrence;
    }


    public DataBlockSchemaReference getSchema() {
        return schema;
    }


    public void setSchema(DataBlockSchemaReference schema) {
        this.schema = schema;
    }


    public BeanMap<EntityReference<AttributeAssignmentRules>> getSortedAttributes() {
        return sortedAttributes;
    }


    public void setSortedAttributes(BeanMap<EntityReference<AttributeAssignmentRules>> sortedAttributes) {
        this.sortedAttributes = sortedAttributes;
    }


    @Override
    @JsonIgnore
    @Transient
    public DataGenerationChild getParentChild() {
        return this;
    }

}
