package com.edu.pbl.http;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;

/**
 * Hands out the request builders for downloads and multipart uploads. All of them share one
 * OkHttpClient and report back on the main thread.
 */
public class HttpClientFactory {
    static final OkHttpClient client = new OkHttpClient();
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpRequestBuilder newBuilder() {
        return new HttpRequestBuilder();
    }

    public static MultipartBuilder newUploadBuilder() {
        return new MultipartBuilder();
    }

    public static MultipartBuilder newMultipartBuilder() {
        return new MultipartBuilder();
    }
}
