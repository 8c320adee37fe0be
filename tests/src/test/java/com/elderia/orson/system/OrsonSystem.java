/*
 * Brings up the whole system for the test run and tears it down at the end. It rewrites a
 * temporary copy of conf/ with fresh ports, seeds an in-memory Mongo server, launches the engine
 * and waits for its log, then launches the gateway and waits on its HTTP check. In between, this
 * JVM joins their cluster through the Hub. beforeAll puts the instance in the root store's global
 * namespace, so JUnit calls close once after the last test class. close stops the processes, the
 * local Ignite node and Mongo, then deletes the work dir. Tests reach the gateway through the
 * static httpPort, url and login.
 */
package com.elderia.orson.system;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.apache.ignite.Ignition;
import org.bson.Document;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.xchangegateway.Hub;

/**
 * Starts the system once per test run: the Mongo stand-in, the engine and the gateway (each by its
 * MainClass, in its own JVM, on a copy of conf/ with free ports), and joins this JVM to their
 * Ignite cluster so tests can send tasks over the Hub as the programs' own callers do.
 */
public class OrsonSystem implements BeforeAllCallback, ExtensionContext.Store.CloseableResource {

    /**
     * Reads the JSON configs and writes them back pretty-printed.
     */
    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * Both main classes run from the engine jar's classpath built in launch.
     */
    private static final String ENGINE = "com.elderia.orson.engine.MainClass";
    private static final String GATEWAY = "com.elderia.orson.api.rest.MainClass";
    /** The engine listens on these paths once the events bundle is loaded. */
    private static final List<String> ENGINE_READY = Arrays.asList("CalculateCoverageEvent_CREATE_READY",
            "CalculateCoverageEvent_RETRIEVE_ID_READY", "CalculateCoverageEvent_RETRIEVE_CRITERIA_READY",
            "WorkflowExecute_EXECUTE_READY", "ExecuteTDXProfile_EXECUTE_READY", "User_UPDATE_READY", "Project_CREATE_READY",
            "DataBlockContentIntegration_RETRIEVE_JOIN_READY", "CoverageSetLockedTimer_EXECUTE_READY",
            "DataGeneration_EXECUTE_READY", "DataGenerationLockedTimer_EXECUTE_READY",
            "ProcessInfo_CREATE_JOIN_READY", "TagJoin_RETRIEVE_TAG_JOIN_READY");

    /**
     * These are static so the static url and login helpers can see them. httpPort is the gateway's
     * port, and work is the run dir, whose parent temp dir close deletes.
     */
    static int httpPort;
    static Path work;

    private Path root;
    /**
     * Held until close, where closing its channel releases it for the next waiting run.
     */
    private FileLock runLock;
    private MongoServer mongo;
    /**
     * Kept in launch order, so closeSystem can stop whatever was started even after a failed
     * start.
     */
    private final List<Process> processes = new ArrayList<>();
    /** The work dir (conf copy, engine.log, gateway.log) stays when the start fails or on -Dorson.keepWork=true. */
    private boolean keepWork = Boolean.getBoolean("orson.keepWork");

