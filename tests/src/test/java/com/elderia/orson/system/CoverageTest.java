/*
 * Drives the coverage routes as admin against a running system. One setup step creates a project,
 * uploads a four-row members block, flags plan and state determining, groups state by plan and
 * ranks gold above silver. Each test then creates its own coverage set and checks rule generation,
 * calculation, rule set save and load, events, locking or deletion. The admin client, block id and
 * ATTRIBUTES map are static and filled by setup, so every test depends on it and uses set names of
 * its own.
 */
package com.elderia.orson.system;

import static com.elderia.orson.system.UsersAndLoginTest.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * Coverage sets of the coverageengine bundle through the gateway, on a project holding a small
 * members block whose plan and state are flagged determining (state grouped by plan, gold plans
 * of high priority).
 */
@ExtendWith(OrsonSystem.class)
class CoverageTest {

    /**
     * One mapper both parses the answers and writes request bodies built as Jackson nodes.
     */
    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * ref() appends a simple class name to this prefix to form the className of an entity
     * reference.
     */
    private static final String PKG = "com.elderia.orson.common.data.entities.";
    /**
     * Every call() goes through this client, so its session holds the project selected in setup.
     */
    private static HttpClient admin;
    private static String blockId;
    /**
     * Determining attributes by name, as last read from the server; setup later edits the state
     * and plan nodes in place before sending them back.
     */
    private static final Map<String, JsonNode> ATTRIBUTES = new TreeMap<>();

    private static JsonNode json(HttpResponse<String> response) throws Exception {
        // Fails with the body as message unless the status is 200, so every caller can parse the
        // answer as JSON.
        assertEquals(200, response.statusCode(), response.body());
        return JSON.readTree(response.body());
    }

    private static JsonNode call(String method, String path, Object body) throws Exception {
        // A null body or a String is sent unchanged; any other object, such as an ObjectNode, is
        // written to JSON first.
        return json(send(admin, method, "/core/1.0/" + path, body == null || body instanceof String ? (String) body : JSON.writeValueAsString(body)));
    }

    private static String ref(String className, JsonNode entity) {
        // Builds the reference JSON used for a parent from the entity's id, name and version and
        // its full class name.
        return "{\"id\":\"" + entity.get("id").asText() + "\",\"name\":\"" + entity.get("name").asText() + "\",\"version\":\""
                + entity.get("version").asText() + "\",\"className\":\"" + PKG + className + "\"}";
    }

    /** A block of members uploaded into the project, parsed before the answer. */
    private static String membersBlock() throws Exception {
        // The four rows give plan values gold and silver, state values NY and CA, and three
        // plan/state pairs, because ann and dan share gold/NY.
        DataWorkshopTest.uploadPair("coverage", "members.csv", "plan,state,name\ngold,NY,ann\ngold,CA,bob\nsilver,NY,cid\ngold,NY,dan\n", "members");
        // The first block named members is taken as the uploaded one.
        return call("GET", "dataBlock?name=members", null).get(0).get("id").asText();
    }

    /** Flags the block's attributes determining, which makes the coverage engine add their determining attributes. */
    private static void flagDetermining(String... names) throws Exception {
        // The whole block is fetched and sent back with PUT, so only the determining flags change;
        // with() adds a node where one is missing.
        ObjectNode block = (ObjectNode) call("GET", "dataBlock/" + blockId, null);
        for (String name : names) {
            ((ObjectNode) block.with("attributes").with(name)).put("determining", true);
        }
        call("PUT", "dataBlock", block);
        // The attributes are reread after the update because the server creates them. Every one
        // returned is put into the map, not only the names passed in.
        for (JsonNode attribute : call("GET", "determiningAttribute", null)) {
            ATTRIBUTES.put(attribute.get("name").asText(), attribute);
        }
    }

