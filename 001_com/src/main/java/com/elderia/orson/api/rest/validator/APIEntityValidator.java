/*
 * Base validator for API entities: it throws a RuntimeException when the entity's name fails
 * FormatUtils.isValid, and three subclasses here call it before their own checks.
 */
package com.elderia.orson.api.rest.validator;

import com.elderia.orson.common.data.dto.api.APIContext;
import com.elderia.orson.common.data.entities.Entity;

import java.io.Serializable;

import org.selnotia.baseutils.util.FormatUtils;

public class APIEntityValidator<E extends Entity> implements Serializable {

    public void validate(E entity, APIContext context) {
        if (!FormatUtils.isValid(entity.getName())) {
            throw new RuntimeException("Please provide a name.");
        }
    }

}
