/*
 * Robolectric test of a student who leaves the organization, applies to join again from the
 * organization list, and then withdraws the application. It uses the plain Robolectric runner and
 * the shared leave and applyToJoin flows.
 */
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
        // leave returns 我的组织 as shown after leaving, which is where applyToJoin starts.
        ApplyToJoinOrganizationSubmitActivity submitted = applyToJoin(leave("S004"));
        // The acknowledge button leads back to 我的组织.
        Touch.tap(submitted, R.id.btn_Know);

        MyOrganizationActivity mine = Touch.next(submitted, MyOrganizationActivity.class);
        // The pending application shows as a row in the list used when the user has no
        // organization.
        Touch.tap(row(mine.findViewById(R.id.rvlayoutNOOrganMessageList), "示范医学院"));
        ApplyToJoinProcessActivity process = Touch.next(mine, ApplyToJoinProcessActivity.class);
        // Withdrawing asks for confirmation; the process screen finishes once the withdrawal is
        // done.
        Touch.tap(process, R.id.btnBackMyOrganization);
        confirm();
        Touch.waitUntil(process::isFinishing);
    }
}
