/*
 * Wraps each backend call the app makes in one method. The method builds a JSON envelope with an
 * action string and a data object, posts it through Volley, and hands the reply to a
 * ResponseCallback. A single process-wide instance from getInstance holds the application context
 * and one RequestQueue, both kept in fields inherited from ServerApi. Each method reads its
 * endpoint from ServerConfig, the logged-in user's identifiers from UserSession, and timeout and
 * retry settings from AppConfig. Calls return as soon as the request is queued; the outcome
 * arrives later as callback.onResult(result, null) or onResult(null, error), and the shared
 * queue's cache is emptied after each completion. uploadFile alone sends a multipart form through
 * a separate HTTP client and reports to an UploadCallback.
 */
package com.edu.pbl.utility;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.edu.pbl.common.AppConfig;
import com.edu.pbl.common.RequestParams;
import com.edu.pbl.common.User;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONException;
import org.json.JSONObject;
import com.edu.pbl.http.HttpClientFactory;
import com.edu.pbl.http.MultipartBuilder;
import com.edu.pbl.http.UploadCallback;
import com.edu.pbl.organization.model.OrganizationDetailModel;
import com.edu.pbl.request.HomeWorkAnswerRequest;
import com.edu.pbl.socket.AuthorizedJsonRequest;
import java.io.File;
import org.json.JSONArray;
import com.edu.pbl.request.AddAnswerRequest;
import com.edu.pbl.request.AddHomeWorkRequest;
import com.edu.pbl.request.EvaluateRequest;
import com.edu.pbl.request.NoticeRequest;
import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.request.DebriefRequest;
import com.edu.pbl.request.FileInfo;
import com.edu.pbl.request.PageRequest;
import com.edu.pbl.request.UserContentRequest;
import com.edu.pbl.ui.coursemanagement.DiscussDateTimeItemModel;
import java.util.ArrayList;

/**
 * 服务端请求封装
 */
public class ApiClient extends ServerApi {
    /**
     * Static, so the Context passed to the first getInstance call fixes appContext and the queue
     * for the life of the process; contexts passed to later calls are ignored.
     */
    private static ApiClient instance;

    // 异步请求队列: requestQueue and appContext are ServerApi's

    /**
     * 私有单例模式构造方法
     *
     * @param context Android 上下文
     */
    private ApiClient(Context context) {
        // Keeping the application context rather than the given one means an Activity handed in is
        // never retained by this long-lived singleton. It must be assigned before the next line,
        // because getRequestQueue builds the queue from appContext and would throw on a null
        // context.
        appContext = context.getApplicationContext();
        // Creates the shared queue once, at construction, so every request method can call
        // requestQueue.add directly without a null check of its own.
        requestQueue = getRequestQueue();
    }

