package com.elderia.orson.data.extractor.datablock;

import com.elderia.orson.data.extractor.db.Attribute;
import com.elderia.orson.data.extractor.http.HttpClient;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Represents a CSV data block, consisting of its metadata (table name), structure (columns), and data (rows).
 */
public class CSVDataBlock {

    /**
     * Same formats and order as FilterPredicate, so the same date text converts to the same Date
     * in both places.
     */
    private final static List<SimpleDateFormat> SUPPORTED_DATE_FORMATS = new ArrayList<>();

    static {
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
     * Insertion order fixes column positions. Row lists, getValuesForAttribute, getAttributeIndex
     * and the INSERT placeholders all rely on it.
     */
    private Map<String, Class<?>> structure = new LinkedHashMap<>();

    private List<List<Comparable>> values = new ArrayList<>();

    private String name;

    /**
     * Constructs a {@code CSVDataBlock} instance and fetches the data and structure from the provided URL.
     *
     * @param url The URL pointing to the data block's JSON data.
     */
    public CSVDataBlock(URL url) {

        try {

            String address = url.toString();
            // Takes the path segment after /datablock/, so ".../datablock/customers/1" gives
            // "customers". With no slash after the name, indexOf gives -1 and substring throws
            // StringIndexOutOfBoundsException, which is not caught here.
            name = address.substring(address.indexOf("/datablock/") + "/datablock/".length());
            name = name.substring(0, name.indexOf("/"));

            boolean headerFetched = false;
            Set<String> typedColumns = new HashSet<>();

            String content = HttpClient.readUrl(url);
            JSONArray response = new JSONArray(content);

            for (int i = 0; i < response.length(); i++) {

                List<Comparable> row = new ArrayList<>();

                JSONObject obj = (JSONObject)response.get(i);

                // fetch header
                if (!headerFetched) {

                    // Columns come from the first row only. Keys that appear only in later rows
                    // are ignored.
                    Iterator keys = obj.keys();
                    while (keys.hasNext()) {
                        // Initially define all the columns as String.class
                        structure.put(keys.next().toString(), String.class);
                    }

                    headerFetched = true;
                }

                for (String attr : structure.keySet()) {

                    // A later row missing a header key makes get throw JSONException. The catch
                    // below ends parsing, keeping only the rows already added.
                    Object contents = obj.get(attr);
                    Object value = contents;

                    if (contents instanceof JSONObject && ((JSONObject) contents).opt("minValue") !=null) {
                        value =  ((JSONObject)contents).get("value");
                    }

                    // Convert the value coming from an untyped row
                    Comparable val = convertValue(value);

                    row.add(val);

                    // Reassign the column type from the converted value
                    if (null!= val) {
                        // The first non-null cell sets the type. A later cell of another type
                        // makes the column String, so "abc" then "12" and "12" then "abc" both end
                        // as String. Nulls leave the type unchanged.
                        Class<?> type = val.getClass();
                        if (!typedColumns.add(attr) && !structure.get(attr).equals(type)) {
                            type = String.class;
                        }
                        structure.put(attr, type);
                    }

                }
                values.add(row);
            }

        } catch (IOException | JSONException e) {
            // Failures are only printed. The block keeps whatever rows and columns were read,
            // possibly none.
            e.printStackTrace();
        }

    }


    /**
     * Getter for the values.
     *
     * @return the list of rows (values) in the CSV data block.
     */
     public List<List<Comparable>> getData() {
         return values;
     }

    /**
     * Return the number of rows in the CSV data block.
     *
     * @return The number of rows.
     */
    public int size() {
        return getData().size();
    }

    /**
     * Get the values of the data block for the specified attribute.
     *
     * @param attribute The attribute name.
     * @return The list of values for the specified attribute.
     */
    public List<Comparable> getValuesForAttribute(String attribute) {

        int i = 0;
        for(Map.Entry<String, Class<?>> entry : structure.entrySet()) {

            if (entry.getKey().equals(attribute)) {
                final int index = i;
                // Index i matches the column's position in every row list, because rows are built
                // by iterating structure.
                return values.stream().map(l -> l.get(index)).collect(Collectors.toList());
            }
            i++;
        }

        return Collections.emptyList();
    }


    /**
     * Generate the SQL CREATE statement for the CSV data block.
     *
     * @return The CREATE statement as a string.
     */
    public String getCreateStatement() {

        List<String> fields =  new ArrayList<>();

        StringBuilder sb = new StringBuilder("CREATE TABLE ");
        // For table customers with columns id and city this gives CREATE TABLE "customers" ( "id"
        // NUMERIC, "city" VARCHAR ), one field per line.
        sb.append(quoteIdentifier(name));
        sb.append("\r\n");
        sb.append("(");
        sb.append("\r\n");
        for(Map.Entry<String, Class<?>> entry : structure.entrySet()) {
            fields.add(quoteIdentifier(entry.getKey()) + " " + getSQLiteDataType(entry.getValue()));
        }
        sb.append(fields.stream().collect(Collectors.joining(",\r\n")));
        sb.append("\r\n");
        sb.append(")");

        return sb.toString();
    }

    /**
     * Generate the SQL INSERT statement for the CSV data block.
     *
     * @return The INSERT statement as a string.
     */
    public String getInsertStatement() {

        List<String> fields =  new ArrayList<>();

        StringBuilder sb = new StringBuilder("INSERT INTO ");
        sb.append(quoteIdentifier(name));
        sb.append("\r\n");
        sb.append("VALUES");
        sb.append("\r\n");
        sb.append("(");
        sb.append("\r\n");
        // No column list is given, so values must be bound in structure order, one ? per column.
        // Three columns give three placeholders.
        for(int i = 0; i < structure.size(); i++) {
            fields.add("?");
        }
        sb.append(fields.stream().collect(Collectors.joining(",\r\n")));
        sb.append("\r\n");
        sb.append(")");

        return sb.toString();
    }

    /**
     * Quotes an SQL identifier, doubling any embedded double quotes.
     *
     * @param identifier the table or column name
     * @return the quoted identifier
     */
    private static String quoteIdentifier(String identifier) {
        // my"col becomes "my""col".
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    /**
     * Maps a Java class type to an equivalent SQLite data type.
     *
     * @param type The Java class type (BigDecimal.class for NUMERIC, Date.class for DATE and everything else for VARCHAR)
     * @return The corresponding SQLite data type as a string
     */
    private String getSQLiteDataType(Class<?> type) {

        // Matches exact classes only. convertValue yields BigDecimal, Date or String, and String
        // falls to VARCHAR.
        if (type.equals(BigDecimal.class)) return "NUMERIC";
        if (type.equals(java.util.Date.class)) return "DATE";

        return "VARCHAR";
    }

    /**
     * Converts a value into its corresponding Java type
     * (BigDecimal, Date, or String) based on the value's format.
     * <p>
     * If the value is null, it returns null.
     * </p>
     *
     * @param value the value to convert
     * @return the converted value or null if the input value is null
     */
    private Comparable convertValue(Object value) {

        if (value != null && !JSONObject.NULL.equals(value)) {
            String strValue = value.toString();

            try {
                Double.parseDouble(strValue);
                return new BigDecimal(strValue);
            } catch(NumberFormatException ignore) {}

            for (SimpleDateFormat df : SUPPORTED_DATE_FORMATS) {
                try {
                    return df.parse(strValue);
                } catch (ParseException ignore) {}
            }

            // Text that is neither a number nor a date stays String. Unlike FilterPredicate,
            // "true" and "false" are not turned into 1/0.
            return value.toString();
        } else {
            return null;
        }
    }

    /**
     * Retrieve the Java class type of a given attribute.
     *
     * @param attribute The name of the attribute.
     * @return The class type of the attribute, e.g., BigDecimal.class, Date.class, String.class.
     */
    public Class<?> getAttributeClass(String attribute) {
        return structure.get(attribute);
    }

    /**
     * Determines the range type of a given attribute, e.g., number, date, or not applicable.
     *
     * @param attribute The name of the attribute
     * @return The corresponding RangeType of the attribute.
     */
    public Attribute.RangeType getRangeType(String attribute) {
        // attribute must be a known column. An unknown name gives null from structure, and this
        // call throws NullPointerException.
        if (structure.get(attribute).equals(BigDecimal.class)) {
            return Attribute.RangeType.NUMBER;
        }

        if (structure.get(attribute).equals(java.util.Date.class)) {
            return Attribute.RangeType.DATE;
        }

        return Attribute.RangeType.NOT_APPLICABLE;
    }

    public Integer getAttributeIndex(String name){
        int i = 0;
        for(Map.Entry<String, Class<?>> entry : structure.entrySet()) {
            if (entry.getKey().equals(name)) {
                return i;
            }
            i++;
        }
        return -1;
    }

}
