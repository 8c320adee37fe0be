/*
 * Runs workflows of shell commands and REST calls through the gateway with an admin session kept
 * in the static client. A local HttpServer on a loopback port stands in for the remote endpoints.
 * For each request it records two entries in the shared received list, a line of method, path and
 * one header, then the body. Workflows are stored through TaskOperations, run with POST to their
 * execute route, and their logs read back from executionLog. The TDX test builds a SQLite database
 * in a temporary directory and posts a profile naming it as multipart. Tests that check received
 * clear it first, so they rely on running one at a time.
 */
package com.elderia.orson.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elderia.orson.common.data.entities.Workflow;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.selnotia.baseutils.util.ClassLoadUtil;

/**
 * Workflows of shell commands and REST calls, their logs, and TDX profile runs through the
 * extractor jar, all sent to the gateway. A local server plays the remote REST API and, for the
 * TDX run, the coverage matrix and the upload.
 */
@ExtendWith(OrsonSystem.class)
class WorkflowTest {

    /**
     * Activity types are picked by implementation class name, inserted as strings into the
     * activity JSON.
     */
    private static final String SHELL = "com.elderia.orson.common.data.dto.workflow.ShellCommandActivity";
    private static final String REST = "com.elderia.orson.common.data.dto.workflow.RestAPICallActivity";
    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * Shared between the server thread and the tests; cleared by each test that checks it.
     */
    private static final List<String> received = new ArrayList<>();
    private static HttpServer server;
    private static HttpClient http;
    private static String local;

