/*
 * Holds positional counters for data generation: index and size pairs for variation, sequence and
 * step, plus a row number within the sequence and a global row number. Indexes and row numbers
 * start at -1 and sizes at 0, so a fresh object reads as not yet positioned. The setters take any
 * value, including null, without checks.
 */
package com.elderia.orson.service.datageneration.metadata;

import org.selnotia.baseutils.dto.BaseDTO;

public class DataGenerationMetadata extends BaseDTO {

    /**
     * -1 keeps an unset index distinct from any index of 0 or above.
     */
    private Integer variationIndex = -1;
    /**
     * Size starts at 0 rather than null, so it can be read as a count before any setter runs.
     */
    private Integer variationSize = 0;
    private Integer sequenceIndex = -1;
    private Integer sequenceSize = 0;
    private Integer sequenceRowNumber = -1;
    private Integer globalRowNumber = -1;
    private Integer stepIndex = -1;
    private Integer stepSize = 0;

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

    public Integer getStepIndex() {
        return stepIndex;
    }

    public void setStepIndex(Integer stepIndex) {
        this.stepIndex = stepIndex;
    }

    public Integer getStepSize() {
        return stepSize;
    }

    public void setStepSize(Integer stepSize) {
        this.stepSize = stepSize;
    }
}
