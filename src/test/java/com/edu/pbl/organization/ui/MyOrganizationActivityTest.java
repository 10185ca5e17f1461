package com.edu.pbl.organization.ui;

import static com.edu.pbl.organization.OrganizationTestSupport.*;
import static com.edu.pbl.ui.preclass.CourseTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.utility.OrganizationApiRequests;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyOrganizationActivityTest {
    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** Job 1: the organization, its member count and a pending invitation that opens its answer screen. */
    @Test
    public void showsTheOrganizationAndOpensAPendingInvitation() throws Exception {
        signIn("T002");
        String second = createOrganization("第二学院");
        request(cb -> OrganizationApiRequests.sendSixStringOrgRequest(context(), "S001", "u-student-0001", "张三",
                "13800000011", "2", "第二学院", cb));
        signIn("S001");

        MyOrganizationActivity activity = Robolectric.buildActivity(MyOrganizationActivity.class).setup().get();
        View applyLayout = activity.findViewById(R.id.applyLayout);
        waitUntil(() -> applyLayout.getVisibility() == View.VISIBLE);

        assertEquals("示范医学院", ((TextView) activity.findViewById(R.id.tvOrganName)).getText().toString());
        assertEquals("5人", ((TextView) activity.findViewById(R.id.tvCount)).getText().toString());
        RecyclerView invitations = activity.findViewById(R.id.rvlayoutNOOrganMessageList);
        assertEquals(1, invitations.getAdapter().getItemCount());
        clickRow(invitations, 0, R.id.layoutInvitationItem);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrganizationInvitationDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(second, next.getStringExtra("organizationUuid"));
        assertEquals("第二学院", next.getStringExtra("organizationName"));
    }
}
