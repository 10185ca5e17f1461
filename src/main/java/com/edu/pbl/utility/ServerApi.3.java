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
import com.edu.pbl.common.User;
import com.edu.pbl.organization.model.OrganizationDetailModel;
import com.edu.pbl.organization.model.OrganizationMemberModel;
import com.edu.pbl.organization.model.OrganizationMessageModel;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装请求服务端数据的方法
 *
 */
public class ServerApi {

	/**
	 * Every method adds its request to this queue, and every reply or error clears the queue's
	 * entire cache.
	 */
	private RequestQueue requestQueue;
	/**
	 * This is static and must be set before any call. The service URL and the student or teacher
	 * app type are both read from it.
	 */
	private static Context appContext;
	private static ServerApi instance;
	
	/**
	 * Sends action "applyRevoke" to /SelfOrganization. The uuid comes from the model's category,
	 * and the organization uuid and name come from its user uuid and user name getters. Those
	 * model fields must therefore hold these values.
	 */
	public void postApplyRevoke(OrganizationDetailModel model,final ResponseCallback callback) {
		final String url = ServerConfig.getServiceUrl(appContext) + "/SelfOrganization";

		RequestParams param = new RequestParams();
		JSONObject p = new JSONObject();
		try {
			param.put("action", "applyRevoke");
			p.put("uuid",model.getCategory());
			p.put("userUuid",UserSession.getUserUUID());
			p.put("userName",UserSession.getName());
			p.put("userPhone",UserSession.getPhone());
			p.put("organizationUuid", model.getUserUuid());
			p.put("organizationName", model.getUserName());
			param.put("data", p);
			Logger.error("params",p.toString());
		} catch (JSONException e) {
			// A JSON failure is only printed, and the request below is still sent. If the failure
			// happens before the final put, the body goes out without its "data" object.
			e.printStackTrace();
		}
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// If the callback itself throws, the catch below calls it again with null and that
				// exception, so one response can reach the callback twice and callers must cope
				// with that.
				try {
					Logger.info("----response", response.toString());
					callback.onResult(response, null);
				} catch (Exception e) {
					callback.onResult(null, e);
				}
				// This runs after the callback, whether the callback returned or threw. It empties
				// the whole cache of the shared queue, not only the entry for this request.
				requestQueue.getCache().clear();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Volley reports timeouts after the last retry, connection failures, non-2xx
				// status codes and unparsable bodies here, always with a null response.
				callback.onResult(null, error);
				requestQueue.getCache().clear();
			}
		});
		// The second argument is the retry count, taken here from AppConfig.sessionIndex. With a
		// multiplier of 1f each retry doubles the timeout, for example 5000 ms, then 10000, then
		// 20000. Every retry resends the whole POST, so the server can receive the same action
		// more than once.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1f));
		
		// This returns at once; the result arrives only through the callback.
		requestQueue.add(jsonObjectRequest);
	}

	
	//绑定麦片mac地址
	public void bindMic(String micMac,String courseId,String groupId,final ResponseCallback callback) {
		// Sends action "bindingMic" to /PCClient for the given course and group, using the current
		// session identity.
		final String url = ServerConfig.getServiceUrl(appContext) + "/PCClient";

		RequestParams param = new RequestParams();
		JSONObject p = new JSONObject();
		try {
			p.put("micMac",micMac);
			p.put("courseId",courseId);
			p.put("groupId",groupId);
			// Null session values are replaced by "" because org.json removes a key whose value is
			// null. This keeps userId, userName and token always present. userName is filled from
			// the employee id, and userRole is passed as it is.
			p.put("userId",UserSession.getUserUUID()==null? "":UserSession.getUserUUID());
			p.put("userName",UserSession.getEmployeeId()==null?"":UserSession.getEmployeeId());
			p.put("userRole",UserSession.getRole());
			p.put("token", UserSession.getToken() == null ? "" : UserSession.getToken());
			param.put("action", "bindingMic");
			param.put("data", p);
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
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onResult(null, error);
				requestQueue.getCache().clear();
			}
		});
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Sends only the action "query", with no data object and no user identity.
	 */
	public void queryMedicalClass(final ResponseCallback callback) {
		final String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClass";

		RequestParams param = new RequestParams();
		try {
			param.put("action", "query");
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
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onResult(null, error);
				requestQueue.getCache().clear();
			}
		});
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Marks all push messages as read for the session user, identified by UUID and phone. A null
	 * session value drops its key from the body.
	 */
	public void updatePushMessagesRead(final ResponseCallback callback) {
		final String url = ServerConfig.getServiceUrl(appContext) + "/PushMessage";

		RequestParams param = new RequestParams();
		try {
			param.put("action", "updateAllRead");
			
			JSONObject p = new JSONObject();
			p.put("userUUID", UserSession.getUserUUID());
			p.put("userPhone", UserSession.getPhone());
			
			param.put("data", p);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.i("----url", url==null?"":url.toString());
		Log.i("----param", param.toString());
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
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
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}
	
	/**
	 * The three ids are sent as JSON numbers under "ID"-suffixed keys.
	 */
	public void cancelHomework(int medicalClassId, int medicalClassGroupId, int questionId, final ResponseCallback callback) {
		
		final String url = ServerConfig.getServiceUrl(appContext) + "/HomeWork";

		RequestParams param = new RequestParams();
		JSONObject p = new JSONObject();
		try {
			p.put("medicalClassID", medicalClassId);
			p.put("medicalClassGroupID", medicalClassGroupId);
			p.put("questionID", questionId);
			param.put("action", "cancelHomework");
			param.put("data", p);
			Logger.error("params",p.toString());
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
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onResult(null, error);
				requestQueue.getCache().clear();
			}
		});
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}
	
	/**
	 * Unlike the other methods, the callback comes first here. The page number and page size are
	 * sent without any range check.
	 */
	public void queryClosedClassPage(final ResponseCallback callback, int pageNumber, int pageSize) {
		final String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClass";

		RequestParams param = new RequestParams();
		JSONObject p = new JSONObject();
		try {
			p.put("sizePerPage", pageSize);
			p.put("page", pageNumber);
			p.put("employeeID", UserSession.getEmployeeId());
			p.put("organizationUUID", UserSession.getOrganizationUUID());
			// "student" is sent only when AppUtils.isStudentApp says so; every other build sends
			// "teacher".
			if (AppUtils.isStudentApp(appContext)) {
				p.put("appType", "student");
			}
			else {
				p.put("appType", "teacher");
			}
			param.put("action", "queryMyClosedClassAll");
			param.put("data", p);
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
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onResult(null, error);
				requestQueue.getCache().clear();
			}
		});
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * The body carries the password as given. Only the URL is logged here, not the body.
	 */
	public void registerUser(String employeeId, String name, String password, String phone,
			int role,  String userUuid,final ResponseCallback callback) {
		final String url = ServerConfig.getServiceUrl(appContext) + "/User";

		RequestParams param = new RequestParams();
		try {
			param.put("action", "register");
			
			JSONObject p = new JSONObject();
			p.put("employeeID", employeeId);
			p.put("name", name);
			p.put("password", password);
			p.put("phone", phone);
			p.put("userUUID", userUuid);
			p.put("role", role);
			
			param.put("data", p);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.i("----url", url.toString());
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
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
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Sends action "authenticateOrganization". Model fields are reused for the form values as
	 * noted on each line, and the user and organization uuids come from the session.
	 */
	public void authenticateOrganization(OrganizationDetailModel model, final ResponseCallback callback) {
		final String url = ServerConfig.getServiceUrl(appContext) + "/SelfOrganization";

		RequestParams param = new RequestParams();
		try {
			param.put("action", "authenticateOrganization");
			
			JSONObject p = new JSONObject();
			p.put("userUuid", UserSession.getUserUUID());
			p.put("uuid", UserSession.getOrganizationUUID());
			p.put("organizationName", model.getUserName());  //机构名称
			p.put("enterpriseRegisterName", model.joinTime);   //企业注册名称
			p.put("licenseNumber", model.endTime);  //营业执照编号
			// An empty path is sent as "" unchanged. Any other path is read and encoded with a PNG
			// data-URI prefix, whatever the file's real format.
			String file1 = model.getGroupName().toString();   //营业执照图片base64编码
			if (!file1.equals("")) {
				file1 = "data:image/png;base64," + AppUtils.fileToBase64(file1);
			}
			p.put("licenseNumberImg", file1);
			p.put("contactAddress", model.photoUrl);     //联系地址
			p.put("representativeName", model.qrCode);  //法定代表人名称
			p.put("idNumber", model.invitedBy);   //代表人身份证号码
			String file2 = model.getTitle().toString();    //代表人身份证图片base64编码
			if (!file2.equals("")) {
				file2 = "data:image/png;base64," + AppUtils.fileToBase64(file2);
			}
			p.put("idNumberImg", file2);
			p.put("remarks", model.approver);  //备注信息
			
			param.put("data", p);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.i("----url", url==null?"":url.toString());
		// The logged param includes both base64 images, so this log line can be very large.
		Log.i("----param", param.toString());
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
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
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Sends action "queryMyGroupDiagnosis" to /VindicateDiagnosis with integer class and group
	 * ids.
	 */
	public void queryGroupDiagnosis(int medicalClassId, int medicalClassGroupId, final ResponseCallback callback) {
		final String url = ServerConfig.getServiceUrl(appContext) + "/VindicateDiagnosis";

		RequestParams param = new RequestParams();
		JSONObject p = new JSONObject();
		try {
			p.put("medicalClassID", medicalClassId);
			p.put("medicalClassGroupID", medicalClassGroupId);
			param.put("action", "queryMyGroupDiagnosis");
			param.put("data", p);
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
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onResult(null, error);
				requestQueue.getCache().clear();
			}
		});
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * The member's details come from model. The top organization uuid comes from the session, its
	 * name from model2's user name, and the manager uuid and name from model2's department and
	 * address getters.
	 */
	public void removeMemberToVisitor(OrganizationMemberModel model, OrganizationDetailModel model2,final ResponseCallback callback) {
		final String url = ServerConfig.getServiceUrl(appContext) + "/SelfOrganization";

		RequestParams param = new RequestParams();
		JSONObject p = new JSONObject();
		try {
			param.put("action", "removeMemberToVisitorOrganization");
			p.put("userUuid", model.getUserUUID());
			p.put("userName", model.getName());
			p.put("employeeID", model.getEmployeeID());
			p.put("userRole", model.getRole());
			p.put("userPhone", model.getPhone());
			p.put("orgTopUuid", UserSession.getOrganizationUUID());
			p.put("orgTopName", model2.getUserName());
			p.put("organizationManagerUuid", model2.getDepartment());
			p.put("organizationManagerName", model2.getAddress());
			param.put("data", p);
			Logger.error("params",p.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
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
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}
	
	/**
	 * A null reason removes the "reason" key from the body rather than sending null.
	 */
	public void saveChangeReason(int medicalClassId, int medicalClassGroupId, int currentScenarioID, String reason, final ResponseCallback callback) {
		final String url = ServerConfig.getServiceUrl(appContext) + "/Diagnosis";

		RequestParams param = new RequestParams();
		JSONObject p = new JSONObject();
		try {
			p.put("medicalClassID", medicalClassId);
			p.put("medicalClassGroupID", medicalClassGroupId);
			p.put("currentScenarioID", currentScenarioID);
			p.put("reason", reason);
			param.put("action", "saveChangeReason");
			param.put("data", p);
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
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onResult(null, error);
				requestQueue.getCache().clear();
			}
		});
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}
	
	/**
	 * The ids are sent as strings here, under "Id"-suffixed keys. The other calls use integers and
	 * "ID" spellings, and the server receives exactly these names.
	 */
	public void queryDiagnosisContentRecord(String medicalClassId, String groupId, String scenarioId, final ResponseCallback callback) {
		final String url = ServerConfig.getServiceUrl(appContext) + "/DiagnosisRecord";

		RequestParams param = new RequestParams();
		JSONObject p = new JSONObject();
		try {
			p.put("medicalClassId", medicalClassId);
			p.put("medicalClassGroupId", groupId);
			p.put("medicalCaseScenarioId", scenarioId);
			param.put("action", "queryDiagnosisContentRecordByApp");
			param.put("data", p);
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
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onResult(null, error);
				requestQueue.getCache().clear();
			}
		});
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * applyStatus and refusal are passed through without checks. "uuids" takes the model's log
	 * uuid. The manager fields are filled from the current session.
	 */
	public void replyApply(OrganizationMessageModel model, String orgName,String refusal,String applyStatus, final ResponseCallback callback) {
		final String url = ServerConfig.getServiceUrl(appContext) + "/SelfOrganization";

		RequestParams param = new RequestParams();
		JSONObject p = new JSONObject();
		try {
			param.put("action", "replyApply");
			p.put("applyUserUuid", model.getUserUuid());
			p.put("applyUserName", model.getUserName());
			p.put("organizationUuid", UserSession.getOrganizationUUID());
			p.put("organizationName", orgName);
			p.put("organizationManagerUuid", UserSession.getUserUUID());
			p.put("organizationManagerName", UserSession.getName());
			p.put("uuids", model.getLogUuid());
			p.put("applyStatus", applyStatus);
			p.put("refusal", refusal);
			param.put("data", p);
			Logger.error("params",p.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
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
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}
	
	/**
	 * Only gender is read from user; employee id and uuid come from the session.
	 */
	public void changeGender(User user, final ResponseCallback callback) {
		final String url = ServerConfig.getServiceUrl(appContext) + "/User";

		RequestParams param = new RequestParams();
		try {
			param.put("action", "changeGender");
			
			JSONObject p = new JSONObject();
			p.put("employeeID", UserSession.getEmployeeId());
			p.put("userUUID", UserSession.getUserUUID());
			p.put("gender", user.gender);
			
			param.put("data", p);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.i("----url", url.toString());
		Log.i("----param", param.toString());
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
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
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}
	
	/**
	 * The employee id comes from the session, so the keywords returned are the session user's for
	 * this class, group and scenario.
	 */
	public void queryKeywords(int classId, int groupId, int scenarioId, final ResponseCallback callback) {
		final String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClassKeyword";

		RequestParams param = new RequestParams();
		JSONObject p = new JSONObject();
		try {
			p.put("medicalClassID", classId);
			p.put("medicalClassGroupID", groupId);
			p.put("medicalCaseScenarioID", scenarioId);
			p.put("employeeID", UserSession.getEmployeeId());
			param.put("action", "queryMyKeyword");
			param.put("data", p);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), param,
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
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
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}
}
