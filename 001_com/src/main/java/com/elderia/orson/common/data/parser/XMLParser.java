/*
 * Reads XML into a generic object tree with a Jackson XmlMapper, writes that tree out as a JSON
 * string, and feeds the string to the inherited JSON parsing. XML input therefore reaches the same
 * schema and content building as JSON. Each constructor lets the parent take the source first,
 * then calls init, which sets the structure type and builds the mapper. Parse failures are logged
 * and swallowed, so callers never see an exception from either parse method.
 */
package com.elderia.orson.common.data.parser;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.dataformat.xml.JacksonXmlModule;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.elderia.orson.common.data.enums.StructureType;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.stream.XMLInputFactory;

import org.apache.commons.io.input.ReaderInputStream;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.baseutils.util.ObjectMapperFactory;

public class XMLParser extends JSONParser {

    /**
     * Built by init for each instance and used only by parse(InputStream).
     */
    private XmlMapper xmlMapper;

    public XMLParser() {
        init();
    }

    public XMLParser(InputStream stream) {
        super(stream);
        init();
    }

    public XMLParser(byte[] byteArray) {
        super(byteArray);
        init();
    }

    public XMLParser(File file) throws Exception {
        super(file);
        init();
    }

    private void init() {
        // Sets the inherited structure type so this parser's output is treated as a tree.
        type = StructureType.TREE;

        //JacksonXmlModule for list parse
        JacksonXmlModule module = new JacksonXmlModule();
        // With no default wrapper, repeated sibling elements are read directly as list items, with
        // no enclosing element expected for each list.
        module.setDefaultUseWrapper(false);

        xmlMapper = new XmlMapper(module);
        // Includes every property in serialized output, nulls and empties too.
        xmlMapper.setSerializationInclusion(JsonInclude.Include.ALWAYS);
        // Every read into Object.class goes through the registered untyped deserializer, which is
        // how parse gets its tree.
        xmlMapper.registerModule(new SimpleModule().addDeserializer(Object.class, new XMLUntypedObjectDeserializer()));
    }

    @Override
    public void parse(InputStream stream) {
        Object obj;
        try {

            XMLInputFactory factory = XMLInputFactory.newFactory();
            // external entities are never resolved while reading
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLRootSnifferStreamReader reader =
                    new XMLRootSnifferStreamReader(factory.createXMLStreamReader(stream));
            // Reads the whole document as Object through the deserializer registered in init.
            obj = this.xmlMapper.readValue(reader, Object.class);

            ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();
            // Re-encodes the tree as JSON text so the parent parser can consume it unchanged.
            String jsonsrc = mapper.writeValueAsString(obj);

            // Hands the JSON back as a stream to the inherited parse; this is skipped whenever an
            // earlier step threw.
            super.parse(new ReaderInputStream(new StringReader(jsonsrc)));
        } catch (Exception e) {
            InternalLogger.log(getClass(), "ERROR - Failed to parse the XML.", e);
        }
    }

    @Override
    public void parse() {
        try {
            // Schema is built before content; if buildSchema throws, buildContent does not run and
            // the error is only logged.
            buildSchema();
            buildContent();
        } catch (Exception ex) {
            InternalLogger.log(getClass(), "ERROR - Failed to parse the XML.", ex);
        }
    }
}
