/*
 * Classifies a value as a single value, a range or a list.
 */
package com.elderia.orson.common.data.enums;

import com.fasterxml.jackson.databind.JsonNode;
import com.elderia.orson.common.data.dto.DataCarrier;

import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.JSONUtils;

public enum ValueType {

    VALUE, RANGE, LIST;

    /**
     * A value whose JSON form has a minValue field is a range; failing that, a collection is a
     * list. Any bind failure gives VALUE.
     */
    public static <T> ValueType getValueType(T value) {

        try {
            JsonNode node = JSONUtils.bindToNode(value);

            return node.has("minValue") ? RANGE :
                    FormatUtils.isCollection(value) ? LIST : VALUE;
        } catch (Exception e) {
            return VALUE;
        }
    }

    public static <T> ValueType getValueType(T minValue, T maxValue) {

        return minValue == null && maxValue == null ? VALUE : RANGE;
    }

    /**
     * A range needs both bounds here; with either one missing, a collection gives LIST.
     */
    public static ValueType getValueType(DataCarrier param) {

        return param.getMinValue() == null || param.getMaxValue() == null ?
                ClassLoadUtil.isCollection(param.getValue()) ?
                        LIST : VALUE : RANGE;
    }
}
