package com.edu.pbl.organization;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.organization.model.OrganizationDetailModel;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.utility.OrganizationApiRequests;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UrlPrefs;
import com.edu.pbl.utility.UserApi;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared by the organization tests: the replacement server on a free port, signing in through the
 * app's own login call, and waiting on the main looper for the answers to arrive.
 */
public final class OrganizationTestSupport {
    /** The organization the seeded users belong to, managed by T001. */
    public static final String SEED_ORGANIZATION = "5e0c1d2f3a4b5c6d7e8f90a1b2c3d4e5";
    public static final String NO_ORGANIZATION = "6331069728d54e4f86bd89b0337f8d50";

    private OrganizationTestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Kept for the whole run: the request client is a singleton that keeps the first test's
     * application context, so every test serves on the same port.
     */
    private static int port;

    /** A fresh server with the seeded data. */
    public static void startServer() throws Exception {
        port = StubServer.start(port);
        UrlPrefs.putPreference(context(), "server", "http://127.0.0.1:" + port);
    }

    public static void stopServer() {
        StubServer.stop();
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits for the activity to start another one and returns its intent. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs one request of the app and returns the server's reply. */
    public static JSONObject request(Consumer<ResponseCallback> call) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        call.accept((r, e) -> {
            result.set(r);
            error.set(e);
        });
        waitUntil(() -> result.get() != null || error.get() != null);
        assertNull(error.get());
        return (JSONObject) result.get();
    }

    /** Signs a seeded user in (password 123456) and stores the session the way the login screen does. */
    public static void signIn(String employeeId) throws Exception {
        JSONObject reply = request(cb -> UserApi.pushRegistration(context(), employeeId,
                UserApi.md5Hex(UserApi.md5Hex("123456")), cb));
        assertTrue(reply.toString(), reply.getBoolean("success"));
        JSONObject user = reply.getJSONArray("data").getJSONObject(0);
        UserPrefs.setToken(user.getString("token"));
        UserPrefs.setEmployeeId(user.getString("employeeID"));
        UserPrefs.setUserUUID(user.getString("userUUID"));
        UserPrefs.setName(user.getString("name"));
        UserPrefs.setPhone(user.getString("phone"));
        UserPrefs.setRole(user.getInt("role"));
        UserPrefs.setOrganizationUUID(user.getString("organizationUUID"));
    }

    /** Binds row position of a RecyclerView through its adapter and taps the view with the given id in it. */
    public static void clickRow(RecyclerView list, int position, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.findViewById(id).performClick();
    }

    /** Builds row position of a ListView through its adapter and taps the view with the given id in it. */
    public static void clickRow(ListView list, int position, int id) {
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
    }

    /** Creates an organization through the app's request as the signed-in user, who then manages it. */
    public static String createOrganization(String name) throws Exception {
        OrganizationDetailModel model = new OrganizationDetailModel();
        model.setUserName(name);
        model.setPosition("");
        model.setCode("");
        model.setPhone("");
        model.sortOrder = "";
        JSONObject reply = request(cb -> OrganizationApiRequests.sendItemUpdateRequest(context(), model, cb));
        assertTrue(reply.toString(), reply.getBoolean("success"));
        String uuid = reply.getJSONArray("data").getJSONObject(0).getString("organizationUuid");
        UserPrefs.setOrganizationUUID(uuid);
        return uuid;
    }

    /** The popup window shown last. */
    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Writes a small PNG picture to the file, standing in for a photo or an album pick. */
    public static File writePicture(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Waits for a PopupAlertDialog to show and taps its confirm button. */
    public static void confirmLatestDialog() throws InterruptedException {
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btn_popup_confirm) != null;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_popup_confirm).performClick();
    }
}
