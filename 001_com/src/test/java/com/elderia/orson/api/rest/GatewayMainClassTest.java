/*
 * Boots the gateway as a child Java process and exercises it over HTTP on 127.0.0.1. startGateway
 * prepares the working directory, seeds the user, rewrites server.json and ignite.json, launches
 * the process and polls /check until it answers 200 or two minutes pass. Every test then reuses
 * the static port and server settings through the get and body helpers. stopGateway kills the
 * process and the in-memory MongoDB server once all tests have run.
 */
package com.elderia.orson.api.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.Stream;

import com.elderia.orson.common.data.entities.User;
import com.elderia.orson.common.resources.ResourceManager;
import com.elderia.orson.common.resources.ResourceRegistry;
import com.elderia.orson.common.transport.task.TaskMetadata;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.security.PasswordHandler;

/**
 * Starts the gateway with its own MainClass and the shipped conf/ and idp-metadata.xml (copied to
 * a temp working directory, with a free port, a private Ignite discovery group and a MongoDB
 * stand-in holding one user) in a separate JVM, since the gateway's configuration, hub and Spark
 * server are process-wide singletons.
 */
class GatewayMainClassTest {

    /**
     * Shared by all tests because it is static; it becomes the gateway's working directory, so
     * conf/app.cfg and gateway.log resolve inside it.
     */
    @TempDir
    static Path dir;
    /**
     * Stays null if setup fails before the process starts, which is why stopGateway checks it.
     */
    static Process gateway;
    static int port;
    static JSONObject server;
    static MongoServer mongo;

