package com.edu.pbl.callback;

import okhttp3.Call;

/**
 * http.UploadCallback as the upload screens write it: failure and reply arrive as onFailure and
 * onSuccess.
 */
public interface UploadCallback extends com.edu.pbl.http.UploadCallback {
    void onFailure(Call call, Exception e);

    void onSuccess(String result);

    @Override
    default void onError(Call call, Exception error) {
        onFailure(call, error);
    }

    @Override
    default void onResponse(String result) {
        onSuccess(result);
    }
}
