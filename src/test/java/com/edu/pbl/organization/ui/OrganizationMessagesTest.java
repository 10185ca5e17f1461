/*
 * Robolectric tests of 我的消息 and 组织消息. One test: T002 creates an organization with a logo and
 * invites T001 twice, and T001 sees both messages with the logo URL, marks all read, opens one and
 * deletes it. Another: T002 leaves and applies again, and T001 agrees in 组织消息 and deletes the
 * message. The last: T002 accepts and then leaves, and the detail of each resulting message is
 * checked. Each test starts its own stub server, which tearDown stops.
 */
package com.edu.pbl.organization.ui;

import static com.edu.pbl.organization.OrganizationTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.edu.pbl.Start;
import com.edu.pbl.TeacherTestRunner;
import com.edu.pbl.Touch;
import com.edu.pbl.organization.model.OrganizationRecordModel;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(TeacherTestRunner.class)
public class OrganizationMessagesTest {
    @Before
    public void setUp() throws Exception {
        Start.startServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** T002 creates 第二学院 with a logo and invites T001 twice: 我的消息 lists both with the logo and opens one. */
    @Test
    public void personalMessagesListSeveralWithTheirLogos() throws Exception {
        // Creates 第二学院 with a logo so that its invitations carry the logo.
        CreateOrganizationSuccessActivity created = createOrganization("T002", "第二学院");
        // The success screen's invite-by-phone button leads to the invite screen.
        Touch.tap(created, R.id.tvInviteByPhone);
        InviteMemberIntoOrganizationActivity invite = Touch.next(created, InviteMemberIntoOrganizationActivity.class);
        invite(invite, "13800000001");
        // The same number invited twice, giving T001 two messages.
        invite(invite, "13800000001");

        LandingActivity landing = Touch.signIn("T001");
        Touch.tap(landing, R.id.tab_mine);
        Touch.tap(landing, R.id.mine_message);
        PersonalMessaesActivity messages = Touch.next(landing, PersonalMessaesActivity.class);
        ListView list = messages.findViewById(R.id.PersonalMessageList);
        // Waits for two rows whose remark holds the logo's http URL, checked on the second item
        // here and the first one below.
        Touch.waitUntil(() -> list.getChildCount() == 2
                && ((OrganizationRecordModel) list.getAdapter().getItem(1)).getRemark().startsWith("http"));
        assertTrue(((OrganizationRecordModel) list.getAdapter().getItem(0)).getRemark().startsWith("http"));
        Touch.tap(messages, R.id.btn_bar); // 一键已读
        // Waits until no row shows the unread badge.
        Touch.waitUntil(() -> !rowShows(list, R.id.ivMessageNoRead));

        Touch.tap(row(list, "邀请您加入第二学院"));
        PersonalMessageDetailActivity detail = Touch.next(messages, PersonalMessageDetailActivity.class);
        // The detail shows the full invitation sentence.
        assertEquals("李老师邀请您加入第二学院", ((TextView) detail.findViewById(R.id.tvPersonMessages)).getText().toString());
        Touch.tap(detail, R.id.btn_bar); // 删除
        confirm();
        // Deleting and confirming closes the detail screen.
        Touch.waitUntil(detail::isFinishing);
        Touch.tap(landing, R.id.mine_message);
        ListView left = Touch.next(landing, PersonalMessaesActivity.class).findViewById(R.id.PersonalMessageList);
        // Waits for the remaining row before counting.
        row(left, "第二学院");
        // One message is left of the two.
        assertEquals(1, left.getChildCount());
    }

    /** T002 leaves and applies to join again: T001 agrees in 组织消息, sees the answer in its detail and deletes it. */
    @Test
    public void managerAgreesToAnApplicationAndDeletesItsMessage() throws Exception {
        // The leave produces one message and the application another, both for T001.
        applyToJoin(leave("T002"));

        MyOrganizationActivity mine = myOrganization("T001");
        Touch.tap(mine, R.id.ivNews);
        OrganizationMessageActivity messages = Touch.next(mine, OrganizationMessageActivity.class);
        ListView list = messages.findViewById(R.id.organizatioonMessageList);
        // Taps the agree button inside the application's row, not the row itself.
        Touch.tap(row(list, "申请加入").findViewById(R.id.tvAgree));
        // The status badge appears in the list once the agreement is done.
        Touch.waitUntil(() -> rowShows(list, R.id.ivMessageStatu));
        Touch.tap(row(list, "申请加入"));
        OrganizationMessageDetailsAgreeActivity detail = Touch.next(messages, OrganizationMessageDetailsAgreeActivity.class);
        assertTrue(detail.findViewById(R.id.ivMessageStatu).isShown()); // the agreed badge
        Touch.tap(detail, R.id.btn_bar); // 删除
        confirm();
        // Deleting from the detail closes it.
        Touch.waitUntil(detail::isFinishing);
        Touch.tap(mine, R.id.ivNews);
        ListView after = Touch.next(mine, OrganizationMessageActivity.class).findViewById(R.id.organizatioonMessageList);
        // The leave message remains after the application's message is deleted.
        row(after, "退出了组织");
        // Only the leave message is left.
        assertEquals(1, after.getChildCount());
    }

    /** T002 accepts T001's invitation and then leaves: each organization message's detail tells what happened. */
    @Test
    public void eachOrganizationMessageDetailTellsWhatHappened() throws Exception {
        // T001 invites T002's number so that T002 has an invitation to accept.
        invite(inviteScreen("T001"), "13800000002");
        MyOrganizationActivity invitee = myOrganization("T002");
        Touch.tap(row(invitee.findViewById(R.id.rvlayoutNOOrganMessageList), "示范医学院"));
        OrganizationInvitationDetailsActivity invitation = Touch.next(invitee, OrganizationInvitationDetailsActivity.class);
        Touch.tap(invitation, R.id.btnAgreeInvitation);
        confirm();
        // Accepting and confirming closes the invitation screen.
        Touch.waitUntil(invitation::isFinishing);
        // Leaving right after gives the manager a second message.
        leave("T002");

        MyOrganizationActivity mine = myOrganization("T001");
        Touch.tap(mine, R.id.ivNews);
        OrganizationMessageActivity messages = Touch.next(mine, OrganizationMessageActivity.class);
        ListView list = messages.findViewById(R.id.organizatioonMessageList);
        // The acceptance message's detail is read first, then the leave message's detail.
        Touch.tap(row(list, "接受了邀请"));
        assertEquals("加入了“示范医学院”组织，已经成为了组织成员", detail(messages));
        Touch.tap(row(list, "退出了组织"));
        assertEquals("李老师退出了组织“示范医学院”。", detail(messages));
    }

    /**
     * Waits for the detail screen started from the messages list and returns its message text;
     * each call reads the screen most recently opened.
     */
    private static String detail(OrganizationMessageActivity messages) throws Exception {
        OrganizationMessageDetailsAgreeActivity detail = Touch.next(messages, OrganizationMessageDetailsAgreeActivity.class);
        return ((TextView) detail.findViewById(R.id.tvMessage)).getText().toString();
    }
}
