/*
 * Robolectric test of the members screen: the manager's row carries a status badge, and tapping a
 * student's row opens that student's details. The manager removes the student there. Reopening the
 * members screen then shows one fewer student row.
 */
package com.edu.pbl.organization.ui;

import static com.edu.pbl.organization.OrganizationTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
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
public class OrganizationMembersTest {
    @Before
    public void setUp() throws Exception {
        Start.startServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** The manager, badged 管理员, taps a student's row: his details open and he is removed from the organization. */
    @Test
    public void memberRowOpensTheDetailsWhereTheManagerRemovesHim() throws Exception {
        MyOrganizationActivity mine = myOrganization("T001");
        Touch.tap(mine, R.id.llOrganizationMembers);
        OrganizationMembersActivity members = Touch.next(mine, OrganizationMembersActivity.class);
        // Finds the manager's row in the teacher list once it has loaded.
        View manager = row(members.findViewById(R.id.teacherList), "王老师");
        // The status badge shows on the manager's row.
        assertTrue(manager.findViewById(R.id.tvUserStatus).isShown());
        Touch.tap(row(members.findViewById(R.id.studentList), "张三"));

        OrganizationMemberDetailsActivity details = Touch.next(members, OrganizationMemberDetailsActivity.class);
        // The details must show the student's sex once opened.
        assertEquals("男", ((TextView) details.findViewById(R.id.tvSex)).getText().toString());
        Touch.tap(details, R.id.removeMember);
        confirm();
        // The details screen finishes once the removal is confirmed and done.
        Touch.waitUntil(details::isFinishing);
        Touch.tap(mine, R.id.llOrganizationMembers);
        // Reopened from 我的组织, so the list reflects the removal.
        ViewGroup students = Touch.next(mine, OrganizationMembersActivity.class).findViewById(R.id.studentList);
        // Waits until another student's row shows before counting.
        row(students, "李四");
        // Three student rows remain after the removal.
        assertEquals(3, students.getChildCount());
    }
}
