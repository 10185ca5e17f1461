package com.edu.pbl.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The replacement server's envelope rules that every job rests on: token errors and paged lists. */
public class StubServerTest {

    private static int port;

    @BeforeClass
    public static void start() throws Exception {
        port = StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    private static JsonObject call(String endpoint, String action, String token, String data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/pbl/" + endpoint).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        String body = "{\"APP_Version\":\"v4.007.0001\",\"token\":\"" + token + "\",\"version\":\"2.2\","
                + "\"device\":\"mobile_android\",\"action\":\"" + action + "\",\"data\":" + data + "}";
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static String login(String employeeId) throws Exception {
        String pw = Store.md5(Store.md5("123456".getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        JsonObject r = call("User", "login", "", "{\"employeeID\":\"" + employeeId + "\",\"password\":\"" + pw + "\"}");
        assertTrue(r.get("success").getAsBoolean());
        return r.getAsJsonArray("data").get(0).getAsJsonObject().get("token").getAsString();
    }

    @Test
    public void tokenErrorsComeAsBusinessErrorsWithTheirCodes() throws Exception {
        JsonObject unknown = call("User", "queryByEmployeeID", "no-such-token", "{}");
        assertFalse(unknown.get("success").getAsBoolean());
        assertEquals("TokenError0001", unknown.get("messageCode").getAsString());

        String first = login("S002");
        assertTrue(call("User", "queryByEmployeeID", first, "{}").get("success").getAsBoolean());
        login("S002");
        JsonObject replaced = call("User", "queryByEmployeeID", first, "{}");
        assertEquals("TokenError0002", replaced.get("messageCode").getAsString());
        assertFalse(replaced.get("message").getAsString().isEmpty());
    }

    @Test
    public void pagedListCountsAllMatchesAndReturnsOnePage() throws Exception {
        String token = login("T001");
        JsonObject r = call("User", "queryByKeyword", token, "{\"organizationUUID\":\"5e0c1d2f3a4b5c6d7e8f90a1b2c3d4e5\","
                + "\"role\":\"2\",\"keyword\":\"\",\"pagingFlag\":\"1\",\"pageNum\":2,\"pageSize\":3}");
        assertEquals(4, r.get("recordCount").getAsInt());
        assertEquals(1, r.getAsJsonArray("data").size());
        assertEquals("S004", r.getAsJsonArray("data").get(0).getAsJsonObject().get("employeeID").getAsString());
    }
}
