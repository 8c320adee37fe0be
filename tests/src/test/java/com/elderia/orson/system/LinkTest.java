/*
 * Exercises the link bundle and the event routes through the gateway with one admin session that
 * has a project selected. Replies are checked over HTTP and, where needed, stored links and
 * contents are checked through TaskOperations against the engine. signInWithAProjectSelected runs
 * once before all tests and sets the shared client and project id that call and the process info
 * test rely on. call asserts a 200 and parses JSON, while names and ips gather fields into sorted
 * sets so assertions do not depend on reply order.
 */
package com.elderia.orson.system;

import static com.elderia.orson.system.UsersAndLoginTest.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elderia.orson.common.data.dto.Attribute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.Schema;
import com.elderia.orson.common.data.dto.StringFormat;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.entities.Name;
import com.elderia.orson.common.data.entities.NameLink;
import com.elderia.orson.common.data.entities.ProcessInfo;
import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.data.entities.events.CalculateCoverageEvent;
import com.elderia.orson.common.data.entities.events.DataAssemblyEvent;
import com.elderia.orson.common.data.entities.events.DataBlockContentRetrieveEvent;
import com.elderia.orson.common.data.entities.events.Event;
import com.elderia.orson.common.data.entities.events.FilterRuleChangeEvent;
import com.elderia.orson.common.data.entities.events.SessionEvent;
import com.elderia.orson.common.data.enums.RunningState;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BiFunction;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.selnotia.baseutils.dto.DynaMap;

/**
 * The link bundle through the gateway: tags on scenarios, a multi-link of a scenario and an
 * action, the shared names of data blocks, process info of a data block's inheritance run; and the
 * event routes of the events bundle.
 */
@ExtendWith(OrsonSystem.class)
class LinkTest {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final TaskOperations ops = new TaskOperations();
    /**
     * Set once before all tests and shared by them; its session holds the selected project.
     */
    private static HttpClient admin;
    /**
     * Id of the project links, which the process info test loads as the owner of its block.
     */
    private static String project;

    @BeforeAll
    static void signInWithAProjectSelected() throws Exception {
        admin = OrsonSystem.login("admin", "admin");
        project = id(call("POST", "/core/1.0/project", "{\"name\":\"links\"}"));
        // Posting the project id to the session route selects it for this client's later calls.
        call("POST", "/core/1.0/session/Project/" + project, null);
    }

    private static JsonNode call(String method, String path, String body) throws Exception {
        HttpResponse<String> response = send(admin, method, path, body);
        assertEquals(200, response.statusCode(), method + " " + path + ": " + response.body());
        return JSON.readTree(response.body());
    }

    private static String id(JsonNode entity) {
        return entity.get("id").asText();
    }

    /**
     * A sorted set, so the order of the reply and any repeated names do not affect the comparison.
     */
    private static TreeSet<String> names(JsonNode entities) {
        TreeSet<String> names = new TreeSet<>();
        entities.forEach(entity -> names.add(entity.get("name").asText()));
        return names;
    }

    @Test
    void tagsLinkScenariosAndAreReadBackBothWaysUntilUnlinked() throws Exception {
        String first = id(call("POST", "/core/1.0/scenario", "{\"name\":\"first\"}"));
        String second = id(call("POST", "/core/1.0/scenario", "{\"name\":\"second\"}"));
        // Names repeat as query parameters; red goes on both scenarios, blue only on the first and
        // green only on the second.
        call("POST", "/core/1.0/scenario/tagLink?id=" + first + "&name=red&name=blue", null);
        call("POST", "/core/1.0/scenario/tagLink?id=" + second + "&name=red&name=green", null);

        // the entity's tags, and the entities of a tag
        assertEquals(new TreeSet<>(List.of("blue", "red")), names(call("GET", "/core/1.0/scenario/tag?id=" + first, null)));
        assertEquals(new TreeSet<>(List.of("first", "second")), names(call("GET", "/core/1.0/scenario/tagged?name=red", null)));
        // Asking for one entity and one tag returns a single link whose scenario is filled in with
        // its name.
        JsonNode link = call("GET", "/core/1.0/scenario/tagLink?id=" + second + "&name=red", null);
        assertEquals(1, link.size(), link.toString());
        assertEquals("second", link.get(0).at("/linkedEntities/Scenario/name").asText());

        // Unlinking red from the first scenario leaves red on the second and leaves blue on the
        // first.
        call("DELETE", "/core/1.0/scenario/tagLink?id=" + first + "&name=red", null);
        assertEquals(new TreeSet<>(List.of("second")), names(call("GET", "/core/1.0/scenario/tagged?name=red", null)));
        assertEquals(new TreeSet<>(List.of("blue")), names(call("GET", "/core/1.0/scenario/tag?id=" + first, null)));
    }

