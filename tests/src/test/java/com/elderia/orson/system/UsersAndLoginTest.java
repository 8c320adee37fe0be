/*
 * Exercises sign-in, session, logout, user management and LDAP configuration end to end over HTTP
 * against the running system. Most tests start from OrsonSystem.login, which returns an HttpClient
 * carrying a signed-in session. They drive the core REST routes through send and check status
 * codes and JSON answers through json. The form-login, basic-auth and user helpers build raw
 * requests and bodies by string concatenation. The account-limit test fills the user store
 * directly through ResourceManager, and the LDAP test points the stored configuration at an
 * in-memory directory on a loopback port, relying on the seeded admin/admin account throughout.
 */
package com.elderia.orson.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.User;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.resources.ResourceManager;
import com.elderia.orson.common.resources.adapter.Resource;
import com.elderia.orson.common.transport.task.TaskMetadata;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.selnotia.baseutils.security.PasswordHandler;

/**
 * Sign-in (form and basic auth against the users in Mongo, or an LDAP directory), the session and
 * its event, logout, and the users and LDAP configuration kept by the usermanagement bundle.
 */
@ExtendWith(OrsonSystem.class)
class UsersAndLoginTest {

    /**
     * Shared Jackson mapper, used only to parse response bodies into trees.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    /**
     * Resolves the path against the running system and sends it with whatever session the given
     * client holds; a null body becomes an empty body, and the Content-Type is JSON even for GET
     * and DELETE.
     */
    static HttpResponse<String> send(HttpClient http, String method, String path, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(OrsonSystem.url(path))).header("Content-Type", "application/json");
        return http.send(request.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Checks for 200 before parsing, passing the body as the failure message so a refused call
     * shows the server's own error instead of a parse failure.
     */
    private static JsonNode json(HttpResponse<String> response) throws Exception {
        assertEquals(200, response.statusCode(), response.body());
        return JSON.readTree(response.body());
    }

    /** The form login's answer: the redirect target, which names the error when the login is refused. */
    private static String formLogin(String username, String password) throws Exception {
        // A fresh default client does not follow redirects, so the 302 from the callback is kept
        // and its Location read; a missing header gives "" so the callers' contains checks fail
        // rather than throw.
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(OrsonSystem.url("/callback?client_name=FormClient")))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("username=" + username + "&password=" + password)).build(),
                HttpResponse.BodyHandlers.discarding()).headers().firstValue("Location").orElse("");
    }

    /**
     * Sends no session cookie, only the header, e.g. admin and admin become "Basic " plus the
     * Base64 of "admin:admin".
     */
    private static HttpResponse<String> basic(String path, String username, String password) throws Exception {
        // Username and password are joined with a colon and encoded as UTF-8 before Base64, as
        // basic auth expects.
        String credentials = Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(OrsonSystem.url(path)))
                .header("Authorization", "Basic " + credentials).build(), HttpResponse.BodyHandlers.ofString());
    }

    private static String user(String username, String password) {
        return "{\"name\":\"" + username + "\",\"username\":\"" + username + "\",\"password\":\"" + password
                + "\",\"email\":\"" + username + "@orson.test\",\"role\":\"USER\",\"enabled\":true}";
    }

    @Test
    void seededAdminSignsInByFormAndBasicAuthAndWrongCredentialsAreRefused() throws Exception {
        JsonNode session = json(send(OrsonSystem.login("admin", "admin"), "GET", "/core/1.0/session", null));
        // Path lookups return "" for a missing node, so a missing profile fails the equality
        // instead of throwing.
        assertEquals("admin", session.at("/profile/userName").asText());
        assertEquals("ADMIN", session.at("/profile/role").asText());

        // Basic credentials alone reach the secured export route, with no form session.
        HttpResponse<String> export = basic("/core/1.0/user/export", "admin", "admin");
        assertEquals(200, export.statusCode(), export.body());
        // The export is CSV: a header row first, then one row per user.
        assertTrue(export.body().startsWith("name,firstName,lastName,enabled,role,lastLoginDate"), export.body());
        assertTrue(export.body().contains("admin,Admin,User,true,ADMIN,"), export.body());

        // Under basic auth a wrong password is answered with 401 rather than a redirect to the
        // login page.
        assertEquals(401, basic("/core/1.0/user/export", "admin", "wrong").statusCode());
        // The refusal reason comes back URL-encoded in the redirect target, with "+" for spaces
        // and %3A for the colon.
        assertTrue(formLogin("admin", "wrong").contains("error=Password+%3A+is+not+correct."));
        assertTrue(formLogin("", "admin").contains("error=Username+cannot+be+blank"));
        // without a session a secured route sends the browser to the login page
        HttpResponse<String> anonymous = send(HttpClient.newHttpClient(), "GET", "/core/1.0/user", null);
        // The client does not follow redirects, so the 302 itself is seen.
        assertEquals(302, anonymous.statusCode());
        assertTrue(anonymous.headers().firstValue("Location").orElse("").endsWith("/login.html"));
    }

    @Test
    void adminKeepsUsersThatSignInWithTheirOwnPassword() throws Exception {
        HttpClient admin = OrsonSystem.login("admin", "admin");
        // The created user comes back with its password field already replaced by the stored hash.
        JsonNode created = json(send(admin, "POST", "/core/1.0/user", user("bob", "b0b-secret")));
        String hash = created.get("password").asText();
        assertNotEquals("b0b-secret", hash);
        assertTrue(PasswordHandler.check("b0b-secret", hash));

        // The same username with a different email is refused by username; the status is not
        // checked, so the body is parsed directly.
        JsonNode sameName = JSON.readTree(send(admin, "POST", "/core/1.0/user", user("bob", "other").replace("bob@", "bob2@")).body());
        assertEquals("bob - username already used", sameName.get("message").asText());
        // Renaming to another username while keeping the email is refused by email instead.
        JsonNode sameEmail = JSON.readTree(send(admin, "POST", "/core/1.0/user", user("bob", "other").replace("\"bob\"", "\"rob\"")).body());
        assertEquals("bob@orson.test - email already used", sameEmail.get("message").asText());
        // The single lookup returns an array, so a size of 1 shows neither refused request stored
        // a second account.
        assertEquals(1, json(send(admin, "GET", "/core/1.0/user/single?username=bob", null)).size());

        // an update that leaves the password alone keeps its hash, so the old password still signs in
        ((ObjectNode) created).put("firstName", "Bobby");
        // The whole created record, hash included, is sent back with only firstName changed.
        assertEquals("Bobby", json(send(admin, "PUT", "/core/1.0/user", created.toString())).get("firstName").asText());
        HttpClient bob = OrsonSystem.login("bob", "b0b-secret");
        // Signing in with the original password and reading the same hash shows the update stored
        // the hash without hashing it again.
        assertEquals(hash, json(send(bob, "GET", "/core/1.0/user/" + created.get("id").asText(), null)).get("password").asText());

        HttpResponse<String> refused = send(bob, "DELETE", "/core/1.0/user/" + created.get("id").asText(), null);
        // A USER-role account cannot delete; the refusal is read from the body, not the status.
        assertTrue(refused.body().contains("Administrator account required to delete entity."), refused.body());
        json(send(admin, "DELETE", "/core/1.0/user/" + created.get("id").asText(), null));
        assertEquals(0, json(send(admin, "GET", "/core/1.0/user/single?username=bob", null)).size());
    }

    @Test
    void noAccountIsCreatedOnceSixtyExist() throws Exception {
        // Writes go straight to the resource layer, not through the REST route whose limit is
        // under test.
        Resource<User> users = ResourceManager.getInstance().getResource(User.class);
        TaskMetadata<User> metadata = new TaskMetadata<>(User.class);
        long existing = users.count(new DataTransport(), metadata);
        EntityList<User> fillers = new EntityList<>();
        // Tops the store up to exactly sixty, e.g. 3 existing users give filler0 to filler56; with
        // sixty or more already present the range is empty.
        IntStream.range(0, (int) (60 - existing)).forEach(i -> fillers.add(new User("filler" + i, "x", "filler" + i + "@orson.test", false)));
        // The generated ids are kept so the finally block can remove exactly these fillers.
        List<String> ids = users.create(fillers, metadata).stream().map(User::getId).collect(Collectors.toList());
        try {
            JsonNode refused = JSON.readTree(send(OrsonSystem.login("admin", "admin"), "POST", "/core/1.0/user", user("late", "late")).body());
            assertEquals("User accounts limit has been reached, please contact support team.", refused.get("message").asText());
        } finally {
            users.delete(ids, metadata);
        }
    }

    @Test
    void logoutEndsTheSessionAndClosesItsEvent() throws Exception {
        HttpClient admin = OrsonSystem.login("admin", "admin");
        json(send(admin, "POST", "/core/1.0/user", user("eve", "3ve-secret")));
        HttpClient eve = OrsonSystem.login("eve", "3ve-secret");
        // Logout answers with a redirect, and afterwards the session route redirects too, so the
        // session is gone.
        assertEquals(302, send(eve, "GET", "/logout", null).statusCode());
        assertEquals(302, send(eve, "GET", "/core/1.0/session", null).statusCode());

        LocalDate today = LocalDate.now();
        // LocalDate prints as yyyy-MM-dd; starting a day back still finds an event made just after
        // midnight.
        JsonNode events = json(send(admin, "GET", "/core/1.0/events/session?user=eve&startdate=" + today.minusDays(1), null));
        assertEquals(1, events.size(), events.toString());
        // One event for the user, with an end date set by the logout.
        assertTrue(events.get(0).hasNonNull("endDate"), events.toString());
        // After logout the user's active session count is back to 0.
        assertEquals(0, json(send(admin, "GET", "/core/1.0/user/single?username=eve", null)).get(0).get("activeSessionsCount").asInt());
    }

    @Test
    void directoryUserSignsInWhileTheLdapConfigurationIsEnabled() throws Exception {
        // The directory is rooted at dc=orson,dc=test, with an extra bind account that the
        // configuration below uses as its bindDn.
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=orson,dc=test");
        config.addAdditionalBindCredentials("cn=reader,dc=orson,dc=test", "reader-pw");
        // Port 0 lets the system pick a free port, read back later through getListenPort.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
        // Entries are added parent first, since each entry's parent must exist before it.
        directory.add("dn: dc=orson,dc=test", "objectClass: domain", "dc: orson");
        directory.add("dn: ou=people,dc=orson,dc=test", "objectClass: organizationalUnit", "ou: people");
        directory.add("dn: uid=carol,ou=people,dc=orson,dc=test", "objectClass: inetOrgPerson", "uid: carol", "cn: Carol", "sn: Reed",
                "userPassword: c4rol-dir");
        directory.startListening();
        HttpClient admin = OrsonSystem.login("admin", "admin");
        // saved under another name first, then renamed to the one sign-in reads: its stored password is kept as it is
        JsonNode ldap = json(send(admin, "POST", "/core/1.0/ldapConfiguration", "{\"name\":\"directory\",\"server\":\"127.0.0.1\",\"port\":"
                + directory.getListenPort() + ",\"ssl\":false,\"baseDn\":\"ou=people,dc=orson,dc=test\",\"bindDn\":\"cn=reader,dc=orson,dc=test\","
                + "\"bindPassword\":\"reader-pw\",\"filter\":\"(uid=%username)\",\"enabled\":true,\"createUsersAutomatically\":true}"));
        ((ObjectNode) ldap).put("name", "ldapconfiguration");
        // The PUT only renames; its bindPassword is whatever the POST returned.
        json(send(admin, "PUT", "/core/1.0/ldapConfiguration", ldap.toString()));
        try {
            // The stored bindPassword is not the clear text, and the same id shows the rename
            // updated the first record instead of adding one.
            JsonNode stored = json(send(admin, "GET", "/core/1.0/ldapConfiguration/single?name=ldapconfiguration", null)).get(0);
            assertNotEquals("reader-pw", stored.get("bindPassword").asText());
            assertEquals(ldap.get("id"), stored.get("id"));

            // A refused sign-in surfaces from OrsonSystem.login as IllegalStateException.
            assertThrows(IllegalStateException.class, () -> OrsonSystem.login("carol", "wrong"));
            // The filter (uid=%username) with carol's name finds her entry, and the session
            // reports role USER.
            JsonNode session = json(send(OrsonSystem.login("carol", "c4rol-dir"), "GET", "/core/1.0/session", null));
            assertEquals("carol", session.at("/profile/userName").asText());
            assertEquals("USER", session.at("/profile/role").asText());
        } finally {
            ((ObjectNode) ldap).put("enabled", false);
            // Disabling before shutdown in finally turns directory sign-in off whatever the
            // assertions did.
            json(send(admin, "PUT", "/core/1.0/ldapConfiguration", ldap.toString()));
            directory.shutDown(true);
        }
        // the account made at her first directory sign-in holds her password, hashed once
        OrsonSystem.login("carol", "c4rol-dir");
    }
}
