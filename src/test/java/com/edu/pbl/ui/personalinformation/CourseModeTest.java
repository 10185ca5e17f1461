/*
 * Uses the teacher app: signs in as a teacher and opens 设置 before each test. It then checks that
 * picking the clinical mode is saved in UserPrefs, and that tapping the basic mode's row opens
 * that mode's introduction.
 */
package com.edu.pbl.ui.personalinformation;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.edu.pbl.Start;
import com.edu.pbl.TeacherTestRunner;
import com.edu.pbl.Touch;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** 我的 → 设置 in the teacher app: the preferred course mode and its introduction. */
@RunWith(TeacherTestRunner.class)
public class CourseModeTest {

    private SettingActivity setting;

    @Before
    public void signInAndOpen() throws Exception {
        Start.startServer();
        LandingActivity landing = Touch.signIn("T001");
        Touch.tap(landing, R.id.tab_mine);
        Touch.tap(landing, R.id.mine_setting);
        setting = Touch.next(landing, SettingActivity.class);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void teacherSetsTheClinicalMode() throws Exception {
        Touch.tap(setting, R.id.iv_setting_model_clinical_choose);
        // Waits for the success toast, so the stored preference is read only after the choice went
        // through.
        Touch.waitUntil(() -> "偏好课程模式设置成功！".equals(ShadowToast.getTextOfLatestToast()));
        // 1 is the value UserPrefs holds after the clinical choice.
        assertEquals(1, UserPrefs.getBiasType());
    }

    @Test
    public void basicModeIntroductionOpens() throws Exception {
        Touch.tap(setting, R.id.ll_setting_model_base_bg);
        MedicalModelActivity intro = Touch.next(setting, MedicalModelActivity.class);
        // The title is compared with the basic_medicine string, which shows the basic row opened
        // the basic introduction and not the clinical one.
        assertEquals(intro.getString(R.string.basic_medicine),
                ((TextView) intro.findViewById(R.id.tv_medical_model_title)).getText().toString());
    }
}
