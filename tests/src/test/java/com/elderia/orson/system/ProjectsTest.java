/*
 * System tests of projects through the gateway's REST API. Clients sign in with OrsonSystem.login
 * and send requests through UsersAndLoginTest.send. Scenario and action lists answer only for the
 * project selected into the session, so the helpers select before reading. The selection then
 * stays on that client for the calls that follow. structure flattens a project's scenarios, steps
 * and actions into one string, so whole trees compare in a single assertion. All tests share one
 * running system and database, so each uses its own project names.
 */
package com.elderia.orson.system;

import static com.elderia.orson.system.UsersAndLoginTest.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * Projects of the projectcontext bundle through the gateway: per-user access, the project selected
 * into the session scoping its scenarios and actions, clone, download and import.
 */
@ExtendWith(OrsonSystem.class)
class ProjectsTest {

    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * Class name put into a step's action reference and into the multiLink, alongside the id.
     */
    private static final String ACTION = "com.elderia.orson.common.data.entities.Action";

    /**
     * Asserts 200 first, with the body as the failure message, so the server's error shows when a
     * call is refused.
     */
    private static JsonNode json(HttpResponse<String> response) throws Exception {
        assertEquals(200, response.statusCode(), response.body());
        return JSON.readTree(response.body());
    }

    /**
     * Keeps the response order, which the list assertions depend on.
     */
    private static List<String> names(JsonNode entities) {
        List<String> names = new ArrayList<>();
        entities.forEach(entity -> names.add(entity.get("name").asText()));
        return names;
    }

    private static String create(HttpClient http, String gate, String body) throws Exception {
        // Posts to /core/1.0/<gate> and returns the created entity's id.
        return json(send(http, "POST", "/core/1.0/" + gate, body)).get("id").asText();
    }

    private static void select(HttpClient http, String projectId) throws Exception {
        // A POST with no body selects the project into this client's session.
        json(send(http, "POST", "/core/1.0/session/Project/" + projectId, null));
    }

    /** A project holding an action and a scenario whose one step runs it; the project stays selected. */
    private static String projectWithScenario(HttpClient http, String name) throws Exception {
        String project = create(http, "project", "{\"name\":\"" + name + "\"}");
        // Selected first so the action and the scenario are created inside the new project.
        select(http, project);
        String action = create(http, "action", "{\"name\":\"load\",\"type\":\"insert\"}");
        create(http, "scenario", "{\"name\":\"main\",\"sequence\":[{\"name\":\"first\",\"action\":{\"id\":\"" + action
                + "\",\"name\":\"load\",\"className\":\"" + ACTION + "\"}}]}");
        return project;
    }

    /** The project's scenarios as "scenario: step->action" and its actions' names, read with the project selected. */
    private static String structure(HttpClient http, String projectId) throws Exception {
        // For example, scenario main with step first running action load gives "main: first->load
        // [load]". A project with neither gives " []".
        select(http, projectId);
        StringBuilder text = new StringBuilder();
        for (JsonNode scenario : json(send(http, "GET", "/core/1.0/scenario", null))) {
            text.append(scenario.get("name").asText()).append(":");
            scenario.get("sequence").forEach(step -> text.append(" ").append(step.get("name").asText()).append("->").append(step.at("/action/name").asText()));
        }
        return text.append(" ").append(names(json(send(http, "GET", "/core/1.0/action", null)))).toString();
    }

    private static String projectId(HttpClient http, String name) throws Exception {
        JsonNode found = json(send(http, "GET", "/core/1.0/project/single?name=" + name, null));
        // Returns null unless exactly one project has that name.
        return found.size() == 1 ? found.get(0).get("id").asText() : null;
    }

