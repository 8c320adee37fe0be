/*
 * Drives the data workshop through a running system. The admin creates the workshop project and
 * selects it for the session, and each test uploads files and checks the blocks, contents and rows
 * the server builds from them. Uploads take two paths: the UI's multipart form through the
 * logged-in client, and the extractor's raw-body pair, which carries no session and names the
 * project itself. Parsing can finish after the answer, so tests read rows through a poll that
 * waits until the content holds rows. Other system tests also call the static helpers json, basic,
 * uploadPair and rows.
 */
package com.elderia.orson.system;

import static com.elderia.orson.system.UsersAndLoginTest.send;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.FileSource;
import com.elderia.orson.common.transport.handler.OrchestrationFacade;
import com.elderia.orson.common.transport.task.TaskError;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Base64;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * The dataworkshop bundle from the programs' start: a file uploaded into the selected project is
 * stored in GridFS, read back by the engine from the gateway, parsed by its extension into a data
 * block, a data content and its rows; the raw-body upload pair the extractor calls does the same.
 * Blocks then take metadata, new versions and inherited rows.
 */
@ExtendWith(OrsonSystem.class)
class DataWorkshopTest {

    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * Logged-in client whose session carries the selected project; used by every call that reads
     * or writes the project's entities.
     */
    private static HttpClient admin;
    /**
     * Id of the workshop project, compared with each node's parent.
     */
    private static String project;

    @BeforeAll
    static void selectProject() throws Exception {
        admin = OrsonSystem.login("admin", "admin");
        project = json(send(admin, "POST", "/core/1.0/project", "{\"name\":\"workshop\"}")).get("id").asText();
        // Selecting the project in the session makes form uploads and the dataBlock, fileSource
        // and node lists apply to it.
        json(send(admin, "POST", "/core/1.0/session/Project/" + project, null));
    }

    static JsonNode json(HttpResponse<String> response) throws Exception {
        // Checks for 200 before parsing, so a failed call shows its body instead of a parse error.
        assertEquals(200, response.statusCode(), response.body());
        return JSON.readTree(response.body());
    }

