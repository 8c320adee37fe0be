/*
 * Checks rules of the extractor that need no server: the command-line parser rejects incomplete
 * options or profiles, and a configuration splits its criteria, operators and mapping. It also
 * checks how the CSV renderer quotes fields and writes null values.
 */
package com.elderia.orson.data.extractor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.elderia.orson.data.extractor.config.Configuration;
import com.elderia.orson.data.extractor.config.ConfigurationFactory;
import com.elderia.orson.data.extractor.coverage.CoverageCriteriaItem;
import com.elderia.orson.data.extractor.csv.CSVRenderer;
import com.elderia.orson.data.extractor.db.QueryResult;
import com.elderia.orson.data.extractor.db.ResultColumn;
import com.elderia.orson.data.extractor.db.ResultRow;
import com.elderia.orson.data.extractor.env.DataExtractorCommandLineParser;
import com.elderia.orson.data.extractor.env.LaunchType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExtractorRulesTest {

    @Test
    void parserRefusesMissingOptionsAndIncompleteProfiles(@TempDir Path dir) throws Exception {
        DataExtractorCommandLineParser parser = new DataExtractorCommandLineParser();
        // Only a connection string and user are given, so parsing returns null and the launch type
        // is FAILED.
        assertNull(parser.parseParameters(new String[]{"-connstr", "jdbc:sqlite:x.db", "-user", "u"}));
        assertEquals(LaunchType.FAILED, parser.getLaunchType());

        Path profile = dir.resolve("p.xml");
        // The profile has only a connection string, a coverage URL and empty criteria, and this
        // must raise the exact message below.
        Files.writeString(profile, "<orson-profile-root><connection-string>jdbc:sqlite:x.db</connection-string>"
                + "<coverage-url>http://127.0.0.1:1/core/m</coverage-url><criteria/></orson-profile-root>");
        assertEquals("Missing mandatory parameters in configuration file.", assertThrows(RuntimeException.class,
                () -> new DataExtractorCommandLineParser().parseParameters(new String[]{"-xmlconfig", profile.toString()})).getMessage());
    }

    @Test
    void criteriaOperatorsAndMappingSplitAtTheFirstEquals() {
        // "a=<=" splits at its first '=' into attribute a and operator "<=", while "c==" gives
        // "=". Spaces after commas in criteria are trimmed.
        Configuration c = ConfigurationFactory.getConfiguration(Map.of("criteria", "a, b,c",
                "critOpers", "a=<=,c==", "mapping", "b=t.col"));
        // Criteria without a listed operator get "=", and attributes without a mapping map to
        // their own name, as a and c do here.
        assertEquals(List.of(new CoverageCriteriaItem("a", "<=", "a"), new CoverageCriteriaItem("b", "=", "t.col"),
                new CoverageCriteriaItem("c", "=", "c")), new ArrayList<>(c.getCoverageCriteria()));
        // With no row count or connection string given, the defaults are -1 and the empty string.
        assertEquals(-1, c.getRowCount());
        assertEquals("", c.getConnectionString());
    }

    @Test
    void csvQuotesCommasQuotesAndLineBreaks() {
        QueryResult qr = new QueryResult();
        qr.addColumn(new ResultColumn("Name"));
        qr.addColumn(new ResultColumn("note"));
        ResultRow row = new ResultRow();
        row.addAll(Arrays.asList("Dan, Jr.", "say \"hi\"\nthere"));
        qr.addRow(row);
        ResultRow rowWithNull = new ResultRow();
        rowWithNull.addAll(Arrays.asList(7, null));
        qr.addRow(rowWithNull);
        // The header "Name" is written in lower case and records end with CRLF. Fields containing
        // a comma, quote or line break are quoted, with inner quotes doubled and the \n kept as it
        // is. The null value becomes an empty field after "7,".
        assertEquals("name,note\r\n\"Dan, Jr.\",\"say \"\"hi\"\"\nthere\"\r\n7,\r\n", new CSVRenderer(qr).renderQueryResult());
    }
}
