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

/**
 * 服务端请求封装
 */
public class ApiClient {
    /**
     * There is one instance per process, and all request methods share its queue.
     */
    private static ApiClient instance;
    private static Context appContext;

    // 异步请求队列
    private RequestQueue requestQueue;

    /**
     * 私有单例模式构造方法
     *
     * @param context Android 上下文
     */
    private ApiClient(Context context) {
        // Only the application context is kept, so the static field never holds on to an Activity
        // passed in. It must be assigned before getRequestQueue runs, because the queue is built
        // from it.
        appContext = context.getApplicationContext();
        requestQueue = getRequestQueue();
    }

    /**
     * 获取实例对象
     *
     * @param context Android 上下文
     * @return 对象
     */
    public static synchronized ApiClient getInstance(Context context) {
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
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/User";
        JSONObject param = new RequestParams();
        try {
            param.put("action", "changePhone");
            JSONObject data = new JSONObject();
            data.put("userUUID", UserSession.getUserUUID());
            data.put("employeeID", UserSession.getEmployeeId());
            data.put("phone", user.phone);
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", servicer.toString());
        Log.i("----param", param.toString());
        // 封装 请求标准
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer.toString(), param, new Response.Listener<JSONObject>() {
            // Volley delivers replies on the main thread by default, so the callback may update
            // the UI directly.
            public void onResponse(JSONObject arg0) {
                try {
                    Log.i("----response", arg0.toString());
                    // If the callback itself throws here, the catch below calls it a second time
                    // with (null, e). Callers can therefore get two results for one request. Every
                    // success listener in this class behaves the same way.
                    callback.onResult(arg0, null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
                // This clears the cache of the one shared queue after every reply, success or
                // error. It affects every request made through this client, not only this one.
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the result argument is always null. The VolleyError covers timeouts,
                // connection failures and non-2xx HTTP statuses.
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        // 超时设置
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0F));
        // The request runs asynchronously. This method returns before any reply arrives, and the
        // outcome comes only through the callback.
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * 获取机构详情
     *
     * @param organizationUUID 机构ID
     * @param callback         回调接口
     */
    public void getOrganizationInfo(String organizationUUID, final ResponseCallback callback) {
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/SelfOrganization";
        JSONObject param = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            param.put("action", "getOrganizationInfo");
            // Android's JSONObject.put removes the key when the value is null, so a null
            // organizationUUID sends data without organizationUuid.
            data.put("organizationUuid", organizationUUID);
            param.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 封装 请求标准
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer.toString(), param, new Response.Listener<JSONObject>() {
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0F));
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
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/MedicalClassGroup";
        JSONObject param = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSS");//设置日期格式
            df.format(new Date());
            data.put("medicalClassID", medicalClassID);
            data.put("medicalClassGroupID", medicalClassGroupID);
            data.put("employeeID", employeeID);
            data.put("medicalCaseScenarioID", medicalCaseID);
            // The room id is sent as a JSON string, while the other ids in this body are sent as
            // numbers.
            data.put("voiceChatRoomId", voiceChatRoomId + "");
            param.put("action", "initVoiceChat");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("2---data---2", param.toString());
        // 封装 请求标准
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer.toString(), param, new Response.Listener<JSONObject>() {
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0F));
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
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/MedicalClassGroup";
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSS");//设置日期格式
            // "hh" is the 12-hour clock and there is no AM/PM field. Both 2:05:09.123 in the
            // afternoon and 2:05:09.123 in the morning format as "02:05:09:123". Milliseconds
            // follow a colon, and the device's default time zone is used.
            String clientTime = df.format(new Date());// new Date()为获取当前系统时间
            data.put("medicalClassID", medicalClassID);
            data.put("medicalClassGroupID", medicalClassGroupID);
            data.put("employeeID", employeeID);
            data.put("medicalCaseScenarioID", medicalCaseID);
            data.put("medicalClassTimeID", medicalCaseID);
            data.put("clientTime", clientTime);
            params.put("action", "changeScenario");
            params.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, servicer.toString(), params, new Response.Listener<JSONObject>() {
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0F));
        requestQueue.add(request);

    }

    /**
     * 获取机构列表
     *
     * @param organizationName 查询的机构名称
     * @param callback         回调接口
     */
    public void getOrganizationList(String organizationName, final ResponseCallback callback) {
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/SelfOrganization";
        JSONObject param = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            param.put("action", "getOrganizationList");
            // A null organizationName leaves the key out of data entirely, rather than sending an
            // empty name.
            data.put("organizationName", organizationName);
            param.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 封装 请求标准
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer.toString(), param, new Response.Listener<JSONObject>() {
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0F));
        requestQueue.add(jsonObjectRequest);

    }


