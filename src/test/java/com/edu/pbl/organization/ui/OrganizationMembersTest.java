package com.edu.pbl.organization.ui;

import static com.edu.pbl.organization.OrganizationTestSupport.*;
import static com.edu.pbl.ui.preclass.CourseTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.utility.OrganizationApiRequests;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrganizationMembersTest {
    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** Job 5: the manager opens a student from the member list and removes him from the organization. */
    @Test
    public void managerRemovesAStudentFromTheMemberList() throws Exception {
        signIn("T001");
        Intent start = new Intent(context(), OrganizationMembersActivity.class).putExtra("managerName", "王老师")
                .putExtra("managerUuid", "u-teacher-0001").putExtra("organizationName", "示范医学院").putExtra("organImgUrl", "");
        OrganizationMembersActivity members = Robolectric.buildActivity(OrganizationMembersActivity.class, start).setup().get();
        RecyclerView students = members.findViewById(R.id.studentList);
        waitUntil(() -> students.getAdapter().getItemCount() == 4);
        assertEquals(2, ((RecyclerView) members.findViewById(R.id.teacherList)).getAdapter().getItemCount());
        clickRow(students, 0, R.id.layoutOrganizationMember);
        Intent toDetails = nextStarted(members);
        assertEquals("张三", toDetails.getStringExtra("name"));

        OrganizationMemberDetailsActivity details = Robolectric.buildActivity(OrganizationMemberDetailsActivity.class, toDetails).setup().get();
        assertEquals("男", ((TextView) details.findViewById(R.id.tvSex)).getText().toString());
        View remove = details.findViewById(R.id.removeMember);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        confirmLatestDialog();
        waitUntil(details::isFinishing);
        assertEquals(5, request(cb -> OrganizationApiRequests.sendOrgEmptyRequestC(context(), cb)).getJSONArray("data").length());
    }

    /** Job 5: a student sees the details of his organization and leaves it. */
    @Test
    public void studentLeavesTheOrganizationFromItsDetails() throws Exception {
        signIn("S002");
        MyOrganizationDetailsActivity details = Robolectric.buildActivity(MyOrganizationDetailsActivity.class).setup().get();
        TextView name = details.findViewById(R.id.tvInfor);
        waitUntil(() -> "示范医学院".equals(name.getText().toString()));
        details.findViewById(R.id.btnLeaveOrganization).performClick();
        confirmLatestDialog();
        Intent back = nextStarted(details);
        assertEquals(MyOrganizationActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(NO_ORGANIZATION, UserPrefs.getOrganizationUUID());
        assertEquals(5, request(cb -> OrganizationApiRequests.sendOrgKeyRequest(context(), SEED_ORGANIZATION, cb))
                .getJSONArray("data").getJSONObject(0).getInt("userCount"));
    }
}
