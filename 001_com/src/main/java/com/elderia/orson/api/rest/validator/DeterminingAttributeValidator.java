/*
 * Checks a DeterminingAttribute after the base name check. It needs at least two values, and
 * non-empty criteria are allowed only when a source is set. It also changes the entity it checks:
 * a data type of EMPTY is replaced by STRING before the criteria check.
 */
package com.elderia.orson.api.rest.validator;

import com.elderia.orson.common.data.dto.api.APIContext;
import com.elderia.orson.common.data.entities.DeterminingAttribute;
import com.elderia.orson.common.data.enums.DataType;

public class DeterminingAttributeValidator extends APIEntityValidator<DeterminingAttribute> {

    @Override
    public void validate(DeterminingAttribute entity, APIContext context) {
        super.validate(entity, context);
        if(entity.getValues().size() < 2) { //a determining attribute can only be created with at least 2 values
            throw new RuntimeException("Provide at least 2 values for the Determining Attribute.");
        }
        if(entity.getDataType() == DataType.EMPTY) {
            entity.setDataType(DataType.STRING);
        }
        if(entity.getCriteria() != null && !entity.getCriteria().isEmpty() && entity.getSource() == null) {
            throw new RuntimeException("Provide a source (underlying data block) to use criteria.");
        }
        entity.setValues(entity.getValues());
    }

}
