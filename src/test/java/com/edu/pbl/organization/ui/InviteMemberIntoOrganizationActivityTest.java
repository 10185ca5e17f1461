package com.edu.pbl.organization.ui;

import static com.edu.pbl.organization.OrganizationTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;
import android.widget.ListView;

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
public class InviteMemberIntoOrganizationActivityTest {
    @Before
    public void setUp() throws Exception {
        Start.startServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** A number nobody registered is invited all the same and listed; the QR invite opens its share popup. */
    @Test
    public void invitesAnUnregisteredNumberAndSharesTheInviteQrCode() throws Exception {
        InviteMemberIntoOrganizationActivity invite = inviteScreen("T001");
        invite(invite, "13900000099");
        ListView records = invite.findViewById(R.id.infoList);
        assertEquals("13900000099", records.getAdapter().getItem(0));

        Touch.tap(invite, R.id.QRcode);
        assertNotNull(((ImageView) Touch.find(R.id.imgQRcode)).getDrawable());
        Touch.tap(Touch.find(R.id.sharedByWechat));
    }
}
