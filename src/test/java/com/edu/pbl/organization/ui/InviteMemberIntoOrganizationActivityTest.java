package com.edu.pbl.organization.ui;

import static com.edu.pbl.organization.OrganizationTestSupport.*;
import static com.edu.pbl.ui.preclass.CourseTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.edu.pbl.organization.wxapi.WXEntryActivity;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InviteMemberIntoOrganizationActivityTest {
    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** Job 3: invite by phone lists the invitation; the QR invite opens its share popup. */
    @Test
    public void invitesByPhoneAndSharesTheInviteQrCode() throws Exception {
        signIn("T002");
        createOrganization("第二学院");
        Intent start = new Intent(context(), InviteMemberIntoOrganizationActivity.class)
                .putExtra("organName", "第二学院").putExtra("organImgUrl", "");
        InviteMemberIntoOrganizationActivity activity = Robolectric.buildActivity(InviteMemberIntoOrganizationActivity.class, start).setup().get();
        ListView records = activity.findViewById(R.id.infoList);
        waitUntil(() -> records.getAdapter().getCount() == 1);
        assertEquals("暂无邀请记录", records.getAdapter().getItem(0));

        ((EditText) activity.findViewById(R.id.tvUserPhone)).setText("13800000011");
        activity.findViewById(R.id.btnInvite).performClick();
        waitUntil(() -> "13800000011 (张三)".equals(records.getAdapter().getItem(0)));

        activity.findViewById(R.id.QRcode).performClick();
        waitUntil(() -> latestPopup() != null && latestPopup().isShowing());
        PopupWindow popup = latestPopup();
        assertNotNull(((ImageView) popup.getContentView().findViewById(R.id.imgQRcode)).getDrawable());
        popup.getContentView().findViewById(R.id.sharedByWechat).performClick();
        assertFalse(popup.isShowing());

        // WeChat answers through <package>.wxapi.WXEntryActivity
        ResolveInfo entry = context().getPackageManager().resolveActivity(new Intent().setComponent(
                new ComponentName(context().getPackageName(), context().getPackageName() + ".wxapi.WXEntryActivity")), 0);
        assertNotNull(entry);
        assertEquals(WXEntryActivity.class.getName(), entry.activityInfo.targetActivity);
    }
}
