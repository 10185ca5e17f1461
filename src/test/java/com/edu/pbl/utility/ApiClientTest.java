package com.edu.pbl.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.edu.pbl.config.AppContextHolder;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * The employee-id check of the sign-up screens: UserApi reaches the merged client under the
     * ServerApi name, which posts the envelope to <server>/pbl/User and hands back the parsed reply.
     */
    @Test
    public void employeeIdCheckReachesTheServerAndReturnsItsReply() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicReference<String> path = new AtomicReference<>();
        AtomicReference<String> sent = new AtomicReference<>();
        server.createContext("/", exchange -> {
            path.set(exchange.getRequestURI().getPath());
            sent.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = "{\"success\":true,\"data\":[{\"employeeID\":\"1001\",\"name\":\"Li Lei\"}]}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            AppContextHolder.context = context;
            // Robolectric gives each test a new Application: drop a client an earlier test built.
            Field instance = ApiClient.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            UrlPrefs.putPreference(context, "server", "http://127.0.0.1:" + server.getAddress().getPort());
            UserSession.setToken("token-7");

            AtomicReference<Object> result = new AtomicReference<>();
            AtomicReference<Exception> error = new AtomicReference<>();
            UserApi.queryDetailById(context, "1001", (response, e) -> {
                result.set(response);
                error.set(e);
            });
            // Volley delivers on the main looper, which runs only when the test idles it.
            long deadline = System.currentTimeMillis() + 10_000;
            while (result.get() == null && error.get() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            assertNull(error.get());
            assertEquals("/pbl/User", path.get());
            JSONObject request = new JSONObject(sent.get());
            assertEquals("checkEmployeeID", request.getString("action"));
            assertEquals("token-7", request.getString("token"));
            assertEquals("1001", request.getJSONObject("data").getString("employeeID"));
            JSONObject reply = (JSONObject) result.get();
            assertEquals("Li Lei", reply.getJSONArray("data").getJSONObject(0).getString("name"));
        } finally {
            server.stop(0);
        }
    }
}
