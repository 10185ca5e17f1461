package com.edu.pbl.http;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The reply of a request built by HttpRequestBuilder, delivered on the main thread. The response
 * body is still open: the receiver reads it (off the main thread) or closes it.
 */
public interface HttpCallback {
    void onFailure(Call call, Exception e);

    void onResponse(Response response);
}
