/*
 * Sends an asynchronous multipart form POST. addFile and addParam append parts, in call order, to
 * one shared MultipartBody.Builder. execute wraps the built body so that each write reports a
 * percentage to onProgress. Every callback is posted through HttpClientFactory.mainHandler: a
 * non-2xx reply goes to onError with its code and body text, and a 2xx reply goes to onResponse.
 */
package com.edu.pbl.http;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A multipart/form-data POST of files and text fields, for uploads. Progress is reported as the
 * body is written.
 */
public class MultipartBuilder {
    private String url;
    private final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);

    public MultipartBuilder url(String url) {
        this.url = url;
        return this;
    }

    public MultipartBuilder setUrl(String url) {
        return url(url);
    }

    public MultipartBuilder addFile(String field, String name, File file) {
        body.addFormDataPart(field, name, RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return this;
    }

    public MultipartBuilder addParam(String key, String value) {
        // A null value adds no part, so the field is left out of the form rather than sent empty.
        if (value != null) {
            body.addFormDataPart(key, value);
        }
        return this;
    }

    public MultipartBuilder build() {
        return this;
    }

    public void execute(final UploadCallback callback) {
        final RequestBody multipart = body.build();
        RequestBody counting = new RequestBody() {
            @Override
            public MediaType contentType() {
                return multipart.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return multipart.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // MultipartBody reports -1 when any part's length is unknown; total is then not
                // above 0, and every write reports 100.
                final long total = contentLength();
                BufferedSink counted = Okio.buffer(new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        // Worked example: a 2000-byte body written in two 1000-byte chunks reports
                        // 50, then 100.
                        final float progress = total > 0 ? written * 100f / total : 100f;
                        HttpClientFactory.mainHandler.post(() -> callback.onProgress(progress));
                    }
                });
                multipart.writeTo(counted);
                // The counting sink sits behind its own buffer, so the last buffered bytes reach
                // the network sink, and get counted, only after this flush.
                counted.flush();
            }
        };
        Request request = new Request.Builder().url(url).post(counting).build();
        HttpClientFactory.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpClientFactory.mainHandler.post(() -> callback.onError(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into text on OkHttp's callback thread before posting. The main
                // thread therefore gets a String, and the error can carry it, e.g. "HTTP 500 "
                // followed by the body.
                final String result = response.body().string();
                if (response.isSuccessful()) {
                    HttpClientFactory.mainHandler.post(() -> callback.onResponse(result));
                } else {
                    final IOException error = new IOException("HTTP " + response.code() + " " + result);
                    HttpClientFactory.mainHandler.post(() -> callback.onError(call, error));
                }
            }
        });
    }
}
