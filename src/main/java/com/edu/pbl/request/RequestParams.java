package com.edu.pbl.request;

/**
 * The file a /Download (or /HomeWorkAnswer) request asks for: the action that names the kind of
 * file and the file's id. Callers set the action as action, method name or type.
 */
public class RequestParams implements DownloadRequest, HomeWorkAnswerRequest {
    private String id;
    private String action;
    private String serviceType;

    public String getId() {
        return id;
    }

    public String getKey() {
        return id;
    }

    public String getFileId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setMethodName(String methodName) {
        this.action = methodName;
    }

    public void setType(String type) {
        this.action = type;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}