    @BeforeAll
    static void projectWithMembers() throws Exception {
        admin = OrsonSystem.login("admin", "admin");
        // The scenario and later entities carry no project id, so the project has to be selected
        // into the session before they are created.
        String project = call("POST", "project", "{\"name\":\"coverage\",\"defaultScenarioName\":\"main\"}").get("id").asText();
        call("POST", "session/Project/" + project, null);
        call("POST", "scenario", "{\"name\":\"main\"}");
        blockId = membersBlock();
        // Flagging comes first because the state and plan entries exist in ATTRIBUTES only after
        // the server has created them.
        flagDetermining("plan", "state");
        ObjectNode state = (ObjectNode) ATTRIBUTES.get("state");
        // Grouping state by plan makes the generated rules hold state values under each plan
        // value.
        state.putObject("criteria").put("groupBy", "plan");
        call("PUT", "determiningAttribute", state);
        ObjectNode plan = (ObjectNode) ATTRIBUTES.get("plan");
        // These priorities decide which plan values get rules when rules are generated with
        // priority high.
        plan.putObject("valuesPriority").put("gold", "high").put("silver", "low");
        call("PUT", "determiningAttribute", plan);
    }

    /**
     * Each attribute becomes an {id, name, alias} entry, with the server id taken from ATTRIBUTES
     * and the name used as alias. A comma is added only once the builder is no longer empty.
     */
    private static JsonNode coverageSet(String name, String... attributes) throws Exception {
        StringBuilder refs = new StringBuilder();
        for (String attribute : attributes) {
            refs.append(refs.length() == 0 ? "" : ",").append("{\"id\":\"" + ATTRIBUTES.get(attribute).get("id").asText()
                    + "\",\"name\":\"" + attribute + "\",\"alias\":\"" + attribute + "\"}");
        }
        return call("POST", "determiningDataSet", "{\"name\":\"" + name + "\",\"determiningSet\":[" + refs + "]}");
    }

    private static JsonNode single(String path) throws Exception {
        JsonNode found = call("GET", path, null);
        // Some routes answer with an array and others with one object; taking element 0 treats
        // both alike, and an empty array gives null.
        return found.isArray() ? found.get(0) : found;
    }

    /** The rules of the set's rule set as "plan=[..] state=[..]" lines, sorted. */
    private static Set<String> rules(String setId) throws Exception {
        // The set's rule set is found by its parent id; single() takes the first match.
        String ruleSet = single("filterRuleSet?parent.id=" + setId).get("id").asText();
        Set<String> rules = new TreeSet<>();
        for (JsonNode rule : call("GET", "filterRule?parent.id=" + ruleSet, null)) {
            StringBuilder text = new StringBuilder();
            // Each condition becomes key=[sorted values], in the order of the JSON fields, for
            // example plan=[gold] state=[CA, NY]. Sorting the values and collecting the rules in a
            // TreeSet makes the result independent of the server's order.
            rule.get("conditions").fields().forEachRemaining(c -> text.append(c.getKey()).append("=").append(new TreeSet<>(JSON.convertValue(c.getValue().get("values"), Set.class))).append(" "));
            rules.add(text.toString().trim());
        }
        return rules;
    }

    private static JsonNode generate(String setId, String priority) throws Exception {
        // keepExisting=false replaces earlier rules, and priority selects which plan values get
        // rules.
        return call("POST", "filterRule/generate?keepExisting=false&priority=" + priority + "&coveragesetid=" + setId, null);
    }

