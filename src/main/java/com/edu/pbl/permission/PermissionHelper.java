package com.edu.pbl.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for one activity. A screen names the permissions it needs as PermissionItems
 * (or uses the storage and camera default), checks them, requests the missing ones and passes the
 * system's answer back; once all are granted the callback runs, otherwise the rationale of the
 * first refused item is shown.
 */
public class PermissionHelper {

    public static class PermissionItem {
        public String name;
        public String permission;
        public String rationale;
        public int requestCode;

        public PermissionItem(String name, String permission, String rationale, int requestCode) {
            this.name = name;
            this.permission = permission;
            this.rationale = rationale;
            this.requestCode = requestCode;
        }
    }

    /**
     * Screens implement the one of the two methods they use.
     */
    public interface PermissionCallback {
        default void onPermissionGranted() {
        }

        default void onGranted() {
        }
    }

    public interface OnGrantedListener extends PermissionCallback {
    }

    private final Activity activity;
    private PermissionCallback callback;
    private PermissionItem[] items = {
            new PermissionItem("存储空间", Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    "我们需要您允许我们读写你的存储卡，以方便我们临时保存一些数据", 102),
            new PermissionItem("拍照", Manifest.permission.CAMERA, "我们需要您的拍照权限", 105)};

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public void setPermissionCallback(PermissionCallback callback) { setCallback(callback); }

    public void setOnGrantedListener(OnGrantedListener listener) { setCallback(listener); }

    /**
     * The items checked here are the ones a later requestPermissions() asks for.
     */
    public boolean hasPermissions(PermissionItem[] items) {
        this.items = items;
        for (PermissionItem item : items) {
            if (ContextCompat.checkSelfPermission(activity, item.permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean checkPermission() { return hasPermissions(items); }

    public boolean isPermissionGranted() { return hasPermissions(items); }

    /**
     * Asks for the missing ones among the items, under the request code of the first missing one.
     * With none missing the callback runs at once.
     */
    public void requestPermissions(PermissionItem[] items) {
        this.items = items;
        List<String> missing = new ArrayList<>();
        int requestCode = 0;
        for (PermissionItem item : items) {
            if (ContextCompat.checkSelfPermission(activity, item.permission) != PackageManager.PERMISSION_GRANTED) {
                if (missing.isEmpty()) {
                    requestCode = item.requestCode;
                }
                missing.add(item.permission);
            }
        }
        if (missing.isEmpty()) {
            granted();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    public void requestPermissions() { requestPermissions(items); }

    public void requestPermission() { requestPermissions(items); }

    /**
     * items may be null: the last checked or requested items apply.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionItem[] items) {
        if (items != null) {
            this.items = items;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                for (PermissionItem item : this.items) {
                    if (item.permission.equals(permissions[i])) {
                        Toast.makeText(activity, item.rationale, Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                return;
            }
        }
        if (grantResults.length > 0) {
            granted();
        }
    }

    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults, PermissionItem[] items) { onRequestPermissionsResult(requestCode, permissions, grantResults, items); }

    public void handleResult(int requestCode, String[] permissions, int[] grantResults, PermissionItem[] items) { onRequestPermissionsResult(requestCode, permissions, grantResults, items); }

    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults, PermissionItem[] items) { onRequestPermissionsResult(requestCode, permissions, grantResults, items); }

    private void granted() {
        if (callback != null) {
            callback.onPermissionGranted();
            callback.onGranted();
        }
    }
}