    @Test
    void multiLinkIsReadBackWithItsEntitiesCurrentReferences() throws Exception {
        String scenario = id(call("POST", "/core/1.0/scenario", "{\"name\":\"linked\"}"));
        JsonNode action = call("POST", "/core/1.0/action", "{\"name\":\"load\",\"type\":\"insert\"}");
        // the link names its entities by class and id only
        JsonNode created = call("POST", "/core/1.0/multiLink", "{\"linkedEntities\":{"
                + "\"Scenario\":{\"className\":\"com.elderia.orson.common.data.entities.Scenario\",\"id\":\"" + scenario + "\"},"
                + "\"Action\":{\"className\":\"com.elderia.orson.common.data.entities.Action\",\"id\":\"" + id(action) + "\"}}}");
        // The reply already fills in the scenario's name from its id.
        assertEquals("linked", created.at("/linkedEntities/Scenario/name").asText(), created.toString());

        ((ObjectNode) action).put("name", "reload");
        // The action is renamed after the link exists.
        call("PUT", "/core/1.0/action", action.toString());
        JsonNode link = call("GET", "/core/1.0/multiLink/" + id(created), null);
        // The link read afterwards shows the new name of the action.
        assertEquals("reload", link.at("/linkedEntities/Action/name").asText(), link.toString());
        assertEquals("linked", link.at("/linkedEntities/Scenario/name").asText());
    }

    @Test
    void dataBlocksOfOneNameShareItAndTheirNameLinksGoWithThem() throws Exception {
        // Two blocks share one name at different versions, the second at version 2.0.
        String first = id(call("POST", "/core/1.0/dataBlock", "{\"name\":\"members\"}"));
        String second = id(call("POST", "/core/1.0/dataBlock", "{\"name\":\"members\",\"version\":\"2.0\"}"));
        NameLink<?> firstLink = nameLink(first);
        // The name links of both blocks point at the same Name, and only one Name called members
        // is stored.
        assertEquals(firstLink.getEntity("Name").getId(), nameLink(second).getEntity("Name").getId());
        assertEquals(1, ops.retrieveCriteria(DataTransport.init("name", "members"), Name.class).size());

        // Deleting the first block removes its name link, while the second block keeps its own.
        call("DELETE", "/core/1.0/dataBlock/" + first, null);
        assertTrue(ops.retrieveCriteria(DataTransport.init("linkedEntities.DataBlock.id", first), NameLink.class).isEmpty());
        assertEquals(second, nameLink(second).getEntity("DataBlock").getId());
    }

    /**
     * Asserts that the block has exactly one name link and returns it.
     */
    private static NameLink<?> nameLink(String dataBlock) throws Exception {
        EntityList<NameLink> links = ops.retrieveCriteria(DataTransport.init("linkedEntities.DataBlock.id", dataBlock), NameLink.class);
        assertEquals(1, links.size(), "name links of " + dataBlock);
        return links.get();
    }

