/*
 * Edits a signed-in student's personal data and checks the screens show it on coming back. signIn
 * leaves the landing screen on the 我的 tab, openPersonal taps the header to start
 * PersonalInformationActivity, and leave goes back with the back key. Values are therefore checked
 * either on 我的 or on a newly opened personal screen. The avatar test also plays the system's part:
 * it grants the requested permissions, hands back an album picture and writes the cropped file the
 * screen asked for.
 */
package com.edu.pbl.ui.personalinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.Start;
import com.edu.pbl.Touch;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** 我的 → the personal screen of a signed-in student: name, email, gender and avatar, shown on coming back. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInformationTest {

    /**
     * This is the landing screen from sign-in; leave returns to it, and the header assertions read
     * from it.
     */
    private LandingActivity landing;

    @Before
    public void signIn() throws Exception {
        Start.startServer();
        landing = Touch.signIn("S001");
        Touch.tap(landing, R.id.tab_mine);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    private PersonalInformationActivity openPersonal() throws Exception {
        Touch.tap(landing, R.id.mine_header);
        return Touch.next(landing, PersonalInformationActivity.class);
    }

    /** Leaves the screen with the phone's back key, back to 我的. */
    private void leave(PersonalInformationActivity personal) throws Exception {
        // onBackPressed is called directly, then Touch.back is given both screens so the test
        // continues on landing.
        personal.onBackPressed();
        Touch.back(personal, landing);
    }

    /** Edits the value on the screen that the row opens and saves it. */
    private static void edit(PersonalInformationActivity personal, int row, String value) throws Exception {
        Touch.tap(personal, row);
        ChangePersonalInfoActivity change = Touch.next(personal, ChangePersonalInfoActivity.class);
        Touch.type(change, R.id.etPersonalInfo, value);
        Touch.tap(change, R.id.btnSavePersonalInfo);
        // Waiting until the edit screen finishes means the save is done before the caller leaves.
        Touch.waitUntil(change::isFinishing);
    }

    private static String shown(Activity screen, int id) {
        // The view is cast to TextView, so the id must belong to a TextView on that screen.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void newNameIsShownInTheHeader() throws Exception {
        PersonalInformationActivity personal = openPersonal();
        edit(personal, R.id.rl_personal_info_name_bg, "张小三");
        leave(personal);
        assertEquals("张小三", shown(landing, R.id.mine_name));
    }

    @Test
    public void newEmailIsShownOnComingBack() throws Exception {
        PersonalInformationActivity personal = openPersonal();
        edit(personal, R.id.btnSetEmail, "zhang@example.com");
        leave(personal);
        // A second openPersonal shows the email as loaded again, not just as it was left on the
        // screen that edited it.
        assertEquals("zhang@example.com", shown(openPersonal(), R.id.tvMail));
    }

    @Test
    public void genderChosenInItsPopupIsShownOnComingBack() throws Exception {
        PersonalInformationActivity personal = openPersonal();
        // The account starts as 男, so picking 女 is a real change.
        assertEquals("男", shown(personal, R.id.tvGender));
        Touch.tap(personal, R.id.layoutGender);
        Touch.tap(Touch.find(R.id.textGenderWoman));
        // UserPrefs holds gender 0 once 女 is stored; waiting for it keeps leave from running
        // before the change is saved.
        Touch.waitUntil(() -> UserPrefs.getGender() == 0);
        leave(personal);
        assertEquals("女", shown(openPersonal(), R.id.tvGender));
    }

    @Test
    public void croppedAlbumPictureBecomesTheHeaderAvatar() throws Exception {
        ImageView header = landing.findViewById(R.id.mine_avatar);
        // No avatar is set at first, so a drawable later can only come from the crop.
        assertNull(header.getDrawable());
        PersonalInformationActivity personal = openPersonal();
        Touch.tap(personal, R.id.personal_ll_head);
        // the system asks for storage and camera, and the user allows both
        ShadowActivity.PermissionsRequest asked = shadowOf(personal).getLastRequestedPermission();
        // Grants exactly the permissions the screen asked for and reports each one as granted, as
        // the system does once the user allows them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        personal.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        View albumButton = Touch.find(R.id.mBtAlbum);
        // The chooser's document button must be hidden when picking an avatar.
        assertFalse(albumButton.getRootView().findViewById(R.id.mBtFile).isShown()); // an avatar takes no document
        Touch.tap(albumButton);
        // the album hands back the picked picture, then the cropper writes the square it was asked for
        ShadowActivity.IntentForResult album = shadowOf(personal).getNextStartedActivityForResult();
        // A 16×16 PNG written to the cache dir is returned as the album's pick through a file Uri.
        File picked = picture(new File(personal.getCacheDir(), "picked.png"));
        shadowOf(personal).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(personal).getNextStartedActivityForResult();
        // The crop request names its output file in EXTRA_OUTPUT, and a picture must be written
        // there before the result comes back so the screen has a file to read.
        picture(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(personal).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The screen sets RESULT_OK for its caller once the cropped avatar is handled; waiting for
        // that keeps leave from running too early.
        Touch.waitUntil(() -> shadowOf(personal).getResultCode() == Activity.RESULT_OK);

        leave(personal);
        // The header's avatar appears after returning, so the test polls for it instead of
        // checking at once.
        Touch.waitUntil(() -> header.getDrawable() != null);
    }

    private static File picture(File file) throws Exception {
        // mkdirs creates the crop output path's folders, which may not exist yet.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so 100 only fills the parameter.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
