/*
 * Robolectric tests of 我的组织 for teacher accounts. One test checks that a phone invitation shows
 * only to the invited account. The other checks that the sole manager must hand the manager role
 * to another teacher before applying to join another organization.
 */
package com.edu.pbl.organization.ui;

import static com.edu.pbl.organization.OrganizationTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.Start;
import com.edu.pbl.TeacherTestRunner;
import com.edu.pbl.Touch;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(TeacherTestRunner.class)
public class MyOrganizationActivityTest {
    @Before
    public void setUp() throws Exception {
        Start.startServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** T001 invites T002 by phone: T001, invited by nobody, sees no invitation; T002 sees the one sent to him. */
    @Test
    public void eachUserSeesOnlyTheInvitationsAddressedToHim() throws Exception {
        // The manager T001 invites 13800000002, the number the test's doc comment gives as T002's.
        invite(inviteScreen("T001"), "13800000002");

        MyOrganizationActivity manager = myOrganization("T001");
        Touch.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the loads are done
        // The invitation area stays hidden for the manager, who was invited by nobody.
        assertFalse(manager.findViewById(R.id.applyLayout).isShown());

        MyOrganizationActivity invitee = myOrganization("T002");
        RecyclerView invitations = invitee.findViewById(R.id.rvlayoutNOOrganMessageList);
        // Waits for the invitation row before tapping it.
        Touch.tap(row(invitations, "示范医学院"));
        // Only the one invitation sent to T002 is listed.
        assertEquals(1, invitations.getAdapter().getItemCount());
        OrganizationInvitationDetailsActivity details = Touch.next(invitee, OrganizationInvitationDetailsActivity.class);
        // The invitation details offer an agree button to the invitee.
        assertTrue(details.findViewById(R.id.btnAgreeInvitation).isShown());
    }

    /** The sole manager, a member, taps 申请加入组织 and is asked to hand over first; then he may go on. */
    @Test
    public void soleManagerHandsOverBeforeJoiningAnother() throws Exception {
        MyOrganizationActivity mine = myOrganization("T001");
        Touch.tap(mine, R.id.tvApplyForJoinOrganization);
        // The popup's whole text, read from its root view, must mention 唯一管理员.
        assertTrue(text(Touch.find(R.id.btn_popup_confirm).getRootView()).contains("唯一管理员"));
        confirm();
        // Confirming leads to the screen for picking a new manager.
        AddOrganzationManagerActivity manager = Touch.next(mine, AddOrganzationManagerActivity.class);
        Touch.tap(row(manager.findViewById(R.id.teacherList), "李老师"));
        // The bar button saves the choice, and the screen finishes when the save is done.
        Touch.tap(manager, R.id.btn_bar);
        Touch.waitUntil(manager::isFinishing);

        // With a second manager now set, the same tap goes straight to the organization list.
        Touch.tap(mine, R.id.tvApplyForJoinOrganization);
        Touch.next(mine, OrganizationListsActivity.class);
    }
}
