/*
 * Performs arithmetic on Number values and keeps the integral or decimal kind that
 * NumberFormat.isDecimal reports. Integral results are computed as long and decimal results as
 * double. A single current value takes its kind from itself, a list takes its kind from its first
 * element, and the stream operators check each element on its own. A list operand is first summed
 * into one number and then applied through the single-value overloads.
 */
package com.elderia.orson.service.datageneration.processor;

import com.elderia.orson.common.data.dto.Format;
import com.elderia.orson.common.data.dto.NumberFormat;
import com.elderia.orson.common.data.enums.MathOperator;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Implementation for processing numeric values.
 */
public class NumberOperationProcessor extends BaseOperationProcessor<Number> {


    /**
     * Initialize the processor with default values.
     */
    public NumberOperationProcessor() {
        className = Number.class.getCanonicalName();
        // The identity is 0, the starting total that the list-operand overloads sum from.
        identity = 0;
    }

    @Override
    public <F extends Format<Number>> Number process(F format, Number current, MathOperator operator, Number value) throws Exception {

        // The kind is read before a null current becomes 0, so a null current counts as integral:
        // null ADD 2.5 gives 0 + 2 = 2, because longValue truncates 2.5.
        boolean isDecimal = (current != null ? NumberFormat.isDecimal(current) : false);
        if (current == null)
            current = 0;

        // ASSIGN returns format.parse(value), and a null value passes through as null. Only ASSIGN
        // and ADD accept a null value; every other operator calls methods on value.
        return switch (operator) {
            // ==& maths updates
            case ASSIGN -> (value != null ? format.parse(value) : value);
            case ADD -> {
                if (value == null)
                    yield current;
                else {
                    // For example, an integral 7 plus 2.9 gives 7 + 2 = 9, while a decimal 7.0
                    // plus 2 gives 9.0.
                    yield (isDecimal
                            ? (Number) (current.doubleValue() + value.doubleValue())
                            : (Number) (current.longValue() + value.longValue()));
                } }
            case SUBTRACT -> (isDecimal
                    ? (Number) (current.doubleValue() - value.doubleValue())
                    : (Number) (current.longValue() - value.longValue()));
            case MULTIPLY -> (isDecimal
                    ? (Number) (current.doubleValue() * value.doubleValue())
                    : (Number) (current.longValue() * value.longValue()));
            // Integral division truncates (7 / 2 gives 3) and throws ArithmeticException when
            // dividing by zero. Decimal division gives Infinity or NaN instead.
            case DIVIDE -> (isDecimal
                    ? (Number) (current.doubleValue() / value.doubleValue())
                    : (Number) (current.longValue() / value.longValue()));
            case POWER -> {
                // POWER is computed in double and truncated for integral values: 2 to the power
                // 0.5 is about 1.414, which becomes 1.
                Double val = Math.pow(current.doubleValue(), value.doubleValue());
                yield (isDecimal ? (Number) val : (Number) val.longValue());
            }
            case SQUARE -> {
                // SQUARE takes the square root of value, not of current; current only decides the
                // kind. A value of 10 with an integral current gives 3.
                Double num = Math.sqrt(value.doubleValue());
                yield (isDecimal ? (Number) num : (Number) num.longValue());
            }
            case PERCENTAGE -> {
                // PERCENTAGE takes value percent of current: a current of 200 with a value of 15
                // gives 30.
                Double valu = ((value.doubleValue() / 100) * current.doubleValue());
                yield (isDecimal ? (Number) valu : (Number) valu.longValue());
            }
            // ROUND passes value as an int digit count to NumberFormat.decimalRound.
            case ROUND -> NumberFormat.decimalRound(current, value.intValue());
            // An operator with no case returns null.
            default -> null;
        };
    }