    @Override
    public void beforeAll(ExtensionContext context) {
        // Only the first test class computes the value; later classes get the same running
        // instance. Because the value is a CloseableResource, JUnit closes it when the root
        // context ends.
        context.getRoot().getStore(ExtensionContext.Namespace.GLOBAL).getOrComputeIfAbsent(OrsonSystem.class, k -> {
            try {
                // one system at a time on this machine: runs of several test classes wait for each other
                runLock = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "orson-system.lock"),
                        StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
                // On a failure here, the catch below still releases the lock and stops what did
                // start.
                start();
                return this;
            } catch (Exception e) {
                // Set before close so closeSystem skips the deletion and the logs named in the
                // message stay.
                keepWork = true;
                close();
                throw new IllegalStateException("The system did not start (logs in " + work + ")", e);
            }
        });
    }

    private void start() throws Exception {
        // toRealPath fails if the directory does not exist and resolves links, so the links made
        // below point at real absolute paths.
        root = Paths.get(System.getProperty("orson.root")).toRealPath();
        // Checks every built artifact before anything is created or started.
        for (String built : new String[] {"002_orson/target/orson-engine.jar", "target/orson-repo/events", "003_extractor/target/orson-data-extractor.jar"}) {
            if (!Files.exists(root.resolve(built))) {
                throw new IllegalStateException(built + " is missing: the system tests need the package phase (mvn verify)");
            }
        }
        // The run dir sits one level down (<tmp>/orson-systemNNN/run), so the tdx link can be its
        // sibling and close can delete the whole parent.
        work = Files.createDirectories(Files.createTempDirectory("orson-system").resolve("run"));
        // the engine launches the extractor as ../tdx/orson-data-extractor.jar (README)
        Files.createSymbolicLink(work.resolveSibling("tdx"), root.resolve("003_extractor/target"));
        // the gateway's dummy routes read src/main/resources/dummydata from the working dir
        Files.createSymbolicLink(work.resolve("src"), root.resolve("src"));
        // Each port is one the OS reported free when a socket bound port 0.
        int mongoPort = freePort();
        httpPort = freePort();
        int discoveryPort = freePort();
        copyConf(root.resolve("conf"), work.resolve("conf"));

        Path conf = work.resolve("conf");
        // basePath becomes the copy's absolute path, and bundles is placed under the run dir with
        // a trailing slash.
        ObjectNode app = read(conf.resolve("app.cfg"));
        app.put("basePath", conf.toString());
        app.put("bundles", work.resolve("target/bundles") + "/");
        write(conf.resolve("app.cfg"), app);
        ObjectNode ignite = read(conf.resolve("space/ignite.json"));
        // with() creates the configuration and tcpDiscoverySpi objects if they are absent.
        ObjectNode discovery = (ObjectNode) ignite.with("configuration").with("tcpDiscoverySpi");
        // Written as a range string: for example, discoveryPort 47500 gives "47500..47509". Only
        // the first port of the range was checked.
        discovery.put("ports", discoveryPort + ".." + (discoveryPort + 9));
        // A random group in 239.255.0-255.1-254 keeps this run's nodes apart from nodes
        // discovering on another group.
        discovery.put("multicastGroup", "239.255." + ThreadLocalRandom.current().nextInt(256) + "." + ThreadLocalRandom.current().nextInt(1, 255));
        write(conf.resolve("space/ignite.json"), ignite);
        try (Stream<Path> resources = Files.list(conf.resolve("resources"))) {
            for (Path file : (Iterable<Path>) resources::iterator) {
                ObjectNode resource = read(file);
                // path() yields a missing node when there is no channel, so resources without a
                // channel port are neither touched nor rewritten.
                if (resource.path("channel").has("port")) {
                    ((ObjectNode) resource.get("channel")).put("port", mongoPort);
                    write(file, resource);
                }
            }
        }
        // The gateway listens on httpPort, which url and login use.
        ObjectNode server = read(conf.resolve("common/server.json"));
        server.put("port", httpPort);
        write(conf.resolve("common/server.json"), server);
        // the engine reads stored files back from the gateway's file-stream route
        ObjectNode fileStreams = read(conf.resolve("common/filestreams.json"));
        fileStreams.put("port", httpPort);
        write(conf.resolve("common/filestreams.json"), fileStreams);
        // the SAML client, initialised with the others at the first sign-in, reads its IdP metadata from the working dir
        Files.copy(root.resolve("idp-metadata.xml"), work.resolve("idp-metadata.xml"));

        // Bound before the engine starts, because the engine connects to it on mongoPort.
        mongo = new MongoServer(new MemoryBackend());
        mongo.bind("127.0.0.1", mongoPort);
        // the first user (admin / admin, ADMIN), as the README's Mongo stand-in imports it
        try (MongoClient client = new MongoClient("127.0.0.1", mongoPort)) {
            // users.json must hold a JSON array. It is wrapped as {"docs": …} because
            // Document.parse takes a document, and getList then unwraps the user documents.
            String users = new String(Files.readAllBytes(root.resolve("stubs/seed/users.json")), StandardCharsets.UTF_8);
            client.getDatabase("orson").getCollection("User").insertMany(Document.parse("{\"docs\":" + users + "}").getList("docs", Document.class));
        }

        Process engine = launch("engine", ENGINE, "conf/app.cfg", "file:" + root.resolve("target/orson-repo"));
        // This JVM reads the same rewritten app.cfg, so the Hub joins the engine's cluster with
        // the same discovery settings.
        ConfigurationManager.getInstance().init(conf.resolve("app.cfg").toString());
        Hub.instance.init();
        // The engine is ready once its log holds every ENGINE_READY path. The log is re-read on
        // each poll.
        waitFor("engine", engine, () -> {
            String log = new String(Files.readAllBytes(work.resolve("engine.log")));
            return ENGINE_READY.stream().allMatch(log::contains);
        });
        // the receivers start right after their listeners are registered
        Thread.sleep(2000);

        // Started only after the engine is ready.
        Process gateway = launch("gateway", GATEWAY, "conf/app.cfg");
        HttpClient http = HttpClient.newHttpClient();
        waitFor("gateway", gateway, () -> {
            try {
                // A refused connection while the gateway is still starting counts as not ready.
                return http.send(HttpRequest.newBuilder(URI.create(url("/check"))).build(),
                        HttpResponse.BodyHandlers.discarding()).statusCode() == 200;
            } catch (IOException e) {
                return false;
            }
        });
    }

    static String url(String path) {
        return "http://127.0.0.1:" + httpPort + path;
    }

    /** A client signed in by the form login, holding the session cookie. */
    static HttpClient login(String username, String password) throws IOException, InterruptedException {
        // The CookieManager keeps the session cookie, so later requests through this client are
        // signed in.
        HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        // The username and password are put into the form body as given, without URL encoding.
        HttpResponse<String> response = http.send(HttpRequest.newBuilder(URI.create(url("/callback?client_name=FormClient")))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("username=" + username + "&password=" + password)).build(),
                HttpResponse.BodyHandlers.ofString());
        String location = response.headers().firstValue("Location").orElse("");
        // Success is a 302 whose Location has no error= parameter. Anything else throws with that
        // Location.
        if (response.statusCode() != 302 || location.contains("error=")) {
            throw new IllegalStateException("login of " + username + " refused: " + location);
        }
        return http;
    }

    private Process launch(String name, String mainClass, String... args) throws IOException {
        // Both programs run from orson-engine.jar plus every jar in lib through the wildcard
        // classpath entry.
        Path engineDir = root.resolve("002_orson/target");
        List<String> command = new ArrayList<>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        // orson.argLine is split on whitespace into separate JVM options.
        command.addAll(Arrays.asList(System.getProperty("orson.argLine", "").trim().split("\\s+")));
        command.add("-cp");
        command.add(engineDir.resolve("orson-engine.jar") + File.pathSeparator + engineDir.resolve("lib") + File.separator + "*");
        command.add(mainClass);
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).directory(work.toFile()).redirectErrorStream(true)
                .redirectOutput(work.resolve(name + ".log").toFile()).start();
        processes.add(process);
        return process;
    }

    /**
     * Unlike Supplier, this lets the checks throw checked exceptions from file reads and HTTP
     * sends.
     */
    private interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Polls every 500 ms. It fails as soon as the process has exited, or after three minutes,
     * naming the log to read.
     */
    private void waitFor(String name, Process process, Check check) throws Exception {
        long deadline = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(3);
        while (!check.ok()) {
            if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("The " + name + " did not come up, see " + work.resolve(name + ".log"));
            }
            Thread.sleep(500);
        }
    }

    /** Copies conf/ without the service configs earlier runs unpacked (conf/services/<bundle>). */
    private static void copyConf(Path from, Path to) throws IOException {
        // Files.walk yields each directory before its contents, so directories exist before their
        // files are copied.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path relative = from.relativize(file);
                // Skips everything under services/<x> except services/ENGINE. For example,
                // services/foo/a.json is dropped, while services/ENGINE/a.json and the services
                // directory itself are copied.
                if (relative.getNameCount() > 1 && relative.getName(0).toString().equals("services")
                        && !relative.getName(1).toString().equals("ENGINE")) {
                    continue;
                }
                Path target = to.resolve(relative.toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
    }

    /**
     * A file whose root is not a JSON object fails the cast.
     */
    private static ObjectNode read(Path file) throws IOException {
        return (ObjectNode) JSON.readTree(file.toFile());
    }

    private static void write(Path file, JsonNode node) throws IOException {
        JSON.writerWithDefaultPrettyPrinter().writeValue(file.toFile(), node);
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Override
    public void close() {
        // A null resource is allowed and skipped, so close works even when the lock was never
        // taken. Closing the channel releases the lock after the system has stopped.
        try (FileChannel lock = runLock != null ? runLock.channel() : null) {
            closeSystem();
        } catch (IOException e) {
            // the lock goes with the JVM
        }
    }

    private void closeSystem() {
        // Every process is signalled before any wait, so they shut down side by side. Each then
        // gets up to 20 seconds before being killed.
        for (Process process : processes) {
            process.destroy();
        }
        for (Process process : processes) {
            try {
                if (!process.waitFor(20, TimeUnit.SECONDS)) {
                    process.destroyForcibly();
                }
            } catch (InterruptedException e) {
                process.destroyForcibly();
            }
        }
        // only this JVM's node
        Ignition.stopAll(true);
        // This is null when start failed before Mongo was created.
        if (mongo != null) {
            mongo.shutdownNow();
        }
        // Deletes the parent temp dir in reverse order, children before their directories.
        // Deleting the tdx and src links removes only the links. Files that fail to delete are
        // left.
        if (work != null && !keepWork) {
            try (Stream<Path> files = Files.walk(work.getParent())) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            } catch (IOException e) {
                // leave the temp dir behind
            }
        }
    }
}
