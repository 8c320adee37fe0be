package com.elderia.orson.service.datageneration.processor;

import com.elderia.orson.common.data.dto.Attribute;
import com.elderia.orson.common.data.dto.Operand;

import java.util.List;

/**
 * An interface for implementing generic operation processors.
 */
public interface OperationProcessor<T> {


    /**
     * Parse the input set and update the values according to the operation in input.
     *
     * @param attribute the attribute the set belongs to
     * @param origin the original list
     * @param operand the operation to be executed
     *
     * @return a copy of the list given in input updated
     *
     * @throws Exception any error occurred
     */
    List<T> process(Attribute<T> attribute, List<T> origin, Operand operand) throws Exception;


    /**
     * Parse and apply the corresponding operation.
     *
     * @param attribute the attribute the value belongs to
     * @param origin the original value
     * @param operand the operation to be executed
     *
     * @return a clone of the current value updated
     *
     * @throws Exception any error occurred
     */
    T process(Attribute<T> attribute, T origin, Operand operand) throws Exception;
}