    @BeforeAll
    static void startGateway() throws Exception {
        // Uses ../conf if that directory exists, else conf, so the test works from either working
        // directory; with neither, orElseThrow fails the setup.
        File conf = Stream.of("../conf", "conf").map(File::new).filter(File::isDirectory).findFirst().orElseThrow();
        FileUtils.copyDirectory(conf, dir.resolve("conf").toFile());
        FileUtils.copyFileToDirectory(new File(conf.getParentFile(), "idp-metadata.xml"), dir.toFile());
        mongo = new MongoServer(new MemoryBackend());
        // Port 0 lets the operating system choose a free port, read back below.
        mongo.bind("127.0.0.1", 0);
        // Only the exact text "port": 27017 is replaced, so a resource file written with other
        // spacing keeps its original port.
        for (File resource : dir.resolve("conf/resources").toFile().listFiles()) {
            FileUtils.writeStringToFile(resource, FileUtils.readFileToString(resource, StandardCharsets.UTF_8)
                    .replace("\"port\": 27017", "\"port\": " + mongo.getLocalAddress().getPort()), StandardCharsets.UTF_8);
        }
        // the user is stored the way the gateway reads it: through ResourceManager and conf/resources
        Path seedCfg = Files.writeString(dir.resolve("seed.cfg"), new JSONObject().put("basePath", dir.resolve("conf").toString()).toString());
        // Points this JVM's configuration at the copied conf so the user below lands in the same
        // in-memory database the gateway will read.
        ConfigurationManager.getInstance().init(seedCfg.toString());
        // the provider is cached JVM-wide: drop any other test's before and this one's after
        String resource = ConfigurationManager.getInstance().getConfig("resources", "EntityResourceMap").getString("User");
        ResourceRegistry.getInstance().unregister(resource);
        ResourceManager.getInstance().getResource(User.class).create(List.of(
                new User("admin", PasswordHandler.hash("secret"), "admin@localhost", false)), new TaskMetadata<>(User.class));
        ResourceRegistry.getInstance().unregister(resource);
        port = freePort();
        Path serverJson = dir.resolve("conf/common/server.json");
        // The rewritten settings are kept in server so a test can compare /check against its
        // welcome text.
        server = new JSONObject(Files.readString(serverJson)).put("port", port);
        Files.writeString(serverJson, server.toString());
        Path igniteJson = dir.resolve("conf/space/ignite.json");
        JSONObject ignite = new JSONObject(Files.readString(igniteJson));
        Random rnd = new Random();
        // Discovery gets ten ports from a free one, e.g. 50000 gives "50000..50009", and a random
        // multicast group 228.1.x.y with x and y in 1 to 250, so concurrent runs are unlikely to
        // join each other's cluster.
        int discovery = freePort();
        ignite.getJSONObject("configuration").put("workingDir", dir.resolve("ignite").toString())
                .getJSONObject("tcpDiscoverySpi").put("ports", discovery + ".." + (discovery + 9))
                .put("multicastGroup", "228.1." + (1 + rnd.nextInt(250)) + "." + (1 + rnd.nextInt(250)));
        Files.writeString(igniteJson, ignite.toString());

        List<String> cmd = new ArrayList<>();
        cmd.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        // Passes this JVM's --add-opens options on to the child so it runs with the same module
        // access.
        ManagementFactory.getRuntimeMXBean().getInputArguments().stream().filter(a -> a.startsWith("--add-opens")).forEach(cmd::add);
        // Surefire exposes the test classpath in surefire.test.class.path; outside it the plain
        // java.class.path is used. The config path is relative to the working directory set next.
        cmd.addAll(List.of("-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), MainClass.class.getName(), "conf/app.cfg"));
        // Output and errors go to one log file, read back if startup fails.
        gateway = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true)
                .redirectOutput(dir.resolve("gateway.log").toFile()).start();

        long end = System.currentTimeMillis() + 120_000;
        while (true) {
            try {
                if (get("/check", true).getResponseCode() == 200) {
                    break;
                }
            } catch (IOException notYet) {
                // An IOException means the server isn't answering yet; give up only once the
                // process has died or the 120 s deadline has passed.
                if (!gateway.isAlive() || System.currentTimeMillis() > end) {
                    List<String> log = Files.readAllLines(dir.resolve("gateway.log"));
                    throw new IllegalStateException("gateway did not start:\n"
                            + String.join("\n", log.subList(Math.max(0, log.size() - 40), log.size())), notYet);
                }
                Thread.sleep(500);
            }
        }
    }

    @AfterAll
    static void stopGateway() {
        if (gateway != null) {
            gateway.destroyForcibly();
        }
        mongo.shutdownNow();
    }

    @Test
    void answersCheckWithTheWelcomeTextAndOrsonWithTheProductInfo() throws Exception {
        assertEquals(server.getString("welcome"), body(get("/check", true)));
        JSONObject product = new JSONObject(body(get("/orson", true)));
        assertEquals("ORSON", product.getString("product_name"));
        assertEquals("2.1.0", product.getString("product_version"));
    }

    @Test
    void securedRoutesRefuseRequestsWithoutCredentials() throws Exception {
        // Redirects are not followed so the 302 to the login page stays visible; the API route
        // answers 401 instead of redirecting.
        HttpURLConnection form = get("/core/1.0/project", false);
        assertEquals(302, form.getResponseCode());
        assertTrue(form.getHeaderField("Location").endsWith("/login.html"), form.getHeaderField("Location"));
        HttpURLConnection basic = get("/core/1.0/API/project/p/1.0/datablock/b/1.0/csv", false);
        assertEquals(401, basic.getResponseCode());
    }

    @Test
    void raisesTheNavigationGateFromItsRoutingFile() throws Exception {
        HttpURLConnection view = get("/core/1.0/public/view/projects", true);
        assertEquals(200, view.getResponseCode());
        assertTrue(body(view).contains("<title>Projects</title>"));
        // The view route is served while the page route for the same name returns 404.
        assertEquals(404, get("/core/1.0/public/page/projects", true).getResponseCode());
    }

    @Test
    void uploadedFileIsServedBackAtTheUrlsTheRoutingFilesDeclare() throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/core/1.0/API/upload").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.getOutputStream().write("a,b\n1,2\n".getBytes(StandardCharsets.UTF_8));
        // The answer's url still holds the project placeholders, while the download route returns
        // the posted bytes unchanged.
        JSONObject answer = new JSONObject(body(post));
        String fileId = answer.getString("fileId");
        assertTrue(answer.getString("url").endsWith("/core/1.0/API/project/{projectName}/{projectVersion}/upload/" + fileId), answer.toString());
        assertEquals("a,b\n1,2\n", body(get("/core/1.0/fileStream/download/" + fileId, true)));
    }

    @Test
    void formLoginWithAWrongPasswordGoesBackToTheLoginPageWithTheReason() throws Exception {
        HttpURLConnection login = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/callback?client_name=FormClient").openConnection();
        login.setInstanceFollowRedirects(false);
        login.setRequestMethod("POST");
        login.setDoOutput(true);
        login.getOutputStream().write("username=admin&password=wrong".getBytes(StandardCharsets.UTF_8));
        assertEquals(302, login.getResponseCode());
        String location = URLDecoder.decode(login.getHeaderField("Location"), StandardCharsets.UTF_8);
        assertTrue(location.contains("/login.html?") && location.contains("error=Password : is not correct."), location);
    }

    /**
     * Only opens the connection object; the request goes out on the first call to getResponseCode
     * or getInputStream. The 2 s connect timeout keeps each startup poll short.
     */
    static HttpURLConnection get(String path, boolean follow) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        con.setInstanceFollowRedirects(follow);
        con.setConnectTimeout(2000);
        con.setReadTimeout(20000);
        return con;
    }

    static String body(HttpURLConnection con) throws IOException {
        // HttpURLConnection throws IOException here for error statuses, so this is only called
        // where success is expected.
        try (InputStream in = con.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Binds port 0 and closes the socket at once, returning the number the system assigned.
     */
    static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
