/*
 * Exercises the export routes of one uploaded block against a running system. The admin creates
 * the exports project and sends four CSV files through the raw-body upload pair, then waits until
 * each block's rows are stored. Each test fetches a route under the block's path with basic
 * credentials and compares the body with that route's layout: JSON, CSV, fixed text, a SQLite file
 * or an X12 834 file. Posting, uploading and polling helpers come from the workshop and login
 * tests. Most tests share the members rows, so changing them changes many expected bodies.
 */
package com.elderia.orson.system;

import static com.elderia.orson.system.DataWorkshopTest.basic;
import static com.elderia.orson.system.DataWorkshopTest.json;
import static com.elderia.orson.system.DataWorkshopTest.rows;
import static com.elderia.orson.system.DataWorkshopTest.uploadPair;
import static com.elderia.orson.system.UsersAndLoginTest.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * The integration bundle's exports of an uploaded block's content, each routed by the gateway to
 * the operation listening on its channel and shaped by the route.
 */
@ExtendWith(OrsonSystem.class)
class DataBlockExportTest {

    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * Three rows with gold on two of them, so the filter and distinct routes have a repeated value
     * to work on.
     */
    private static final String MEMBERS = "id,name,plan\n1,alice,gold\n2,bob,silver\n3,carol,gold\n";
    /**
     * Every members route is this path plus a suffix; with no suffix it answers the rows as JSON.
     */
    private static final String BLOCK = "/core/1.0/API/project/exports/1.0/datablock/members/1.0";

    @BeforeAll
    static void uploadBlocks() throws Exception {
        // The project must exist before the uploads, which name it by its name rather than by id.
        json(send(OrsonSystem.login("admin", "admin"), "POST", "/core/1.0/project", "{\"name\":\"exports\"}"));
        uploadPair("exports", "members.csv", MEMBERS, "members");
        uploadPair("exports", "subscribers.csv", "sender_id,receiver_id,file_ctrl_no,st_ctrl_no,subscriber_id,last_name,first_name\n"
                + "S1,R1,000000001,0001,M100,DOE,JOHN\nS1,R1,000000001,0002,M200,ROE,JANE\n", "subscribers");
        uploadPair("exports", "contacts.csv", "id,name\n1,\"Doe, John\"\n2,plain\n", "contacts");
        uploadPair("exports", "cash.csv", "sender_id,receiver_id,file_ctrl_no,st_ctrl_no,subscriber_id,last_name,first_name\n"
                + "S1,R1,000000002,0001,M300,CA$H,JOHN\n", "cash");
        // Waiting here for each block's rows keeps the tests from reading a block whose parse is
        // still storing its content.
        for (String block : List.of("members", "subscribers", "contacts", "cash")) {
            rows("exports", block, "1.0");
        }
    }

    /**
     * Fails with the answer's body as the message unless the status is 200, so an error shows what
     * the server said.
     */
    private static String body(String path) throws Exception {
        HttpResponse<String> response = basic(path);
        assertEquals(200, response.statusCode(), response.body());
        return response.body();
    }

    @Test
    void textExportsHoldTheUploadedRowsInTheirLayoutsAndEachRetrievalIsRecorded() throws Exception {
        assertEquals(JSON.readTree("[{\"id\":\"1\",\"name\":\"alice\",\"plan\":\"gold\"},{\"id\":\"2\",\"name\":\"bob\",\"plan\":\"silver\"},"
                + "{\"id\":\"3\",\"name\":\"carol\",\"plan\":\"gold\"}]"), JSON.readTree(body(BLOCK)));
        assertEquals(MEMBERS, body(BLOCK + "/csv"));
        // The txt layout adds a Sequence column numbered from 1, so the first row reads
        // 1,1,alice,gold.
        assertEquals("Sequence, id, name, plan\n1,1,alice,gold\n2,2,bob,silver\n3,3,carol,gold\n", body(BLOCK + "/txt"));
        assertEquals("Sequence     id    name    plan\n1    1    alice    gold   \n2    2    bob    silver   \n3    3    carol    gold   \n",
                body(BLOCK + "/txttab"));
        // Cucumber rows are pipe-delimited with a trailing pipe, joined by CRLF, with nothing
        // after the last row.
        assertEquals("id|name|plan|\r\n1|alice|gold|\r\n2|bob|silver|\r\n3|carol|gold|", body(BLOCK + "/cucumber"));
        // The length route answers the row count, 3, as plain text.
        assertEquals("3", body(BLOCK + "/length"));

        LocalDate today = LocalDate.now();
        // The window from yesterday to tomorrow takes in every retrieval made today.
        JsonNode events = json(send(OrsonSystem.login("admin", "admin"), "GET", "/core/1.0/events/dataBlockContentRetrieve?startdate="
                + today.minusDays(1) + "&enddate=" + today.plusDays(1), null));
        List<String> blocks = new ArrayList<>();
        events.forEach(event -> blocks.add(event.get("projectName").asText() + "/" + event.get("dataBlockName").asText()));
        // The six fetches above (JSON, csv, txt, txttab, cucumber, length) each record one event.
        // Other tests may retrieve the same block, hence at least six.
        assertTrue(blocks.stream().filter("exports/members"::equals).count() >= 6, blocks.toString());
    }

