/*
 * Volley JSON request that keeps JsonObjectRequest's body and callbacks but sends its own fixed
 * header set, which carries the signed-in user's credentials from UserPrefs.
 */
package com.edu.pbl.socket;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.edu.pbl.utility.UserPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthorizedJsonRequest extends JsonObjectRequest {
    public AuthorizedJsonRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The returned map is the whole header set, and nothing from super.getHeaders() is merged
        // into it.
        Map<String, String> headers = new HashMap<>();
        headers.put("Charset", "UTF-8");
        // Employee id and token are read from UserPrefs on every send, so a changed login takes
        // effect on the next request.
        headers.put("Authorization", "Hermes  " + UserPrefs.getEmployeeId() + "::" + UserPrefs.getToken());
        headers.put("contentType", "multipart/form-data");
        return headers;
    }
}
