/*
 * Parses small CSV, JSON and XML texts through the parser ParserFactory returns for an extension,
 * checking the parser class, the schema's attribute order and types, and the parsed records.
 */
package com.elderia.orson.common.data.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elderia.orson.common.data.enums.DataType;
import com.elderia.orson.common.data.enums.StructureType;
import com.elderia.orson.common.data.enums.ValueType;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.dto.DynaMap;

/** The parsers as the file upload picks them: by extension, from the shipped conf/parsers/FileParsers.json. */
class ParserFactoryTest {

    /**
     * The shipped conf is resolved from the parent directory, so this class only finds it when run
     * from a module directory one level below conf.
     */
    @BeforeAll
    static void shippedConfig() throws Exception {
        Map<String, Object> props = new HashMap<>();
        props.put("basePath", Paths.get("../conf").toAbsolutePath().normalize().toString());
        ConfigurationManager.getInstance().init(props);
    }

    /**
     * Parses from an in-memory UTF-8 stream and returns the same parser, which then holds the
     * schema and content; the extension's case does not matter, as CSV, csv and json all work
     * here.
     */
    private static Parser<DynaMap> parse(String extension, String text) throws Exception {
        @SuppressWarnings("unchecked")
        Parser<DynaMap> parser = ParserFactory.getInstance().getParser(extension);
        parser.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        return parser;
    }

    @Test
    void csvGivesOneStringAttributePerHeaderAndOneRowPerRecord() throws Exception {
        // The blank line is skipped and " Bob " is trimmed, so two rows result; id comes out as
        // STRING even though its values are digits.
        Parser<DynaMap> parser = parse("CSV", "id,name\n1,Ann\n\n2, Bob \n");
        assertInstanceOf(CSVParser.class, parser);
        assertEquals(StructureType.FLAT, parser.getType());
        assertEquals(List.of("id", "name"), List.copyOf(parser.getSchema().keySet()));
        assertEquals(DataType.STRING, parser.getSchema().get("id").getFormat().getDataType());
        List<DynaMap> rows = parser.getContent();
        assertEquals(2, rows.size());
        assertEquals("Bob", rows.get(1).get("name"));
    }

    @Test
    void jsonKeepsTheDocumentAsOneRecordAndTypesItsAttributes() throws Exception {
        // A number becomes NUMBER, an array a LIST, and an object with minValue and maxValue a
        // RANGE; the whole document is one record.
        Parser<DynaMap> parser = parse("json",
                "{\"id\":7,\"name\":\"Ann\",\"tags\":[\"a\",\"b\"],\"age\":{\"minValue\":18,\"maxValue\":65}}");
        assertEquals(List.of("id", "name", "tags", "age"), List.copyOf(parser.getSchema().keySet()));
        assertEquals(DataType.NUMBER, parser.getSchema().get("id").getFormat().getDataType());
        assertEquals(ValueType.LIST, parser.getSchema().get("tags").getFormat().getValueType());
        assertEquals(ValueType.RANGE, parser.getSchema().get("age").getFormat().getValueType());
        assertEquals(1, parser.getContent().size());
        assertEquals("Ann", parser.getContent().get(0).get("name"));
    }

    @Test
    void xmlBecomesTheSameShapeWithRepeatedElementsAsAList() throws Exception {
        // The root element's children become attributes, and the two tag elements merge into one
        // LIST attribute.
        Parser<DynaMap> parser = parse("xml",
                "<person><id>7</id><name>Ann</name><tag>a</tag><tag>b</tag></person>");
        assertInstanceOf(XMLParser.class, parser);
        assertEquals(List.of("id", "name", "tag"), List.copyOf(parser.getSchema().keySet()));
        assertEquals(ValueType.LIST, parser.getSchema().get("tag").getFormat().getValueType());
        DynaMap row = parser.getContent().get(0);
        assertEquals("Ann", row.get("name"));
        assertEquals(List.of("a", "b"), row.get("tag"));
    }

    @Test
    void malformedCsvRaisesTheParserError() {
        // An empty name between two commas in the header makes the parse throw
        // IllegalArgumentException.
        Exception ex = assertThrows(IllegalArgumentException.class, () -> parse("csv", "id,,name\n1,2,3\n"));
        assertTrue(ex.getMessage().contains("header name is missing"), ex.getMessage());
    }
}
