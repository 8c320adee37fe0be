/*
 * Shared base for parsers that turn input into a list of map records plus a Schema. Every parse
 * overload funnels into parse(InputStream), which stores the stream and then calls the subclass's
 * parse(); that method fills content and schema. getContent and getSchema parse lazily when their
 * value is empty. iterator, fetchRecord and size read content as it stands, so they see nothing
 * until some parse has run.
 */
package com.elderia.orson.common.data.parser;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.Schema;
import com.elderia.orson.common.data.enums.StructureType;

import java.beans.Transient;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.input.ReaderInputStream;
import org.selnotia.baseutils.util.InternalLogger;

public abstract class BaseParser<T extends LinkedHashMap<String,?>> implements Parser {
    /**
     * CSVParser sets FLAT and JSONParser sets TREE in their constructors.
     */
    protected StructureType type = StructureType.FLAT;
    protected List<T> content = new ArrayList<>();
    protected InputStream stream;
    protected Schema schema = new Schema();

    public StructureType getType() { return type; }

    public abstract void parse() throws Exception;

    public void parse(InputStream stream) throws Exception {
        this.stream = stream;
        parse();
    }

    public void parse(byte[] byteArray) throws Exception {
        parse(new ByteArrayInputStream(byteArray));
    }

    /**
     * getBytes() encodes with the platform default charset, as do the File and Reader overloads
     * below.
     */
    public void parse(String text) throws Exception {
        parse(new ByteArrayInputStream(text.getBytes()));
    }

    public void parse(File file) throws Exception {
        parse(FileUtils.readFileToString(file));
    }

    public void parse(Reader reader) throws Exception {
        parse(new ReaderInputStream(reader));
    }

    public List<T> getContent() {
        // A failed parse is logged, and an empty list is returned without replacing content, so
        // the next call tries parse() again.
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

    protected void setContent(List<T> content) {
        this.content = content;
    }

    @Override
    @JsonIgnore
    @Transient
    public Iterator<T> iterator() {
        return content.iterator();
    }

    @Override
    @JsonIgnore
    @Transient
    public T fetchRecord(Integer index) {
        // The index is unboxed, so null throws NullPointerException. An out-of-range index throws
        // IndexOutOfBoundsException from the list.
        return content.get(index);
    }

    @Override
    @JsonIgnore
    @Transient
    public Integer size() {
        return content.size();
    }

    public Schema getSchema() {
        if (schema == null || schema.size() == 0) {
            try {
                parse();
            } catch (Exception ex) {
                InternalLogger.log(this.getClass(), "I/O error while parsing the schema", ex);
                return new Schema();
            }
        }
        return schema;
    }

    protected void setSchema(Schema schema) {
        this.schema = schema;
    }

    /**
     * Clears content and schema first, so records from an earlier input are not mixed in and the
     * lazy getters see only the new input.
     */
    public void setInput(InputStream input) throws Exception {
        this.stream = input;
        setContent(new ArrayList<>());
        this.schema = new Schema();
        parse(input);
    }

    public void setInput(byte[] input) throws Exception {
        setInput(new ByteArrayInputStream(input));
    }

    public void setInput(String input) throws Exception {
        setInput(new ByteArrayInputStream(input.getBytes()));
    }

    public void setInput(File input) throws Exception {
        setInput(FileUtils.readFileToString(input));
    }

    public void setInput(Reader input) throws Exception {
        setInput(new ReaderInputStream(input));
    }
}
