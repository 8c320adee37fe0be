package com.elderia.orson.system;

import static com.elderia.orson.system.UsersAndLoginTest.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elderia.orson.common.data.dto.Attribute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.EntityAttributeReference;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.Operand;
import com.elderia.orson.common.data.entities.AssignmentRule;
import com.elderia.orson.common.data.entities.AttributeAssignmentRules;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.entities.DataView;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.RuleCondition;
import com.elderia.orson.common.data.entities.RuleSet;
import com.elderia.orson.common.data.entities.StepTarget;
import com.elderia.orson.common.data.enums.ComparisonOperator;
import com.elderia.orson.common.data.enums.Functions;
import com.elderia.orson.common.data.enums.MathOperator;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.validator.routines.checkdigit.LuhnCheckDigit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.extension.ExtendWith;
import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.ClassLoadUtil;

/**
 * Data assembly of the default work set a coverage calculation leaves: the engine's
 * datageneration bundle turns each variation of the coverage view, joined to the members view,
 * into one output row whose attributes its assignment rules compute; the run locks the work set
 * until it is unlocked or the lock timer finds it expired; the integration API exports the output
 * by variation, as data set, with metadata and as Alight file; a cloned work set assembles the same.
 */
@ExtendWith(OrsonSystem.class)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DataAssemblyTest {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String PKG = "com.elderia.orson.common.data.entities.";
    private static final String BASIC = "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes());
    /** The members block's rows (name and amount) by plan/state, as the coverage variations join them. */
    private static final Map<String, Map<String, Integer>> MEMBERS = Map.of("gold/CA", Map.of("bob", 200),
            "gold/NY", Map.of("ann", 100, "dan", 100), "silver/NY", Map.of("cid", 300));
    private static final TaskOperations OPS = new TaskOperations();
    private static HttpClient admin;
    private static DataGeneration workSet;
    private static JsonNode members;
    /** The rows the first run of the work set assembled. */
    private static List<ContentRow> assembled;

    private static JsonNode call(String method, String path, String body) throws Exception {
        HttpResponse<String> response = send(admin, method, "/core/1.0/" + path, body);
        assertEquals(200, response.statusCode(), response.body());
        return JSON.readTree(response.body());
    }

    private static JsonNode api(String method, String path) throws Exception {
        // basic auth alone, no session cookie: the run still knows its user
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(OrsonSystem.url("/core/1.0/API/" + path)))
                .header("Authorization", BASIC).method(method, HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString());
        return JSON.createObjectNode().put("status", response.statusCode()).put("body", response.body());
    }

    private static String ref(String className, JsonNode entity) {
        return "{\"id\":\"" + entity.get("id").asText() + "\",\"name\":\"" + entity.get("name").asText() + "\",\"version\":\""
                + entity.get("version").asText() + "\",\"className\":\"" + PKG + className + "\"}";
    }

    private static JsonNode block(String name, String originType, String... attributes) throws Exception {
        StringBuilder schema = new StringBuilder();
        for (String attribute : attributes) {
            String type = attribute.equals("amount") || attribute.equals("total") || attribute.equals("half") ? "NUMBER\",\"className\":\"java.lang.Number" : "STRING\",\"className\":\"java.lang.String";
            schema.append(schema.length() == 0 ? "" : ",").append("\"" + attribute + "\":{\"name\":\"" + attribute
                    + "\",\"format\":{\"dataType\":\"" + type + "\",\"valueType\":\"VALUE\"}}");
        }
        return call("POST", "dataBlock", "{\"name\":\"" + name + "\",\"originType\":\"" + originType + "\",\"attributes\":{" + schema + "}}");
    }

    /**
     * A project whose members block has plan and state determining, a one-step scenario writing
     * the enrollment block, and the coverage of plan and state calculated: its default work set
     * then gets one rule list per enrollment attribute.
     */
    @BeforeAll
    static void coveredProjectWithRules() throws Exception {
        admin = OrsonSystem.login("admin", "admin");
        String project = call("POST", "project", "{\"name\":\"assembly\",\"defaultScenarioName\":\"main\"}").get("id").asText();
        call("POST", "session/Project/" + project, null);
        members = block("members", "FileSource", "plan", "state", "name", "amount");
        JsonNode content = call("POST", "dataContent", "{\"name\":\"members\",\"originType\":\"FileSource\",\"parent\":" + ref("DataBlock", members) + "}");
        StringBuilder rows = new StringBuilder();
        for (String row : new String[] {"gold,NY,ann,100", "gold,CA,bob,200", "silver,NY,cid,300", "gold,NY,dan,100"}) {
            String[] values = row.split(",");
            rows.append(rows.length() == 0 ? "[" : ",").append("{\"name\":\"row\",\"parent\":" + ref("DataContent", content) + ",\"attributes\":{\"plan\":\""
                    + values[0] + "\",\"state\":\"" + values[1] + "\",\"name\":\"" + values[2] + "\",\"amount\":" + values[3] + "}}");
        }
        call("POST", "contentRow/multi", rows + "]");
        JsonNode enrollment = block("enrollment", "User", "plan", "state", "member", "total", "tier", "card", "rec_type_b", "seq", "global", "account", "step_plan", "half");
        call("POST", "scenario", "{\"name\":\"main\",\"sequence\":[{\"name\":\"enroll\",\"dataBlock\":" + ref("DataBlock", enrollment) + "}]}");

        ObjectNode flagged = (ObjectNode) call("GET", "dataBlock/" + members.get("id").asText(), null);
        for (String name : new String[] {"plan", "state"}) {
            ((ObjectNode) flagged.with("attributes").with(name)).put("determining", true);
        }
        call("PUT", "dataBlock", JSON.writeValueAsString(flagged));
        StringBuilder determining = new StringBuilder();
        for (JsonNode attribute : call("GET", "determiningAttribute", null)) {
            determining.append(determining.length() == 0 ? "" : ",").append("{\"id\":\"" + attribute.get("id").asText() + "\",\"name\":\""
                    + attribute.get("name").asText() + "\",\"alias\":\"" + attribute.get("name").asText() + "\"}");
        }
        String set = call("POST", "determiningDataSet", "{\"name\":\"members_cov\",\"determiningSet\":[" + determining + "]}").get("id").asText();
        call("POST", "filterRule/generate?keepExisting=false&priority=all&coveragesetid=" + set, null);
        String process = call("POST", "processInfo", "{\"entity\":\"DeterminingDataSet\",\"id\":\"" + set + "\"}").get(0).get("id").asText();
        long deadline = System.currentTimeMillis() + 60000;
        JsonNode state;
        while (!(state = call("GET", "processInfo/" + process, null)).findPath("processState").asText().equals("COMPLETED")) {
            assertTrue(System.currentTimeMillis() < deadline, state.toString());
            Thread.sleep(500);
        }

        workSet = OPS.retrieveCriteria(DataTransport.init("name", "assembly_workset"), DataGeneration.class).get();
        DataView<?> coverage = OPS.retrieveId(IdList.put(workSet.getPrimary().getId()), DataView.class).get();
        DataView<?> membersView = OPS.retrieveCriteria(DataTransport.init("name", "members_view"), DataView.class).get();
        StepTarget target = OPS.retrieveCriteria(DataTransport.init("parent.id", workSet.getId()), StepTarget.class).get();
        rule(target, "plan", null, new Operand<>(field(coverage, "plan")));
        rule(target, "state", null, new Operand<>(field(coverage, "state")));
        rule(target, "member", null, new Operand<>(field(membersView, "name")));
        rule(target, "total", null, new Operand<>(field(membersView, "amount"), Functions.SUM), new Operand<>(MathOperator.ADD, 10));
        rule(target, "tier", ruleSet("gold_plan", ComparisonOperator.EQUAL, coverage), new Operand<>("GOLD"));
        rule(target, "tier", ruleSet("other_plans", ComparisonOperator.NOT_EQL, coverage), new Operand<>("BASIC"));
        rule(target, "card", null, new Operand<>("%CC|VISA%", Functions.FORMAT));
        rule(target, "half", null, new Operand<>(7), new Operand<>(MathOperator.DIVIDE, 2));
        rule(target, "rec_type_b", null, new Operand<>("2"));
        rule(target, "seq", null, new Operand<>("", Functions.SEQUENCE_ROWNUMBER));
        rule(target, "global", null, new Operand<>("", Functions.GLOBAL_ROWNUMBER));
        rule(target, "account", null, new Operand<>("", Functions.ACCOUNT_NUMBER));
        rule(target, "step_plan", null, new Operand<>(new EntityAttributeReference<>(target, target.getSchema().getAttributes().get("plan"))));
    }

    @Test
    @Order(1)
    void workSetAssemblesOneRowPerVariationWithItsRulesAppliedAndIsLockedUntilUnlocked() throws Exception {
        JsonNode run = api("POST", "project/assembly/1.0/workset/assembly_workset/" + workSet.getVersion() + "/assemble?timeout=30");
        assertEquals(200, run.get("status").asInt(), run.toString());
        List<ContentRow> rows = assembled = awaitOutput(workSet);
        assertRulesApplied(rows);
        LocalDate today = LocalDate.now();
        JsonNode events = call("GET", "events/dataAssembly?user=admin&startdate=" + today.minusDays(1) + "&enddate=" + today.plusDays(1), null);
        JsonNode event = JSON.createArrayNode();
        for (JsonNode candidate : events) {
            event = candidate.path("worksetName").asText().equals("assembly_workset") ? candidate : event;
        }
        // the event counts the rows and those with an empty field (a variation no member joins)
        assertEquals(rows.size(), event.path("rowCount").asInt(), events.toString());
        assertEquals(rows.stream().filter(r -> r.getAttributes().get("member") == null).count(), event.path("errorRowCount").asLong());

        // the run keeps the work set locked: a second request is refused until it is unlocked
        JsonNode refused = api("POST", "project/assembly/1.0/workset/assembly_workset/" + workSet.getVersion() + "/assemble");
        assertEquals(500, refused.get("status").asInt());
        assertTrue(refused.get("body").asText().contains("Data assembly is locked. User: admin"), refused.toString());
        call("PUT", "dataGeneration/" + workSet.getId() + "/unlock", null);
        assertFalse(OPS.retrieveId(IdList.put(workSet.getId()), DataGeneration.class).get().getAssemblyLocked());
    }

    @Test
    @Order(2)
    void workSetOutputIsExportedByVariationAsDataSetWithMetadataAndAsAlightFile() throws Exception {
        String workset = "project/assembly/1.0/workset/assembly_workset/" + workSet.getVersion();
        // each row is named after its coverage variation; the variation set gathers a variation's rows
        Map<String, Long> names = assembled.stream().collect(Collectors.groupingBy(ContentRow::getName, TreeMap::new, Collectors.counting()));
        Set<String> variations = new TreeSet<>();
        JSON.readTree(body(api("GET", workset + "/variations"))).get("attributes").forEach(v -> variations.add(v.asText()));
        assertEquals(names.keySet(), variations);
        // the generation info's summary of a variation (1-based) names its test case
        assertTrue(variations.contains(call("GET", "dataGenerationInfo/summary/1?parent.id=" + workSet.getId(), null).get("testCaseName").asText()));
        for (String variation : variations) {
            JsonNode set = JSON.readTree(body(api("GET", workset + "/variation/" + variation)));
            assertEquals(names.get(variation).intValue(), set.size(), set.toString());
        }

        DataBlock output = OPS.retrieveCriteria(DataTransport.init("origin.id", workSet.getId()), DataBlock.class).get();
        DataContent content = OPS.retrieveCriteria(DataTransport.init("parent.id", output.getId()), DataContent.class).get();
        JsonNode dataSet = JSON.readTree(body(api("GET", "project/assembly/1.0/datablock/" + output.getName() + "/" + output.getVersion()
                + "/dataset/" + content.getVersion())));
        assertEquals(assembled.size(), dataSet.size(), dataSet.toString());
        JsonNode metadata = JSON.readTree(body(api("GET", workset + "/metadata")));
        assertEquals(output.getId(), metadata.get(0).path("dataBlock").path("id").asText(), metadata.toString());
        assertEquals(assembled.size(), metadata.get(0).path("rows").size(), metadata.toString());

        // header, one body line per participant row (rec_type_b 2) and the footer counting them
        String[] alight = body(api("GET", workset + "/alight")).split("\r\n");
        assertEquals(assembled.size() + 2, alight.length);
        assertEquals(String.format("%07d%07d", assembled.size(), 0), alight[alight.length - 1]);
        assertEquals(500, api("GET", "project/assembly/1.0/workset/nothing/1.0/alight").get("status").asInt());
    }

    @Test
    @Order(2)
    void systemFunctionsNumberTheStepsRowsAndTheRunsRowsAndGiveAccountNumbers() {
        // one step: its row numbers and the run's both count 1, 2, 3... over the variations
        List<Integer> numbers = IntStream.rangeClosed(1, assembled.size()).boxed().collect(Collectors.toList());
        for (String function : new String[] {"seq", "global"}) {
            assertEquals(numbers, assembled.stream().map(r -> Integer.valueOf((String) r.getAttributes().get(function))).sorted().collect(Collectors.toList()));
        }
        assembled.forEach(r -> assertTrue(String.valueOf(r.getAttributes().get("account")).matches("\\d{14}"), r.getAttributes().toString()));
    }

    private static String body(JsonNode answer) {
        assertEquals(200, answer.get("status").asInt(), answer.toString());
        return answer.get("body").asText();
    }

    @Test
    @Order(3)
    void clonedWorkSetAssemblesTheSameItsExpiredLockIsReleasedByTheTimerItMovesToAnotherScenarioAndIsDeletedWithItsTargets() throws Exception {
        // the clone copies rules named with and without "_"
        call("POST", "dataGeneration/clone", "{\"id\":\"" + workSet.getId() + "\",\"name\":\"assembly_copy\"}");
        DataGeneration copy = OPS.retrieveCriteria(DataTransport.init("name", "assembly_copy"), DataGeneration.class).get();
        assertNotEquals(workSet.getId(), copy.getId());

        // a lock of zero minutes has expired at once: the timer the gateway started releases it
        JsonNode run = api("POST", "project/assembly/1.0/workset/assembly_copy/" + copy.getVersion() + "/assemble?timeout=0");
        assertEquals(200, run.get("status").asInt(), run.toString());
        assertRulesApplied(awaitOutput(copy));
        long deadline = System.currentTimeMillis() + 150000;
        while (OPS.retrieveId(IdList.put(copy.getId()), DataGeneration.class).get().getAssemblyLocked()) {
            assertTrue(System.currentTimeMillis() < deadline, "the lock timer did not release the expired lock");
            Thread.sleep(2000);
        }

        // moved to a scenario whose step writes the members block, the target keeps only the
        // rules of attributes that block has
        String alt = call("POST", "scenario", "{\"name\":\"alt\",\"sequence\":[{\"name\":\"enroll\",\"dataBlock\":" + ref("DataBlock", members) + "}]}").toString();
        call("PUT", "dataGeneration", JSON.writeValueAsString(((ObjectNode) call("GET", "dataGeneration/" + copy.getId(), null))
                .set("template", JSON.readTree(ref("Scenario", JSON.readTree(alt))))));
        StepTarget moved = OPS.retrieveCriteria(DataTransport.init("parent.id", copy.getId()), StepTarget.class).get();
        assertEquals(members.get("id").asText(), moved.getSchema().getId());
        assertEquals(Set.of("plan", "state"), moved.getSortedAttributes().keySet());

        // a deleted work set takes its step targets with it
        call("DELETE", "dataGeneration/" + copy.getId(), null);
        deadline = System.currentTimeMillis() + 30000;
        while (!OPS.retrieveCriteria(DataTransport.init("parent.id", copy.getId()), StepTarget.class).isEmpty()) {
            assertTrue(System.currentTimeMillis() < deadline, "the step targets of the deleted work set remain");
            Thread.sleep(500);
        }
    }

    /**
     * One row per variation: its plan and state, a member of that plan and state joined from the
     * members view (none where no member has them) with the member's amount plus 10, the tier by
     * rule set, a Luhn-valid VISA number and 7 / 2 in integer arithmetic: 3, not 3.0.
     */
    private static void assertRulesApplied(List<ContentRow> rows) {
        Set<String> variations = new TreeSet<>();
        for (ContentRow row : rows) {
            DynaMap out = row.getAttributes();
            String variation = out.get("plan") + "/" + out.get("state");
            variations.add(variation);
            Map<String, Integer> members = MEMBERS.getOrDefault(variation, Map.of());
            assertEquals(members.isEmpty(), out.get("member") == null, out.toString());
            assertEquals(members.getOrDefault(String.valueOf(out.get("member")), 0) + 10, ((Number) out.get("total")).intValue(), out.toString());
            assertEquals(variation.startsWith("gold") ? "GOLD" : "BASIC", out.get("tier"), out.toString());
            // a reference to the work set's own step target reads the row being made
            assertEquals(out.get("plan"), out.get("step_plan"), out.toString());
            String card = (String) out.get("card");
            assertTrue(card.matches("4\\d{15}") && LuhnCheckDigit.LUHN_CHECK_DIGIT.isValid(card), card);
            assertEquals("3", String.valueOf(out.get("half")), out.toString());
        }
        assertEquals(rows.size(), variations.size(), variations.toString());
        assertTrue(variations.containsAll(MEMBERS.keySet()), variations.toString());
    }

    /**
     * Follows the run's progress to its end, then reads the rows of the output content its
     * generation info names.
     */
    private static List<ContentRow> awaitOutput(DataGeneration workSet) throws Exception {
        long deadline = System.currentTimeMillis() + 60000;
        JsonNode progress;
        while ((progress = JSON.readTree(api("GET", "workset/" + workSet.getId() + "/progress").get("body").asText())).get("progress").asInt() < 100) {
            assertTrue(System.currentTimeMillis() < deadline, progress.toString());
            Thread.sleep(500);
        }
        assertEquals(progress.get("total").asInt(), progress.get("generated").asInt(), progress.toString());
        JsonNode summary = call("GET", "dataGenerationInfo/summary?parent.id=" + workSet.getId(), null);
        String contentId = summary.get("generatedDataBlocks").elements().next().get("dataSetId").asText();
        List<ContentRow> rows = OPS.retrieveCriteria(DataTransport.init("parent.id", contentId), ContentRow.class);
        assertEquals(progress.get("total").asInt(), rows.size(), "one row per variation");
        return rows;
    }

    private static EntityAttributeReference<?, ?> field(DataView<?> view, String attribute) {
        Attribute<?> field = view.getAttributes().get(attribute);
        return new EntityAttributeReference<>(view, field);
    }

    /** A rule set of the work set holding one condition on the coverage plan against "gold". */
    private static RuleSet ruleSet(String name, ComparisonOperator operator, DataView<?> coverage) throws Exception {
        RuleSet ruleSet = new RuleSet(name, new EntityReference<>(workSet));
        ruleSet.getConditions().add(new RuleCondition<>(new Operand<>(field(coverage, "plan")), operator, new Operand<>("gold")));
        return save("ruleSet", ruleSet, RuleSet.class);
    }

    /** Creates or updates the entity through its gate, as the UI does. */
    private static <E extends Entity> E save(String gate, E entity, Class<E> type) throws Exception {
        JsonNode saved = call(entity.getId() == null ? "POST" : "PUT", gate, ClassLoadUtil.toJsonString(entity));
        return ClassLoadUtil.bindString(saved.toString(), type);
    }

    /**
     * Adds one assignment rule for the attribute to the step target through the gates: the
     * attribute's rule list is created with its first rule and entered in the target's sorted
     * attributes.
     */
    private static void rule(StepTarget target, String attribute, RuleSet ruleSet, Operand<?>... operands) throws Exception {
        StepTarget current = ClassLoadUtil.bindString(call("GET", "stepTarget/" + target.getId(), null).toString(), StepTarget.class);
        EntityReference<AttributeAssignmentRules> listRef = current.getSortedAttributes().get(attribute);
        AttributeAssignmentRules list = listRef == null
                ? save("attributeAssignmentRules", new AttributeAssignmentRules(attribute, current), AttributeAssignmentRules.class)
                : ClassLoadUtil.bindString(call("GET", "attributeAssignmentRules/" + listRef.getId(), null).toString(), AttributeAssignmentRules.class);
        AssignmentRule rule = new AssignmentRule(list);
        // the first rule is named as its attribute, without "_" ("plan"), the next ones "tier_rule_1"...
        rule.setName(list.getAssignmentRules().isEmpty() ? attribute : attribute + "_rule_" + list.getAssignmentRules().size());
        rule.setOperands(Arrays.asList(operands));
        if (ruleSet != null) {
            rule.setRules(new EntityReference<>(ruleSet));
        }
        rule = save("assignmentRule", rule, AssignmentRule.class);
        list.getAssignmentRules().add(new EntityReference<>(rule));
        save("attributeAssignmentRules", list, AttributeAssignmentRules.class);
        if (listRef == null) {
            current.getSortedAttributes().put(attribute, new EntityReference<>(list));
            save("stepTarget", current, StepTarget.class);
        }
    }
}
