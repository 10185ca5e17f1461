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
import com.edu.pbl.organization.model.OrganizationDetailModel;
import com.edu.pbl.organization.model.OrganizationMemberModel;
import com.edu.pbl.socket.AuthorizedJsonRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Thin wrappers around the backend endpoints. Most calls post a body with an action string and a
 * data object, built on a RequestParams object, through the shared Volley queue. Each call reports
 * back through Callback2 as either (response, null) or (null, error). requestQueue has to be set
 * before any method runs, because every call ends by adding to it.
 */
public class ServerApi {

    private static ServerApi instance;
    /**
     * Shared by every request below. Each completion clears this queue's whole cache, which also
     * drops entries stored by any other request on the same queue.
     */
    private RequestQueue requestQueue;
    /**
     * Every URL is resolved through UrlPrefs with this context, never with the Context arguments
     * some methods accept.
     */
    private static Context appContext;


    // type selects which identifier of the current user is sent: orgTopUuid, userPhone or userUuid
    public void fetchInviteInfo(String type, final Callback2 callback) {
        // type is compared with equals, so a null type throws before anything is sent. Any value
        // other than the three handled ones sends an empty data object.
        String url = UrlPrefs.getServiceUrl(appContext) + "/SelfOrganization";
        org.json.JSONObject param = new RequestParams();
        org.json.JSONObject data = new org.json.JSONObject();
        try {
            param.put("action", "getInviteInfo");
            if (type.equals("orgTopUuid")) {
                data.put("orgTopUuid", UserPrefs.getOrganizationUUID());
            } else if (type.equals("userPhone")) {
                data.put("userPhone", UserPrefs.getPhone());
                data.put("userUuid", UserPrefs.getUserUUID());
            } else if (type.equals("userUuid")) {
                data.put("userUuid", UserPrefs.getUserUUID());
            }
            // If a put here throws JSONException, the catch only prints it and the request still
            // goes out with whatever fields were already set. The same holds for every method
            // below.
            param.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // If the callback itself throws, it is called a second time with (null,
                        // exception), so a caller can see onResult twice for one request.
                        try {
                            Logger.info("----response", response.toString());
                            callback.onResult(response, null);
                        } catch (Exception e) {
                            callback.onResult(null, e);
                        }
                        // Cleared on both the success and error paths, after the callback has run,
                        // so no stored response is served to later requests.
                        requestQueue.getCache().clear();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        // Volley reads these arguments as initial timeout in milliseconds, number of retries and
        // backoff multiplier, so AppConfig.sessionIndex acts as the retry count. With the default
        // multiplier of 1, each retry doubles the timeout; for example 10000 ms becomes 20000 and
        // then 40000 ms. A retried POST can reach the server more than once.
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    public void queryMedicalCaseQuestions(int medicalCaseScenarioID, String employeeID, String organizationUUID, final Callback2 callback) {
        // Unlike querySubmitStatus, employeeID and organizationUUID come from the caller rather
        // than from UserPrefs, and the scenario id is sent under the key medicalCaseID.
        org.json.JSONObject param = new RequestParams();
        org.json.JSONObject data = new org.json.JSONObject();
        String url = UrlPrefs.getServiceUrl(appContext) + "/MedicalCaseScenarioQuestionTemp";
        try {
            data.put("medicalCaseID", medicalCaseScenarioID);
            data.put("employeeID", employeeID);
            data.put("organizationUUID", organizationUUID);
            param.put("action", "queryMyQuestion");
            param.put("data", data);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        Log.i("----url", url);
        Log.i("----param", param.toString());
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {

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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    public void applyToOrganization(OrganizationDetailModel organizationDetailModel, final Callback2 callback) {
        String url = UrlPrefs.getServiceUrl(appContext) + "/SelfOrganization";
        // The applicant's role, uuid, name and phone are read from UserPrefs and the organization
        // fields from the model. A null model throws NullPointerException, which the JSONException
        // catch does not stop.
        org.json.JSONObject param = new RequestParams();
        org.json.JSONObject data = new org.json.JSONObject();
        try {
            param.put("action", "applyJoin");
            data.put("role", UserPrefs.getRole());
            data.put("userUuid", UserPrefs.getUserUUID());
            data.put("userName", UserPrefs.getName());
            data.put("userPhone", UserPrefs.getPhone());
            data.put("organizationUuid", organizationDetailModel.getUserUuid());
            data.put("organizationName", organizationDetailModel.getUserName());
            data.put("organizationManagerUuid", organizationDetailModel.getDepartment());
            param.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {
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
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(request);
    }

    public void querySubmitStatus(int medicalClassID, int medicalClassGroupID, int medicalCaseScenarioID,
                                  final Callback2 callback) {
        String url = UrlPrefs.getServiceUrl(appContext) + "/MedicalClassKeyword";
        // The three ids go out as JSON numbers, and the employee id is always the logged-in one
        // from UserPrefs.
        org.json.JSONObject param = new RequestParams();
        org.json.JSONObject data = new org.json.JSONObject();
        try {
            data.put("medicalClassID", medicalClassID);
            data.put("medicalClassGroupID", medicalClassGroupID);
            data.put("medicalCaseScenarioID", medicalCaseScenarioID);
            data.put("employeeID", UserPrefs.getEmployeeId());
            param.put("action", "queryMySubmitStatus");
            param.put("data", data);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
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
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(request);
    }

    public void queryGroupStudentEvaluation(int medicalClassGroupID, int medicalClassID, String employeeID, Context context,
                                            final Callback2 callback) {
        String url = UrlPrefs.getServiceUrl(appContext) + "/EvaluationStudent";
        // The arguments take the group id first and the class id second, the reverse of the order
        // they are written into data.
        org.json.JSONObject param = new RequestParams();
        org.json.JSONObject data = new org.json.JSONObject();
        try {
            param.put("action", "queryMyGroupStudentEvaluation");
            data.put("medicalClassID", medicalClassID);
            data.put("medicalClassGroupID", medicalClassGroupID);
            data.put("employeeID", employeeID);
            param.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {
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
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    public void applyJoinPublicClass(String publicClassID, final Callback2 callback) {
        String url = UrlPrefs.getServiceUrl(appContext) + "/PublicClass";
        // Same body as openPublicClass; only the action string differs. The class id goes under ID
        // here.
        org.json.JSONObject param = new RequestParams();
        try {
            param.put("action", "applyJoin");
            org.json.JSONObject data = new org.json.JSONObject();
            data.put("ID", publicClassID);
            data.put("employeeID", UserPrefs.getEmployeeId());
            data.put("role", UserPrefs.getRole());
            param.put("data", data);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", url == null ? "" : url.toString());
        Log.i("----param", param.toString());
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {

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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    public void countRooms(JSONArray userIDs, JSONArray roomIDs, final Callback2 callback) {
        // This goes to the chat service URL rather than the service URL, puts the id arrays at the
        // top level with no action or data wrapper, and is the only call here sent through
        // AuthorizedJsonRequest.
        String url = UrlPrefs.getChatShortUrl(appContext) + "/room/count";
        org.json.JSONObject param = new RequestParams();
        try {
            param.put("roomIds", roomIDs);
            param.put("userIds", userIDs);
            Logger.error("params", param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request<JSONObject> request = new AuthorizedJsonRequest(Request.Method.POST, url.toString(), param,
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
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    public void queryPublicClassSignUp(String publicClassID, final Callback2 callback) {
        String url = UrlPrefs.getServiceUrl(appContext) + "/MedicalClass";
        // Goes to /MedicalClass rather than /PublicClass and sends only the class id, with no user
        // field.
        org.json.JSONObject param = new RequestParams();
        org.json.JSONObject data = new org.json.JSONObject();
        try {
            param.put("action", "queryPublicClassSignUp");
            data.put("publicClassID", publicClassID);
            param.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {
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
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    public void openPublicClass(String publicClassID, final Callback2 callback) {
        String url = UrlPrefs.getServiceUrl(appContext) + "/PublicClass";
        // Identifies the class under ID, while queryPublicNoticeDetail sends the same kind of id
        // under publicClassID.
        org.json.JSONObject param = new RequestParams();
        try {
            param.put("action", "open");
            org.json.JSONObject data = new org.json.JSONObject();
            data.put("ID", publicClassID);
            data.put("employeeID", UserPrefs.getEmployeeId());
            data.put("role", UserPrefs.getRole());
            param.put("data", data);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", url == null ? "" : url.toString());
        Log.i("----param", param.toString());
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {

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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    public void querySummary(int selectedGroupID, final Callback2 callback) {
        String url = UrlPrefs.getServiceUrl(appContext) + "/MedicalClass";
        org.json.JSONObject param = new RequestParams();
        org.json.JSONObject data = new org.json.JSONObject();
        try {
            // The group id is sent as a string, for example 42 becomes "42", unlike the numeric
            // ids in the other calls. The key is ID even though the value is a group id.
            data.put("ID", selectedGroupID + "");
            data.put("employeeID", UserPrefs.getEmployeeId());
            param.put("action", "querySummary");
            param.put("data", data);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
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
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    public void queryPublicNoticeDetail(String PublicClassID, final Callback2 callback) {
        String url = UrlPrefs.getServiceUrl(appContext) + "/PublicClass";
        // Unlike queryPublicClassSignUp, this also sends the logged-in employee id alongside the
        // class id.
        org.json.JSONObject param = new RequestParams();
        try {
            param.put("action", "queryPublicNoticeDetail");
            org.json.JSONObject data = new org.json.JSONObject();
            data.put("publicClassID", PublicClassID);
            data.put("employeeID", UserPrefs.getEmployeeId());
            param.put("data", data);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", url == null ? "" : url.toString());
        Log.i("----param", param.toString());
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {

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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    public void assignOrganizationManager(OrganizationMemberModel organizationMemberModel, String orgTopName, final Callback2 callback) {
        String url = UrlPrefs.getServiceUrl(appContext) + "/SelfOrganization";
        // The current user from UserPrefs is sent as the present manager and the member from the
        // model as the new one. orgTopUuid is also read from UserPrefs, so only orgTopName comes
        // from the caller.
        org.json.JSONObject param = new RequestParams();
        try {
            param.put("action", "assignOrganizationManager");
            org.json.JSONObject data = new org.json.JSONObject();
            data.put("userUuid", organizationMemberModel.getUserUUID());
            data.put("userName", organizationMemberModel.getName());
            data.put("orgTopUuid", UserPrefs.getOrganizationUUID());
            data.put("orgTopName", orgTopName);
            data.put("currentOrganizationManagerUuid", UserPrefs.getUserUUID());
            data.put("currentOrganizationManagerName", UserPrefs.getName());
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("----url", url == null ? "" : url.toString());
        Log.i("----param", param.toString());
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {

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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    public void queryQuestions(int medicalClassID, int medicalClassGroupID, int medicalCaseScenarioID, final Callback2 callback) {
        String url = UrlPrefs.getServiceUrl(appContext) + "/MedicalCaseScenarioQuestion";
        org.json.JSONObject param = new RequestParams();
        // Posts to /MedicalCaseScenarioQuestion, while queryMedicalCaseQuestions uses the Temp
        // endpoint with a different key for the scenario id.
        org.json.JSONObject data = new org.json.JSONObject();
        try {
            data.put("medicalClassID", medicalClassID);
            data.put("medicalClassGroupID", medicalClassGroupID);
            data.put("medicalCaseScenarioID", medicalCaseScenarioID);
            param.put("action", "queryQuestion");
            param.put("data", data);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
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
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    public void queryUsersByKeyword(Context context, String keyWord, final Callback2 callback) {
        String url = UrlPrefs.getServiceUrl(appContext) + "/User";
        org.json.JSONObject param = new RequestParams();
        org.json.JSONObject data = new org.json.JSONObject();
        try {
            param.put("action", "queryByKeyword");
            data.put("organizationUUID", UserPrefs.getOrganizationUUID());
            // The keyword is sent under the role key, and the search is scoped to the logged-in
            // user's organization.
            data.put("role", keyWord);
            param.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {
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
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    public void backToVisitorOrganization(String phoneNo, String orgTopName, String invitorUuid, final Callback2 callback) {
        String url = UrlPrefs.getServiceUrl(appContext) + "/SelfOrganization";
        org.json.JSONObject param = new RequestParams();
        // The user and organization uuid come from UserPrefs. Of the arguments, invitorUuid and
        // phoneNo fill the two manager fields and orgTopName fills the organization name.
        org.json.JSONObject data = new org.json.JSONObject();
        try {
            param.put("action", "backToVisitorOrganization");
            data.put("userUuid", UserPrefs.getUserUUID());
            data.put("userName", UserPrefs.getName());
            data.put("userPhone", UserPrefs.getPhone());
            data.put("orgTopUuid", UserPrefs.getOrganizationUUID());
            data.put("orgTopName", orgTopName);
            data.put("organizationManagerUuid", invitorUuid);
            data.put("organizationManagerName", phoneNo);
            param.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
                new Response.Listener<JSONObject>() {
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
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    public void queryClassGroupById(int classGroupId, boolean includeDeleted, final Callback2 callback) {
        String url = UrlPrefs.getServiceUrl(appContext) + "/MedicalClassGroup";
        org.json.JSONObject param = new RequestParams();
        org.json.JSONObject data = new org.json.JSONObject();
        try {
            data.put("ID", classGroupId);
            // When includeDeleted is false the key is left out entirely. When it is true the value
            // is the string "true", not a JSON boolean.
            if (includeDeleted) {
                data.put("includeDeleted", "true");
            }
            param.put("action", "queryByID");
            param.put("data", data);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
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
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null, error);
                requestQueue.getCache().clear();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

}
