/*
 * Runs the extraction. It opens a connection and builds the statement once. For each coverage row
 * it binds that row's condition values and named variables, executes, and appends rows not already
 * collected, up to the configured count per coverage row. Column names come from the first result
 * set only. Retrieved counts are stored back on the coverage rows and printed as a summary. A
 * thread interrupt while rows are read, or an SQLException caused by an InterruptedIOException,
 * becomes UserCancelledException; other SQL errors are rethrown unchecked.
 */
package com.elderia.orson.data.extractor.db;

import com.elderia.orson.data.extractor.config.Configuration;
import com.elderia.orson.data.extractor.coverage.Coverage;
import com.elderia.orson.data.extractor.coverage.CoverageRow;
import com.elderia.orson.data.extractor.coverage.FilterPredicate;
import com.elderia.orson.data.extractor.exception.UserCancelledException;

import java.io.InterruptedIOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SQLQueryExecutor {
    private static final String ROW_NUMBER = "Row";
    private static final String EXPECTED = "Expected";
    private static final String RETRIEVED = "Retrieved";
    private static final String SEPARATOR = "    ";
    /**
     * The widths 3, 12 and 13 in the summary format below match "Row", "    Expected" and "
     * Retrieved", so the values line up under the headings.
     */
    private static final String HEADER = ROW_NUMBER + SEPARATOR + EXPECTED + SEPARATOR + RETRIEVED;

    private Configuration configuration;

    public SQLQueryExecutor(Configuration configuration) {
        this.configuration = configuration;
    }

    public QueryResult executeQuery() {
        QueryResult qr = new QueryResult();
        Coverage coverage = configuration.getCoverage();

        try (Connection connection = ConnectionFactory.getConnection(configuration.getConnectionString(), configuration.getUser(), configuration.getPassword())) {
            String databaseVer = connection.getMetaData().getDatabaseProductName() + " " +
                    connection.getMetaData().getDatabaseMajorVersion() + "." + connection.getMetaData().getDatabaseMinorVersion();
            System.out.println("Successfully connected to " + databaseVer);

            SQLQueryBuilder builder = new SQLQueryBuilder(configuration);
            String query = builder.buildSQLQuery();
            System.out.println("Executing query: ");
            System.out.println(query);

            long start = System.currentTimeMillis();
            boolean columnsFetched = false;
            // A count of -1 means no limit and prints as "All".
            String rowsPerCondition = configuration.getRowCount() == -1 ? "All" : String.valueOf(configuration.getRowCount());

            // The flag is true only when the user WHERE clause has no named variables.
            List<CoverageRow> rows = coverage.getRows(builder.getNamedVariables().isEmpty());

            try (PreparedStatement ps = connection.prepareStatement(query)) {
                for (int i = 0; i < rows.size(); i++) {
                    System.out.println("Executing query for coverage row #" + (i + 1));

                    CoverageRow row = rows.get(i);
                    int rowsPerConditionRetrieved = 0;

                    // JDBC parameter indexes start at 1. Condition values fill the first
                    // placeholders, in the order the builder wrote the conditions.
                    int bindVarIndex = 1;
                    for (FilterPredicate condition : row.getConditions()) {
                        System.out.println("Binding " + condition.getValue() + " at index " + bindVarIndex);

                        ps.setObject(bindVarIndex, condition.getValue());
                        bindVarIndex++;
                    }

                    Map<Integer, String> namedVariables = builder.getNamedVariables();

                    if (!namedVariables.isEmpty()) {
                        // The variable with map index k is bound at finalBindVarIndex + k. For
                        // example, two conditions leave the index at 3, so {0=a, 1=b} go to 3 and
                        // 4. The copy exists because a lambda can only capture effectively final
                        // locals. SQLException is wrapped because the lambda cannot throw checked
                        // exceptions.
                        int finalBindVarIndex = bindVarIndex;
                        namedVariables.forEach((index, name) -> {
                            Object value = row.getJSONValue(name);

                            try {
                                System.out.println("Binding " + value + " at index " + (finalBindVarIndex + index));
                                ps.setObject(finalBindVarIndex + index, value);
                            } catch (SQLException ex) {
                                throw new RuntimeException(ex);
                            }
                        });
                    }

                    // The same PreparedStatement serves every coverage row, and JDBC keeps
                    // parameters set for the previous row until they are overwritten.
                    try (ResultSet rs = ps.executeQuery()) {

                        if (!columnsFetched) {
                            ResultSetMetaData rsmd = rs.getMetaData();

                            for (int j = 1; j <= rsmd.getColumnCount(); j++) {
                                qr.addColumn(new ResultColumn(rsmd.getColumnName(j)));
                            }

                            columnsFetched = true;
                        }

                        while (rs.next()) {
                            if (Thread.currentThread().isInterrupted()) {
                                String message = "Cancelled by user.";
                                System.out.println(message);
                                throw new UserCancelledException(message);
                            }

                            ResultRow resultRow = QueryResult.createResultRow(rs);

                            // A row already collected under an earlier coverage row is skipped and
                            // does not count toward this row's limit, so overlapping conditions
                            // read further into the result set.
                            if (!qr.containsRow(resultRow)) {
                                qr.addRow(resultRow);
                                rowsPerConditionRetrieved++;
                            }

                            // The limit is checked after each row, so with a limit of 0 one row
                            // can still be added before the loop stops.
                            if (configuration.getRowCount() > -1 && rowsPerConditionRetrieved >= configuration.getRowCount()) {
                                break;
                            }
                        }
                    }

                    row.setRetrievedRowCount(rowsPerConditionRetrieved);

                    System.out.println("Expected to retrieve " + rowsPerCondition +
                            " rows. Retrieved " + rowsPerConditionRetrieved + " rows.");
                }

                long millis = System.currentTimeMillis() - start;
                // For example, 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, printed as "02
                // min, 05 sec". Hours are folded into the minutes.
                String timeUsed = String.format("%02d min, %02d sec",
                        TimeUnit.MILLISECONDS.toMinutes(millis),
                        TimeUnit.MILLISECONDS.toSeconds(millis) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
                );

                System.out.println("Retrieved " + qr.getRows().size() + " rows in " + timeUsed + ".");

                System.out.println("Summary: ");
                System.out.println(HEADER);

                for (int i = 0; i < rows.size(); i++) {
                    System.out.println(String.format("%3d%12s%13d", i + 1, rowsPerCondition, rows.get(i).getRetrievedRowCount()));
                }

            }

        } catch (SQLException e) {
            // Only the direct cause of the exception is checked for an interrupted read.
            if (e.getCause() instanceof InterruptedIOException) {
                String message = "Cancelled by user.";
                System.out.println(message);
                throw new UserCancelledException(message);
            } else {
                throw new RuntimeException(e);
            }
        }

        return qr;
    }
}
