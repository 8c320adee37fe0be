/*
 * Drives the context-authenticated API under /core/1.0/API/ over plain HTTP, and checks some
 * results by reading the engine directly through TaskOperations. Helpers build a context body
 * (context, with, entity), send it (api), and expect either a 200 with JSON (ok) or a 500 with a
 * message (refusal). coverageSet and workSet seed the fixtures that most tests start from, and
 * awaitProcess polls the stored ProcessInfo until a generation run ends. Tests that store data
 * each use their own project names, so searches in one test do not see entities from another.
 */
package com.elderia.orson.system;

import static com.elderia.orson.system.UsersAndLoginTest.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elderia.orson.common.data.dto.Attribute;
import com.elderia.orson.common.data.dto.DataBlockReference;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.EntitySchemaReference;
import com.elderia.orson.common.data.dto.StringFormat;
import com.elderia.orson.common.data.entities.AssignmentRule;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.entities.DataView;
import com.elderia.orson.common.data.entities.ProcessInfo;
import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.data.entities.RuleCondition;
import com.elderia.orson.common.data.entities.RuleSet;
import com.elderia.orson.common.data.entities.Scenario;
import com.elderia.orson.common.data.entities.ScenarioStep;
import com.elderia.orson.common.data.entities.StepTarget;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.elderia.orson.common.transport.task.UpdateTask;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * The context-authenticated integration API (every call carries user, password and the project,
 * coverage or work set it works in), the navigation views, data items and the dummy routes.
 */
@ExtendWith(OrsonSystem.class)
class IntegrationApiTest {

    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * Talks to the engine without the gateway, both to seed entities and to inspect what the API
     * calls stored.
     */
    private final TaskOperations ops = new TaskOperations();
    /**
     * No login session is kept on this client; every call depends on the credentials placed in the
     * body.
     */
    private final HttpClient http = HttpClient.newHttpClient();

    /** A body {"context": {user, password, project {name, version 1.0}}}. */
    private static ObjectNode context(String user, String password, String project) {
        ObjectNode body = JSON.createObjectNode();
        ObjectNode context = body.putObject("context").put("user", user).put("password", password);
        // With a null project the context carries only credentials, which is what the
        // credential-refusal test sends.
        if (project != null) {
            context.putObject("project").put("name", project).put("version", "1.0");
        }
        return body;
    }

    /**
     * Adds a named part at version 1.0, such as coverage or workSet, to the context of a body made
     * by context(). It changes and returns that same body, so tests that reuse a context deepCopy
     * it before attaching an entity.
     */
    private static ObjectNode with(ObjectNode body, String part, String name) {
        ((ObjectNode) body.get("context")).putObject(part).put("name", name).put("version", "1.0");
        return body;
    }

    private HttpResponse<String> api(String method, String path, JsonNode body) throws Exception {
        // Every route here is given the JSON text of the body, DELETE included, through the send
        // helper of UsersAndLoginTest.
        return send(http, method, "/core/1.0/API/" + path, body.toString());
    }

    /**
     * Asserts a 200 and parses the reply, passing the body as the assertion message so a failed
     * call shows the server's error text.
     */
    private JsonNode ok(String method, String path, JsonNode body) throws Exception {
        HttpResponse<String> response = api(method, path, body);
        assertEquals(200, response.statusCode(), response.body());
        return JSON.readTree(response.body());
    }

    /**
     * The API reports refusals as HTTP 500 with a JSON message field, and this returns that text
     * for exact comparison.
     */
    private static String refusal(HttpResponse<String> response) throws Exception {
        assertEquals(500, response.statusCode(), response.body());
        return JSON.readTree(response.body()).get("message").asText();
    }

    /**
     * Keeps the order of the array, so comparing with List.of checks order as well as content.
     */
    private static List<String> names(JsonNode entities) {
        List<String> names = new ArrayList<>();
        entities.forEach(entity -> names.add(entity.get("name").asText()));
        return names;
    }