    /** A GET with the admin's basic credentials, as the export routes take them. */
    static HttpResponse<String> basic(String path) throws Exception {
        // A new client per call sends no session cookie, so the route is reached by the
        // Authorization header alone.
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(OrsonSystem.url(path)))
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8)))
                .build(), HttpResponse.BodyHandlers.ofString());
    }

    /** The raw-body upload and the metadata PUT that follows it, as the extractor sends them; the block is parsed before the answer. */
    static JsonNode uploadPair(String projectName, String fileName, String content, String blockName) throws Exception {
        // The upload goes out with no login; the fileId in its answer names the stored file in the
        // PUT.
        JsonNode file = json(send(HttpClient.newHttpClient(), "POST", "/core/1.0/API/upload", content));
        // The PUT binds the stored file to the block name in the named project; the fileName
        // carries the file's extension.
        return json(send(HttpClient.newHttpClient(), "PUT", "/core/1.0/API/project/" + projectName + "/1.0/upload/" + file.get("fileId").asText(),
                "{\"dataBlockName\":\"" + blockName + "\",\"fileName\":\"" + fileName + "\"}"));
    }

    /** The rows of a block's content as the integration API returns them, once the parse has stored them. */
    static JsonNode rows(String projectName, String blockName, String version) throws Exception {
        // Polls every 500 ms for up to 90 seconds.
        long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(90);
        HttpResponse<String> response;
        do {
            // The sleep comes before the first request, so even a block already stored costs half
            // a second.
            Thread.sleep(500);
            response = basic("/core/1.0/API/project/" + projectName + "/1.0/datablock/" + blockName + "/" + version);
        } while ((response.statusCode() != 200 || "[]".equals(response.body())) && System.currentTimeMillis() < deadline);
        return json(response);
    }

    /** The form upload of the UI into the selected project; the parse runs after the answer. */
    private static JsonNode upload(String fileName, String content, String blockName) throws Exception {
        // The nanosecond stamp gives each call its own boundary, one unlikely to occur in the
        // content.
        String boundary = "orson" + System.nanoTime();
        // Two parts, the block name and the file with its name; the closing boundary ends with two
        // dashes.
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"dataBlockName\"\r\n\r\n" + blockName + "\r\n--" + boundary
                + "\r\nContent-Disposition: form-data; name=\"uploadedFile\"; filename=\"" + fileName + "\"\r\n\r\n" + content + "\r\n--" + boundary + "--\r\n";
        // Sent through the admin client so the session's selected project receives the file.
        return json(admin.send(HttpRequest.newBuilder(URI.create(OrsonSystem.url("/core/1.0/fileStream/upload")))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary).POST(HttpRequest.BodyPublishers.ofString(body)).build(),
                HttpResponse.BodyHandlers.ofString()));
    }

    private static JsonNode block(String name) throws Exception {
        // Takes the first block the name query lists.
        return json(send(admin, "GET", "/core/1.0/dataBlock?name=" + name, null)).get(0);
    }

    /** The file source the stored file's after-create made, as the selected project lists it. */
    private static JsonNode fileSourceOf(String fileName) throws Exception {
        // Up to 120 tries 500 ms apart, about a minute, since the file source appears only once
        // the stored file's after-create has run.
        for (int attempt = 0; attempt < 120; attempt++) {
            for (JsonNode source : json(send(admin, "GET", "/core/1.0/fileSource", null))) {
                if (fileName.equals(source.get("fileName").asText())) {
                    return source;
                }
            }
            Thread.sleep(500);
        }
        throw new AssertionError("no file source for " + fileName);
    }

    private static TreeSet<String> names(JsonNode attributes) {
        // Sorted so comparisons ignore the order in which the fields came.
        TreeSet<String> names = new TreeSet<>();
        attributes.fieldNames().forEachRemaining(names::add);
        return names;
    }

    @Test
    void csvJsonAndXmlFilesBecomeDataBlocksWithTheFilesRows() throws Exception {
        // Four files, one per parser path: a CSV, a JSON object, a JSON array and an XML document.
        upload("people.csv", "id,name,amount\n1,alice,10\n2,bob,20\n", "people");
        upload("team.json", "{\"members\":[{\"id\":1,\"name\":\"alice\"},{\"id\":2,\"name\":\"bob\"}]}", "team");
        upload("items.json", "[{\"sku\":\"A1\",\"qty\":3},{\"sku\":\"B2\",\"qty\":7}]", "items");
        upload("staff.xml", "<staff><person><id>1</id><name>alice</name></person><person><id>2</id><name>bob</name></person></staff>", "staff");

        // CSV values stay strings, so an amount of 10 comes back as "10".
        assertEquals(JSON.readTree("[{\"id\":\"1\",\"name\":\"alice\",\"amount\":\"10\"},{\"id\":\"2\",\"name\":\"bob\",\"amount\":\"20\"}]"),
                rows("workshop", "people", "1.0"));
        assertEquals(new TreeSet<>(List.of("amount", "id", "name")), names(block("people").get("attributes")));
        // a JSON array is one row per element; other tree files are one row holding the document, under a schema of nested attributes
        assertEquals(JSON.readTree("[{\"sku\":\"A1\",\"qty\":3},{\"sku\":\"B2\",\"qty\":7}]"), rows("workshop", "items", "1.0"));
        assertEquals(JSON.readTree("[{\"members\":[{\"id\":1,\"name\":\"alice\"},{\"id\":2,\"name\":\"bob\"}]}]"), rows("workshop", "team", "1.0"));
        JsonNode members = block("team").at("/attributes/members");
        // The members attribute holds a list, and its children are the fields of the list's
        // objects.
        assertEquals("LIST", members.at("/format/valueType").asText());
        assertEquals(new TreeSet<>(List.of("id", "name")), names(members.get("children")));
        // XML text comes back as strings and repeated person elements as a list, unlike the JSON
        // files, whose numbers stay numbers.
        assertEquals(JSON.readTree("[{\"person\":[{\"id\":\"1\",\"name\":\"alice\"},{\"id\":\"2\",\"name\":\"bob\"}]}]"), rows("workshop", "staff", "1.0"));
    }

    @Test
    void storedFileDownloadsByteForByteAndOneNoParserServesEndsInTheExecuteError() throws Exception {
        String content = "code;label\r\nA;first\r\n";
        upload("codes.txt", content, "codes");
        // The file source gives the stored file's id and is what gets run again below.
        JsonNode source = fileSourceOf("codes.txt");
        HttpResponse<byte[]> download = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(OrsonSystem.url(
                "/core/1.0/fileStreamDownload/" + source.get("fileId").asText()))).build(), HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(200, download.statusCode());
        // Byte-for-byte equality shows the CRLF line ends and semicolons are stored unchanged.
        assertArrayEquals(content.getBytes(StandardCharsets.UTF_8), download.body());

        // no parser serves .txt: running the file source again reports the error it ended in, and no block exists
        TaskError error = OrchestrationFacade.getInstance().execute(DataTransport.init("id", source.get("id").asText()), FileSource.class)
                .dispatch().getResult().getOutput().getError();
        assertEquals("GEN_EX", error.getCode());
        // No block named codes exists after the failed parse.
        assertEquals(0, json(send(admin, "GET", "/core/1.0/dataBlock?name=codes", null)).size());
    }

    @Test
    void rawBodyUploadPairAndAConsoleExtractorRunLandAsDataBlocks(@TempDir Path dir) throws Exception {
        // The PUT answer echoes the metadata, here the block name.
        JsonNode metadata = uploadPair("workshop", "plans.csv", "plan\ngold\nsilver\n", "plans");
        assertEquals("plans", metadata.get("dataBlockName").asText());
        assertEquals(JSON.readTree("[{\"plan\":\"gold\"},{\"plan\":\"silver\"}]"), rows("workshop", "plans", "1.0"));

        // the extractor reads the members of each plan of that block from a database and uploads them as a block
        String database = "jdbc:sqlite:" + dir.resolve("members.db");
        // Three members on gold, silver and bronze; only the first two plans are in the plans
        // block.
        try (Connection connection = DriverManager.getConnection(database); Statement statement = connection.createStatement()) {
            statement.execute("create table member (id integer, name text, plan text)");
            statement.execute("insert into member values (1, 'alice', 'gold'), (2, 'bob', 'silver'), (3, 'carol', 'bronze')");
        }
        // The built extractor is found under the orson.root system property, in
        // 003_extractor/target.
        Path extractor = Paths.get(System.getProperty("orson.root"), "003_extractor", "target");
        // The -covurl block supplies the plan values and -criteria names the column they are
        // matched on, so carol's bronze row stays out of planMembers. All output goes to the log
        // file.
        Process run = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                extractor.resolve("orson-data-extractor.jar") + File.pathSeparator + extractor.resolve("lib") + File.separator + "*",
                "com.elderia.orson.data.extractor.DataExtractor", "-connstr", database, "-user", "x", "-password", "x",
                "-covurl", OrsonSystem.url("/core/1.0/API/project/workshop/1.0/datablock/plans/1.0"), "-tables", "member",
                "-select", "member.id,member.name,member.plan", "-criteria", "plan", "-proj", "workshop", "-projver", "1.0",
                "-blockname", "planMembers", "-rowCount", "-1", "-tdouser", "admin", "-tdopass", "admin")
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("extractor.log").toFile()).start();
        // waitFor answers false if three minutes pass first, failing here rather than hanging.
        assertTrue(run.waitFor(3, TimeUnit.MINUTES));
        // The log is the message, so a failed run shows its own output.
        assertEquals(0, run.exitValue(), Files.readString(dir.resolve("extractor.log")));
        assertEquals(JSON.readTree("[{\"id\":\"1\",\"name\":\"alice\",\"plan\":\"gold\"},{\"id\":\"2\",\"name\":\"bob\",\"plan\":\"silver\"}]"),
                rows("workshop", "planMembers", "1.0"));
    }

    @Test
    void updatedBlockIsStoredAsANewVersionThatInheritsTheRowsOfTheOld() throws Exception {
        upload("grades.csv", "code,label\nA,top\nB,good\n", "grades");
        // Waits for the rows so that the block and its content both exist before they are read.
        rows("workshop", "grades", "1.0");
        ObjectNode block = (ObjectNode) block("grades");
        // Id of the first data content under the block, whose rows the new version will take.
        String content = json(send(admin, "GET", "/core/1.0/dataContent?parent.id=" + block.get("id").asText(), null)).get(0).get("id").asText();

        ((ObjectNode) block.get("attributes")).remove("label");
        JsonNode updated = json(send(admin, "PUT", "/core/1.0/dataBlock", block.toString()));
        // A new id and version 1.1 show that block 1.0 is kept, not overwritten.
        assertNotEquals(block.get("id"), updated.get("id"));
        assertEquals("1.1", updated.get("version").asText());

        // Runs the new block over the old block's content, so its rows are stored under 1.1.
        JsonNode process = json(send(admin, "POST", "/core/1.0/processInfo", "{\"entity\":\"DataBlock\",\"id\":\"" + updated.get("id").asText()
                + "\",\"dataContentId\":[\"" + content + "\"],\"forceBlocking\":true}"));
        // The answer lists the runs, the first being the DataBlock run.
        assertEquals("DataBlock", process.get(0).get("name").asText());
        // The new version keeps only the code column, while 1.0 still holds both.
        assertEquals(JSON.readTree("[{\"code\":\"A\"},{\"code\":\"B\"}]"), rows("workshop", "grades", "1.1"));
        assertEquals(JSON.readTree("[{\"code\":\"A\",\"label\":\"top\"},{\"code\":\"B\",\"label\":\"good\"}]"), rows("workshop", "grades", "1.0"));
    }

    @Test
    void attachedMetadataRetypesTheBlockAndAScenarioIsBuiltForTheBlocks() throws Exception {
        // The block is named prices_metadata, while the attached table is named prices, which
        // later names the SQL source, step and action.
        upload("prices.csv", "item,price\npen,1.5\nbook,12.25\n", "prices_metadata");
        rows("workshop", "prices_metadata", "1.0");
        String id = block("prices_metadata").get("id").asText();

        // The column PRICE in capitals is matched to the attribute price. A BigDecimal of
        // precision 6 and scale 2 makes it a NUMBER with pattern ###0.0#.
        JsonNode block = json(send(admin, "POST", "/core/1.0/dataBlock/metadata", "{\"dataBlockId\":\"" + id + "\",\"tableData\":{\"name\":\"prices\","
                + "\"columns\":[{\"name\":\"PRICE\",\"className\":\"java.math.BigDecimal\",\"precision\":6,\"scale\":2}]}}"));
        assertEquals("prices", block.at("/sqlSource/name").asText());
        assertEquals("NUMBER", block.at("/attributes/price/format/dataType").asText());
        assertEquals("###0.0#", block.at("/attributes/price/format/pattern").asText());
        // the rows are stored again under the new format
        long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(60);
        // The rows are stored again after the answer, so this polls up to 60 seconds until the
        // first price is a JSON number; each rows call may itself poll.
        while (!rows("workshop", "prices_metadata", "1.0").get(0).get("price").isNumber() && System.currentTimeMillis() < deadline) {
            Thread.sleep(500);
        }
        assertEquals(JSON.readTree("[{\"item\":\"pen\",\"price\":1.5},{\"item\":\"book\",\"price\":12.25}]"), rows("workshop", "prices_metadata", "1.0"));

        // The scenario takes its name from the project, workshop_scenario, and one step with its
        // action from the table name prices.
        JsonNode scenario = json(send(admin, "POST", "/core/1.0/scenario/metadata", "[\"" + id + "\"]"));
        assertEquals("workshop_scenario", scenario.get("name").asText());
        assertEquals("prices_step", scenario.at("/sequence/0/name").asText());
        assertEquals("prices_action", scenario.at("/sequence/0/action/name").asText());
        // The action is also stored as an entity of its own, so a name query finds it.
        assertFalse(json(send(admin, "GET", "/core/1.0/action?name=prices_action", null)).isEmpty());
    }

    @Test
    void nodesGroupingDataBlocksAreCreatedListedUpdatedAndDeletedInTheProject() throws Exception {
        // A bare block to group, created in the selected project.
        String block = json(send(admin, "POST", "/core/1.0/dataBlock", "{\"name\":\"grouped\"}")).get("id").asText();
        json(send(admin, "POST", "/core/1.0/node", "{\"name\":\"empty\"}"));
        // Each grouped entity is referenced by its id, name and class name.
        ObjectNode node = (ObjectNode) json(send(admin, "POST", "/core/1.0/node", "{\"name\":\"blocks\",\"entities\":[{\"id\":\"" + block
                + "\",\"name\":\"grouped\",\"className\":\"com.elderia.orson.common.data.entities.DataBlock\"}]}"));

        JsonNode listed = json(send(admin, "GET", "/core/1.0/node", null));
        // Exactly two are listed, the empty node and the one holding the block, both under the
        // workshop project.
        assertEquals(2, listed.size());
        listed.forEach(each -> assertEquals(project, each.at("/parent/id").asText()));
        assertEquals(block, json(send(admin, "GET", "/core/1.0/node/" + node.get("id").asText(), null)).at("/entities/0/id").asText());

        node.put("description", "the grouped blocks");
        // The whole node is sent back with its new description.
        json(send(admin, "PUT", "/core/1.0/node", node.toString()));
        assertEquals("the grouped blocks", json(send(admin, "GET", "/core/1.0/node?name=blocks", null)).get(0).get("description").asText());
        json(send(admin, "DELETE", "/core/1.0/node/" + node.get("id").asText(), null));
        listed = json(send(admin, "GET", "/core/1.0/node", null));
        // After the delete only the empty node is left.
        assertEquals(1, listed.size());
        assertEquals("empty", listed.get(0).get("name").asText());
    }
}
