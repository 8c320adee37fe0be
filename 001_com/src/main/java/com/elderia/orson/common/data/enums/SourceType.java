/*
 * Classifies an operand value as a data view reference, a step reference, a system function, a
 * static value or none, and binds the value to the matching class. getSourceType runs a chain of
 * checks that each write into a map keyed by true and false. getOperandSource uses that result to
 * pick the class to bind to, and falls back to the class name stored on the operand.
 */
package com.elderia.orson.common.data.enums;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JsonNode;
import com.elderia.orson.common.data.dto.DataViewReference;
import com.elderia.orson.common.data.dto.Operand;
import com.elderia.orson.common.data.dto.StepTargetReference;

import java.beans.Transient;
import java.util.Date;

import javolution.util.FastMap;

import org.apache.commons.lang3.ClassUtils;
import org.selnotia.baseutils.dto.Range;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.baseutils.util.JSONUtils;

public enum SourceType {

    DATA_VIEW(DataViewReference.class),
    STEP_SOURCE(StepTargetReference.class),
    SYSTEM_FUNCTION(SystemFunction.class),
    STATIC_VALUE,
    NONE;

    /**
     * Null for STATIC_VALUE and NONE, which then bind through the operand's own class name.
     */
    private Class<?> sourceClass = null;

    SourceType() {
    }

    <C> SourceType(Class<C> sourceClass) {
        this.sourceClass = sourceClass;
    }

    @JsonIgnore
    @Transient
    public Boolean hasSourceClass() {
        return sourceClass != null;
    }

    public Class<?> getSourceClass() {
        return sourceClass;
    }

    public static <T> SourceType getSourceType(Operand<T> operand) {

        return getSourceType(operand.getValue());
    }

    public static <T> SourceType getSourceType(T source) {

        // Only the true key decides the result, and each later check overwrites it. The last
        // passing test wins in the order NONE, SYSTEM_FUNCTION, STATIC_VALUE, DATA_VIEW,
        // STEP_SOURCE, except that a system function name is not taken for a static value. Writes
        // under false never affect the result.
        FastMap<Boolean, SourceType> chosen = new FastMap<>(2);

        // An invalid source puts NONE under true. A valid source puts NONE under false, which
        // leaves true empty until a later check passes.
        chosen.put(!FormatUtils.isValid(source), NONE);

        try {
            // String.valueOf turns null into "null", which matches no constant. Any source whose
            // text is exactly a constant name, such as "SYSDATE_EU", passes.
            SystemFunction func = Enum.valueOf(SystemFunction.class, String.valueOf(source));
            if (FormatUtils.isValid(func))
                chosen.put(true, SYSTEM_FUNCTION);

        } catch (Exception ignored) {
            // if cannot parse to enum continue
        }

        // For a plain string such as "abc" this stores STATIC_VALUE under true. "COVERAGE_INDEX"
        // has already been taken as SYSTEM_FUNCTION, so here it writes only under false.
        chosen.put(source != null && chosen.get(true) != SYSTEM_FUNCTION && (ClassUtils.isPrimitiveOrWrapper(source.getClass()) ||
                        String.class.isInstance(source) ||
                        Date.class.isInstance(source) ||
                        Range.class.isInstance(source) ||
                        ValueType.getValueType(source).equals(ValueType.RANGE))
                , STATIC_VALUE);


        try {
            JsonNode json = JSONUtils.bindToNode(source);
            // Only JSON objects with both id and className can be view or step references. A
            // className containing both "DataView" and "Step" ends as STEP_SOURCE, because that
            // put runs last.
            if (FormatUtils.isValid(json) && json.has("id") && json.has("className")) {

                chosen.put(json.get("className").asText().contains("DataView"), DATA_VIEW);
                chosen.put(json.get("className").asText().contains("Step"), STEP_SOURCE);
            }

        } catch (Exception any) {
            // A bind failure is logged and the earlier result stands.
            InternalLogger.log(SourceType.class, "ERROR while checking the SourceType for : " + source, any);
        }

        // Gives null when the source is valid but no check passed.
        return chosen.get(true);
    }

    public static <S> S getOperandSource(Operand<S> operand) {
        SourceType sourceType = getSourceType(operand.getValue());
        try {
            // With a source class, that class is loaded through this enum's loader. Otherwise the
            // operand's className picks the class, which is loaded through the operand's loader.
            Class<S> classType = sourceType != null && sourceType.hasSourceClass() ?
                    ClassLoadUtil.getClassType(sourceType.getSourceClass().getCanonicalName(), sourceType.getClass().getClassLoader())
                    :
                    ClassLoadUtil.getClassType(operand.getClassName(), operand.getClass().getClassLoader());

            return ClassLoadUtil.bindObject(operand.getValue(), classType);

        } catch (ClassNotFoundException e) {
            // A class that cannot be found prints a stack trace and yields null.
            e.printStackTrace();
        }
        return null;
    }
}
