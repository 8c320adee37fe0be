/*
 * Runs the extractor end to end against a temporary SQLite database holding four person rows and a
 * local HTTP server on a free port. The handler routes by path: anything under /bad/ gets 500 and
 * the coverage path returns two rows. An upload POST records its Authorization header and body and
 * replies with file id f1, and any PUT records its path and body. One data block path returns two
 * JSON items, and every other request gets 404. The tests check what the server received through
 * the shared received list, which each test that uses it clears first.
 */
package com.elderia.orson.data.extractor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.elderia.orson.data.extractor.config.Configuration;
import com.elderia.orson.data.extractor.config.ConfigurationFactory;
import com.elderia.orson.data.extractor.coverage.CoverageCriteriaItem;
import com.elderia.orson.data.extractor.http.DataBlockUploader;
import com.elderia.orson.data.extractor.ui.model.MainUIModel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The console extraction from a SQLite database, with the coverage matrix and the upload served by
 * a small local server standing in for the Orson gateway.
 */
class DataExtractorTest {

    @TempDir
    static Path dir;
    static HttpServer server;
    static String base;
    static String db;
    /**
     * Filled by the handler in request order: upload header, upload body, then the PUT path and
     * PUT body. Tests read entries by these positions.
     */
    static final List<String> received = new ArrayList<>();

    @BeforeAll
    static void setUp() throws Exception {
        db = "jdbc:sqlite:" + dir.resolve("people.db");
        try (Connection c = DriverManager.getConnection(db); Statement st = c.createStatement()) {
            st.execute("CREATE TABLE person (id INTEGER, name TEXT, city TEXT, age INTEGER)");
            st.execute("INSERT INTO person VALUES (1,'Ann','Oslo',30),(2,'Bob','Rome',40),(3,'Cid','Paris',50),(4,'Dan, Jr.','Oslo',35)");
        }
        // Port 0 lets the operating system choose a free port, and base is built from the port it
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", DataExtractorTest::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void tearDown() throws IOException {
        server.stop(0);
        // JUnit removes the temp directory by itself, but content.csv is in the working directory,
        // so it is deleted here.
        Files.deleteIfExists(Path.of("content.csv"));
    }

