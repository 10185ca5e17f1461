package com.edu.pbl.utility;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.edu.pbl.common.AppConfig;
import com.edu.pbl.common.RequestParams;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the server's JSON actions. Every public method sends one POST to ServerConfig's base
 * URL plus a resource path. The body is built on RequestParams and holds "action", which names the
 * operation at that path, and "data", which holds its arguments. The result always arrives through
 * ResponseCallback.onResult: as (response, null) on success, or as (null, error) on failure. No
 * method returns a value. Except in quitGroup, callback must not be null, because the listeners
 * call it without a check.
 */
public class ApiClient {
    private static ApiClient instance = null;
    /**
     * Passed to ServerConfig on every call, so the base URL is looked up per request. A change to
     * it affects only requests built afterwards.
     */
    private static Context appContext;
    /**
     * All requests from this client share this queue. It must be assigned before the first request
     * method runs, since every method ends with add() on it and every listener clears its cache.
     */
    private RequestQueue requestQueue;


    public void login(String deviceId, String employeeID, String password, final ResponseCallback callback) {
        // 创建url资源
        String url = ServerConfig.getBaseUrl(appContext) + "/User";
        // 构建JSONObject对象用于传递请求参数
        JSONObject paramObj = new RequestParams();
        try {
            paramObj.put("action", "login");
            // data
            JSONObject dataObj = new JSONObject();
            // JSONObject.put with a null value removes the key instead of writing JSON null. A
            // null employeeID or password therefore leaves that field out of the request. The same
            // holds for every put in this class.
            dataObj.put("employeeID", employeeID);
            dataObj.put("password", password);
            // 登录设备为移动端
            dataObj.put("device", "mobile_android");
            dataObj.put("deviceId", deviceId);

            paramObj.put("data", dataObj);
        } catch (JSONException e) {
            // A JSONException here is only printed. The request is still built and sent with
            // whatever fields were added before the failure. Every method follows this pattern.
            e.printStackTrace();
        }

        // Only the URL is logged here; the body holding the password is not.
        Log.i("----url", url.toString());

        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url.toString(), paramObj, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("----response", response.toString());
                            // Anything thrown by onResult itself is also caught below. The
                            // callback can then be called twice: first with the response, then
                            // with null and that exception. Callers should not assume exactly one
                            // call per request.
                            callback.onResult(response, null);
                        } catch (Exception e) {
                            callback.onResult(null, e);
                        }
                        // This clears the queue's whole cache, not just this request's entry. It
                        // runs after both success and failure. It is skipped only if the callback
                        // throws again from inside the catch block.
                        requestQueue.getCache().clear();
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley reports timeouts after the last retry, lost connections and HTTP
                        // error statuses as a VolleyError. A body that is not a JSON object also
                        // arrives here, as a ParseError. The error is passed on unchanged.
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                }
                );
        // Volley's DefaultRetryPolicy takes the initial timeout, the maximum number of retries and
        // a backoff multiplier. With a multiplier of 1.0, each retry adds the current timeout to
        // itself, so the timeout doubles. For example, a 5000 ms timeout with two retries waits
        // 5000, 10000 and then 20000 ms. A retry resends the same POST body, so the server can
        // receive this action more than once. Every request in this class gets the same policy.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
                AppConfig.sessionIndex, 1.0f));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);
    }

    /**
     * Sends action "updateTempQuestion" to /MedicalCaseScenarioQuestion. queryTempQuestionByID
     * reads from a different path, /MedicalCaseScenarioQuestionTemp.
     */
    public void updateTempQuestion(int tempQuestionID, String tempQuestionMedicalClassID, String tempQuestionMedicalCaseScenarioID, String tempQuestionQuestion, String tempQuestionResolution, final ResponseCallback callback) {
        // 创建url资源
        String url = ServerConfig.getBaseUrl(appContext) + "/MedicalCaseScenarioQuestion";
        // 构建JSONObject对象用于传递请求参数
        JSONObject paramObj = new RequestParams();

        // data
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("ID", tempQuestionID);
            // These two IDs arrive as strings and go out as JSON strings. enterScenario and
            // integrateKeyword send the same keys as numbers.
            dataObj.put("medicalClassID", tempQuestionMedicalClassID);
            dataObj.put("medicalCaseScenarioID", tempQuestionMedicalCaseScenarioID);
            dataObj.put("question", tempQuestionQuestion);
            dataObj.put("resolution", tempQuestionResolution);
            paramObj.put("action", "updateTempQuestion");
            paramObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url.toString(), paramObj, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            callback.onResult(response, null);
                        } catch (Exception e) {
                            callback.onResult(null, e);
                        }
                        requestQueue.getCache().clear();
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                }
                );
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
                AppConfig.sessionIndex, 1.0f));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);

    }

    /**
     * Sends action "enterScenario" to /MedicalClassGroup, stamped with the client's current time.
     */
    public void enterScenario(int medicalClassID, int medicalClassGroupID, String employeeID, int medicalCaseScenarioID, final ResponseCallback callback) {
        // 创建url资源
        String url = ServerConfig.getBaseUrl(appContext) + "/MedicalClassGroup";
        // 构建JSONObject对象用于传递请求参数
        JSONObject paramObj = new RequestParams();

        // data
        JSONObject dataObj = new JSONObject();
        try {
            // A new formatter is created per call because SimpleDateFormat is not thread-safe, so
            // keeping it local avoids sharing one instance. It uses the device's default time zone
            // and locale. The milliseconds follow a colon, not a dot, so the time part looks like
            // 09:05:07:042.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSS");
            String format = simpleDateFormat.format(new Date());
            String clientTime = format;
            dataObj.put("medicalClassID", medicalClassID);
            dataObj.put("medicalClassGroupID", medicalClassGroupID);
            dataObj.put("employeeID", employeeID);
            dataObj.put("medicalCaseScenarioID", medicalCaseScenarioID);
            dataObj.put("medicalClassTimeID", medicalCaseScenarioID);
            dataObj.put("clientTime", clientTime);
            paramObj.put("action", "enterScenario");
            paramObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url.toString(), paramObj, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            callback.onResult(response, null);
                        } catch (Exception e) {
                            callback.onResult(null, e);
                        }
                        requestQueue.getCache().clear();
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                }
                );
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
                AppConfig.sessionIndex, 1.0f));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);

    }

    /**
     * Sends action "logout" to /User. The token is read from UserSession at the moment this runs,
     * and a null token leaves the key out of the request.
     */
    public void logout(String employeeID, final ResponseCallback callback) {
        // 创建url资源
        String url = ServerConfig.getBaseUrl(appContext) + "/User";
        // 构建JSONObject对象用于传递请求参数
        JSONObject paramObj = new RequestParams();
        try {
            paramObj.put("action", "logout");
            // data
            JSONObject dataObj = new JSONObject();
            dataObj.put("employeeID", employeeID);
            dataObj.put("token", UserSession.getToken());
            // The version value is a fixed literal, sent only with logout.
            dataObj.put("version", "2.2");
            paramObj.put("data", dataObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", url.toString());

        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url.toString(), paramObj, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("----response", response.toString());
                            callback.onResult(response, null);
                        } catch (Exception e) {
                            callback.onResult(null, e);
                        }
                        requestQueue.getCache().clear();
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                }
                );
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
                AppConfig.sessionIndex, 1.0f));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);
    }

    /**
     * Marks an organisation message log entry as read through /SelfOrganization. Both the log uuid
     * and its type are sent.
     */
    public void updateOrganizationMessageToReaded(String orgMessageLogUuid, String orgMessageLogType, final ResponseCallback callback) {
        // 创建url资源
        String url = ServerConfig.getBaseUrl(appContext) + "/SelfOrganization";
        // 构建JSONObject对象用于传递请求参数

        JSONObject paramObj = new RequestParams();

        try {
            paramObj.put("action", "updateOrganizationMessageToReaded");

            // data
            JSONObject dataObj = new JSONObject();
            dataObj.put("logUuid", orgMessageLogUuid);
            dataObj.put("logType", orgMessageLogType);
            paramObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", url == null ? "" : url.toString());
        Log.i("----param", paramObj.toString());

        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url.toString(), paramObj, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("----response", response.toString());
                            callback.onResult(response, null);
                        } catch (Exception e) {
                            callback.onResult(null, e);
                        }
                        requestQueue.getCache().clear();
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                }
                );
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
                AppConfig.sessionIndex, 1.0f));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);
    }

    /**
     * This is the only request method that accepts a null callback. Each listener checks before
     * calling it, so the caller may ignore the result.
     */
    public void quitGroup(final int groupID, final ResponseCallback callback) {
        // 创建url资源
        String url = ServerConfig.getBaseUrl(appContext) + "/MedicalClassGroupMember";
        // 构建JSONObject对象用于传递请求参数
        JSONObject paramObj = new RequestParams();
        // data
        JSONObject dataObj = new JSONObject();
        try {
            // A missing session employee ID is sent as an empty string rather than dropped, so the
            // key is always present.
            dataObj.put("employeeID", UserSession.getEmployeeId() == null ? "" : UserSession.getEmployeeId());
            dataObj.put("groupID", groupID);
            paramObj.put("action", "quitGroup");
            paramObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url.toString(), paramObj, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            if (callback != null) {
                                callback.onResult(response, null);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onResult(null, e);
                            }
                        }
                        requestQueue.getCache().clear();
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null) {
                            callback.onResult(null, error);
                        }
                        requestQueue.getCache().clear();
                    }
                }
                );
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
                AppConfig.sessionIndex, 1.0f));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);

    }

    /**
     * Sends action "inviteUser" to /SelfOrganization. Parameter names differ from the JSON keys.
     * inviteEmployeeID, inviteUserUUID, inviteUserName, inviteUserPhone and inviteRole go out as
     * employeeID, userUuid, userName, userPhone and role. The UUID keys use "Uuid" casing.
     */
    public void inviteUser(String sponsorUserUUID, String sponsorUserName, String orgTopUUID, String inviteEmployeeID, String inviteUserUUID, String inviteUserName, String inviteUserPhone, String inviteRole, String orgTopName, final ResponseCallback callback) {
        // 创建url资源
        String url = ServerConfig.getBaseUrl(appContext) + "/SelfOrganization";
        // 构建JSONObject对象用于传递请求参数
        JSONObject paramObj = new RequestParams();
        // data
        JSONObject dataObj = new JSONObject();

        try {
            paramObj.put("action", "inviteUser");
            dataObj.put("sponsorUserUuid", sponsorUserUUID);
            dataObj.put("sponsorUserName", sponsorUserName);
            dataObj.put("employeeID", inviteEmployeeID);
            dataObj.put("userUuid", inviteUserUUID);
            dataObj.put("userName", inviteUserName);
            dataObj.put("userPhone", inviteUserPhone);
            dataObj.put("role", inviteRole);
            dataObj.put("orgTopUuid", orgTopUUID);
            dataObj.put("orgTopName", orgTopName);
            paramObj.put("data", dataObj);
            Logger.error("params", dataObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url.toString(), paramObj, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Logger.info("----response", response.toString());
                            callback.onResult(response, null);
                        } catch (Exception e) {
                            callback.onResult(null, e);
                        }
                        requestQueue.getCache().clear();
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                }
                );
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
                AppConfig.sessionIndex, 1.0f));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);
    }

    /**
     * Sends action "updatePersonMessageToReaded" to /SelfOrganization. Unlike the organisation
     * variant, it sends only the log uuid, with no type.
     */
    public void updatePersonMessageToReaded(String personMessageLogUUID, final ResponseCallback callback) {
        String url = ServerConfig.getBaseUrl(appContext) + "/SelfOrganization";
        // 构建JSONObject对象用于传递请求参数

        JSONObject paramObj = new RequestParams();

        try {
            paramObj.put("action", "updatePersonMessageToReaded");

            // data
            JSONObject dataObj = new JSONObject();
            dataObj.put("logUuid", personMessageLogUUID);
            paramObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", url == null ? "" : url.toString());
        Log.i("----param", paramObj.toString());

        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url.toString(), paramObj, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("----response", response.toString());
                            callback.onResult(response, null);
                        } catch (Exception e) {
                            callback.onResult(null, e);
                        }
                        requestQueue.getCache().clear();
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                }
                );
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
                AppConfig.sessionIndex, 1.0f));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);
    }

    /**
     * Sends action "integrateKeyword" to /MedicalClassKeyword. The employee ID comes from
     * UserSession, not from a parameter. medicalClassMedicalCaseScenarioID is sent under the key
     * "medicalCaseScenarioID".
     */
    public void integrateKeyword(int medicalClassID, int medicalClassGroupID, int medicalClassMedicalCaseScenarioID, int keywordLikeOrder, final ResponseCallback callback) {
        String url = ServerConfig.getBaseUrl(appContext) + "/MedicalClassKeyword";
        //构建JSONObject对象用于传递请求参数
        JSONObject paramObj = new RequestParams();
        // data
        JSONObject dataObj = new JSONObject();

        try {
            dataObj.put("medicalClassID", medicalClassID);
            dataObj.put("medicalClassGroupID", medicalClassGroupID);
            dataObj.put("medicalCaseScenarioID", medicalClassMedicalCaseScenarioID);
            dataObj.put("employeeID", UserSession.getEmployeeId());
            dataObj.put("likeOrder", keywordLikeOrder);

            paramObj.put("action", "integrateKeyword");
            paramObj.put("data", dataObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url.toString(), paramObj, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            callback.onResult(response, null);
                        } catch (Exception e) {
                            callback.onResult(null, e);
                        }
                        requestQueue.getCache().clear();
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                }
                );
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
                AppConfig.sessionIndex, 1.0f));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);
    }

    /**
     * Sends action "queryAllOpenClass" to /PublicClass. Every filter value is read from
     * UserSession when this runs. Employee ID and role are each sent twice, under the plain key
     * and under the "...Where" key, and a null session value drops both copies.
     */
    public void queryAllOpenClass(Context context, final ResponseCallback callback) {
        String url = ServerConfig.getBaseUrl(appContext) + "/PublicClass";

        //构建JSONObject对象用于传递请求参数
        JSONObject paramObj = new RequestParams();
        // data
        JSONObject dataObj = new JSONObject();
        try {
            paramObj.put("action", "queryAllOpenClass");
            dataObj.put("organizationUUIDWhere", UserSession.getOrganizationUUID());
            dataObj.put("employeeID", UserSession.getEmployeeId());
            dataObj.put("employeeIDWhere", UserSession.getEmployeeId());
            dataObj.put("role", UserSession.getRole());
            dataObj.put("roleWhere", UserSession.getRole());
            paramObj.put("data", dataObj);
            Logger.error("params", dataObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url.toString(), paramObj, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Logger.info("----response", response.toString());
                            callback.onResult(response, null);
                        } catch (Exception e) {
                            callback.onResult(null, e);
                        }
                        requestQueue.getCache().clear();
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                }
                );
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
                AppConfig.sessionIndex, 1.0f));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);
    }

    /**
     * Sends action "updateDiagnosis" to /VindicateDiagnosis. Here "data" is the caller's
     * JSONArray, put in as it is rather than an object built here, so the caller decides the
     * element format. A null array leaves "data" out.
     */
    public void updateDiagnosis(JSONArray jsonObject, final ResponseCallback callback) {
        String url = ServerConfig.getBaseUrl(appContext) + "/VindicateDiagnosis";
        //构建JSONObject对象用于传递请求参数
        JSONObject paramObj = new RequestParams();
        try {
            paramObj.put("action", "updateDiagnosis");
            paramObj.put("data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url.toString(), paramObj, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            callback.onResult(response, null);
                        } catch (Exception e) {
                            callback.onResult(null, e);
                        }
                        requestQueue.getCache().clear();
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                }
                );
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
                AppConfig.sessionIndex, 1.0f));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);
    }

    /**
     * Sends action "queryEveryoneKeyword" to /MedicalClassKeyword, the same path integrateKeyword
     * uses; only the action string tells them apart. Unlike integrateKeyword, it sends no employee
     * ID.
     */
    public void queryEveryoneKeyword(int medicalClassID, int medicalClassGroupID, int medicalClassMedicalCaseScenarioID, final ResponseCallback callback) {
        String url = ServerConfig.getBaseUrl(appContext) + "/MedicalClassKeyword";
        //构建JSONObject对象用于传递请求参数
        JSONObject paramObj = new RequestParams();
        // data
        JSONObject dataObj = new JSONObject();

        try {
            dataObj.put("medicalClassID", medicalClassID);
            dataObj.put("medicalClassGroupID", medicalClassGroupID);
            dataObj.put("medicalCaseScenarioID", medicalClassMedicalCaseScenarioID);

            paramObj.put("action", "queryEveryoneKeyword");
            paramObj.put("data", dataObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url.toString(), paramObj, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            callback.onResult(response, null);
                        } catch (Exception e) {
                            callback.onResult(null, e);
                        }
                        requestQueue.getCache().clear();
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                }
                );
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
                AppConfig.sessionIndex, 1.0f));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);
    }

    /**
     * Sends action "queryByEmployeeID" to /User and logs both the URL and the full body.
     */
    public void queryByEmployeeID(String employeeID, final ResponseCallback callback) {
        // 创建url资源
        String url = ServerConfig.getBaseUrl(appContext) + "/User";
        // 构建JSONObject对象用于传递请求参数
        JSONObject paramObj = new RequestParams();
        try {
            paramObj.put("action", "queryByEmployeeID");

            // data
            JSONObject dataObj = new JSONObject();
            dataObj.put("employeeID", employeeID);
            paramObj.put("data", dataObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", url.toString());
        Log.i("----param", paramObj.toString());

        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url.toString(), paramObj, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("----response", response.toString());
                            callback.onResult(response, null);
                        } catch (Exception e) {
                            callback.onResult(null, e);
                        }
                        requestQueue.getCache().clear();
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                }
                );
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
                AppConfig.sessionIndex, 1.0f));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);
    }

    /**
     * Sends action "checkEmployeeID" to /User. Its body is the same as queryByEmployeeID's; only
     * the action string differs.
     */
    public void checkEmployeeID(String employeeID, final ResponseCallback callback) {
        // 创建url资源
        String url = ServerConfig.getBaseUrl(appContext) + "/User";
        // 构建JSONObject对象用于传递请求参数
        JSONObject paramObj = new RequestParams();
        try {
            paramObj.put("action", "checkEmployeeID");

            // data
            JSONObject dataObj = new JSONObject();
            dataObj.put("employeeID", employeeID);

            paramObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", url.toString());
        Log.i("----param", paramObj.toString());

        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url.toString(), paramObj, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("----response", response.toString());
                            callback.onResult(response, null);

                        } catch (Exception e) {
                            callback.onResult(null, e);
                        }
                        requestQueue.getCache().clear();
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                }
                );
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
                AppConfig.sessionIndex, 1.0f));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);

    }

    /**
     * The callback comes first here, unlike every other method. The action "queryByID" is shared
     * with queryTempQuestionByID; the path /MedicalCase decides which record is read.
     */
    public void queryMedicalCaseByID(final ResponseCallback callback, int medicalCaseId) {
        String url = ServerConfig.getBaseUrl(appContext) + "/MedicalCase";
        //构建JSONObject对象用于传递请求参数
        JSONObject paramObj = new RequestParams();
        // data
        JSONObject dataObj = new JSONObject();

        try {
            dataObj.put("ID", medicalCaseId);
            paramObj.put("action", "queryByID");
            paramObj.put("data", dataObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url.toString(), paramObj, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            callback.onResult(response, null);
                        } catch (Exception e) {
                            callback.onResult(null, e);
                        }
                        requestQueue.getCache().clear();
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                }
                );
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
                AppConfig.sessionIndex, 1.0f));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);
    }

    /**
     * Uses the same "queryByID" action as queryMedicalCaseByID, sent to
     * /MedicalCaseScenarioQuestionTemp instead.
     */
    public void queryTempQuestionByID(int tempQuestionID, final ResponseCallback callback) {
        String url = ServerConfig.getBaseUrl(appContext) + "/MedicalCaseScenarioQuestionTemp";
        //构建JSONObject对象用于传递请求参数
        JSONObject paramObj = new RequestParams();
        // data
        JSONObject dataObj = new JSONObject();

        try {
            dataObj.put("ID", tempQuestionID);
            paramObj.put("action", "queryByID");
            paramObj.put("data", dataObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url.toString(), paramObj, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            callback.onResult(response, null);
                        } catch (Exception e) {
                            callback.onResult(null, e);
                        }
                        requestQueue.getCache().clear();
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                }
                );
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
                AppConfig.sessionIndex, 1.0f));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);
    }

    /**
     * Sends action "checkPassword" to /User. Besides the given employee ID and password, it adds
     * the session's user UUID, and a null UUID leaves that key out. Only the URL is logged, not
     * the body.
     */
    public void checkPassword(String employeeID, String password, final ResponseCallback callback) {
        String url = ServerConfig.getBaseUrl(appContext) + "/User";
        //构建JSONObject对象用于传递请求参数
        JSONObject paramObj = new RequestParams();
        try {
            paramObj.put("action", "checkPassword");
            // data
            JSONObject dataObj = new JSONObject();
            dataObj.put("employeeID", employeeID);
            dataObj.put("password", password);
            dataObj.put("userUUID", UserSession.getUserUUID());
            paramObj.put("data", dataObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", url.toString());

        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url.toString(), paramObj, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("----response", response.toString());
                            callback.onResult(response, null);
                        } catch (Exception e) {
                            callback.onResult(null, e);
                        }
                        requestQueue.getCache().clear();
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                }
                );
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
                AppConfig.sessionIndex, 1.0f));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);
    }

}
