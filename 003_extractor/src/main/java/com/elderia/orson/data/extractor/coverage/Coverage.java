package com.elderia.orson.data.extractor.coverage;

import com.elderia.orson.data.extractor.http.HttpClient;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Represents a coverage matrix parsed from JSON data
 */
public class Coverage {

    private List<CoverageRow> rows = new ArrayList<>();

    /**
     * Constructs the {@code Coverage} instance by reading and parsing the JSON data from the provided URL,
     * and building {@code CoverageRow} objects according to the specified coverage criteria.
     *
     * @param coverageUrl the URL pointing to the JSON coverage matrix
     * @param criteria the set of filtering criteria used to build coverage rows
     */
    public Coverage(URL coverageUrl, CoverageCriteria criteria) {
        try {

            // IO and JSON failures are rethrown as an IllegalStateException, so no partially
            // parsed coverage is returned. A RuntimeException from CoverageRow is
            // not caught and escapes the constructor.
            String content = HttpClient.readUrl(coverageUrl);
            JSONArray response = new JSONArray(content);

            for (int i = 0; i < response.length(); i++) {

                JSONObject obj = (JSONObject)response.get(i);
                // Each element must be a JSON object carrying every criteria key, or CoverageRow
                // throws.
                rows.add(new CoverageRow(obj, criteria));
            }

        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Failed to read coverage from " + coverageUrl, e);
        }
    }

    /**
     * Retrieves the list of coverage rows.
     *
     * @param distinct if true, only distinct coverage rows are returned
     * @return the filtered or full list of coverage records
     */
    public List<CoverageRow> getRows(boolean distinct) {
        // Apply the logic of distinct if the distinct flag is set
        return distinct ? rows.stream().distinct().collect(Collectors.toList()) : rows;
    }
}
