package com.edu.pbl.organization;

import static org.junit.Assert.assertTrue;
import static com.edu.pbl.ui.preclass.CourseTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.organization.model.OrganizationDetailModel;
import com.edu.pbl.utility.OrganizationApiRequests;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared by the organization tests, beside the server, sign-in and waiting of CourseTestSupport: the seeded
 * organizations, a new organization, pictures, popups and dialogs.
 */
public final class OrganizationTestSupport {
    /** The organization the seeded users belong to, managed by T001. */
    public static final String SEED_ORGANIZATION = "5e0c1d2f3a4b5c6d7e8f90a1b2c3d4e5";
    public static final String NO_ORGANIZATION = "6331069728d54e4f86bd89b0337f8d50";

    private OrganizationTestSupport() {
    }

    /** Waits for the activity to start another one and returns its intent. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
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
