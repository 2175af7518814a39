/*
 * Boots the server on a free port before any test and stops it after all of them, then drives
 * every route over real HTTP with java.net.http. Requests go through call, which adds the admin
 * Basic credentials. The tests check status codes, trimmed bodies, JSON-equal echoes and the
 * api-docs description. The restx.admin.password property is set before the server is built, and
 * call sends that same constant.
 */
package galmeza.core;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Base64;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import restx.server.WebServer;
import restx.server.WebServers;

/**
 * Starts the server once, as AppServer does, and calls each route over HTTP.
 */
public class AppServerTest {
    private static final String PASSWORD = "test-password";
    private static final HttpClient CLIENT = HttpClient.newHttpClient();
    private static WebServer server;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("restx.admin.password", PASSWORD);
        // A free port keeps the test independent of PORT; base appends /api, where AppServer
        // mounts the routes.
        int port = WebServers.findAvailablePort();
        server = AppServer.newServer(port);
        server.start();
        base = "http://localhost:" + port + "/api";
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    private static HttpResponse<String> call(String method, String path, String password, String body) throws Exception {
        // Content-Type is sent on every request, GET included, and a null body sends no body at
        // all.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path))
                .header("Content-Type", "application/json")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (password != null) {
            // The Basic credential is "admin:" followed by the lowercase hex MD5 of the password,
            // not the raw password, and that pair is what gets Base64-encoded.
            String hash = Hashing.md5().hashString(password, Charsets.UTF_8).toString();
            request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(("admin:" + hash).getBytes(Charsets.UTF_8)));
        }
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private static HttpResponse<String> get(String path) throws Exception {
        return call("GET", path, PASSWORD, null);
    }

    private static void assertAnswers(int status, String body, HttpResponse<String> response) {
        // The request URI serves as the failure message, so a failing primitive check names its
        // route.
        assertEquals(response.uri().toString(), status, response.statusCode());
        // Trimming drops surrounding whitespace such as a trailing newline before comparing.
        assertEquals(body, response.body().trim());
    }

    @Test
    public void refusesRequestsWithoutTheAdminPassword() throws Exception {
        // Three denials are checked: no credentials, a wrong password, and no credentials on the
        // docs endpoint, which is guarded as well.
        assertEquals(401, call("GET", "/providesWithExceptions", null, null).statusCode());
        assertEquals(401, call("GET", "/int-number", "wrong", null).statusCode());
        assertEquals(401, call("GET", "/@/api-docs", null, null).statusCode());
    }

    @Test
    public void servesEachPrimitiveRoute() throws Exception {
        assertAnswers(200, "42", get("/int-number"));
        // This value lies beyond the int range, so the check shows the long route is not
        // truncated.
        assertAnswers(200, "9876543210", get("/long-number"));
        assertAnswers(200, "3.25", get("/double-number"));
        assertAnswers(200, "1.5", get("/float-number"));
        assertAnswers(200, "7", get("/byte-number"));
        assertAnswers(200, "true", get("/boolean"));
    }

    @Test
    public void servesProvidesWithExceptions() throws Exception {
        assertAnswers(200, "provided", get("/providesWithExceptions"));
    }

    @Test
    public void echoesPolymorphicBodiesAsTheirOwnType() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        String b = "{\"@type\":\"B\",\"name\":\"n\",\"extra\":\"e\"}";
        HttpResponse<String> response = call("POST", "/polymorphic", PASSWORD, b);
        assertEquals(200, response.statusCode());
        // Comparing parsed trees ignores key order and spacing; equality shows "@type" B and the
        // "extra" field both came back, so the echo kept its subtype.
        assertEquals(mapper.readTree(b), mapper.readTree(response.body()));

        String a = "{\"@type\":\"A\",\"name\":\"n\"}";
        assertEquals(mapper.readTree(a), mapper.readTree(call("POST", "/polymorphic", PASSWORD, a).body()));

        // Unparseable input is rejected with 400.
        assertEquals(400, call("POST", "/polymorphic", PASSWORD, "not json").statusCode());
    }

    @Test
    public void describesRoutesInApiDocs() throws Exception {
        assertEquals(200, get("/@/api-docs").statusCode());
        // The loop returns on the first /int-number entry; if there is none, it fails with the
        // whole list in its message.
        JsonNode apis = new ObjectMapper().readTree(get("/@/api-docs/type-nullable").body()).get("apis");
        for (JsonNode api : apis) {
            if (api.get("path").asText().equals("/int-number")) {
                JsonNode operation = api.get("operations").get(0);
                assertEquals("int", operation.get("responseClass").asText());
                assertEquals("galmeza.core.TypeNullableResource#intNumberJava()", operation.get("sourceLocation").asText());
                return;
            }
        }
        throw new AssertionError("no /int-number in " + apis);
    }
}