    @Test
    void processInfoFollowsTheDataBlockRunToItsEndAndARunningOneRefusesAStart() throws Exception {
        // Builds through the engine a block plans with one attribute, and a source content with
        // two rows, GOLD and BASIC.
        Project owner = ops.retrieveId(IdList.put(project), Project.class).get();
        Schema schema = new Schema();
        schema.put(new Attribute<>("plan", new StringFormat()));
        DataBlock block = new DataBlock(owner);
        block.setName("plans");
        block.setAttributes(schema);
        block = ops.create(EntityList.put(block), DataBlock.class).get();
        DataContent source = ops.create(EntityList.put(new DataContent(block)), DataContent.class).get();
        ops.create(EntityList.put(new ContentRow(source, new DynaMap("plan", "GOLD")), new ContentRow(source, new DynaMap("plan", "BASIC"))),
                ContentRow.class);

        // The start reply is an array whose first entry is the run's ProcessInfo; it is polled
        // every 300 ms for up to 60 seconds while it is running.
        JsonNode started = call("POST", "/core/1.0/processInfo",
                "{\"entity\":\"DataBlock\",\"id\":\"" + block.getId() + "\",\"dataContentId\":[\"" + source.getId() + "\"]}").get(0);
        long deadline = System.currentTimeMillis() + 60000;
        JsonNode info = started;
        while (RunningState.valueOf(info.get("processState").asText()).isRunning() && System.currentTimeMillis() < deadline) {
            Thread.sleep(300);
            info = call("GET", "/core/1.0/processInfo/" + id(started), null).get(0);
        }
        assertEquals("COMPLETED", info.get("processState").asText(), info.toString());
        // the run copied the source content's rows into a new content of the block
        assertEquals(2, ops.retrieveCriteria(DataTransport.init("parent.id", block.getId()), DataContent.class).size());

        // a start while a run of the same block is recorded as running is refused
        ProcessInfo running = new ProcessInfo("DataBlock");
        // The context id and entity class name are set to match the start request below, and the
        // state is set to IN_PROGRESS.
        running.getContext().put("id", "block-in-progress");
        running.setEntityClassName(DataBlock.class.getCanonicalName());
        running.setProcessState(RunningState.IN_PROGRESS);
        ops.create(EntityList.put(running), ProcessInfo.class);
        HttpResponse<String> refused = send(admin, "POST", "/core/1.0/processInfo", "{\"entity\":\"DataBlock\",\"id\":\"block-in-progress\"}");
        assertEquals(500, refused.statusCode(), refused.body());
        // The refusal is a 500 whose body is an array of errors, the first with code ALREADY_PROC.
        assertEquals("ALREADY_PROC", JSON.readTree(refused.body()).get(0).get("code").asText(), refused.body());
    }

    @Test
    void eventRoutesReturnTheUsersEventsBetweenTheDates() throws Exception {
        // One factory per event kind, in the same order as routes, so index i pairs each kind with
        // its route.
        List<BiFunction<String, String, Event>> kinds = List.of(
                (user, ip) -> new CalculateCoverageEvent(user, ip, "claims", "1.0", "members", "1.0"),
                (user, ip) -> new DataAssemblyEvent(user, ip, "claims", "1.0", "enrollment", "1.0"),
                (user, ip) -> new DataBlockContentRetrieveEvent(user, ip, "claims", "1.0", "members", "1.0"),
                (user, ip) -> new FilterRuleChangeEvent(user, ip, "claims", "1.0", "members", "1.0", FilterRuleChangeEvent.EventType.CREATE, "adults"),
                (user, ip) -> new SessionEvent(user, ip));
        String[] routes = {"calculateCoverage", "dataAssembly", "dataBlockContentRetrieve", "filterRule", "session"};
        for (int i = 0; i < routes.length; i++) {
            List<Event> events = new ArrayList<>();
            // the ip tells the events apart: before the default start date, inside and after the range, another user
            for (String[] seed : new String[][] {{"eve", "2022-06-15"}, {"eve", "2024-03-10"}, {"eve", "2025-09-01"}, {"zed", "2024-03-10"}}) {
                Event event = kinds.get(i).apply(seed[0], seed[0] + "@" + seed[1]);
                // Each event is dated at noon, system time zone, on its seed day.
                Date date = Date.from(LocalDateTime.parse(seed[1] + "T12:00").atZone(ZoneId.systemDefault()).toInstant());
                event.setDate(date);
                // Session events also get an end one hour later, 3600000 ms after the start.
                if (event instanceof SessionEvent) {
                    ((SessionEvent) event).setEndDate(new Date(date.getTime() + 3600000));
                }
                events.add(event);
            }
            // All four events of a kind are created in one call, typed by the class of the first
            // event.
            ops.create(events, (Class<Event>) events.get(0).getClass());

            String route = "/core/1.0/events/" + routes[i] + "?user=eve";
            // Without dates, the route returns eve's 2024 and 2025 events but neither the 2022 one
            // nor the other user's.
            assertEquals(new TreeSet<>(List.of("eve@2024-03-10", "eve@2025-09-01")), ips(call("GET", route, null)), route);
            // An explicit window over 2024 keeps only the March 2024 event.
            assertEquals(new TreeSet<>(List.of("eve@2024-03-10")), ips(call("GET", route + "&startdate=2024-01-01&enddate=2024-12-31", null)), route);
        }
    }

    private static TreeSet<String> ips(JsonNode events) {
        TreeSet<String> ips = new TreeSet<>();
        events.forEach(event -> ips.add(event.get("ip").asText()));
        return ips;
    }
}
