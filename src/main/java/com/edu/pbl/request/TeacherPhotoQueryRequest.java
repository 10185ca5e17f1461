package com.edu.pbl.request;

/**
 * RequestParams as TeacherInfoActivity builds it, with the action set as its method.
 */
public class TeacherPhotoQueryRequest extends RequestParams {
    public void setMethod(String method) {
        setAction(method);
    }
}
