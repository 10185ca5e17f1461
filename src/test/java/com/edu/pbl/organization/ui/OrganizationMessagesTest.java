package com.edu.pbl.organization.ui;

import static com.edu.pbl.organization.OrganizationTestSupport.*;
import static com.edu.pbl.ui.preclass.CourseTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pbl.organization.model.OrganizationDetailModel;
import com.edu.pbl.organization.model.OrganizationMessageModel;
import com.edu.pbl.utility.OrganizationApiRequests;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrganizationMessagesTest {
    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** S001 applies to 第二学院, which T002 manages; T002 then signs in. */
    private static void applicationToSecondOrganization() throws Exception {
        signIn("T002");
        String second = createOrganization("第二学院");
        signIn("S001");
        OrganizationDetailModel target = new OrganizationDetailModel();
        target.setUserUuid(second);
        target.setUserName("第二学院");
        target.setDepartment("u-teacher-0002");
        request(cb -> OrganizationApiRequests.sendItemRequest(context(), target, cb));
        signIn("T002");
    }

    /** Job 7: the manager agrees to a pending application in the list, opens it and deletes it. */
    @Test
    public void managerAgreesToAnApplicationAndDeletesTheMessage() throws Exception {
        applicationToSecondOrganization();
        OrganizationMessageActivity messages = Robolectric.buildActivity(OrganizationMessageActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.organizatioonMessageList);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.layoutApply).getVisibility());

        clickRow(list, 0, R.id.tvAgree);
        waitUntil(() -> "1".equals(((OrganizationMessageModel) list.getAdapter().getItem(0)).getApplyStatus()));
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.layoutApply).getVisibility());

        clickRow(list, 0, R.id.layoutMessageItem);
        Intent toDetails = nextStarted(messages);
        assertEquals(OrganizationMessageDetailsAgreeActivity.class.getName(), toDetails.getComponent().getClassName());
        OrganizationMessageDetailsAgreeActivity details = Robolectric.buildActivity(OrganizationMessageDetailsAgreeActivity.class, toDetails).setup().get();
        details.findViewById(R.id.btn_bar).performClick();
        confirmLatestDialog();
        waitUntil(details::isFinishing);

        messages.onResume();
        waitUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, messages.findViewById(R.id.layoutNoMessage).getVisibility());
    }

    /** Job 7: the applicant reads the answer in his personal messages, marks all read and deletes one. */
    @Test
    public void applicantReadsMarksAllReadAndDeletesPersonalMessages() throws Exception {
        applicationToSecondOrganization();
        request(cb -> OrganizationApiRequests.sendSixStringOrgRequest(context(), "S001", "u-student-0001", "张三",
                "13800000011", "2", "第二学院", cb));
        OrganizationMessageModel application = new OrganizationMessageModel();
        application.setUserUuid("u-student-0001");
        application.setUserName("张三");
        request(cb -> OrganizationApiRequests.sendMessageRequest(context(), application, "第二学院", "名额已满", "3", cb));
        signIn("S001");

        PersonalMessaesActivity messages = Robolectric.buildActivity(PersonalMessaesActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.PersonalMessageList);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, list.getAdapter().getView(i, null, list).findViewById(R.id.ivMessageNoRead).getVisibility());
        }

        messages.findViewById(R.id.btn_bar).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 2
                && list.getAdapter().getView(0, null, list).findViewById(R.id.ivMessageNoRead).getVisibility() == View.GONE
                && list.getAdapter().getView(1, null, list).findViewById(R.id.ivMessageNoRead).getVisibility() == View.GONE);

        clickRow(list, 1, R.id.layoutMessageItem);
        Intent toDetail = nextStarted(messages);
        PersonalMessageDetailActivity detail = Robolectric.buildActivity(PersonalMessageDetailActivity.class, toDetail).setup().get();
        assertEquals(toDetail.getStringExtra("message"), ((TextView) detail.findViewById(R.id.tvPersonMessages)).getText().toString());
        detail.findViewById(R.id.btn_bar).performClick();
        confirmLatestDialog();
        waitUntil(detail::isFinishing);

        messages.onResume();
        waitUntil(() -> list.getAdapter().getCount() == 1);
    }
}
