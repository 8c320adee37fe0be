/*
 * Resolves the operand given at construction. For an aggregation of GENERATION type, FORMAT
 * returns FormatGenerator output with the operand value's text as mask, and other generation
 * aggregations return null. Any other aggregation type returns the operand value unchanged.
 */
package com.elderia.orson.service.datageneration.resolver;

import com.elderia.orson.common.data.dto.Operand;
import com.elderia.orson.common.data.resolvers.BaseResolver;
import com.elderia.orson.service.datageneration.generator.FormatGenerator;

/**
 * Resolves an operand, generating a value for generation aggregations such as FORMAT
 * and returning the operand value otherwise
 */
public class FunctionsResolver extends BaseResolver<Object> {



    private Operand operand;

    public FunctionsResolver(Operand operand) {
        this.operand = operand;
    }

    @Override
    public Object resolve() {

        switch (operand.getAggregation().getType()) {
            case GENERATION:

                switch(operand.getAggregation()) {
                    case FORMAT:
                        String format = operand.getValue().toString();
                        return FormatGenerator.generate(format, "");

                    default:
                        return null;
                }

            default:
                return operand.getValue();
        }

    }
}