    /**
     * The multipart body is built by hand: one uploadedFile part with the raw bytes, and a
     * boundary from nanoTime. The response is returned without the status check, so callers can
     * assert on refusals.
     */
    private static HttpResponse<String> importProject(HttpClient http, byte[] file, String prefix) throws Exception {
        String boundary = "orson-" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"uploadedFile\"; filename=\"" + prefix
                + "upload.prj\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(file);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return http.send(HttpRequest.newBuilder(URI.create(OrsonSystem.url("/core/1.0/project/import?prefix=" + prefix)))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void eachUserSeesOnlyTheProjectsTheyHaveRightsTo() throws Exception {
        HttpClient admin = OrsonSystem.login("admin", "admin");
        // Creates a second user with the USER role to compare against the administrator.
        json(send(admin, "POST", "/core/1.0/user", "{\"name\":\"pat\",\"username\":\"pat\",\"password\":\"p4t-secret\",\"email\":\"pat@orson.test\",\"role\":\"USER\"}"));
        HttpClient pat = OrsonSystem.login("pat", "p4t-secret");
        create(admin, "project", "{\"name\":\"rights_admin\"}");
        String patProject = create(pat, "project", "{\"name\":\"rights_pat\"}");

        // contains rather than equals, because the admin also sees other tests' projects.
        assertTrue(names(json(send(admin, "GET", "/core/1.0/project", null))).contains("rights_admin"));
        assertEquals(List.of("rights_pat"), names(json(send(pat, "GET", "/core/1.0/project", null))));
        assertEquals(List.of("rights_pat"), names(json(send(pat, "GET", "/core/1.0/project/like?like=rights", null))));
        assertEquals(List.of("rights_pat"), names(json(send(pat, "GET", "/core/1.0/project/like?like=RIGHTS", null))), "the search ignores case");
        // a page of one, counted over pat's projects only, of the list and of a search
        create(pat, "project", "{\"name\":\"rights_pat_2\"}");
        // Both the list and the search expect rights_pat_2 alone, with a count of 2 covering that
        // user's two projects and not the admin's.
        for (String path : List.of("/core/1.0/project", "/core/1.0/project/like?like=rights")) {
            HttpResponse<String> page = pat.send(HttpRequest.newBuilder(URI.create(OrsonSystem.url(path)))
                    .header("X-Record-Size", "1").header("X-Record-Page", "1").build(), HttpResponse.BodyHandlers.ofString());
            assertEquals(List.of("rights_pat_2"), names(json(page)), path);
            assertEquals("2", page.headers().firstValue("X-Record-Count").orElse(""), path);
        }

        // The whole entity is read, changed and PUT back.
        JsonNode project = json(send(pat, "GET", "/core/1.0/project/" + patProject, null));
        ((ObjectNode) project).put("description", "pat's own");
        json(send(pat, "PUT", "/core/1.0/project", project.toString()));
        assertEquals("pat's own", json(send(pat, "GET", "/core/1.0/project/" + patProject, null)).get("description").asText());

        // The body is checked rather than the status: a USER's delete is refused with this
        // message, and the project goes only when the admin deletes it.
        assertTrue(send(pat, "DELETE", "/core/1.0/project/" + patProject, null).body().contains("Administrator account required"));
        json(send(admin, "DELETE", "/core/1.0/project/" + patProject, null));
        assertEquals(List.of("rights_pat_2"), names(json(send(pat, "GET", "/core/1.0/project", null))));
    }

    @Test
    void selectedProjectScopesTheSessionAndItsCloneHoldsRenamedCopies() throws Exception {
        HttpClient admin = OrsonSystem.login("admin", "admin");
        String source = projectWithScenario(admin, "tree");
        String other = create(admin, "project", "{\"name\":\"tree_other\"}");
        assertEquals("main: first->load [load]", structure(admin, source));
        // This leaves tree_other selected, which the session check below relies on.
        assertEquals(" []", structure(admin, other));

        // Setting an attribute answers with the whole session, showing both the attribute and the
        // current selection.
        JsonNode session = json(send(admin, "PUT", "/core/1.0/session/attribute/pinMenu/1", null));
        assertEquals("1", session.at("/attributes/pinMenu").asText());
        assertEquals(other, session.at("/selectedEntities/Project/id").asText());
        json(send(admin, "DELETE", "/core/1.0/session/Project/" + other, null));
        assertTrue(json(send(admin, "GET", "/core/1.0/session", null)).get("selectedEntities").isEmpty());

        // The cp_ prefix is applied to the project, its scenario, the steps and the actions.
        assertEquals(200, send(admin, "POST", "/core/1.0/project/clone", "{\"id\":\"" + source + "\",\"prefix\":\"cp_\"}").statusCode());
        String copy = projectId(admin, "cp_tree");
        // structure leaves the copy selected, so the next two lists come from the copy.
        assertEquals("cp_main: cp_first->cp_load [cp_load]", structure(admin, copy));
        // The copied step must point at the copied action's id, not at the source's.
        assertEquals(json(send(admin, "GET", "/core/1.0/action", null)).get(0).get("id").asText(),
                json(send(admin, "GET", "/core/1.0/scenario", null)).get(0).at("/sequence/0/action/id").asText(), "the copy's step runs the copied action");
        assertEquals("main: first->load [load]", structure(admin, source));
        // A second clone with the same prefix is refused with a message naming the existing
        // project.
        JsonNode again = JSON.readTree(send(admin, "POST", "/core/1.0/project/clone", "{\"id\":\"" + source + "\",\"prefix\":\"cp_\"}").body());
        assertEquals("Project cp_tree already exists.", again.get("message").asText());
    }

