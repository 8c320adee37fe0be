/*
 * Coverage figures attached to a DeterminingDataSet: an attribute count, a record count and a
 * size. All three are nullable Integers with no checks between them. The class implements
 * CoverageChild and also overrides getParentClass, returning the same value as the interface
 * default. getParentChild returns the instance itself, so the coverage view and the entity are one
 * object.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;

import java.beans.Transient;

public class CoverageInfo extends SubChildEntity  implements CoverageChild{

    private Integer coverageAttrNumber;
    private Integer coverageRecords;
    private Integer coverageSize;

    public CoverageInfo() {
    }

    /**
     * Sets only the three figures, with no parent, name or id. A parent has to be set separately
     * before any parent-dependent call.
     */
    public CoverageInfo(Integer coverageAttrNumber, Integer coverageRecords, Integer coverageSize) {
        this.coverageAttrNumber = coverageAttrNumber;
        this.coverageRecords = coverageRecords;
        this.coverageSize = coverageSize;
    }

    /**
     * Takes the owning set as a reference; the next constructor takes the full DeterminingDataSet.
     */
    public CoverageInfo(EntityReference<DeterminingDataSet> parent) {
        super(parent);
    }

    public CoverageInfo(DeterminingDataSet parent) {
        super(parent);
    }

    public Integer getCoverageAttrNumber() {
        return coverageAttrNumber;
    }

    public void setCoverageAttrNumber(Integer coverageAttrNumber) {
        this.coverageAttrNumber = coverageAttrNumber;
    }

    public Integer getCoverageRecords() {
        return coverageRecords;
    }

    public void setCoverageRecords(Integer coverageRecords) {
        this.coverageRecords = coverageRecords;
    }

    public Integer getCoverageSize() {
        return coverageSize;
    }

    public void setCoverageSize(Integer coverageSize) {
        this.coverageSize = coverageSize;
    }

    @Override
    @JsonIgnore
    @Transient
    public Class<DeterminingDataSet> getParentClass() {
        return DeterminingDataSet.class;
    }

    @Override
    @JsonIgnore
    @Transient
    public CoverageChild getParentChild() {
        return this;
    }
}
