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
import com.edu.pbl.common.SendMessage;
import com.edu.pbl.common.User;
import com.edu.pbl.organization.model.OrganizationDetailModel;
import com.edu.pbl.socket.AuthorizedJsonRequest;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method follows one pattern. It builds a body with "action" and "data", posts it once
 * through the shared Volley queue, and reports through the callback with exactly one of response
 * or error being non-null. The two sendMessage methods use OkHttp instead.
 */
public class ServerApi {

    private static Context appContext;
    private static ServerApi instance = null;
    /**
     * Every method and every reply listener dereferences requestQueue. It must be set before the
     * first call, or the call throws NullPointerException on the caller's thread.
     */
    private RequestQueue requestQueue;

    /*
     *【方法：回复组织的邀请】
     */
    public void replyOrganizationInvite(final OrganizationDetailModel thisIn, int replyIn, final ResponseCallback callback) {
        // The base URL is looked up through appContext, so appContext must be set before any
        // request is built.
        String url = ServerConfig.getServiceUrl(appContext) + "/SelfOrganization";
        JSONObject param = new RequestParams();
        try {

            param.put("action", "replyInvite");
            JSONObject organization = new JSONObject();
            organization.put("userUuid", UserSession.getUserUUID());
            organization.put("userName", UserSession.getName());
            organization.put("userPhone", UserSession.getPhone());
            organization.put("organizationUuid", thisIn.getUserUuid());
            organization.put("organizationName", thisIn.getUserName());
            // The invite uuid is read from getCategory, so callers must store it there before
            // passing the model in.
            organization.put("inviteUuid", thisIn.getCategory()); //inivte UUID在这里放到了category字段传过来
            organization.put("reply", replyIn);
            organization.put("refusal", thisIn.getMemo());//拒绝原因

            param.put("data", organization);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("----url", "" + url.toString());
        Log.i("----param", "" + param.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("----response", "" + response.toString());
                            // If onResult throws here, the catch calls the same callback again
                            // with (null, e), so a callback can be invoked twice for one reply:
                            // first with the response, then with the exception.
                            callback.onResult(response, null);
                        } catch (Exception e) {
                            callback.onResult(null, e);
                        }
                        // This clears the whole cache of the shared queue, not just this URL's
                        // entry, so it affects every request on the queue. It runs on both the
                        // success and the error path.
                        requestQueue.getCache().clear();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                });

