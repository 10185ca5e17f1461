/*
 * Robolectric test in which a manager sends the organization certification form and the stub
 * server stores both pictures as files. Pictures come from an album served by the nested content
 * provider, which resolves a content uri to a file in the cache directory. The test picks one file
 * that does not exist and expects that slot to stay empty. It waits until two compressed copies
 * exist, submits the form, then reloads 我的组织 and fetches the organization info. It opens each
 * stored picture URL and checks the first byte.
 */
package com.edu.pbl.organization.ui;

import static com.edu.pbl.organization.OrganizationTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.edu.pbl.Start;
import com.edu.pbl.TeacherTestRunner;
import com.edu.pbl.Touch;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.utility.OrganizationApiRequests;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(TeacherTestRunner.class)
public class CertificationOrganizationActivityTest {
    @Before
    public void setUp() throws Exception {
        // Each test gets its own stub server run, which tearDown stops.
        Start.startServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** The album's answer: a content uri whose _data column is the picture's path, or empty when the album has no such file. */
    public static class AlbumProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Needs no setup, so it reports itself ready.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the _data column, which is the one the form reads the path from.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            File picture = new File(getContext().getCacheDir(), uri.getLastPathSegment());
            // Always one row; its path is null when the file is absent, as for nofile.png.
            cursor.addRow(new Object[]{picture.exists() ? picture.getPath() : null});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as a PNG image.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The album is only read; insert, delete and update change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Taps the slot, picks the picture in the album (saved there first, if asked) and confirms its preview. */
    private static void pickPicture(CertificationOrganizationActivity form, int slot, String file, boolean saved) throws Exception {
        // Tapping a slot opens the picture popup, whose album button is tapped next.
        Touch.tap(form, slot);
        Touch.tap(Touch.find(R.id.mBtAlbum));
        // The intent the form started for the album, which the result on the next lines must
        // answer.
        Intent album = shadowOf(form).getNextStartedActivity();
        if (saved) {
            // The file is written only when saved is true, so an unsaved name makes the provider
            // return a null path.
            picture(new File(form.getCacheDir(), file));
        }
        // The result names the file through this class's provider, under the authority it is
        // registered with.
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://album/" + file)));
        // Confirms the preview the popup shows after a pick.
        Touch.tap(Touch.find(R.id.btnComfirm));
    }

    /** The manager sends the certification form with a licence and an ID-card picture; the server keeps both as files. */
    @Test
    public void sendsTheCertificationWithBothPictures() throws Exception {
        // Registers the provider under "album", the authority the picked uris use.
        Robolectric.setupContentProvider(AlbumProvider.class, "album");
        MyOrganizationActivity mine = myOrganization("T001");
        Touch.tap(mine, R.id.tvApplyForCertificate);
        CertificationOrganizationActivity form = Touch.next(mine, CertificationOrganizationActivity.class);
        Touch.type(form, R.id.etBusinessName, "示范医学院有限公司");
        Touch.type(form, R.id.etLicenseNumber, "91110000000000000X");
        Touch.type(form, R.id.etPersonalName, "王老师");
        Touch.type(form, R.id.etIDNumber, "110101199001010000");
        pickPicture(form, R.id.layoutLicense, "licence.png", true);
        pickPicture(form, R.id.layoutIDCard, "nofile.png", false); // the album names no file for it: the slot stays empty
        // The empty pick left the ID-card label at its prompt.
        assertEquals("上传身份证照片", ((TextView) form.findViewById(R.id.tvIDCard)).getText().toString());
        pickPicture(form, R.id.layoutIDCard, "idcard.png", true);
        // Compressed copies are written to the cache's luban folder.
        File compressed = new File(form.getCacheDir(), "luban");
        // Two files are expected, the licence and the ID card; the failed pick adds none.
        // Submitting before both exist would race the compression.
        Touch.waitUntil(() -> compressed.list() != null && compressed.list().length == 2);
        Touch.tap(form, R.id.btnCertificateOrganization);
        Touch.next(form, CertificateOrganizationApplySubmitActivity.class);

        // Reopening 我的组织 reloads the organization's state from the server.
        mine = myOrganization("T001");
        TextView apply = mine.findViewById(R.id.tvApplyForCertificate);
        Touch.waitUntil(() -> "认证审核中...".equals(apply.getText().toString()));
        AtomicReference<Object> reply = new AtomicReference<>();
        // Asks the server for the organization's record, using the UUID kept in prefs; the
        // callback stores the reply.
        OrganizationApiRequests.getOrganizationInfo(mine, UserPrefs.getOrganizationUUID(), (r, e) -> reply.set(r));
        Touch.waitUntil(() -> reply.get() != null);
        // The organization is the first element of the reply's data array.
        JSONObject organization = ((JSONObject) reply.get()).getJSONArray("data").getJSONObject(0);
        for (String picture : new String[]{"licenseNumberImg", "idNumberImg"}) {
            // Each picture field holds a URL the server serves; only its first byte is read.
            try (InputStream in = new URL(organization.getString(picture)).openStream()) {
                assertEquals(0xFF, in.read()); // a JPEG, as Luban wrote it
            }
        }
    }
}
