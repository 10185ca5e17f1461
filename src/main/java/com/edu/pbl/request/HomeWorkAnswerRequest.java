package com.edu.pbl.request;

/**
 * RequestParams as ApiClient.requestHomeWorkAnswer names it.
 */
public interface HomeWorkAnswerRequest {
    String getAction();

    String getId();
}
