/*
 * Contract implemented by BaseParser and its subclasses. The parse overloads load input, parse()
 * works from whatever input is already stored, and getSchema and getContent return the results.
 * The record-access methods are JsonIgnore and Transient, so serializing a parser does not emit
 * them as properties.
 */
package com.elderia.orson.common.data.parser;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.Schema;
import com.elderia.orson.common.data.enums.StructureType;

import java.beans.Transient;
import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Common API for parsing input into tree or flat records with a schema.
 */
public interface Parser<T extends LinkedHashMap<String,?>> {

    public StructureType getType();

    public void parse(Reader reader) throws Exception;

    public void parse(InputStream stream) throws Exception;

    public void parse(byte[] byteArray) throws Exception;

    public void parse(File file) throws Exception;

    public void parse(String text) throws Exception;

    public void parse() throws Exception;

    public Schema getSchema();

    public List<T> getContent();

    @JsonIgnore
    @Transient
    public Iterator<T> iterator();

    @JsonIgnore
    @Transient
    public T fetchRecord(Integer index);

    @JsonIgnore
    @Transient
    public Integer size();
}
