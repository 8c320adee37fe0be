/*
 * Carries a list of operands of one value type, plus a target type that has no accessor in this
 * class.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.enums.TargetType;

import java.util.ArrayList;
import java.util.List;

import org.selnotia.baseutils.dto.BaseDTO;

public class Computation<T> extends BaseDTO {

    private TargetType targetType;

    List<Operand<T>> operands = new ArrayList<>();

    public List<Operand<T>> getOperands() {
        return operands;
    }

    public void setOperands(List<Operand<T>> operands) {
        this.operands = operands;
    }
}
