package com.edu.pbl.organization.ui;

import static com.edu.pbl.organization.OrganizationTestSupport.*;
import static com.edu.pbl.ui.preclass.CourseTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.utility.OrganizationApiRequests;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreateOrganizationActivityTest {
    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** Job 2: name, cropped logo and a location picked from address.json make a new organization. */
    @Test
    public void createsAnOrganizationWithLogoAndPickedLocation() throws Exception {
        signIn("T002");
        CreateOrganizationActivity activity = Robolectric.buildActivity(CreateOrganizationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etOrganizationName)).setText("第三学院");

        // logo: album pick, then the crop the picker asks for writes its output file
        activity.findViewById(R.id.layoutLogo).performClick();
        File picked = writePicture(new File(activity.getCacheDir(), "picked.png"));
        activity.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        writePicture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        activity.onActivityResult(12, Activity.RESULT_OK, null);

        // location: province, city, district from the picker
        activity.findViewById(R.id.layoutRegion).performClick();
        View picker = latestPopup().getContentView();
        RecyclerView rows = picker.findViewById(R.id.rvList);
        waitUntil(() -> rows.getAdapter().getItemCount() == 4);
        clickRow(rows, 0, R.id.itemTvTitle);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        clickRow(rows, 0, R.id.itemTvTitle);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        clickRow(rows, 1, R.id.itemTvTitle);
        assertEquals("北京市 北京市 海淀区 ", ((TextView) activity.findViewById(R.id.tvRegion)).getText().toString());

        activity.findViewById(R.id.btnCreateOrganization).performClick();
        Intent next = nextStarted(activity);
        assertEquals(CreateOrganizationSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("第三学院", next.getStringExtra("organizationName"));
        assertEquals(4, UserPrefs.getRole());

        JSONObject info = request(cb -> OrganizationApiRequests.sendOrgKeyRequest(context(), UserPrefs.getOrganizationUUID(), cb))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("第三学院", info.getString("organizationName"));
        assertEquals("北京市 北京市 海淀区", info.getString("location"));
        assertFalse(info.getString("organizationImgUrl").isEmpty());
        assertTrue(activity.isFinishing());
    }
}
