/*
 * Turns a system function into a value for the row being generated. Row numbers come from the
 * generation metadata, and the current time, a random account-style number, or a per-type null or
 * default value are built here. ROUND works differently: assignRoundValue rewrites the operand in
 * place and resolve returns null. FORMAT and any function not handled also return null, and the
 * unhandled ones log a warning first. Rounding binds the operand's raw value to a DataValue, list,
 * range or plain number according to the operand type, applies Math.round, and stores the result
 * back on the operand.
 */
package com.elderia.orson.service.datageneration.resolver;

import com.elderia.orson.common.data.dto.FormatConfig;
import com.elderia.orson.common.data.dto.Operand;
import com.elderia.orson.common.data.enums.DataType;
import com.elderia.orson.common.data.enums.Functions;
import com.elderia.orson.common.data.enums.ValueType;
import com.elderia.orson.common.data.util.DataTypeHelper;
import com.elderia.orson.common.data.util.RangeHelper;
import com.elderia.orson.service.datageneration.metadata.DataGenerationMetadata;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.RandomStringUtils;
import org.selnotia.baseutils.dto.DataRange;
import org.selnotia.baseutils.dto.DataValue;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

public class SystemFunctionsResolver {

    private SystemFunctionsResolver(){
        //Nothing to do
    }

    public static Object resolve(Functions systemFunction, DataType dataType, DataGenerationMetadata metadata, Operand operand) throws ClassNotFoundException {

        switch (systemFunction) {
            case FORMAT:
                break;
            case ROUND:
                assignRoundValue(dataType, operand);
                break;
            case SEQUENCE_ROWNUMBER:
                // Adds one to the sequence row number, so a sequence row number of 0 yields 1.
                return metadata.getSequenceRowNumber().intValue() + 1;
            case GLOBAL_ROWNUMBER:
                return metadata.getGlobalRowNumber();
            case SYSTIMESTAMP:
                return new Date();
            case ACCOUNT_NUMBER:
                FormatConfig formatDef = new FormatConfig();
                // The account number is five random digits followed by a number drawn between the
                // min and max of a freshly built FormatConfig.
                final Long numberValue = RangeHelper.getNumberInRange(formatDef.getAccountNumberRangeMin(), formatDef.getAccountNumberRangeMax()).longValue();
                return FormatUtils.concat(RandomStringUtils.randomNumeric(5), numberValue);
            case NULL_VALUE:
                return assignSystemNullValue(dataType);
            case DEFAULT_VALUE:
                return assignSystemDefaultValue(dataType, ValueType.VALUE);
            default:
                InternalLogger.log(SystemFunctionsResolver.class, "WARNING - SystemFunction " + systemFunction.name() + " not implemented");
                break;
        }
        return null;
    }

    public static Object assignSystemDefaultValue(DataType dataType, ValueType valueType) {

        // DataType values not listed fall through and return null; a null dataType throws
        // NullPointerException from the switch.
        switch (dataType) {
            case DATE:
                return DataTypeHelper.getDateDefaultValue(dataType, valueType);
            case BOOLEAN:
                return DataTypeHelper.getBoolean(Boolean.FALSE);
            case NUMBER:
                return DataTypeHelper.getNumber(0);
            case STRING:
                return "";
        }
        return null;
    }

    public static Object assignSystemNullValue(DataType dataType) {

        // Only BOOLEAN gets a non-null "null" value (FALSE), so boolean columns are never left
        // empty.
        switch (dataType) {
            case BOOLEAN:
                return Boolean.FALSE;
            default:
                return null;
        }
    }

    public static Object assignRoundValue(DataType dataType, Operand operand) throws ClassNotFoundException {
        switch (dataType) {
            case NUMBER:
                // This switch has no default, so operand types not listed leave the operand
                // unchanged.
                switch (operand.getType()) {
                    case DATA_VALUE:
                        DataValue<Number> dataValue = ClassLoadUtil.bindObject(operand.getValue(), DataValue.class);
                        // Math.round rounds half up, so 2.5 becomes 3 and -2.5 becomes -2; the
                        // result is stored as a BigDecimal with scale 0.
                        long roundedDataValue = Math.round(dataValue.getValue().doubleValue());
                        dataValue.setValue(new BigDecimal(roundedDataValue));
                        operand.setValue(dataValue);
                        break;
                    case LIST:
                        List<Number> list = ClassLoadUtil.bindList(operand.getValue(), Number.class);
                        // Unlike the other cases, the rounded list elements are Long values rather
                        // than BigDecimal.
                        List<Number> roundedList = list.stream().map(num -> Math.round(num.doubleValue())).collect(Collectors.toList());
                        operand.setValue(roundedList);
                        break;
                    case RANGE:
                        DataRange<Number> range = ClassLoadUtil.bindObject(operand.getValue(), DataRange.class);
                        long roundedMin = Math.round(range.getMinValue().doubleValue());
                        long roundedMax = Math.round(range.getMaxValue().doubleValue());
                        // The rounded bounds are written to the operand's min and max fields, not
                        // to its value.
                        operand.setMinValue(new BigDecimal(roundedMin));
                        operand.setMaxValue(new BigDecimal(roundedMax));
                        break;
                    case VALUE:
                        Number value = ClassLoadUtil.bindObject(operand.getValue(), Number.class);
                        long roundedValue = Math.round(value.doubleValue());
                        operand.setValue(new BigDecimal(roundedValue));
                        break;
                }
                break;
            default:
                InternalLogger.log(SystemFunctionsResolver.class, "WARNING - Trying to round a " + dataType.name() + ". Returning null.");
        }
        // Always returns null; callers see the effect only through the mutated operand.
        return null;

    }

}
