/*
 * Shows an update dialog and, when the user accepts, downloads the APK with the system
 * DownloadManager into the public Downloads folder and then launches the package installer. show
 * must run first, because it stores the Context that startDownload, both inner listeners and
 * installApk use. While the download runs, a ContentObserver copies its progress into a
 * ProgressDialog that cannot be cancelled. A BroadcastReceiver waits for the completion broadcast,
 * checks the final status and then unregisters both listeners. Results go to the caller through
 * UpdateCallback, and getInstance replaces that callback on every call.
 */
package com.edu.pbl.update;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.edu.pblstudent.R;

import java.io.File;

public class AppUpdater {

    /**
     * Created on first use by getInstance; the fields below hold only the latest download, since
     * each startDownload overwrites them.
     */
    private static AppUpdater instance;
    /**
     * Set by show and read by the download and install steps, which can only begin from the dialog
     * that show builds.
     */
    private Context context;
    private DownloadManager downloadManager;
    private DownloadCompleteReceiver receiver;
    private ProgressDialog progressDialog;
    private DownloadProgressObserver observer;

    private AppUpdater(UpdateCallback callback) {

        this.callback = callback;
    }

    /**
     * 使用 DownloadManager 下载 apk
     */
    private void startDownload(String url) {
        // Cannot be cancelled, so it stays on screen until DownloadCompleteReceiver dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        String message = context.getString(R.string.update004);
        progressDialog.setMessage(message);
        progressDialog.show();
        downloadManager = (DownloadManager)
                context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedOverRoaming(false);//漫游网络是否可以下载

        String apkName = context.getString(R.string.app_name) + ".apk";
        // installApk rebuilds the same folder and file name, and both must match the destination
        // set below.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        File file = new File(path, apkName);

        // The old file is deleted first, so that the fixed path installApk opens holds the new
        // download.
        if (file.exists()) {
            file.delete();
        }

        //指定存放路径
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);

        //设置允许使用的网络类型,可以多选
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        //设置下载文件类型
        request.setMimeType("application/vnd.android.package-archive");
        //下载过程和下载完成后通知栏有通知消息。
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //设置通知栏标题
        request.setTitle(context.getString(R.string.app_name));
        //设置通知栏描述
        request.setDescription("正在下载中...");
        //显示下载界面
        request.setVisibleInDownloadsUi(true);

        // enqueue returns the id that both listeners use to find this download.
        long downloadId = downloadManager.enqueue(request);

