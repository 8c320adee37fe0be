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
 * Represents the structure of a CSV data block, consisting of its attributes (columns).
 */
public class CSVDataBlockStructure {

    /**
     * The list of attributes (columns) in the CSV data block.
     */
    private List<String> attributes = new ArrayList<>();

    /**
     * Constructs a {@code CSVDataBlockStructure} instance by fetching the structure from the given coverage URL.
     *
     * @param coverageUrl the URL pointing to the JSON coverage data
     * @throws IOException    if an I/O error occurs while reading from the URL
     * @throws JSONException  if the JSON data is invalid or cannot be parsed
     */
    public CSVDataBlockStructure(String coverageUrl) throws IOException, JSONException {
        String content = HttpClient.readUrl(new URL(coverageUrl));
        JSONArray response = new JSONArray(content);

        // Fetch the attributes from the first row
        for (int i = 0; i < 1; i++) {
            // Only index 0 is read, so the attributes come from the first element alone. An empty
            // array makes this get throw JSONException to the caller.
            JSONObject obj = (JSONObject) response.get(i);
            // Keys of later elements are not merged in, so a key present only in later rows is
            // missing from the list.
            attributes = (List) obj.toMap().keySet().stream().collect(Collectors.toList());
        }
    }

    /**
     * Get the list of attributes in the CSV data block.
     *
     * @return the list of attributes
     */
    public List<String> getAttributes() {
        return attributes;
    }
}
