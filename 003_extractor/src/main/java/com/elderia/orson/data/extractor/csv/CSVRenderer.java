package com.elderia.orson.data.extractor.csv;

import com.elderia.orson.data.extractor.db.QueryResult;
import com.elderia.orson.data.extractor.db.ResultColumn;
import com.elderia.orson.data.extractor.db.ResultRow;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

/**
 * Renders a QueryResult as CSV in the EXCEL format the server parses: a header of the column
 * names, then one record per row, null written as an empty field.
 */
public class CSVRenderer {

    private final QueryResult result;

    public CSVRenderer(QueryResult result) {
        this.result = result;
    }

    public String renderQueryResult() {
        StringBuilder sb = new StringBuilder();
        try (CSVPrinter printer = new CSVPrinter(sb, CSVFormat.EXCEL)) {
            for (ResultColumn column : result.getColumns()) {
                printer.print(column.getColumnName());
            }
            printer.println();
            for (ResultRow row : result.getRows()) {
                printer.printRecord(row);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return sb.toString();
    }
}