    @Test
    void csvQuotesAValueHoldingACommaSoEachRowKeepsTheHeadersColumns() throws Exception {
        assertEquals("id,name\n1,\"Doe, John\"\n2,plain\n", body("/core/1.0/API/project/exports/1.0/datablock/contacts/1.0/csv"));
    }

    @Test
    void csvOfAFilterMatchingNoRowIsAnEmptyFile() throws Exception {
        // The plan query parameter keeps only the rows whose plan is gold, rows 1 and 3, under the
        // header.
        assertEquals("id,name,plan\n1,alice,gold\n3,carol,gold\n", body(BLOCK + "/csv?plan=gold"));
        // With no matching row even the header line is left out.
        assertEquals("", body(BLOCK + "/csv?plan=platinum"));
    }

    @Test
    void distinctGivesEachValueOnceAndTheSqliteFileHoldsTheRowsInATable(@TempDir Path dir) throws Exception {
        List<String> plans = new ArrayList<>();
        JSON.readTree(body(BLOCK + "/distinct?distinct=plan")).forEach(plan -> plans.add(plan.asText()));
        // Gold sits on two rows, so a size of two shows it came back only once.
        assertEquals(2, plans.size(), plans.toString());
        assertEquals(Set.of("gold", "silver"), new TreeSet<>(plans));

        // a block exported before leaves no columns of its own in this block's table
        assertEquals(200, basic("/core/1.0/API/project/exports/1.0/datablock/subscribers/1.0/sqlite").statusCode());
        // Read as bytes, since the SQLite file is binary and a string body would decode it as
        // text.
        HttpResponse<byte[]> database = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(OrsonSystem.url(BLOCK + "/sqlite")))
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8))).build(),
                HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(200, database.statusCode());
        Files.write(dir.resolve("members.db"), database.body());
        List<String> rows = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + dir.resolve("members.db"));
             ResultSet result = connection.createStatement().executeQuery("select id, name, plan from members order by id")) {
            // Three columns means the members table holds only id, name and plan, none of the
            // seven subscriber columns.
            assertEquals(3, connection.createStatement().executeQuery("select * from members").getMetaData().getColumnCount());
            while (result.next()) {
                rows.add(result.getString(1) + " " + result.getString(2) + " " + result.getString(3));
            }
        }
        assertEquals(List.of("1 alice gold", "2 bob silver", "3 carol gold"), rows);
    }

    @Test
    void x12File834HasTheHeaderOneBodyPerSubscriberRowAndTheFooter() throws Exception {
        String[] lines = body("/core/1.0/API/project/exports/1.0/datablock/subscribers/1.0/834/or/-1").split("\r\n");
        // S1 and R1 come from the sender_id and receiver_id columns, and 000000001 from
        // file_ctrl_no.
        assertTrue(lines[0].startsWith("ISA*00*") && lines[0].contains("*ZZ*S1*ZZ*R1*") && lines[0].contains("*000000001*"), lines[0]);
        assertTrue(lines[1].startsWith("GS*BE*S1*R1*"), lines[1]);
        // One ST segment per subscriber row, each numbered by that row's st_ctrl_no.
        assertEquals(List.of("ST*834*0001*005010X220A1~", "ST*834*0002*005010X220A1~"),
                List.of(lines).stream().filter(line -> line.startsWith("ST*")).toList());
        assertTrue(List.of(lines).contains("NM1*IL*1*DOE*JOHN****34*~") && List.of(lines).contains("NM1*IL*1*ROE*JANE****34*~"));
        // The third-to-last line closes the second transaction set, whose control number 0002
        // matches its ST segment.
        assertEquals("SE*7*0002~", lines[lines.length - 3]);
        // GE counts the two transaction sets and IEA the one group, both under the interchange's
        // control number.
        assertEquals("GE*2*000000001~", lines[lines.length - 2]);
        assertEquals("IEA*1*000000001~", lines[lines.length - 1]);

        // one row by its number: the second subscriber only
        String second = body("/core/1.0/API/project/exports/1.0/datablock/subscribers/1.0/834/or/1");
        // Row numbers count from 0, so 1 picks the second row while -1 above picks every row. With
        // one transaction set, GE counts 1.
        assertTrue(second.contains("ROE*JANE") && !second.contains("DOE*JOHN") && second.contains("GE*1*"), second);
    }

    @Test
    void x12File834CopiesASubscriberValueHoldingADollarAsIs() throws Exception {
        String file = body("/core/1.0/API/project/exports/1.0/datablock/cash/1.0/834/or/-1");
        assertTrue(file.contains("\r\nNM1*IL*1*CA$H*JOHN****34*~\r\n"), file);
    }

    @Test
    void unknownProjectOrBlockGivesTheApiError() throws Exception {
        for (String path : List.of("/core/1.0/API/project/nowhere/1.0/datablock/members/1.0",
                "/core/1.0/API/project/exports/1.0/datablock/nothing/1.0/csv")) {
            HttpResponse<String> response = basic(path);
            // An unknown project and an unknown block both answer status 500 with code API_ERROR.
            assertEquals(500, response.statusCode());
            assertEquals("API_ERROR", JSON.readTree(response.body()).get("code").asText(), response.body());
        }
    }
}
