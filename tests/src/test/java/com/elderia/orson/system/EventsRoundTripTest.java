/*
 * Checks two paths through the running system: events created as tasks over the Hub are read back
 * by the gateway's event route, filtered by user and date window, and a retrieve by an id that
 * nothing holds still gets an answer. The OrsonSystem extension is registered on the class, and
 * the tests use its static login and url helpers.
 */
package com.elderia.orson.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elderia.orson.common.data.entities.events.CalculateCoverageEvent;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.elderia.orson.common.transport.task.RetrieveIdTask;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * The events bundle, loaded by the engine from the laid-out repository, answers tasks sent over
 * the Hub, and the gateway's event route reads what it stored.
 */
@ExtendWith(OrsonSystem.class)
class EventsRoundTripTest {

    @Test
    void eventCreatedThroughTheEngineIsReturnedByTheGatewayForItsUserAndDates() throws Exception {
        TaskOperations operations = new TaskOperations();
        // Two events are stored for different users so the route's user filter can be seen to drop
        // one of them.
        operations.create(EntityList.put(new CalculateCoverageEvent("alice", "10.0.0.1", "claims", "1.0", "members", "1.0")),
                CalculateCoverageEvent.class);
        operations.create(EntityList.put(new CalculateCoverageEvent("bob", "10.0.0.2", "claims", "1.0", "members", "1.0")),
                CalculateCoverageEvent.class);

        LocalDate today = LocalDate.now();
        // The window runs from yesterday to tomorrow, so the events just created fall inside it at
        // any time of day; only the first user is asked for.
        HttpResponse<String> response = OrsonSystem.login("admin", "admin").send(HttpRequest.newBuilder(URI.create(OrsonSystem.url(
                "/core/1.0/events/calculateCoverage?user=alice&startdate=" + today.minusDays(1) + "&enddate=" + today.plusDays(1))))
                .build(), HttpResponse.BodyHandlers.ofString());

        assertEquals(200, response.statusCode(), response.body());
        JsonNode events = new ObjectMapper().readTree(response.body());
        // A single result shows that the user filter held and that the second user's event was
        // left out.
        assertEquals(1, events.size(), response.body());
        assertEquals("alice", events.get(0).get("user").asText());
        assertEquals("members", events.get(0).get("coverageSetName").asText());
    }

    @Test
    void retrieveByUnknownIdGetsAReply() {
        // The preemptive timeout turns a missing reply into a test failure after 60 seconds
        // instead of a hang.
        RetrieveIdTask<CalculateCoverageEvent> task = assertTimeoutPreemptively(Duration.ofSeconds(60),
                () -> OperationFacade.getInstance().retrieveId(IdList.put("no-such-event"), CalculateCoverageEvent.class)
                        .dispatch().getResult());

        // the engine's reply for an id it does not hold: no error and no entity
        assertNull(task.getOutput().getError());
        assertTrue(task.getOutput().getEntities().isEmpty());
    }
}
