/*
 * Runs a real hub on the shipped space configuration and checks both facade paths end to end. The
 * conf/space files are copied into a temporary folder. There, ignite.json gets a free discovery
 * port range and its own multicast group, and an app.cfg whose basePath points at the copy is
 * handed to the configuration manager before the hub starts. Two listeners are registered and
 * started on the SessionEvent channel, one answering RETRIEVE_ID and one counting down a latch on
 * NOTIFY. Only then does OperationFacade dispatch a retrieve and OrchestrationFacade send a
 * notify.
 */
package com.elderia.orson.common.transport.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.events.SessionEvent;
import com.elderia.orson.common.transport.enums.TaskStatus;
import com.elderia.orson.common.transport.task.EventTask;
import com.elderia.orson.common.transport.task.RetrieveIdTask;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.ServerSocket;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.xchangegateway.Hub;
import org.selnotia.xchangegateway.XChangeTarget;
import org.selnotia.xchangegateway.space.listener.Target;
import org.selnotia.xchangegateway.xchange.lifecycle.StateType;
import org.selnotia.xchangegateway.xchange.subscriber.Receiver;

/**
 * Tasks built by the facades travel over the hub (the shipped conf/space) to a listener on the
 * entity's channel, as between the gateway and the engine. The node is left to end with the test
 * JVM: Hub.shutdown stops the cluster's nodes, which exits the JVM with Ignite's kill code 130.
 */
class OperationFacadeHubTest {

    /** Stands in for the engine's operation: runs the given handler on each task it receives. */
    static class Listener<T> extends Target implements XChangeTarget<T> {
        /**
         * The test's behaviour for this topic; the listener itself only forwards each task to it.
         */
        private final Consumer<T> handler;

        Listener(String channel, String topic, StateType state, Consumer<T> handler) {
            super(channel, topic, state);
            this.handler = handler;
        }

        /**
         * Names the listener after its topic, so the two listeners on SessionEvent have different
         * names.
         */
        @Override
        public String getName() {
            return getTopic();
        }

        @Override
        public void handle(T task) {
            handler.accept(task);
        }

        /**
         * A batch is handled task by task through the same handler, so the handler needs no batch
         * logic.
         */
        @Override
        public void handle(T[] tasks) {
            for (T task : tasks) {
                handle(task);
            }
        }
    }

    @Test
    void blockingTaskIsAnsweredByTheListenerAndNotifyIsSent(@TempDir Path dir) throws Exception {
        Path space = Files.createDirectories(dir.resolve("conf/space"));
        // The path is relative to the working directory, so the test expects to run from a module
        // folder that sits next to conf.
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("../conf/space"))) {
            for (Path file : files) {
                Files.copy(file, space.resolve(file.getFileName()));
            }
        }
        // a discovery range and multicast group of this run's own
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ObjectMapper json = new ObjectMapper();
        // The casts expect the shipped file to hold configuration.tcpDiscoverySpi as an object;
        // put on ObjectNode returns the node, which lets the two puts chain.
        ObjectNode ignite = (ObjectNode) json.readTree(space.resolve("ignite.json").toFile());
        ((ObjectNode) ignite.get("configuration").get("tcpDiscoverySpi")).put("ports", port + ".." + (port + 9))
                .put("multicastGroup", "239.255.1." + (port % 250 + 1));
        json.writeValue(space.resolve("ignite.json").toFile(), ignite);
        Path appCfg = dir.resolve("app.cfg");
        // Backslashes become slashes so that a Windows path does not put escape sequences into the
        // JSON string.
        Files.writeString(appCfg, "{\"basePath\":\"" + dir.resolve("conf").toString().replace("\\", "/") + "\"}");
        // The configuration manager is initialized first, so the hub finds the copied space files
        // under the basePath when it starts.
        ConfigurationManager.getInstance().init(appCfg.toString());
        Hub.instance.init();

        Receiver<RetrieveIdTask<SessionEvent>> retrieve = Hub.instance.getChannel("SessionEvent").getReceiver("RETRIEVE_ID");
        // Adds one SessionEvent per requested id, with user "user-" plus the id and the id set, so
        // id 42 yields user-42 as asserted below.
        retrieve.register(new Listener<RetrieveIdTask<SessionEvent>>("SessionEvent", "RETRIEVE_ID", StateType.READY, task -> {
            for (String id : task.getInput().getIds()) {
                SessionEvent event = new SessionEvent("user-" + id, "127.0.0.1");
                event.setId(id);
                task.getOutput().addEntity(event);
            }
        }));
        // Both receivers are started before anything is sent, so each task finds a listener when
        // it arrives.
        retrieve.start();
        CountDownLatch notified = new CountDownLatch(1);
        Receiver<EventTask<SessionEvent>> notify = Hub.instance.getChannel("SessionEvent").getReceiver("NOTIFY");
        notify.register(new Listener<EventTask<SessionEvent>>("SessionEvent", "NOTIFY", StateType.READY, task -> {
            // Calling equals on "bob" keeps a missing user parameter from throwing; any other user
            // leaves the latch at 1.
            if ("bob".equals(task.getInput().getParams().getValue("user"))) {
                notified.countDown();
            }
        }));
        notify.start();

        // dispatch sends the task and getResult hands back the task as the listener filled it,
        // checked below for status, entity and channel.
        RetrieveIdTask<SessionEvent> result = OperationFacade.getInstance()
                .retrieveId(List.of("42"), SessionEvent.class).dispatch().getResult();
        assertEquals(TaskStatus.OK, result.getOutput().getStatus());
        assertEquals("user-42", result.getOutput().single().getUser());
        assertEquals("SessionEvent", result.getChannelName());

        // the callers of notify never dispatch it: the facade sends it
        OrchestrationFacade.getInstance().notify(DataTransport.init("user", "bob"), SessionEvent.class);
        // await returns false when 30 seconds pass without the notify, which fails the test
        // instead of letting it hang.
        assertTrue(notified.await(30, TimeUnit.SECONDS));
    }
}
