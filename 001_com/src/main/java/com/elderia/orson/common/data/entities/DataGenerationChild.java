/*
 * Supplies DataGeneration as the default parent class for any entity declared a child of a data
 * generation.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;

public interface DataGenerationChild extends ParentChild<DataGeneration> {
    @Override
    @JsonIgnore @Transient
    default Class<DataGeneration> getParentClass() {
        return DataGeneration.class;
    }
}