    @BeforeAll
    static void startRemote() throws Exception {
        http = OrsonSystem.login("admin", "admin");
        // Port 0 picks a free port; a backlog of 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", WorkflowTest::answer);
        server.start();
        // Base URL written into activity fields and the profile so the runs call back into this
        // server.
        local = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stopRemote() {
        // A delay of 0 closes the server without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Records X-Who for /call and Authorization otherwise, then answers by path in order: /call,
     * paths ending in /coverage, paths ending in /upload, then paths containing /upload/, anything
     * else 404; e.g. /core/1.0/API/upload gets the fileId, /core/1.0/API/project/P/1/upload/f1
     * gets {}.
     */
    private static synchronized void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        received.add(ex.getRequestMethod() + " " + path + " " + ex.getRequestHeaders().getFirst(path.equals("/call") ? "X-Who" : "Authorization"));
        received.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String reply = path.equals("/call") ? "{\"answer\":\"42\"}"
                : path.endsWith("/coverage") ? "[{\"city\":\"Oslo\"}]"
                : path.endsWith("/upload") ? "{\"fileId\":\"f1\"}" : path.contains("/upload/") ? "{}" : null;
        byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        // A length of -1 tells HttpServer no body follows; writing the empty array then sends
        // nothing.
        ex.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static HttpResponse<String> send(String method, String path, String body) throws Exception {
        // Every path is relative to /core/1.0/, and GET calls pass an empty string as body.
        return http.send(HttpRequest.newBuilder(URI.create(OrsonSystem.url("/core/1.0/" + path)))
                .method(method, HttpRequest.BodyPublishers.ofString(body)).header("Content-Type", "application/json").build(),
                HttpResponse.BodyHandlers.ofString());
    }

    /**
     * fields is raw JSON and goes in unquoted.
     */
    private static String activity(String name, String cls, String fields) {
        return "{\"name\":\"" + name + "\",\"implementationClass\":\"" + cls + "\",\"fields\":" + fields + "}";
    }

    /** Stored over the hub: the gateway's create route takes the project of a signed-in session. */
    private static String create(String name, String... activities) throws Exception {
        // Parses the JSON into a Workflow and stores it as a one-element list; the first returned
        // entity carries the new id.
        Workflow workflow = ClassLoadUtil.bindString("{\"name\":\"" + name + "\",\"activities\":[" + String.join(",", activities) + "]}", Workflow.class);
        return new TaskOperations().create(EntityList.put(workflow), Workflow.class).get(0).getId();
    }

    /** The workflow's log as "SEVERITY message" lines. */
    private static List<String> log(String id) throws Exception {
        HttpResponse<String> wf = send("GET", "workflow/" + id, "");
        assertEquals(200, wf.statusCode(), wf.body());
        // Each executionLog record becomes its severity, a space and its message.
        return StreamSupport.stream(JSON.readTree(wf.body()).get("executionLog").spliterator(), false)
                .map(r -> r.get("severity").asText() + " " + r.get("message").asText()).collect(Collectors.toList());
    }

    @Test
    void activitiesRunInOrderOnTheParametersAndEarlierResultsAndLogTheirOutput() throws Exception {
        // Trace with name "world": greet echoes {"who":"world"}, call posts that output with X-Who
        // set to world, the server answers {"answer":"42"}, and show echoes "the answer 42".
        String id = create("greeting",
                activity("greet", SHELL, "{\"executable\":\"echo\",\"args\":\"{\\\"who\\\":\\\"wf_params[name]\\\"}\"}"),
                activity("call", REST, "{\"method\":\"post\",\"url\":\"" + local + "/call\",\"headers\":{\"X-Who\":\"extract(act_res[greet], $.who)\"},\"body\":\"act_res[greet]\"}"),
                activity("show", SHELL, "{\"executable\":\"echo\",\"args\":\"'the answer' extract(act_res[call], $.answer)\"}"));
        // Earlier tests may have left entries; clearing here lets the exact list check below see
        // only this run.
        received.clear();

        HttpResponse<String> run = send("POST", "workflow/" + id + "/execute", "{\"name\":\"world\"}");

        assertEquals(200, run.statusCode(), run.body());
        // Exactly two entries show the run made one request, with header and body filled from
        // greet's output.
        assertEquals(List.of("POST /call world", "{\"who\":\"world\"}"), received);
        List<String> log = log(id);
        // Only lines carrying the outputs are compared; any other log lines are checked below to
        // be INFO as well.
        assertEquals(List.of("INFO {\"who\":\"world\"}", "INFO the answer 42"),
                log.stream().filter(l -> l.contains("world") || l.contains("answer")).collect(Collectors.toList()), log.toString());
        assertTrue(log.stream().allMatch(l -> l.startsWith("INFO ")), log.toString());
    }

    @Test
    void failingCommandOrErrorAnswerIsLoggedAsErrorAndStopsTheWorkflowAndLogsCanBeCleared() throws Exception {
        String never = activity("never", SHELL, "{\"executable\":\"echo\",\"args\":\"never\"}");
        // The command writes oops to stderr and exits with 3; the following activity is never
        // expected to run.
        String command = create("failing", activity("fail", SHELL, "{\"executable\":\"sh\",\"args\":\"-c 'echo oops >&2; exit 3'\"}"), never);
        // /missing falls through every path case in answer, so the call gets a 404.
        String call = create("missing", activity("lookup", REST, "{\"method\":\"GET\",\"url\":\"" + local + "/missing\"}"), never);

        HttpResponse<String> failed = send("POST", "workflow/" + command + "/execute", "");
        assertEquals(500, failed.statusCode());
        assertTrue(JSON.readTree(failed.body()).get("message").asText().startsWith("ERROR while executing workflow: "), failed.body());
        assertEquals(500, send("POST", "workflow/" + call + "/execute", "").statusCode());

        List<String> log = log(command);
        assertTrue(log.contains("ERROR oops"), log.toString());
        // The failure is the last log line and nothing from the following activity appears, so the
        // run stopped at the failing step.
        assertTrue(log.get(log.size() - 1).startsWith("ERROR Failed to execute shell command"), log.toString());
        assertTrue(log.stream().noneMatch(l -> l.contains("never")), log.toString());
        log = log(call);
        assertTrue(log.get(log.size() - 1).matches("ERROR Failed to execute request: .*404.*"), log.toString());

        // clearLogs answers with the workflow, its log already empty.
        HttpResponse<String> cleared = send("PUT", "workflow/" + command + "/clearLogs", "");
        assertEquals(200, cleared.statusCode(), cleared.body());
        assertEquals(0, JSON.readTree(cleared.body()).get("executionLog").size());
        assertEquals(List.of(), log(command));
    }

    @Test
    void tdxProfileRunExtractsFromTheDatabaseAndUploadsTheDataBlock(@TempDir Path dir) throws Exception {
        String db = "jdbc:sqlite:" + dir.resolve("people.db");
        try (Connection c = DriverManager.getConnection(db); Statement st = c.createStatement()) {
            st.execute("CREATE TABLE person (id INTEGER, name TEXT, city TEXT)");
            // Two of the three rows have city Oslo, the one city the coverage reply lists, so the
            // upload holds Ann and Dan.
            st.execute("INSERT INTO person VALUES (1,'Ann','Oslo'),(2,'Bob','Rome'),(3,'Dan','Oslo')");
        }
        String profile = "<orson-profile-root><connection-string>" + db + "</connection-string><coverage-url>" + local
                + "/core/1.0/API/coverage</coverage-url><row-count>-1</row-count><selected-tables><table>person</table></selected-tables>"
                + "<selected-attributes><attribute>person.name</attribute></selected-attributes><criteria><criteria-item>"
                + "<db-field>person.city</db-field><operator>=</operator><coverage-field>city</coverage-field></criteria-item></criteria>"
                + "<where-clause></where-clause><project-name>P</project-name><project-ver>1</project-ver>"
                + "<data-block-name>people</data-block-name></orson-profile-root>";
        received.clear();

        HttpResponse<String> run = tdx(profile);
        // A profile with no settings is expected to fail as a shell command.
        HttpResponse<String> failed = tdx("<orson-profile-root/>");

        assertEquals(200, run.statusCode(), run.body());
        assertTrue(run.body().contains("DataBlock people created"), run.body());
        String auth = "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8));
        // Entries 0 and 1 are the coverage request and its body, 2 to 4 are the upload POST, its
        // CSV body of header name and rows in CRLF lines, and the PUT naming fileId f1; both carry
        // basic auth built from the context part.
        assertEquals(List.of("POST /core/1.0/API/upload " + auth, "name\r\nAnn\r\nDan\r\n", "PUT /core/1.0/API/project/P/1/upload/f1 " + auth),
                received.subList(2, 5));
        assertEquals(500, failed.statusCode());
        assertTrue(failed.body().contains("Failed to execute shell command"), failed.body());
    }

    private static HttpResponse<String> tdx(String profile) throws Exception {
        String context = "{\"context\":{\"user\":\"admin\",\"password\":\"admin\"}}";
        // The multipart body uses boundary "b", with a context part and a profile.xml file part,
        // ended by --b--.
        String body = "--b\r\nContent-Disposition: form-data; name=\"context\"\r\n\r\n" + context
                + "\r\n--b\r\nContent-Disposition: form-data; name=\"profile\"; filename=\"profile.xml\"\r\n\r\n" + profile + "\r\n--b--\r\n";
        return http.send(HttpRequest.newBuilder(URI.create(OrsonSystem.url("/core/1.0/API/tdx/execute")))
                .POST(HttpRequest.BodyPublishers.ofString(body)).header("Content-Type", "multipart/form-data; boundary=b").build(),
                HttpResponse.BodyHandlers.ofString());
    }
}
