package com.edu.pbl.callback;

/**
 * http.HttpCallback under the name the download screens use.
 */
public interface HttpCallback extends com.edu.pbl.http.HttpCallback {
}
