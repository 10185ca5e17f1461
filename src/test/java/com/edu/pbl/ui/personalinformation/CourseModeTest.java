package com.edu.pbl.ui.personalinformation;

import static com.edu.pbl.ui.login.AccountTestSupport.next;
import static com.edu.pbl.ui.login.AccountTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.edu.pbl.Start;
import com.edu.pbl.TeacherTestRunner;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.login.AccountTestSupport;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The teacher app's preferred course mode in the settings, and the mode's introduction. */
@RunWith(TeacherTestRunner.class)
public class CourseModeTest {

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void teacherSetsClinicalModeAndReadsTheBasicIntroduction() throws Exception {
        AccountTestSupport.startServer();
        signIn("T001", "123456");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.ll_setting_model_bg).getVisibility());

        setting.findViewById(R.id.iv_setting_model_clinical_choose).performClick();
        assertTrue(Start.idleUntil(() -> "偏好课程模式设置成功！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, UserPrefs.getBiasType());

        setting.findViewById(R.id.ll_setting_model_base_bg).performClick();
        MedicalModelActivity intro = next(setting, MedicalModelActivity.class);
        assertEquals("基础医学PBL", ((TextView) intro.findViewById(R.id.title)).getText().toString());
        assertEquals(intro.getString(R.string.basic_medicine),
                ((TextView) intro.findViewById(R.id.tv_medical_model_title)).getText().toString());
    }
}
