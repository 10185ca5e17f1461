package com.edu.pbl.organization.ui;

import static com.edu.pbl.organization.OrganizationTestSupport.*;
import static com.edu.pbl.ui.preclass.CourseTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.edu.pbl.utility.OrganizationApiRequests;
import com.edu.pblstudent.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CertificationOrganizationActivityTest {
    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** The album's answer: a content uri whose _data column is the picture's path. */
    public static class AlbumProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{new File(getContext().getCacheDir(), uri.getLastPathSegment()).getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    /** Picks a picture from the album for the tapped slot and confirms the preview, which compresses it. */
    private static void pickPicture(CertificationOrganizationActivity activity, int slot, String file) throws Exception {
        activity.findViewById(slot).performClick();
        writePicture(new File(activity.getCacheDir(), file));
        activity.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://album/" + file)));
        activity.cameraView.findViewById(R.id.btnComfirm).performClick();
    }

    /** Job 6: the form with a licence and an ID-card picture, both compressed, is sent for review. */
    @Test
    public void submitsTheCertificationWithBothPicturesCompressed() throws Exception {
        Robolectric.setupContentProvider(AlbumProvider.class, "album");
        signIn("T002");
        String second = createOrganization("第二学院");
        Intent start = new Intent(context(), CertificationOrganizationActivity.class).putExtra("organizationName", "第二学院");
        CertificationOrganizationActivity activity = Robolectric.buildActivity(CertificationOrganizationActivity.class, start).setup().get();
        ((EditText) activity.findViewById(R.id.etBusinessName)).setText("第二学院有限公司");
        ((EditText) activity.findViewById(R.id.etLicenseNumber)).setText("91110000000000000X");
        ((EditText) activity.findViewById(R.id.etPersonalName)).setText("赵六");
        ((EditText) activity.findViewById(R.id.etIDNumber)).setText("110101199001010000");
        pickPicture(activity, R.id.layoutLicense, "licence.png");
        pickPicture(activity, R.id.layoutIDCard, "idcard.png");
        File compressed = new File(activity.getCacheDir(), "luban");
        waitUntil(() -> compressed.list() != null && compressed.list().length == 2);

        activity.findViewById(R.id.btnCertificateOrganization).performClick();
        assertEquals(CertificateOrganizationApplySubmitActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals(1, request(cb -> OrganizationApiRequests.sendOrgKeyRequest(context(), second, cb))
                .getJSONArray("data").getJSONObject(0).getInt("approveStatus"));
    }
}
