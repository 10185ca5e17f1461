/*
 * Robolectric test of the invite screen, where the manager T001 invites by phone number and shares
 * the QR invite. Each invitation is expected to appear as exactly one record under the number
 * typed, whether or not the number belongs to a registered user.
 */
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

    /**
     * 赵六's number and then one nobody registered are invited on the same screen, each invitation under the
     * number typed; the QR invite opens its share popup.
     */
    @Test
    public void invitesAnUnregisteredNumberAndSharesTheInviteQrCode() throws Exception {
        InviteMemberIntoOrganizationActivity invite = inviteScreen("T001");
        // invite waits until a new record for this number shows before it returns.
        invite(invite, "13800000014");
        // A number no account uses, invited on the same screen.
        invite(invite, "13900000099");
        ListView records = invite.findViewById(R.id.infoList);
        // Exactly one record per number, so the second invitation neither replaced nor duplicated
        // the first.
        assertEquals(1, recordsOf(records, "13800000014"));
        assertEquals(1, recordsOf(records, "13900000099"));

        Touch.tap(invite, R.id.QRcode);
        // The QR popup must show an image before sharing is tapped.
        assertNotNull(((ImageView) Touch.find(R.id.imgQRcode)).getDrawable());
        // Tapping share must not fail; nothing is checked after it.
        Touch.tap(Touch.find(R.id.sharedByWechat));
    }
}