    /**
     * Synchronized so that concurrent requests cannot interleave their writes to received.
     */
    private static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply = "{}";
        int status = 200;
        // Checked first, so every path under /bad/ fails, including coverage and upload paths.
        if (path.startsWith("/bad/")) {
            status = 500;
        } else if (path.equals("/core/1.0/API/coverage")) {
            reply = "[{\"city\":\"Oslo\",\"minAge\":33},{\"city\":\"Rome\",\"minAge\":0}]";
        } else if (path.equals("/core/1.0/API/upload") && ex.getRequestMethod().equals("POST")) {
            received.add(ex.getRequestHeaders().getFirst("Authorization"));
            received.add(body);
            reply = "{\"fileId\":\"f1\"}";
        } else if (ex.getRequestMethod().equals("PUT")) {
            received.add(path);
            received.add(body);
        } else if (path.equals("/core/1.0/API/project/P/1/datablock/items/1")) {
            reply = "[{\"sku\":\"A1\",\"qty\":\"3\"},{\"sku\":\"B2\",\"qty\":\"7\"}]";
        } else {
            status = 404;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static List<String> column(String csv, String name) throws IOException {
        // Parses the first record as the header and returns the named column from every later
        // record in order; quoted values such as "Dan, Jr." come back as a single field.
        return CSVFormat.EXCEL.builder().setHeader().build().parse(new java.io.StringReader(csv))
                .stream().map((CSVRecord r) -> r.get(name)).collect(Collectors.toList());
    }

    @Test
    void consoleOptionsExtractAndUploadTheRowsOfEachCoverageRow() throws Exception {
        // received is static and shared, so it is cleared to keep the indices read below starting
        // at 0.
        received.clear();
        DataExtractor.main(new String[]{"-connstr", db, "-user", "u", "-password", "p",
                "-covurl", base + "/core/1.0/API/coverage", "-tables", "person", "-select", "person.name,person.city",
                "-criteria", "city", "-proj", "P", "-projver", "1", "-blockname", "people", "-tdouser", "t", "-tdopass", "s"});

        // The gateway credentials t and s must arrive as HTTP Basic authorization, which is Base64
        // of "t:s".
        assertEquals("Basic " + Base64.getEncoder().encodeToString("t:s".getBytes()), received.get(0));
        // Rows follow the coverage rows in order, Oslo and then Rome, so Ann and Dan, Jr. come
        // before Bob. Cid is from Paris, which has no coverage row, and is left out.
        assertEquals(List.of("Ann", "Dan, Jr.", "Bob"), column(received.get(1), "name"));
        assertEquals(List.of("Oslo", "Oslo", "Rome"), column(received.get(1), "city"));
        assertEquals("/core/1.0/API/project/P/1/upload/f1", received.get(2));
        // The body of the PUT must be exactly this JSON: the block name with .csv as the file
        // name.
        assertEquals(Map.of("fileName", "people.csv", "dataBlockName", "people"),
                new org.codehaus.jettison.json.JSONObject(received.get(3)).toMap());
    }

    @Test
    void savedProfileLoadsBackAndRunsFromTheCommandLine() throws Exception {
        MainUIModel gui = new MainUIModel();
        gui.connect(db, null, null);
        gui.readTables();
        gui.selectTables(List.of("person"));
        gui.selectAttributes(List.of("person.name"));
        gui.addCoverageCriteriaItem(new CoverageCriteriaItem("city", "=", "person.city"));
        File profile = dir.resolve("profile.xml").toFile();
        // The saved condition person.age > :minAge takes minAge from each coverage row.
        gui.saveProfile(profile, db, base + "/core/1.0/API/coverage", "person.age > :minAge", "P", "1", "adults", -1);

        MainUIModel loaded = new MainUIModel();
        Map<String, String> fields = loaded.loadProfile(profile, "u", "p");
        assertEquals(db, fields.get("connection-string"));
        assertEquals(List.of("person"), loaded.getSelectedTables());
        assertEquals(List.of("person.name"), loaded.getSelectedAttributes());
        assertEquals(gui.getCoverageCriteria(), loaded.getCoverageCriteria());
        // The matrix attributes are expected to be the criterion city plus minAge, the named
        // parameter of the condition.
        assertEquals(List.of("city", "minAge"), loaded.getCoverageMatrixAttributes());

        received.clear();
        // Traced with the coverage rows: Oslo with age over 33 keeps Dan, Jr. (35) and drops Ann
        // (30), and Rome with age over 0 keeps Bob (40).
        DataExtractor.main(new String[]{"-user", "u", "-password", "p", "-xmlconfig", profile.getPath()});
        // Oslo rows older than 33, Rome rows older than 0
        assertEquals(List.of("Dan, Jr.", "Bob"), column(received.get(1), "name"));
        assertEquals("/core/1.0/API/project/P/1/upload/f1", received.get(2));
    }

    @Test
    void blockSavedAsSqliteGetsATableNamedAfterTheBlockOfTheGatewayUrl() throws Exception {
        Path saved = dir.resolve("items.db");
        // The block at .../datablock/items/1 is expected to give a table named items, filled from
        // the two JSON items the server returns.
        new MainUIModel().saveSqliteDatabase(base + "/core/1.0/API/project/P/1/datablock/items/1", saved.toFile());
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + saved);
             java.sql.ResultSet r = c.createStatement().executeQuery("SELECT count(*) FROM items")) {
            assertEquals(2, r.getInt(1));
        }
    }

    @Test
    void failedUploadIsReported() {
        // Every request under /bad/ gets 500, so the upload is expected to end in a
        // RuntimeException.
        Configuration c = ConfigurationFactory.getConfiguration(Map.of("covurl", base + "/bad/core/1.0/API/coverage",
                "proj", "P", "projver", "1", "blockname", "b"));
        assertThrows(RuntimeException.class, () -> new DataBlockUploader(c).uploadCSV("a\r\n1\r\n"));
    }
}
