/*
 * Fetches and caches media and documents under StoragePaths directories, then hands them to the
 * UI. Voice clips go to an AudioPlayButton, documents to SelectPicturePopup, and audio to a Player
 * widget. Each entry point first confines the file name to its directory, then either reuses a
 * cached file or downloads it and streams the body to disk. A document counts as valid when the
 * MD5 hex id after the last '_' in its name matches the MD5 recomputed from its bytes. Completion
 * reaches the UI through Handler messages, and the waiting button or view is kept in static fields
 * that a later request overwrites.
 */
package com.edu.pbl.utility;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.edu.pbl.callback.HttpCallback;
import com.edu.pbl.common.StoragePaths;
import com.edu.pbl.config.AppContextHolder;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.request.RequestParams;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio.AudioPlayButton;
import com.edu.pbl.ui.teachguidance.scene.Player;
import com.edu.pbl.ui.widget.SelectPicturePopup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Response;

public class MediaDownloader {
    /**
     * What codes for the handlers below: SUCCESS and BEGIN_MESSAGE go to a DownloadHandler, and
     * FINISH_MESSAGE goes to mediaHandler.
     */
    public static final int SUCCESS = 273;
    public static final int BEGIN_MESSAGE = 272;
    public static final int FINISH_MESSAGE = 274;
    /**
     * Holds the button waiting for a voice download. It is cleared once toggled, so only the
     * latest request is answered.
     */
    private static AudioPlayButton currentVoiceButton;
    /**
     * Read by "image" finish messages together with currentContext; both must be non-null for the
     * image to load.
     */
    private static ImageView currentImageView;
    private static Context currentContext;
    /**
     * Static pool of five threads, shared by all writeResponseAndNotify calls.
     */
    private static final Executor WRITE_EXECUTOR = Executors.newFixedThreadPool(5);

    /**
     * Reverses the three player calls made when a download starts.
     */
    private static void restorePlayer(Player player) {
        player.setClickable(true);
        player.setAlpha(1f);
        player.setVisibility(false);
    }

