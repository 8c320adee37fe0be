/*
 * One result row as an ordered list of column values, compared by content.
 */
package com.elderia.orson.data.extractor.db;

import java.util.ArrayList;

public class ResultRow extends ArrayList<Object> {

    public ResultRow() {
        super();
    }
}
