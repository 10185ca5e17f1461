package com.edu.pbl.ui.preclass;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pblstudent.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5, student app: the case authors, the academic support, and a team whose leader makes another member leader. */
@RunWith(RobolectricTestRunner.class)
public class ClassScreensTest {

    @Before
    public void setUp() throws Exception {
        CourseTestSupport.startServer();
        CourseTestSupport.signIn("S001");
    }

    @After
    public void tearDown() {
        CourseTestSupport.stopServer();
    }

    @Test
    public void caseAuthorsAreListed() throws Exception {
        Intent intent = new Intent(CourseTestSupport.context(), AuthorListInformationActivity.class)
                .putExtra("medicalCaseAuthorID", "1");
        AuthorListInformationActivity screen = Robolectric.buildActivity(AuthorListInformationActivity.class, intent).setup().visible().get();
        RecyclerView authors = screen.findViewById(R.id.rcv_author_list);
        CourseTestSupport.waitUntil(() -> authors.getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder row = authors.getAdapter().createViewHolder(authors, authors.getAdapter().getItemViewType(0));
        authors.getAdapter().bindViewHolder(row, 0);
        assertEquals("陈医生", ((TextView) row.itemView.findViewById(R.id.authorName)).getText().toString());
    }

    @Test
    public void academicSupportOpensATeacher() throws Exception {
        TeacherActivity screen = Robolectric.buildActivity(TeacherActivity.class).setup().visible().get();
        ListView teachers = screen.findViewById(R.id.teacherList);
        CourseTestSupport.waitUntil(() -> teachers.getAdapter() != null && teachers.getAdapter().getCount() == 1);
        teachers.performItemClick(teachers.getAdapter().getView(0, null, teachers), 0, 0);

        TeacherInfoActivity info = CourseTestSupport.follow(screen, TeacherInfoActivity.class);
        assertEquals("王老师", ((TextView) info.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void teamMemberBecomesLeader() throws Exception {
        MedicalClass medicalClass = new MedicalClass();
        medicalClass.setId(1);
        MedicalClassTeamMembers teacher = new MedicalClassTeamMembers();
        teacher.setEmployeeID("T001");
        Intent intent = new Intent(CourseTestSupport.context(), TeamPersonalInformationActivity.class)
                .putExtra("TEAM_ID", 1).putExtra("Name", "第1组").putExtra("MedicalCaseID", 1)
                .putExtra("medicalClassID", 1).putExtra("medicalClass", medicalClass)
                .putExtra("courseTime", "[]").putExtra("teacher", teacher).putExtra("modelType", false);
        TeamPersonalInformationActivity team = Robolectric.buildActivity(TeamPersonalInformationActivity.class, intent).setup().visible().get();
        GridView members = team.findViewById(R.id.teamGridview);
        CourseTestSupport.waitUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() == 3);
        members.performItemClick(members.getAdapter().getView(1, null, members), 1, 1);

        TeamMembersActivity member = CourseTestSupport.follow(team, TeamMembersActivity.class);
        assertEquals("S002", member.getIntent().getStringExtra("employeeID"));
        member.findViewById(R.id.layoutSettingManager).performClick();
        TextView leader = member.findViewById(R.id.tvTeamLeaderText);
        CourseTestSupport.waitUntil(() -> "小组组长".contentEquals(leader.getText()));

        JSONObject summary = CourseTestSupport.request(cb -> ApiRequests.sendIntRequestN(1, CourseTestSupport.context(), cb));
        assertEquals("S002", summary.getJSONArray("data").getJSONObject(0).getJSONArray("group").getJSONObject(0).getString("manager"));
    }
}
