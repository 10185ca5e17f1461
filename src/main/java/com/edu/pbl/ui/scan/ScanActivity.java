/*
 * Screen for scanning a QR code, either live through an embedded CaptureFragment or from an image
 * picked in the album. Both paths hand the outcome back to the caller with setResult(RESULT_OK)
 * and an extras bundle, "result_type" and "result_string", and then finish. The album button
 * starts an ACTION_GET_CONTENT picker with request code 0. onActivityResult turns the returned Uri
 * into a file path, using the static resolveImagePath and queryImagePath helpers for content Uris,
 * and passes that path to CodeUtils.analyzeBitmap.
 */
package com.edu.pbl.ui.scan;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.edu.pbl.ui.BaseActivity;
import com.edu.pblstudent.R;
import com.zxing.lib.activity.CaptureFragment;
import com.zxing.lib.activity.CodeUtils;

public class ScanActivity extends BaseActivity {

    private CaptureFragment captureFragment;

    // Text fields
    private TextView albumButton;


    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback scanCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            ScanActivity.this.setResult(RESULT_OK, resultIntent);
            finish();
        }

        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", result);
            resultIntent.putExtras(bundle);
            ScanActivity.this.setResult(RESULT_OK, resultIntent);
            finish();
        }

    };

    /**
     * 获取图像路径
     */
    public static String queryImagePath(Activity activity, Uri uri, String selection) {
        // Returns null when the query yields no cursor, no first row, or no DATA column; the
        // cursor is closed whenever one was returned.
        String path = null;
        ContentResolver contentResolver = activity.getContentResolver();
        // 通过Uri和selection来获取真实的图片路径
        Cursor cursor = contentResolver.query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndex returns -1 for a missing column, so the dataIndex check keeps
                // getString from being called with a bad index.
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (dataIndex >= 0) {
                    path = cursor.getString(dataIndex);
                }
            }
            cursor.close();
        }
        return path;
    }

    // 根据URI，判断是不是document类型的URI
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String resolveImagePath(Activity activity, Intent data) {

        // Resolves a file path in three ways: a media document id becomes an _id query on the
        // external images table, a downloads document id is appended to the public downloads Uri,
        // and any other content Uri is queried directly; file Uris and unmatched document
        // authorities return null.
        String imagePath = null;
        Uri uri = data.getData();
        // DocumentsProvider
        if (DocumentsContract.isDocumentUri(activity, uri)) {
            Log.d("YYW", "获得了图片的Uri信息");
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // The part after the first colon is used as the row id; for a document id "x:42"
                // the selection becomes "_id=42". An id with no colon makes split return one
                // element, and indexing [1] then throws ArrayIndexOutOfBoundsException, which this
                // method does not catch.
                String id = docId.split(":")[1]; // 解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = queryImagePath(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                Log.d("YYW", "com.android.providers.media.documents");
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                try {
                    // Long.valueOf throws NumberFormatException for a non-numeric document id; the
                    // catch logs it and imagePath stays null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(docId));
                    imagePath = queryImagePath(activity, contentUri, null);
                } catch (NumberFormatException e) {
                    Log.d("YYW", "non-numeric downloads document id");
                }
                Log.d("YYW", "com.android.providers.downloads.documents");
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // MediaStore (and general)， //如：content://media/external/images/media/1
            imagePath = queryImagePath(activity, uri, null);
            Log.d("YYW", "content");
        } else {
            // File，如：file:///storage/emulated/0/Pictures/1.jpg
            Log.d("YYW", "未知类型");
        }
        return imagePath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the album picker's request code 0 is handled, and only when an Intent came back.
        if (requestCode == 0 && data != null) {
            String path = "";
            Uri uri = data.getData();
            //表示照片存储在content里面
            if (uri.toString().startsWith("content")) {
                path = resolveImagePath(activity, data);
            } else {
                path = uri.getPath();
            }
            ContentResolver contentResolver = getContentResolver();
            try {
                Bitmap photo = MediaStore.Images.Media.getBitmap(contentResolver, uri);
                // A failed image decode only shows a toast and leaves the scanner open; success
                // returns the same type 1 result as a live scan.
                CodeUtils.analyzeBitmap(path, new CodeUtils.AnalyzeCallback() {
                    @Override
                    public void onAnalyzeFailed() {
                        Toast.makeText(ScanActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAnalyzeSuccess(Bitmap bitmap, String result) {
                        Intent resultIntent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("result_type", 1);
                        bundle.putString("result_string", result);
                        resultIntent.putExtras(bundle);
                        ScanActivity.this.setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                });
                if (photo != null)
                    photo.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_scan;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setupToolbarWithText("black", "扫一扫", true);
        albumButton = (TextView) findViewById(R.id.btn_bar);
        albumButton.setText("相册");
        albumButton.setTextColor(getResources().getColor(R.color.white));
        // Opens the system content picker limited to images; the chosen image arrives in
        // onActivityResult under request code 0.
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");//选择图片
                startActivityForResult(intent, 0);
            }
        });
        // The capture fragment is configured with the scan layout and scanCallback before it
        // replaces the container, so live results reach scanCallback.
        captureFragment = new CaptureFragment();
        CodeUtils.setFragmentArgs(captureFragment, R.layout.layout_scan);
        captureFragment.setAnalyzeCallback(scanCallback);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_my_container, captureFragment);
        transaction.commit();


        TextView textView = (TextView) findViewById(R.id.tvText);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // The text's top margin is half the screen height plus 470 px; on a 1920 px tall screen
        // this gives 960 + 470 = 1430 px.
        layoutParams.setMargins(0, displayMetrics.heightPixels/2+420+50, 0, 0);

        textView.setLayoutParams(layoutParams);

    }

}
