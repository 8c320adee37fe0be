/*
 * Loads a JSON document into a Jackson tree held in sourceNode, then derives the schema and the
 * records from that tree. parse() runs buildSchema before buildContent, and both read the same
 * node, so a tree can also be supplied through setSourceNode instead of a stream. Schema inference
 * walks the tree recursively: each field becomes an attribute chosen by getAttribute, objects
 * become nodes with children, and primitives keep their sample value. Errors during parse are
 * logged rather than thrown.
 */
package com.elderia.orson.common.data.parser;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import com.google.gson.JsonParseException;
import com.elderia.orson.common.data.dto.Attribute;
import com.elderia.orson.common.data.dto.Schema;
import com.elderia.orson.common.data.enums.DataType;
import com.elderia.orson.common.data.enums.JSONType;
import com.elderia.orson.common.data.enums.StructureType;
import com.elderia.orson.common.data.enums.ValueType;
import com.elderia.orson.common.data.util.RangeMatcher;

import java.beans.Transient;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.enums.JSONDataType;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.baseutils.util.ObjectMapperFactory;

/**
 * Infers a schema from sample values and keeps the document as one content record, or an array
 * as one record per element.
 */
public class JSONParser extends BaseParser<DynaMap> {
    /**
     * Used both to read the tree and to convert each node into a DynaMap; setMapper swaps it for
     * later parses.
     */
    protected ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();
    /**
     * Once set, parse() reuses it and does not read the stream again; parse(InputStream) always
     * replaces it.
     */
    private JsonNode sourceNode;

    public JSONParser() {
        super();
        super.type = StructureType.TREE;
    }

    public JSONParser(InputStream stream) {
        super();
        super.type = StructureType.TREE;
        // Only stores the stream. parse() reads it into sourceNode when no node is set yet.
        this.stream = stream;
    }

    public JSONParser(byte[] byteArray) {
        super();
        super.type = StructureType.TREE;
        this.stream = new ByteArrayInputStream(byteArray);
    }

    public JSONParser(File file) throws Exception {
        super();
        super.type = StructureType.TREE;
        // Reads the whole file eagerly; an I/O error propagates from the constructor.
        this.stream = new ByteArrayInputStream(Files.readAllBytes(file.toPath()));
    }

    public ObjectMapper getMapper() {
        return mapper;
    }

