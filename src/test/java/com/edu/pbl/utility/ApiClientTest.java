/*
 * Exercises the app's request client against a local server started anew in each test. It covers
 * login through UserApi, and a file upload followed by a download of the same file. setUp writes
 * the server's address into the server preference and clears ApiClient's cached instance by
 * reflection, so the singleton is built again for the new Application and port. call and waitFor
 * turn callback replies into return values by idling the main looper until a reply arrives or 60
 * seconds pass.
 */
package com.edu.pbl.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.edu.pbl.config.AppContextHolder;
import com.edu.pbl.http.HttpCallback;
import com.edu.pbl.http.UploadCallback;
import com.edu.pbl.request.RequestParams;
import com.edu.pbl.stubserver.StubServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The merged request client (ApiClient / ServerApi) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private Context context;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // AppContextHolder is given the same Application that the requests receive.
        AppContextHolder.context = context;
        // Robolectric gives each test a new Application: drop a client an earlier test built.
        Field instance = ApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // set(null, null) writes the static field. If the field is renamed, getDeclaredField
        // throws NoSuchFieldException and every test fails in setUp.
        instance.set(null, null);
        // The port returned by StubServer.start forms the address the client reads from the server
        // preference.
        UrlPrefs.putPreference(context, "server", "http://127.0.0.1:" + StubServer.start(0));
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** Login goes through the ServerApi name with the double-md5 password; a wrong one gets the server's message. */
    @Test
    public void loginRepliesWithTheUserOrTheServersMessage() throws Exception {
        JSONObject reply = call(cb -> UserApi.login(context, "S001",
                UserApi.md5Hex(UserApi.md5Hex("123456")), cb));
        assertTrue(reply.getBoolean("success"));
        JSONObject user = reply.getJSONArray("data").getJSONObject(0);
        assertEquals("张三", user.getString("name"));
        // These values come from the seed's row for S001.
        assertEquals(2, user.getInt("role"));
        // A non-empty token is what the upload test later stores in UserSession.
        assertFalse(user.getString("token").isEmpty());

        // A wrong password comes back as a reply with success false rather than as an error, so
        // call's assertNull on the error still holds.
        JSONObject refused = call(cb -> UserApi.login(context, "S001",
                UserApi.md5Hex(UserApi.md5Hex("wrong")), cb));
        assertFalse(refused.getBoolean("success"));
        assertFalse(refused.getString("message").isEmpty());
    }

    /** A file uploaded through /FileUpload comes back byte for byte from /Download. */
    @Test
    public void uploadedFileDownloadsWithTheSameBytes() throws Exception {
        JSONObject login = call(cb -> UserApi.login(context, "S001",
                UserApi.md5Hex(UserApi.md5Hex("123456")), cb));
        // The login's token is stored in UserSession before the upload and download requests.
        UserSession.setToken(login.getJSONArray("data").getJSONObject(0).getString("token"));
        File file = new File(context.getCacheDir(), "answer.txt");
        // Mixing Chinese and ASCII checks that the bytes survive the round trip unchanged.
        byte[] bytes = "答案 answer".getBytes("UTF-8");
        Files.write(file.toPath(), bytes);

        AtomicReference<String> uploaded = new AtomicReference<>();
        // Both onError and onResponse set the reference, so waitFor stops either way. An error
        // string then fails in the JSON parse below.
        ApiClient.getInstance(context).uploadFile(file.getPath(), "1", new UploadCallback() {
            public void onProgress(float progress) {
            }

            public void onError(Call call, Exception error) {
                uploaded.set("error " + error);
            }

            public void onResponse(String result) {
                uploaded.set(result);
            }
        });
        waitFor(uploaded);
        // The reply's upload field holds the id that the download request sends back.
        String id = new JSONObject(uploaded.get()).getString("upload");

        RequestParams request = new RequestParams();
        request.setAction("queryQuestionAnswerFile");
        request.setId(id);
        AtomicReference<byte[]> downloaded = new AtomicReference<>();
        // A failed or unreadable download sets an empty array, so assertArrayEquals fails instead
        // of the wait running to its deadline.
        RequestHelper.downloadFile(context, request, new HttpCallback() {
            public void onFailure(Call call, Exception e) {
                downloaded.set(new byte[0]);
            }

            public void onResponse(Response response) {
                try {
                    downloaded.set(response.body().bytes());
                } catch (Exception e) {
                    downloaded.set(new byte[0]);
                }
            }
        });
        waitFor(downloaded);
        assertArrayEquals(bytes, downloaded.get());
    }

    /**
     * Lets call take a lambda that sends one request with the given callback.
     */
    interface Request {
        void send(ResponseCallback callback);
    }

    private static JSONObject call(Request request) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        request.send((response, e) -> {
            error.set(e);
            // When the response is null the exception is stored as the result, so waitFor also
            // ends on a failure, and assertNull on the error reports it.
            result.set(response == null ? e : response);
        });
        waitFor(result);
        assertNull(error.get());
        // The cast assumes each request given to call replies with a JSONObject.
        return (JSONObject) result.get();
    }

    /** Volley and the http wrappers deliver on the main looper, which runs only when the test idles it. */
    private static void waitFor(AtomicReference<?> value) throws InterruptedException {
        // Gives up after 60 seconds and returns with the value still null, leaving the caller's
        // asserts to fail.
        long deadline = System.currentTimeMillis() + 60_000;
        while (value.get() == null && System.currentTimeMillis() < deadline) {
            // Runs the callbacks queued on the main looper, then sleeps 10 ms to give the network
            // threads time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