    /**
     * 获取实例对象
     *
     * @param context Android 上下文
     * @return 对象
     */
    public static synchronized ApiClient getInstance(Context context) {
        // The method is synchronized on the class, so two threads racing through the first call
        // still produce one instance and one queue instead of two queues with separate caches.
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /**
     * 修改电话
     *
     * @param user     用户模型
     * @param callback 回调接口
     */
    public void changeUserPhone(final User user, final ResponseCallback callback) {
        // Every Volley-based method below repeats the same steps. It resolves the endpoint URL,
        // puts action and data into a RequestParams envelope, and builds a POST JsonObjectRequest
        // whose listeners forward to the callback. It then attaches a retry policy and enqueues
        // the request. A JSONException while filling the envelope is only printed, and the request
        // still goes out with whatever keys were set before the failure.
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/User";
        // RequestParams serves as the outer object; this method adds action and data to it, and
        // the server reads the data object according to the action.
        JSONObject param = new RequestParams();
        try {
            param.put("action", "changePhone");
            JSONObject data = new JSONObject();
            // userUUID and employeeID come from the current session rather than from the User
            // argument. Only the phone number is read from user, so a null user throws a
            // NullPointerException out of this method before anything is queued.
            data.put("userUUID", UserSession.getUserUUID());
            data.put("employeeID", UserSession.getEmployeeId());
            // The phone number is sent exactly as it is in the model; no formatting or validation
            // happens on the client.
            data.put("phone", user.phone);
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These go to logcat at info level, and the second line prints the whole body, including
        // the new phone number.
        Log.i("----url", servicer);
        Log.i("----param", param.toString());
        // 封装 请求标准
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer, param, new Response.Listener<JSONObject>() {
            // Volley delivers this listener on the main thread. If callback.onResult itself
            // throws, the catch calls it a second time with a null result and that exception, so a
            // callback must cope with being invoked twice for one reply.
            public void onResponse(JSONObject arg0) {
                try {
                    Log.i("----response", arg0.toString());
                    callback.onResult(arg0, null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                // Runs after every reply, success or failure. The cache belongs to the single
                // shared queue, so clearing it here empties cached entries for every request from
                // every method, not only this one.
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, connection failures, HTTP statuses outside the 2xx range and bodies
                // that are not valid JSON objects all reach the caller here as a VolleyError, with
                // a null result.
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        // 超时设置
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1.0F));
        // add returns at once and this method ends before any network traffic. The caller learns
        // the outcome only through callback, normally on the main thread.
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * 获取机构详情
     *
     * @param organizationUUID 机构ID
     * @param callback         回调接口
     */
    public void getOrganizationInfo(String organizationUUID, final ResponseCallback callback) {
        // Unlike getOrganizationMember, which always uses the session's organization, the UUID
        // here comes from the caller, so any organization's details can be requested.
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/SelfOrganization";
        JSONObject param = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            param.put("action", "getOrganizationInfo");
            // A null organizationUUID makes JSONObject.put remove the key rather than store a JSON
            // null, so the server would receive an empty data object.
            data.put("organizationUuid", organizationUUID);
            param.put("data", data);
            // Only the inner data object is logged through the project's Logger, not the
            // surrounding envelope with its action.
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 封装 请求标准
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer, param, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject arg0) {
                try {
                    // The response is printed in full before being handed on, so large
                    // organization records show up whole in the log.
                    Logger.info("----response", arg0.toString());
                    callback.onResult(arg0, null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        // 超时设置
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1.0F));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * 初始化语音聊天室
     *
     * @param medicalClassID      课堂ID
     * @param medicalClassGroupID 分组ID
     * @param employeeID          用户ID
     * @param medicalCaseID       案例ID
     * @param voiceChatRoomId     语音聊天室ID
     * @param callback            回调接口
     */
    public void initVoiceChat(int medicalClassID, int medicalClassGroupID, String employeeID, int medicalCaseID, int voiceChatRoomId, final ResponseCallback callback) {
        // Asks /MedicalClassGroup to set up voice chat for one user in one group, using the action
        // initVoiceChat.
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/MedicalClassGroup";
        JSONObject param = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSS");//设置日期格式
            df.format(new Date());
            data.put("medicalClassID", medicalClassID);
            data.put("medicalClassGroupID", medicalClassGroupID);
            // employeeID is the caller's argument rather than the session's, so a caller can
            // initialise the room on behalf of the ID it passes.
            data.put("employeeID", employeeID);
            // medicalCaseID is sent under medicalCaseScenarioID, the same key the other group and
            // keyword endpoints in this class use for the scenario.
            data.put("medicalCaseScenarioID", medicalCaseID);
            // Appending an empty string makes the room ID a JSON string. For example, 12 is sent
            // as "12", while the class, group and scenario IDs above stay JSON numbers.
            data.put("voiceChatRoomId", voiceChatRoomId + "");
            param.put("action", "initVoiceChat");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole envelope, action included, is logged under the tag 2---data---2.
        Log.i("2---data---2", param.toString());
        // 封装 请求标准
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer, param, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject arg0) {
                try {
                    arg0.toString();
                    callback.onResult(arg0, null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                // As in every method, the shared cache is cleared once the callback has run,
                // whether or not it threw.
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        // 超时设置
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1.0F));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * 切换场景
     *
     * @param medicalClassID      课堂ID
     * @param medicalClassGroupID 分组ID
     * @param employeeID          用户ID
     * @param medicalCaseID       案例ID
     * @param callback            回调接口
     */
    public void changeScenario(int medicalClassID, int medicalClassGroupID, String employeeID, int medicalCaseID, final ResponseCallback callback) {
        // Tells the server that a group moved to another scenario, under action changeScenario at
        // /MedicalClassGroup. The request is stamped with the device clock as clientTime.
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/MedicalClassGroup";
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");//设置日期格式
            // "HH" is the 24-hour clock, so 2:05:09.123 in the afternoon formats as
            // "14:05:09:123". Milliseconds follow a colon, and the device's default time zone is
            // used.
            String clientTime = df.format(new Date());// new Date()为获取当前系统时间
            data.put("medicalClassID", medicalClassID);
            data.put("medicalClassGroupID", medicalClassGroupID);
            // employeeID is taken from the argument, not from UserSession, so the caller decides
            // whose move this is.
            data.put("employeeID", employeeID);
            data.put("medicalCaseScenarioID", medicalCaseID);
            data.put("medicalClassTimeID", medicalCaseID);
            data.put("clientTime", clientTime);
            params.put("action", "changeScenario");
            // data is attached last. If any put above failed, the printed exception means the
            // envelope goes out without data at all.
            params.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the same listener pattern as the other methods: success forwards the reply, failure
        // forwards the VolleyError, and both paths clear the shared cache.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, servicer, params, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject arg0) {
                try {
                    arg0.toString();
                    callback.onResult(arg0, null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        // Same retry settings as the rest of the class, so a slow server can see this scenario
        // change more than once if a retry fires after the first attempt arrived.
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1.0F));
        requestQueue.add(request);

    }

    /**
     * 获取机构列表
     *
     * @param organizationName 查询的机构名称
     * @param callback         回调接口
     */
    public void getOrganizationList(String organizationName, final ResponseCallback callback) {
        // Searches /SelfOrganization by name under action getOrganizationList. The name is passed
        // through untouched, so any matching rules, such as partial matching or case, are decided
        // by the server.
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/SelfOrganization";
        JSONObject param = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            param.put("action", "getOrganizationList");
            // A null organizationName removes the key instead of sending null, leaving the data
            // object empty for the server to interpret.
            data.put("organizationName", organizationName);
            param.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 封装 请求标准
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer, param, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject arg0) {
                try {
                    Logger.info("----response", arg0.toString());
                    // The whole search result is handed to the callback without being inspected
                    // here.
                    callback.onResult(arg0, null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        // 超时设置
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1.0F));
        requestQueue.add(jsonObjectRequest);

    }


    /**
     * 设置偏好
     *
     * @param type     偏好类型
     * @param callback 回调接口
     */
    public void setBias(int type, final ResponseCallback callback) {
        // Records a bias preference for the logged-in user at /Bias under action setBias;
        // getBiasMostly reads from the same endpoint.
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/Bias";
        JSONObject param = new RequestParams();
        try {
            param.put("action", "setBias");
            JSONObject data = new JSONObject();
            data.put("employeeID", UserSession.getEmployeeId());
            // type is sent as a JSON number exactly as given; the meaning of each value is shared
            // with the server, not checked here.
            data.put("biasType", type);
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", servicer);
        Log.i("----param", param.toString());
        // 封装 请求标准
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer, param, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject arg0) {
                try {
                    // The reply is logged in full at info level before it is passed on.
                    Log.i("----response", arg0.toString());
                    callback.onResult(arg0, null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        // 超时设置
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1.0F));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * 修改分组名称
     *
     * @param name                分组名称
     * @param medicalClassGroupId 分组ID
     * @param callback            回调接口
     */
    public void updateGroupName(String name, int medicalClassGroupId, final ResponseCallback callback) {
        // Renames a class group at /MedicalClassGroup under action updateGroupName. The group is
        // identified by its numeric ID and the session's employee ID is included alongside it.
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/MedicalClassGroup";
        JSONObject param = new RequestParams();
        try {
            param.put("action", "updateGroupName");
            JSONObject data = new JSONObject();
            // A null name drops the key, so the server sees only the group and employee IDs.
            data.put("name", name);
            data.put("medicalClassGroupID", medicalClassGroupId);
            data.put("employeeID", UserSession.getEmployeeId());
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", servicer);
        Log.i("----param", param.toString());
        // 封装 请求标准
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer, param, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject arg0) {
                try {
                    Log.i("----response", arg0.toString());
                    callback.onResult(arg0, null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        // 超时设置
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1.0F));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * 获取机构成员列表
     *
     * @param callback 回调接口
     */
    public void getOrganizationMember(final ResponseCallback callback) {
        // Lists the members of the organization the session belongs to, at /SelfOrganization under
        // action getOrganizationMember. There is no argument, so it cannot fetch another
        // organization's members.
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/SelfOrganization";
        JSONObject param = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            param.put("action", "getOrganizationMember");
            // The key is organizationUuid, with a lower-case uuid, matching getOrganizationInfo
            // rather than the organizationUUID spelling used by the class and case queries.
            data.put("organizationUuid", UserSession.getOrganizationUUID());
            param.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 封装 请求标准
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer, param, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject arg0) {
                try {
                    Logger.info("----response", arg0.toString());
                    callback.onResult(arg0, null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        // 超时设置
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1.0F));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * 设置分组
     *
     * @param medicalClassID 课堂ID
     * @param memberNumber   每组成员
     * @param groupNumber    分组数量
     * @param callback       回调接口
     */
    public void setGroup(int medicalClassID, int memberNumber, int groupNumber, final ResponseCallback callback) {
        // Configures grouping for one medical class at /MedicalClass under action setGroup, with
        // the per-group size and the group count.
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/MedicalClass";
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            // All three numbers go out as strings. For example, memberNumber 5 and groupNumber 4
            // become "5" and "4", although most other endpoints in this class receive numbers.
            data.put("ID", medicalClassID + "");
            data.put("membersPerGroup", memberNumber + "");
            data.put("maxGroups", groupNumber + "");
            data.put("employeeID", UserSession.getEmployeeId());
            params.put("action", "setGroup");
            params.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Log.e writes the envelope at error level, under a tag made of punctuation that is easy
        // to spot in logcat.
        Log.e("!--------param--------!", params.toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, servicer, params, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject arg0) {
                try {
                    arg0.toString();
                    callback.onResult(arg0, null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1.0F));
        requestQueue.add(request);

    }

    /**
     * 根据用户ID查询用户信息
     *
     * @param callback 回调接口
     */
    public void queryUserByEmployeeId(final ResponseCallback callback) {
        // Looks up the logged-in user with action queryByEmployeeID at /User. queryByEmployeeID
        // further down sends the same action for an ID chosen by the caller.
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/User";
        JSONObject param = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            param.put("action", "queryByEmployeeID");
            // If the session has no employee ID yet, the null value removes the key and the server
            // receives an empty data object.
            data.put("employeeID", UserSession.getEmployeeId());
            param.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 封装 请求标准
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer, param, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject arg0) {
                try {
                    Logger.info("----response", arg0.toString());
                    callback.onResult(arg0, null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        // 超时设置
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1.0F));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * 获取机构消息列表
     *
     * @param callback 回调接口
     */
    public void getOrganizationMessage(final ResponseCallback callback) {
        // Reads organization-level messages from /SelfOrganization under action
        // getOrganizationMessage. updateOrganizationMessageToReaded later marks entries read by
        // their log UUID and type.
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/SelfOrganization";
        JSONObject param = new RequestParams();
        try {
            param.put("action", "getOrganizationMessage");
            JSONObject data = new JSONObject();
            // The session's organization UUID is sent under the key orgTopUuid, the same key
            // inviteUser uses for the organization.
            data.put("orgTopUuid", UserSession.getOrganizationUUID());
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", servicer == null ? "" : servicer);
        Log.i("----param", param.toString());
        // 封装 请求标准
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer, param, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject arg0) {
                try {
                    Log.i("----response", arg0.toString());
                    callback.onResult(arg0, null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        // 超时设置
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1.0F));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * 提交作业
     *
     * @param medicalClassID      课堂ID
     * @param medicalClassGroupID 分组ID
     * @param questionID          问题ID
     * @param question            提交的内容
     * @param callback            回调接口
     */
    public void addHomeWork(int medicalClassID, int medicalClassGroupID, int questionID, String question, final ResponseCallback callback) {
        // Adds a single homework question under action add at /HomeWork. submitHomeWork posts to
        // the same endpoint but takes a request object, a member list and an optional update ID.
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/HomeWork";
        JSONObject param = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("medicalClassID", medicalClassID);
            data.put("medicalClassGroupID", medicalClassGroupID);
            // questionID and the IDs above are JSON numbers, while question carries the free text.
            // A null question drops that key.
            data.put("questionID", questionID);
            data.put("question", question);
            // The author is always the session user; the caller cannot submit on someone else's
            // behalf here.
            data.put("employeeID", UserSession.getEmployeeId());
            param.put("action", "add");
            param.put("data", data);
            // The logged data includes the full question text.
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 封装 请求标准
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer, param, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject arg0) {
                try {
                    arg0.toString();
                    callback.onResult(arg0, null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        // 超时设置
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1.0F));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * 清空语音聊天室
     *
     * @param medicalClassID      课堂ID
     * @param medicalClassGroupID 分组ID
     * @param employeeID          用户ID
     * @param medicalCaseID       案例ID
     * @param callback            回调接口
     */
    public void clearVoiceChatRoom(int medicalClassID, int medicalClassGroupID, String employeeID, int medicalCaseID, final ResponseCallback callback) {
        // Empties a group's voice chat room under action clearVoiceChatRoom. It sends the same
        // keys as initVoiceChat except voiceChatRoomId, so the room is located by class, group and
        // scenario.
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/MedicalClassGroup";
        JSONObject param = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSS");//设置日期格式
            df.format(new Date());
            data.put("medicalClassID", medicalClassID);
            data.put("medicalClassGroupID", medicalClassGroupID);
            // employeeID comes from the argument, as in initVoiceChat, rather than from the
            // session.
            data.put("employeeID", employeeID);
            data.put("medicalCaseScenarioID", medicalCaseID);
            param.put("action", "clearVoiceChatRoom");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer, param, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject arg0) {
                try {
                    arg0.toString();
                    callback.onResult(arg0, null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        // 超时设置
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1.0F));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * 获取个人消息
     *
     * @param callback 回调接口
     */
    public void getPersonMessage(final ResponseCallback callback) {
        // Fetches the current user's personal messages from /SelfOrganization under action
        // getPersonMessage. updatePersonMessageToReaded marks them read.
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/SelfOrganization";
        JSONObject param = new RequestParams();
        try {
            param.put("action", "getPersonMessage");
            JSONObject data = new JSONObject();
            // Both identifiers come from UserSession at call time. A missing phone in the session
            // drops userPhone and leaves only userUuid.
            data.put("userUuid", UserSession.getUserUUID());
            data.put("userPhone", UserSession.getPhone());
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", servicer == null ? "" : servicer);
        Log.i("----param", param.toString());
        // 封装 请求标准
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer, param, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject arg0) {
                try {
                    Log.i("----response", arg0.toString());
                    callback.onResult(arg0, null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        // 超时设置
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1.0F));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * 结束教学课堂
     *
     * @param classId  课堂ID
     * @param callback 回调接口
     */
    public void closeMedicalClass(int classId, final ResponseCallback callback) {
        // Ends a medical class at /MedicalClass under action close. openMedicalClass sends the
        // matching open action with the same two keys.
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/MedicalClass";
        JSONObject param = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            // classId goes out as a string, for example 37 becomes "37".
            data.put("ID", classId + "");
            // Appending an empty string means a null session ID is sent as the four-character
            // string "null" rather than being dropped like a plain null put.
            data.put("employeeID", UserSession.getEmployeeId() + "");
            param.put("action", "close");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer, param, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject arg0) {
                try {
                    arg0.toString();
                    callback.onResult(arg0, null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        //超时设置
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1.0F));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * 关闭公开课堂
     *
     * @param publicClassId 课堂ID
     * @param callback      回调接口
     */
    public void closePublicClass(String publicClassId, final ResponseCallback callback) {
        // Closes a public class at /PublicClass under action close. The ID is a string argument,
        // and the session role is also sent, which closeMedicalClass does not include.
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/PublicClass";
        JSONObject param = new RequestParams();
        try {
            param.put("action", "close");
            JSONObject data = new JSONObject();
            data.put("ID", publicClassId);
            data.put("employeeID", UserSession.getEmployeeId());
            // role is read from the session when the call is made, so it reflects whoever is
            // logged in at that moment.
            data.put("role", UserSession.getRole());
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", servicer == null ? "" : servicer);
        Log.i("----param", param.toString());
        // 封装 请求标准
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer, param, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject arg0) {
                try {
                    Log.i("----response", arg0.toString());
                    callback.onResult(arg0, null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        //超时设置
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1.0F));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * 获取请求队列
     *
     * @return 异步请求队列
     */
    public RequestQueue getRequestQueue() {
        // Lazy creation. The constructor calls this once, and later calls return the same queue.
        // Because it is public, other classes can enqueue onto this queue, and their cached
        // entries are also emptied whenever any method here completes.
        if (requestQueue == null) {
            // Volley.newRequestQueue starts the queue's dispatcher threads straight away. Passing
            // the application context keeps the queue from holding on to any Activity.
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * 开启教学课堂
     *
     * @param userId   用户ID
     * @param classId  课堂ID
     * @param callback 回调接口
     */
    public void openMedicalClass(String userId, int classId, final ResponseCallback callback) {
        // Opens a medical class at /MedicalClass under action open. Unlike closeMedicalClass, the
        // employee ID is the caller's userId rather than the session's.
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/MedicalClass";
        JSONObject param = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("ID", classId + "");
            // A null userId drops the employeeID key, whereas closeMedicalClass would send the
            // string "null" in the same situation.
            data.put("employeeID", userId);
            param.put("action", "open");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer, param, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject arg0) {
                try {
                    arg0.toString();
                    callback.onResult(arg0, null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        //超时设置
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1.0F));
        requestQueue.add(jsonObjectRequest);

    }


	/**
	 * Creates an organization at /SelfOrganization from an OrganizationDetailModel whose getters
	 * are reused: getUserName holds the organization name, getPhone the local image path, getCode
	 * the location, getPosition the university name and the sortOrder field the duties. The
	 * creator is always the session user. The catch is broad because reading and encoding the
	 * image can throw more than JSONException.
	 */
	public void createOrganization(final OrganizationDetailModel detailData, final ResponseCallback callback){
		String url = ServerConfig.getServiceUrl(appContext) + "/SelfOrganization";

		JSONObject params = new RequestParams();

		try {
			params.put("action", "createOrganization");

			JSONObject data = new JSONObject();

			// The creator UUID is taken from the session, not from the model.
			data.put("createUserUuid", UserSession.getUserUUID());
			data.put("organizationName", detailData.getUserName());
			// If getPhone() returns null, toString throws here. The broad catch then swallows it,
			// and because data is only attached further down, the request goes out with the action
			// alone.
			String imagePath = detailData.getPhone().toString();
			String base64ImageData = "";
			// An empty path sends an empty organizationImg. Otherwise the file is read and
			// encoded: a path such as /sdcard/logo.png becomes "data:image/png;base64," followed
			// by the encoded bytes, so the image travels inline in the JSON body as a data URI.
			if(!imagePath.equals("")) {
				// The encoding runs on the calling thread before the request is queued, so a large
				// image delays the return of this method.
				base64ImageData = "data:image/png;base64," + AppUtils.encodeImageToBase64(imagePath);
			}
			data.put("organizationImg", base64ImageData);
			data.put("location", detailData.getCode());
			data.put("universityName", detailData.getPosition());
			// sortOrder is read as a field, not through a getter like the other values.
			data.put("duties", detailData.sortOrder);

			params.put("data", data);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The params log includes the whole base64 image, which can make a very long log line.
		Log.i("----url", url != null ? url : "");
		Log.i("----param", params.toString());

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url, params,  new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject result) {
				try {
					Log.i("----response", result.toString());
					callback.onResult(result,null);
				} catch (Exception e) {
					callback.onResult(null,e);
				}
				requestQueue.getCache().clear();
			}
		}
		, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{	callback.onResult(null,error);
				requestQueue.getCache().clear();
			}
		});

		// The image is part of the body, so each retry resends the full encoded picture.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	/**
	 * Fetches server settings from ServerConfig.getServer plus the fixed path /pbl/ServerSetting,
	 * not from getServiceUrl like most methods. It therefore depends only on the server address,
	 * not on a service URL.
	 */
	public void getServerInfo(final ResponseCallback callback){
		String url = ServerConfig.getServer(appContext) + "/pbl/ServerSetting";

		JSONObject params = new RequestParams();

		try {
			params.put("action", "getServerInfo");

			JSONObject data = new JSONObject();
			// device and version are constants. logout and uploadFile send the same "2.2" version
			// string, so a version bump has to change all three together to stay consistent.
			data.put("device", "mobile_android");
			data.put("version", "2.2");

			params.put("data", data);

		} catch (JSONException e) {
			// A failure here is only printed; the server then receives the envelope without data.
			e.printStackTrace();
		}

		Log.i("----url", url != null ? url : "");
		Log.i("----param", params.toString());

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url, params,  new Response.Listener<JSONObject>()
		{
			@Override public void onResponse(JSONObject result) {
				try {
					Log.i("----response", result.toString());
					callback.onResult(result,null);
				} catch (Exception e) {
					callback.onResult(null,e);
				}
				requestQueue.getCache().clear();
			}
		}
		, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				callback.onResult(null,error);
				requestQueue.getCache().clear();
			}
		});

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	/**
	 * Sets the password for the user named by userUuid, which need not be the session user, under
	 * action setPassword at /User.
	 */
	public void setPassword(String userUuid,String newPassword, final ResponseCallback callback){
		String url = ServerConfig.getServiceUrl(appContext) + "/User";

		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();

		try {
			params.put("action", "setPassword");

			data.put("userUUID", userUuid);
			// The new password is placed in the body as given. Unlike many methods, the params
			// here are not logged, only the reply.
			data.put("password", newPassword);

			params.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url, params,  new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject result) {
				try {
					Log.i("----response", result.toString());
					callback.onResult(result,null);
				} catch (Exception e) {
					callback.onResult(null,e);
				}
				requestQueue.getCache().clear();
			}
		}
		, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				callback.onResult(null,error);
				requestQueue.getCache().clear();
			}
		});

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	/**
	 * Registers a user at /User under action createUser with a name, a phone number and a teacher
	 * flag.
	 */
	public void createUser(String name, String phone, boolean isTeacher, final ResponseCallback callback){
		String url = ServerConfig.getServiceUrl(appContext) + "/User";

		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();

		try {
			params.put("action", "createUser");
			data.put("name", name);
			data.put("phone", phone);
			// isTeacher is a JSON boolean, so the server receives true or false rather than 1 or 2
			// as getAppUsage sends for its role.
			data.put("isTeacher", isTeacher);
			params.put("data", data);

			// The logged data includes the name and phone number.
			Logger.error("params",data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url, params,  new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject result) {
				try {
					Logger.info("----response", result.toString());
					callback.onResult(result,null);
				} catch (Exception e) {
					callback.onResult(null,e);
				}
				requestQueue.getCache().clear();
			}
		}
		, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				callback.onResult(null,error);
				requestQueue.getCache().clear();
			}
		});

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	/**
	 * Queries /StudentRating with action query and an empty data object, so no filter is applied
	 * from the client side.
	 */
	public void queryStudentRating(final ResponseCallback callback){
		String url = ServerConfig.getServiceUrl(appContext) + "/StudentRating";

		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();

		try {
			params.put("action", "query");
			params.put("data", data);
			// Always logs {}, because nothing is put into data.
			Logger.error("params",data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url, params,  new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject result) {
				try {
					result.toString();
					callback.onResult(result,null);
				} catch (Exception e) {
					callback.onResult(null,e);
				}
				requestQueue.getCache().clear();
			}
		}
		, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				callback.onResult(null,error);
				requestQueue.getCache().clear();
			}
		});

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	/**
	 * Asks /Ali, under action sendMessage, to send a text message to phone. The code to send is
	 * supplied by the caller as rand and smsType selects the message type.
	 */
	public void sendSms(String smsType, int rand,String phone,final ResponseCallback callback){
		String url = ServerConfig.getServiceUrl(appContext) + "/Ali";

		JSONObject params = new RequestParams();

		try {
			params.put("action", "sendMessage");

			JSONObject data = new JSONObject();
			data.put("phone", phone);
			// code travels as a JSON number, and an int keeps no leading zeros. A code such as
			// 012345 arrives as 12345, so a six-digit code needs to be at least 100000 to keep six
			// digits.
			data.put("code", rand);
			data.put("type", smsType);

			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url, params,  new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject result) {
				try {
					Log.i("----response", result.toString());
					callback.onResult(result,null);
				} catch (Exception e) {
					callback.onResult(null,e);
				}
				requestQueue.getCache().clear();
			}
		}
		, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				callback.onResult(null,error);
				requestQueue.getCache().clear();
			}
		});

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	/**
	 * Posts to /HomeWorkAnswer with the action and ID both taken from the request object, so one
	 * method serves every action that needs only an ID.
	 */
	public void requestHomeWorkAnswer(HomeWorkAnswerRequest param ,final ResponseCallback callback){
		String url = ServerConfig.getServiceUrl(appContext) + "/HomeWorkAnswer";

		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();

		try {
			// Only ID goes into data. Any other fields the request object carries are not sent.
			data.put("ID", param.getId());
			params.put("action", param.getAction());
			params.put("data", data);
			Logger.error("params",data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url, params,  new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject result) {
				try {
					result.toString();
					callback.onResult(result,null);
				} catch (Exception e) {
					callback.onResult(null,e);
				}
				requestQueue.getCache().clear();
			}
		}
		, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				callback.onResult(null,error);
				requestQueue.getCache().clear();
			}
		});

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	/**
	 * Queries /TeacherInfo with action query and an empty data object, like queryStudentRating.
	 */
	public void queryTeacherInfo(final ResponseCallback callback){
		String url = ServerConfig.getServiceUrl(appContext) + "/TeacherInfo";

		JSONObject params = new RequestParams();

		JSONObject data = new JSONObject();

		try {
			params.put("action", "query");
			params.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url, params,  new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject result) {
				try {
					result.toString();
					callback.onResult(result,null);
				} catch (Exception e) {
					callback.onResult(null,e);
				}
				requestQueue.getCache().clear();
			}
		}
		, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				callback.onResult(null,error);
				requestQueue.getCache().clear();
			}
		});

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	/**
	 * Tells /MedicalClassKeyword that the session user has finished submitting keywords for one
	 * class, group and scenario, under action finishSubmitKeyword.
	 */
	public void finishSubmitKeyword(int medicalClassId,int groupId,int scenariaId,final ResponseCallback callback){
		String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClassKeyword";

		JSONObject params = new RequestParams();

		JSONObject data = new JSONObject();

		try {
			data.put("medicalClassID", medicalClassId);
			data.put("medicalClassGroupID", groupId);
			// scenariaId is sent under medicalCaseScenarioID, the key shared by setKeywords,
			// integrateKeyword and queryEveryoneKeyword.
			data.put("medicalCaseScenarioID", scenariaId);
			// The employee ID is read from the session, so the call must happen while that user is
			// still logged in.
			data.put("employeeID", UserSession.getEmployeeId());

			params.put("action", "finishSubmitKeyword");
			params.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url, params,  new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject result) {
				try {
					// Neither the params nor the reply are logged in this method.
					callback.onResult(result,null);
				} catch (Exception e) {
					callback.onResult(null,e);
				}
				requestQueue.getCache().clear();
			}
		}
		, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				callback.onResult(null,error);
				requestQueue.getCache().clear();
			}
		});

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	/**
	 * Deletes a medical class at /MedicalClass under action deleteByID. The ID is sent as the
	 * given string, unlike the numeric class IDs most other methods send.
	 */
	public void deleteMedicalClass(Context context, String medicalClassID, final ResponseCallback callback) {
		String url = ServerConfig.getServiceUrl(appContext)+ "/MedicalClass";

		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();

		try {
			params.put("action", "deleteByID");
			// A null medicalClassID drops the ID key, leaving data empty.
			data.put("ID", medicalClassID);

			params.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url, params,  new Response.Listener<JSONObject>()
		{
			@Override public void onResponse(JSONObject result) {
				try {
					Log.i("-------reponse",result.toString());
					callback.onResult(result,null);
				} catch (Exception e) {
					callback.onResult(null, e);
				}
				requestQueue.getCache().clear();
			}
		}
		, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				callback.onResult(null, error);
				requestQueue.getCache().clear();
			}
		});

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	/**
	 * Queries /SupervisorRating with action query and an empty data object, the same shape as
	 * queryStudentRating.
	 */
	public void querySupervisorRating(final ResponseCallback callback){
		String url = ServerConfig.getServiceUrl(appContext) + "/SupervisorRating";

		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();

		try {
			params.put("action", "query");
			params.put("data", data);
			Logger.error("params",data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url, params,  new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject result) {
				try {
					result.toString();
					callback.onResult(result,null);
				} catch (Exception e) {
					callback.onResult(null,e);
				}
				requestQueue.getCache().clear();
			}
		}
		, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				callback.onResult(null,error);
				requestQueue.getCache().clear();
			}
		});
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	/**
	 * The only method that bypasses Volley. It sends a multipart form through HttpClientFactory's
	 * builder, so the retry policy, the cache clearing and ResponseCallback do not apply; the
	 * outcome goes to uploadCallback instead.
	 */
	public void uploadFile(String path,String type,UploadCallback uploadCallback) {
		String url = ServerConfig.getServiceUrl(appContext)+ "/FileUpload";
		MultipartBuilder multipartBuilder = HttpClientFactory.newUploadBuilder();
		multipartBuilder.url(url);

		// The part named file carries the file's last path segment as its filename; for example,
		// /sdcard/docs/report.pdf is uploaded as report.pdf.
		File file = new File(path);
		multipartBuilder.addFile("file",file.getName(),file);
		// type is a plain form field whose accepted values are decided by the server.
		multipartBuilder.addParam("type",type);
		// The session token travels as a form field, not as a header, together with the same "2.2"
		// version string that getServerInfo and logout send.
		multipartBuilder.addParam("token", UserSession.getToken());
		multipartBuilder.addParam("version", "2.2");

		// Nothing is returned. The method ends once execute is called, and success or failure is
		// reported only to uploadCallback.
		multipartBuilder.build().execute(uploadCallback);
	}