    @Test
    void aProjectWhoseTreeEndsInContentRowsClonesWithThem() throws Exception {
        HttpClient admin = OrsonSystem.login("admin", "admin");
        String source = create(admin, "project", "{\"name\":\"tail_rows\"}");
        DataWorkshopTest.uploadPair("tail_rows", "tail.csv", "id,name\n1,alice\n2,bob\n", "tail");
        // The rows are read before the clone so the copy can be compared against them.
        JsonNode rows = DataWorkshopTest.rows("tail_rows", "tail", "1.0");
        // without its file source, the block's rows are the last entities of the project's tree
        select(admin, source);
        // Deletes the project's first file source, leaving the block's content rows at the end of
        // the tree.
        json(send(admin, "DELETE", "/core/1.0/fileSource/" + json(send(admin, "GET", "/core/1.0/fileSource", null)).get(0).get("id").asText(), null));

        // the clone answers once it is done; a clone that never ends fails here instead of hanging the run
        HttpRequest clone = HttpRequest.newBuilder(URI.create(OrsonSystem.url("/core/1.0/project/clone"))).timeout(Duration.ofMinutes(1))
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"id\":\"" + source + "\",\"prefix\":\"cp_\"}")).build();
        assertEquals(200, admin.send(clone, HttpResponse.BodyHandlers.ofString()).statusCode());
        // The copy's block carries the prefixed name and version 1.0 and must hold the same rows.
        assertEquals(rows, DataWorkshopTest.rows("cp_tail_rows", "cp_tail", "1.0"));
    }

    @Test
    void downloadedProjectImportsAsANewProjectAndANonProjectFileLeavesNothing() throws Exception {
        HttpClient admin = OrsonSystem.login("admin", "admin");
        String source = projectWithScenario(admin, "crate");
        HttpResponse<byte[]> download = admin.send(HttpRequest.newBuilder(URI.create(OrsonSystem.url("/core/1.0/project/download/" + source))).build(),
                HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(200, download.statusCode());
        // The attachment is named after the project with .prj appended.
        assertEquals("attachment; filename=\"crate.prj\"", download.headers().firstValue("Content-disposition").orElse(""));

        // A successful import answers with an empty JSON object.
        assertEquals("{}", json(importProject(admin, download.body(), "im_")).toString());
        assertEquals("im_main: im_first->im_load [im_load]", structure(admin, projectId(admin, "im_crate")));

        // Counted before the refused imports, to show below that neither one left a project.
        int projects = json(send(admin, "GET", "/core/1.0/project", null)).size();
        HttpResponse<String> refused = importProject(admin, "not a project".getBytes(StandardCharsets.UTF_8), "bad_");
        assertEquals(500, refused.statusCode(), refused.body());
        // an archive holding an object that is no part of a project tree is refused before that object is read
        ByteArrayOutputStream other = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(other))) {
            out.writeObject(new SimpleDateFormat("yyyy"));
        }
        // The server's deserialization filter rejects the object, and the import reports the
        // filter status.
        assertEquals("filter status: REJECTED", JSON.readTree(importProject(admin, other.toByteArray(), "other_").body()).get("message").asText());
        assertEquals(projects, json(send(admin, "GET", "/core/1.0/project", null)).size());
    }

    @Test
    void scenarioStepsAndActionsOfAProject() throws Exception {
        HttpClient admin = OrsonSystem.login("admin", "admin");
        projectWithScenario(admin, "steps");
        // projectWithScenario left "steps" selected, so index 0 is that project's only scenario
        // and action.
        JsonNode scenario = json(send(admin, "GET", "/core/1.0/scenario", null)).get(0);
        JsonNode action = json(send(admin, "GET", "/core/1.0/action", null)).get(0);

        // an action changed without a data block leaves the scenario's steps as they were
        ((ObjectNode) action).put("description", "loads the members");
        assertEquals("loads the members", json(send(admin, "PUT", "/core/1.0/action", action.toString())).get("description").asText());
        // The step's dataBlock stays null after the action update.
        assertTrue(json(send(admin, "GET", "/core/1.0/scenario", null)).get(0).at("/sequence/0/dataBlock").isNull());

        // the actions linked to the scenario
        create(admin, "multiLink", "{\"name\":\"main_load\",\"linkedEntities\":{\"Scenario\":{\"id\":\"" + scenario.get("id").asText()
                + "\",\"className\":\"com.elderia.orson.common.data.entities.Scenario\"},\"Action\":{\"id\":\"" + action.get("id").asText()
                + "\",\"className\":\"" + ACTION + "\"}}}");
        // scenarioAction lists the actions linked to the scenario through the multiLink just
        // created.
        assertEquals(List.of("load"), names(json(send(admin, "GET", "/core/1.0/scenarioAction?scenarioId=" + scenario.get("id").asText(), null))));

        // a second step makes a new scenario; the one before stays
        ((ArrayNode) scenario.get("sequence")).addObject().put("name", "second");
        // The PUT answers with a new scenario with a different id and two steps. The project then
        // lists both scenarios.
        JsonNode updated = json(send(admin, "PUT", "/core/1.0/scenario", scenario.toString()));
        assertNotEquals(scenario.get("id"), updated.get("id"));
        assertEquals(2, updated.get("sequence").size());
        assertEquals(2, json(send(admin, "GET", "/core/1.0/scenario", null)).size());
    }
}
