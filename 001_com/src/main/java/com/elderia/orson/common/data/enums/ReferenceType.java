/*
 * Maps an attribute reference to the entity kind it points at by comparing class names.
 */
package com.elderia.orson.common.data.enums;

import com.elderia.orson.common.data.dto.EntityAttributeReference;
import com.elderia.orson.common.data.entities.DataView;
import com.elderia.orson.common.data.entities.StepTarget;

public enum ReferenceType {
    DATAVIEW(DataView.class),
    STEPTARGET(StepTarget.class);

    private Class<?> referenceClass;

    ReferenceType(Class<?> referenceClass) {
        this.referenceClass = referenceClass;
    }

    public Class<?> getReferenceClass() {
        return referenceClass;
    }

    /**
     * Returns null for a null or invalid reference, or when the stored class name equals neither
     * canonical name. The match is exact, so a simple name such as "DataView" gives null.
     */
    public static ReferenceType getReferenceType(EntityAttributeReference reference) {

        if (reference != null && reference.isValid())
            for (ReferenceType type : values())
                if (reference.getClassName().equals(type.getReferenceClass().getCanonicalName()))
                    return type;

        return null;
    }
}
