package com.edu.pbl.organization.ui;

import static com.edu.pbl.organization.OrganizationTestSupport.*;
import static com.edu.pbl.ui.preclass.CourseTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.utility.OrganizationApiRequests;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JoinOrganizationTest {
    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** Job 4: find an organization in the list, apply to join it, then withdraw the application. */
    @Test
    public void appliesFromTheListAndWithdrawsTheApplication() throws Exception {
        signIn("T002");
        String second = createOrganization("第二学院");
        signIn("S001");

        OrganizationListsActivity lists = Robolectric.buildActivity(OrganizationListsActivity.class).setup().get();
        RecyclerView organizations = lists.findViewById(R.id.organizationList);
        waitUntil(() -> organizations.getAdapter().getItemCount() == 2);
        clickRow(organizations, 1, R.id.layoutOrganizationItem);
        Intent toDetails = nextStarted(lists);
        assertEquals(second, toDetails.getStringExtra("organizationUuid"));

        OrganizationDetailsActivity details = Robolectric.buildActivity(OrganizationDetailsActivity.class, toDetails).setup().get();
        TextView name = details.findViewById(R.id.tvOrgaName);
        waitUntil(() -> "第二学院".equals(name.getText().toString()));
        details.findViewById(R.id.btnApplyToJoin).performClick();
        assertEquals(ApplyToJoinOrganizationSubmitActivity.class.getName(), nextStarted(details).getComponent().getClassName());

        MyOrganizationActivity mine = Robolectric.buildActivity(MyOrganizationActivity.class).setup().get();
        View applyLayout = mine.findViewById(R.id.applyLayout);
        waitUntil(() -> applyLayout.getVisibility() == View.VISIBLE);
        clickRow((RecyclerView) mine.findViewById(R.id.rvlayoutNOOrganMessageList), 0, R.id.layoutInvitationItem);
        Intent toProcess = nextStarted(mine);
        assertEquals(ApplyToJoinProcessActivity.class.getName(), toProcess.getComponent().getClassName());

        ApplyToJoinProcessActivity process = Robolectric.buildActivity(ApplyToJoinProcessActivity.class, toProcess).setup().get();
        process.findViewById(R.id.btnBackMyOrganization).performClick();
        confirmLatestDialog();
        waitUntil(process::isFinishing);
        JSONObject apply = request(cb -> OrganizationApiRequests.sendOrgRequest(context(), cb)).getJSONArray("data").getJSONObject(0);
        assertEquals(3, apply.getInt("applyStatus"));
    }

    /** Job 4: the only manager of an organization hands it over before accepting an invitation elsewhere. */
    @Test
    public void managerHandsOverThenAcceptsAnInvitation() throws Exception {
        signIn("S004");
        String other = createOrganization("第二学院");
        request(cb -> OrganizationApiRequests.sendSixStringOrgRequest(context(), "T001", "u-teacher-0001", "王老师",
                "13800000001", "1", "第二学院", cb));
        signIn("T001");

        MyOrganizationActivity mine = Robolectric.buildActivity(MyOrganizationActivity.class).setup().get();
        View applyLayout = mine.findViewById(R.id.applyLayout);
        waitUntil(() -> applyLayout.getVisibility() == View.VISIBLE);
        clickRow((RecyclerView) mine.findViewById(R.id.rvlayoutNOOrganMessageList), 0, R.id.layoutInvitationItem);
        Intent toInvitation = nextStarted(mine);
        assertEquals(other, toInvitation.getStringExtra("organizationUuid"));

        OrganizationInvitationDetailsActivity invitation = Robolectric.buildActivity(OrganizationInvitationDetailsActivity.class, toInvitation).setup().get();
        invitation.findViewById(R.id.btnAgreeInvitation).performClick();
        confirmLatestDialog();
        Intent toManager = nextStarted(invitation);
        assertEquals(AddOrganzationManagerActivity.class.getName(), toManager.getComponent().getClassName());

        AddOrganzationManagerActivity manager = Robolectric.buildActivity(AddOrganzationManagerActivity.class, toManager).setup().get();
        RecyclerView candidates = manager.findViewById(R.id.teacherList);
        assertEquals(1, candidates.getAdapter().getItemCount()); // the teachers (role 1): not the manager (-1) himself
        clickRow(candidates, 0, R.id.layoutMember); // 李老师
        manager.findViewById(R.id.btn_bar).performClick();
        waitUntil(manager::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());

        invitation.findViewById(R.id.btnAgreeInvitation).performClick();
        confirmLatestDialog();
        waitUntil(() -> other.equals(UserPrefs.getOrganizationUUID()));
        assertEquals(1, UserPrefs.getRole());
        assertTrue(invitation.isFinishing());
        JSONObject seed = request(cb -> OrganizationApiRequests.sendOrgKeyRequest(context(), SEED_ORGANIZATION, cb))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("u-teacher-0002", seed.getString("managerUuid"));
    }
}
