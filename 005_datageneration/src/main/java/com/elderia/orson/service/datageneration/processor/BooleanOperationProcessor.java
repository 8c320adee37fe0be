/*
 * Supports only ASSIGN on single booleans. A list operand is reduced to one boolean that is true
 * unless the list contains false, and that result is then applied. Updating a boolean list is left
 * to the base class, which throws.
 */
package com.elderia.orson.service.datageneration.processor;

import com.elderia.orson.common.data.dto.Format;
import com.elderia.orson.common.data.enums.MathOperator;

import java.util.List;

/**
 * Implementation for processing boolean values.
 */
public class BooleanOperationProcessor extends BaseOperationProcessor<Boolean> {


    /**
     * Initialize the processor with the default value (boolean object).
     */
    public BooleanOperationProcessor() {
        className = Boolean.class.getCanonicalName();
        // The identity is true, the neutral value of the AND-style reduction used for list
        // operands.
        identity = true;
    }

    @Override
    public <F extends Format<Boolean>> Boolean process(F format, Boolean current, MathOperator operator, Boolean value) throws Exception {
        // Only ASSIGN is handled, and it returns value unchanged, null included; any other
        // operator throws through the base class.
        return switch (operator) {
            // ==& maths updates
            case ASSIGN -> value != null ? value : null;
            default -> super.process(format, current, operator, value);
        };
    }

    @Override
    public <F extends Format<Boolean>> List<Boolean> process(F format, List<Boolean> current, MathOperator operator, Boolean value) throws Exception {
        return super.process(format, current, operator, value);
    }

    @Override
    public <F extends Format<Boolean>> Boolean process(F format, Boolean current, MathOperator operator, List<Boolean> list) throws Exception {
        // The list acts as a logical AND in which nulls do not count: [true, null] gives true,
        // [true, false] gives false and an empty list gives true.
        return (process(format, current, operator, !list.contains(false)));
    }

    @Override
    public <F extends Format<Boolean>> List<Boolean> process(F format, List<Boolean> current, MathOperator operator, List<Boolean> list) throws Exception {
        return super.process(format, current, operator, list);
    }
}
