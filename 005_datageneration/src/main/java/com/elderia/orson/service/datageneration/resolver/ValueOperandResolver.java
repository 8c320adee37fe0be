/*
 * Resolves an operand to the value it already holds, ignoring the step id, content and
 * data-generation id, so the input and output types are the same.
 */
package com.elderia.orson.service.datageneration.resolver;

import com.elderia.orson.common.data.dto.Operand;
import com.elderia.orson.common.data.resolvers.OperandResolver;

import org.selnotia.baseutils.dto.DynaMap;

public class ValueOperandResolver<V> extends OperandResolver<V, V> {

    public ValueOperandResolver() {
    }

    public ValueOperandResolver(Operand<V> operand) {
        super(operand);
    }

    @Override
    public <O extends Operand<V>> V resolve(O operand, String stepId, DynaMap content, String dataGenerationId) {
        return operand.getValue();
    }
}
