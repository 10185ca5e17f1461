/*
 * Shows a bottom sheet that lets the user take a photo, pick an image or pick a document, and
 * starts the matching activity for a result: camera 10, album 11, file list 14. The calling
 * activity receives those results and may hand a camera or album result back through
 * handleCameraResult or handleAlbumResult. That starts a 300x300 square crop, request 12, and
 * saveCroppedFile then returns the cropped file. The instance keeps state between calls:
 * openCamera must run before handleCameraResult, and crop before saveCroppedFile. So the activity
 * has to keep the same popup across the whole round trip. Static helpers turn a picked content URI
 * into a file path and open a file in a viewer app.
 */
package com.edu.pbl.ui.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.edu.pbl.common.StoragePaths;
import com.edu.pbl.ui.popup.DimPopupWindow;
import com.edu.pbl.ui.homework.answer.FileListActivity;
import com.edu.pblstudent.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bottom sheet for adding a picture or a file: camera (request 10), album (11), a document from
 * FileListActivity (14). Screens that want a square picture (avatar, logo) hand the camera or
 * album result back here to crop it (12) and take the cropped file.
 */
public class SelectPicturePopup extends DimPopupWindow {

    /**
     * Suffix of every file name this class creates: camera shots, crops and copies of picked
     * content.
     */
    public static final String imageSuffix = ".jpg";

    /**
     * Null until the camera button is first tapped; openCamera sets it and handleCameraResult
     * reads it back.
     */
    private File cameraFile;
    /**
     * Set by each crop call, so saveCroppedFile returns the target of the latest crop.
     */
    private File cropFile;

    public SelectPicturePopup(Activity activity) {
        // The one-argument form shows the file button.
        this(activity, true);
    }

    /**
     * @param takesFiles whether the screen takes a document (request 14): 选择文件 shows only then
     */
    public SelectPicturePopup(Activity activity, boolean takesFiles) {
        super(activity);
        View layout = View.inflate(activity, R.layout.myandroid_layout_select_picutre, null);
        layout.findViewById(R.id.mBtCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSheet();
                openCamera();
            }
        });
        layout.findViewById(R.id.mBtAlbum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSheet();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                SelectPicturePopup.this.activity.startActivityForResult(intent, 11);
            }
        });
        View fileButton = layout.findViewById(R.id.mBtFile);
        // GONE rather than INVISIBLE, so the hidden button takes no room in the sheet.
        fileButton.setVisibility(takesFiles ? View.VISIBLE : View.GONE);
        fileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSheet();
                SelectPicturePopup.this.activity.startActivityForResult(new Intent(SelectPicturePopup.this.activity, FileListActivity.class), 14);
            }
        });
        layout.findViewById(R.id.mBtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSheet();
            }
        });
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showAt(View parent) {
        // Bottom gravity with zero offsets anchors the full-width sheet to the bottom edge of the
        // parent's window.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        setDimmed(true);
    }

    private void dismissSheet() {
        setDimmed(false);
    }

    private void openCamera() {
        File dir = new File(new StoragePaths().getImagesPath());
        // The mkdirs result is ignored because an already existing folder returns false too.
        dir.mkdirs();
        // The name is the current time in milliseconds, e.g. 1234.jpg, so two shots taken in the
        // same millisecond would share a file.
        cameraFile = new File(dir, System.currentTimeMillis() + imageSuffix);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes through the URI it is given, so it needs both grants.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(activity, cameraFile));
        activity.startActivityForResult(intent, 10);
    }

    /**
     * The file the last camera shot was written to.
     */
    public File getCameraFile() {
        return cameraFile;
    }

    public void handleCameraResult() {
        // Precondition: openCamera ran on this instance, otherwise cameraFile is null.
        crop(uriOf(activity, cameraFile));
    }

    public void handleAlbumResult(Intent data) {
        // The album result's data intent must be non-null; its URI is the picked image.
        crop(data.getData());
    }

    /**
     * The square picture the crop (request 12) wrote.
     */
    public File saveCroppedFile() {
        return cropFile;
    }

    private void crop(Uri source) {
        File dir = new File(new StoragePaths().getImagesPath());
        dir.mkdirs();
        // The crop_ prefix keeps crops apart from camera shots in the same folder.
        cropFile = new File(dir, "crop_" + System.currentTimeMillis() + imageSuffix);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // An aspect of 1:1 with a 300x300 output gives the square picture.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // With return-data false the picture is written to EXTRA_OUTPUT instead of coming back as
        // a bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, 12);
    }

    private static Uri uriOf(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName(), file);
        }
        return Uri.fromFile(file);
    }

    /**
     * The file path of a picked content URI; when the provider names no file, its content is
     * copied into the images folder and that copy's path is returned.
     */
    public static String getPathFromIntent(Context context, Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Only the DATA column is asked for; many providers don't have it or leave it empty.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            try {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // A missing column or a null value falls through to the copy below instead of
                // returning.
                if (column >= 0 && cursor.moveToFirst() && cursor.getString(column) != null) {
                    return cursor.getString(column);
                }
            } finally {
                // The finally block closes the cursor even when the path is returned from inside
                // the try.
                cursor.close();
            }
        }
        File dir = new File(new StoragePaths().getImagesPath());
        dir.mkdirs();
        File copy = new File(dir, System.currentTimeMillis() + imageSuffix);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return null;
        }
        return copy.getPath();
    }

    /**
     * Opens the file in an app that shows its type.
     */
    public static void openDocument(Context context, String path) {
        File file = new File(path);
        // Worked example: /x/Report.PDF gives the extension PDF, lowercased to pdf, which the map
        // resolves to application/pdf.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriOf(context, file), type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Starting an activity from a context that is not an activity needs NEW_TASK, otherwise
        // the start throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