    @Override
    public <F extends Format<Number>> List<Number> process(F format, List<Number> current, MathOperator operator, Number value) throws Exception {

        // The list's kind comes from its first element only; a null or empty list counts as
        // integral.
        boolean isDecimal = (current != null && !current.isEmpty() ? NumberFormat.isDecimal(current.get(0)) : false);
        if (current == null)
            current = new ArrayList<>();

        // ASSIGN appends value as it is, without clearing the list and without converting its
        // kind.
        switch (operator) {
            // ===== (length) maths updates
            case ASSIGN -> // add the value to the list
                    current.add(value);

            case ADD -> { // convert the value and add it to the list
                // ADD converts value to the list's kind before appending: [1.5] with ADD 2 becomes
                // [1.5, 2.0].
                if (isDecimal)
                    current.add(value.doubleValue());
                else
                    current.add(value.longValue());
            }
            case SUBTRACT -> { // remove the value from the list
                // List.remove(Object) drops the first equal element. Number equality depends on
                // the boxed type, so a Long 2 does not match an Integer 2.
                current.remove(value);
            }
            case MULTIPLY -> {
                // The stream operators build a new list, and each element keeps its own kind,
                // whatever the first element is.
                current = current.stream()
                        .map(number -> (NumberFormat.isDecimal(number)
                                ? (Number) (number.doubleValue() * value.doubleValue())
                                : (Number) (number.longValue() * value.longValue())))
                        .collect(Collectors.toList());
            }
            case DIVIDE -> {
                current = current.stream()
                        .map(number -> (NumberFormat.isDecimal(number)
                                ? (Number) (number.doubleValue() / value.doubleValue())
                                : (Number) (number.longValue() / value.longValue())))
                        .collect(Collectors.toList());
            }
            case POWER -> {
                current = current.stream().map(number -> {
                    Double val = Math.pow(number.doubleValue(), value.doubleValue());
                    return ((NumberFormat.isDecimal(number) ? (Number) val : (Number) val.longValue()));
                }).collect(Collectors.toList());
            }
            case SQUARE -> {
                current = current.stream().map(number -> {
                    Double num = Math.sqrt(number.doubleValue());
                    return (NumberFormat.isDecimal(number) ? (Number) num : (Number) num.longValue());
                }).collect(Collectors.toList());
            }
            case PERCENTAGE -> {
                current = current.stream().map(number -> {
                    Double valu = (number.doubleValue() * (value.doubleValue() / 100));
                    return (NumberFormat.isDecimal(number) ? (Number) valu : (Number) valu.longValue());
                }).collect(Collectors.toList());
            }
            case ROUND -> {
                current = current.stream()
                        .map(number -> NumberFormat.decimalRound(number, value.intValue()))
                        .collect(Collectors.toList());
            }
            default -> {
                // An operator with no case returns null instead of the list.
                return null;
            }
        }
        return current;
    }

    @Override
    public <F extends Format<Number>> Number process(F format, Number current, MathOperator operator, List<Number> list) throws Exception {

        Number num = 0;
        // Non-null elements are summed and each addend decides the kind of that step. For [1, 2.5,
        // 3]: 0 + 1 = 1, then 1.0 + 2.5 = 3.5, then 3.5 truncates to 3 and 3 + 3 = 6. An empty
        // list sums to 0.
        for (Number number : list) {
            if (number != null)
                num = (NumberFormat.isDecimal(number) ? (Number) (num.doubleValue() + number.doubleValue()) : (Number) (num.longValue() + number.longValue()));
        }
        return process(format, current, operator, num);
    }

    @Override
    public <F extends Format<Number>> List<Number> process(F format, List<Number> current, MathOperator operator, List<Number> list) throws Exception {

        Number num = 0;
        for (Number number : list) {
            if (number != null)
                num = (NumberFormat.isDecimal(number) ? (Number) (num.doubleValue() + number.doubleValue()) : (Number) (num.longValue() + number.longValue()));
        }
        // The list operand is likewise reduced to its sum: ADD appends the sum as one element, and
        // MULTIPLY scales every element by it.
        return process(format, current, operator, num);
    }
}
