package com.elderia.orson.data.extractor.coverage;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Represents a single Coverage Map row
 */
public class CoverageRow {

    /**
     * Not part of equals or hashCode, so distinct rows in Coverage ignore this count.
     */
    private int retrievedRowCount = 0;

    private JSONObject object;

    /**
     * Filled in criteria iteration order, which CoverageCriteria keeps as insertion order. Rows
     * built from the same criteria therefore compare position by position in equals.
     */
    private List<FilterPredicate> conditions = new ArrayList<>();

    /**
     * Getter for the {@link FilterPredicate}
     *
     * @return the list of {@link FilterPredicate} of the {@link CoverageRow}
     */
    public List<FilterPredicate> getConditions() {
        return conditions;
    }

    /**
     * Constructs the {@code CoverageRow} instance based on the provided JSON data and coverage criteria.
     * <p>
     * This constructor iterates over the set of coverage criteria items and extracts corresponding values
     * from the given {@link JSONObject}. Each extracted value is converted into a {@link FilterPredicate}
     * instance, which represents a filtering condition for the coverage row.
     * </p>
     *
     * @param obj     The {@link JSONObject} containing the data from which to extract the column values.
     * @param criteria The set of coverage criteria that specify the data elements (attributes) to be extracted.
     */
    public CoverageRow(JSONObject obj, CoverageCriteria criteria) {

        object = obj;
        for (CoverageCriteriaItem item : criteria) {
            // A missing key throws here, so one incomplete JSON row aborts construction of the
            // whole Coverage.
            conditions.add(new FilterPredicate(item, getJSONValue(item.getCriteria())));
        }
    }

    /**
     * Extracts a value from the JSON object for the specified key.
     * <p>
     * This method handles different cases:
     * If the value is not a {@link JSONObject}, it returns the raw value from the object.
     * If the value is a {@link JSONObject} containing a "minValue", it extracts and returns the "value" from that JSONObject.
     * If the key is not found, or a nested value cannot be resolved, a {@link RuntimeException} is thrown.
     * </p>
     *
     * @param key The key used to retrieve the value from the object.
     * @return The value associated with the key.
     *         If the value is a {@link JSONObject} with a "minValue", the inner "value" is returned.
     * @throws RuntimeException If the key is not found or a nested value cannot be resolved.
     */
    public Object getJSONValue(String key) {
        Object contents = null;
        // Jettison's get throws JSONException for an absent key, and the nested get("minValue")
        // does the same. Every unresolved case, including a nested object without minValue, falls
        // through to the RuntimeException below.
        try {
            // Attempt to retrieve the value associated with the given key from the object
            contents = object.get(key);

            // If the value is not a JSONObject, return it directly
            if (!(contents instanceof JSONObject)) {
                return object.get(key);
            }
            // If the value is a JSONObject with a "minValue", extract and return the "value" field
            else if (((JSONObject) contents).get("minValue") != null) {
                return ((JSONObject) contents).get("value");
            }
        } catch (JSONException e) {
            // Print stack trace in case of JSONException
            e.printStackTrace();
        }

        // Throw RuntimeException if the key is not found or the nested value cannot be resolved
        throw new RuntimeException("No " + key + " in Coverage Matrix");
    }

    @Override
    public String toString() {
        // Shows only placeholders, e.g. "(region = ?) AND (year = ?)", so rows differing only in
        // values print alike.
        return conditions.stream().map(FilterPredicate::toString).collect(Collectors.joining(" AND "));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CoverageRow that = (CoverageRow) o;
        return conditions.equals(that.conditions);
    }

    @Override
    public int hashCode() {
        // List hashing uses FilterPredicate.hashCode, which ignores values. Rows with the same
        // criteria share a hash, and equals tells them apart.
        return Objects.hash(conditions);
    }

    public int getRetrievedRowCount() {
        return retrievedRowCount;
    }

    public void setRetrievedRowCount(int retrievedRowCount) {
        this.retrievedRowCount = retrievedRowCount;
    }
}
