package com.elderia.orson.data.extractor.coverage;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Represents a hashable SQL filter predicate of type {@code column operator value}
 */
public class FilterPredicate {

    private final static List<SimpleDateFormat> SUPPORTED_DATE_FORMATS = new ArrayList<>();

    static {
        // The first format that parses wins, so order decides ambiguous input. "03/04/2020" is
        // read day-first as 3 April before MM/dd/yyyy is tried.
        SUPPORTED_DATE_FORMATS.add(new SimpleDateFormat ("dd/MM/yyyy"));
        SUPPORTED_DATE_FORMATS.add(new SimpleDateFormat ("MM/dd/yyyy"));
        SUPPORTED_DATE_FORMATS.add(new SimpleDateFormat ("dd.MM.yyyy"));
        SUPPORTED_DATE_FORMATS.add(new SimpleDateFormat ("dd-MM-yyyy"));
        SUPPORTED_DATE_FORMATS.add(new SimpleDateFormat ("dd-MMM-yyyy"));
        for (SimpleDateFormat df : SUPPORTED_DATE_FORMATS) {
            df.setLenient(false);
        }
    }

    /**
     * Underlying {@link CoverageCriteriaItem}
     */
    private CoverageCriteriaItem item;

    /**
     * Value of the filter predicate
     */
    private Comparable value;

    /**
     * Constructs a {@code FilterPredicate} with the specified criterion and value.
     *
     * @param item  the coverage criteria item representing the filter attribute and operator
     * @param value the value to be used in the predicate (e.g. column = value)
     */
    public FilterPredicate(CoverageCriteriaItem item, Object value) {
        this.item = item;
        // value must be Comparable or null, or this cast throws ClassCastException.
        this.value =  coerceToType((Comparable)value);
    }

    /**
     * Return the value of the filter predicate
     *
     * @return the predicate value
     */
    public Comparable getValue() {

        if (value instanceof Date) {
            // A java.util.Date becomes java.sql.Date so that binding the ? placeholder through
            // JDBC passes a SQL date. Other values pass through unchanged.
            return new java.sql.Date(((Date)value).getTime());
        } else {
            return value;
        }
    }

    /**
     * Return the attribute of the criteria item
     *
     * @return the criteria
     */
    public CoverageCriteriaItem getAttribute() {
        return item;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FilterPredicate that = (FilterPredicate) o;
        return item.equals(that.item) && value.equals(that.value);
    }

    @Override
    public int hashCode() {
        // Hashes only the item. Predicates differing in value collide but stay consistent with
        // equals, which also checks the value.
        return Objects.hash(item);
    }

    /**
     * generates the appropriate where clause for the filter predicate as a string
     *
     * @return the predicate as a SQL where string
     */
    public String toWhereClause() {
        return item.getDbAttr() + " " + item.getOperator() + " ?";
    }

    /**
     * Converts a {@link Comparable} value into its corresponding Java type
     * (BigDecimal, 1/0 for booleans, Date, or the original value) based on the value's format.
     * <p>
     * If the value is null, it returns null.
     * </p>
     *
     * @param value the value to convert
     * @return the converted value or null if the input value is null
     */
    private Comparable coerceToType(Comparable value) {

        if (value != null) {
            String strValue = value.toString();

            try {
                // Double parsing only acts as a gate. BigDecimal keeps the text's scale, so
                // "12.50" stays 12.50. Text Double accepts but BigDecimal rejects, such as "NaN",
                // throws the same exception and falls through.
                Double.parseDouble(strValue);
                return new BigDecimal(strValue);
            } catch(NumberFormatException ignore) { }

            if ("true".equalsIgnoreCase(value.toString())) {
                // Booleans are checked after numbers and become Integer 1 or 0.
                return 1;
            }

            if ("false".equalsIgnoreCase(value.toString())) {
                return 0;
            }

            for (SimpleDateFormat df : SUPPORTED_DATE_FORMATS) {
                try {
                    return df.parse(strValue);
                } catch (ParseException ignore) {}
            }

            return value;
        } else {
            return value;
        }
    }

    @Override
    public String toString() {
        return "(" + toWhereClause() + ')';
    }
}
