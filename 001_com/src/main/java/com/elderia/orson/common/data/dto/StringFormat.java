/*
 * Formats any object as text through a MessageFormat pattern, "{0}" by default. Parsing reuses the
 * same formatting, so parse and getValue return the formatted string, and null input yields the
 * default value.
 */
package com.elderia.orson.common.data.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.enums.DataType;
import com.elderia.orson.common.data.enums.ValueType;

import java.beans.Transient;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.selnotia.baseutils.util.FormatUtils;

public class StringFormat extends Format<String> {
    private static final String PATTERN = "{0}";

    /**
     * Static, so it is shared by every StringFormat; applying a pattern to it changes it for all
     * instances.
     */
    private static MessageFormat formatter = new MessageFormat(PATTERN);

    public StringFormat()
    {
        super(DataType.STRING);
        this.setPattern(PATTERN);
    }

    /**
     * The pattern is applied to the shared formatter only when FormatUtils accepts it as valid.
     */
    public StringFormat(ValueType valueType, String className, String pattern, String defaultValue, String... options) throws Exception {
        super(DataType.STRING, valueType, pattern, className, defaultValue, options);
        if (FormatUtils.isValid(pattern))
            formatter.applyPattern(pattern);
    }

    public StringFormat(ValueType valueType) {
        super(DataType.STRING, valueType);
        this.setPattern(PATTERN);
    }

    protected void applyPattern(String pattern) {
        formatter.applyPattern(pattern);
    }

    @Override
    public String format(Object object) {
        return object!=null ? MessageFormat.format(pattern, plainArgument(object)) : defaultValue;
    }

    /**
     * Numbers go in as their toString text unless the pattern gives the first argument its own
     * format, such as {0,number}. With "{0}", 1234 becomes "1234" rather than the locale-grouped
     * "1,234".
     */
    private Object plainArgument(Object object) {
        if (!(object instanceof Number))
            return object;
        java.text.Format[] formats = new MessageFormat(pattern).getFormatsByArgumentIndex();
        return formats.length > 0 && formats[0] != null ? object : object.toString();
    }

    @Override
    public String parse(Object object) {
        return this.format(object);
    }

    @Override
    public List<String> parse(List<?> list) {
        // Every element is formatted, so a null element becomes the default value.
        return list.stream().map(obj -> format(obj)).collect(Collectors.toCollection(ArrayList::new));
    }

    @Transient
    @JsonIgnore
    @Override
    public String getValue(Object object) throws Exception {
        return parse(object);
    }
}
