package com.elderia.orson.service.datageneration.processor;

import com.elderia.orson.common.data.dto.Format;
import com.elderia.orson.common.data.enums.MathOperator;

import java.util.List;

/**
 * An interface for implementing generic operation processors.
 *
 * @param <T>
 *            class type of the value to be processed
 */
public interface MathOperationProcessor<T> {


    /**
     * Parse and apply the corresponding operation.
     *
     * @param format the format used for parsing values
     * @param current the value you want to update
     * @param operator the operation to be executed
     * @param value the value to update the current one
     * @param <F> the format class for parsing values correctly
     *
     * @return the current value updated
     *
     * @throws Exception any error occurred
     */
    <F extends Format<T>> T process(F format, T current, MathOperator operator, T value) throws Exception;


    /**
     * Parse the value passed in input and update the values of the list according to the operation passed in input.
     *
     * @param format the format used for parsing values
     * @param current the list you want to update
     * @param operator the operation to be executed
     * @param value the value to update the list
     * @param <F> the format class for parsing values correctly
     *
     * @return the list updated
     *
     * @throws Exception any error occurred
     */
    <F extends Format<T>> List<T> process(F format, List<T> current, MathOperator operator, T value) throws Exception;


    // === process a single value based on a list of values

    /**
     * Iterate the value list to update the current value according to the operation passed in input.
     *
     * @param format the format used for parsing values
     * @param current the value you want to update
     * @param operator the operation to be executed
     * @param list the values to update the current one
     * @param <F> the format class for parsing values correctly
     *
     * @return the current value updated
     *
     * @throws Exception any error occurred
     */
    <F extends Format<T>> T process(F format, T current, MathOperator operator, List<T> list) throws Exception;


    // === process a list based on a list of values

    /**
     * Update the list according to the operation passed in input, using the values of another list.
     *
     * @param format the format used for parsing values
     * @param current the list you want to update
     * @param operator the operation to be executed
     * @param list the values to update the current one
     * @param <F> the format class for parsing values correctly
     *
     * @return the list updated
     *
     * @throws Exception any error occurred
     */
    <F extends Format<T>> List<T> process(F format, List<T> current, MathOperator operator, List<T> list) throws Exception;
}
