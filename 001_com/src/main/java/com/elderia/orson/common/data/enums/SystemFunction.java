/*
 * Lists built-in value generators such as counters, dates, account numbers and defaults, each with
 * a readable description, and looks them up by exact constant name.
 */
package com.elderia.orson.common.data.enums;

public enum SystemFunction {

    COVERAGE_INDEX("Coverage row number being processed"),
    COVERAGE_SIZE("Coverage total row count"),
    SEQUENCE_INDEX("sequence container index"),
    SEQUENCE_SIZE("sequence general size"),
    SEQUENCE_ROWNUMBER("sequence generated Row Index"),
    GLOBAL_ROWNUMBER("global generated Row Index"),
    CONTAINER_ROWINDEX("container generated Row Index"),
    CONTAINER_ROWSIZE("container total generated Row Size"),
    SYSDATE_EU("System Date EU"),
    SYSDATE_US("System Date US"),
    SYSTIMESTAMP("System Timestamp"),
    ACCOUNT_NUMBER("Generate Account Number"),
    DEFAULT_VALUE("Default Value"),
    NULL_VALUE("Null value");

    /**
     * The setter changes this at runtime, and because each constant is a single shared instance,
     * every user of that constant sees the change.
     */
    private String description = null;

    /**
     * No constant uses this constructor, so every description starts non-null.
     */
    SystemFunction() {}

    SystemFunction(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Case-sensitive match on the constant name. Unlike valueOf, it returns null instead of
     * throwing for an unknown or null name.
     */
    public static SystemFunction getSystemFunction(String sysvar) {

        for (SystemFunction source : SystemFunction.values())
            if (source.name().equals(sysvar))
                return source;

        return null;
    }
}
