package com.elderia.orson.api.rest.x12.file;

/**
 * X12 document kinds that X12FileFactory maps to file classes; one constant.
 */
public enum X12DocumentType {

    FILE_834

}
