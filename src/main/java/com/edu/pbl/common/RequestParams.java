/*
 * JSON object pre-filled with the default request fields: app version, session token, protocol
 * version and device type.
 */
package com.edu.pbl.common;

import com.edu.pbl.utility.UserSession;

import org.json.JSONObject;

/**
 * 默认的请求参数
 */
public class RequestParams extends JSONObject {

    public RequestParams() {
        try {
            put("APP_Version", "v4.007.0001");
            // A null token becomes an empty string so the key is always present.
            put("token", UserSession.getToken() == null ? "" : UserSession.getToken());
            put("version", "2.2");
            put("device", "mobile_android");
        } catch (Exception e) {
            e.toString();
        }

    }
}
