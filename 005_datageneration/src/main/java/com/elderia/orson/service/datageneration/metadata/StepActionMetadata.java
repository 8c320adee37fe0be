/*
 * Holds the position of a step action as integer pairs: variation index and size, sequence index
 * and size, and container row index and size, plus row numbers within the sequence and overall.
 * Unlike DataGenerationMetadata, no field has a starting value, so each stays null until set.
 * Reading one in an int context before its setter runs throws NullPointerException.
 */
package com.elderia.orson.service.datageneration.metadata;

import org.selnotia.baseutils.dto.BaseDTO;

public class StepActionMetadata extends BaseDTO {

    /**
     * Null means unset here; callers must check before unboxing, as there is no -1 or 0 default.
     */
    private Integer variationIndex;
    private Integer variationSize;
    private Integer sequenceIndex;
    private Integer sequenceSize;
    private Integer sequenceRowNumber;
    private Integer globalRowNumber;
    /**
     * The container row pair takes the place of the step index and size pair kept by
     * DataGenerationMetadata.
     */
    private Integer containerRowIndex;
    private Integer containerRowSize;

    public Integer getVariationIndex() {
        return variationIndex;
    }

    public void setVariationIndex(Integer variationIndex) {
        this.variationIndex = variationIndex;
    }

    public Integer getVariationSize() {
        return variationSize;
    }

    public void setVariationSize(Integer variationSize) {
        this.variationSize = variationSize;
    }

    public Integer getSequenceIndex() {
        return sequenceIndex;
    }

    public void setSequenceIndex(Integer sequenceIndex) {
        this.sequenceIndex = sequenceIndex;
    }

    public Integer getSequenceSize() {
        return sequenceSize;
    }

    public void setSequenceSize(Integer sequenceSize) {
        this.sequenceSize = sequenceSize;
    }

    public Integer getSequenceRowNumber() {
        return sequenceRowNumber;
    }

    public void setSequenceRowNumber(Integer sequenceRowNumber) {
        this.sequenceRowNumber = sequenceRowNumber;
    }

    public Integer getGlobalRowNumber() {
        return globalRowNumber;
    }

    public void setGlobalRowNumber(Integer globalRowNumber) {
        this.globalRowNumber = globalRowNumber;
    }

    public Integer getContainerRowIndex() {
        return containerRowIndex;
    }

    public void setContainerRowIndex(Integer containerRowIndex) {
        this.containerRowIndex = containerRowIndex;
    }

    public Integer getContainerRowSize() {
        return containerRowSize;
    }

    public void setContainerRowSize(Integer containerRowSize) {
        this.containerRowSize = containerRowSize;
    }
}