    /**
     * Returns true only when some canonical ancestor of path's parent equals the canonical folder.
     * ".." segments and symlinks are resolved first, and an IOException gives false.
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

    /**
     * Checks only that the file exists in the voice directory; no MD5 check is made for voice
     * files. Any exception gives false.
     */
    public static boolean isVoiceCached(String fileName) {
        try {
            StoragePaths storagePaths = new StoragePaths();
            String targetPath = storagePaths.getVoicePath();
            File file = new File(targetPath, fileName);
            return file.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same test against the document directory; isFileBroken adds the content check.
     */
    public static boolean isFileCached(String fileName) {
        try {
            StoragePaths storagePaths = new StoragePaths();
            String targetPath = storagePaths.getFilePath();
            File file = new File(targetPath, fileName);
            return file.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Streams the body to filePath on a pool thread. On success it sends FINISH_MESSAGE, carrying
     * the path and type, to mediaHandler.
     */
    public static void writeResponseAndNotify(Response response, String filePath, String type) {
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
            // A voice file is accepted on a clean copy alone, and a failed copy is deleted.
            if (type.equals("voice")) {
                if (isSuccess[0]) {
                    Message message = new Message();
                    message.what = FINISH_MESSAGE;
                    Bundle bundle = new Bundle();
                    bundle.putString("filePath", filePath);
                    bundle.putString("type", type);
                    message.setData(bundle);
                    mediaHandler.sendMessage(message);
                } else {
                    file.delete();
                }
            } else {
                // 下载完成后的一些操作
                String fileName = file.getName();
                // 下载成功进行回调
                if (isFileCached(fileName) && !isFileBroken(fileName)) {
                    Message message = new Message();
                    message.what = FINISH_MESSAGE;
                    Bundle bundle = new Bundle();
                    bundle.putString("filePath", filePath);
                    bundle.putString("type", type);
                    message.setData(bundle);
                    mediaHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Synchronous version used by DownloadHandler. It blocks the calling thread, then reports
     * through the given handler.
     */
    public static void writeResponseToFile(Response response, String filePath, DownloadHandler handler) {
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
            // Copy errors are only logged; the integrity check below decides the outcome.
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException b) {
                    b.printStackTrace();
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
        // 下载完成后的一些操作
        String fileName = file.getName();
        // 下载成功进行回调
        if (isFileCached(fileName) && !isFileBroken(fileName)) {
            Log.i("====downLoadMp3", "download complete! fileName:" + fileName + ", response hashcode:" + response.hashCode());
            handler.sendEmptyMessage(MediaDownloader.SUCCESS);
        } else {
            Log.i("====downLoadMp3", "download complete but the file is broken! fileName:" + fileName + ", response hashcode:" + response.hashCode());
            handler.post(() -> restorePlayer(handler.player));
        }
    }


    // 消息处理
    public static Handler mediaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FINISH_MESSAGE) {
                // 下载完成后，进行消息回调
                String filePath = msg.getData().getString("filePath");
                String type = msg.getData().getString("type");
                // Documents are opened with the application-wide context held by AppContextHolder,
                // not with the caller's context.
                if (type.equals("file")) {
                    // 打开文档
                    SelectPicturePopup.openDocument(AppContextHolder.context, filePath);
                } else if (type.equals("image")) {
                    if (currentImageView != null && currentContext != null) {
                        // 使用 Glide 将下载的图像加载到 ImageView 中
                        GlideImageLoader.loadUrl(currentContext, filePath, currentImageView);
                        currentImageView = null;
                    }
                } else {
                    if (currentVoiceButton != null) {
                        currentVoiceButton.togglePlayback(filePath);
                        currentVoiceButton = null;
                    }
                }
            }
        }
    };

    // 检查文件缓存中是否存在 ，存在返回false 不存在返回true
    public static boolean isFileMissing(String fileName) {
        try {
            StoragePaths storagePaths = new StoragePaths();
            String targetPath = storagePaths.getImagesPath();
            File file = new File(targetPath, fileName);
            return !file.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }


    // 计算文件的MD5
    public static String computeMd5(File file) {
        MessageDigest md5 = null;
        FileInputStream in = null;
        if (!file.isFile()) {
            return null;
        }
        byte buffer[] = new byte[1024];
        int len;
        try {

            md5 = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                md5.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return md5 != null ? bytesToHex(md5.digest()) : null;
    }

    // 将MD5的byte数组转化成string
    private static String bytesToHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder("");
        if (bytes != null && bytes.length > 0) {
            int i = 0;
            while (true) {
                if (i < bytes.length) {
                    int v = bytes[i] & 0xFF;
                    String hv = Integer.toHexString(v);
                    if (hv.length() < 2) {
                        ret.append(0);
                    }
                    ret.append(hv);
                    i++;
                } else {
                    break;
                }
            }
            return ret.toString();
        } else {
            return null;
        }
    }

    // 通过文件名称获取文件 ，然后通过文件计算获取实际文件MD5
    public static String getFileMd5(String fileName) {
        return getFileMd5(new StoragePaths().getFilePath(), fileName);
    }

    public static String getFileMd5(String filePath, String fileName) {
        try {
            File file = new File(filePath, fileName);
            if (file.exists()) {
                return computeMd5(file);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 通过文件名称获取文件中的MD5 fileId指在 _ 后面，后缀名前面的字符串
    public static String getMd5FromFileName(String fileName) {
        String fileId = null;
        try {
            if (fileName != null && fileName.indexOf("_") != -1) {
                fileId = fileName.substring(fileName.lastIndexOf("_") + 1, fileName.indexOf(".") == -1 ? fileName.length() : fileName.lastIndexOf("."));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("getMD5FromFileName", "失败====" + e.getMessage());
        }
        return fileId;
    }

    // 检查文件是否损坏
    public static boolean isFileBroken(String fileName) {
        return isFileBroken(new StoragePaths().getFilePath(), fileName);
    }

    /**
     * Returns false when the name's id is empty or equals the recomputed MD5. It returns true
     * otherwise, including when the name has no '_', the file is missing, or the two values
     * differ. Because computeMd5 yields lowercase hex, an upper-case id is reported as broken.
     */
    public static boolean isFileBroken(String filePath, String fileName) {
        String fileIdInFile = getMd5FromFileName(fileName);
        String fileIdInUrl = getFileMd5(filePath, fileName);
        return "".equals(fileIdInFile) || fileIdInFile != null && fileIdInUrl != null && fileIdInFile.equals(fileIdInUrl) ? false : true;
    }

    /**
     * Plays a chat voice clip, downloading it first if it is not cached. The button is stored
     * before the download, so a second call while one is pending replaces it.
     */
    public static void playVoice(String fileName, Context context, String url, AudioPlayButton voiceButton) {
        StoragePaths storagePaths = new StoragePaths();
        String voicePath = storagePaths.getVoicePath();
        String targetPath = voicePath + "/" + fileName;
        if (!isInsideFolder(voicePath, targetPath)) {
            Logger.error("downLoadChatVoice", "invalid file name: " + fileName);
            return;
        }
        currentVoiceButton = voiceButton;
        if (!isVoiceCached(fileName)) {// 不存在，重新下载音频
            RemoteApi.downloadMessageFile(url, context, new HttpCallback() {
                @Override
                public void onFailure(Call call, Exception e) {
                    Logger.error("downLoadChatVoice", "失败====" + e.getMessage());
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Response response) {
                    // Only a 200 response is written; any other response shows its message as a
                    // toast.
                    if (response != null && response.isSuccessful() && response.code() == 200) {
                        Logger.error("downLoadChatVoice", "response===" + response);
                        writeResponseAndNotify(response, targetPath, "voice");
                    } else {
                        Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // 存在，即刻播放
            if (currentVoiceButton != null) {
                currentVoiceButton.togglePlayback(targetPath);
                currentVoiceButton = null;
            }
        }
    }

    /**
     * Static counterpart of the document download, without a progress dialog. A good file is
     * opened by mediaHandler, and a failure is only logged.
     */
    public static void downloadFile(String fileName, Context context, RequestParams requestParams) {
        String basePath = new StoragePaths().getFilePath();
        String targetPath = basePath + "/" + fileName;
        if (!isInsideFolder(basePath, targetPath)) {
            Logger.error("downLoadFile", "invalid file name: " + fileName);
            return;
        }
        if (!MediaDownloader.isFileCached(fileName) || MediaDownloader.isFileBroken(fileName)) {// 文件 不存在，或者是不完整的，重新下载
            if (MediaDownloader.isFileCached(fileName)) {
                File file = new File(targetPath);
                file.delete();
            }
            RequestHelper.downloadFile(context, requestParams, new HttpCallback() {
                @Override
                public void onFailure(Call call, Exception e) {
                    Logger.error("downLoadFile", "失败====" + e.getMessage());
                }

                @Override
                public void onResponse(Response response) {
                    if (response != null) {
                        Logger.error("downLoadFile", "response===" + response);
                        MediaDownloader.writeResponseAndNotify(response, targetPath, "file");
                    }
                }
            });
        } else {
            // 打开文档
            SelectPicturePopup.openDocument(context, targetPath);
        }
    }

    /**
     * Handler that runs a single Player download. setTarget must be called before BEGIN_MESSAGE,
     * which starts a thread running writeResponseToFile. That method then sends SUCCESS or posts
     * restorePlayer.
     */
    static class DownloadHandler extends Handler {
        private Response response;
        private String filePath;
        private Player player;
        private Thread downloadThread;

        /**
         * Uses the Looper of the constructing thread, which must have one.
         */
        public DownloadHandler() {
        }

        public void setTarget(Response response, String filePath, Player player) {
            this.response = response;
            this.filePath = filePath;
            this.player = player;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BEGIN_MESSAGE://开始下载mp3文件
                    player.setClickable(false);
                    player.setAlpha(0.3f);
                    player.setVisibility(true);
                    // A separate thread keeps the blocking copy off the handler's Looper.
                    downloadThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            writeResponseToFile(response, filePath, DownloadHandler.this);
                        }
                    });
                    downloadThread.start();
                    break;

                case SUCCESS://下载完成，设置mp3文件的路径
                    // Sets the downloaded path and restores the idle look.
                    player.postInvalidate();
                    player.setPath(filePath);
                    player.setClickable(true);
                    player.setAlpha(1f);
                    player.setVisibility(false);
                    break;
            }
        }
    }

    /**
     * Prepares a Player with an audio file from the document directory. A valid cached copy is
     * assigned directly. Otherwise the player is dimmed and disabled, the file is downloaded, and
     * DownloadHandler writes it and updates the player.
     */
    public static void loadPlayer(String fileName, Context context, RequestParams requestParams, Player player) {
        String basePath = new StoragePaths().getFilePath();
        String targetPath = basePath + "/" + fileName;
        if (!isInsideFolder(basePath, targetPath)) {
            Logger.error("downLoadFile", "invalid file name: " + fileName);
            return;
        }
        // Created on the calling thread, so its messages and player updates run on that thread's
        // Looper.
        DownloadHandler downloadHandler = new DownloadHandler();
        if (!MediaDownloader.isFileCached(fileName) || MediaDownloader.isFileBroken(fileName)) {
            // 文件 不存在，或者是不完整的，先删除，再重新下载
            if (MediaDownloader.isFileCached(fileName)) {
                // Same directory as basePath, so this deletes the file at targetPath.
                String targetCacheProcess = new StoragePaths().getFilePath();
                File file = new File(targetCacheProcess, fileName);
                file.delete();
            }
            player.setClickable(false);
            player.setAlpha(0.3f);
            player.setVisibility(true);
            RequestHelper.downloadFile(context, requestParams, new HttpCallback() {
                @Override
                public void onFailure(okhttp3.Call call, Exception e) {
                    Logger.error("downLoadFile", "失败====" + e.getMessage());
                    // Posted to the handler so that the player is restored on the handler's
                    // thread.
                    downloadHandler.post(() -> restorePlayer(player));
                }

                @Override
                public void onResponse(Response response) {
                    if (response != null) {
                        Logger.error("downLoadFile", "response===" + response);
                        downloadHandler.setTarget(response, targetPath, player);
                        downloadHandler.sendEmptyMessage(BEGIN_MESSAGE);// 发送消息
                    }
                }
            });
        } else {
            player.setPath(targetPath);
            player.setClickable(true);
            player.setAlpha(1f);
            player.setVisibility(false);
        }
    }
}