    /**
     * Sets or replaces the entity field on the body passed in, and returns that same body.
     */
    private static ObjectNode entity(ObjectNode body, String json) throws Exception {
        body.set("entity", JSON.readTree(json));
        return body;
    }

    private Project project(String name) throws Exception {
        // The project is created through the engine with currentUser admin in the transport data,
        // not through the API.
        return ops.create(EntityList.put(new Project(name)), DataTransport.init("currentUser", "admin"), Project.class).get();
    }

    /** Two determining attributes (state with a priority per value, plan) and a coverage set of both. */
    private JsonNode coverageSet(String project, String name) throws Exception {
        // State gives WA and CA priority 1 and OR priority 2; the reduce step in the first test
        // relies on these priorities.
        ok("POST", "determiningattribute", entity(context("admin", "admin", project),
                "{\"name\":\"state\",\"values\":[\"WA\",\"OR\",\"CA\"],\"valuesPriority\":{\"WA\":\"1\",\"OR\":\"2\",\"CA\":\"1\"}}"));
        ok("POST", "determiningattribute", entity(context("admin", "admin", project), "{\"name\":\"plan\",\"values\":[\"gold\",\"silver\"]}"));
        // The set names both attributes by name at version 1.0, in the order state then plan that
        // the first test asserts.
        return ok("POST", "coverageset", entity(context("admin", "admin", project), "{\"name\":\"" + name
                + "\",\"determiningAttributes\":[{\"name\":\"state\",\"version\":\"1.0\"},{\"name\":\"plan\",\"version\":\"1.0\"}]}"));
    }

    @Test
    void coverageSetIsLockedGeneratedAndItsBusinessRuleReducedByPriority() throws Exception {
        project("cover");
        JsonNode coverage = coverageSet("cover", "members");
        String id = coverage.get("id").asText();
        assertEquals(List.of("state", "plan"), names(coverage.get("determiningAttributes")));
        ObjectNode inCoverage = with(context("admin", "admin", "cover"), "coverage", "members");

        // Locking records the locking user, and business rules are only accepted on a set locked
        // by the caller, as the refusal at the end of this test shows.
        JsonNode locked = ok("PUT", "coverageset/" + id + "/lock", inCoverage);
        assertTrue(locked.get("coverageLocked").asBoolean());
        assertEquals("admin", locked.get("lockedBy").asText());

        // a business rule on the locked set, the coverage generated from it
        JsonNode rule = ok("POST", "businessrule", entity(inCoverage.deepCopy(),
                "{\"conditions\":{\"state\":{\"values\":[\"WA\",\"OR\",\"CA\"]},\"plan\":{\"values\":[\"gold\"]}}}"));
        // The server names the first rule of this set rule_1.
        assertEquals("rule_1", rule.get("name").asText());
        // Generation replies with the coverage set itself; the run goes on afterwards, so the test
        // waits on the ProcessInfo whose context id is the set's id.
        assertEquals(id, ok("POST", "coverageset/generate", inCoverage).get("id").asText());
        assertEquals("COMPLETED", awaitProcess(id).getProcessState().name());
        // The generated rows are found by following origin.id to the DataBlock, then parent.id to
        // its DataContent, then parent.id to its ContentRows.
        DataBlock block = ops.retrieveCriteria(DataTransport.init("origin.id", id), DataBlock.class).get();
        DataContent content = ops.retrieveCriteria(DataTransport.init("parent.id", block.getId()), DataContent.class).get();
        // 3 rows matches the rule's 3 states times its 1 plan.
        assertEquals(3, ops.retrieveCriteria(DataTransport.init("parent.id", content.getId()), ContentRow.class).size());

        // then the rule's values cut down to those of priority 1
        ObjectNode priorityOne = inCoverage.deepCopy();
        ((ObjectNode) priorityOne.get("context")).putObject("params").putArray("priorities").add(1);
        // Priorities [1] keep only values of priority 1: WA and CA stay and OR, at priority 2,
        // goes; plan has no priorities and keeps gold.
        JsonNode reduced = ok("PUT", "businessrule/" + rule.get("id").asText() + "/reduce", priorityOne);
        // The reply gives conditions as plain arrays per attribute, not the nested values objects
        // that were sent.
        assertEquals("{\"state\":[\"WA\",\"CA\"],\"plan\":[\"gold\"]}", reduced.get("conditions").toString());
        // Reading the rule back gives the same reduced conditions, so the reduction was stored and
        // not only returned.
        assertEquals(reduced.get("conditions"), ok("POST", "businessrule/" + rule.get("id").asText(), inCoverage).get("conditions"));

        // Once the set is unlocked, a new rule is refused with the lock message.
        assertFalse(ok("PUT", "coverageset/" + id + "/unlock", inCoverage).get("coverageLocked").asBoolean());
        assertEquals("Coverage set must be locked by admin", refusal(api("POST", "businessrule", entity(inCoverage.deepCopy(),
                "{\"conditions\":{\"state\":{\"values\":[\"OR\"]},\"plan\":{\"values\":[\"silver\"]}}}"))));
    }

