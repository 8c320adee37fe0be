/*
 * Runs real create, retrieve, update and delete calls through ResourceManager against an in-memory
 * MongoDB server. start builds a temporary conf tree holding the shipped resource files, with
 * their MongoDB port rewritten to the server's, plus a common filestreams.json, then points
 * ConfigurationManager at it. The tests share that setup, and stop shuts the server down
 * afterwards.
 */
package com.elderia.orson.common.resources;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.FileStream;
import com.elderia.orson.common.data.entities.events.SessionEvent;
import com.elderia.orson.common.data.enums.ComparisonOperator;
import com.elderia.orson.common.data.exception.DataProcessingException;
import com.elderia.orson.common.data.exception.ResourceNotFoundException;
import com.elderia.orson.common.resources.adapter.Resource;
import com.elderia.orson.common.transport.task.TaskMetadata;
import com.sun.net.httpserver.HttpServer;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;

import org.bson.types.ObjectId;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.selnotia.baseutils.config.ConfigurationManager;

/**
 * The shipped conf/resources, with the port of a MongoDB stand-in started here, reached through
 * ResourceManager as the programs do.
 */
class ResourceManagerMongoTest {

    @TempDir
    static Path dir;
    static MongoServer mongo;

    @BeforeAll
    static void start() throws Exception {
        mongo = new MongoServer(new MemoryBackend());
        // Port 0 lets the system pick a free port, which is written into the copied resource files
        // in place of 27017.
        mongo.bind("127.0.0.1", 0);
        int port = mongo.getLocalAddress().getPort();
        Path conf = dir.resolve("conf");
        Path resources = Files.createDirectories(conf.resolve("resources"));
        // Reads ../conf/resources relative to the working directory, so the test must run from a
        // module one level below conf.
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("../conf/resources"))) {
            for (Path file : files) {
                Files.writeString(resources.resolve(file.getFileName()),
                        Files.readString(file).replace("\"port\": 27017", "\"port\": " + port));
            }
        }
        Files.createDirectories(conf.resolve("common"));
        Files.writeString(conf.resolve("common/filestreams.json"), "{\"https\": false}");
        Path appCfg = dir.resolve("app.cfg");
        // Backslashes in a Windows path would be JSON escape characters, so the path is written
        // with forward slashes.
        Files.writeString(appCfg, "{\"basePath\":\"" + conf.toString().replace("\\", "/") + "\"}");
        ConfigurationManager.getInstance().init(appCfg.toString());
    }

    @AfterAll
    static void stop() {
        mongo.shutdownNow();
    }

    @Test
    void entityIsCreatedRetrievedUpdatedAndDeleted() throws Exception {
        Resource<SessionEvent> events = ResourceManager.getInstance().getResource(SessionEvent.class);
        TaskMetadata<SessionEvent> metadata = new TaskMetadata<>(SessionEvent.class);
        SessionEvent event = new SessionEvent("alice", "127.0.0.1");

        // create returns the stored entities with their new id, which is a valid ObjectId hex
        // string.
        String id = events.create(List.of(event), metadata).get(0).getId();
        assertTrue(ObjectId.isValid(id));
        SessionEvent stored = events.retrieveId(List.of(id), metadata).get(0);
        assertEquals("alice", stored.getUser());
        // The date survives the round trip to the millisecond.
        assertEquals(event.getDate(), stored.getDate());

        // the event routes select by user and a date range
        DataTransport criteria = DataTransport.init("user", "alice");
        // A window of one second on each side of the event's date finds it, while a window in the
        // first second of 1970 finds nothing.
        criteria.putRange("date", new Date(event.getDate().getTime() - 1000), new Date(event.getDate().getTime() + 1000),
                ComparisonOperator.BETWEEN);
        assertEquals(id, events.retrieveCriteria(criteria, new TaskMetadata<>(SessionEvent.class)).get(0).getId());
        criteria.putRange("date", new Date(0), new Date(1000), ComparisonOperator.BETWEEN);
        assertTrue(events.retrieveCriteria(criteria, new TaskMetadata<>(SessionEvent.class)).isEmpty());

        // After an end date is set and saved, the stored event reports itself inactive.
        stored.setEndDate(new Date());
        events.update(List.of(stored), metadata);
        assertFalse(events.retrieveId(List.of(id), metadata).get(0).getSessionActive());

        // delete returns the number removed, here 1, and the id then finds nothing.
        assertEquals(1, events.delete(List.of(id), metadata));
        assertTrue(events.retrieveId(List.of(id), metadata).isEmpty());
    }

    @Test
    void unknownIdFindsNothingAndAnUnmappedEntityHasNoResource() throws Exception {
        Resource<SessionEvent> events = ResourceManager.getInstance().getResource(SessionEvent.class);
        TaskMetadata<SessionEvent> metadata = new TaskMetadata<>(SessionEvent.class);
        // A well-formed unknown id and one that is not an ObjectId both give an empty list rather
        // than an exception.
        assertTrue(events.retrieveId(List.of(new ObjectId().toHexString()), metadata).isEmpty());
        assertTrue(events.retrieveId(List.of("no-such-id"), metadata).isEmpty());
        assertThrows(ResourceNotFoundException.class, () -> ResourceManager.getInstance().getResource(Entity.class));
    }

    @Test
    void fileStreamContentIsStoredAndReadBackThroughGridFS() throws Exception {
        byte[] content = "a,b\n1,2\n".getBytes(StandardCharsets.UTF_8);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A local HTTP server serves the CSV bytes at the URL the FileStream is created from; the
        // stored content is later checked against these bytes.
        http.createContext("/upload/data.csv", exchange -> {
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(content);
            }
        });
        http.start();
        try {
            Resource<FileStream> files = ResourceManager.getInstance().getResource(FileStream.class);
            URL url = new URL("http://127.0.0.1:" + http.getAddress().getPort() + "/upload/data.csv");
            String id = files.create(List.of(new FileStream("data.csv", url)), new TaskMetadata<>(FileStream.class)).get(0).getId();

            TaskMetadata<FileStream> metadata = new TaskMetadata<>(FileStream.class);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The file's bytes are written to the metadata's output stream rather than returned in
            // the entity.
            metadata.setOutputStream(out);
            FileStream stored = files.retrieveId(List.of(id), metadata).get(0);
            assertEquals("data.csv", stored.getFileName());
            assertArrayEquals(content, out.toByteArray());
            // For files an unknown id throws DataProcessingException, unlike the empty list
            // SessionEvent gives.
            assertThrows(DataProcessingException.class, () -> files.retrieveId(List.of(new ObjectId().toHexString()), metadata));
        } finally {
            // Stopped in finally so the server's port is freed even when an assertion fails.
            http.stop(0);
        }
    }
}