    /**
     * 设置偏好
     *
     * @param type     偏好类型
     * @param callback 回调接口
     */
    public void setBias(int type, final ResponseCallback callback) {
        // The employee id comes from UserSession, not from an argument.
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/Bias";
        JSONObject param = new RequestParams();
        try {
            param.put("action", "setBias");
            JSONObject data = new JSONObject();
            data.put("employeeID", UserSession.getEmployeeId());
            data.put("biasType", type);
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", servicer.toString());
        Log.i("----param", param.toString());
        // 封装 请求标准
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer.toString(), param, new Response.Listener<JSONObject>() {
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0F));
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
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/MedicalClassGroup";
        JSONObject param = new RequestParams();
        try {
            param.put("action", "updateGroupName");
            JSONObject data = new JSONObject();
            // A null name omits the name key from the body.
            data.put("name", name);
            data.put("medicalClassGroupID", medicalClassGroupId);
            data.put("employeeID", UserSession.getEmployeeId());
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", servicer.toString());
        Log.i("----param", param.toString());
        // 封装 请求标准
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer.toString(), param, new Response.Listener<JSONObject>() {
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0F));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * 获取机构成员列表
     *
     * @param callback 回调接口
     */
    public void getOrganizationMember(final ResponseCallback callback) {
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/SelfOrganization";
        JSONObject param = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            param.put("action", "getOrganizationMember");
            data.put("organizationUuid", UserSession.getOrganizationUUID());
            param.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 封装 请求标准
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer.toString(), param, new Response.Listener<JSONObject>() {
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0F));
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
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/MedicalClass";
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            // All three values are sent as JSON strings; for example, a class id of 12 is sent as
            // "12".
            data.put("ID", medicalClassID + "");
            data.put("membersPerGroup", memberNumber + "");
            data.put("maxGroups", groupNumber + "");
            data.put("employeeID", UserSession.getEmployeeId());
            params.put("action", "setGroup");
            params.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("!--------param--------!", params.toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, servicer.toString(), params, new Response.Listener<JSONObject>() {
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0F));
        requestQueue.add(request);

    }

    /**
     * 根据用户ID查询用户信息
     *
     * @param callback 回调接口
     */
    public void queryUserByEmployeeId(final ResponseCallback callback) {
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/User";
        JSONObject param = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            param.put("action", "queryByEmployeeID");
            data.put("employeeID", UserSession.getEmployeeId());
            param.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 封装 请求标准
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer.toString(), param, new Response.Listener<JSONObject>() {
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0F));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * 获取机构消息列表
     *
     * @param callback 回调接口
     */
    public void getOrganizationMessage(final ResponseCallback callback) {
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/SelfOrganization";
        JSONObject param = new RequestParams();
        try {
            param.put("action", "getOrganizationMessage");
            JSONObject data = new JSONObject();
            data.put("orgTopUuid", UserSession.getOrganizationUUID());
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", servicer == null ? "" : servicer.toString());
        Log.i("----param", param.toString());
        // 封装 请求标准
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer.toString(), param, new Response.Listener<JSONObject>() {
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0F));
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
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/HomeWork";
        JSONObject param = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("medicalClassID", medicalClassID);
            data.put("medicalClassGroupID", medicalClassGroupID);
            data.put("questionID", questionID);
            // A null question omits the question key from the body; an empty string is sent as it
            // is.
            data.put("question", question);
            data.put("employeeID", UserSession.getEmployeeId());
            param.put("action", "add");
            param.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 封装 请求标准
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer.toString(), param, new Response.Listener<JSONObject>() {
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0F));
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
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/MedicalClassGroup";
        JSONObject param = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSS");//设置日期格式
            df.format(new Date());
            data.put("medicalClassID", medicalClassID);
            data.put("medicalClassGroupID", medicalClassGroupID);
            data.put("employeeID", employeeID);
            data.put("medicalCaseScenarioID", medicalCaseID);
            param.put("action", "clearVoiceChatRoom");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer.toString(), param, new Response.Listener<JSONObject>() {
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0F));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * 获取个人消息
     *
     * @param callback 回调接口
     */
    public void getPersonMessage(final ResponseCallback callback) {
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/SelfOrganization";
        JSONObject param = new RequestParams();
        try {
            param.put("action", "getPersonMessage");
            JSONObject data = new JSONObject();
            data.put("userUuid", UserSession.getUserUUID());
            data.put("userPhone", UserSession.getPhone());
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", servicer == null ? "" : servicer.toString());
        Log.i("----param", param.toString());
        // 封装 请求标准
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer.toString(), param, new Response.Listener<JSONObject>() {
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0F));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * 结束教学课堂
     *
     * @param classId  课堂ID
     * @param callback 回调接口
     */
    public void closeMedicalClass(int classId, final ResponseCallback callback) {
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/MedicalClass";
        JSONObject param = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("ID", classId + "");
            // Appending "" sends the session employee id in its string form. A null String would
            // be sent as the text "null".
            data.put("employeeID", UserSession.getEmployeeId() + "");
            param.put("action", "close");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer.toString(), param, new Response.Listener<JSONObject>() {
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0F));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * 关闭公开课堂
     *
     * @param publicClassId 课堂ID
     * @param callback      回调接口
     */
    public void closePublicClass(String publicClassId, final ResponseCallback callback) {
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/PublicClass";
        JSONObject param = new RequestParams();
        try {
            param.put("action", "close");
            JSONObject data = new JSONObject();
            data.put("ID", publicClassId);
            data.put("employeeID", UserSession.getEmployeeId());
            data.put("role", UserSession.getRole());
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", servicer == null ? "" : servicer.toString());
        Log.i("----param", param.toString());
        // 封装 请求标准
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer.toString(), param, new Response.Listener<JSONObject>() {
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0F));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * 获取请求队列
     *
     * @return 异步请求队列
     */
    public RequestQueue getRequestQueue() {
        // The queue is built lazily and only once. The constructor calls this method, so the field
        // is set before any request method can run.
        if (requestQueue == null) {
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
        String servicer = ServerConfig.getServiceUrl(appContext);
        servicer += "/MedicalClass";
        JSONObject param = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("ID", classId + "");
            data.put("employeeID", userId);
            param.put("action", "open");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, servicer.toString(), param, new Response.Listener<JSONObject>() {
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0F));
        requestQueue.add(jsonObjectRequest);

    }

}
