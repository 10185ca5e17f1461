/*
 * Sends an asynchronous GET: url and addParam collect the target and its query pairs, build
 * returns the same object, and execute turns them into one OkHttp call on
 * HttpClientFactory.client. Whichever way the call ends, the result is posted through
 * HttpClientFactory.mainHandler to the HttpCallback.
 */
package com.edu.pbl.http;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A GET of url with the added parameters in its query string, for file downloads.
 */
public class HttpRequestBuilder {
    private String url;
    /**
     * Insertion-ordered, so parameters go out in the order they were added; a repeated key
     * replaces its value but keeps its first place, e.g. a=1, b=2, a=3 gives ?a=3&b=2.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public HttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequestBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public HttpRequestBuilder build() {
        return this;
    }

    public void execute(final HttpCallback callback) {
        // url must already hold a valid http or https URL, or HttpUrl.get throws here before any
        // call is made.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        Request request = new Request.Builder().url(urlBuilder.build()).build();
        HttpClientFactory.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpClientFactory.mainHandler.post(() -> callback.onFailure(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpClientFactory.mainHandler.post(() -> callback.onResponse(response));
            }
        });
    }
}