        // 在请求时，重新设置相关的参数
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.timeoutMillis ,
                AppConfig.sessionIndex,//重试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // add() returns at once. The reply arrives later through one of the two listeners above.
        requestQueue.add(jsonObjectRequest);
    }

    /*
     *【方法：邮箱变更】
     */
    public void changeUserMail(final User userInfo, final ResponseCallback callback) {

        String url = ServerConfig.getServiceUrl(appContext) + "/User";

        JSONObject param = new RequestParams();
        try {

            param.put("action", "changeMail");
            JSONObject user = new JSONObject();
            user.put("userUUID", UserSession.getUserUUID());
            user.put("employeeID", UserSession.getEmployeeId());
            user.put("mail", userInfo.email);

            param.put("data", user);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("----url", "" + url.toString());
        Log.i("----param", "" + param.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("----response", "" + response.toString());
                            callback.onResult(response, null);
                        } catch (Exception e) {
                            callback.onResult(null, e);
                        }
                        requestQueue.getCache().clear();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                });

        // 在请求时，重新设置相关的参数
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.timeoutMillis,
                AppConfig.sessionIndex,//重试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 获取公开课列表
     * @param callback -返回的回调接口
     */
    public void queryMyOpenClasses(final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClass";

        JSONObject param = new RequestParams();
        JSONObject data = new JSONObject();
        // A null employee id is sent as "0" so the field is always present. Elsewhere the session
        // value is put directly, and Android's JSONObject.put with a null value removes the key,
        // so those requests leave employeeID out.
        String employeeId = UserSession.getEmployeeId() == null ? "0" : UserSession.getEmployeeId();

        try {
            data.put("employeeID", employeeId);
            data.put("organizationUuid", UserSession.getOrganizationUUID());
            // appType follows which app is installed, not the user's role. The student build
            // always sends "student".
            if (AppUtils.isStudentApp(appContext)) {
                data.put("appType", "student");
            } else {
                data.put("appType", "teacher");
            }
            param.put("action", "queryMyOpenClass");
            param.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The result is discarded. The call makes a null response throw, so
                            // the callback then gets (null, exception) instead of (null, null).
                            response.toString();
                            callback.onResult(response, null);
                        } catch (Exception e) {
                            callback.onResult(null, e);
                        }
                        requestQueue.getCache().clear();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                });

        // 在请求时，重新设置相关的参数
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.timeoutMillis , // 设置第一次请求的超时时间
                AppConfig.sessionIndex,//重试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));//1.0f
        requestQueue.add(jsonObjectRequest);
    }

    /*
    * 【方法：更改作业解决状态】
    */

    public void resolveHomework(final String ID, final int isResolved, final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/HomeWork";

        JSONObject param = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("homeworkID", ID);
            data.put("isResolved", isResolved);
            param.put("action", "resolveHomework");
            param.put("data", data);

            // The params are logged at error level on every call. The Logger level does not
            // reflect a failure.
            Logger.error("params", data.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                });

        // 在请求时，重新设置相关的参数
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.timeoutMillis, // 设置第一次请求的超时时间
                AppConfig.sessionIndex,//重试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));//1.0f
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 更换管理员
     * @param classID     公开课ID
     * @param groupID     分组ID
     * @param studentID   目标学生ID
     * @param role        "manager"字段的值
     * @param scenarioID  场景ID，大于0时才传
     * @param time        修改时间，可为空
     * @param callback--网络请求返回回调
     */
    public void changeMedicalClassManager(final int classID, final int groupID, final String studentID,
                                          final String role, final int scenarioID, final String time, final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClassGroup";

        JSONObject param = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("medicalClassID", classID);
            data.put("medicalClassGroupID", groupID);
            data.put("employeeID", studentID);
            data.put("manager", role);
            // A scenarioID of zero or below leaves medicalCaseScenarioID out of the body entirely
            // instead of sending the number.
            if (scenarioID > 0) {
                data.put("medicalCaseScenarioID", scenarioID);
            }
            // When time is null, the body has no clientTime key at all.
            if (time != null) {
                data.put("clientTime", time);
            }

            param.put("action", "changeManager");
            param.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                });

        // 在请求时，重新设置相关的参数
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.timeoutMillis, // 设置第一次请求的超时时间
                AppConfig.sessionIndex,//重试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));//1.0f
        requestQueue.add(jsonObjectRequest);
    }

    /*
    * 获取IM服务消息集合
    */
    public void fetchMessages(String taggingIn, String roomIDIn, final ResponseCallback callback) {

        String url = ServerConfig.getChatShortUrl(appContext) + "/message/fetch";

        // The chat endpoint takes a plain JSONObject with roomId and tagging at the top level.
        // There is no RequestParams and no action/data wrapper.
        JSONObject param = new JSONObject();

        try {
            param.put("roomId", roomIDIn);
            param.put("tagging",  taggingIn);

            Logger.error("params", param.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This goes to the chat short URL rather than the service URL, through
        // AuthorizedJsonRequest instead of JsonObjectRequest.
        Request<JSONObject> jsonObjectRequest = new AuthorizedJsonRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error("error====", error.toString());
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                });

        // 在请求时，重新设置相关的参数
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.timeoutMillis , // 设置第一次请求的超时时间
                AppConfig.sessionIndex,//重试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));//1.0f
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 【方法：教案Note更改】
     */
    public void setProcessNote(String ID, String note, Context context_activity, final ResponseCallback callback) {

        String url = ServerConfig.getServiceUrl(appContext) + "/ProcessNote";

        JSONObject param = new RequestParams();
        JSONObject data = new JSONObject();
        try {

            param.put("action", "setProcessNote");
            data.put("ID", ID);
            data.put("processNote", note);
            param.put("data", data);

            Logger.error("params", data.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Logger.info("----response", "" + response.toString());
                            callback.onResult(response, null);
                        } catch (Exception e) {
                            callback.onResult(null, e);
                        }
                        requestQueue.getCache().clear();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                });

        // 在请求时，重新设置相关的参数
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.timeoutMillis,
                AppConfig.sessionIndex,//重试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
    }

    /*
         *【方法：用户姓名更改】
         */
    public void changeUserName(final User user, final ResponseCallback callback) {

        String url = ServerConfig.getServiceUrl(appContext) + "/User";

        JSONObject param = new RequestParams();
        try {

            param.put("action", "changeName");
            JSONObject user_post = new JSONObject();
            user_post.put("userUUID", UserSession.getUserUUID());
            user_post.put("employeeID", UserSession.getEmployeeId());
            user_post.put("name", user.name);

            param.put("data", user_post);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("----url", "" + url.toString());
        Log.i("----param", "" + param.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("----response", "" + response.toString());
                            callback.onResult(response, null);
                        } catch (Exception e) {
                            callback.onResult(null, e);
                        }
                        requestQueue.getCache().clear();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                });

        // 在请求时，重新设置相关的参数
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.timeoutMillis,
                AppConfig.sessionIndex,//重试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 根据组织用户角色与关键字搜索用户
     *
     */
    public void queryUsersByKeyword(final Context context, final String role, final String keyword,
                                    final String pagingFlag, final int pageNum, final int pageSize,
                                    final ResponseCallback callback) {

        // Passes a null classID so that publicClassID is left out of the request.
        queryUsersByKeywordAndClass(context, null, role, keyword,
                pagingFlag, pageNum, pageSize, callback);
    }

    /*
    * 【二维码查询】
    */

    public void selectQrCode(final String ID, final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/QR";

        JSONObject param = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("ID", ID);

            param.put("action", "selectQrCode");
            param.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            // This is the only method here that accepts a null callback. The
                            // request is still sent and its result is dropped.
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null) {
                            callback.onResult(null, error);
                        }
                        requestQueue.getCache().clear();
                    }
                });

        // 在请求时，重新设置相关的参数
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.timeoutMillis , // 设置第一次请求的超时时间
                AppConfig.sessionIndex,//重试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));//1.0f
        requestQueue.add(jsonObjectRequest);
    }

    /*
     *【方法：用户密码更改】
     */
    public void changePassword(final User userInfo, final ResponseCallback callback) {

        String url = ServerConfig.getServiceUrl(appContext) + "/User";

        JSONObject param = new RequestParams();
        try {

            param.put("action", "changePassword");
            JSONObject user = new JSONObject();
            user.put("employeeID", UserSession.getEmployeeId());
            user.put("userUUID", UserSession.getUserUUID());
            // The old password comes from the session, not from userInfo. Callers fill in only the
            // new password in userInfo.password.
            user.put("oldPassword", UserSession.getPassword());
            user.put("password", userInfo.password);

            param.put("data", user);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("----url", "" + url.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("----response", "" + response.toString());
                            callback.onResult(response, null);
                        } catch (Exception e) {
                            callback.onResult(null, e);
                        }
                        requestQueue.getCache().clear();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                });

        // 在请求时，重新设置相关的参数
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.timeoutMillis,
                AppConfig.sessionIndex,//重试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
    }
    /**
     * 根据分组用户角色与关键字搜索用户
     *
     */
    public void queryUsersByKeywordAndClass(final Context context, final String classID,
                                            final String role, final String keyword, final String pagingFlag,
                                            final int pageNum, final int pageSize,
                                            final ResponseCallback callback) {

        String url = ServerConfig.getServiceUrl(appContext) + "/User";

        JSONObject param = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            param.put("action", "queryByKeyword");
            data.put("role", role);
            data.put("organizationUUID", UserSession.getOrganizationUUID());
            data.put("keyword", keyword);
            data.put("pagingFlag", pagingFlag);
            data.put("pageNum", pageNum);
            data.put("pageSize", pageSize);
            // Without a classID, the search is not limited to one public class, because
            // publicClassID is simply left out.
            if (classID != null) {
                data.put("publicClassID", classID);
            }
            param.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("-------reponse", "" + response.toString());
                            callback.onResult(response, null);
                        } catch (Exception e) {
                            callback.onResult(null, e);
                        }
                        requestQueue.getCache().clear();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                });

        // 在请求时，重新设置相关的参数
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.timeoutMillis ,
                AppConfig.sessionIndex,//重试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 发送带文件的消息
     *
     * @param message:消息对象
     * @param file:文件
     * @param callback:返回的回调接口
     */
    public void sendMessageWithFile(SendMessage message, File file, final Callback callback) {
        String url = ServerConfig.getChatShortUrl(appContext) + "/message/send";

        RequestBody fileBody ;
        // The real Content-Type comes from this body (application/octet-stream). The custom
        // "contentType" header added below is a separate header and does not change it. The file
        // is sent as the raw body, not as a multipart part.
        fileBody =RequestBody.create(MediaType.parse("application/octet-stream"),file);

        // The message metadata does not travel in the body. It goes as JSON through
        // AppUtils.encrypt into the Message-Comment header, and the body carries only the file.
        String messageString = String.valueOf(new Gson().toJson(message));

        //创建Request对象，并设置了RequestBody
        okhttp3.Request request = new okhttp3.Request.Builder()
                .addHeader("Charset","UTF-8")
                .addHeader("Authorization", "Hermes" + "  " + UserSession.getEmployeeId() + "::" + UserSession.getToken())
                .addHeader("contentType", "multipart/form-data")
                .addHeader("Message-Comment", AppUtils.encrypt(messageString))
                .url(url)
                .post(fileBody)
                .build();

        // RequestBody does not override toString, so this logs an object identity, not the file
        // content.
        Logger.error("bodyParams", request.body().toString());
        // 日志中不输出Authorization头
        Logger.error("headerParams", request.headers().newBuilder().removeAll("Authorization").build().toString());

        //创建OkHttpClient
        final OkHttpClient okHttpClient = new OkHttpClient();

        //创建Call任务对象
        Call call = okHttpClient.newCall(request);
        //执行异步请求
        try {
            // OkHttp runs the Callback on its own worker thread, not the Android main thread.
            // Callers must move any UI work back to the main thread themselves.
            call.enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(call, (IOException) e);
        }
    }

    /*
         *【方法：立即切换DropDown场景至previous】
         */
    public void changeScenarioPrevious(final int classID, final int groupID, final String studentID,
                                       final int scenarioID, final ResponseCallback callback) {

        String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClassGroup";

        JSONObject param = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSS");
            // The timestamp is taken from the device clock once, when the body is built. Volley
            // retries resend the same clientTime.
            String time = df.format(new Date());
            data.put("medicalClassID", classID);
            data.put("medicalClassGroupID", groupID);
            data.put("employeeID", studentID);
            data.put("medicalCaseScenarioID", scenarioID);
            data.put("medicalClassTimeID", scenarioID);
            data.put("clientTime", time);

            param.put("action", "changeScenarioPrevious");
            param.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                });

        // 在请求时，重新设置相关的参数
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.timeoutMillis, // 设置第一次请求的超时时间
                AppConfig.sessionIndex,//重试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));//1.0f

        requestQueue.add(jsonObjectRequest);
    }

    /** 根据组织顶层的UUID，返回Logo/头像 图片链接
     * @param orgStringsIn 传入多个的组织UUID
     * @param callback 请求返回回调
     */
    public void getOrganizationImageInfo(LinkedList<String> orgStringsIn,final ResponseCallback callback) {

        String url = ServerConfig.getServiceUrl(appContext) + "/SelfOrganization";

        JSONObject param = new RequestParams();
        try {

            param.put("action", "getOrganizationImageInfo");
            JSONObject data = new JSONObject();
            String orgUuids = "";
            // This joins the ids with ", ". For example, ["a", "b", "c"] becomes "a, b, c", and a
            // single id gets no separator. An empty list sends an empty string. A null list throws
            // NullPointerException before any request is made.
            for (int i = 0; i < orgStringsIn.size(); i++) {
                if (i + 1 == orgStringsIn.size()) {
                    orgUuids = orgUuids + orgStringsIn.get(i);
                } else {
                    orgUuids = orgUuids + orgStringsIn.get(i) + ", ";
                }
            }
            data.put("orgTopUuids", orgUuids);

            param.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("----url", "" + (url != null ? url.toString() : ""));
        Log.i("----param", "" + param.toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("----response", "" + response.toString());
                            callback.onResult(response, null);
                        } catch (Exception e) {
                            callback.onResult(null, e);
                        }
                        requestQueue.getCache().clear();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                });

        // 在请求时，重新设置相关的参数
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.timeoutMillis,
                AppConfig.sessionIndex,//重试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
    }

    public void sendMessageWithText(SendMessage message, String content, final Callback callback) {
        String url = ServerConfig.getChatShortUrl(appContext) + "/message/send";
        // With no charset in the media type, OkHttp encodes the String as UTF-8 and adds ";
        // charset=utf-8" to the Content-Type it sends.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), content);
        String messageString = String.valueOf(new Gson().toJson(message));

        //创建Request对象，并设置了RequestBody
        okhttp3.Request request = new okhttp3.Request.Builder()
                .addHeader("Charset","UTF-8")
                .addHeader("Authorization", "Hermes" + "  " + UserSession.getEmployeeId() + "::" + UserSession.getToken())
                .addHeader("contentType", "multipart/form-data")
                .addHeader("Message-Comment", AppUtils.encrypt(messageString))
                .url(url)
                .post(fileBody)
                .build();

        //创建OkHttpClient
        OkHttpClient okHttpClient = new OkHttpClient();
        // newBuilder shares the connection pool and dispatcher of okHttpClient, which serves here
        // only as a template. Only the built copy carries the longer timeouts: 30 s to connect,
        // 300 s to read and 300 s to write.
        OkHttpClient.Builder builder = okHttpClient.newBuilder();
        builder.connectTimeout(30, TimeUnit.SECONDS).readTimeout(300, TimeUnit.SECONDS).writeTimeout(300, TimeUnit.SECONDS);

        //创建Call任务对象，使用设置了超时的客户端
        Call call = builder.build().newCall(request);
        //执行异步请求
        try {
            call.enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(call, (IOException) e);
        }
    }
}
