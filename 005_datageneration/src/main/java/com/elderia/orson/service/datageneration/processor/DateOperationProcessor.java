/*
 * Assigns, adds and subtracts dates through their millisecond values, and adds or removes parsed
 * dates in a date list. Any operand given as a list is passed to the base class, which throws.
 */
package com.elderia.orson.service.datageneration.processor;

import com.elderia.orson.common.data.dto.Format;
import com.elderia.orson.common.data.enums.MathOperator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implementation for processing date values.
 */
public class DateOperationProcessor extends BaseOperationProcessor<Date> {


    /**
     * Initialize the processor with default values.
     */
    public DateOperationProcessor() {
        className = Date.class.getCanonicalName();
        // The identity is the time this processor was constructed.
        identity = new Date();
    }

    @Override
    public <F extends Format<Date>> Date process(F format, Date current, MathOperator operator, Date value) throws Exception {
        return switch (operator) {
            // ==& maths updates
            case ASSIGN -> (value != null ? new Date(value.getTime()) : null);
            // ADD sums the two epoch-millisecond counts: a current of 1000 ms plus a value of 500
            // ms gives a Date at 1500 ms. A null value returns current unchanged.
            case ADD -> (value != null ? new Date(current.getTime() + value.getTime()) : current);
            case SUBTRACT -> (value != null ? new Date(current.getTime() - value.getTime()) : current);
            default -> super.process(format, current, operator, value);
        };
    }

    @Override
    public <F extends Format<Date>> List<Date> process(F format, List<Date> current, MathOperator operator, Date value) throws Exception {
        // A null list is replaced with a new empty list, so the operators below can change it in
        // place.
        if (current == null)
            current = new ArrayList<>();

        switch (operator) {
            // ==& maths updates
            case ASSIGN -> {
                // ASSIGN clears the list and adds exactly one element, which may be null.
                current.clear();
                if (value != null)
                    current.add(format.parse(value));
                else
                    current.add(value);
            }
            case ADD -> {
                if (value != null)
                    current.add(format.parse(value));
                else
                    current.add(value);
            }
            case SUBTRACT -> {
                // SUBTRACT removes only the first element equal to the parsed date, meaning the
                // same millisecond; a null value removes nothing.
                if (value != null)
                    current.remove(format.parse(value));
            }
            // Other operators leave the list unchanged rather than throwing, unlike the
            // single-value overload.
            default -> {}
        }
        return current;
    }

    @Override
    public <F extends Format<Date>> Date process(F format, Date current, MathOperator operator, List<Date> list) throws Exception {
        // A list operand for a single date is not supported and throws through the base class.
        return super.process(format, current, operator, list);
    }

    @Override
    public <F extends Format<Date>> List<Date> process(F format, List<Date> current, MathOperator operator, List<Date> list) throws Exception {
        return super.process(format, current, operator, list);
    }
}
