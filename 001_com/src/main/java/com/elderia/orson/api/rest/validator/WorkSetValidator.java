/*
 * Checks a DataGeneration after the base name check: the primary source and then the template must
 * each pass FormatUtils.isValid, so a missing primary is reported before a missing template.
 */
package com.elderia.orson.api.rest.validator;

import com.elderia.orson.common.data.dto.api.APIContext;
import com.elderia.orson.common.data.entities.DataGeneration;

import org.selnotia.baseutils.util.FormatUtils;

public class WorkSetValidator extends APIEntityValidator<DataGeneration> {

    @Override
    public void validate(DataGeneration entity, APIContext context) {
        super.validate(entity, context);
        if(!FormatUtils.isValid(entity.getPrimary())) {
            throw new RuntimeException("Primary Source required.");
        }
        if(!FormatUtils.isValid(entity.getTemplate())) {
            throw new RuntimeException("Scenario required.");
        }
    }

}
