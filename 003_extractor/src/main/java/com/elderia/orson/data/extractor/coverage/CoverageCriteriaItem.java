package com.elderia.orson.data.extractor.coverage;

import java.util.Objects;

/**
 * Represents a single coverage criterion.
 */
public class CoverageCriteriaItem implements Comparable<CoverageCriteriaItem> {

    /**
     * Operator used for equality criteria
     */
    public static String OP_EQUAL = "=";

    /**
     * The coverage matrix attribute whose value is used in the criteria
     */
    private String criteria;

    /**
     * The comparison operator (e.g. =)
     */
    private String operator;

    /**
     * The name of the database attribute (col) to which the criterion applies
     */
    private String dbAttr;

    /**
     * gets the coverage matrix attribute whose value is used in the criteria
     */
    public String getCriteria() {
        return criteria;
    }

    /**
     * gets the comparison operator
     */
    public String getOperator() {
        return operator;
    }

    /**
     * gets the name of the database attribute to which the criterion applies
     */
    public String getDbAttr() {
        return dbAttr;
    }

    /**
     * Constructs a {@code CoverageCriteriaItem} with the specified criterion attribute, operator, and database attribute name.
     *
     * @param criteria the coverage matrix attribute that supplies the criterion value
     * @param operator the operator used to compare the criterion (e.g. =)
     * @param dbAttr the name of the database attribute to which the criterion applies
     */
    public CoverageCriteriaItem(String criteria, String operator, String dbAttr) {
        this.criteria = criteria;
        this.operator = operator;
        this.dbAttr = dbAttr;
    }

    @Override
    public String toString() {
        // dbAttr comes first, then operator, then criteria: ("REGION_CODE", "=", "region") prints
        // "region = REGION_CODE".
        return dbAttr + " " + operator + " " + criteria;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CoverageCriteriaItem that = (CoverageCriteriaItem) o;
        // All three fields must be non-null. Because equality uses all three, CoverageCriteria, a
        // LinkedHashSet, drops only exact duplicates.
        return criteria.equals(that.criteria) && operator.equals(that.operator) && dbAttr.equals(that.dbAttr);
    }

    @Override
    public int hashCode() {
        return Objects.hash(criteria, operator, dbAttr);
    }

    @Override
    public int compareTo(CoverageCriteriaItem o) {
        // Orders by the printed form, so items sort by dbAttr first. Two items compare as 0
        // whenever their strings match.
        return toString().compareTo(o.toString());
    }
}
