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
import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.request.DebriefRequest;
import com.edu.pbl.request.FileInfo;
import com.edu.pbl.request.PageRequest;
import com.edu.pbl.request.UserContentRequest;
import com.edu.pbl.ui.coursemanagement.DiscussDateTimeItemModel;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Thin wrapper over one Volley RequestQueue. Every method POSTs a JSON envelope of the form
 * {action, data}, built on RequestParams, to a path under ServerConfig.getServiceUrl. It reports
 * back through ResponseCallback.onResult(response, error). Volley delivers both listeners on the
 * main thread, so callbacks may touch views but must not block.
 */
public class ApiClient {

    private static ApiClient instance;
    private RequestQueue requestQueue;
    private static Context appContext;

    /**
     * 获取其他公共班级
     */
    public void queryOtherPublicClasses(int page, int sizePerPage, String type, String name, final ResponseCallback callback) {
        // The status filter comes from type and the keyword from name. Paging is passed through as
        // given.
        String url = ServerConfig.getServiceUrl(appContext) + "/PublicClass";
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("page", page);
            data.put("sizePerPage", sizePerPage);
            data.put("employeeID", UserSession.getEmployeeId());
            data.put("status", type);
            // name and type may be null. Android's JSONObject.put with a null value removes the
            // key, so the field is left out of data rather than sent as null.
            data.put("keyword", name);
            params.put("action", "queryOtherPublicClass");
            params.put("data", data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // JsonObjectRequest turns params into a string when it is constructed, so changes to
        // params or data after this line are not sent.
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
                            // If onResult throws here, the catch calls it again with null and the
                            // exception, so one response can reach the callback twice. If that
                            // second call throws too, the exception leaves the listener and the
                            // cache clear below is skipped. Every method in this class follows
                            // this pattern.
                            callback.onResult(response, null);
                        } catch (Exception ex) {
                            callback.onResult(null, ex);
                        }
                        // Clears the queue's whole cache, not just this request's entry, so cached
                        // entries of every other request on the queue are dropped as well. It runs
                        // on both the success and the error path.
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
        // AppConfig.sessionIndex is the retry count. Each retry adds timeout × 1.0 to the timeout,
        // which doubles it. With a 10000 ms start the attempts wait 10000, 20000, then 40000 ms.
        // Each retry resends the same POST body.
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);
    }


    /**
     * keywordList is sent under the "resolution" key as a single string, not a JSON array. The
     * callback must be non-null here; only addQrCode checks it.
     */
    public void addTempQuestion(String medicalClassID, String medicalCaseScenarioID, String question, String keywordList, final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/MedicalCaseScenarioQuestion";
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("medicalClassID", medicalClassID);
            data.put("medicalCaseScenarioID", medicalCaseScenarioID);
            data.put("question", question);
            data.put("resolution", keywordList);
            params.put("action", "addTempQuestion");
            params.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url.toString(), params,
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);

    }

    /**
     * questionId is sent as medicalCaseScenarioID. The request goes to /MedicalClassKeyword with
     * the action queryGroupQuestion.
     */
    public void queryGroupQuestion(int classId, int groupId, int questionId, final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClassKeyword";
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("medicalClassID", classId);
            data.put("medicalClassGroupID", groupId);
            data.put("medicalCaseScenarioID", questionId);
            params.put("action", "queryGroupQuestion");
            params.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url.toString(), params,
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);

    }

    /**
     * 获取我的公共班级
     */
    public void queryMyPublicClasses(String type, String name, final ResponseCallback callback) {
        // Uses the same /PublicClass endpoint and filters as queryOtherPublicClasses, but sends no
        // page or sizePerPage.
        String url = ServerConfig.getServiceUrl(appContext) + "/PublicClass";
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("employeeID", UserSession.getEmployeeId());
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);
    }


    /**
     * 新建公共班级
     */
    public void addPublicClass(String publicName, String medicalCaseId, String number, UserTokenModel tokenModel, ArrayList<DiscussDateTimeItemModel> datetimeList, String applyStartTime, String applyEndTime, int bias, int acceptStudentQuestion, final ResponseCallback callback) {
        // Creates a class with status fixed to "1" and an empty address. maxMembers goes out as
        // the caller's string, not a number. The catch takes any Exception: a null tokenModel
        // throws before action and data are put on requestParams, so the request is still sent
        // with neither.
        String url = ServerConfig.getServiceUrl(appContext) + "/PublicClass";
        JSONObject requestParams = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("name", publicName);
            data.put("address", "");
            data.put("organizationUUID", UserSession.getOrganizationUUID());
            data.put("employeeID", UserSession.getEmployeeId());
            data.put("status", "1");
            data.put("maxMembers", number);
            data.put("medicalCaseID", medicalCaseId);
            data.put("biasType", bias);
            data.put("medicalCaseQuestionVisibility", acceptStudentQuestion);

            // The teacher array always holds exactly one entry, built from tokenModel rather than
            // from UserSession.
            JSONArray teachers = new JSONArray();
            JSONObject teacher = new JSONObject();
            teacher.put("employeeID", tokenModel.getEmployeeID());
            teacher.put("role", tokenModel.getRole());
            teachers.put(teacher);
            data.put("teacher", teachers);
            JSONArray times = new JSONArray();
            // One time object is built per list item, in list order. An empty list sends "time":
            // [].
            for (int i = 0; i < datetimeList.size(); i++) {
                DiscussDateTimeItemModel datetime = datetimeList.get(i);
                JSONObject datetimeObj = new JSONObject();
                datetimeObj.put("day", datetime.getDay());
                datetimeObj.put("startTime", datetime.getStartTime());
                datetimeObj.put("endTime", datetime.getEndTime());
                times.put(datetimeObj);
            }
            data.put("time", times);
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);
    }


    /**
     * PageRequest is reused as a carrier here. getPage() is sent as medicalClassID, getPageSize()
     * as medicalClassGroupID, getKeyword() as isResolved, and getId() becomes the action name, so
     * callers must fill it that way.
     */
    public void queryHomeWork(PageRequest pageRequest, final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/HomeWork";
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("medicalClassID", pageRequest.getPage());
            data.put("medicalClassGroupID", pageRequest.getPageSize());
            String keyword = pageRequest.getKeyword();
            // isResolved is sent only when a keyword is set.
            if (keyword != null) {
                data.put("isResolved", keyword);
            }
            params.put("action", pageRequest.getId());
            params.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url.toString(), params,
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);
    }


    //获取老师对学生的评价信息
    public void queryTeacherStudentEvaluation(FileInfo fileInfo, final ResponseCallback callback) {
        // FileInfo is reused as a carrier. getFileId() is the employeeID and getFileName() is the
        // action. Only for the queryMyGroupTeacherEvaluation action are getFileType(),
        // getFileSize() and getFilePath() also sent, as evaluationEmployeeID, medicalClassID and
        // medicalClassGroupID.
        String url = ServerConfig.getServiceUrl(appContext) + "/EvaluationTeacherStudent";
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("employeeID", fileInfo.getFileId());
            params.put("action", fileInfo.getFileName());
            // A null file name throws NullPointerException here. The catch takes only
            // JSONException, so the exception reaches the caller and no request is queued.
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
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url.toString(), params,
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);
    }
    /**
     * The only method here that accepts a null callback. The request is still sent and its outcome
     * is dropped. qrCode is sent under the qrID key.
     */
    public void addQrCode(String type, String qrInfo, String qrCode, final ResponseCallback callback) {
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
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url.toString(), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.toString();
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);
    }

    /**
     * employeeId is sent under the userUUID key.
     */
    public void queryEmployeeImageUrl(String employeeId, final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/User";
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            params.put("action", "queryImageUrlByEmployeeID");
            data.put("userUUID", employeeId);
            params.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url.toString(), params,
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);
    }
    public void queryMyEvaluationSelfcheck(String employeeId, final ResponseCallback callback) {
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
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url.toString(), params,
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);

    }

    /**
     * adviceOriginList and fileIds are embedded as given, and a null array drops its key. The body
     * is serialised when the request is built, so edits to the arrays after this method returns
     * are not sent.
     */
    public void setCommonView(String answerId, String content, JSONArray adviceOriginList, JSONArray fileIds, final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/HomeWork";
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("employeeID", UserSession.getEmployeeId());
            data.put("homeworkID", answerId);
            data.put("commonView", content);
            data.put("adviceOriginList", adviceOriginList);
            data.put("fileList", fileIds);
            params.put("action", "setCommonView");
            params.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url.toString(), params,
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);
    }
    /**
     * Uses the same /User endpoint as queryEmployeeImageUrl. Only the action and the single data
     * key differ.
     */
    public void queryMedicalClassImageUrl(String medicalClassId, final ResponseCallback callback) {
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
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url.toString(), params,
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);
    }

    /**
     * filterType is sent as employeeID. Note the parameter order: groupId comes before classId.
     */
    public void queryMyGroupStudentEvaluation(int groupId, int classId, String filterType, final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/EvaluationStudentTeacher";
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            params.put("action", "queryMyGroupStudentEvaluation");
            data.put("medicalClassID", classId);
            data.put("medicalClassGroupID", groupId);
            data.put("employeeID", filterType);
            params.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url.toString(), params,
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);
    }

    /**
     * UserContentRequest is reused as a carrier. getId() is sent as homeWorkAnswerID, getContent()
     * as type, and getUserId() as employeeID.
     */
    public void updateLikeStatus(UserContentRequest userContentRequest, final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/HomeWorkAnswerLike";
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("homeWorkAnswerID", userContentRequest.getId());
            data.put("type", userContentRequest.getContent());
            data.put("employeeID", userContentRequest.getUserId());
            params.put("action", "updateLikeStatus");
            params.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url.toString(), params,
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

        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);
    }

    /**
     * 获取我的问题
     */
    public void queryMyQuestion(int groupId, String status, String keyword, final ResponseCallback callback) {
        // groupId is sent under the medicalClassID key.
        String url = ServerConfig.getServiceUrl(appContext) + "/MedicalCaseScenarioQuestion";
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("medicalClassID", groupId);
            params.put("action", "queryMyQuestion");
            params.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", url);
        Log.i("----param", params.toString());
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url.toString(), params,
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);
    }


    /**
     * DebriefRequest is reused as a carrier. getId() is sent as medicalCaseScenarioQuestionID,
     * getName() as question, getContent() as medicalCaseScenarioID, and getStudentId() as answer.
     * The action comes from getAction(), so one method serves both adding and updating an answer.
     */
    public void saveQuestionAnswer(DebriefRequest debriefRequest, final ResponseCallback callback) {
        //Save Answer to questions
        String url = ServerConfig.getServiceUrl(appContext) + "/MedicalCaseScenarioQuestionAnswer";
        JSONObject params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("medicalClassID", debriefRequest.getClassId());
            data.put("employeeID", debriefRequest.getEmployeeId());
            data.put("medicalClassGroupID", debriefRequest.getGroupId());
            data.put("medicalCaseScenarioQuestionID", debriefRequest.getId());
            data.put("question", debriefRequest.getName());
            data.put("medicalCaseScenarioID", debriefRequest.getContent());
            data.put("keywordList", debriefRequest.keywordIdsToJsonArray(debriefRequest.getKeywords()));
            data.put("medicalCaseScenarioQuestionAnswerFile", debriefRequest.answerFilesToJsonArray(debriefRequest.getAnswerFiles()));
            data.put("answer", debriefRequest.getStudentId());
            // The constant is on the left so a null action does not throw. ID is sent only for
            // updateQuestionAnswer; every other action leaves it out.
            if ("updateQuestionAnswer".equals(debriefRequest.getAction())) {
                data.put("ID", debriefRequest.getAnswerId());
            }
            params.put("action", debriefRequest.getAction());
            params.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url.toString(), params,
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);
    }
}
