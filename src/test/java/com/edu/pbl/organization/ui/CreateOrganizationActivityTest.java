/*
 * Robolectric test in which a teacher who is already a member creates an organization through the
 * shared createOrganization flow, which picks a cropped album logo and a region. The test checks
 * the new name on the success screen. It then reopens 我的组织 and checks the details screen's region
 * and name.
 */
package com.edu.pbl.organization.ui;

import static com.edu.pbl.organization.OrganizationTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.edu.pbl.Start;
import com.edu.pbl.TeacherTestRunner;
import com.edu.pbl.Touch;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(TeacherTestRunner.class)
public class CreateOrganizationActivityTest {
    @Before
    public void setUp() throws Exception {
        Start.startServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** A teacher who is a member creates an organization with a cropped logo and a picked location, then manages it. */
    @Test
    public void memberCreatesAnOrganizationWithLogoAndLocation() throws Exception {
        // Runs the whole touch flow, logo and region included, and returns the success screen.
        CreateOrganizationSuccessActivity created = createOrganization("T002", "第三学院");
        assertEquals("第三学院", ((TextView) created.findViewById(R.id.tvOrganizationName)).getText().toString());
        MyOrganizationActivity mine = myOrganization("T002");
        Touch.tap(mine, R.id.tvViewOrganizationDetails);
        MyOrganizationDetailsActivity details = Touch.next(mine, MyOrganizationDetailsActivity.class);
        TextView region = details.findViewById(R.id.tvRegions);
        // Details load asynchronously. The region joins the picker's three choices with spaces:
        // 北京市 twice, then 海淀区.
        Touch.waitUntil(() -> "北京市 北京市 海淀区".equals(region.getText().toString()));
        // Read only after the region showed, so the details have loaded.
        assertEquals("第三学院", ((TextView) details.findViewById(R.id.tvInfor)).getText().toString());
    }
}
