/*
 * Parses a table reference of up to three dotted parts into db, schema and name, removing spaces,
 * and joins the non-empty parts back for the FROM clause.
 */
package com.elderia.orson.data.extractor.db;

import java.util.Arrays;
import java.util.stream.Collectors;

public class Table {
    private String db = "";
    private String schema = "";
    private String name = "";

    /**
     * A dotted name that splits into one part or more than three leaves every field empty, so
     * toFromClause returns "". A name without dots keeps its spaces.
     */
    public Table(String name) {
        if (name.contains(".")) {
            String[] parts = name.split("\\.");

            if (parts.length == 3) {
                this.db = parts[0].replace(" ", "");;
                this.schema = parts[1].replace(" ", "");;
                this.name = parts[2].replace(" ", "");;
            } else if (parts.length == 2) {
                this.schema = parts[0].replace(" ", "");;
                this.name = parts[1].replace(" ", "");;
            }
        } else {
            this.name = name;
        }
    }

    public String toFromClause() {
        return Arrays.asList(db, schema, name).stream().filter(s -> !s.isEmpty()).collect(Collectors.joining("."));
    }
}