    @Test
    void businessRuleIsUpdatedOnlyWithConditionsForAllAttributes() throws Exception {
        project("revised");
        String id = coverageSet("revised", "revisions").get("id").asText();
        ObjectNode inCoverage = with(context("admin", "admin", "revised"), "coverage", "revisions");
        ok("PUT", "coverageset/" + id + "/lock", inCoverage);
        String rule = ok("POST", "businessrule", entity(inCoverage.deepCopy(),
                "{\"conditions\":{\"state\":{\"values\":[\"WA\"]},\"plan\":{\"values\":[\"gold\"]}}}")).get("id").asText();
        // An update that gives values for both attributes replaces both.
        ok("PUT", "businessrule", entity(inCoverage.deepCopy(),
                "{\"id\":\"" + rule + "\",\"conditions\":{\"state\":{\"values\":[\"OR\"]},\"plan\":{\"values\":[\"silver\"]}}}"));
        // Reading the rule shows OR and silver, the values from the update.
        assertEquals("{\"state\":[\"OR\"],\"plan\":[\"silver\"]}", ok("POST", "businessrule/" + rule, inCoverage).get("conditions").toString());
        // An update that names state but leaves out plan is refused with this message.
        assertEquals("Provide conditions for all attributes.", refusal(api("PUT", "businessrule", entity(inCoverage.deepCopy(),
                "{\"id\":\"" + rule + "\",\"conditions\":{\"state\":{\"values\":[\"CA\"]}}}"))));
    }

    @Test
    void contextCoverageIsTheSetOfTheContextProject() throws Exception {
        // Both projects hold a coverage set named twin, so the context has to pick the set by
        // project as well as by name.
        project("first_of_two");
        project("second_of_two");
        String first = coverageSet("first_of_two", "twin").get("id").asText();
        String second = coverageSet("second_of_two", "twin").get("id").asText();
        ObjectNode inFirst = with(context("admin", "admin", "first_of_two"), "coverage", "twin");
        ObjectNode inSecond = with(context("admin", "admin", "second_of_two"), "coverage", "twin");
        ok("PUT", "coverageset/" + first + "/lock", inFirst);
        ok("POST", "businessrule", entity(inFirst.deepCopy(), "{\"conditions\":{\"state\":{\"values\":[\"WA\"]},\"plan\":{\"values\":[\"gold\"]}}}"));
        // The rule posted in the first project is not found by a search in the second.
        assertEquals(0, ok("POST", "businessrule/search", inSecond).size());
        // Generating in the second context returns the second set's id, not the first.
        assertEquals(second, ok("POST", "coverageset/generate", inSecond).get("id").asText());
    }

