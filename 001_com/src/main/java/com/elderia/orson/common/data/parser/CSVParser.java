/*
 * Reads comma-separated text whose first record is the header row, producing one DynaMap per data
 * row keyed by the header names in column order. Parsing also fills the inherited schema with one
 * string-typed attribute per column. Headers that contain characters outside the allowed set are
 * renamed. The class keeps its own content list, so it overrides every member that reads or writes
 * content.
 */
package com.elderia.orson.common.data.parser;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.Attribute;
import com.elderia.orson.common.data.dto.StringFormat;
import com.elderia.orson.common.data.enums.StructureType;

import java.beans.Transient;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.csv.CSVFormat;
import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.InternalLogger;

public class CSVParser extends BaseParser<DynaMap> {
    private Pattern validate = Pattern.compile("^[A-Za-z0-9-_<>&=/\",.@:+'* ]+$");
    private Pattern normalize = Pattern.compile("[^A-Za-z0-9-_<>&=,.@:+'* ]+|\\s+");
    private org.apache.commons.csv.CSVParser parser;
    private Reader reader;

    /**
     * Hides BaseParser.content. The inherited getters would read the base list, which this class
     * never fills, hence the overrides below.
     */
    protected List<DynaMap> content = new ArrayList<>();

    public CSVParser() {
        super();
        super.type = StructureType.FLAT;
    }

    public CSVParser(Reader reader) {
        super();
        super.type = StructureType.FLAT;
        this.reader = reader;
    }

    @Override
    public void parse(InputStream stream) throws Exception {
        this.stream = stream;
        parse(new BufferedReader(new InputStreamReader(this.stream)));
    }

    @Override
    public void parse() throws Exception {
        // Uses the reader given to the constructor. With none, the empty StringReader below yields
        // no columns and no rows.
        parse(reader);
    }

    @Override
    @SuppressWarnings("all")
    public void parse(Reader reader) throws Exception {
        // EXCEL format with the header taken from the first record. Surrounding spaces are
        // trimmed, blank lines are skipped, and a blank column name fails the parse.
        parser = CSVFormat.EXCEL
                .withHeader()
                .withIgnoreSurroundingSpaces()
                .withIgnoreEmptyLines()
                .withAllowMissingColumnNames(false)
                .parse(Optional.ofNullable(reader).orElse(new StringReader("")));

        BeanMap<Integer> headerMap = new BeanMap<>(parser.getHeaderMap());
        process(headerMap);

        // Rows are keyed by the raw header names, while the schema holds the renamed ones, so the
        // two differ for renamed columns. Rows are appended to content without clearing it first.
        LinkedHashSet<String> keys = new LinkedHashSet<>(headerMap.keySet());
        parser.getRecords().stream().forEach(r -> {
            DynaMap m = new DynaMap();
            keys.stream().forEach(k -> {
                m.put(k, r.get(k));
            });
            content.add(m);
        });
    }

    private void process(BeanMap<Integer> headerMap) throws Exception {
        for (String key : headerMap.keySet()) {
            String tempKey = key;
            Matcher m = validate.matcher(key.trim());
            // Headers that match validate are kept untrimmed. Otherwise, for example, "Net.Amt
            // (%)" loses the space and "(%)" to normalize, giving "Net.Amt". enforce then turns
            // the dot into an underscore, giving "Net_Amt".
            if (!m.matches()) {
                tempKey = key.replaceAll(normalize.pattern(), "");
                tempKey = enforce(tempKey);
            }
            super.schema.put(tempKey, Attribute.set(tempKey, new StringFormat()));
        }
    }

    /**
     * Trims, turns whitespace, plus signs and dots into underscores, and turns single quotes into
     * backticks.
     */
    private String enforce(String header) {
        if (header != null) {
            header = header.trim();
            header = header.replaceAll("[\\s+.]","_");
            header = header.replaceAll("'","`");
        }
        return header;
    }

    @Override
    @SuppressWarnings("all")
    public List<DynaMap> getContent() {
        if (content == null || content.size() == 0) {
            try {
                parse();
            } catch (Exception ex) {
                InternalLogger.log(this.getClass(), "I/O error while parsing the content", ex);
                return new ArrayList<>();
            }
        }
        return content;
    }

    @Override
    protected void setContent(List<DynaMap> content) {
        this.content = content;
    }

    @Override
    @JsonIgnore
    @Transient
    public Iterator<DynaMap> iterator() {
        return content.iterator();
    }

    @Override
    @JsonIgnore
    @Transient
    public DynaMap fetchRecord(Integer index) {
        return content.get(index);
    }

    @Override
    @JsonIgnore
    @Transient
    public Integer size() {
        return content.size();
    }
}
