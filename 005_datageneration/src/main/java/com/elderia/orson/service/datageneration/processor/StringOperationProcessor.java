/*
 * Applies ASSIGN, ADD and SUBTRACT to strings and string lists. A list operand is joined into one
 * string with its nulls skipped and then applied as a single value. Other operators throw on a
 * single string and leave a list unchanged.
 */
package com.elderia.orson.service.datageneration.processor;

import com.elderia.orson.common.data.dto.Format;
import com.elderia.orson.common.data.enums.MathOperator;

import java.util.List;

/**
 * Implementation for processing string values.
 */
public class StringOperationProcessor extends BaseOperationProcessor<String> {

    /**
     * Initialize the processor with the default value (String.empty).
     */
    public StringOperationProcessor() {
        className = String.class.getCanonicalName();
        // The identity is the empty string, the neutral value for concatenation.
        identity = "";
    }

    @Override
    public <F extends Format<String>> String process(F format, String current, MathOperator operator, String value) throws Exception {
        return switch (operator) {
            // ==& maths updates
            case ASSIGN -> value;
            case ADD -> {
                if (value != null) {
                    // ADD concatenates: "ab" with "cd" gives "abcd". A null value leaves current
                    // as it is.
                    yield current.concat(value);
                }
                yield current;
            }
            case SUBTRACT -> {
                if (value != null) {
                    // replaceAll reads value as a regular expression and removes every match:
                    // "a.c" removes "abc" as well as "a.c".
                    yield current.replaceAll(value, "");
                }
                yield current;
            }
            // Any other operator throws through the base class.
            default -> super.process(format, current, operator, value);
        };
    }

    @Override
    public <F extends Format<String>> List<String> process(F format, List<String> current, MathOperator operator, String value) throws Exception {
        // The list must be non-null here; unlike the date processor, no empty list is put in its
        // place.
        switch (operator) {
            // ==& maths updates
            case ASSIGN -> {
                // ASSIGN leaves exactly one element, value, which may be null.
                current.clear();
                current.add(value);
            }
            case ADD -> {
                // ADD appends value even when it is null.
                current.add(value);
            }
            case SUBTRACT -> {
                if (value != null) {
                    // Only the first element equal to value is removed.
                    current.remove(value);
                }
            }
            // Other operators return the list unchanged.
            default -> {}
        }
        return current;
    }

    @Override
    public <F extends Format<String>> String process(F format, String current, MathOperator operator, List<String> list) throws Exception {
        StringBuilder buffer = new StringBuilder();
        // Nulls are skipped while joining: ["ab", null, "c"] becomes "abc", and an empty list
        // becomes "".
        list.forEach(string -> {
            if (string != null) {
                buffer.append(string);
            }
        });

        return process(format, current, operator, buffer.toString());
    }

    @Override
    public <F extends Format<String>> List<String> process(F format, List<String> current, MathOperator operator, List<String> list) throws Exception {
        StringBuilder buffer = new StringBuilder();
        list.forEach(string -> {
            if (string != null) {
                buffer.append(string);
            }
        });

        // The joined string is applied as one value, so ADD appends it as a single element rather
        // than one element per list entry.
        return process(format, current, operator, buffer.toString());
    }
}
