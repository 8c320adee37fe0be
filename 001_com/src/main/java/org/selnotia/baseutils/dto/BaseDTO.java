/*
 * Adds a validity marker to DTO, and each new instance starts as ValidState.VALID until a caller
 * changes it.
 */
package org.selnotia.baseutils.dto;

import java.io.Serializable;

import org.selnotia.baseutils.enums.ValidState;

public class BaseDTO extends DTO implements Serializable {
    private ValidState validState = ValidState.VALID;

    public ValidState getValidState() {
        return validState;
    }

    public void setValidState(ValidState validState) {
        this.validState = validState;
    }

}
