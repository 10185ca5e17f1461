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
import com.edu.pbl.http.HttpCallback;
import com.edu.pbl.http.HttpClientFactory;
import com.edu.pbl.http.HttpRequestBuilder;
import com.edu.pbl.request.DownloadRequest;
import com.edu.pbl.request.EvaluateRequest;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Thin wrappers over the server's JSON endpoints. Almost every call POSTs an object with "action"
 * and "data" to a path under the service URL. It reports to ResponseCallback as (response, null)
 * on success or (null, error) on failure. The two download calls and the message-file call use
 * HttpClientFactory instead of the Volley queue.
 */
public class ServerApi {
	private static ServerApi instance;
	private static Context appContext;
	private RequestQueue requestQueue;

	/**
	 * Asks the Vindicate endpoint for "query" with an empty data object. Nothing here narrows the
	 * result to a user or class.
	 */
	public void queryVindicate(final ResponseCallback callback) {
		String url = ServerConfig.getServiceUrl(appContext) + "/Vindicate";
		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();
		// A JSONException is only printed. The request is still sent with whatever fields were
		// added before the failing put.
		try {
			params.put("action", "query");
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				url.toString(), params, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// If onResult throws, it is called again with (null, e), so one callback
						// can see both a response and then an error for the same request.
						try {
							response.toString();
							callback.onResult(response, null);
						} catch (Exception e) {
							callback.onResult(null, e);
						}
						// This clears the whole queue cache, not just this request's entry. It
						// still runs when the callback threw, because that exception is caught
						// above.
						requestQueue.getCache().clear();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// If onResult throws here, nothing catches it and the cache clear below is
						// skipped.
						callback.onResult(null, error);
						requestQueue.getCache().clear();
					}

				});
		// The second argument is Volley's retry count, so AppConfig.sessionIndex sets how many
		// times this POST is resent after a timeout. Each resend may reach the server again.
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
						AppConfig.sessionIndex,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}

	/**
	 * Submits one kind of evaluation, chosen by evaluationType. The class, employee, group and
	 * name are always sent; the list comes only from the matching getter.
	 */
	public void submitEvaluation(EvaluateRequest evaluateRequest,
			int evaluationType, final ResponseCallback callback) {
		String url = ServerConfig.getServiceUrl(appContext) + "/Evaluation";
		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();
		try {
			data.put("medicalClassID", evaluateRequest.getMedicalClassID());
			data.put("employeeID", evaluateRequest.getEmployeeID());
			data.put("medicalClassGroupID",
					evaluateRequest.getMedicalClassGroupID());
			data.put("name", evaluateRequest.getName());

			// Only types 1 to 5 add an evaluation list, each under its own key. Any other value
			// sends the common fields with no evaluation at all.
			switch (evaluationType) {
			case 1:// 个人自评
				data.put("evaluationSelf",
						evaluateRequest.listToJsonArray(evaluateRequest.getEvaluationSelf()));
				break;
			case 2:
				data.put("evaluationStudent",
						evaluateRequest.listToJsonArray(evaluateRequest.getEvaluationStudent()));
				break;
			case 3:
				data.put("evaluationStudentTeacher",
						evaluateRequest.listToJsonArray(evaluateRequest.getEvaluationStudentTeacher()));
				break;
			case 4:
				data.put("evaluationTeacherStudent",
						evaluateRequest.listToJsonArray(evaluateRequest.getEvaluationTeacherStudent()));
				break;
			case 5:// 自查
				// Self-check uses its own converter. The other four types share listToJsonArray.
				data.put("evaluationSelfcheck",evaluateRequest.selfCheckListToJsonArray(evaluateRequest.getEvaluationSelfcheck()));
				break;

			default:
				break;
			}
			// The action comes from the request object, so the same payload can go out under
			// different actions.
			params.put("action", evaluateRequest.getAction());
			params.put("data", data);
			// Logs only the data part, at error level.
			Logger.error("params",data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				url.toString(), params, new Response.Listener<JSONObject>() {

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
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
						AppConfig.sessionIndex,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}

	public void deleteOrganizationMessage(String logUuid,String logType,
			final ResponseCallback callback) {
		String url = ServerConfig.getServiceUrl(appContext) + "/SelfOrganization";
		JSONObject params = new RequestParams();
		try {
			params.put("action", "deleteOrganizationMessage");
			JSONObject data = new JSONObject();
			data.put("logUuid", logUuid);
			data.put("logType", logType);
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
			Log.i("----url", url == null ? "" : url.toString());
			Log.i("----param", params.toString());
		
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				url.toString(), params, new Response.Listener<JSONObject>() {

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
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
				AppConfig.sessionIndex,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}

	/**
	 * Invites a user into the current user's top organization. The sponsor's UUID and name are
	 * taken from UserSession, not from the arguments.
	 */
	public void inviteUser(String employeeID, String userUuid, String userName, String userPhone, String role,
						   String orgTopName, final ResponseCallback callback) {
		String url = ServerConfig.getServiceUrl(appContext) + "/SelfOrganization";
		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();
		try {
			params.put("action", "inviteUser");
			data.put("sponsorUserUuid", UserSession.getUserUUID());
			data.put("sponsorUserName", UserSession.getName());
			// If employeeID, userUuid and userName are all empty, only userPhone is sent. If any
			// one of them is non-empty, all four are sent, empty ones included. A null in any of
			// the three throws a NullPointerException before the request is built.
			if (!(employeeID.equals("") && userUuid.equals("") && userName.equals("")))
			{
				data.put("employeeID", employeeID);
				data.put("userUuid", userUuid);
				data.put("userName", userName);
				data.put("userPhone", userPhone);
			}
			else
				data.put("userPhone", userPhone);
			// An empty role is sent as "2". Any other value is passed through unchecked, and a
			// null role throws here.
			String str = role;
			if(role.equals("")) {
				str = "2";
			}
			data.put("role",  str);
			// The organization UUID comes from the session. orgTopName comes from the caller, so
			// the two can disagree.
			data.put("orgTopUuid", UserSession.getOrganizationUUID());
			data.put("orgTopName", orgTopName);
			params.put("data", data);
			Logger.error("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), params, new Response.Listener<JSONObject>() {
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
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
				AppConfig.sessionIndex,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}
	/**
	 * The server names differ from the parameters. classGroupID goes as medicalClassGroupID,
	 * scenarioID as medicalCaseScenarioID, and blockNumber as blockOrder.
	 */
	public void updateGroupQuestion(int medicalClassID, int classGroupID, int scenarioID, int blockNumber,
										  JSONArray keywordList, JSONArray questionList,
										  final ResponseCallback callback) {
		String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClassKeyword";
		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();
		try {
			data.put("medicalClassID", medicalClassID);
			data.put("medicalClassGroupID", classGroupID);
			data.put("medicalCaseScenarioID", scenarioID);
			data.put("employeeID", UserSession.getEmployeeId());
			data.put("blockOrder", blockNumber);
			data.put("keywordList",keywordList);
			data.put("questionList",questionList);
			params.put("action", "updateGroupQuestion");
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				url.toString(), params, new Response.Listener<JSONObject>() {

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
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
						AppConfig.sessionIndex,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}
	
	public void deletePersonMessage(String logUuid,
			final ResponseCallback callback) {
		String url = ServerConfig.getServiceUrl(appContext) + "/SelfOrganization";
		JSONObject params = new RequestParams();
		try {
			params.put("action", "deletePersonMessage");
			JSONObject data = new JSONObject();
			data.put("logUuid", logUuid);
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
			Log.i("----url", url == null ? "" : url.toString());
			Log.i("----param", params.toString());
		
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				url.toString(), params, new Response.Listener<JSONObject>() {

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
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
				AppConfig.sessionIndex,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}

	/**
	 * Takes no arguments. The user and organization are both read from UserSession when the call
	 * is made.
	 */
	public void isNeedAssignOrganizationManager(
			final ResponseCallback callback) {
		String url = ServerConfig.getServiceUrl(appContext) + "/SelfOrganization";
		JSONObject params = new RequestParams();
		try {
			params.put("action", "isNeedAssignOrganizationManager");
			JSONObject data = new JSONObject();
			data.put("userUuid", UserSession.getUserUUID());
			data.put("orgTopUuid", UserSession.getOrganizationUUID());
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
			Log.i("----url", url == null ? "" : url.toString());
			Log.i("----param", params.toString());
		
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				url.toString(), params, new Response.Listener<JSONObject>() {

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
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
				AppConfig.sessionIndex,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}

	/**
	 * The employee is the caller's argument here, not the session's.
	 */
	public void updateReadStatus(int medicalClassID, String employeeID,
			final ResponseCallback callback) {
		String url = ServerConfig.getServiceUrl(appContext) + "/HomeWorkMember";
		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();
		
		try {
			data.put("medicalClassID", medicalClassID);
			data.put("employeeID", employeeID);
			params.put("action", "updateReadStatus");
			params.put("data", data);
			Logger.error("params",data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				url.toString(), params, new Response.Listener<JSONObject>() {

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
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
				AppConfig.sessionIndex, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}
	
	public void discussComplete(int medicalClassGroupID,
			final ResponseCallback callback) {
		String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClassGroup";
		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();
		
		try {
			data.put("medicalClassGroupID", medicalClassGroupID);
			params.put("action", "discussComplete");
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				url.toString(), params, new Response.Listener<JSONObject>() {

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
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
				AppConfig.sessionIndex, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}
	
	/**
	 * The class ID is sent as a string here, while most other calls send it as an int. The
	 * organization is taken from the session.
	 */
	public void joinMedicalClass(String medicalClassID,
			final ResponseCallback callback) {
		String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClass";
		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();
		
		try {
			data.put("medicalClassID", medicalClassID);
			data.put("employeeID", UserSession.getEmployeeId());
			data.put("organizationUUID", UserSession.getOrganizationUUID());
			params.put("action", "joinMedicalClass");
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				url.toString(), params, new Response.Listener<JSONObject>() {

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
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
				AppConfig.sessionIndex, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}
	
	public void updateKeyword(int medicalClassID, int medicalClassGroupID,
								int medicalCaseScenarioID, JSONArray keywordList,
									   final ResponseCallback callback) {
		String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClassKeyword";
		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();
		try {
			data.put("medicalClassID", medicalClassID);
			data.put("medicalClassGroupID", medicalClassGroupID);
			data.put("medicalCaseScenarioID", medicalCaseScenarioID);
			data.put("employeeID", UserSession.getEmployeeId());
			data.put("keywordList",keywordList);
			params.put("action", "updateKeyword");
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				url.toString(), params, new Response.Listener<JSONObject>() {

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
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
				AppConfig.sessionIndex,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}

	/**
	 * Sends action, ID, session token and version as parameters through HttpClientFactory. No
	 * Volley retry policy or cache clearing applies here.
	 */
	public void downloadFile(DownloadRequest downloadRequest,
			HttpCallback httpCallback) {
		String url = ServerConfig.getServiceUrl(appContext) + "/Download";
		
		HttpRequestBuilder requestBuilder = HttpClientFactory.newBuilder();
		requestBuilder.url(url);
		requestBuilder.addParam("action", downloadRequest.getAction());
		requestBuilder.addParam("ID", downloadRequest.getId());
		requestBuilder.addParam("token", UserSession.getToken());
		// Fixed version tag, also sent by downloadResource but not by downloadMessageFile.
		requestBuilder.addParam("version", "2.2");
		requestBuilder.build().execute(httpCallback);
	}

	/**
	 * The client supplies membersPerGroup along with the join, under the action name "join".
	 */
	public void joinGroup(int medicalClassID, int medicalClassGroupID,
			int membersPerGroup, String employeeID, String joinFrom,
			final ResponseCallback callback) {
		String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClassGroup";
		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();
		
		try {
			data.put("medicalClassID", medicalClassID);
			data.put("medicalClassGroupID", medicalClassGroupID);
			data.put("membersPerGroup", membersPerGroup);
			data.put("employeeID", employeeID);
			data.put("joinFrom", joinFrom);
			params.put("action", "join");
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				url.toString(), params, new Response.Listener<JSONObject>() {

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
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
				AppConfig.sessionIndex, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}

	/**
	 * Records praise for a keyword on behalf of the session employee. isPraise is sent as the int
	 * given.
	 */
	public void updatePraise(String keywordIntegrateID, int isPraise,
			final ResponseCallback callback) {
		String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClassKeyword";
		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();
		try {
			data.put("keywordIntegrateID", keywordIntegrateID);
			data.put("isPraise", isPraise);
			data.put("employeeID", UserSession.getEmployeeId());
			params.put("action", "updatePraise");
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				url.toString(), params, new Response.Listener<JSONObject>() {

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
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
				AppConfig.sessionIndex,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}

	/**
	 * Uses the chat short URL rather than the service URL, and sends no version parameter.
	 */
	public void downloadMessageFile(String id, HttpCallback httpCallback) {
		String url = ServerConfig.getChatShortUrl(appContext) + "/message/file";
		HttpRequestBuilder requestBuilder = HttpClientFactory.newBuilder();
		requestBuilder.url(url);
		requestBuilder.addParam("id", id);
		requestBuilder.addParam("token", UserSession.getToken());
		requestBuilder.build().execute(httpCallback);
	}

	/**
	 * The IDs are strings here. The progress value is sent as a string too, along with a client
	 * timestamp.
	 */
	public void lockProgress(String medicalClassID, String medicalClassGroupID, String employeeID, int progress,
							 final ResponseCallback callback) {
		String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClassGroup";
		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();

		try {
			// Format "hh" is the 12-hour clock with no AM/PM marker, and milliseconds follow a
			// colon, so 14:05:09.007 and 02:05:09.007 both give "02:05:09:007". The time comes
			// from the device clock and default zone.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSS");//设置日期格式
			String date = df.format(new Date());// new Date()为获取当前系统时间
			data.put("medicalClassID", medicalClassID);
			data.put("medicalClassGroupID", medicalClassGroupID);
			data.put("employeeID", employeeID);
			// Sent as text, for example 3 becomes "3".
			data.put("lockProgress", String.valueOf(progress));
			data.put("clientTime",date);
			params.put("action", "lockProgress");
			params.put("data", data);
			Logger.error("params",data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				url.toString(), params, new Response.Listener<JSONObject>() {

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
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
				AppConfig.sessionIndex, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}

	/**
	 * Like status for a diagnosis, sent as the session employee. type is sent as the int given.
	 */
	public void updateLikeStatus(int medicalClassID, int vindicateDiagnosisID, int type,
								 final ResponseCallback callback) {
		String url = ServerConfig.getServiceUrl(appContext) + "/VindicateDiagnosisLike";
		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();
		try {
			data.put("medicalClassID", medicalClassID);
			data.put("vindicateDiagnosisID", vindicateDiagnosisID);
			data.put("employeeID", UserSession.getEmployeeId());
			data.put("type", type);
			params.put("action", "updateLikeStatus");
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				url.toString(), params, new Response.Listener<JSONObject>() {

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
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
				AppConfig.sessionIndex, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}

	/**
	 * Builds the same request as downloadFile, with the same path and parameters.
	 */
	public void downloadResource(DownloadRequest downloadRequest,
									HttpCallback httpCallback) {
		String url = ServerConfig.getServiceUrl(appContext) + "/Download";

		HttpRequestBuilder requestBuilder = HttpClientFactory.newBuilder();
		requestBuilder.url(url);
		requestBuilder.addParam("action", downloadRequest.getAction());
		requestBuilder.addParam("ID", downloadRequest.getId());
		requestBuilder.addParam("token", UserSession.getToken());
		requestBuilder.addParam("version", "2.2");
		requestBuilder.build().execute(httpCallback);
	}

}
