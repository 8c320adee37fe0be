/*
 * Describes how values of type T are typed, parsed and printed: a DataType, a ValueType for
 * single, list or range values, a modifier, an optional pattern, a default value and allowed
 * options, on top of the class name kept by DataClass. parse binds raw objects to that class
 * through ClassLoadUtil, and format turns objects into strings, printing "N/A" for invalid or
 * empty input. The constructors and setDataType fill the class name from the DataType when none
 * fits, and FormatFactory builds and converts instances.
 */
package com.elderia.orson.common.data.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.enums.DataType;
import com.elderia.orson.common.data.enums.FormatModifierType;
import com.elderia.orson.common.data.enums.ValueType;

import java.beans.Transient;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.selnotia.baseutils.dto.DataClass;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

public class Format<T> extends DataClass<T> {
    protected DataType dataType = DataType.STRING;
    protected ValueType valueType = ValueType.VALUE;
    protected FormatModifierType modifierType = FormatModifierType.NONE;

    protected String pattern = null;
    protected T defaultValue = null;

    protected List<T> options = new ArrayList<>();

    public Format() {}
    public Format(DataType dataType, ValueType valueType, String className, String pattern, T defaultValue, T... options) {
        this.dataType = dataType;
        this.valueType = valueType;
        this.pattern = pattern;
        this.setClassName(className);
        this.defaultValue = defaultValue;
        // Options are copied into the list only when given; null or empty varargs leave it empty.
        if(options != null && options.length > 0) {
            this.options.addAll(Arrays.asList(options));
        }
    }
    public Format(DataType dataType) {
        this.dataType = dataType;
        this.setClassName(this.dataType.getClassName());
    }
    public Format(DataType dataType, ValueType valueType) {
        this.dataType = dataType;
        this.valueType = valueType;
        this.setClassName(this.dataType.getClassName());
    }
    public Format(DataType dataType, ValueType valueType, String className) {
        this.dataType = dataType;
        this.valueType = valueType;
        this.setClassName(className);
        //the DataType is generic but subtype is specific
    }

    public DataType getDataType() {
        return dataType;
    }
    public void setDataType(DataType dataType) {
        this.dataType = dataType;
        //if this is defaulted and not specified, auto specify the CLASS TYPE
        try {
            // The class name is reset to the DataType's default when it is null, or when it
            // differs from that default and its class is not assignable to the DataType's class
            // type, so a subtype name survives. Any exception, for example from loading an unknown
            // class name or a null DataType, is swallowed and leaves the class name unchanged
            // while the new DataType stays set.
            if(this.getClassName() == null || (!this.dataType.getClassName().equals(this.getClassName()) && !this.dataType.getClassType().isAssignableFrom(ClassLoadUtil.getClassType(this.getClassName())))) {
                this.setClassName(dataType.getClassName());
            }
        } catch(Exception e) { }
    }

    public ValueType getValueType() {
        return valueType;
    }
    public void setValueType(ValueType valueType) {
        this.valueType = valueType;
    }

    public FormatModifierType getModifierType() {
        return modifierType;
    }
    public void setModifierType(FormatModifierType modifierType) {
        this.modifierType = modifierType;
    }

    public String getPattern() {
        return pattern;
    }
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public T getDefaultValue() {
        return defaultValue;
    }
    public void setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    public List<T> getOptions() {
        return options;
    }
    public void setOptions(List<T> options) {
        this.options = options;
    }

    public String format(Object object) {
        return FormatUtils.isValid(object) ? String.valueOf(object) : "N/A";
    }
    public String format(Object... objects) {
        // The list is passed as one Object, so it goes to format(Object) and prints through the
        // list's String.valueOf rather than element by element.
        return this.format((Object) Arrays.asList(objects));
    }
    public String format(Collection<T> objects) {
        List<String> strings = new ArrayList<>();
        // A null or empty collection yields a single "N/A" entry; otherwise each element is
        // formatted on its own, so invalid elements also show "N/A", before
        // FormatUtils.arrayToString joins them.
        if(objects != null && objects.size() > 0) {
            objects.stream().forEach((obj) -> {
                strings.add(this.format((Object) obj));
            });
        } else {
            strings.add("N/A");
        }

        return FormatUtils.arrayToString(strings);
    }

    public T parse(Object object) throws Exception {
        return ClassLoadUtil.bindObject(object, this.getObjectClass());
    }
    public List<T> parse(List<?> objects) {
        List<T> resultList = new ArrayList<>();
        if(FormatUtils.isValid(objects) && !objects.isEmpty() ) {
            objects.stream().forEach((item) -> {
                try{
                    resultList.add(this.parse((Object) item));
                } catch (Exception ex) {
                    InternalLogger.log(this.getClass(), "ERROR - Parsing object list failed, returning null.", ex);
                    resultList.add(null);
                }
            });
        }
        return resultList;
    }
    public List<T> parse(Object... objects) {
        return this.parse(Arrays.asList(objects));
    }

    @JsonIgnore
    @Transient
    public <T> T getValue(Object object) throws Exception { return null; }
    @JsonIgnore
    @Transient
    public <T> List<T> getValue(List<?> objects) throws Exception { return new ArrayList<T>(); }

    @JsonIgnore
    @Transient
    public Class getObjectType() throws ClassNotFoundException {
        // RANGE formats report Object.class whatever the class name; otherwise the named class is
        // loaded, and a missing class name throws ClassNotFoundException.
        if(this.valueType == ValueType.RANGE) {
            return Object.class;
        } else if(this.getClassName() != null) {
            return ClassLoadUtil.getClassType(this.getClassName());
        } else {
            throw new ClassNotFoundException("ERROR - Could not find the object class.");
        }
    }
}
