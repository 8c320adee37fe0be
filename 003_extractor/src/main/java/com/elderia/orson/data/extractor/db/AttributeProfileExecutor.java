/*
 * Profiles attributes by counting how often each value or each value range occurs, optionally
 * split by checked grouping attributes, and reports counts with percentage shares. Two sources are
 * handled: a database, where SQL with GROUP BY or per-range CASE sums is built, bound and run, and
 * an in-memory CSVDataBlock, where the same figures come from streams, nested grouping maps built
 * by collectMany and the recursive renderGroupedStructure. Output is either a QueryResult table,
 * per attribute or consolidated with padded grouping name/value pairs so rows of different
 * attributes line up, or a JSON histogram descriptor. Every path keeps only groups whose count
 * lies within the attribute's inclusive min/max count bounds.
 */
package com.elderia.orson.data.extractor.db;

import com.elderia.orson.data.extractor.config.Configuration;
import com.elderia.orson.data.extractor.datablock.CSVDataBlock;
import com.elderia.orson.data.extractor.ui.model.GroupingAttribute;
import com.elderia.orson.data.extractor.ui.model.GroupingAttributes;
import com.elderia.orson.data.extractor.ui.model.ProfilingAttribute;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collector;
import java.util.stream.Collectors;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Holds only connection settings; each database method opens and closes its own connection, and
 * the CSVDataBlock methods never use it.
 */
public class AttributeProfileExecutor {

    private Configuration configuration;
    /**
     * Defaults used when an attribute has no min or max count, so an unset bound filters nothing:
     * every count is at least 0 and at most Integer.MAX_VALUE.
     */
    private static final Integer MIN_COUNT = 0;
    private static final Integer MAX_COUNT = Integer.MAX_VALUE;

    public AttributeProfileExecutor(Configuration configuration){
        this.configuration = configuration;
    }

    /**
     * Only null and the empty string count as empty; a string of spaces does not. Group-by checks
     * call this on getGroupBy().toString(), so an empty string there is what means no grouping.
     */
    private boolean isNullOrEmpty(String str){
        return str == null || "".equals(str) ? true : false;
    }

    /** Groups equal values in first-seen order; unlike Collectors.groupingBy, a null value is a group too. */
    private static Map<Object, List<Object>> groupByValue(List<Comparable> values) {
        // Each list holds every occurrence of its value, so list size is the occurrence count; for
        // example [A, null, A] gives {A=[A, A], null=[null]} in that key order.
        return values.stream().collect(LinkedHashMap<Object, List<Object>>::new, (m, v) -> m.computeIfAbsent(v, k -> new ArrayList<>()).add(v), Map::putAll);
    }

