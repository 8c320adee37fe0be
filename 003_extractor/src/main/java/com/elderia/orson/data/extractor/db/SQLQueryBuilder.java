/*
 * Builds the extraction SELECT statement from the configuration. It uses the selected attributes,
 * the FROM tables, the first coverage row's conditions joined by AND, and an optional user WHERE
 * clause. Named variables such as :id in that clause are recorded in order of appearance and
 * replaced by ? placeholders. The executor therefore binds the condition values first and the
 * named values after them.
 */
package com.elderia.orson.data.extractor.db;

import com.elderia.orson.data.extractor.config.Configuration;
import com.elderia.orson.data.extractor.coverage.Coverage;
import com.elderia.orson.data.extractor.coverage.CoverageRow;
import com.elderia.orson.data.extractor.coverage.FilterPredicate;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

class SQLQueryBuilder {
    private static final String CRLF = System.lineSeparator();
    private Configuration configuration;
    /**
     * Maps the zero-based position of each named variable to its name without the colon. A name
     * that occurs twice gets two entries.
     */
    private Map<Integer, String> namedVariables = new HashMap<>();

    SQLQueryBuilder(Configuration configuration) {
        this.configuration = configuration;

        String sql = configuration.getWhereClause();

        if (sql != null) {
            Pattern pattern = Pattern.compile("\\:\\w+");
            Matcher matcher = pattern.matcher(sql);

            int index = 0;

            while (matcher.find()) {
                String name = matcher.group(0).substring(1);
                namedVariables.put(index++, name);
            }
        }
     }

    Map<Integer, String> getNamedVariables() {
        return namedVariables;
    }

    String buildSQLQuery() {
        Coverage coverage = configuration.getCoverage();
        // Only the first coverage row's conditions shape the SQL text, and the executor reuses
        // that text for every row. get(0) throws when the list is empty.
        CoverageRow row = coverage.getRows(true).get(0);

        StringBuilder sb = new StringBuilder("SELECT");
        sb.append(CRLF);
        sb.append(configuration.getAttributes().stream().map(a -> a.toSQL(true)).collect(Collectors.joining(", ")));
        sb.append(CRLF);
        sb.append("FROM");
        sb.append(CRLF);
        sb.append(configuration.getTables().stream().map(Table::toFromClause).collect(Collectors.joining(", ")));
        sb.append(CRLF);
        sb.append("WHERE");
        sb.append(CRLF);
        sb.append("(" + row.getConditions().stream().map(FilterPredicate::toWhereClause).collect(Collectors.joining(" AND ")) + ")");
        sb.append(CRLF);
        // For example, "x = :a OR y = :b" becomes "AND (x = ? OR y = ?)", matching namedVariables
        // {0=a, 1=b}.
        if (configuration.getWhereClause() != null && !"".equals(configuration.getWhereClause())) {
            String whereClause = configuration.getWhereClause().replaceAll("\\:\\w+", "?");

            sb.append("AND (").append(whereClause).append(")");
        }
        return sb.toString();
    }
}
