package com.edu.pbl.ui.personalinformation;

import static com.edu.pbl.ui.login.AccountTestSupport.next;
import static com.edu.pbl.ui.login.AccountTestSupport.signIn;
import static com.edu.pbl.ui.login.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.edu.pbl.Start;
import com.edu.pbl.common.AppConfig;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.login.AccountTestSupport;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The personal information screen of a signed-in student: gender, name, email and avatar. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInformationTest {

    private ActivityController<PersonalInformationActivity> controller;
    private PersonalInformationActivity screen;

    @Before
    public void signInAndOpen() throws Exception {
        AccountTestSupport.startServer();
        signIn("S001", "123456");
        controller = Robolectric.buildActivity(PersonalInformationActivity.class).setup().visible();
        screen = controller.get();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    private String shown(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void genderIsChangedFromItsPopup() throws Exception {
        assertEquals("男", shown(R.id.tvGender));
        screen.findViewById(R.id.layoutGender).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.textGenderWoman).performClick();

        assertTrue(Start.idleUntil(() -> UserPrefs.getGender() == 0));
        controller.pause().resume();
        assertEquals("女", shown(R.id.tvGender));
    }

    @Test
    public void nameAndEmailAreChangedOnTheirScreen() throws Exception {
        screen.findViewById(R.id.rl_personal_info_name_bg).performClick();
        ChangePersonalInfoActivity name = next(screen, ChangePersonalInfoActivity.class);
        type(name, R.id.etPersonalInfo, "张小三");
        name.findViewById(R.id.btnSavePersonalInfo).performClick();
        assertTrue(Start.idleUntil(name::isFinishing));

        screen.findViewById(R.id.btnSetEmail).performClick();
        ChangePersonalInfoActivity email = next(screen, ChangePersonalInfoActivity.class);
        type(email, R.id.etPersonalInfo, "not-a-mail");
        email.findViewById(R.id.btnSavePersonalInfo).performClick();
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
        assertFalse(email.isFinishing());
        type(email, R.id.etPersonalInfo, "zhang@example.com");
        email.findViewById(R.id.btnSavePersonalInfo).performClick();
        assertTrue(Start.idleUntil(email::isFinishing));

        controller.pause().resume();
        assertEquals("张小三", shown(R.id.tvName));
        assertEquals("zhang@example.com", shown(R.id.tvMail));
    }

    @Test
    public void croppedAlbumPictureBecomesTheAvatar() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        screen.findViewById(R.id.personal_ll_head).performClick();
        File picked = picture(new File(screen.getCacheDir(), "picked.png"));
        screen.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        screen.onActivityResult(12, Activity.RESULT_OK, null);

        assertTrue(Start.idleUntil(() -> shadowOf(screen).getResultCode() == Activity.RESULT_OK));
        assertTrue(AppConfig.cache.get("S001").length() > 0);
    }

    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