    public void setMapper(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    public JsonNode getSourceNode() {
        return sourceNode;
    }

    public void setSourceNode(JsonNode sourceNode) {
        this.sourceNode = sourceNode;
    }

    @Override
    public void parse(final InputStream stream) {
        this.stream = stream;
        try {
            // On a read failure the error is logged, sourceNode, the content and the schema are
            // cleared, and parse() is not run.
            sourceNode = mapper.readTree(IOUtils.toBufferedInputStream(this.stream));
        } catch (IOException ex) {
            InternalLogger.log(this.getClass(), "ERROR - Failed to parse the JSON.", ex);
            sourceNode = null;
            setContent(new ArrayList<>());
            setSchema(new Schema());
            return;
        }
        parse();
    }

    @Override
    public void parse() {
        try {
            // The stream is read only when no tree is held, so a tree from setSourceNode or from
            // an earlier parse is reused.
            if (sourceNode == null && this.stream != null) {
                sourceNode = mapper.readTree(IOUtils.toBufferedInputStream(this.stream));
            }
            // A schema failure, such as an empty top-level array, throws before buildContent runs.
            // Content therefore keeps its previous records, and the error is only logged.
            buildSchema();
            buildContent();

        } catch (Exception ex) {
            InternalLogger.log(this.getClass(), "ERROR - Failed to parse the JSON.", ex);
        }
    }

    /**
     * parse() logs its own failures and returns normally. A document that cannot be parsed leaves
     * content empty, that empty list is returned, and each later call parses again.
     */
    public List<DynaMap> getContent() {
        if (content == null || content.size() == 0) {
            try {
                parse();
            } catch (Exception e) {
                InternalLogger.log(this.getClass(), "I/O error while parsing the content", e);
                return new ArrayList<>();
            }
        }
        return content;
    }

    protected void setContent(List<DynaMap> content) { this.content = content; }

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

    /**
     * Parses the text independently of sourceNode and the stream, but still replaces this parser's
     * schema through buildSchema(JsonNode).
     */
    protected Schema buildSchema(String jsonStr) throws Exception {
        Schema schema;
        JsonNode json = mapper.readTree(jsonStr);
        if (json != null) {
            schema = buildSchema(json);
        } else {
            schema = new Schema();
        }
        return schema;
    }

    protected Schema buildSchema() throws Exception {
        Schema schema;
        if (this.sourceNode != null) {
            schema = buildSchema(this.sourceNode);
        } else {
            schema = new Schema();
        }
        return schema;
    }

    /** Builds the schema from the object itself or, for an array, from its first element. */
    protected Schema buildSchema(final JsonNode json) throws Exception {
        JsonNode jsonSchema;
        Iterator<JsonNode> elements;
        // An empty array throws, and so does a top-level value that is neither an object nor an
        // array whose first element is an object. JsonParseException here is Gson's unchecked
        // class.
        if (json.isArray()) {
            elements = json.elements();
            if (elements.hasNext()) {
                jsonSchema = elements.next();
            } else {
                throw new JsonParseException("ERROR - The json for the schema is invalid (empty list).");
            }
        } else {
            jsonSchema = json;
        }

        if (jsonSchema.isObject()) {
            // The object's fields become children of a synthetic node named "schema", and those
            // children are kept as the schema. So {"id": 7, "name": "x"} yields one attribute for
            // id and one for name.
            setSchema(getNodeAttribute("schema", jsonSchema).getChildren());
        } else {
            throw new JsonParseException("ERROR - The json for the schema is invalid (not an object).");
        }

        return schema;
    }

    protected void buildContent(String jsonStr) throws Exception {
        List<DynaMap> content = new ArrayList<>();
        // Reads the whole text as one record; unlike buildContent(), an array is not split into
        // elements.
        content.add(mapper.readValue(jsonStr, DynaMap.class));
        setContent(content);
    }

    protected void buildContent() throws Exception {
        List<DynaMap> content = new ArrayList<>();
        // Serializes the node (or each element of an array) back to text and rereads it as a
        // DynaMap. A null sourceNode throws here and is logged by parse().
        for (JsonNode node : this.sourceNode.isArray() ? this.sourceNode : List.of(this.sourceNode)) {
            content.add(mapper.readValue(node.toString(), DynaMap.class));
        }
        setContent(content);
    }

    /**
     * Placeholder attribute with no sample: an empty ArrayList when isList is true, otherwise
     * null, plus an empty String array.
     */
    private <T> Attribute<T> getAttribute(final String name, boolean isList) throws Exception {
        return Attribute.put(name, isList? new ArrayList(): null, new String[0]);
    }

    /**
     * Reached only when RangeMatcher.match accepts the node; reads the node's minValue and
     * maxValue fields. Numbers give a numeric min and max, and strings give a min with the max in
     * a one-element array. Other types are logged and give null. A null type also gives null,
     * without a log entry.
     */
    private Attribute getRangeAttribute(final String name, final JsonNode val) throws Exception {
        Attribute attribute = null;
        JsonNodeType nodeType = RangeMatcher.getType(val);
        if (nodeType != null) {
            switch (nodeType) {
                case NUMBER:
                    attribute = Attribute.put(name, val.get("minValue").numberValue(), val.get("maxValue").numberValue());
                    break;
                case STRING:
                    attribute = Attribute.put(name, val.get("minValue").textValue(), new String[]{val.get("maxValue").textValue()});
                    break;
                case NULL:
                case BINARY:
                case OBJECT:
                case BOOLEAN:
                case ARRAY:
                case MISSING:
                case POJO:
                default:
                    InternalLogger.log(this.getClass(), "ERROR - Only string and number ranges are supported.");
                    break;
            }
        }
        return attribute;
    }

    private Attribute getListAttribute(final String name, final JsonNode val) throws Exception {
        // The element type fixes the list's DataType. Any other JSONDataType throws
        // ClassNotFoundException, which aborts the whole schema build and is logged by parse(). A
        // null type gives null.
        JSONDataType dataType = JSONDataType.getJSONDataType(val);
        Attribute attr = null;
        if (dataType != null) {
            switch (dataType) {
                case NUMBER:
                    attr = Attribute.set(name, DataType.NUMBER, ValueType.LIST);
                    break;
                case STRING:
                    attr = Attribute.set(name, DataType.STRING, ValueType.LIST);
                    break;
                case BOOLEAN:
                    attr = Attribute.set(name, DataType.BOOLEAN, ValueType.LIST);
                    break;
                default:
                    throw new ClassNotFoundException("ERROR - The json element is not of a primitive type.");
            }
        }
        return attr;
    }

    /**
     * Keeps the sample value itself in the attribute, as a Boolean for booleans. Any other
     * JSONDataType throws as in getListAttribute, and a null type gives null.
     */
    private Attribute getSimpleAttribute(final String name, final JsonNode val) throws Exception {
        JSONDataType dataType = JSONDataType.getJSONDataType(val);
        Attribute attr = null;
        if (dataType != null) {
            switch (dataType) {
                case NUMBER:
                    attr = Attribute.put(name, val.numberValue());
                    break;
                case BOOLEAN:
                    attr = Attribute.put(name, Boolean.valueOf(val.booleanValue()));
                    break;
                case STRING:
                    attr = Attribute.put(name, val.textValue());
                    break;
                default:
                    throw new ClassNotFoundException("ERROR - The json element is not of a primitive type.");
            }
        }
        return attr;
    }

    private Attribute getAttribute(final String name, JsonNode obj) throws Exception {
        Attribute attr = null;
        // Range objects are checked before the general type, so a node RangeMatcher accepts never
        // becomes a nested node. Otherwise OBJECT recurses through getNodeAttribute, ARRAY goes to
        // getAttributeArray and PRIMITIVE keeps a sample. Any other JSONType value gets a
        // placeholder, and a null type gives null.
        if (RangeMatcher.match(obj)) {
            attr = getRangeAttribute(name, obj);
        } else {
            JSONType type = JSONType.getJSONType(obj);
            if (type != null) {
                switch (type) {
                    case OBJECT:
                        attr = getNodeAttribute(name, obj);
                        break;
                    case ARRAY:
                        attr = getAttributeArray(name, obj);
                        break;
                    case PRIMITIVE:
                        attr = getSimpleAttribute(name, obj);
                        break;
                    default:
                        attr = getAttribute(name, false);
                        break;
                }
            }
        }
        return attr;
    }

    private Attribute<Schema> getNodeAttribute(final String name, final JsonNode obj) throws Exception {
        return getNodeAttribute(name, obj, ValueType.VALUE);
    }

    /**
     * Recurses into each field in iteration order, so nesting in the schema follows the document.
     * valueType is VALUE for a plain object and LIST when the object is the first element of an
     * array.
     */
    private Attribute<Schema> getNodeAttribute(final String name, final JsonNode obj, final ValueType valueType) throws Exception {
        Attribute<Schema> node = Attribute.node(name, valueType);
        Iterator<Map.Entry<String, JsonNode>> entries = obj.fields();
        while (entries.hasNext()) {
            Map.Entry<String, JsonNode> nodeEntry = entries.next();
            node.addChild(getAttribute(nodeEntry.getKey(), nodeEntry.getValue()));
        }
        return node;
    }

    /** The attribute type of an array is taken from its first element. */
    private <T> Attribute<T> getAttributeArray(final String name, final JsonNode arr) throws Exception {
        Attribute attr = null;
        // An empty array gives a list placeholder. Only element 0 is inspected: in [{"a": 1},
        // {"b": 2}] the schema lists a but not b, provided element 0 is classed as OBJECT. Arrays
        // whose first element is of any other JSONType get a list placeholder.
        if (arr.size() == 0) {
            attr= getAttribute(name, true);
        } else {
            final JsonNode e = arr.get(0);
            JSONType type = JSONType.getJSONType(e);
            if (type != null) {
                switch (type) {
                    case OBJECT:
                        attr = getNodeAttribute(name, e, ValueType.LIST);
                        break;
                    case PRIMITIVE:
                        attr = getListAttribute(name, e);
                        break;
                    default:
                        attr = getAttribute(name, true);
                        break;
                }
            }
        }

        return attr;
    }
}
