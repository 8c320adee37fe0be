/*
 * Short string codes for kinds of error. Most values are abbreviations of the constant's name:
 * ENTITY_EXCEPTION is "ENT_EX" and ASSEMBLY_LOCKED_EXCEPTION is "AS_LCK_EX". Compare codes through
 * the constants.
 */
package com.elderia.orson.common.data.common;

public interface ErrorCodes {

    String ALREADY_PROCESSING = "ALREADY_PROC";
    String API_ERROR = "API_ERROR";
    String DATA_PROCESSING_EXCEPTION = "DATA_PROC_EX";
    String EMPTY_LIST = "EMPTY";
    String ENTITY_EXCEPTION = "ENT_EX";
    String GENERAL_EXCEPTION = "GEN_EX";
    String COMMUNICATION_ERROR = "COMM_ERROR";
    String NO_CODE = "NO_CODE";
    String PROCESSING_EXCEPTION = "PROC_EX";
    String ASSEMBLY_LOCKED_EXCEPTION = "AS_LCK_EX";
    String RESOLVER_EXCEPTION = "RES_EX";
    String FILE_DUPLICATE_EXCEPTION = "FILE_DUP_EX";
    String RESOURCE_NOT_FOUND = "RES_NOT_FOUND";

}
