package com.elderia.orson.service.datageneration.processor;

import com.elderia.orson.common.data.enums.DataType;

/**
 * A factory for accessing processors based on the corresponding data type of the current formatter.
 */
public class OperationProcessorFactory {


    /**
     * Only the static factory method is used, so no instances are made.
     */
    private OperationProcessorFactory() {
        /*
         * no objects of this type are requested
         */
    }


    /**
     * Depending on the data type returns the corresponding operation processor.
     *
     * @param dataType the type of the data to be processed
     * @return the corresponding operation processor
     */
    public static OperationProcessor getOperationProcessor(DataType dataType) {
        // Each call builds a new processor. Data types without a case return null, so callers have
        // to check before use.
        return switch (dataType) {
            case BOOLEAN -> new BooleanOperationProcessor();
            case DATE -> new DateOperationProcessor();
            case EMPTY -> new BaseOperationProcessor<>();
            case NUMBER -> new NumberOperationProcessor();
            case STRING -> new StringOperationProcessor();
            default -> null;
        };
    }
}