    /**
     * Polls every 500 ms for the ProcessInfo whose context.id is the coverage set id. The
     * condition reads as (found and not running) or past the deadline, so after 60 seconds it
     * returns whatever it has, which may be null or still running, and the caller's COMPLETED
     * check then fails.
     */
    private ProcessInfo awaitProcess(String coverageId) throws Exception {
        long deadline = System.currentTimeMillis() + 60000;
        while (true) {
            ProcessInfo run = ops.retrieveCriteria(DataTransport.init("context.id", coverageId), ProcessInfo.class).get();
            if (run != null && !run.getProcessState().isRunning() || System.currentTimeMillis() > deadline) {
                return run;
            }
            Thread.sleep(500);
        }
    }

    /** A work set of the scenario enroll, whose one step (named as the set) writes the block members (plan); members_view is its primary. */
    private JsonNode workSet(String projectName, String name) throws Exception {
        // Builds the work set's parts through the engine: a block members with one string
        // attribute plan, a content of it with no rows, a view members_view over the block, and
        // the scenario enroll whose single step writes to the block.
        Project project = project(projectName);
        DataBlock block = new DataBlock(project);
        block.setName("members");
        block.getAttributes().put(new Attribute<>("plan", new StringFormat()));
        block = ops.create(EntityList.put(block), DataBlock.class).get();
        DataContent content = ops.create(EntityList.put(new DataContent(block)), DataContent.class).get();
        DataView<DataBlock> view = new DataView<>(project);
        view.setName("members_view");
        view.setSource(new EntitySchemaReference<>(block));
        ops.create(EntityList.put(view), DataView.class);
        Scenario scenario = new Scenario("enroll", new EntityReference<>(project));
        ScenarioStep step = new ScenarioStep(name);
        step.setDataBlock(new DataBlockReference(block));
        scenario.getSequence().add(step);
        ops.create(EntityList.put(scenario), Scenario.class);
        // The primary data set's version is taken from the created content rather than written as
        // a literal.
        return ok("POST", "workset", entity(context("admin", "admin", projectName), "{\"name\":\"" + name + "\",\"scenario\":{\"name\":\"enroll\",\"version\":\"1.0\"},"
                + "\"primary\":{\"view\":{\"name\":\"members_view\",\"version\":\"1.0\"},\"dataSet\":{\"name\":\"members\",\"version\":\""
                + content.getVersion() + "\"}}}"));
    }

    @Test
    void workSetIsCreatedFromNamedPartsClonedAndUnlocked() throws Exception {
        JsonNode workSet = workSet("works", "claims");
        ObjectNode inProject = context("admin", "admin", "works");
        // The reply names the scenario only by name and version.
        assertEquals("{\"name\":\"enroll\",\"version\":\"1.0\"}", workSet.get("scenario").toString());
        assertEquals("members_view", workSet.at("/primary/view/name").asText());
        String id = workSet.get("id").asText();

        // a run holds the lock on the work set
        DataGeneration stored = ops.retrieveId(IdList.put(id), DataGeneration.class).get();
        // The work set is stored as a DataGeneration, and locking its assembly for admin puts it
        // in the state a run would leave it in.
        stored.lockAssembly("admin", "30");
        // The update is built as a delegate so ignoreVersionHandler can be put into its task
        // context before it is dispatched.
        TaskDelegate<DataGeneration, UpdateTask<DataGeneration>> lock = OperationFacade.getInstance().update(EntityList.put(stored), DataGeneration.class);
        lock.getTask().getContext().put("ignoreVersionHandler", true);
        lock.dispatch();
        // The API read of the work set shows who holds the lock.
        assertEquals("admin", ok("POST", "workset/" + id, inProject).get("lockedBy").asText());

        // The clone takes its name from the query parameter and gets a new id, while its primary
        // reference matches the original's.
        JsonNode copy = ok("POST", "workset/" + id + "/clone?name=claims_copy", inProject);
        assertEquals("claims_copy", copy.get("name").asText());
        assertNotEquals(id, copy.get("id").asText());
        assertEquals(workSet.get("primary"), copy.get("primary"));

        JsonNode unlocked = ok("PUT", "workset/" + id + "/unlock", inProject);
        // Unlocking empties lockedBy in the reply and clears assemblyLocked on the stored entity.
        assertEquals("", unlocked.get("lockedBy").asText());
        assertFalse(ops.retrieveId(IdList.put(id), DataGeneration.class).get().getAssemblyLocked());
        // The search lists the original and its clone, in this order.
        assertEquals(List.of("claims", "claims_copy"), names(ok("POST", "workset/search", inProject)));
    }