    public QueryResult profile(ProfilingAttribute attr) {
        QueryResult qr = new QueryResult();
        // Null bounds fall back to the class defaults; both bounds are inclusive in the row filter
        // further down.
        int minCount = attr.getMinCount() == null ? MIN_COUNT : attr.getMinCount();
        int maxCount = attr.getMaxCount() == null ? MAX_COUNT : attr.getMaxCount();
        // The connection lives only for this call; any SQLException inside is rethrown as
        // RuntimeException at the end.
        try (Connection connection = ConnectionFactory.getConnection(configuration.getConnectionString(), configuration.getUser(), configuration.getPassword())) {
            final Attribute attribute = attr.getAttribute();
            System.out.println("Executing profiling for attribute " + attribute.toSQL(false));

            String query = "";
            // Ranges switch the query to one SELECT per range merged by UNION; a null or empty
            // range list means plain per-value counting.
            final boolean hasRanges = attr.getRanges() != null && !attr.getRanges().isEmpty();
            if (!hasRanges) {
                // A custom expression, when set, replaces the attribute's own SQL but keeps the
                // attribute name as alias. The proportion divides the group count by one hundredth
                // of the table's total row count, giving a percentage: 50 of 2000 rows gives
                // 50/(2000/100) = 2.5, then ROUND to getDecimalDigits(). The group-by prefix
                // appears in both SELECT and GROUP BY, so each grouping combination gets its own
                // rows, ordered by the grouping columns.
                query = "SELECT "+
                        (isNullOrEmpty(attr.getGroupBy().toString()) ? "" : (attr.getGroupBy().toString() + ", "))+
                        (isNullOrEmpty(attr.getExpression())? attribute.toSQL(false) : attr.getExpression())+" as "+ attribute.getName()+", "+
                                "count(*) as "+attribute.getName()+"_count, "+
                                "ROUND(count(*)/(SELECT COUNT(*)/100 FROM "+attribute.getTableName()+"), "+attr.getDecimalDigits()+") as " + attribute.getName()+"_proportion "+
                        "FROM " + attribute.getTableName() +
                        " GROUP BY " +
                            (isNullOrEmpty(attr.getGroupBy().toString()) ? "" : (attr.getGroupBy().toString() + ", "))+
                            (isNullOrEmpty(attr.getExpression())? attribute.toSQL(false) : attr.getExpression())+
                            (isNullOrEmpty(attr.getGroupBy().toString()) ? "" : " ORDER BY " + attr.getGroupBy().toString())
                        ;
            } else {
                // Each range becomes one SELECT that labels its rows with the range's text and
                // counts rows whose expression lies between two placeholders. The count and the
                // proportion columns each carry their own BETWEEN pair, so every range adds
                // exactly four parameters, bound later in the same order. Without grouping the
                // part groups by its constant label.
                List<String> parts = new ArrayList<>();
                for (ProfilingRange range : attr.getRanges()) {
                    final String rangeQuery = "select " +
                            (isNullOrEmpty(attr.getGroupBy().toString()) ? "" : (attr.getGroupBy().toString() + ", "))+
                            "'" + range.toString() + "' as " + attribute.getName() + ", " +
                            "sum(case when (" + (isNullOrEmpty(attr.getExpression())? attribute.toSQL(false) : attr.getExpression()) + ") between ? and ? then 1 else 0 end) as " + attribute.getName() + "_count, " +
                            " ROUND(sum(case when (" + (isNullOrEmpty(attr.getExpression())? attribute.toSQL(false) : attr.getExpression()) + ") between ? and ? then 1 else 0 end)/(SELECT COUNT(*)/100 FROM "+attribute.getTableName()+"), "+attr.getDecimalDigits()+") as " + attribute.getName()+"_proportion "+
                        "from " + attribute.getTableName() +
                            (isNullOrEmpty(attr.getGroupBy().toString()) ? " GROUP BY '" + range.toString() + "'" : (" GROUP BY " + attr.getGroupBy().toString()))
                            ;
                    parts.add(rangeQuery);
                }

                // UNION also removes duplicate rows across parts; the whole union is then wrapped
                // in an outer SELECT *.
                final String join = parts.stream().collect(Collectors.joining("\r\nUNION\r\n"));
                query = "SELECT * FROM (" + join + ")";


            }
            System.out.println("Executing query: ");
            System.out.println(query);
            // Timing covers preparation, binding, execution and reading of rows, not building the
            // SQL text.
            long start = System.currentTimeMillis();
            try (PreparedStatement ps = connection.prepareStatement(query)) {
                if (hasRanges) {
                    // i counts parameters already bound; each range fills i+1 to i+4 as min, max,
                    // min, max, matching its two BETWEEN pairs. With ranges R1 and R2, R1 binds 1
                    // to 4 and R2 binds 5 to 8, in the order the parts were joined.
                    int i = 0;
                    for (ProfilingRange range : attr.getRanges()) {
                        System.out.println("Binding " + range.getMinValue() + " at index " + (i + 1));
                        ps.setObject((i + 1), range.getMinValue());
                        System.out.println("Binding " + range.getMaxValue() + " at index " + (i + 2));
                        ps.setObject((i + 2), range.getMaxValue());
                        System.out.println("Binding " + range.getMinValue() + " at index " + (i + 3));
                        ps.setObject((i + 3), range.getMinValue());
                        System.out.println("Binding " + range.getMaxValue() + " at index " + (i + 4));
                        ps.setObject((i + 4), range.getMaxValue());
                        i = i + 4;
                    }
                }

                try (ResultSet rs = ps.executeQuery()) {
                    final ResultSetMetaData rsmd = rs.getMetaData();
                    // Found by name, case-insensitively, since a database may report column labels
                    // in a different case; if no column is named <name>_count the index stays -1
                    // and rs.getInt fails with an SQLException.
                    int countColumnIndex = -1;
                    for (int i = 1; i <= rsmd.getColumnCount(); ++i) {
                        if ((attribute.getName()+"_count").equalsIgnoreCase(rsmd.getColumnName(i))) {
                            countColumnIndex = i;
                        }
                        // Every result column is copied in order, so positions in each ResultRow
                        // match the SELECT list.
                        qr.addColumn(new ResultColumn(rsmd.getColumnName(i)));
                    }

                    while (rs.next()) {
                        // The count is read before building the row, so rows outside the bounds
                        // are never copied.
                        final int count = rs.getInt(countColumnIndex);
                        // Bounds are inclusive: minCount 5 and maxCount 10 keep counts 5 and 10
                        // and drop 4 and 11.
                        if (count >= minCount && count <= maxCount) {
                            final ResultRow resultRow = QueryResult.createResultRow(rs);
                            // ResultRow positions start at 0: with no grouping the columns are
                            // value, count, proportion, so proportion sits at 2; with k checked
                            // grouping attributes, taken to add k leading columns, it sits at k +
                            // 2.
                            int proportionColumnIndex = isNullOrEmpty(attr.getGroupBy().toString()) ? 2 : ((int)attr.getGroupBy().getCheckedCount()+2);
                            final Number proportion = (Number) resultRow.get(proportionColumnIndex);
                            // The numeric proportion is replaced by its text plus a percent sign,
                            // e.g. 2.5 becomes 2.5%, so that cell holds a String from here on.
                            resultRow.set(proportionColumnIndex, proportion + "%");
                            qr.addRow(resultRow);
                        }
                    }
                }
                long millis = System.currentTimeMillis() - start;
                // Whole minutes plus the leftover seconds: 125000 ms gives 2 minutes and 125 - 120
                // = 5 seconds, printed as 02 min, 05 sec.
                String timeUsed = String.format("%02d min, %02d sec",
                        TimeUnit.MILLISECONDS.toMinutes(millis),
                        TimeUnit.MILLISECONDS.toSeconds(millis) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
                );
                System.out.println("Retrieved "+qr.getRows().size()+" rows in "+timeUsed+".");
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return qr;
    }

    /**
     * Runs one query per attribute, each on its own connection, and collects all rows into one
     * table with a shared layout: maxGrpByCount pairs of grouping name/value columns, then
     * attribute, value, count and proportion. Attributes with fewer grouping attributes get blank
     * pairs so their rows line up.
     */
    public QueryResult profileConsolidated(List<ProfilingAttribute> attrs) {
        QueryResult qr = new QueryResult();
        // The widest checked grouping across all attributes sets the number of name/value pairs;
        // an empty list has no maximum and get() throws NoSuchElementException.
        long maxGrpByCount = attrs.stream().map(a -> a.getGroupBy().getCheckedCount()).max(Long::compareTo).get();
        for (int i = 0; i < maxGrpByCount; ++i) {
            qr.addColumn(new ResultColumn("grouping_attribute_"+(i+1)));
            qr.addColumn(new ResultColumn("grouping_attribute_value_"+(i+1)));
        }
        qr.addColumn(new ResultColumn("attribute"));
        qr.addColumn(new ResultColumn("value"));
        qr.addColumn(new ResultColumn("count"));
        qr.addColumn(new ResultColumn("proportion"));

        for (ProfilingAttribute attr : attrs) {
            int minCount = attr.getMinCount() == null ? MIN_COUNT : attr.getMinCount();
            int maxCount = attr.getMaxCount() == null ? MAX_COUNT : attr.getMaxCount();
            // A new connection per attribute; an SQLException for any attribute ends the whole
            // call, and rows gathered so far are not returned.
            try (Connection connection = ConnectionFactory.getConnection(configuration.getConnectionString(), configuration.getUser(), configuration.getPassword())) {
                final Attribute attribute = attr.getAttribute();
                System.out.println("Executing profiling for attribute " + attribute.toSQL(false));
                String query = "";
                final boolean hasRanges = attr.getRanges() != null && !attr.getRanges().isEmpty();
                if (!hasRanges) {
                    // getConsolidatedSelectStatement already emits the padded grouping pairs,
                    // attribute label, value, count and proportion; only FROM, GROUP BY and ORDER
                    // BY are added here.
                    query = "SELECT " + getConsolidatedSelectStatement(maxGrpByCount, attr) +
                            " FROM " + attribute.getTableName() + " GROUP BY " +
                            (isNullOrEmpty(attr.getGroupBy().toString()) ? "" : (attr.getGroupBy().toString() + ", ")) +
                            (isNullOrEmpty(attr.getExpression()) ? attribute.toSQL(false) : attr.getExpression()) +
                            (isNullOrEmpty(attr.getGroupBy().toString()) ? "" : (" ORDER BY " + attr.getGroupBy().toString()));
                } else {

                    List<String> parts = new ArrayList<>();
                    for (ProfilingRange range : attr.getRanges()) {
                        // Same per-range UNION as in profile, but with the consolidated column
                        // list, so each range row also carries the padded grouping pairs and the
                        // attribute label.
                        final String rangeQuery = "SELECT " + getConsolidatedRangeSelectStatement(maxGrpByCount, attr, range) +
                                " from " + attribute.getTableName() +
                                (isNullOrEmpty(attr.getGroupBy().toString()) ? " GROUP BY '" + range.toString() + "'" : (" GROUP BY " + attr.getGroupBy().toString()))
                                ;
                        parts.add(rangeQuery);
                    }
                    final String join = parts.stream().collect(Collectors.joining("\r\nUNION\r\n"));
                    query = "SELECT * FROM (" + join + ")";
                }
                System.out.println("Executing query: ");
                System.out.println(query);
                long start = System.currentTimeMillis();
                try (PreparedStatement ps = connection.prepareStatement(query)) {
                    if (hasRanges) {
                        // Four parameters per range in min, max, min, max order, matching the two
                        // BETWEEN pairs from getConsolidatedRangeSelectStatement.
                        int i = 0;
                        for (ProfilingRange range : attr.getRanges()) {
                            System.out.println("Binding " + range.getMinValue() + " at index " + (i + 1));
                            ps.setObject((i + 1), range.getMinValue());
                            System.out.println("Binding " + range.getMaxValue() + " at index " + (i + 2));
                            ps.setObject((i + 2), range.getMaxValue());
                            System.out.println("Binding " + range.getMinValue() + " at index " + (i + 3));
                            ps.setObject((i + 3), range.getMinValue());
                            System.out.println("Binding " + range.getMaxValue() + " at index " + (i + 4));
                            ps.setObject((i + 4), range.getMaxValue());
                            i = i + 4;
                        }
                    }
                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) {
                            // One number serves two bases. JDBC columns count from 1, so count is
                            // column 3 + 2m after the 2m grouping columns, attribute label and
                            // value; ResultRow counts from 0, so the same number points one cell
                            // further, at proportion. With m = 1, JDBC column 5 is count and row
                            // position 5 is the sixth cell, proportion.
                            final int proportionIndex = (int)(3+(maxGrpByCount*2));
                            final int countColumnIndex = (int)(3+(maxGrpByCount*2));
                            final int count = rs.getInt(countColumnIndex);
                            if (count >= minCount && count <= maxCount) {
                                final ResultRow resultRow = QueryResult.createResultRow(rs);
                                final Number proportion = (Number) resultRow.get(proportionIndex);
                                resultRow.set((int)(3 + (maxGrpByCount * 2)), proportion + "%");
                                qr.addRow(resultRow);
                            }
                        }
                    }
                    long millis = System.currentTimeMillis() - start;
                    String timeUsed = String.format("%02d min, %02d sec",
                            TimeUnit.MILLISECONDS.toMinutes(millis),
                            TimeUnit.MILLISECONDS.toSeconds(millis) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
                    );
                    // qr is shared by all attributes, so this total is cumulative rather than this
                    // attribute's own row count.
                    System.out.println("Retrieved " + qr.getRows().size() + " rows in " + timeUsed + ".");
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return qr;
    }

    /**
     * In-memory counterpart of the consolidated profile: same column layout, but counts come from
     * the block's rows and proportions are shares of the block's total row count, computed with
     * BigDecimal. No connection is opened.
     */
    public QueryResult profileConsolidated(List<ProfilingAttribute> attrs, CSVDataBlock csvDataBlock) {
        QueryResult qr = new QueryResult();
        long maxGrpByCount = attrs.stream().map(a -> a.getGroupBy().getCheckedCount()).max(Long::compareTo).get();
        for (int i = 0; i < maxGrpByCount; ++i) {
            qr.addColumn(new ResultColumn("grouping_attribute_"+(i+1)));
            qr.addColumn(new ResultColumn("grouping_attribute_value_"+(i+1)));
        }
        qr.addColumn(new ResultColumn("attribute"));
        qr.addColumn(new ResultColumn("value"));
        qr.addColumn(new ResultColumn("count"));
        qr.addColumn(new ResultColumn("proportion"));
        // Denominator for every proportion, grouped ones included; a block with no rows makes
        // BigDecimal.divide throw ArithmeticException.
        final int csvSize = csvDataBlock.size();
        for (ProfilingAttribute attr : attrs) {
            final boolean hasGroupBy = !isNullOrEmpty(attr.getGroupBy().toString());
            int minCount = attr.getMinCount() == null ? MIN_COUNT : attr.getMinCount();
            int maxCount = attr.getMaxCount() == null ? MAX_COUNT : attr.getMaxCount();
            final Attribute attribute = attr.getAttribute();
            System.out.println("Executing profiling for attribute " + attribute.toSQL(false));
            long start = System.currentTimeMillis();
            final boolean hasRanges = attr.getRanges() != null && !attr.getRanges().isEmpty();
            if (!hasRanges) {
                final List<Comparable> values = csvDataBlock.getValuesForAttribute(attr.getAttrName());
                if(hasGroupBy){
                    // One extractor per checked grouping attribute, in checked order, each reading
                    // that attribute's cell from a raw row list by its column index.
                    List<Function<List<Comparable>, ?>> groupers = new ArrayList<>();
                    for(GroupingAttribute ga: attr.getGroupBy().getCheckedAttributes()){
                        groupers.add(lst -> lst.get(csvDataBlock.getAttributeIndex(ga.getName())));
                    }
                    // Nested maps with one level per grouper and lists of raw rows at the leaves;
                    // renderGroupedStructure walks them, applies the count bounds itself and
                    // writes consolidated rows padded to maxGrpByCount.
                    Map grouped = collectMany(csvDataBlock.getData(), groupers.toArray(new Function[groupers.size()]));
                    renderGroupedStructure(qr, csvDataBlock, attr, new ArrayList<>(), grouped, true, maxGrpByCount);
                } else {
                    // Null values form their own group here, so the number of null cells is
                    // reported like any other value.
                    final Map<Object, List<Object>> map = groupByValue(values);
                    for (Map.Entry<Object, List<Object>> entry : map.entrySet()) {
                        final int cnt = entry.getValue().size();
                        if (cnt >= minCount && cnt <= maxCount) {
                            final ResultRow rw = QueryResult.createEmptyResultRow();
                            // No grouping: every name/value pair is blank so the row still has the
                            // consolidated width.
                            for (int i = 0; i < maxGrpByCount; ++i) {
                                rw.add("");
                                rw.add("");
                            }
                            rw.add(attr.getAttrName());
                            rw.add(entry.getKey());
                            rw.add(entry.getValue().size());
                            BigDecimal count = BigDecimal.valueOf(csvSize);
                            BigDecimal hundred = BigDecimal.valueOf(100);
                            BigDecimal grpCount = BigDecimal.valueOf(entry.getValue().size());
                            // Divide at 15 decimal places, scale to percent, then round half-up to
                            // the wanted digits: 3 of 8 rows gives 0.375, then 37.5, and with 2
                            // digits 37.50, written as 37.50%.
                            BigDecimal proportion = grpCount.divide(count, 15, RoundingMode.HALF_UP).multiply(hundred).setScale(attr.getDecimalDigits(), RoundingMode.HALF_UP);
                            rw.add(proportion.toString() + "%");
                            qr.addRow(rw);
                        }
                    }
                }

            } else {
                final List<Comparable> values = csvDataBlock.getValuesForAttribute(attr.getAttrName());
                if(hasGroupBy) {
                    List<Function<List<Comparable>, ?>> groupers = new ArrayList<>();
                    for (GroupingAttribute ga : attr.getGroupBy().getCheckedAttributes()) {
                        groupers.add(lst -> lst.get(csvDataBlock.getAttributeIndex(ga.getName())));
                    }
                    Map grouped = collectMany(csvDataBlock.getData(), groupers.toArray(new Function[groupers.size()]));
                    renderGroupedStructure(qr, csvDataBlock, attr, new ArrayList<>(), grouped, true, maxGrpByCount);
                } else {
                    for (ProfilingRange range : attr.getRanges()) {
                        // Counts non-null values with min <= v <= max by compareTo, so both ends
                        // are inclusive and nulls never fall in a range; values must be comparable
                        // with the bounds' type or compareTo throws.
                        final BigDecimal grpCount = BigDecimal.valueOf(values.stream()
                                .filter(v -> v != null && v.compareTo(range.getMinValue()) >= 0 && v.compareTo(range.getMaxValue()) <= 0).count());
                        final int cnt = grpCount.intValue();
                        if (cnt >= minCount && cnt <= maxCount) {
                            BigDecimal count = BigDecimal.valueOf(csvSize);
                            final ResultRow rw = QueryResult.createEmptyResultRow();
                            for (int i = 0; i < maxGrpByCount; ++i) {
                                rw.add("");
                                rw.add("");
                            }
                            rw.add(attr.getAttrName());
                            // The value column carries the range's text, and the count cell is the
                            // BigDecimal count, whereas the per-value branch stores an int size.
                            rw.add(range.toString());
                            rw.add(grpCount);
                            BigDecimal hundred = BigDecimal.valueOf(100);

                            BigDecimal proportion = grpCount.divide(count, 15, RoundingMode.HALF_UP).multiply(hundred).setScale(attr.getDecimalDigits(), RoundingMode.HALF_UP);
                            rw.add(proportion.toString() + "%");
                            qr.addRow(rw);
                        }
                    }
                }
            }
            // Timing is per attribute and covers the in-memory grouping and counting.
            long millis = System.currentTimeMillis() - start;
            String timeUsed = String.format("%02d min, %02d sec",
                    TimeUnit.MILLISECONDS.toMinutes(millis),
                    TimeUnit.MILLISECONDS.toSeconds(millis) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
            );
            System.out.println("Retrieved "+qr.getRows().size()+" rows in "+timeUsed+".");
        }
            
        return qr;
    }

    /**
     * In-memory counterpart of profile(ProfilingAttribute): one attribute, columns named after the
     * checked grouping attributes, then the attribute, <name>_count and <name>_proportion, filled
     * from the block's rows instead of SQL.
     */
    public QueryResult profile(ProfilingAttribute attr, CSVDataBlock csvDataBlock) {
        QueryResult qr = new QueryResult();
        final boolean hasGroupBy = !isNullOrEmpty(attr.getGroupBy().toString());
        int minCount = attr.getMinCount() == null ? MIN_COUNT : attr.getMinCount();
        int maxCount = attr.getMaxCount() == null ? MAX_COUNT : attr.getMaxCount();
        if (hasGroupBy) {
            // Grouping columns come first and in checked order, the order in which
            // renderGroupedStructure writes grouping values.
            attr.getGroupBy().getCheckedAttributes().stream().forEach(a -> qr.addColumn(new ResultColumn(a.getName())));
        }
        qr.addColumn(new ResultColumn(attr.getAttrName()));
        qr.addColumn(new ResultColumn(attr.getAttrName() + "_count"));
        qr.addColumn(new ResultColumn(attr.getAttrName() + "_proportion"));
        final int csvSize = csvDataBlock.size();
        final Attribute attribute = attr.getAttribute();
        System.out.println("Executing profiling for attribute " + attribute.toSQL(false));
        long start = System.currentTimeMillis();
        final boolean hasRanges = attr.getRanges() != null && !attr.getRanges().isEmpty();
        if (!hasRanges) {
            final List<Comparable> values = csvDataBlock.getValuesForAttribute(attr.getAttrName());
            if (hasGroupBy) {
                List<Function<List<Comparable>, ?>> groupers = new ArrayList<>();
                for (GroupingAttribute ga : attr.getGroupBy().getCheckedAttributes()) {
                    groupers.add(lst -> lst.get(csvDataBlock.getAttributeIndex(ga.getName())));
                }
                Map grouped = collectMany(csvDataBlock.getData(), groupers.toArray(new Function[groupers.size()]));
                // Non-consolidated mode writes only the raw grouping values, without names or
                // padding; the last argument matters only in consolidated mode.
                renderGroupedStructure(qr, csvDataBlock, attr, new ArrayList<>(), grouped, false, attr.getGroupBy().getCheckedCount());
            } else {
                final Map<Object, List<Object>> map = groupByValue(values);
                for (Map.Entry<Object, List<Object>> entry : map.entrySet()) {
                    final int cnt = entry.getValue().size();
                    if (cnt >= minCount && cnt <= maxCount) {
                        final ResultRow rw = QueryResult.createEmptyResultRow();
                        // No grouping columns in this branch, so each row is just value, count and
                        // proportion.
                        rw.add(entry.getKey());
                        rw.add(entry.getValue().size());
                        BigDecimal count = BigDecimal.valueOf(csvSize);
                        BigDecimal hundred = BigDecimal.valueOf(100);
                        BigDecimal grpCount = BigDecimal.valueOf(entry.getValue().size());
                        BigDecimal proportion = grpCount.divide(count, 15, RoundingMode.HALF_UP).multiply(hundred).setScale(attr.getDecimalDigits(), RoundingMode.HALF_UP);
                        rw.add(proportion.toString() + "%");
                        qr.addRow(rw);
                    }
                }
            }
        } else {
            final List<Comparable> values = csvDataBlock.getValuesForAttribute(attr.getAttrName());
            if (hasGroupBy) {
                List<Function<List<Comparable>, ?>> groupers = new ArrayList<>();
                for (GroupingAttribute ga : attr.getGroupBy().getCheckedAttributes()) {
                    groupers.add(lst -> lst.get(csvDataBlock.getAttributeIndex(ga.getName())));
                }
                Map grouped = collectMany(csvDataBlock.getData(), groupers.toArray(new Function[groupers.size()]));
                renderGroupedStructure(qr, csvDataBlock, attr, new ArrayList<>(), grouped, false, attr.getGroupBy().getCheckedCount());
            } else {
                for (ProfilingRange range : attr.getRanges()) {
                    final BigDecimal grpCount = BigDecimal.valueOf(values.stream()
                            .filter(v -> v != null && v.compareTo(range.getMinValue()) >= 0 && v.compareTo(range.getMaxValue()) <= 0).count());
                    final int cnt = grpCount.intValue();
                    if (cnt >= minCount && cnt <= maxCount) {
                        BigDecimal count = BigDecimal.valueOf(csvSize);
                        final ResultRow rw = QueryResult.createEmptyResultRow();
                        // Range rows show the range's text where a single value would otherwise
                        // be.
                        rw.add(range.toString());
                        rw.add(grpCount);
                        BigDecimal hundred = BigDecimal.valueOf(100);
                        BigDecimal proportion = grpCount.divide(count, 15, RoundingMode.HALF_UP).multiply(hundred).setScale(attr.getDecimalDigits(), RoundingMode.HALF_UP);
                        rw.add(proportion.toString() + "%");
                        qr.addRow(rw);
                    }
                }
            }
        }
        long millis = System.currentTimeMillis() - start;
        String timeUsed = String.format("%02d min, %02d sec",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
        System.out.println("Retrieved " + qr.getRows().size() + " rows in " + timeUsed + ".");
        return qr;
    }



    /**
     * Builds one JSON object per attribute from the database: the attribute's SQL, a data type,
     * the share of nulls and a histogram of counts per value or per range, each item carrying its
     * grouping values keyed by attribute name. An SQLException or JSONException for any attribute
     * aborts the whole call as RuntimeException.
     */
    public JSONArray createJsonDescriptor(List<ProfilingAttribute> attrs) {
        JSONArray result = new JSONArray();
        for (ProfilingAttribute attr : attrs) {
            try (Connection connection = ConnectionFactory.getConnection(configuration.getConnectionString(), configuration.getUser(), configuration.getPassword())) {
                final Attribute attribute = attr.getAttribute();
                final int minCount = attr.getMinCount() == null ? MIN_COUNT : attr.getMinCount();
                final int maxCount = attr.getMaxCount() == null ? MAX_COUNT : attr.getMaxCount();
                final boolean hasRanges = attr.getRanges() != null && !attr.getRanges().isEmpty();
                String query = "";
                final String groupBy = attr.getGroupBy().toString();
                if (!hasRanges) {
                    // Column order differs from profile: value first (unaliased attribute SQL,
                    // custom expression ignored), then count and proportion, with grouping columns
                    // after them. The reading loop relies on this, taking count from column 2,
                    // proportion from 3 and grouping values from 4 on.
                    query = "SELECT " + attribute.toSQL(false) + ", count(*) as " + attribute.getName() + "_count, " +
                            "ROUND(count(*)/(SELECT COUNT(*)/100 FROM " + attribute.getTableName() + "), " + attr.getDecimalDigits() + ") as " + attribute.getName() + "_proportion" +
                            (isNullOrEmpty(groupBy) ? "" : (", " + groupBy)) +
                            " FROM " + attribute.getTableName() +
                            " GROUP BY " + attribute.toSQL(false) + (isNullOrEmpty(groupBy) ? "" : ("," + groupBy));
                } else {
                    List<String> parts = new ArrayList<>();
                    for (ProfilingRange range : attr.getRanges()) {
                        // This variant tests the attribute's bare name rather than its SQL or
                        // expression, and its proportion is the range count over count(*) of the
                        // same group times 100, not a share of the whole table. Parts are unioned
                        // without an outer SELECT.
                        final String rangeQuery = "select '" + range.toString() + "' as " + attribute.getName() + ", " +
                                "sum(case when " + attribute.getName() + " between ? and ? then 1 else 0 end) as " + attribute.getName() + "_count, " +
                                " ROUND(sum(case when " + attribute.getName() + " between ? and ? then 1 else 0 end)/count(*)*100, " + attr.getDecimalDigits() + ") as " + attribute.getName() + "_proportion" +
                                (isNullOrEmpty(groupBy) ? "" : (", " + groupBy)) +
                                " from " + attribute.getTableName() +
                                (isNullOrEmpty(groupBy) ? "" : (" GROUP BY " + groupBy))
                                ;
                        parts.add(rangeQuery);
                    }
                    query = parts.stream().collect(Collectors.joining("\r\nUNION\r\n"));
                }
                try (PreparedStatement ps = connection.prepareStatement(query)) {
                    if (hasRanges) {
                        // Four parameters per range, min, max, min, max, in the same order as the
                        // UNION parts.
                        int i = 0;
                        for (ProfilingRange range : attr.getRanges()) {
                            System.out.println("Binding " + range.getMinValue() + " at index " + (i + 1));
                            ps.setObject((i + 1), range.getMinValue());
                            System.out.println("Binding " + range.getMaxValue() + " at index " + (i + 2));
                            ps.setObject((i + 2), range.getMaxValue());
                            System.out.println("Binding " + range.getMinValue() + " at index " + (i + 3));
                            ps.setObject((i + 3), range.getMinValue());
                            System.out.println("Binding " + range.getMaxValue() + " at index " + (i + 4));
                            ps.setObject((i + 4), range.getMaxValue());
                            i = i + 4;
                        }
                    }
                    try (ResultSet rs = ps.executeQuery()) {
                        final ResultSetMetaData rsmd = rs.getMetaData();
                        JSONObject attrObj = new JSONObject();
                        JSONArray histogram = new JSONArray();
                        attrObj.put("attribute", attribute.toSQL(false));
                        // Ranged attributes are always reported as numbers; otherwise the type
                        // comes from the Java class the driver reports for column 1.
                        attrObj.put("dataType", hasRanges ? "number" : getColumnType(rsmd.getColumnClassName(1)));
                        // Stays 0 when no null-valued row is returned.
                        attrObj.put("nullPercentage", 0);
                        while (rs.next()) {
                            // A null-valued row is not a histogram item: its proportion, column 3,
                            // becomes nullPercentage instead. With grouping there can be one null
                            // row per group, each overwriting the previous, so the last one read
                            // stays.
                            if (rs.getObject(1) == null) {
                                attrObj.put("nullPercentage", rs.getObject(3));
                                continue;
                            } else {
                                if (hasRanges) {
                                    final int count = rs.getInt(2);
                                    if (count >= minCount && count <= maxCount) {
                                        JSONObject histogramItem = new JSONObject();
                                        // Column 1 holds the range's text label, so it is parsed
                                        // back into a range to recover its bounds.
                                        ProfilingRange range = ProfilingRange.convertToRange(rs.getObject(1));
                                        // Grouping columns follow value, count and proportion, so
                                        // the i-th checked attribute (from 0) is JDBC column 4 +
                                        // i.
                                        int firstGroupingIndex = 4;
                                        for (int i = 0; i < attr.getGroupBy().getCheckedCount(); ++i) {
                                            histogramItem.put(attr.getGroupBy().getCheckedAttributes().get(i).getName(), rs.getObject(i + firstGroupingIndex));
                                        }
                                        // Bounds are cast to BigDecimal, so range bounds must be
                                        // BigDecimal here; toPlainString avoids exponent form,
                                        // e.g. 1E+3 is written as 1000.
                                        histogramItem.put("min", ((BigDecimal) range.getMinValue()).toPlainString());
                                        histogramItem.put("max", ((BigDecimal) range.getMaxValue()).toPlainString());
                                        histogramItem.put("count", count);
                                        histogram.put(histogramItem);
                                    }
                                } else {
                                    final int count = rs.getInt(2);
                                    if (count >= minCount && count <= maxCount) {
                                        JSONObject histogramItem = new JSONObject();
                                        int firstGroupingIndex = 4;
                                        for (int i = 0; i < attr.getGroupBy().getCheckedCount(); ++i) {
                                            histogramItem.put(attr.getGroupBy().getCheckedAttributes().get(i).getName(), rs.getObject(i + firstGroupingIndex));
                                        }
                                        Object value = rs.getObject(1);
                                        // BigDecimal values go out as plain digit strings; values
                                        // of other types are stored as the driver returned them.
                                        histogramItem.put("value", value instanceof BigDecimal ? (new BigDecimal(value.toString())).toPlainString() : value);
                                        histogramItem.put("count", count);
                                        histogram.put(histogramItem);
                                    }
                                }
                            }
                        }
                        attrObj.put("histogram", histogram);
                        result.put(attrObj);
                    }
                }
            } catch (SQLException | JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    /**
     * In-memory counterpart: same JSON shape, with counts from the block and nullPercentage as a
     * share of the block's total rows. A JSONException is printed and skips only that attribute,
     * since the object is added to the result inside the try; later attributes still run.
     */
    public JSONArray createJsonDescriptor(List<ProfilingAttribute> attrs, CSVDataBlock csvDataBlock) {
        final int csvSize = csvDataBlock.size();
        final BigDecimal count = BigDecimal.valueOf(csvSize);
        final BigDecimal hundred = BigDecimal.valueOf(100);
        JSONArray result = new JSONArray();
        for (ProfilingAttribute attr : attrs) {
            final int minCount = attr.getMinCount() == null ? MIN_COUNT : attr.getMinCount();
            final int maxCount = attr.getMaxCount() == null ? MAX_COUNT : attr.getMaxCount();
            final boolean hasRanges = attr.getRanges() != null && !attr.getRanges().isEmpty();
            // Scratch table used only on grouped paths: renderGroupedStructure fills it and its
            // rows are then turned into histogram items. Its first columns are named after the
            // checked grouping attributes.
            final QueryResult qr = new QueryResult();
            final boolean hasGroupBy = !isNullOrEmpty(attr.getGroupBy().toString());
            if (hasGroupBy) {
                attr.getGroupBy().getCheckedAttributes().stream().forEach(a -> qr.addColumn(new ResultColumn(a.getName())));
            }
            qr.addColumn(new ResultColumn(attr.getAttrName()));
            qr.addColumn(new ResultColumn(attr.getAttrName() + "_count"));
            qr.addColumn(new ResultColumn(attr.getAttrName() + "_proportion"));
            JSONObject attrObj = new JSONObject();
            JSONArray histogram = new JSONArray();
            try {
                attrObj.put("attribute", attr.getAttrName());
                // The type comes from the Java class the block reports for the attribute,
                // classified by getColumnType.
                attrObj.put("dataType", hasRanges ? "number" : getColumnType(csvDataBlock.getAttributeClass(attr.getAttrName()).getName()));
                attrObj.put("nullPercentage", 0);
                if (!hasRanges) {
                    // In this grouped path null values are counted as ordinary values inside
                    // renderGroupedStructure, so nullPercentage keeps its initial 0.
                    if(hasGroupBy) {
                        List<Function<List<Comparable>, ?>> groupers = new ArrayList<>();
                        for (GroupingAttribute ga : attr.getGroupBy().getCheckedAttributes()) {
                            groupers.add(lst -> lst.get(csvDataBlock.getAttributeIndex(ga.getName())));
                        }
                        Map grouped = collectMany(csvDataBlock.getData(), groupers.toArray(new Function[groupers.size()]));
                        renderGroupedStructure(qr, csvDataBlock, attr, new ArrayList<>(), grouped, false, attr.getGroupBy().getCheckedCount());
                        List<ResultColumn> columns = qr.getColumns();
                        for (ResultRow row : qr.getRows()) {
                            // Non-consolidated rows hold k grouping values, then value, count and
                            // proportion, so value sits at k and count at k + 1; the count is the
                            // BigDecimal written by renderGroupedStructure.
                            int valueIndex = (int)attr.getGroupBy().getCheckedCount();
                            final int cnt = ((BigDecimal)row.get(valueIndex+1)).intValue();
                            if (cnt >= minCount && cnt <= maxCount) {
                                JSONObject histogramItem = new JSONObject();
                                for (int i = 0; i <attr.getGroupBy().getCheckedCount(); ++i) {
                                    // Item keys are the scratch table's first k column names,
                                    // which are the checked grouping attribute names.
                                    histogramItem.put(columns.get(i).getColumnName(), row.get(i));
                                }
                                histogramItem.put("value", row.get(valueIndex));
                                histogramItem.put("count", row.get(valueIndex+1));
                                histogram.put(histogramItem);
                            }
                        }
                    } else {
                        final List<Comparable> values = csvDataBlock.getValuesForAttribute(attr.getAttrName());
                        final Map<Object, List<Object>> map = groupByValue(values);
                        for (Map.Entry<Object, List<Object>> entry : map.entrySet()) {
                            // The null group supplies nullPercentage as a share of all block rows,
                            // is not subject to the count bounds and is kept out of the histogram;
                            // e.g. 4 null rows of 200 with 1 digit gives 2.0.
                            if (entry.getKey() == null) {
                                BigDecimal grpCount = BigDecimal.valueOf(entry.getValue().size());
                                BigDecimal proportion = grpCount.divide(count, 15, RoundingMode.HALF_UP).multiply(hundred).setScale(attr.getDecimalDigits(), RoundingMode.HALF_UP);
                                attrObj.put("nullPercentage", proportion);
                            } else {
                                final int cnt = entry.getValue().size();
                                if (cnt >= minCount && cnt <= maxCount) {
                                    JSONObject histogramItem = new JSONObject();
                                    histogramItem.put("value", entry.getKey());
                                    histogramItem.put("count", entry.getValue().size());
                                    histogram.put(histogramItem);
                                }
                            }
                        }
                    }
                } else {
                    if (hasGroupBy) {
                        List<Function<List<Comparable>, ?>> groupers = new ArrayList<>();
                        for (GroupingAttribute ga : attr.getGroupBy().getCheckedAttributes()) {
                            groupers.add(lst -> lst.get(csvDataBlock.getAttributeIndex(ga.getName())));
                        }
                        Map grouped = collectMany(csvDataBlock.getData(), groupers.toArray(new Function[groupers.size()]));
                        renderGroupedStructure(qr, csvDataBlock, attr, new ArrayList<>(), grouped, false, attr.getGroupBy().getCheckedCount());
                        List<ResultColumn> columns = qr.getColumns();
                        for (ResultRow row : qr.getRows()) {
                            int valueIndex = (int)attr.getGroupBy().getCheckedCount();
                            final int cnt = ((BigDecimal)row.get(valueIndex+1)).intValue();
                            if (cnt >= minCount && cnt <= maxCount) {
                                JSONObject histogramItem = new JSONObject();
                                for (int i = 0; i < attr.getGroupBy().getCheckedCount(); ++i) {
                                    histogramItem.put(columns.get(i).getColumnName(), row.get(i));
                                }
                                // The value cell holds the range's text, so it is parsed back to
                                // get the bounds; unlike the database variant, the bounds are
                                // stored as they are, not as plain strings.
                                ProfilingRange range = ProfilingRange.convertToRange(row.get(valueIndex).toString());
                                histogramItem.put("min", range.getMinValue());
                                histogramItem.put("max", range.getMaxValue());
                                histogramItem.put("count", row.get(valueIndex+1));
                                histogram.put(histogramItem);
                            }
                        }
                    } else {
                        final List<Comparable> values = csvDataBlock.getValuesForAttribute(attr.getAttrName());
                        // Same inclusive, null-excluding range test as the profile methods, with
                        // the count kept as a BigDecimal in the item.
                        for (ProfilingRange range : attr.getRanges()) {
                            final BigDecimal grpCount = BigDecimal.valueOf(values.stream()
                                    .filter(v -> v != null && v.compareTo(range.getMinValue()) >= 0 && v.compareTo(range.getMaxValue()) <= 0).count());
                            final int cnt = grpCount.intValue();
                            if (cnt >= minCount && cnt <= maxCount) {
                                JSONObject histogramItem = new JSONObject();
                                histogramItem.put("min", range.getMinValue());
                                histogramItem.put("max", range.getMaxValue());
                                histogramItem.put("count", grpCount);
                                histogram.put(histogramItem);
                            }
                        }
                    }
                }
                attrObj.put("histogram", histogram);
                result.put(attrObj);
            } catch (JSONException e) {
                    e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Maps a Java class name to a type label: any Number subclass gives number, any java.util.Date
     * subclass (java.sql.Date and Timestamp included) gives date, anything else its lowercased
     * simple name, e.g. java.lang.String gives string. A class that cannot be loaded prints its
     * stack trace and yields null.
     */
    private String getColumnType(String columnClassName) {
        try {
            Class cls = Class.forName(columnClassName);
            if(Number.class.isAssignableFrom(cls)){
                return "number";
            } else if (Date.class.isAssignableFrom(cls)) {
                return "date";
            } else {
                return columnClassName.substring(columnClassName.lastIndexOf('.')+1).toLowerCase();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the SELECT statement fragment for consolidated scanning for non-range attributes
     */
    private String getConsolidatedSelectStatement(long maxGroupByLength, ProfilingAttribute attr) {

        // For each checked grouping attribute select its name and value; pad with blank name/value
        // pairs up to maxGroupByLength so that all consolidated queries have the same columns.

        final GroupingAttributes groupBy = attr.getGroupBy();
        final List<GroupingAttribute> checked = groupBy.getCheckedAttributes();
        String attrsStmt = "";
        if (!checked.isEmpty()) {
            // Each checked grouping attribute contributes its name as a quoted literal and then
            // its column, e.g. 'region', region, filling one name/value pair.
            attrsStmt = checked.stream()
                    .map(a -> "'" + a.getName() + "', " + a.getName()).collect(Collectors.joining(", "));
            // Blank pairs fill the slots this attribute lacks; aliases n1/v1, n2/v2 and so on give
            // the padding columns distinct names. With 2 checked attributes and a maximum of 3
            // this yields one pair, '' n1, '' v1.
            List<String> copiedList = new ArrayList<>(Collections.nCopies((int)(maxGroupByLength - groupBy.getCheckedCount()),"'', ''"));
            for(int i = 1; i <= copiedList.size(); ++i){
                String copy = copiedList.get(i-1);
                copy = copy.replace("'', ''", " '' n"+i+", '' v"+i);
                copiedList.set(i-1, copy);
            }
            String emptyValues = copiedList.stream().collect(Collectors.joining(", "));
            // With no missing slots emptyValues is empty, and skipping it keeps a stray trailing
            // comma out of the SQL.
            if (checked.size() != maxGroupByLength) {
                attrsStmt = isNullOrEmpty(attrsStmt) ? emptyValues : attrsStmt.concat(", ").concat(emptyValues);
            }
        } else {
            // No grouping: all maxGroupByLength slots are blank pairs, e.g. a maximum of 2 gives
            // '' n1, '' v1, '' n2, '' v2; with a maximum of 0 the fragment stays empty.
            List<String> copiedList = new ArrayList<>(Collections.nCopies((int)maxGroupByLength,"'', ''"));
            for(int i = 1; i <= copiedList.size(); ++i){
                String copy = copiedList.get(i-1);
                copy = copy.replace("'', ''", "'' n"+i+", '' v"+i);
                copiedList.set(i-1, copy);
            }
            attrsStmt = attrsStmt + (copiedList.stream().collect(Collectors.joining(", ")));
        }
        // The attribute label fills the attribute column; it gets a leading comma only when
        // grouping or padding columns came first.
        attrsStmt = attrsStmt.concat((isNullOrEmpty(attrsStmt) ? "'" : ", '")+attr.getAttribute().getName()+"', ");
        // Then value, count and proportion with the same expressions as profile, so the full list
        // has 2m + 4 columns for m = maxGroupByLength, the layout profileConsolidated indexes
        // into.
        attrsStmt = attrsStmt.concat(
                (isNullOrEmpty(attr.getExpression()) ? attr.getAttribute().toSQL(false) : attr.getExpression()) + ", "+
                        "count(*) as " + attr.getAttribute().getName() + "_count, "+
                        "ROUND(count(*)/(SELECT COUNT(*)/100 FROM "+attr.getAttribute().getTableName()+"), "+attr.getDecimalDigits()+") as " + attr.getAttribute().getName()+"_proportion ");
        return attrsStmt;
    }

    /**
     * Returns the SELECT statement fragment for consolidated scanning for range attributes
     */
    private String getConsolidatedRangeSelectStatement(long maxGroupByLength, ProfilingAttribute attr, ProfilingRange range) {

        // For each checked grouping attribute select its name and value; pad with blank name/value
        // pairs up to maxGroupByLength so that all consolidated queries have the same columns.

        final GroupingAttributes groupBy = attr.getGroupBy();
        final List<GroupingAttribute> checked = groupBy.getCheckedAttributes();
        String attrsStmt = "";
        if (!checked.isEmpty()){
            attrsStmt = checked.stream()
                    .map(a -> "'" + a.getName() + "', " + a.getName()).collect(Collectors.joining(", "));
            // Padding as in getConsolidatedSelectStatement, so range and non-range rows share one
            // column layout.
            List<String> copiedList = new ArrayList<>(Collections.nCopies((int)(maxGroupByLength - groupBy.getCheckedCount()),"'', ''"));
            for(int i = 1; i <= copiedList.size(); ++i){
                String copy = copiedList.get(i-1);
                copy = copy.replace("'', ''", " '' n"+i+", '' v"+i);
                copiedList.set(i-1, copy);
            }
            String emptyValues = copiedList.stream().collect(Collectors.joining(", "));
            if (checked.size() != maxGroupByLength) {
                attrsStmt = isNullOrEmpty(attrsStmt) ? emptyValues : attrsStmt.concat(", ").concat(emptyValues);
            }
        } else {
            List<String> copiedList = new ArrayList<>(Collections.nCopies((int)maxGroupByLength,"'', ''"));
            for(int i = 1; i <= copiedList.size(); ++i){
                String copy = copiedList.get(i-1);
                copy = copy.replace("'', ''", "'' n"+i+", '' v"+i);
                copiedList.set(i-1, copy);
            }
            attrsStmt = attrsStmt + (copiedList.stream().collect(Collectors.joining(", ")));
        }
        attrsStmt = attrsStmt.concat((isNullOrEmpty(attrsStmt) ? "'" : ", '")+attr.getAttribute().getName()+"', ");
        // The range's text literal fills the value column; the two BETWEEN pairs, count first then
        // proportion, are the four placeholders the caller binds per range.
        attrsStmt = attrsStmt.concat("'"+range.toString()+"', " +
                 "sum(case when (" + (isNullOrEmpty(attr.getExpression())? attr.getAttribute().toSQL(false) : attr.getExpression()) + ") between ? and ? then 1 else 0 end) as " + attr.getAttribute().getName() + "_count, " +
                 " ROUND(sum(case when (" + (isNullOrEmpty(attr.getExpression())? attr.getAttribute().toSQL(false) : attr.getExpression()) + ") between ? and ? then 1 else 0 end)/(SELECT COUNT(*)/100 FROM "+attr.getAttribute().getTableName()+"), "+attr.getDecimalDigits()+") as " + attr.getAttribute().getName()+"_proportion ");
        return attrsStmt;
    }


    /**
     * Utility method for recursive report extraction (works on multi-groups):
     * groups the data by each grouper in turn, producing nested maps with lists as leaves.
     */
    public static <T> Map collectMany(List<T> data, Function<T, ?>... groupers) {
        // The last grouper forms the innermost level, a plain groupingBy whose leaves are lists of
        // the original rows; an empty groupers array fails on this index.
        Collector collector = Collectors.groupingBy(groupers[groupers.length - 1]);
        // Wrapping outward puts groupers[0] at the top, and outer levels use LinkedHashMap so keys
        // keep first-seen order. With groupers [g1, g2] the result is Map<g1 key, Map<g2 key,
        // List<row>>>. A grouper returning null makes groupingBy throw NullPointerException.
        for (int i = groupers.length - 2; i >= 0; i--) {
            collector = Collectors.groupingBy(groupers[i], LinkedHashMap::new, collector);
        }
        return (Map) data.stream().collect(collector);
    }



    /**
     * Walks the nested maps from collectMany depth first and, at each leaf list of rows, appends
     * one result row per distinct value or per range whose count is within bounds. groupingValues
     * is a shared stack of the keys on the current path; callers pass an empty list and it is
     * empty again on return.
     */
    private void renderGroupedStructure(QueryResult qr, CSVDataBlock block, ProfilingAttribute attr, List groupingValues, Map map, boolean isConsolidated, long maxGrpByCount) {
        int minCount = attr.getMinCount() == null ? MIN_COUNT : attr.getMinCount();
        int maxCount = attr.getMaxCount() == null ? MAX_COUNT : attr.getMaxCount();
        for (Object entry : map.entrySet()) {
            Map.Entry mapEntry = (Map.Entry) entry;
            final Object value = mapEntry.getValue();
            // Any value that is not a List is a deeper map level: push this key and recurse.
            if(!(value instanceof List)) {
                groupingValues.add(mapEntry.getKey());
                renderGroupedStructure(qr, block, attr, groupingValues, (Map) value, isConsolidated, maxGrpByCount);
            } else {
                // A list is a leaf of raw rows; only the profiled attribute's cell of each row is
                // kept.
                groupingValues.add(mapEntry.getKey());
                final List<Comparable> values = (List) ((List) value).stream().map(l -> ((List) l).get(block.getAttributeIndex(attr.getAttrName()))).collect(Collectors.toList());
                final boolean hasRanges = attr.getRanges() != null && !attr.getRanges().isEmpty();
                if (!hasRanges) {
                    // distinct keeps first-seen order and a single null; each distinct value is
                    // then counted by a null-safe Objects.equals scan of the whole leaf.
                    final List<Comparable> distinctValues = values.stream().distinct().collect(Collectors.toList());
                    for (Comparable dv: distinctValues) {
                        final BigDecimal grpCount = BigDecimal.valueOf(values.stream().filter(v -> Objects.equals(v, dv)).count());
                        final int cnt = grpCount.intValue();
                        if (cnt >= minCount && cnt <= maxCount) {
                            final ResultRow rw = QueryResult.createEmptyResultRow();
                            if(!isConsolidated){
                                for(Object groupingValue: groupingValues){
                                    rw.add(groupingValue);
                                }
                            } else {
                                // Consolidated rows take name/value pairs for the checked
                                // attributes from the stack, whose depth equals the number of
                                // groupers, then blank pairs up to maxGrpByCount, then the
                                // attribute name. E.g. checked [region], maximum 2, key North
                                // gives region, North, blank, blank, attribute name.
                                int i = 0;
                                for(; i<attr.getGroupBy().getCheckedCount(); ++i){
                                    final String n = attr.getGroupBy().getCheckedAttributes().get(i).getName();
                                    final Object v = groupingValues.get(i);
                                    rw.add(n);
                                    rw.add(v);
                                }
                                for(; maxGrpByCount-i > 0; ++i){
                                    rw.add("");
                                    rw.add("");
                                }
                                rw.add(attr.getAttrName());

                            }
                            rw.add(dv);
                            // The proportion uses the whole block's row count, not the group's: 12
                            // matching rows in a 200-row block give 12/200*100 = 6, or 6.00 with 2
                            // digits, whatever the group size.
                            BigDecimal count = BigDecimal.valueOf(block.size());
                            BigDecimal hundred = BigDecimal.valueOf(100);
                            // The count cell is a BigDecimal; createJsonDescriptor casts it back
                            // to BigDecimal when reading these rows.
                            rw.add(grpCount);
                            BigDecimal proportion = grpCount.divide(count, 15, RoundingMode.HALF_UP).multiply(hundred).setScale(attr.getDecimalDigits(), RoundingMode.HALF_UP);
                            rw.add(proportion.toString() + "%");
                            qr.addRow(rw);
                        }
                    }
                } else {
                    // Inclusive bounds, nulls excluded; with the default minCount of 0 a range
                    // matching no rows in this group still yields a row with count 0.
                    for (ProfilingRange range : attr.getRanges()) {
                        final BigDecimal grpCount = BigDecimal.valueOf(values.stream()
                                .filter(v -> v != null && v.compareTo(range.getMinValue()) >= 0 && v.compareTo(range.getMaxValue()) <= 0).count());
                        final int cnt = grpCount.intValue();
                        if (cnt >= minCount && cnt <= maxCount) {
                            final ResultRow rw = QueryResult.createEmptyResultRow();
                            if(!isConsolidated){
                                for(Object groupingValue: groupingValues){
                                    rw.add(groupingValue);
                                }
                            } else {
                                int i = 0;
                                for(; i<attr.getGroupBy().getCheckedCount(); ++i){
                                    final String n = attr.getGroupBy().getCheckedAttributes().get(i).getName();
                                    final Object v = groupingValues.get(i);
                                    rw.add(n);
                                    rw.add(v);
                                }
                                for(; maxGrpByCount-i > 0; ++i){
                                    rw.add("");
                                    rw.add("");
                                }
                                rw.add(attr.getAttrName());

                            }
                            rw.add(range.toString());
                            BigDecimal count = BigDecimal.valueOf(block.size());
                            BigDecimal hundred = BigDecimal.valueOf(100);
                            rw.add(grpCount);
                            BigDecimal proportion = grpCount.divide(count, 15, RoundingMode.HALF_UP).multiply(hundred).setScale(attr.getDecimalDigits(), RoundingMode.HALF_UP);
                            rw.add(proportion.toString() + "%");
                            qr.addRow(rw);
                        }
                    }
                }
            }
            // Pops this entry's key once its subtree or leaf is done, so the next sibling starts
            // from the parent's path; without it, keys of earlier siblings would pile up and shift
            // every grouping position.
            groupingValues.remove(groupingValues.size()-1);

        }
    }
}
