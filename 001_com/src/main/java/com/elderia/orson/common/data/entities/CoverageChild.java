/*
 * Interface for the children of a DeterminingDataSet; it supplies getParentClass by default so
 * implementers need not declare it.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;

public interface CoverageChild extends ParentChild<DeterminingDataSet> {

    @Override
    @JsonIgnore
    @Transient
    default Class<DeterminingDataSet> getParentClass() {
        return DeterminingDataSet.class;
    }

}