    /** Starts the set's calculation as a process and waits for it to end; returns its final state. */
    private static String calculate(String setId) throws Exception {
        // Posting a processInfo for the set starts its calculation; the first element of the
        // answer carries the process id.
        String process = call("POST", "processInfo", "{\"entity\":\"DeterminingDataSet\",\"id\":\"" + setId + "\"}").get(0).get("id").asText();
        // The loop polls every 500 ms while the state is READY or IN_PROGRESS and returns any
        // other state, such as COMPLETED or FAILED. The preemptive timeout stops the test after 60
        // s.
        return assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
            String current;
            while ("READY IN_PROGRESS".contains(current = single("processInfo/" + process).get("processState").asText())) {
                Thread.sleep(500);
            }
            return current;
        });
    }

    @Test
    void coverageOfTwoDeterminingAttributesIsCalculatedIntoItsMatrix() throws Exception {
        // Flagging filled each attribute's values from the block's rows.
        assertEquals(Set.of("gold", "silver"), JSON.convertValue(ATTRIBUTES.get("plan").get("values"), Set.class));
        assertEquals(Set.of("CA", "NY"), JSON.convertValue(ATTRIBUTES.get("state").get("values"), Set.class));
        String set = coverageSet("members_cov", "plan", "state").get("id").asText();
        generate(set, "all");

        assertEquals("COMPLETED", calculate(set));

        // Matrix rows are keyed plan/state. Only the three pairs found in the members data appear;
        // silver/CA has none.
        Set<String> matrix = new TreeSet<>();
        call("GET", "coverageMatrix?determiningDataSetId=" + set, null).forEach(row -> matrix.add(row.at("/attributes/plan").asText() + "/" + row.at("/attributes/state").asText()));
        assertEquals(Set.of("gold/CA", "gold/NY", "silver/NY"), matrix);
        JsonNode info = single("coverageInfo?id=" + set);
        // coverageRecords equals the three matrix rows, and coverageAttrNumber the two attributes
        // of the set.
        assertEquals(2, info.get("coverageAttrNumber").asInt());
        assertEquals(3, info.get("coverageRecords").asInt());
        assertEquals(6, info.get("coverageSize").asInt());
        // The export routes are under the integration API and are read with basic auth. There are
        // three values entries, as many as the matrix rows.
        String export = "/core/1.0/API/project/coverage/1.0/coverage/members_cov/1.0/";
        assertEquals("gold", json(DataWorkshopTest.basic(export + "patterns")).get(0).get("plan").asText());
        assertEquals(3, json(DataWorkshopTest.basic(export + "values")).size());

        LocalDate today = LocalDate.now();
        // The event window runs from yesterday to tomorrow, so a run near midnight is still found.
        JsonNode events = call("GET", "events/calculateCoverage?user=admin&startdate=" + today.minusDays(1) + "&enddate=" + today.plusDays(1), null);
        assertEquals("members_cov", events.get(0).get("coverageSetName").asText());
        // The calculation leaves exactly one work set, named after the project plus _workset.
        assertEquals(1, call("GET", "dataGeneration/single?name=coverage_workset", null).size());

        // deleting a determining attribute reshapes the calculated set in place: its stored matrix no longer fits and
        // calculating again ends FAILED (the other cases, ordered before this one, use "state")
        call("DELETE", "determiningAttribute/" + ATTRIBUTES.get("state").get("id").asText(), null);
        assertEquals("FAILED", calculate(set));
    }

    @Test
    void generatedBusinessRulesHoldOneRulePerGroupAndFollowThePriority() throws Exception {
        String set = coverageSet("rules_cov", "plan", "state").get("id").asText();
        // With priority high only gold gets a rule, and its states CA and NY share it because
        // state is grouped by plan. With all, silver gets its own rule holding NY, the only state
        // silver members have.
        generate(set, "high");
        assertEquals(Set.of("plan=[gold] state=[CA, NY]"), rules(set));
        generate(set, "all");
        assertEquals(Set.of("plan=[gold] state=[CA, NY]", "plan=[silver] state=[NY]"), rules(set));
    }

    @Test
    void aSavedRuleSetLoadedIntoAnotherCoverageSetReproducesItsRules() throws Exception {
        String source = coverageSet("saved_cov", "plan", "state").get("id").asText();
        generate(source, "all");
        // The source set's rule set is saved under the name both_plans, found by its id.
        call("POST", "savedFilterRuleSet/save?name=both_plans&description=all&id=" + single("filterRuleSet?parent.id=" + source).get("id").asText(), null);
        JsonNode target = coverageSet("loaded_cov", "plan", "state");
        // The target set is given a rule set of its own, with the set as parent, before the saved
        // rules are loaded.
        call("POST", "filterRuleSet", "{\"name\":\"loaded_cov\",\"parent\":" + ref("DeterminingDataSet", target) + "}");

        String saved = single("savedFilterRuleSet/single?name=both_plans").get("id").asText();
        // replace=true loads the saved rules into the rule set of the set named by coveragesetid,
        // which then gives the same rule lines as the source.
        call("POST", "savedFilterRuleSet/load?replace=true&id=" + saved + "&coveragesetid=" + target.get("id").asText(), null);
        assertEquals(rules(source), rules(target.get("id").asText()));
    }

    @Test
    void filterRuleChangesKeepTheRuleSetInStepAndAreRecorded() throws Exception {
        JsonNode set = coverageSet("edited_cov", "plan");
        // The rule is created under the rule set with the single condition plan in [silver].
        JsonNode ruleSet = call("POST", "filterRuleSet", "{\"name\":\"edited_cov\",\"parent\":" + ref("DeterminingDataSet", set) + "}");
        ObjectNode rule = (ObjectNode) call("POST", "filterRule", "{\"name\":\"silver_only\",\"reference\":\"1\",\"parent\":" + ref("FilterRuleSet", ruleSet)
                + ",\"conditions\":{\"plan\":{\"values\":[\"silver\"]}}}");
        String rules = "filterRuleSet/" + ruleSet.get("id").asText();
        // Creating the rule also enters it in its rule set's list, with no separate update of the
        // parent.
        assertEquals(rule.get("id"), single(rules).at("/rules/0/id"));
        ((ObjectNode) rule.with("conditions").with("plan")).putArray("values").add("gold");
        // The update adds gold to the values; the delete that follows removes the rule from the
        // parent's list, which ends up empty.
        call("PUT", "filterRule", rule);
        call("DELETE", "filterRule/" + rule.get("id").asText(), null);
        assertTrue(single(rules).get("rules").isEmpty());

        LocalDate today = LocalDate.now();
        Set<String> changes = new TreeSet<>();
        // Only events of this set are kept, because other tests also record filter rule events.
        // Create, update and delete give three type-and-name entries.
        call("GET", "events/filterRule?startdate=" + today.minusDays(1) + "&enddate=" + today.plusDays(1), null).forEach(event -> {
            if (event.get("coverageSetName").asText().equals("edited_cov")) {
                changes.add(event.get("eventType").asText() + " " + event.get("filterRuleName").asText());
            }
        });
        assertEquals(Set.of("CREATE silver_only", "UPDATE silver_only", "DELETE silver_only"), changes);
    }

    @Test
    void aRenamedOrReshapedCoverageSetIsStoredAsANewSetWithItsRules() throws Exception {
        // A PUT with a new name stores a new set with a new id, leaves the old set under its old
        // name and copies the rules generated with priority high.
        ObjectNode set = (ObjectNode) coverageSet("old_name", "plan", "state");
        generate(set.get("id").asText(), "high");
        set.put("name", "new_name");
        JsonNode renamed = call("PUT", "determiningDataSet", set);
        assertNotEquals(set.get("id"), renamed.get("id"));
        assertEquals("old_name", single("determiningDataSet/" + set.get("id").asText()).get("name").asText());
        assertEquals(Set.of("plan=[gold] state=[CA, NY]"), rules(renamed.get("id").asText()));

        ObjectNode reshaped = (ObjectNode) renamed;
        // remove(1) drops state, the second entry that coverageSet() wrote.
        reshaped.withArray("determiningSet").remove(1);
        JsonNode planOnly = call("PUT", "determiningDataSet", reshaped);
        assertNotEquals(renamed.get("id"), planOnly.get("id"));
        // the copied rules lose their conditions on the attribute the new set no longer holds
        assertEquals(Set.of("plan=[gold]"), rules(planOnly.get("id").asText()));
    }

    @Test
    void deletingADeterminingAttributeInvalidatesTheSetsHoldingIt() throws Exception {
        // Flagging name adds a third determining attribute, whose values are the four member
        // names.
        flagDetermining("name");
        assertEquals(Set.of("ann", "bob", "cid", "dan"), JSON.convertValue(ATTRIBUTES.get("name").get("values"), Set.class));
        String set = coverageSet("named_cov", "plan", "name").get("id").asText();
        String other = coverageSet("plans_cov", "plan").get("id").asText();
        call("DELETE", "determiningAttribute/" + ATTRIBUTES.get("name").get("id").asText(), null);

        // Deleting name strips it from the set holding it, leaving only plan, and marks that set
        // INVALID. The set without name stays VALID, and the invalid set can still be found by its
        // name.
        JsonNode invalid = single("determiningDataSet/" + set);
        assertEquals("INVALID", invalid.get("validState").asText());
        assertEquals(1, invalid.get("determiningSet").size());
        assertEquals("VALID", single("determiningDataSet/" + other).get("validState").asText());
        assertEquals(1, call("GET", "determiningDataSet/single?name=named_cov", null).size());

        // The set's rules are generated first, so the empty result shows that deleting the set
        // also removed its rule set.
        generate(other, "all");
        call("DELETE", "determiningDataSet/" + other, null);
        assertTrue(call("GET", "filterRuleSet?parent.id=" + other, null).isEmpty());
    }

    @Test
    void theSessionLocksOneCoverageSetAtATimeAndTheUnlockRouteReleasesIt() throws Exception {
        // The second login opens a separate session. Selecting a set into it locks the set for
        // admin, and selecting another set moves the lock, so the first set is released.
        String first = coverageSet("locked_one", "plan").get("id").asText();
        String second = coverageSet("locked_two", "plan").get("id").asText();
        // a session of its own: a set selected into the session scopes the rule set routes
        HttpClient user = OrsonSystem.login("admin", "admin");
        json(send(user, "POST", "/core/1.0/session/DeterminingDataSet/" + first, null));
        assertEquals("admin", single("determiningDataSet/" + first).get("lockedBy").asText());
        json(send(user, "POST", "/core/1.0/session/DeterminingDataSet/" + second, null));
        assertTrue(single("determiningDataSet/" + second).get("coverageLocked").asBoolean());
        assertTrue(!single("determiningDataSet/" + first).get("coverageLocked").asBoolean());

        // The unlock route releases the lock. For an unknown id the server answers 500, and the
        // timeout guards against a hanging call.
        assertEquals(200, send(user, "PUT", "/core/1.0/determiningDataSet/" + second + "/unlock", null).statusCode());
        assertTrue(!single("determiningDataSet/" + second).get("coverageLocked").asBoolean());
        HttpResponse<String> unknown = assertTimeoutPreemptively(Duration.ofSeconds(60),
                () -> send(user, "PUT", "/core/1.0/determiningDataSet/no-such-set/unlock", null));
        assertEquals(500, unknown.statusCode());
    }

    @Test
    void theLockTimerStartedByTheGatewayReleasesLocksOlderThanAnHour() throws Exception {
        // The stale lock is dated two hours back (2 × 3,600,000 ms), past the one-hour limit; the
        // fresh lock is dated now. Both are written with PUT as ordinary fields of the set.
        ObjectNode stale = (ObjectNode) coverageSet("stale_lock", "plan");
        stale.put("coverageLocked", true).put("lockedBy", "bob").put("lockedDate", System.currentTimeMillis() - 2 * 3600_000L);
        call("PUT", "determiningDataSet", stale);
        ObjectNode fresh = (ObjectNode) coverageSet("fresh_lock", "plan");
        fresh.put("coverageLocked", true).put("lockedBy", "bob").put("lockedDate", System.currentTimeMillis());
        call("PUT", "determiningDataSet", fresh);

        // the timer looks every minute
        assertTimeoutPreemptively(Duration.ofSeconds(150), () -> {
            // Polling every 2 s for up to 150 s allows for more than two timer passes. The fresh
            // lock must still be held by bob afterwards, so only the expired lock was released.
            while (single("determiningDataSet/" + stale.get("id").asText()).get("coverageLocked").asBoolean()) {
                Thread.sleep(2000);
            }
        });
        assertEquals("bob", single("determiningDataSet/" + fresh.get("id").asText()).get("lockedBy").asText());
    }
}
