/*
 * Singleton that creates Format instances by class name through ClassLoadUtil. VALUE and LIST
 * requests load the DataType's own format class, RANGE requests load NumberRangeFormat or
 * DateRangeFormat for NUMBER or DATE, and the other overloads first derive a DataType from a
 * class, a value, a list or the upper bound of a pair.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.enums.DataType;
import com.elderia.orson.common.data.enums.ValueType;

import java.util.List;

import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

/*
    This Factory generically updates a base Format without data processing
    If the provided Format is of the correct Format type, do nothing
 */
@SuppressWarnings("unchecked")
public class FormatFactory {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final FormatFactory instance = new FormatFactory();

    private FormatFactory() { }
    public static FormatFactory getInstance() { return instance; }

    public <T, F extends Format<T>> F getFormat(DataType dataType) throws ClassNotFoundException {
        return this.getFormat(dataType, ValueType.VALUE);
    }
    public <T, F extends Format<T>> F getFormat(DataType dataType, ValueType type) throws ClassNotFoundException {
        try {
            F format = null;
            // A RANGE request for any DataType other than NUMBER or DATE matches no inner case, so
            // null is returned.
            switch (type) {
                case LIST:
                case VALUE:
                    format = (F) ClassLoadUtil.getObject(dataType.getFormat());
                    // Only VALUE and LIST instances get the ValueType here; RANGE instances keep
                    // whatever their class sets.
                    format.setValueType(type);
                    break;
                case RANGE:
                    switch (dataType) {
                        case NUMBER:
                            format = (F) ClassLoadUtil.getObject(NumberRangeFormat.class.getCanonicalName());
                            break;
                        case DATE:
                            format = (F) ClassLoadUtil.getObject(DateRangeFormat.class.getCanonicalName());
                            break;
                    }
                    break;
            }
            return format;
        } catch(Exception e) {
            // Any failure, such as a null DataType or an unloadable class, surfaces as
            // ClassNotFoundException carrying only the original message.
            throw new ClassNotFoundException(e.getMessage());
        }
    }
    public <T, F extends Format<T>> F getFormat(Class<T> classType) throws ClassNotFoundException {
        return this.getFormat(DataType.getDataType(classType));
    }
    public <T, F extends Format<T>> F getFormat(T value) throws ClassNotFoundException {
        return this.getFormat(DataType.getDataType(value));
    }
    public <T, F extends Format<T>> F getFormat(List<T> value) throws ClassNotFoundException {
        return this.getFormat(DataType.getDataType(value), ValueType.LIST);
    }
    public <T, F extends Format<T>> F getFormat(T minValue, T maxValue) throws ClassNotFoundException {
        // Only maxValue decides the DataType; minValue is not examined.
        return this.getFormat(DataType.getDataType(maxValue), ValueType.RANGE);
    }
    public <T, F extends Format<T>> F getFormat(F format) throws ClassNotFoundException {
        F newFormat = null;

        try {
            if(!FormatUtils.isValid(format)) {
                return newFormat;
            }

            //if this format is the wrong type, record the data and create a new format of the correct type
            if(!format.getDataType().getFormat().isInstance(format)) {
                newFormat = this.getFormat(format.getDataType(), format.getValueType());
                // Set again because the RANGE branch of getFormat does not set it.
                newFormat.setValueType(format.getValueType());
                newFormat.setDefaultValue(format.getDefaultValue());
                //the DataType is generic but subtype is specific
                try {
                    // The assignability check runs first, so an unloadable class name throws
                    // before the equality test, and the swallowed exception leaves the new
                    // instance with its own class name.
                    if (newFormat.dataType.getClassType().isAssignableFrom(ClassLoadUtil.getClassType(format.getClassName())) || newFormat.dataType.getClassName().equals(format.getClassName())) {
                        newFormat.setClassName(format.getClassName());
                    } else {
                        newFormat.setClassName(newFormat.dataType.getClassName());
                    }
                } catch(Exception e) { }
                newFormat.setValidState(format.getValidState());
                newFormat.setModifierType(format.getModifierType());
                // setOptions stores the reference, so the old and new formats share one options
                // list.
                newFormat.setOptions(format.getOptions());

                // An invalid pattern is not copied, so the new format keeps its own.
                if(FormatUtils.isValid(format.getPattern())) {
                    newFormat.setPattern(format.getPattern());
                }
            } else {
                return format;
            }
        } catch (Exception e) {
            // Errors are logged and whatever newFormat holds is returned, which may be null or
            // only partly filled.
            InternalLogger.log(this.getClass(), "ERROR in content row data type pre-processing.", e);
        }

        return newFormat;
    }
}
