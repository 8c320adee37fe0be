/*
 * Checks a DeterminingDataSet: the base name check runs first, then a RuntimeException is thrown
 * if the set has no determining attribute references.
 */
package com.elderia.orson.api.rest.validator;

import com.elderia.orson.common.data.dto.api.APIContext;
import com.elderia.orson.common.data.entities.DeterminingDataSet;

public class CoverageSetValidator extends APIEntityValidator<DeterminingDataSet> {

    @Override
    public void validate(DeterminingDataSet entity, APIContext context) {
        super.validate(entity, context);
        if(entity.getDeterminingSet().isEmpty()) {
            throw new RuntimeException("Add attributes to coverage set.");
        }
    }

}
