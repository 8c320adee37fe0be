/*
 * Lists arithmetic and aggregate operations, each with a short display symbol, an operand count
 * and a readable label, and resolves a name back to its constant.
 */
package com.elderia.orson.common.data.enums;

public enum OperationType {

    /**
     * The first six constants carry an operand count of 1; those from OFFSET down carry 0.
     */
    ADD("+", 1, "Add"),
    SUBTRACT("-", 1, "Subtract"),
    MULTIPLY("*", 1, "Multiply"),
    DIVIDE("/", 1, "Divide"),
    PERCENTAGE("%", 1, "Percentage"),
    ENUMERATE("Enum", 1, "Enumerate"),

    OFFSET("OFS", 0, "Offset"),
    SUM("Sum", 0, "Sum"),
    COUNT("Count", 0, "Count"),
    FIRST("1st",0, "First Element"),
    LAST("Lst",0,"Last Element"),
    MIN("min",0,"Minimum Element"),
    MAX("max",0,"Maximum Element"),
    AVG("avg",0, "Average Element");

    private String symbol = null;
    private Integer operandsNumber = null;
    private String description = null;

    OperationType(String symbol, Integer operandsNumber, String description) {
        this.symbol = symbol;
        this.operandsNumber = operandsNumber;
        this.description = description;
    }

    public String getSymbol() {
        return symbol;
    }

    public Integer getOperandsNumber() {
        return operandsNumber;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Matches the constant name, not the symbol, and is case-sensitive: "ADD" gives ADD, while
     * "+", "add" or a null value give null.
     */
    public static OperationType getOperationType(String value) {
        for (OperationType operationType : OperationType.values())
            if (operationType.name().equals(value))
                return operationType;

        return null;
    }
}