    @Test
    void assignmentRuleWithConditionsIsCreatedAndListedInItsWorkSet() throws Exception {
        // Two projects each get a work set and step named renewals, so the step and condition
        // lookups have to stay inside the context's own work set.
        String workSetId = workSet("assigned", "renewals").get("id").asText();
        workSet("assigned_elsewhere", "renewals");
        ObjectNode inWorkSet = with(context("admin", "admin", "assigned"), "workSet", "renewals");
        // The condition is compared as text, so the reply has to return its fields in the same
        // order and form.
        String condition = "[{\"operand\":{\"name\":\"renewals\",\"version\":\"1.0\",\"attribute\":\"plan\"},\"operator\":\"EQUAL\",\"value\":\"gold\"}]";
        JsonNode rule = ok("POST", "assignmentrule", entity(inWorkSet.deepCopy(), "{\"step\":{\"name\":\"renewals\",\"version\":\"1.0\"},"
                + "\"attribute\":\"plan\",\"operands\":[{\"value\":\"GOLD\"}],\"conditions\":" + condition + "}"));
        assertEquals(condition, rule.get("conditions").toString());
        JsonNode listed = ok("POST", "assignmentrule/search", inWorkSet);
        assertEquals(List.of(rule.get("name").asText()), names(listed));
        assertEquals(condition, listed.get(0).get("conditions").toString());
        // the condition reads the step target of its own work set, not the same-named one of another
        AssignmentRule stored = ops.retrieveId(IdList.put(rule.get("id").asText()), AssignmentRule.class).get();
        // The rule's conditions live in a separate RuleSet; its first condition's reference
        // element is turned into JSON to read the id it points at.
        RuleCondition<?, ?> read = ops.retrieveId(IdList.put(stored.getRules().getId()), RuleSet.class).get().getConditions().iterator().next();
        // The StepTarget is picked by name and by the id of this project's work set as its parent.
        StepTarget own = ops.retrieveCriteria(DataTransport.init("name", "renewals").add("parent.id", workSetId), StepTarget.class).get();
        assertEquals(own.getId(), JSON.valueToTree(read.getReferenceElement().getValue()).get("id").asText());
    }

    @Test
    void wrongContextCredentialsAreRefusedOnEveryApiRoute() throws Exception {
        // Every API route, with x as the id where the path needs one; on each route the credential
        // error comes back, not a lookup of x or of the entity.
        String[] routes = {"POST coverageset", "POST coverageset/search", "POST coverageset/x", "PUT coverageset", "DELETE coverageset/x",
            "PUT coverageset/x/lock", "PUT coverageset/x/unlock", "POST coverageset/generate",
            "POST workset", "POST workset/search", "POST workset/x", "PUT workset", "DELETE workset/x", "POST workset/x/clone",
            "PUT workset/x/unlock",
            "POST determiningattribute", "POST determiningattribute/search", "POST determiningattribute/x", "PUT determiningattribute",
            "DELETE determiningattribute/x",
            "POST assignmentrule", "POST assignmentrule/search", "POST assignmentrule/x", "PUT assignmentrule", "DELETE assignmentrule/x",
            "POST businessrule", "POST businessrule/search", "POST businessrule/x", "PUT businessrule", "DELETE businessrule/x",
            "PUT businessrule/x/reduce"};
        for (String route : routes) {
            String[] call = route.split(" ");
            // The route is passed as the assertion message so a failure names the route.
            assertEquals("Failed to validate credentials: Password : is not correct.",
                    refusal(api(call[0], call[1], entity(context("admin", "wrong", null), "{\"name\":\"x\"}"))), route);
        }
    }

