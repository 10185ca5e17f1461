/*
 * Writes a Bitmap as a quality-100 JPEG named name + ".jpg" in a PBL folder at the root of
 * external storage. It then broadcasts a media-scan request so the gallery picks up the file.
 */
package com.edu.pbl.utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {
    //将bitmap保存为jpg
    public static void saveBitmap(String name, Bitmap bitmap, Context context) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PBL/";
        File filePath = new File(path);
        if (!filePath.exists()) {
            filePath.mkdirs();
            filePath.mkdirs();
        }
        // An existing file with the same name is overwritten, since FileOutputStream truncates it.
        File file = new File(path, name + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        //通知系统图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
