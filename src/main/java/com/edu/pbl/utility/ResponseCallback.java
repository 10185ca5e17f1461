package com.edu.pbl.utility;

/**
 * The callback every request method takes: (result, null) on success, (null, error) on failure.
 * Callback2 and RequestCallback are the same callback under other names, so each can be passed
 * wherever a ResponseCallback is asked for.
 */
public interface ResponseCallback {
    void onResult(Object result, Exception e);
}