    @Test
    void onlyTheCreatorUpdatesACoverageSetAndOnlyAnAdministratorDeletesIt() throws Exception {
        // An admin session creates a second user with role USER, so the creator and a non-creator
        // can be compared.
        HttpClient admin = OrsonSystem.login("admin", "admin");
        assertEquals(200, send(admin, "POST", "/core/1.0/user", "{\"name\":\"kim\",\"username\":\"kim\",\"password\":\"k1m-secret\","
                + "\"email\":\"kim@orson.test\",\"role\":\"USER\"}").statusCode());
        project("owned");
        String id = coverageSet("owned", "held").get("id").asText();
        // The update keeps the id and name but drops state, leaving only plan.
        String onlyPlan = "{\"id\":\"" + id + "\",\"name\":\"held\",\"determiningAttributes\":[{\"name\":\"plan\",\"version\":\"1.0\"}]}";

        // The non-creator's update is refused, and the read below still shows both attributes.
        assertEquals("Only the user who have created entity can perform this operation.",
                refusal(api("PUT", "coverageset", entity(context("kim", "k1m-secret", "owned"), onlyPlan))));
        // Deletion is refused for a user without administrator rights.
        assertEquals("Administrator privilege required.", refusal(api("DELETE", "coverageset/" + id, context("kim", "k1m-secret", "owned"))));
        assertEquals(2, ok("POST", "coverageset/" + id, context("admin", "admin", "owned")).get("determiningAttributes").size());

        // the creator's update merges the new shape in (a reshaped set is stored as a new one)
        JsonNode updated = ok("PUT", "coverageset", entity(context("admin", "admin", "owned"), onlyPlan));
        assertEquals(List.of("plan"), names(updated.get("determiningAttributes")));
        // Later calls use the id from the reply, since the reshaped set is not the one created
        // above.
        String reshaped = updated.get("id").asText();
        // The delete answers with result 1, and a later read of that id gives an empty object
        // rather than an error.
        assertEquals("{\"result\":1}", ok("DELETE", "coverageset/" + reshaped, context("admin", "admin", "owned")).toString());
        assertEquals("{}", ok("POST", "coverageset/" + reshaped, context("admin", "admin", "owned")).toString());
    }

    @Test
    void navigationViewsDataItemsAndDummyData() throws Exception {
        // The public view route renders HTML without a login and shows the path segment p-17 in
        // the page.
        HttpResponse<String> view = send(http, "GET", "/core/1.0/public/view/projects/p-17", null);
        assertEquals(200, view.statusCode());
        assertTrue(view.body().contains("<title>Projects</title>") && view.body().contains("<p>p-17</p>")
                && view.body().contains("href=\"/core/1.0/project\""), view.body());
        // The same view outside the public path sends an anonymous client a 302 to the login page.
        HttpResponse<String> guarded = send(http, "GET", "/core/1.0/view/projects", null);
        assertEquals(302, guarded.statusCode());
        assertTrue(guarded.headers().firstValue("Location").orElse("").endsWith("/login.html"));

        HttpClient admin = OrsonSystem.login("admin", "admin");
        HttpResponse<String> home = send(admin, "GET", "/core/1.0/view/home", null);
        assertTrue(home.body().contains("<h1>ORSON</h1>"), home.body());
        // The data-types map is keyed by type, and each entry has a text label.
        JsonNode types = JSON.readTree(send(admin, "GET", "/core/1.0/dataItem/datatypes", null).body());
        assertEquals("Number", types.at("/NUMBER/text").asText());

        // The dummy routes return fixed sample data: two projects, one looked up by its id, and a
        // data generation summary.
        JsonNode projects = JSON.readTree(send(admin, "GET", "/core/1.0/project/dummy", null).body());
        assertEquals(2, projects.size());
        assertEquals("Second sample project", JSON.readTree(send(admin, "GET", "/core/1.0/project/dummy/dummy-project-2", null).body())
                .get("name").asText());
        JsonNode summary = JSON.readTree(send(admin, "GET", "/core/1.0/dataGenerationInfo/dummy/1", null).body());
        assertEquals("case_002", summary.get("testCaseName").asText());
    }
}
