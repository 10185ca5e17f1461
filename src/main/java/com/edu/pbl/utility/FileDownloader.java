/*
 * Downloads a document into the app's file directory and opens it, showing a loading dialog on the
 * owning BaseActivity in the meantime. downloadFile rejects names that leave that directory. It
 * opens a cached copy whose MD5 matches the id in its name, and otherwise requests the file
 * through RequestHelper. The body is streamed to disk on a shared pool thread and checked again. A
 * good file goes to fileHandler to be opened, and a bad one is deleted.
 */
package com.edu.pbl.utility;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.edu.pbl.callback.HttpCallback;
import com.edu.pbl.common.StoragePaths;
import com.edu.pbl.request.RequestParams;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.ui.widget.SelectPicturePopup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Response;

public class FileDownloader {
    private static final int OPEN_FILE_MESSAGE = 275;
    /**
     * Static, so every FileDownloader shares the same five writer threads.
     */
    private static final Executor WRITE_EXECUTOR = Executors.newFixedThreadPool(5);
    /**
     * Must be a BaseActivity, because the progress calls cast it without checking; any other
     * Context throws ClassCastException.
     */
    private Context context;

    public FileDownloader(Context context) {
        this.context = context;
    }

    /**
     * 将网络请求返回的流写入文件中
     *
     * @param response okHttp3返回的response
     * @param filePath 缓存到本地的文件的路径（在本地创建文件）
     */

    private void saveResponseToFile(Response response, String filePath, String type, String fileName) {
        final boolean[] isSuccess = {false};
        WRITE_EXECUTOR.execute(() -> {
            InputStream is = response.body().byteStream();
            byte[] buf = new byte[2048];
            FileOutputStream fos = null;
            File file = new File(filePath);// 创造一个文件类
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();// 创建路径全部的文件目录
            }
            try {
                fos = new FileOutputStream(file);// 输出流,文件内容写入磁盘
                while (true) {
                    int bytesRead = 0;
                    if (!((bytesRead = is.read(buf)) != -1)) break;
                    fos.write(buf, 0, bytesRead);
                }
                fos.flush();
                isSuccess[0] = true;
            } catch (Exception e) {
                isSuccess[0] = false;
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException c) {
                        c.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException b) {
                        b.printStackTrace();
                    }
                }
            }
            ((BaseActivity) context).hideProgress();

            // 下载成功进行回调
            if (isSuccess[0] && MediaDownloader.isFileCached(fileName) && !MediaDownloader.isFileBroken(fileName)) {
                Message message = new Message();
                message.what = OPEN_FILE_MESSAGE;
                Bundle bundle = new Bundle();
                bundle.putString("filePath", filePath);
                bundle.putString("type", type);
                message.setData(bundle);
                // Sending through the Handler moves the open call from the pool thread to the
                // thread that created this FileDownloader.
                fileHandler.sendMessage(message);
            } else {// 如果不成功或者已经存在相免名称 ，但内容有可能不一致的文件，删除
                file.delete();
            }
        });
    }

    /**
     * Uses the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs the FileDownloader. That thread must have a Looper, or construction throws.
     */
    public Handler fileHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == OPEN_FILE_MESSAGE) {
                // 下载完成后，进行消息回调
                String filePath = msg.getData().getString("filePath");
                String type = msg.getData().getString("type");
                // Only the "file" type is opened, and saveResponseToFile is called with that type
                // alone.
                if ("file".equals(type)) {
                    SelectPicturePopup.openDocument(context, filePath);
                }
            }
        }
    };


    /**
     * Canonicalises both paths, which resolves ".." and symlinks, then walks up from the target's
     * parent looking for the base folder. For folder "/data/files" and path
     * "/data/files/../x.pdf", the parents checked are "/data" and "/", so the result is false. An
     * IOException also gives false.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            File base = new File(folder + "/").getCanonicalFile();
            for (File f = new File(path).getCanonicalFile().getParentFile(); f != null; f = f.getParentFile()) {
                if (f.equals(base)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void downloadFile(String fileName, RequestParams params) {
        String basePath = new StoragePaths().getFilePath();
        String targetPath = basePath + "/" + fileName;
        // Stops names such as "../x" from writing outside the storage directory.
        if (!isInsideFolder(basePath, targetPath)) {
            Logger.error("downLoadFile", "invalid file name: " + fileName);
            return;
        }
        // Downloads again when the file is absent or its MD5 differs from the id in its name;
        // otherwise the document is opened at once.
        if (!MediaDownloader.isFileCached(fileName) || MediaDownloader.isFileBroken(fileName)) {// 文件 不存在，或者是不完整的，重新下载
            if (MediaDownloader.isFileCached(fileName)) {
                File file = new File(targetPath);
                file.delete();
            }
            ((BaseActivity) context).showProgressOfType(ProgressDialog.ProgressType.loading);
            RequestHelper.downloadFile(context, params, new HttpCallback() {
                @Override
                public void onFailure(Call call, Exception e) {
                    Logger.error("downLoadFile", "失败====" + e.getMessage());
                    ((BaseActivity) context).hideProgress();
                }

                @Override
                public void onResponse(Response response) {
                    if (response != null) {
                        Logger.error("downLoadFile", "response===" + response);
                        saveResponseToFile(response, targetPath, "file", fileName);
                    }
                }
            });
        } else {
            // 打开文档
            SelectPicturePopup.openDocument(context, targetPath);

        }
    }
}
