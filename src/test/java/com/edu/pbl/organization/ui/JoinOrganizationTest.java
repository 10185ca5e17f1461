package com.edu.pbl.organization.ui;

import static com.edu.pbl.organization.OrganizationTestSupport.*;

import com.edu.pbl.Start;
import com.edu.pbl.Touch;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JoinOrganizationTest {
    @Before
    public void setUp() throws Exception {
        Start.startServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** A student who left finds the organization in the list, applies to join it, then withdraws the application. */
    @Test
    public void appliesFromTheListAndWithdrawsTheApplication() throws Exception {
        MyOrganizationActivity mine = leave("S004");
        Touch.tap(mine, R.id.tvApplyForJoinOrganization);
        OrganizationListsActivity lists = Touch.next(mine, OrganizationListsActivity.class);
        Touch.tap(row(lists.findViewById(R.id.organizationList), "示范医学院"));
        OrganizationDetailsActivity details = Touch.next(lists, OrganizationDetailsActivity.class);
        row(details.findViewById(android.R.id.content), "示范医学院");
        Touch.tap(details, R.id.btnApplyToJoin);
        ApplyToJoinOrganizationSubmitActivity submitted = Touch.next(details, ApplyToJoinOrganizationSubmitActivity.class);
        Touch.tap(submitted, R.id.btn_Know);

        mine = Touch.next(submitted, MyOrganizationActivity.class);
        Touch.tap(row(mine.findViewById(R.id.rvlayoutNOOrganMessageList), "示范医学院"));
        ApplyToJoinProcessActivity process = Touch.next(mine, ApplyToJoinProcessActivity.class);
        Touch.tap(process, R.id.btnBackMyOrganization);
        confirm();
        Touch.waitUntil(process::isFinishing);
    }
}
