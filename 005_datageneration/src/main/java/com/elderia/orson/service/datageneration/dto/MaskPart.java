/*
 * Describes one segment of a mask. It holds a format type chosen from a marker through
 * FormatType.getFormatType, a pattern, raw data text, and a current value wrapped in DataValue. By
 * default the type is STRING with the STRING pattern, and both data and value are null.
 * putCurrentValue wraps a value and getCurrent unwraps it. currentToString renders the value as
 * text, and toString renders the whole part as JSON.
 */
package com.elderia.orson.service.datageneration.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.service.datageneration.enums.FormatType;

import java.beans.Transient;

import org.json.JSONObject;
import org.selnotia.baseutils.dto.BaseDTO;
import org.selnotia.baseutils.dto.DataValue;

public class MaskPart<T> extends BaseDTO {

    private FormatType type = FormatType.STRING;
    private String pattern = FormatType.STRING.getPattern();
    private String data = null;
    private DataValue<T> currentValue = null;

    public MaskPart() {
    }

    /**
     * The type comes from the marker, but the pattern is taken as given rather than from the type.
     */
    public MaskPart(String marker, String pattern) {
        this.type = FormatType.getFormatType(marker);
        this.pattern = pattern;
    }

    public MaskPart(String marker, String pattern, String data) {
        this.type = FormatType.getFormatType(marker);
        this.pattern = pattern;
        this.data = data;
    }

    public <T> MaskPart(String marker, String pattern, String data, T currentValue) {
        this.type = FormatType.getFormatType(marker);
        this.pattern = pattern;
        this.data = data;
        this.currentValue = new DataValue(currentValue);
    }

    public FormatType getType() {
        return type;
    }

    public void setType(FormatType type) {
        this.type = type;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public DataValue<T> getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(DataValue<T> currentValue) {
        this.currentValue = currentValue;
    }

    @Transient
    @JsonIgnore
    public void putCurrentValue(T currentValue) {
        this.currentValue = new DataValue<>(currentValue);
    }

    /**
     * Needs a value to have been set; with none, getCurrentValue() returns null and this call
     * throws a NullPointerException.
     */
    @Transient
    @JsonIgnore
    public T getCurrent() {
        return getCurrentValue().getValue();
    }

    /**
     * Returns "" when either the wrapper or its inner value is null, and String.valueOf of the
     * value otherwise. For example, 42 gives "42".
     */
    @Transient
    @JsonIgnore
    public String currentToString() {
        DataValue<T> valueObject = getCurrentValue();
        String value = "";

        if (null != valueObject && null != valueObject.getValue()) {
            value = String.valueOf(valueObject.getValue());
        }

        return value;
    }

    /**
     * Built by org.json from the object's getter methods.
     */
    @Override
    public String toString() {
        return new JSONObject(this).toString();
    }
}
