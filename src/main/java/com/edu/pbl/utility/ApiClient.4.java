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
import com.edu.pbl.request.AddAnswerRequest;
import com.edu.pbl.request.AddHomeWorkRequest;
import com.edu.pbl.request.EvaluateRequest;
import com.edu.pbl.request.NoticeRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一API请求封装类
 */
public class ApiClient {

    private static ApiClient instance;
    private static Context appContext;
    private RequestQueue requestQueue;

    /**
     * Every method in this class follows the same shape: it POSTs {"action": ..., "data": {...}}
     * to a path under the service URL and reports back through callback.onResult(response, error),
     * where exactly one of the two is non-null. This one reports app usage for the role matching
     * the running package.
     */
    public void getAppUsage(Context context,final ResponseCallback callback) {
        // The URL is built from the static appContext, never from the context argument. Here the
        // argument is only read for its package name, and it must be non-null.
        String url = ServerConfig.getServiceUrl(appContext) + "/AppUsage";

        JSONObject jsonParams = new RequestParams();
        JSONObject jsonData = new JSONObject();
        String contextName =  context.getPackageName();
        try {
            jsonParams.put("action","getUsage");
            // Only the exact teacher package gets role 1. Every other package name, including any
            // renamed or variant build, is reported as role 2.
            if (contextName.equals("com.edu.pblteacher")) {
                jsonData.put("role", 1);
            } else {
                jsonData.put("role", 2);
            }
            jsonParams.put("data", jsonData);
            Logger.error("params",jsonData.toString());
        } catch (JSONException e) {
            // A JSONException is only printed, and the request is still queued with whatever
            // fields were put before the failure. The server may then receive a partial "data"
            // object or none at all.
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(),
                jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Logger.info("----response",response.toString());
                    // If the callback throws while handling a real response, the catch calls the
                    // same callback a second time with (null, e). Callbacks must therefore expect
                    // two calls for one response, and must not treat a null response as meaning no
                    // data arrived earlier.
                    callback.onResult(response,null);
                } catch (Exception e) {
                    // If this second call also throws, the exception leaves the listener and the
                    // cache clear below is skipped for this response.
                    callback.onResult(null, e);
                }
                // The cache belongs to the whole queue, so this drops entries of every request,
                // not just this one. It runs after the callback on both the success and error
                // paths, so any cache read done inside the callback still sees the old entries.
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On this path the error is always a VolleyError. On the success path it can be
                // any exception the callback threw, so callers should check for a null response
                // rather than the error type.
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        // Volley treats the second argument as the maximum retry count and grows the timeout by
        // current times the multiplier on each retry, so 1.0f doubles it. For example,
        // timeoutMillis 10000 with sessionIndex 1 waits 10 s, then 20 s, or up to about 30 s
        // before the error listener runs. Each retry sends the same POST body again.
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);

    }

    /**
     * Fetches one medical class by id. The id is sent as a string.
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

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(),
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);

    }

    /**
     * Tells the server which app flavour and terminal type is running. Only the package name of
     * the given context is used.
     */
    public void updateTerminalVersion(Context context, final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/UpdateVersion";

        JSONObject jsonParams = new RequestParams();
        JSONObject jsonData = new JSONObject();

        try {
            jsonParams.put("action", "updateTerminal");

            String packageName =  context.getPackageName();
            // As with role in getAppUsage, only the exact teacher package gets "teacher", and
            // every other package gets "student". terminalType is fixed to "Android".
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

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(),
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);

    }


    /**
     * The action is taken from the request object, so this one method serves whichever evaluation
     * action the caller sets.
     */
    public void submitEvaluation(EvaluateRequest evaluateRequest, final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/Evaluation";

        JSONObject jsonParams = new RequestParams();
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("medicalClassID", evaluateRequest.getMedicalClassID());
            jsonData.put("employeeID", evaluateRequest.getEmployeeID());
            jsonData.put("medicalClassGroupID", evaluateRequest.getMedicalClassGroupID());

            jsonParams.put("action", evaluateRequest.getAction());

            jsonParams.put("data", jsonData);
            Logger.error("params",jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(),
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);
    }

    /**
     * Reads self-organization application info for the current session's user.
     */
    public void getApplyInfo(final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/SelfOrganization";

        JSONObject jsonParams = new RequestParams();
        JSONObject jsonData = new JSONObject();

        try {
            jsonParams.put("action", "getApplyInfo");

            // The applicant is always the signed-in user. There is no parameter to query anyone
            // else's application.
            jsonData.put("applyUserUuid", UserSession.getUserUUID());

            jsonParams.put("data", jsonData);
            Logger.error("params",jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(),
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);

    }

    /**
     * Queries process notes for one student in one class group. groupId and classId go out as JSON
     * numbers, while studentId goes out as a string.
     */
    public void getProcessNotes(int groupId,int classId,String studentId,Context context,final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/ProcessNote";

        JSONObject jsonParams = new RequestParams();
        JSONObject jsonData = new JSONObject();

        try {
            jsonParams.put("action", "queryProcessNote");

            jsonData.put("medicalClassID", classId);
            jsonData.put("medicalClassGroupID", groupId);
            jsonData.put("studentEmployeeID", studentId);
            // The student is chosen by the caller, while the teacher is always the signed-in user.
            // The same call therefore returns different notes for different logged-in users.
            jsonData.put("teacherEmployeeID", UserSession.getEmployeeId());

            jsonParams.put("data", jsonData);
            Logger.error("params",jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(),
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);
    }


    /**
     * Creates or updates a homework answer, depending on getType().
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
            jsonData.put("answerFile", addAnswerRequest.answerFilesToJsonArray(addAnswerRequest.getAnswerFiles()));

            // getType() must be non-null. A NullPointerException here is not a JSONException, so
            // it escapes this catch and reaches the caller before any request is queued.
            if (addAnswerRequest.getType().equals("update")) {
                // ID is only added when the type is exactly "update". For any other type the data
                // object carries no ID.
                jsonData.put("ID",addAnswerRequest.getAction());
            }

            // The type, not getAction(), becomes the top-level action for this servlet.
            jsonParams.put("action", addAnswerRequest.getType());

            jsonParams.put("data", jsonData);
            Logger.error("params",jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(),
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);
    }

    /**
     * Looks up authors for several medical cases in one call, on behalf of the signed-in employee.
     */
    public void getMedicalCaseAuthors(String IDs, final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/MedicalCaseAuthor";

        JSONObject jsonParams = new RequestParams();
        JSONObject jsonData = new JSONObject();
        try {
            // IDs travels as one string exactly as given. Any joining or separator format is up to
            // the caller, and a null value removes the key.
            jsonData.put("IDs", IDs);
            jsonData.put("employeeID", UserSession.getEmployeeId());

            jsonParams.put("action", "queryByIDs");

            jsonParams.put("data", jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(),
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);
    }

    /**
     * Queries the signed-in group's teacher evaluation. The three ids are read from the fields of
     * the notice request as shown.
     */
    public void getTeacherStudentEvaluation(NoticeRequest noticeRequest, final ResponseCallback callback) {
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

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(),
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);
    }

    /**
     * Generic entry point for the /MedicalClass servlet. The caller chooses the action and
     * supplies the whole data object.
     */
    public void sendMedicalClassAction(Context context, String action, JSONObject jsonData,
                                       final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClass";

        JSONObject jsonParams = new RequestParams();
        try {
            jsonParams.put("action",action);

            // jsonData goes in exactly as the caller built it. A null jsonData removes the "data"
            // key instead of sending null, because org.json put with a null value removes the
            // mapping.
            jsonParams.put("data", jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(),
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);
    }

    /**
     * Asks the bias servlet for the most frequent bias of the signed-in employee.
     */
    public void getBiasMostly(final ResponseCallback callback) {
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

        // The URL and the full request body, including the employee id, are written to the log
        // before sending.
        Log.i("----url", url.toString());
        Log.i("----param", jsonParams.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(),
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);

    }

    /**
     * Searches medical cases by name within the current organization.
     */
    public void queryMedicalCaseByName(String name, Context context, final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/MedicalCase";

        JSONObject jsonParams = new RequestParams();
        JSONObject jsonData = new JSONObject();

        try {
            jsonParams.put("action", "queryName");
            // The search is scoped to the signed-in user's organization, and the name is passed
            // through as a match pattern without trimming or escaping.
            jsonData.put("organizationUUIDWhere", UserSession.getOrganizationUUID());
            jsonData.put("likeNameWhere", name);

            jsonParams.put("data", jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(),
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);

    }

    /**
     * Creates or updates a homework entry. The top-level action comes from the request object, and
     * ID is only sent for "update".
     */
    public void submitHomeWork(AddHomeWorkRequest addHomeWorkRequest, final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/HomeWork";

        JSONObject jsonParams = new RequestParams();
        JSONObject jsonData = new JSONObject();

        try {
            jsonData.put("medicalClassID", addHomeWorkRequest.getEmployeeId());
            jsonData.put("medicalClassGroupID", addHomeWorkRequest.getMedicalClassGroupId());
            jsonData.put("employeeID", addHomeWorkRequest.getMedicalClassId());
            jsonData.put("question", addHomeWorkRequest.getQuestion());
            jsonData.put("member", addHomeWorkRequest.membersToJsonArray(addHomeWorkRequest.getMembers()));

            jsonParams.put("action", addHomeWorkRequest.getAction());

            // Compared as "update".equals(...), so a null action is allowed here: it simply adds
            // no ID. A null action is also dropped by put, so no "action" key is sent at all.
            if ("update".equals(addHomeWorkRequest.getAction())) {
                jsonData.put("ID", addHomeWorkRequest.getId());
            }

            jsonParams.put("data", jsonData);
            Logger.error("params",jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(),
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);
    }

    /**
     * Reads the teacher question set for one class group and scenario.
     */
    public void getTeacherQuestion(int getMedicalClassID, int MedicalClassGroupID,
                                   int MedicalCaseScenarioID, final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClassKeyword";

        JSONObject jsonParams = new RequestParams();
        JSONObject jsonData = new JSONObject();
        try {
            // All three ids go out as JSON numbers, so a caller holding string ids must parse them
            // first.
            jsonData.put("medicalClassID", getMedicalClassID);
            jsonData.put("medicalClassGroupID", MedicalClassGroupID);
            jsonData.put("medicalCaseScenarioID", MedicalCaseScenarioID);

            jsonParams.put("action", "queryTeacherQuestion");

            jsonParams.put("data", jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(),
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);
    }

    /**
     * Pages medical classes for the signed-in user's organization and employee id. status,
     * teacherType and keyword are sent as given, and a null one is left out of the data object
     * rather than sent as null.
     */
    public void getMedicalClassPage(int page, int sizePerPage, String status, String teacherType, String keyword,
                                   final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClass";

        JSONObject jsonParams = new RequestParams();
        JSONObject jsonData = new JSONObject();
        try {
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);
    }


    /**
     * Sets the keyword list for one class group and scenario, attributed to the signed-in
     * employee.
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
            // The author of the keywords is taken from the session, not from a parameter.
            jsonData.put("employeeID", UserSession.getEmployeeId());
            // A null keywordList is dropped from the data object. An empty JSONArray is sent as
            // [], which the server receives as an explicit empty list.
            jsonData.put("keywordList", keywordList);

            jsonParams.put("action", "setKeyword");

            jsonParams.put("data", jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(),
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);

    }

    /**
     * Queries the evaluation ability line for the given employee.
     */
    public void getEvaluationAbilityLine(String employeeID, final ResponseCallback callback) {
        String url = ServerConfig.getServiceUrl(appContext) + "/EvaluationTeacherStudent";

        JSONObject jsonParams = new RequestParams();
        try {
            jsonParams.put("action", "queryEvaluationAbilityLine");

            JSONObject jsonData = new JSONObject();
            // Unlike most methods here, the employee comes from the argument, not the session, so
            // any employee's ability line can be requested.
            jsonData.put("employeeID", employeeID);

            jsonParams.put("data", jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(),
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
        requestQueue.add(request);
    }


}