	/**
	 * Deletes a homework item at /HomeWork under action deleteByID. questionId is the homework's
	 * ID, sent as a string.
	 */
	public void deleteHomeWork(String questionId, final ResponseCallback callback){
		String url = ServerConfig.getServiceUrl(appContext)+ "/HomeWork";

		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();

		try {
			data.put("ID", questionId);
			params.put("action", "deleteByID");
			params.put("data", data);
			Logger.error("params",data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest (Request.Method.POST, url, params,  new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject result) {
				try {
					result.toString();
					callback.onResult(result,null);
				} catch (Exception e) {
					callback.onResult(null,e);
				}
				requestQueue.getCache().clear();
			}
		}
		, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				callback.onResult(null,error);
				requestQueue.getCache().clear();
			}
		});

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	/**
	 * Looks up a user by phone number at /User under action queryByPhone.
	 */
	public void queryUserByPhone(String mobile, final ResponseCallback callback){
		String url = ServerConfig.getServiceUrl(appContext)+ "/User";

		JSONObject params = new RequestParams();

		JSONObject data = new JSONObject();

		try {
			params.put("action", "queryByPhone");
			data.put("phone", mobile);
			// role is always an empty string. Because it is not null, the key is present in the
			// body with an empty value rather than missing.
			data.put("role","");
			params.put("data", data);

			Logger.error("params",data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url, params,  new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject result) {
				try {
					Logger.info("----response", result.toString());
					callback.onResult(result,null);
				} catch (Exception e) {
					callback.onResult(null,e);
				}
				requestQueue.getCache().clear();
			}
		}
		, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				callback.onResult(null,error);
				requestQueue.getCache().clear();
			}
		});

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	/**
	 * The caller builds the whole data object; this method only wraps it with action
	 * updateMedicalClass and posts it to /MedicalClass.
	 */
	public void updateMedicalClass(Context context,JSONObject data, final ResponseCallback callback) {
		String url = ServerConfig.getServiceUrl(appContext)+ "/MedicalClass";

		JSONObject params = new RequestParams();

		try {
			params.put("action", "updateMedicalClass");

			// data is stored by reference, but the body string is produced when the request object
			// is built below, so edits the caller makes after this call returns are not sent.
			params.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url, params,  new Response.Listener<JSONObject>()
		{
			@Override public void onResponse(JSONObject result) {
				try {
					Log.i("-------reponse",result.toString());
					callback.onResult(result,null);
				} catch (Exception e) {
					callback.onResult(null, e);
				}
				requestQueue.getCache().clear();
			}
		}
		, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				callback.onResult(null, error);
				requestQueue.getCache().clear();
			}
		});

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	/**
	 * Deletes a temporary question by numeric ID at /MedicalCaseScenarioQuestion under action
	 * deleteTempQuestion, the same path that addTempQuestion and updateTempQuestion use.
	 */
	public void deleteTempQuestion(int questionId,final ResponseCallback callback){
		String url = ServerConfig.getServiceUrl(appContext) + "/MedicalCaseScenarioQuestion";

		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();

		try {

			data.put("ID", questionId);
			params.put("action", "deleteTempQuestion");
			params.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url, params,  new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject result) {
				try {
					result.toString();
					callback.onResult(result,null);
				} catch (Exception e) {
					callback.onResult(null,e);;
				}
				requestQueue.getCache().clear();
			}
		}
		, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{	callback.onResult(null,error);;
				requestQueue.getCache().clear();
			}
		});

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	/**
	 * Asks /Ali for a playback address of the video under action getPlayUrl.
	 */
	public void getPlayUrl(String videoId,final ResponseCallback callback){
		String url = ServerConfig.getServiceUrl(appContext) + "/Ali";

		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();

		try {

			params.put("action", "getPlayUrl");
			data.put("videoId", videoId);
			// formats is fixed to m3u8, the HLS playlist format, so the reply describes a
			// streaming playlist rather than a single file.
			data.put("formats", "m3u8");

			params.put("data", data);
			Logger.error("params",data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url, params,  new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject result) {
				try {
					result.toString();
					callback.onResult(result,null);
				} catch (Exception e) {
					callback.onResult(null,e);;
				}
				requestQueue.getCache().clear();
			}
		}
		, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{	callback.onResult(null,error);;
				requestQueue.getCache().clear();
			}
		});

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	/**
	 * Wraps the caller's object as data under action updateDiagnosis at /Diagnosis. The JSONArray
	 * overload further down differs in both endpoint and base URL: it posts to /VindicateDiagnosis
	 * through getBaseUrl.
	 */
	public void updateDiagnosis(JSONObject jsonObject,final ResponseCallback responseListener){
		String url = ServerConfig.getServiceUrl(appContext) + "/Diagnosis";
		JSONObject params = new RequestParams();

		try {
			params.put("action", "updateDiagnosis");

			// The object is passed through unchanged and the callback parameter here is named
			// responseListener, but it behaves like every other callback.
			params.put("data", jsonObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url, params,  new Response.Listener<JSONObject>()
		{

			@Override
			public void onResponse(JSONObject result) {
				try {
					result.toString();
					responseListener.onResult(result,null);
				} catch (Exception e) {
					responseListener.onResult(null,e);
				}
				requestQueue.getCache().clear();
			}
		}
		, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{	responseListener.onResult(null,error);
				requestQueue.getCache().clear();
			}
		});

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	/**
	 * Deletes a chat message on the chat server: the URL comes from ServerConfig.getChatShortUrl
	 * with path /message/delete, not from the service URL.
	 */
	public void deleteMessage(String mesasgeId,String roomId,final ResponseCallback callback){
		String url = ServerConfig.getChatShortUrl(appContext) + "/message/delete";
		JSONObject params = new RequestParams();

		try {

			// roomId and messageId go at the top level of the envelope. There is no action and no
			// data wrapper, unlike every service endpoint above.
			params.put("roomId", roomId);
			params.put("messageId", mesasgeId);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// AuthorizedJsonRequest is used instead of JsonObjectRequest and held as
		// Request<JSONObject>; the listeners, cache clearing and retry policy are the same as
		// elsewhere.
		Request<JSONObject> jsonObjectRequest =	new AuthorizedJsonRequest (Request.Method.POST, url, params,  new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject result) {
				try {
					callback.onResult(result,null);
				} catch (Exception e) {
					callback.onResult(null,e);
				}
				requestQueue.getCache().clear();
			}
		}
		, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				callback.onResult(null,error);
				requestQueue.getCache().clear();
			}
		});

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}


    /**
     * Signs in at /User under action login, using getBaseUrl rather than getServiceUrl. The method
     * only forwards the reply, so reading any session data out of it is left to the callback.
     */
    public void login(String deviceId, String employeeID, String password, final ResponseCallback callback) {
        // 创建url资源
        String url = ServerConfig.getBaseUrl(appContext) + "/User";
        // 构建JSONObject对象用于传递请求参数
        JSONObject paramObj = new RequestParams();
        try {
            paramObj.put("action", "login");
            // data
            JSONObject dataObj = new JSONObject();
            dataObj.put("employeeID", employeeID);
            dataObj.put("password", password);
            // 登录设备为移动端
            dataObj.put("device", "mobile_android");
            dataObj.put("deviceId", deviceId);

            paramObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the URL is logged here; the body containing the password is not printed.
        Log.i("----url", url);

        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, paramObj, new com.android.volley.Response.Listener<JSONObject>() {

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
        // A retry resends the same credentials, so a login that succeeds on the server but times
        // out on the client can reach the server twice.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
                AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);
    }

    /**
     * Updates a temporary question at /MedicalCaseScenarioQuestion through getBaseUrl.
     * deleteTempQuestion and addTempQuestion reach the same path through getServiceUrl.
     */
    public void updateTempQuestion(int tempQuestionID, String tempQuestionMedicalClassID, String tempQuestionMedicalCaseScenarioID, String tempQuestionQuestion, String tempQuestionResolution, int tempQuestionStatus, final ResponseCallback callback) {
        // 创建url资源
        String url = ServerConfig.getBaseUrl(appContext) + "/MedicalCaseScenarioQuestion";
        // 构建JSONObject对象用于传递请求参数
        JSONObject paramObj = new RequestParams();

        // data
        JSONObject dataObj = new JSONObject();
        try {
            // ID and status go out as numbers, while the class and scenario IDs are strings,
            // matching the types addTempQuestion uses for the same keys.
            dataObj.put("ID", tempQuestionID);
            dataObj.put("medicalClassID", tempQuestionMedicalClassID);
            dataObj.put("medicalCaseScenarioID", tempQuestionMedicalCaseScenarioID);
            dataObj.put("question", tempQuestionQuestion);
            // resolution carries the answer text, the same key addTempQuestion fills from its
            // keywordList argument.
            dataObj.put("resolution", tempQuestionResolution);
            dataObj.put("status", tempQuestionStatus);
            paramObj.put("action", "updateTempQuestion");
            paramObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, paramObj, new com.android.volley.Response.Listener<JSONObject>() {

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
                AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);

    }

    /**
     * Marks a group's entry into a scenario under action enterScenario at /MedicalClassGroup. The
     * payload has the same keys and clientTime stamp as changeScenario.
     */
    public void enterScenario(int medicalClassID, int medicalClassGroupID, String employeeID, int medicalCaseScenarioID, final ResponseCallback callback) {
        // 创建url资源
        String url = ServerConfig.getBaseUrl(appContext) + "/MedicalClassGroup";
        // 构建JSONObject对象用于传递请求参数
        JSONObject paramObj = new RequestParams();

        // data
        JSONObject dataObj = new JSONObject();
        try {
            // HH gives 24-hour time. A new SimpleDateFormat is created on each call because that
            // class is not safe to share between threads.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
            // clientTime reflects the device clock and the default time zone, not server time.
            String clientTime = simpleDateFormat.format(new Date());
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
                (Request.Method.POST, url, paramObj, new com.android.volley.Response.Listener<JSONObject>() {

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
                AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);

    }

    /**
     * Signs out at /User under action logout, sending the employee ID together with the session
     * token.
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
            // The token is read from UserSession at call time, so logout has to be called before
            // the session is cleared. A null token removes the key instead of sending null.
            dataObj.put("token", UserSession.getToken());
            // The same "2.2" version literal that getServerInfo and uploadFile send.
            dataObj.put("version", "2.2");
            paramObj.put("data", dataObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", url);

        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, paramObj, new com.android.volley.Response.Listener<JSONObject>() {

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
                AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);
    }

    /**
     * Marks one organization message log entry as read under action
     * updateOrganizationMessageToReaded. Both the log UUID and its type must be given, matching
     * what getOrganizationMessage returns.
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
        // The null guard gives Log.i a non-null message in every case.
        Log.i("----url", url == null ? "" : url);
        Log.i("----param", paramObj.toString());

        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, paramObj, new com.android.volley.Response.Listener<JSONObject>() {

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
                AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);
    }

    /**
     * Removes the session user from a group at /MedicalClassGroupMember under action quitGroup.
     */
    public void quitGroup(final int groupID, final ResponseCallback callback) {
        // 创建url资源
        String url = ServerConfig.getBaseUrl(appContext) + "/MedicalClassGroupMember";
        // 构建JSONObject对象用于传递请求参数
        JSONObject paramObj = new RequestParams();
        // data
        JSONObject dataObj = new JSONObject();
        try {
            // Replacing a null session ID with "" keeps the employeeID key in the body with an
            // empty value, instead of letting the null put drop it.
            dataObj.put("employeeID", UserSession.getEmployeeId() == null ? "" : UserSession.getEmployeeId());
            dataObj.put("groupID", groupID);
            paramObj.put("action", "quitGroup");
            paramObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, paramObj, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            // callback may be null here: every call on it is guarded, so a caller
                            // can fire the request and ignore the result. The cache is still
                            // cleared either way.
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
                AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);

    }

    /**
     * Sends an organization invitation from /SelfOrganization under action inviteUser. Sponsor
     * fields get the sponsor prefix and organization fields the orgTop prefix, while the invitee's
     * fields use the plain keys employeeID, userUuid, userName, userPhone and role.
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
            // inviteEmployeeID, not the session's ID, fills employeeID here; the sponsor is
            // identified only by sponsorUserUuid and sponsorUserName.
            dataObj.put("employeeID", inviteEmployeeID);
            dataObj.put("userUuid", inviteUserUUID);
            dataObj.put("userName", inviteUserName);
            dataObj.put("userPhone", inviteUserPhone);
            dataObj.put("role", inviteRole);
            // orgTopUUID is the third parameter but is written after the invitee's fields; the
            // order of puts does not matter to the JSON object.
            dataObj.put("orgTopUuid", orgTopUUID);
            dataObj.put("orgTopName", orgTopName);
            paramObj.put("data", dataObj);
            Logger.error("params", dataObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, paramObj, new com.android.volley.Response.Listener<JSONObject>() {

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
                AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);
    }

    /**
     * Marks one personal message as read by its log UUID under action updatePersonMessageToReaded.
     * Unlike the organization variant, no log type is sent.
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
        Log.i("----url", url == null ? "" : url);
        Log.i("----param", paramObj.toString());

        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, paramObj, new com.android.volley.Response.Listener<JSONObject>() {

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
                AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);
    }

    /**
     * Asks /MedicalClassKeyword to merge the session user's keywords for one class, group and
     * scenario, under action integrateKeyword.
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
            // likeOrder is sent as the caller's int; the ordering it selects is defined by the
            // server.
            dataObj.put("likeOrder", keywordLikeOrder);

            paramObj.put("action", "integrateKeyword");
            paramObj.put("data", dataObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, paramObj, new com.android.volley.Response.Listener<JSONObject>() {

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
                AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);
    }

    /**
     * Lists open public classes at /PublicClass under action queryAllOpenClass, filtered by the
     * session's organization.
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
            // The employee ID and the role are each sent twice, once under the plain key and once
            // under a key ending in Where, so both spellings reach the server with the same value.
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
                (Request.Method.POST, url, paramObj, new com.android.volley.Response.Listener<JSONObject>() {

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
                AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);
    }

    /**
     * The caller's array becomes data itself, so the server receives a JSON array where the other
     * actions have an object.
     */
    public void updateDiagnosis(JSONArray jsonObject, final ResponseCallback callback) {
        String url = ServerConfig.getBaseUrl(appContext) + "/VindicateDiagnosis";
        //构建JSONObject对象用于传递请求参数
        JSONObject paramObj = new RequestParams();
        try {
            paramObj.put("action", "updateDiagnosis");
            // The array is serialized when the request object is built, so changes made to it
            // after this call returns are not sent.
            paramObj.put("data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, paramObj, new com.android.volley.Response.Listener<JSONObject>() {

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
                AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);
    }

    /**
     * Reads the keywords for one class, group and scenario under action queryEveryoneKeyword. No
     * employee ID is sent, unlike setKeywords and integrateKeyword.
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
                (Request.Method.POST, url, paramObj, new com.android.volley.Response.Listener<JSONObject>() {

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
                AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);
    }

    /**
     * Looks up the user given by employeeID at /User through getBaseUrl. queryUserByEmployeeId
     * sends the same action for the session user through getServiceUrl.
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
        Log.i("----url", url);
        Log.i("----param", paramObj.toString());

        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, paramObj, new com.android.volley.Response.Listener<JSONObject>() {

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
                AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);
    }

    /**
     * Asks /User, under action checkEmployeeID, about the given employee ID; the reply is passed
     * on without interpretation.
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
            // A null employeeID drops the key, leaving the server an empty data object.
            dataObj.put("employeeID", employeeID);

            paramObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", url);
        Log.i("----param", paramObj.toString());

        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, paramObj, new com.android.volley.Response.Listener<JSONObject>() {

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
                AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);

    }

    /**
     * Note the parameter order: the callback comes first and the numeric case ID second, unlike
     * the rest of the class.
     */
    public void queryMedicalCaseByID(final ResponseCallback callback, int medicalCaseId) {
        String url = ServerConfig.getBaseUrl(appContext) + "/MedicalCase";
        //构建JSONObject对象用于传递请求参数
        JSONObject paramObj = new RequestParams();
        // data
        JSONObject dataObj = new JSONObject();

        try {
            // The ID is sent as a JSON number with action queryByID at /MedicalCase.
            dataObj.put("ID", medicalCaseId);
            paramObj.put("action", "queryByID");
            paramObj.put("data", dataObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, paramObj, new com.android.volley.Response.Listener<JSONObject>() {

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
                AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);
    }

    /**
     * Reads one temporary question from /MedicalCaseScenarioQuestionTemp. This is a different path
     * from the one updateTempQuestion and deleteTempQuestion post to.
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
                (Request.Method.POST, url, paramObj, new com.android.volley.Response.Listener<JSONObject>() {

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
                AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);
    }

    /**
     * Checks a password for employeeID under action checkPassword at /User. The session's userUUID
     * is added alongside the caller's employee ID.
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
        // Only the URL is logged, not the body containing the password.
        Log.i("----url", url);

        // 创建一个请求，这里我们使用父类的JsonObjectRequest，并在构造方法中传入参数和回调函数
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, paramObj, new com.android.volley.Response.Listener<JSONObject>() {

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
                AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // 将创建的请求添加到请求队列中
        this.requestQueue.add(jsObjRequest);
    }


    /*
     * 统一API请求封装类
     */
    public void getAppUsage(Context context,final ResponseCallback callback) {
        // Asks /AppUsage for usage data under action getUsage. The role is chosen from the calling
        // context's package name, not from UserSession.
        String url = ServerConfig.getServiceUrl(appContext) + "/AppUsage";

        JSONObject jsonParams = new RequestParams();
        JSONObject jsonData = new JSONObject();
        String contextName =  context.getPackageName();
        try {
            jsonParams.put("action","getUsage");
            // For example, a context whose package is com.edu.pblteacher sends role 1; any other
            // package name sends role 2.
            if (contextName.equals("com.edu.pblteacher")) {
                jsonData.put("role", 1);
            } else {
                jsonData.put("role", 2);
            }
            jsonParams.put("data", jsonData);
            Logger.error("params",jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
                jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Logger.info("----response",response.toString());
                    callback.onResult(response,null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        // Volley treats the second argument as the maximum retry count and grows the timeout by
        // current times the multiplier on each retry, so 1.0f doubles it. For example,
        // timeoutMillis 10000 with maxRetries 1 waits 10 s, then 20 s, or up to about 30 s
        // before the error listener runs. Each retry sends the same POST body again.
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }

    /**
     * Reads one medical class by its string ID under action queryByID at /MedicalClass, the same
     * action name queryMedicalCaseByID uses at /MedicalCase.
     */
    public void getMedicalClassById(String medicalClassId, final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClass";

        JSONObject jsonParams = new RequestParams();
        JSONObject jsonData = new JSONObject();

        try {
            jsonParams.put("action", "queryByID");

            jsonData.put("ID", medicalClassId);

            jsonParams.put("data", jsonData);
            Logger.error("params",jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
                jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("-------reponse", response.toString());
                    callback.onResult(response, null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }

    public void updateTerminalVersion(Context context, final ResponseCallback callback) {
        // Asks /UpdateVersion, under action updateTerminal, for terminal version data. The
        // context's package name decides the appType.
        String url = ServerConfig.getServiceUrl(appContext) + "/UpdateVersion";

        JSONObject jsonParams = new RequestParams();
        JSONObject jsonData = new JSONObject();

        try {
            jsonParams.put("action", "updateTerminal");

            String packageName =  context.getPackageName();
            // For example, the package com.edu.pblteacher sends appType "teacher", every other
            // package sends "student", and terminalType is always "Android".
            if (packageName.equals("com.edu.pblteacher")) {
                jsonData.put("appType", "teacher");
            } else {
                jsonData.put("appType", "student");
            }
            jsonData.put("terminalType", "Android");

            jsonParams.put("data", jsonData);
            Logger.error("params",jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
                jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Logger.info("----response",response.toString());
                    callback.onResult(response,null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }


    /**
     * Posts to /Evaluation with the action taken from the request object, so one method serves
     * every evaluation action that needs only class, employee and group IDs.
     */
    public void submitEvaluation(EvaluateRequest evaluateRequest, final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/Evaluation";

        JSONObject jsonParams = new RequestParams();
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("medicalClassID", evaluateRequest.getMedicalClassID());
            // The employee ID comes from the request object, not from the session, so the caller
            // decides whose evaluation is sent.
            jsonData.put("employeeID", evaluateRequest.getEmployeeID());
            jsonData.put("medicalClassGroupID", evaluateRequest.getMedicalClassGroupID());

            jsonParams.put("action", evaluateRequest.getAction());

            jsonParams.put("data", jsonData);
            Logger.error("params",jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
                jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    response.toString();
                    callback.onResult(response,null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Reads the session user's applications from /SelfOrganization under action getApplyInfo,
     * keyed by applyUserUuid.
     */
    public void getApplyInfo(final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/SelfOrganization";

        JSONObject jsonParams = new RequestParams();
        JSONObject jsonData = new JSONObject();

        try {
            jsonParams.put("action", "getApplyInfo");

            jsonData.put("applyUserUuid", UserSession.getUserUUID());

            jsonParams.put("data", jsonData);
            Logger.error("params",jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
                jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Logger.info("----response",response.toString());
                    callback.onResult(response, null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }

    /**
     * Fetches process notes under action queryProcessNote for one student in one class and group.
     * The teacher is always the session user, while the student is the caller's studentId.
     */
    public void getProcessNotes(int groupId,int classId,String studentId,Context context,final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/ProcessNote";

        JSONObject jsonParams = new RequestParams();
        JSONObject jsonData = new JSONObject();

        try {
            jsonParams.put("action", "queryProcessNote");

            // groupId is the first parameter but is sent under medicalClassGroupID; classId, the
            // second parameter, goes under medicalClassID.
            jsonData.put("medicalClassID", classId);
            jsonData.put("medicalClassGroupID", groupId);
            jsonData.put("studentEmployeeID", studentId);
            jsonData.put("teacherEmployeeID", UserSession.getEmployeeId());

            jsonParams.put("data", jsonData);
            Logger.error("params",jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
                jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Logger.info("----response",response.toString());
                    callback.onResult(response, null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }


    /**
     * Adds or updates a homework answer at /HomeWorkAnswer. The action is the request's getType(),
     * and files are converted to a JSON array by the request object itself.
     */
    public void submitHomeWorkAnswer(AddAnswerRequest addAnswerRequest, final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/HomeWorkAnswer";

        JSONObject jsonParams = new RequestParams();
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("homeWorkID", addAnswerRequest.getHomeWorkId());
            jsonData.put("employeeID", addAnswerRequest.getEmployeeId());
            jsonData.put("answer", addAnswerRequest.getAnswer());
            jsonData.put("documentSource", addAnswerRequest.getDocumentSource());
            // answerFilesToJsonArray is called on the request with its own file list, and the
            // array is embedded as answerFile.
            jsonData.put("answerFile", addAnswerRequest.answerFilesToJsonArray(addAnswerRequest.getAnswerFiles()));

            // A null type throws a NullPointerException out of this method before anything is
            // queued, because equals is called on the type. Only the type "update" adds an ID, and
            // that ID is read from getAction().
            if (addAnswerRequest.getType().equals("update")) {
                jsonData.put("ID",addAnswerRequest.getAction());
            }

            jsonParams.put("action", addAnswerRequest.getType());

            jsonParams.put("data", jsonData);
            Logger.error("params",jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
                jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    response.toString();
                    callback.onResult(response,null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    public void getMedicalCaseAuthors(String IDs, final ResponseCallback callback) {
        // Reads authors for several medical cases at /MedicalCaseAuthor under action queryByIDs.
        // IDs is one string passed through as given, so its separator format is whatever the
        // caller and server agree on.
        String url = ServerConfig.getServiceUrl(appContext) + "/MedicalCaseAuthor";

        JSONObject jsonParams = new RequestParams();
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("IDs", IDs);
            jsonData.put("employeeID", UserSession.getEmployeeId());

            jsonParams.put("action", "queryByIDs");

            jsonParams.put("data", jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
                jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Logger.info("----response",response.toString());
                    callback.onResult(response, null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    public void getTeacherStudentEvaluation(NoticeRequest noticeRequest, final ResponseCallback callback) {
        // Reuses a NoticeRequest as a carrier for action queryMyGroupTeacherEvaluation. getId()
        // fills medicalClassID, getTitle() medicalClassGroupID and getContent()
        // evaluationEmployeeID.
        String url = ServerConfig.getServiceUrl(appContext) + "/EvaluationTeacherStudent";

        JSONObject jsonParams = new RequestParams();
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("medicalClassID", noticeRequest.getId());
            jsonData.put("medicalClassGroupID", noticeRequest.getTitle());
            jsonData.put("evaluationEmployeeID", noticeRequest.getContent());

            jsonParams.put("action", "queryMyGroupTeacherEvaluation");

            jsonParams.put("data", jsonData);
            Logger.error("params",jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
                jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    response.toString();
                    callback.onResult(response,null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    public void sendMedicalClassAction(Context context, String action, JSONObject jsonData,
                                       final ResponseCallback callback) {
        // A generic sender: the caller supplies both the action name and the data object, and this
        // method only posts them to /MedicalClass with the standard listeners.
        String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClass";

        JSONObject jsonParams = new RequestParams();
        try {
            jsonParams.put("action",action);

            // A null jsonData drops the data key, so the server receives the action alone.
            jsonParams.put("data", jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
                jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("-------reponse", response.toString());
                    callback.onResult(response, null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    public void getBiasMostly(final ResponseCallback callback) {
        // Asks /Bias, under action queryBiasMostly, for the session user's most frequent bias, the
        // counterpart of setBias.
        String url = ServerConfig.getServiceUrl(appContext) + "/Bias";

        JSONObject jsonParams = new RequestParams();
        try {

            jsonParams.put("action", "queryBiasMostly");

            JSONObject jsonData = new JSONObject();
            jsonData.put("employeeID", UserSession.getEmployeeId());

            jsonParams.put("data", jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("----url", url);
        Log.i("----param", jsonParams.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
                jsonParams, new Response.Listener<JSONObject>() {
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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }

    public void queryMedicalCaseByName(String name, Context context, final ResponseCallback callback) {
        // Searches medical cases at /MedicalCase under action queryName, restricted to the
        // session's organization.
        String url = ServerConfig.getServiceUrl(appContext) + "/MedicalCase";

        JSONObject jsonParams = new RequestParams();
        JSONObject jsonData = new JSONObject();

        try {
            jsonParams.put("action", "queryName");
            jsonData.put("organizationUUIDWhere", UserSession.getOrganizationUUID());
            // The search text goes under likeNameWhere, so any partial-match behaviour is applied
            // by the server; a null name drops the key.
            jsonData.put("likeNameWhere", name);

            jsonParams.put("data", jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
                jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("-------reponse", response.toString());
                    callback.onResult(response, null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }

    public void submitHomeWork(AddHomeWorkRequest addHomeWorkRequest, final ResponseCallback callback) {
        // Adds or updates homework at /HomeWork with the action taken from the request object and
        // the members converted to a JSON array by membersToJsonArray.
        String url = ServerConfig.getServiceUrl(appContext) + "/HomeWork";

        JSONObject jsonParams = new RequestParams();
        JSONObject jsonData = new JSONObject();

        try {
            jsonData.put("medicalClassID", addHomeWorkRequest.getMedicalClassId());
            jsonData.put("medicalClassGroupID", addHomeWorkRequest.getMedicalClassGroupId());
            jsonData.put("employeeID", addHomeWorkRequest.getEmployeeId());
            jsonData.put("question", addHomeWorkRequest.getQuestion());
            jsonData.put("member", addHomeWorkRequest.membersToJsonArray(addHomeWorkRequest.getMembers()));

            jsonParams.put("action", addHomeWorkRequest.getAction());

            // Comparing against the constant first means a null action simply skips this branch;
            // JSONObject.put then drops the null action key instead of throwing. The ID is added
            // only for update.
            if ("update".equals(addHomeWorkRequest.getAction())) {
                jsonData.put("ID", addHomeWorkRequest.getId());
            }

            jsonParams.put("data", jsonData);
            Logger.error("params",jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
                jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    response.toString();
                    callback.onResult(response,null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    public void getTeacherQuestion(int medicalClassId, int MedicalClassGroupID,
                                   int MedicalCaseScenarioID, final ResponseCallback callback) {
        // Reads the teacher's question for one class, group and scenario at /MedicalClassKeyword
        // under action queryTeacherQuestion.
        String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClassKeyword";

        JSONObject jsonParams = new RequestParams();
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("medicalClassID", medicalClassId);
            jsonData.put("medicalClassGroupID", MedicalClassGroupID);
            jsonData.put("medicalCaseScenarioID", MedicalCaseScenarioID);

            jsonParams.put("action", "queryTeacherQuestion");

            jsonParams.put("data", jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
                jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    response.toString();
                    callback.onResult(response,null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Requests one page of medical classes under action queryMedicalClass. The filters status,
     * teacherType and keyword are passed through, and the session supplies the organization and
     * employee.
     */
    public void getMedicalClassPage(int page, int sizePerPage, String status, String teacherType, String keyword,
                                   final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClass";

        JSONObject jsonParams = new RequestParams();
        JSONObject jsonData = new JSONObject();
        try {
            // page and sizePerPage are sent as given, with no client-side bounds. Whether the
            // first page is 0 or 1 is defined by the server.
            jsonData.put("page", page);
            jsonData.put("sizePerPage", sizePerPage);
            jsonData.put("organizationUUID", UserSession.getOrganizationUUID());
            jsonData.put("employeeID", UserSession.getEmployeeId());
            jsonData.put("teacherType", teacherType);
            jsonData.put("status", status);
            jsonData.put("keyword", keyword);

            jsonParams.put("action", "queryMedicalClass");

            jsonParams.put("data", jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
                jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    response.toString();
                    callback.onResult(response,null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }


    /**
     * Saves the session user's keyword list for one class, group and scenario at
     * /MedicalClassKeyword under action setKeyword.
     */
    public void setKeywords(int MedicalClassID, int MedicalClassGroupID, int MedicalCaseScenarioID,
                            JSONArray keywordList, final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClassKeyword";

        JSONObject jsonParams = new RequestParams();
        JSONObject jsonData = new JSONObject();

        try {
            jsonData.put("medicalClassID", MedicalClassID);
            jsonData.put("medicalClassGroupID", MedicalClassGroupID);
            jsonData.put("medicalCaseScenarioID", MedicalCaseScenarioID);
            jsonData.put("employeeID", UserSession.getEmployeeId());
            // The caller's array is embedded as keywordList and serialized with the rest of the
            // body when the request object is built.
            jsonData.put("keywordList", keywordList);

            jsonParams.put("action", "setKeyword");

            jsonParams.put("data", jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
                jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    callback.onResult(response,null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }

    public void getEvaluationAbilityLine(String employeeID, final ResponseCallback callback) {
        // Reads ability-trend evaluation data for the given employee from
        // /EvaluationTeacherStudent under action queryEvaluationAbilityLine.
        String url = ServerConfig.getServiceUrl(appContext) + "/EvaluationTeacherStudent";

        JSONObject jsonParams = new RequestParams();
        try {
            jsonParams.put("action", "queryEvaluationAbilityLine");

            JSONObject jsonData = new JSONObject();
            jsonData.put("employeeID", employeeID);

            jsonParams.put("data", jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
                jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("----response",response.toString());
                    callback.onResult(response, null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }



    /**
     * 获取其他公共班级
     */
    public void queryOtherPublicClasses(int page, int sizePerPage, String type, String name, final ResponseCallback callback) {
        // Pages through public classes that belong to others, under action queryOtherPublicClass.
        // type is sent as status and name as keyword.
        String url = ServerConfig.getServiceUrl(appContext) + "/PublicClass";
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("page", page);
            data.put("sizePerPage", sizePerPage);
            // The session employee ID is sent so the server can tell which classes count as other
            // people's for this user.
            data.put("employeeID", UserSession.getEmployeeId());
            data.put("status", type);
            data.put("keyword", name);
            params.put("action", "queryOtherPublicClass");
            params.put("data", data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            callback.onResult(response, null);
                        } catch (Exception ex) {
                            callback.onResult(null, ex);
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
        // DefaultRetryPolicy takes (initial timeout, max retries, backoff multiplier), so
        // AppConfig.maxRetries is the retry count. Each retry adds timeout × 1.0 to the timeout,
        // which doubles it. With a 10000 ms start the attempts wait 10000, 20000, then 40000 ms.
        // Each retry resends the same POST body.
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }


    public void addTempQuestion(String medicalClassID, String medicalCaseScenarioID, String question, String keywordList, int status, final ResponseCallback callback) {
        // Adds a temporary question at /MedicalCaseScenarioQuestion under action addTempQuestion.
        // The class and scenario IDs are strings and status is a number.
        String url = ServerConfig.getServiceUrl(appContext) + "/MedicalCaseScenarioQuestion";
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("medicalClassID", medicalClassID);
            data.put("medicalCaseScenarioID", medicalCaseScenarioID);
            data.put("question", question);
            // The keywordList argument, a plain string, is sent under resolution, the same key
            // updateTempQuestion fills from its resolution argument.
            data.put("resolution", keywordList);
            data.put("status", status);
            params.put("action", "addTempQuestion");
            params.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            callback.onResult(response, null);
                        } catch (Exception ex) {
                            callback.onResult(null, ex);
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }

    /**
     * scenarioId is sent as medicalCaseScenarioID. The request goes to /MedicalClassKeyword with
     * the action queryGroupQuestion.
     */
    public void queryGroupQuestion(int classId, int groupId, int scenarioId, final ResponseCallback callback) {
        // Only the class, group and scenario are sent, with no employee ID, so the query is scoped
        // to the whole group.
        String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClassKeyword";
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("medicalClassID", classId);
            data.put("medicalClassGroupID", groupId);
            data.put("medicalCaseScenarioID", scenarioId);
            params.put("action", "queryGroupQuestion");
            params.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            callback.onResult(response, null);
                        } catch (Exception ex) {
                            callback.onResult(null, ex);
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }

    /**
     * 获取我的公共班级
     */
    public void queryMyPublicClasses(String type, String name, final ResponseCallback callback) {
        // Lists the session user's own public classes under action queryMyPublicClass. Unlike
        // queryOtherPublicClasses, no page or sizePerPage is sent, so the client does not page
        // this list.
        String url = ServerConfig.getServiceUrl(appContext) + "/PublicClass";
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("employeeID", UserSession.getEmployeeId());
            // type and name go under status and keyword, the same keys queryOtherPublicClasses
            // uses.
            data.put("status", type);
            data.put("keyword", name);
            params.put("action", "queryMyPublicClass");
            params.put("data", data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            callback.onResult(response, null);
                        } catch (Exception ex) {
                            callback.onResult(null, ex);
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }


    /**
     * 新建公共班级
     */
    public void addPublicClass(String publicName, String medicalCaseId, String number, UserTokenModel tokenModel, ArrayList<DiscussDateTimeItemModel> datetimeList, String applyStartTime, String applyEndTime, int bias, int acceptStudentQuestion, final ResponseCallback callback) {
        // Creates a public class under action add at /PublicClass from the form values, a teacher
        // taken from tokenModel, and one entry per discussion time.
        String url = ServerConfig.getServiceUrl(appContext) + "/PublicClass";
        JSONObject requestParams = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("name", publicName);
            // address is always an empty string and status is always the string "1" for a new
            // class.
            data.put("address", "");
            data.put("organizationUUID", UserSession.getOrganizationUUID());
            data.put("employeeID", UserSession.getEmployeeId());
            data.put("status", "1");
            // maxMembers and medicalCaseID are sent as the strings given, while biasType and
            // medicalCaseQuestionVisibility are numbers.
            data.put("maxMembers", number);
            data.put("medicalCaseID", medicalCaseId);
            data.put("biasType", bias);
            data.put("medicalCaseQuestionVisibility", acceptStudentQuestion);

            // The teacher array always holds exactly one entry, built from tokenModel's employee
            // ID and role rather than from the session.
            JSONArray teachers = new JSONArray();
            JSONObject teacher = new JSONObject();
            teacher.put("employeeID", tokenModel.getEmployeeID());
            teacher.put("role", tokenModel.getRole());
            teachers.put(teacher);
            data.put("teacher", teachers);
            JSONArray times = new JSONArray();
            // Produces one object per list entry, in list order. For example, two entries produce
            // a time array of length two, and an empty list sends an empty array. A null list
            // throws here, and the broad catch then sends the envelope with neither action nor
            // data, since both are put afterwards.
            for (int i = 0; i < datetimeList.size(); i++) {
                DiscussDateTimeItemModel datetime = datetimeList.get(i);
                JSONObject datetimeObj = new JSONObject();
                datetimeObj.put("day", datetime.getDay());
                datetimeObj.put("startTime", datetime.getStartTime());
                datetimeObj.put("endTime", datetime.getEndTime());
                times.put(datetimeObj);
            }
            data.put("time", times);
            // The apply window strings are sent as the caller formatted them; no date parsing
            // happens here.
            data.put("applyStartDatetime", applyStartTime);
            data.put("applyEndDatetime", applyEndTime);
            requestParams.put("action", "add");
            requestParams.put("data", data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, requestParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            callback.onResult(response, null);
                        } catch (Exception ex) {
                            callback.onResult(null, ex);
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }


    /**
     * Reuses a PageRequest as a carrier for /HomeWork. getPage() is sent as medicalClassID,
     * getPageSize() as medicalClassGroupID, and getId() as the action.
     */
    public void queryHomeWork(PageRequest pageRequest, final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/HomeWork";
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("medicalClassID", pageRequest.getPage());
            data.put("medicalClassGroupID", pageRequest.getPageSize());
            String keyword = pageRequest.getKeyword();
            // isResolved is added only when a keyword is set, so a null keyword leaves the filter
            // out entirely instead of sending an empty value.
            if (keyword != null) {
                data.put("isResolved", keyword);
            }
            params.put("action", pageRequest.getId());
            params.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            callback.onResult(response, null);
                        } catch (Exception ex) {
                            callback.onResult(null, ex);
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }


    //获取老师对学生的评价信息
    public void queryTeacherStudentEvaluation(FileInfo fileInfo, final ResponseCallback callback) {
        // FileInfo is reused as a carrier. getFileID() is the employeeID and getFileName() is the
        // action. Only for the queryMyGroupTeacherEvaluation action are getFileType(),
        // getFileSize() and getFilePath() also sent, as evaluationEmployeeID, medicalClassID and
        // medicalClassGroupID.
        String url = ServerConfig.getServiceUrl(appContext) + "/EvaluationTeacherStudent";
        // A null getFileName() throws a NullPointerException out of this method at the equals
        // check below, before the request is queued.
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("employeeID", fileInfo.getFileID());
            params.put("action", fileInfo.getFileName());
            if (fileInfo.getFileName().equals("queryMyGroupTeacherEvaluation")) {
                data.put("evaluationEmployeeID", fileInfo.getFileType());
                data.put("medicalClassID", fileInfo.getFileSize());
                data.put("medicalClassGroupID", fileInfo.getFilePath());
            }
            params.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            callback.onResult(response, null);
                        } catch (Exception ex) {
                            callback.onResult(null, ex);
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
    public void addQrCode(String type, String qrInfo, String qrCode, final ResponseCallback callback) {
        // Records a QR code at /QR under action addQrCode. The qrCode argument is sent as qrID,
        // with qrInfo and type alongside.
        String url = ServerConfig.getServiceUrl(appContext) + "/QR";
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("qrID", qrCode);
            data.put("qrInfo", qrInfo);
            data.put("type", type);
            params.put("action", "addQrCode");
            params.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            // callback may be null: each call is guarded, so a caller that does
                            // not need the result can pass null, and the cache is cleared either
                            // way.
                            if (callback != null) {
                                callback.onResult(response, null);
                            }
                        } catch (Exception ex) {
                            if (callback != null) {
                                callback.onResult(null, ex);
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * userUuid is sent under the userUUID key.
     */
    public void queryEmployeeImageUrl(String userUuid, final ResponseCallback callback) {
        // The endpoint is /User and the action is queryImageUrlByEmployeeID, although the lookup
        // value is the user's UUID.
        String url = ServerConfig.getServiceUrl(appContext) + "/User";
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            params.put("action", "queryImageUrlByEmployeeID");
            data.put("userUUID", userUuid);
            params.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Logger.info("----response", response.toString());
                            callback.onResult(response, null);
                        } catch (Exception ex) {
                            callback.onResult(null, ex);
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
    public void queryMyEvaluationSelfcheck(String employeeId, final ResponseCallback callback) {
        // Reads the given employee's self-check evaluations from /EvaluationSelfcheck under action
        // queryMyEvaluationSelfcheck; the ID is the caller's, not the session's.
        String url = ServerConfig.getServiceUrl(appContext) + "/EvaluationSelfcheck";
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("employeeID", employeeId);
            params.put("action", "queryMyEvaluationSelfcheck");
            params.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            callback.onResult(response, null);
                        } catch (Exception ex) {
                            callback.onResult(null, ex);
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }

    public void setCommonView(String homeworkId, String content, JSONArray adviceOriginList, JSONArray fileIds, final ResponseCallback callback) {
        // Stores a shared view for one homework item at /HomeWork under action setCommonView,
        // written by the session user.
        String url = ServerConfig.getServiceUrl(appContext) + "/HomeWork";
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("employeeID", UserSession.getEmployeeId());
            // The key here is homeworkID with a lower-case w, whereas submitHomeWorkAnswer sends
            // homeWorkID.
            data.put("homeworkID", homeworkId);
            data.put("commonView", content);
            // Both arrays are embedded as given, under adviceOriginList and fileList, and
            // serialized when the request object is built.
            data.put("adviceOriginList", adviceOriginList);
            data.put("fileList", fileIds);
            params.put("action", "setCommonView");
            params.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            callback.onResult(response, null);
                        } catch (Exception ex) {
                            callback.onResult(null, ex);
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
    public void queryMedicalClassImageUrl(String medicalClassId, final ResponseCallback callback) {
        // Looks up image URLs for a whole medical class, yet posts to /User under action
        // queryImageUrlByMedicalClassID with the class ID as a string.
        String url = ServerConfig.getServiceUrl(appContext) + "/User";
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            params.put("action", "queryImageUrlByMedicalClassID");
            data.put("medicalClassID", medicalClassId);
            params.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Logger.info("----response", response.toString());
                            callback.onResult(response, null);
                        } catch (Exception ex) {
                            callback.onResult(null, ex);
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * employeeId is sent as employeeID. Note the parameter order: groupId comes before classId.
     */
    public void queryMyGroupStudentEvaluation(int groupId, int classId, String employeeId, final ResponseCallback callback) {
        // Reads the students' evaluations for one group from /EvaluationStudentTeacher under
        // action queryMyGroupStudentEvaluation.
        String url = ServerConfig.getServiceUrl(appContext) + "/EvaluationStudentTeacher";
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            params.put("action", "queryMyGroupStudentEvaluation");
            data.put("medicalClassID", classId);
            data.put("medicalClassGroupID", groupId);
            data.put("employeeID", employeeId);
            params.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Logger.info("----response", response.toString());
                            callback.onResult(response, null);
                        } catch (Exception ex) {
                            callback.onResult(null, ex);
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    public void updateLikeStatus(UserContentRequest userContentRequest, final ResponseCallback callback) {
        // Sets the like state of a homework answer at /HomeWorkAnswerLike. A UserContentRequest is
        // reused as the carrier: getId() fills homeWorkAnswerID, getContent() fills type and
        // getUserId() fills employeeID.
        String url = ServerConfig.getServiceUrl(appContext) + "/HomeWorkAnswerLike";
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("homeWorkAnswerID", userContentRequest.getId());
            // type is sent as the carrier's content value; which values mean like or unlike is
            // decided by the server.
            data.put("type", userContentRequest.getContent());
            data.put("employeeID", userContentRequest.getUserId());
            params.put("action", "updateLikeStatus");
            params.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            callback.onResult(response, null);
                        } catch (Exception ex) {
                            callback.onResult(null, ex);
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

        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * 获取我的问题
     */
    public void queryMyQuestion(int medicalClassId, String status, String keyword, final ResponseCallback callback) {
        // medicalClassId is sent under the medicalClassID key.
        String url = ServerConfig.getServiceUrl(appContext) + "/MedicalCaseScenarioQuestion";
        // Posts to /MedicalCaseScenarioQuestion under action queryMyQuestion with only the class
        // ID in data.
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("medicalClassID", medicalClassId);
            params.put("action", "queryMyQuestion");
            params.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both the URL and the full envelope are logged at info level before sending.
        Log.i("----url", url);
        Log.i("----param", params.toString());
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("----response", response.toString());
                            callback.onResult(response, null);
                        } catch (Exception ex) {
                            callback.onResult(null, ex);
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }


    /**
     * DebriefRequest is reused as a carrier, filled as its callers fill it: getTeacherId() is sent as
     * employeeID, getName() as medicalCaseScenarioQuestionID, getSummary() as question,
     * getContent() as medicalCaseScenarioID, getStudentEmployeeId() as answer and getId() as the
     * answer's ID. The action comes from getEmployeeId(), so one method serves both adding and
     * updating an answer.
     */
    public void saveQuestionAnswer(DebriefRequest debriefRequest, final ResponseCallback callback) {
        //Save Answer to questions
        String url = ServerConfig.getServiceUrl(appContext) + "/MedicalCaseScenarioQuestionAnswer";
        // The answer is posted to /MedicalCaseScenarioQuestionAnswer, and the action string
        // decides whether the server adds or updates it.
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("medicalClassID", debriefRequest.getClassId());
            data.put("employeeID", debriefRequest.getTeacherId());
            data.put("medicalClassGroupID", debriefRequest.getGroupId());
            data.put("medicalCaseScenarioQuestionID", debriefRequest.getName());
            data.put("question", debriefRequest.getSummary());
            data.put("medicalCaseScenarioID", debriefRequest.getContent());
            // Keyword IDs and answer files are turned into JSON arrays by the request object's own
            // helpers before being embedded.
            data.put("keywordList", debriefRequest.keywordIdsToJsonArray(debriefRequest.getKeywords()));
            data.put("medicalCaseScenarioQuestionAnswerFile", debriefRequest.answerFilesToJsonArray(debriefRequest.getAnswerFiles()));
            data.put("answer", debriefRequest.getStudentEmployeeId());
            // Comparing the constant against getEmployeeId() is null-safe. Only the
            // updateQuestionAnswer action adds the existing answer's ID; any other action sends no
            // ID.
            if ("updateQuestionAnswer".equals(debriefRequest.getEmployeeId())) {
                data.put("ID", debriefRequest.getId());
            }
            params.put("action", debriefRequest.getEmployeeId());
            params.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            callback.onResult(response, null);
                        } catch (Exception ex) {
                            callback.onResult(null, ex);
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
