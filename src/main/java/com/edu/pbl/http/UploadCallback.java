package com.edu.pbl.http;

import okhttp3.Call;

/**
 * The progress and reply of a MultipartBuilder upload, delivered on the main thread. progress runs
 * from 0 to 100; the reply is the response body as text.
 */
public interface UploadCallback {
    void onProgress(float progress);

    void onError(Call call, Exception error);

    void onResponse(String result);
}
