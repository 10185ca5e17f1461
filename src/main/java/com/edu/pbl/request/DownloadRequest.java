package com.edu.pbl.request;

/**
 * RequestParams as ServerApi's download calls name it.
 */
public interface DownloadRequest {
    String getAction();

    String getId();
}