        // 监控具体进度
        observer = new DownloadProgressObserver(downloadId);
        // Watching the whole my_downloads tree, including child URIs, means onChange fires for
        // changes to any of the app's downloads; the observer filters by id itself.
        context.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, observer);

        // 监听下载完成
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        receiver = new DownloadCompleteReceiver(downloadId);
        context.registerReceiver(receiver, intentFilter);

    }

    /**
     * 下载完成之后自动安装
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {

        private long downloadId;

        public DownloadCompleteReceiver(long downloadId) {
            this.downloadId = downloadId;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is the default when the broadcast has no id extra.
            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadId == completeDownloadId) {
                progressDialog.dismiss();
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor cursor = downloadManager.query(query);
                // Stays -1 when the cursor is null or has no row, so a download missing from the
                // table counts as failed.
                int status = -1;
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    }
                    cursor.close();
                }
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    // 自动安装apk
                    installApk();
                } else {
                    callback.onDownloadFailed();
                }
            } else {
                callback.onDownloadFailed();
            }
            // Both listeners are unregistered here whichever branch ran, so the first completion
            // broadcast received ends progress tracking.
            AppUpdater.this.context.getContentResolver().unregisterContentObserver(observer);
            AppUpdater.this.context.unregisterReceiver(receiver);
        }
    }

    /**
     * 下载进度监听
     */
    class DownloadProgressObserver extends ContentObserver {

        private long downloadId;

        public DownloadProgressObserver(long downloadId) {
            // With a null Handler, onChange is called on an arbitrary thread rather than on the
            // main thread.
            super(null);
            this.downloadId = downloadId;
        }

        @Override
        public void onChange(boolean selfChange) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int totalSizeBytesIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int bytesDownLoadIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                int totalBytes = cursor.getInt(totalSizeBytesIndex);
                int bytesDownloaded = cursor.getInt(bytesDownLoadIndex);
                // For example 3,456,789 of 10,000,000 bytes gives 34.56789 percent, which is
                // floored to 34 against the ProgressDialog's default maximum of 100.
                float percent = (float) bytesDownloaded / (float) totalBytes * 100;
                float progress = (float) Math.floor(percent);
                progressDialog.setProgress((int) progress);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the one shared instance. The callback argument replaces the stored one on every
     * call, so the latest caller receives all later events, including those from a download
     * started earlier.
     */
    public static synchronized AppUpdater getInstance(UpdateCallback callback) {
        if (instance == null) {
            instance = new AppUpdater(callback);
        }
        instance.callback = callback;
        return instance;
    }

    /**
     * 安装apk
     */
    private void installApk() {
        // Must rebuild exactly the destination path that startDownload gave DownloadManager.
        String apkName = context.getString(R.string.app_name) + ".apk";
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        File apkFile = new File(path, apkName);

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);

        Uri uri ;
        // 7.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The package name is used as the FileProvider authority, so a provider with exactly
            // that authority must cover the Downloads path, or getUriForFile throws.
            String authority = context.getPackageName();
            uri = FileProvider.getUriForFile(context, authority, apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            // Before Android 7.0 a plain file URI can be handed to the installer; from 7.0 on a
            // content URI with a read grant is needed.
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        // Reported as soon as the installer activity is launched, not after the package has
        // actually been installed.
        callback.onInstalled();
    }

    /**
     * 接口
     */
    public interface UpdateCallback {

        /**
         * Called from DownloadCompleteReceiver in every case except a successful status for the
         * watched download.
         */
        void onDownloadFailed();

        void onInstalled();

        /**
         * Called from the exit button, which is visible only for mandatory updates.
         */
        void onExit();

        /**
         * Called from the not-now button, which is visible only for optional updates.
         */
        void onCancel();

    }

    private UpdateCallback callback;

    /**
     * Builds and shows a dialog that cannot be cancelled. description is shown as HTML,
     * downloadUrl is used only if the user chooses to update, and isMust decides which of the two
     * dismiss buttons is visible.
     */
    public void show(String description, final String downloadUrl, boolean isMust, Context context) {

        this.context = context;

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.Dialog);


        View contentView =
                LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        // The view is set after show, because AlertDialog installs its own layout when first shown
        // and would replace a view set earlier.
        dialog.setContentView(contentView);

        Window window = dialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 1.0f;
        params.dimAmount = 0.5f;

        TextView tvUpdateDescription = contentView.findViewById(R.id.tv_update_description);
        tvUpdateDescription.setText(Html.fromHtml(description));

        TextView tvUpdateNot = contentView.findViewById(R.id.tv_update_not);
        tvUpdateNot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.onCancel();
            }
        });

        TextView tvUpdateNow = contentView.findViewById(R.id.tv_update_now);
        tvUpdateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The update dialog is closed first, and the progress dialog opened by
                // startDownload takes its place.
                startDownload(downloadUrl);
            }
        });

        TextView tvUpdateExit = contentView.findViewById(R.id.tv_update_exit);
        tvUpdateExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onExit();
            }
        });

        // A mandatory update offers only update or exit; an optional one offers update or not now.
        if (isMust) {
            tvUpdateNot.setVisibility(View.GONE);
            tvUpdateExit.setVisibility(View.VISIBLE);
        } else {
            tvUpdateNot.setVisibility(View.VISIBLE);
            tvUpdateExit.setVisibility(View.GONE);
        }
    }

}
