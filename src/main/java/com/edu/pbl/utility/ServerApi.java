/*
 * Turns each backend operation of the app into one asynchronous call. Most methods put an action
 * name and a data object into a RequestParams body and POST it as JSON through the shared Volley
 * requestQueue, to the service base URL plus an endpoint path; later the callback gets either the
 * reply object or the error, and then the whole queue cache is cleared. The user's ids, name,
 * phone, role and token are read from UserSession or UserPrefs when each method runs, so the
 * values sent are whatever is stored at that moment. Five calls use the chat base URL instead: two
 * through AuthorizedJsonRequest, two as OkHttp posts with custom headers, and one download, while
 * all downloads go through HttpClientFactory. appContext and requestQueue must be set before the
 * first call, and no request method waits for its reply.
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
import com.edu.pbl.organization.model.OrganizationDetailModel;
import com.edu.pbl.organization.model.OrganizationMemberModel;
import com.edu.pbl.socket.AuthorizedJsonRequest;
import com.edu.pbl.common.User;
import com.edu.pbl.organization.model.OrganizationMessageModel;
import com.edu.pbl.common.SendMessage;
import com.google.gson.Gson;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * Holds one method per backend operation. Each method reads the base URL and the signed-in user's
 * values at the moment it is called, builds the body, queues the request and returns before any
 * network work happens; the outcome arrives later through the callback it was given. Apart from
 * appContext, requestQueue and the values read from UserSession or UserPrefs, methods keep no
 * state between calls. They can therefore be called in any order, several can be in flight at
 * once, and replies arrive in whatever order the server answers.
 */
public class ServerApi {
	private static ServerApi instance;
	/**
	 * Every URL is resolved through UrlPrefs with this context, never with the Context arguments
	 * some methods accept. This is static and must be set before any call. The service URL and the
	 * student or teacher app type are both read from it. Passed to ServerConfig on every call, so
	 * the base URL is looked up per request. A change to it affects only requests built afterwards.
	 */
	protected static Context appContext;
	/**
	 * Shared by every request below. Each completion clears this queue's whole cache, which also
	 * drops entries stored by any other request on the same queue. Every method and every reply
	 * listener dereferences requestQueue. It must be set before the first call, or the call throws
	 * NullPointerException on the caller's thread.
	 */
	protected RequestQueue requestQueue;

	/**
	 * Both names hand out the one ApiClient, which holds every request of both classes.
	 */
	public static ApiClient getInstance(Context context) {
		// Only forwards the context. This method assigns neither appContext nor requestQueue
		// itself, so whatever sets those has to have run before any method of the returned client
		// sends a request.
		return ApiClient.getInstance(context);
	}

	/**
	 * Posts action query with an empty data object to the /Vindicate path. No class, group or user
	 * id is put into data, so the body carries only action, the empty data object and whatever
	 * RequestParams holds of its own.
	 */
	public void queryVindicate(final ResponseCallback callback) {
		String url = ServerConfig.getServiceUrl(appContext) + "/Vindicate";
		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();
		try {
			params.put("action", "query");
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The listener pair built here is the pattern nearly every Volley method repeats. On
		// success the callback gets (response, null) and on failure (null, error), and both paths
		// then clear the queue cache. If onResult itself throws while handling a success, the
		// catch calls onResult a second time with (null, exception), so one reply can reach the
		// callback twice, first as a success and then as a failure.
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				url, params, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							response.toString();
							callback.onResult(response, null);
						} catch (Exception e) {
							callback.onResult(null, e);
						}
						// The cache is cleared only after the callback returns, so code inside
						// onResult still sees the cache as it was. If the second onResult call in
						// the catch also throws, that exception leaves this method before this
						// line runs and the clear is skipped for that reply.
						requestQueue.getCache().clear();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// VolleyError covers timeouts after the last retry, connection failures,
						// replies with an error status and bodies that do not parse as a JSON
						// object. The callback receives them all through this one path; an
						// instanceof check on the error's subclass is the only way to tell them
						// apart.
						callback.onResult(null, error);
						requestQueue.getCache().clear();
					}

				});
		// The second argument is Volley's retry count, so AppConfig.maxRetries sets how many
		// times this POST is resent after a timeout. Each resend may reach the server again.
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis,
						AppConfig.maxRetries,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// After this line the request runs on Volley's own threads and the method returns at once.
		// The callback fires later, possibly after the screen that called it has gone, so callers
		// must not assume their views still exist when the result arrives.
		requestQueue.add(jsonRequest);
	}

	/**
	 * Sends one evaluation sheet to /Evaluation. The action name comes from
	 * EvaluateRequest.getAction() rather than being fixed, and evaluationType decides which single
	 * list of the request is written into data. The other lists on the same EvaluateRequest object
	 * are not sent, even if they are filled.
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

			// For example, evaluationType 3 adds only evaluationStudentTeacher, and 5 is the only
			// case that converts with selfCheckListToJsonArray instead of listToJsonArray. A value
			// outside 1 to 5, such as 0 or 6, falls to default, and data then holds only
			// medicalClassID, employeeID, medicalClassGroupID and name.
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
				data.put("evaluationSelfcheck",evaluateRequest.selfCheckListToJsonArray(evaluateRequest.getEvaluationSelfcheck()));
				break;

			default:
				break;
			}
			params.put("action", evaluateRequest.getAction());
			params.put("data", data);
			// Logs only the data object, at error level; the action name and any fields
			// RequestParams holds of its own do not appear in this log line.
			Logger.error("params",data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				url, params, new Response.Listener<JSONObject>() {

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
						AppConfig.maxRetries,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}

	/**
	 * Deletes one message log entry through /SelfOrganization; logUuid and logType are passed
	 * through unchanged. JSONObject.put with a null value removes the key instead of storing JSON
	 * null, so a null logType sends a data object without any logType field.
	 */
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
			// The null test keeps Log.i from receiving a null message, which Android's Log rejects
			// with an exception. Here url comes from string concatenation and so is never null; a
			// null base URL shows up instead as the text null followed by /SelfOrganization.
			Log.i("----url", url == null ? "" : url);
			Log.i("----param", params.toString());
		
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				url, params, new Response.Listener<JSONObject>() {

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
				AppConfig.maxRetries,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}

	/**
	 * Invites a user into the current top-level organization through /SelfOrganization. The
	 * sponsor's uuid and name and the organization uuid are read from UserSession. The invitee is
	 * described only by the arguments, and orgTopName is also taken from the argument rather than
	 * from the session.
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
			// If any one of employeeID, userUuid or userName is non-empty, all four invitee fields
			// are sent, including the empty ones; for example ("", "u1", "") sends employeeID ""
			// and userName "" along with userUuid "u1". Only when all three are empty is userPhone
			// sent alone. A null employeeID always throws NullPointerException, and a null later
			// value throws only when the values before it are empty. The JSONException catch does
			// not stop that exception, so the method exits before anything is queued.
			if (!(employeeID.equals("") && userUuid.equals("") && userName.equals("")))
			{
				data.put("employeeID", employeeID);
				data.put("userUuid", userUuid);
				data.put("userName", userName);
				data.put("userPhone", userPhone);
			}
			else
				data.put("userPhone", userPhone);
			// An empty role becomes "2", while any other value, such as "1", is sent as given. A
			// null role throws NullPointerException out of the method before the request is built
			// or queued.
			String str = role;
			if(role.equals("")) {
				str = "2";
			}
			data.put("role",  str);
			data.put("orgTopUuid", UserSession.getOrganizationUUID());
			data.put("orgTopName", orgTopName);
			params.put("data", data);
			Logger.error("params", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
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
				AppConfig.maxRetries,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}
	/**
	 * Saves a group's keywords and questions for one scenario block to /MedicalClassKeyword.
	 * classGroupID goes out as medicalClassGroupID and blockNumber as blockOrder, and the employee
	 * id is read from UserSession rather than passed in. The JsonObjectRequest constructor turns
	 * the body into text, so changes made to keywordList or questionList after this method returns
	 * are not sent.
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
				url, params, new Response.Listener<JSONObject>() {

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
						AppConfig.maxRetries,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}
	
	/**
	 * Uses the same endpoint, logging and listeners as deleteOrganizationMessage, but data holds
	 * only logUuid and carries no type field. A null logUuid removes that key, which leaves an
	 * empty data object.
	 */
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
			Log.i("----url", url == null ? "" : url);
			Log.i("----param", params.toString());
		
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				url, params, new Response.Listener<JSONObject>() {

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
				AppConfig.maxRetries,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}

	/**
	 * Posts isNeedAssignOrganizationManager with the session's user uuid and top organization
	 * uuid, and no other fields. The reply is handed to the callback as the raw response object;
	 * this method does not look inside it.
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
			Log.i("----url", url == null ? "" : url);
			Log.i("----param", params.toString());
		
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				url, params, new Response.Listener<JSONObject>() {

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
				AppConfig.maxRetries,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}

	/**
	 * Posts updateReadStatus to /HomeWorkMember for the given class and employee. Unlike most
	 * calls here, the employee id is a parameter and is not read from the session, so the value
	 * sent does not have to be the signed-in user's.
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
				url, params, new Response.Listener<JSONObject>() {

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
				AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}
	
	/**
	 * Sends only the group id, with action discussComplete, to /MedicalClassGroup. No user id is
	 * added to data, so nothing in data identifies who sent it.
	 */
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
				url, params, new Response.Listener<JSONObject>() {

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
				AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}
	
	/**
	 * medicalClassID is a String here and is written as a JSON string, while other methods send
	 * class ids as numbers; the server receives whichever type the caller supplied. The employee
	 * id and organization uuid are read from UserSession at the moment of the call.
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
				url, params, new Response.Listener<JSONObject>() {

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
				AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}
	
	/**
	 * Builds the same body as updateGroupQuestion except for the question list and block order,
	 * and sends it with action updateKeyword. As there, keywordList becomes text when the request
	 * is constructed.
	 */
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
				url, params, new Response.Listener<JSONObject>() {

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
				AppConfig.maxRetries,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}

	/**
	 * Fetches a file through the HttpClientFactory builder instead of Volley, so no retry policy
	 * applies and the Volley cache is not cleared. action and ID come from the DownloadRequest,
	 * the session token is added as a parameter, and version is fixed at "2.2". How these
	 * parameters are encoded, and on which thread httpCallback runs, is decided by the builder and
	 * its execute call.
	 */
	public void downloadFile(DownloadRequest downloadRequest,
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
				url, params, new Response.Listener<JSONObject>() {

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
				AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}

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
				url, params, new Response.Listener<JSONObject>() {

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
				AppConfig.maxRetries,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}

	/**
	 * Uses the chat short URL instead of the service URL and sends only id and token; unlike the
	 * service downloads, no action or version parameter is added.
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
	 * Sends lockProgress for one group member to /MedicalClassGroup, together with a clientTime
	 * stamp taken from the device clock when the body is built. The stamp therefore records when
	 * this method ran, not when the request reached the server or when a retry was sent.
	 */
	public void lockProgress(String medicalClassID, String medicalClassGroupID, String employeeID, int progress,
							 final ResponseCallback callback) {
		String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClassGroup";
		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();

		try {
			// Format "HH" is the 24-hour clock, and milliseconds follow a colon, so 14:05:09.007
			// gives "14:05:09:007". The time comes from the device clock and default zone.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");//设置日期格式
			String date = df.format(new Date());// new Date()为获取当前系统时间
			data.put("medicalClassID", medicalClassID);
			data.put("medicalClassGroupID", medicalClassGroupID);
			data.put("employeeID", employeeID);
			// progress is written as text, so 3 becomes "3", while most numeric fields in the
			// other methods go out as JSON numbers.
			data.put("lockProgress", String.valueOf(progress));
			data.put("clientTime",date);
			params.put("action", "lockProgress");
			params.put("data", data);
			Logger.error("params",data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				url, params, new Response.Listener<JSONObject>() {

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
				AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}

	/**
	 * Posts updateLikeStatus to /VindicateDiagnosisLike for one diagnosis entry. type is passed
	 * through as an int without any check, and the employee id is read from UserSession.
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
				url, params, new Response.Listener<JSONObject>() {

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
				AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonRequest);
	}

	/**
	 * Builds exactly the same request as downloadFile, with the same four parameters and version
	 * "2.2"; a change meant for both download paths has to be made in both methods.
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


    /*
     * Thin wrappers around the backend endpoints. Most calls post a body with an action string and a
     * data object, built on a RequestParams object, through the shared Volley queue. Each call reports
     * back through Callback2 as either (response, null) or (null, error). requestQueue has to be set
     * before any method runs, because every call ends by adding to it.
     */
    // type selects which identifier of the current user is sent: orgTopUuid, userPhone or userUuid
    public void fetchInviteInfo(String type, final ResponseCallback callback) {
        // From here through queryClassGroupById the base URL comes from UrlPrefs and the user
        // values from UserPrefs, while the methods before and after this run use ServerConfig and
        // UserSession. Both read with appContext.
        String url = UrlPrefs.getServiceUrl(appContext) + "/SelfOrganization";
        org.json.JSONObject param = new RequestParams();
        org.json.JSONObject data = new org.json.JSONObject();
        try {
            param.put("action", "getInviteInfo");
            // A type that matches none of the three names, for example "phone", leaves data empty,
            // and the request is still sent. A null type throws NullPointerException before
            // anything is queued. The userPhone branch sends the uuid as well as the phone.
            if (type.equals("orgTopUuid")) {
                data.put("orgTopUuid", UserPrefs.getOrganizationUUID());
            } else if (type.equals("userPhone")) {
                data.put("userPhone", UserPrefs.getPhone());
                data.put("userUuid", UserPrefs.getUserUUID());
            } else if (type.equals("userUuid")) {
                data.put("userUuid", UserPrefs.getUserUUID());
            }
            param.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, param,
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
        // Volley reads these arguments as initial timeout in milliseconds, number of retries and
        // backoff multiplier, so AppConfig.maxRetries acts as the retry count. With the default
        // multiplier of 1, each retry doubles the timeout; for example 10000 ms becomes 20000 and
        // then 40000 ms. A retried POST can reach the server more than once.
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Posts queryMyQuestion to /MedicalCaseScenarioQuestionTemp with the case id, employee id and
     * organization uuid supplied by the caller, not the values held in UserPrefs.
     */
    public void queryMedicalCaseQuestions(int medicalCaseId, String employeeID, String organizationUUID, final ResponseCallback callback) {
        org.json.JSONObject param = new RequestParams();
        org.json.JSONObject data = new org.json.JSONObject();
        String url = UrlPrefs.getServiceUrl(appContext) + "/MedicalCaseScenarioQuestionTemp";
        try {
            data.put("medicalCaseID", medicalCaseId);
            data.put("employeeID", employeeID);
            data.put("organizationUUID", organizationUUID);
            param.put("action", "queryMyQuestion");
            param.put("data", data);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        // url is logged here without a null test; it cannot be null because it comes from a
        // concatenation.
        Log.i("----url", url);
        Log.i("----param", param.toString());
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, param,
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Applies the signed-in user to an organization through /SelfOrganization. The role, uuid,
     * name and phone are read from UserPrefs. The organization side comes from the model's fields
     * as they stand: getUserUuid gives organizationUuid, getUserName gives organizationName and
     * getDepartment gives organizationManagerUuid. A caller must fill the model in that layout.
     */
    public void applyToOrganization(OrganizationDetailModel organizationDetailModel, final ResponseCallback callback) {
        String url = UrlPrefs.getServiceUrl(appContext) + "/SelfOrganization";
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

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, param,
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(request);
    }

    /**
     * Posts queryMySubmitStatus to /MedicalClassKeyword with the class, group and scenario ids and
     * the stored employee id, which is the same identifying set that updateKeyword sends.
     */
    public void querySubmitStatus(int medicalClassID, int medicalClassGroupID, int medicalCaseScenarioID,
                                  final ResponseCallback callback) {
        String url = UrlPrefs.getServiceUrl(appContext) + "/MedicalClassKeyword";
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
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, param,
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(request);
    }

    /**
     * Posts queryMyGroupStudentEvaluation to /EvaluationStudent for one class and group. The
     * employee id is a parameter here and is not taken from UserPrefs, so any member's evaluations
     * can be asked for by id.
     */
    public void queryGroupStudentEvaluation(int medicalClassGroupID, int medicalClassID, String employeeID, Context context,
                                            final ResponseCallback callback) {
        String url = UrlPrefs.getServiceUrl(appContext) + "/EvaluationStudent";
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

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, param,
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Sends applyJoin to /PublicClass with the public class id under the key ID, plus the stored
     * employee id and role. The same action name is sent to /SelfOrganization by
     * applyToOrganization; the path is what tells the two apart.
     */
    public void applyJoinPublicClass(String publicClassID, final ResponseCallback callback) {
        String url = UrlPrefs.getServiceUrl(appContext) + "/PublicClass";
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
        Log.i("----url", url == null ? "" : url);
        Log.i("----param", param.toString());
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, param,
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Counts rooms on the chat service. The two arrays sit at the top level of the body beside
     * whatever RequestParams holds, with no action or data wrapper, and the request is an
     * AuthorizedJsonRequest rather than a plain JsonObjectRequest. A null array is removed from
     * the body by JSONObject.put, while an empty array is sent as [].
     */
    public void countRooms(JSONArray userIDs, JSONArray roomIDs, final ResponseCallback callback) {
        String url = UrlPrefs.getChatShortUrl(appContext) + "/room/count";
        org.json.JSONObject param = new RequestParams();
        try {
            param.put("roomIds", roomIDs);
            param.put("userIds", userIDs);
            Logger.error("params", param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request<JSONObject> request = new AuthorizedJsonRequest(Request.Method.POST, url, param,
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Posts queryPublicClassSignUp to /MedicalClass with only the public class id. No user id is
     * added, so data names just the class.
     */
    public void queryPublicClassSignUp(String publicClassID, final ResponseCallback callback) {
        String url = UrlPrefs.getServiceUrl(appContext) + "/MedicalClass";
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

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, param,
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Sends the same three fields as applyJoinPublicClass (ID, employeeID and role), with action
     * open instead of applyJoin.
     */
    public void openPublicClass(String publicClassID, final ResponseCallback callback) {
        String url = UrlPrefs.getServiceUrl(appContext) + "/PublicClass";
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
        Log.i("----url", url == null ? "" : url);
        Log.i("----param", param.toString());
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, param,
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * The class id is turned into text before sending, so 42 goes out as "42", and it is sent
     * under the key ID rather than medicalClassID.
     */
    public void querySummary(int medicalClassId, final ResponseCallback callback) {
        String url = UrlPrefs.getServiceUrl(appContext) + "/MedicalClass";
        org.json.JSONObject param = new RequestParams();
        org.json.JSONObject data = new org.json.JSONObject();
        try {
            data.put("ID", medicalClassId + "");
            data.put("employeeID", UserPrefs.getEmployeeId());
            param.put("action", "querySummary");
            param.put("data", data);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, param,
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Posts queryPublicNoticeDetail to /PublicClass with the id under publicClassID, not ID as in
     * the other /PublicClass calls, plus the stored employee id.
     */
    public void queryPublicNoticeDetail(String PublicClassID, final ResponseCallback callback) {
        String url = UrlPrefs.getServiceUrl(appContext) + "/PublicClass";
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
        Log.i("----url", url == null ? "" : url);
        Log.i("----param", param.toString());
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, param,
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Sends assignOrganizationManager. The member in the model is sent as userUuid and userName,
     * while the signed-in user's uuid and name from UserPrefs fill the two
     * currentOrganizationManager fields. The top organization uuid is read from UserPrefs and
     * orgTopName comes from the argument.
     */
    public void assignOrganizationManager(OrganizationMemberModel organizationMemberModel, String orgTopName, final ResponseCallback callback) {
        String url = UrlPrefs.getServiceUrl(appContext) + "/SelfOrganization";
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
        Log.i("----url", url == null ? "" : url);
        Log.i("----param", param.toString());
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, param,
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Posts queryQuestion to /MedicalCaseScenarioQuestion with only the class, group and scenario
     * ids; no user id is sent.
     */
    public void queryQuestions(int medicalClassID, int medicalClassGroupID, int medicalCaseScenarioID, final ResponseCallback callback) {
        String url = UrlPrefs.getServiceUrl(appContext) + "/MedicalCaseScenarioQuestion";
        org.json.JSONObject param = new RequestParams();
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
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, param,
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * The search text goes out under the key role, not keyword, and the organization uuid comes
     * from UserPrefs. The paged overload below posts the same action to the same /User path, but
     * it resolves the URL through ServerConfig and sends separate role, keyword and paging fields.
     */
    public void queryUsersByKeyword(Context context, String keyWord, final ResponseCallback callback) {
        String url = UrlPrefs.getServiceUrl(appContext) + "/User";
        org.json.JSONObject param = new RequestParams();
        org.json.JSONObject data = new org.json.JSONObject();
        try {
            param.put("action", "queryByKeyword");
            data.put("organizationUUID", UserPrefs.getOrganizationUUID());
            data.put("role", keyWord);
            param.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, param,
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Posts backToVisitorOrganization to /SelfOrganization. The body carries the signed-in user's
     * name and phone as well as the uuids, and it is logged at error level before sending.
     */
    public void backToVisitorOrganization(String managerName, String orgTopName, String managerUuid, final ResponseCallback callback) {
        String url = UrlPrefs.getServiceUrl(appContext) + "/SelfOrganization";
        org.json.JSONObject param = new RequestParams();
        // The user and organization uuid come from UserPrefs. Of the arguments, managerUuid and
        // managerName fill the two manager fields and orgTopName fills the organization name.
        org.json.JSONObject data = new org.json.JSONObject();
        try {
            param.put("action", "backToVisitorOrganization");
            data.put("userUuid", UserPrefs.getUserUUID());
            data.put("userName", UserPrefs.getName());
            data.put("userPhone", UserPrefs.getPhone());
            data.put("orgTopUuid", UserPrefs.getOrganizationUUID());
            data.put("orgTopName", orgTopName);
            data.put("organizationManagerUuid", managerUuid);
            data.put("organizationManagerName", managerName);
            param.put("data", data);
            Logger.error("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, param,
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * includeDeleted is sent only when it is true, and then as the string "true". When it is false
     * the key is left out entirely rather than sent as "false".
     */
    public void queryClassGroupById(int classGroupId, boolean includeDeleted, final ResponseCallback callback) {
        String url = UrlPrefs.getServiceUrl(appContext) + "/MedicalClassGroup";
        org.json.JSONObject param = new RequestParams();
        org.json.JSONObject data = new org.json.JSONObject();
        try {
            data.put("ID", classGroupId);
            if (includeDeleted) {
                data.put("includeDeleted", "true");
            }
            param.put("action", "queryByID");
            param.put("data", data);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, param,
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
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }


    /*
     * 封装请求服务端数据的方法
     *
     */
	public void postApplyRevoke(OrganizationDetailModel model,final ResponseCallback callback) {
		// Sends applyRevoke. The application's uuid is read from model.getCategory(), the
		// organization from getUserUuid and getUserName, and the applicant's uuid, name and phone
		// from UserSession.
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
			e.printStackTrace();
		}
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param,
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
		// The second argument is the retry count, taken here from AppConfig.maxRetries. With a
		// multiplier of 1f each retry doubles the timeout, for example 5000 ms, then 10000, then
		// 20000. Every retry resends the whole POST, so the server can receive the same action
		// more than once.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}

	
	//绑定麦片mac地址
	public void bindMic(String micMac,String courseId,String groupId,final ResponseCallback callback) {
		// Posts bindingMic to /PCClient. A null user uuid, employee id or token becomes an empty
		// string, so those three keys are always present. The employee id is sent under userName,
		// and the role is put exactly as returned, with no default. The session token travels
		// inside data.
		final String url = ServerConfig.getServiceUrl(appContext) + "/PCClient";

		RequestParams param = new RequestParams();
		JSONObject p = new JSONObject();
		try {
			p.put("micMac",micMac);
			p.put("courseId",courseId);
			p.put("groupId",groupId);
			p.put("userId",UserSession.getUserUUID()==null? "":UserSession.getUserUUID());
			p.put("userName",UserSession.getEmployeeId()==null?"":UserSession.getEmployeeId());
			p.put("userRole",UserSession.getRole());
			p.put("token", UserSession.getToken() == null ? "" : UserSession.getToken());
			param.put("action", "bindingMic");
			param.put("data", p);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param,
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
		// 1f is the same value as DefaultRetryPolicy.DEFAULT_BACKOFF_MULT, which the earlier
		// methods pass, so timeout growth between retries is the same for both groups.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * The body holds only action query and has no data key at all, so no class, user or
	 * organization value is given in data.
	 */
	public void queryMedicalClass(final ResponseCallback callback) {
		final String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClass";

		RequestParams param = new RequestParams();
		try {
			param.put("action", "query");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param,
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
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Sends updateAllRead to /PushMessage for the signed-in user, identified by both uuid (under
	 * the key userUUID, in capitals) and phone. A null phone is removed from data by
	 * JSONObject.put.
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
		
		Log.i("----url", url==null?"":url);
		Log.i("----param", param.toString());
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param,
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
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}
	
	/**
	 * Posts cancelHomework to /HomeWork for one question in one class group, using only the three
	 * ids passed in; no user id is sent.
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
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param,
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
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}
	
	/**
	 * callback is the first parameter here, unlike every other method in the class. pageNumber and
	 * pageSize are passed through unchecked: 2 and 20 send page 2 and sizePerPage 20. Whether page
	 * numbering starts at 0 or 1 is decided by the server.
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
			// appType is worked out from appContext by AppUtils.isStudentApp, so the student and
			// teacher apps send different values for the same call, and the teacher value is used
			// whenever the check returns false.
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
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param,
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
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Registers a user at /User with the password in the body as given, and role as an int. Only
	 * the url is logged before sending, not the body; the response is logged on success.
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
		
		Log.i("----url", url);
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param,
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
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Submits organization certification details. Each value is read from a model field whose name
	 * differs from the key it fills, so the puts below are the only record of which field carries
	 * which value. The organization uuid comes from UserSession and not from the model.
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
			// A non-empty value is passed to AppUtils.fileToBase64 and the result is prefixed with
			// a PNG data URI header; an empty value is sent as the empty string. This catch takes
			// every Exception. A null value or a failed conversion therefore stops the filling of
			// p, yet the request is still sent, and since data is attached only at the end, it
			// then goes out with action alone and no data key.
			String file1 = model.getGroupName().toString();   //营业执照图片base64编码
			if (!file1.equals("")) {
				file1 = "data:image/png;base64," + AppUtils.fileToBase64(file1);
			}
			p.put("licenseNumberImg", file1);
			p.put("contactAddress", model.photoUrl);     //联系地址
			p.put("representativeName", model.qrCode);  //法定代表人名称
			p.put("idNumber", model.invitedBy);   //代表人身份证号码
			// Handled the same way as the licence image above. A failure here also drops every
			// field, because p is attached to param only after this step.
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
		
		Log.i("----url", url==null?"":url);
		// The whole body is logged, including any Base64 image text, so a log line can grow very
		// long.
		Log.i("----param", param.toString());
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param,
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
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Posts queryMyGroupDiagnosis to /VindicateDiagnosis with the class and group ids only; no
	 * user id is added.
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
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param,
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
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Sends removeMemberToVisitorOrganization. The member's uuid, name, employee id, role and
	 * phone come from model. The top organization uuid is read from UserSession, and model2
	 * supplies the organization name through getUserName, the manager uuid through getDepartment
	 * and the manager name through getAddress.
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
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param,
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
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}
	
	/**
	 * Posts saveChangeReason to /Diagnosis with the class, group and current scenario ids and the
	 * reason text. A null reason is dropped from data rather than sent as null.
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
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param,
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
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}
	
	/**
	 * Keys here end in Id (medicalClassId, medicalClassGroupId, medicalCaseScenarioId) where other
	 * calls use ID, and the values are strings. JSON keys are case-sensitive, so renaming these to
	 * match the other methods would send different keys.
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
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param,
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
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Sends replyApply. The applicant's uuid and name and, under uuids, the log uuid all come from
	 * the model. The signed-in user from UserSession is sent as organization manager, and
	 * applyStatus and refusal pass through as strings.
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
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param,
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
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}
	
	/**
	 * Only user.gender is read from the argument. The employee id and uuid come from UserSession,
	 * so the body always names the signed-in user, whoever the User object describes.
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
		
		Log.i("----url", url);
		Log.i("----param", param.toString());
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param,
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
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}
	
	/**
	 * Posts queryMyKeyword to /MedicalClassKeyword with the same four fields that updateKeyword
	 * sends, minus the keyword list.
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
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param,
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
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.maxRetries, 1f));
		
		requestQueue.add(jsonObjectRequest);
	}

    /*
     *【方法：回复组织的邀请】
     */
    public void replyOrganizationInvite(final OrganizationDetailModel thisIn, int replyIn, final ResponseCallback callback) {
        // Sends replyInvite. The organization is read from the model's getUserUuid and
        // getUserName, the invitee is the signed-in user from UserSession, and replyIn is sent as
        // an int under reply without any check on its value.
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
            organization.put("inviteUuid", thisIn.getCategory()); //inivte UUID在这里放到了category字段传过来
            organization.put("reply", replyIn);
            organization.put("refusal", thisIn.getMemo());//拒绝原因

            param.put("data", organization);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Prefixing "" turns a null value into the text null, so Log.i never receives a null
        // message.
        Log.i("----url", "" + url);
        Log.i("----param", "" + param.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param,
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
                AppConfig.timeoutMillis ,
                AppConfig.maxRetries,//重试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
    }

    /*
     *【方法：邮箱变更】
     */
    public void changeUserMail(final User userInfo, final ResponseCallback callback) {

        // Only userInfo.email is read from the argument and is sent as mail. The uuid and employee
        // id come from UserSession.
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

        Log.i("----url", "" + url);
        Log.i("----param", "" + param.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param,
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
                AppConfig.maxRetries,//重试次数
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
        // A missing employee id is sent as "0" instead of being dropped. organizationUuid here has
        // a lower-case Uuid, unlike organizationUUID in queryClosedClassPage, and the exact
        // spelling is what the server receives.
        String employeeId = UserSession.getEmployeeId() == null ? "0" : UserSession.getEmployeeId();

        try {
            data.put("employeeID", employeeId);
            data.put("organizationUuid", UserSession.getOrganizationUUID());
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

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param,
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
                AppConfig.timeoutMillis , // 设置第一次请求的超时时间
                AppConfig.maxRetries,//重试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));//1.0f
        requestQueue.add(jsonObjectRequest);
    }

    /*
    * 【方法：更改作业解决状态】
    */

    public void resolveHomework(final String ID, final int isResolved, final ResponseCallback callback) {
        // ID goes out as homeworkID and isResolved as an int, both unchecked, to /HomeWork with
        // action resolveHomework.
        String url = ServerConfig.getServiceUrl(appContext) + "/HomeWork";

        JSONObject param = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("homeworkID", ID);
            data.put("isResolved", isResolved);
            param.put("action", "resolveHomework");
            param.put("data", data);

            Logger.error("params", data.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param,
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
                AppConfig.maxRetries,//重试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));//1.0f
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 更换管理员
     * @param classID     公开课ID
     * @param groupID     分组ID
     * @param employeeId   目标学生ID
     * @param managerId        "manager"字段的值
     * @param scenarioID  场景ID，大于0时才传
     * @param time        修改时间，可为空
     * @param callback--网络请求返回回调
     */
    public void changeMedicalClassManager(final int classID, final int groupID, final String employeeId,
                                          final String managerId, final int scenarioID, final String time, final ResponseCallback callback) {
        // For example, scenarioID 0 with a null time sends only the four base fields, while
        // scenarioID 7 with time "t" adds medicalCaseScenarioID 7 and clientTime "t". The time
        // string is sent exactly as given, so callers format it themselves.
        String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClassGroup";

        JSONObject param = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("medicalClassID", classID);
            data.put("medicalClassGroupID", groupID);
            data.put("employeeID", employeeId);
            data.put("manager", managerId);
            if (scenarioID > 0) {
                data.put("medicalCaseScenarioID", scenarioID);
            }
            if (time != null) {
                data.put("clientTime", time);
            }

            param.put("action", "changeManager");
            param.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param,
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
                AppConfig.maxRetries,//重试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));//1.0f
        requestQueue.add(jsonObjectRequest);
    }

    /*
    * 获取IM服务消息集合
    */
    public void fetchMessages(String taggingIn, String roomIDIn, final ResponseCallback callback) {

        // Posts to the chat service with a plain JSONObject rather than RequestParams, so the body
        // holds only roomId and tagging. As in countRooms, the request goes through
        // AuthorizedJsonRequest.
        String url = ServerConfig.getChatShortUrl(appContext) + "/message/fetch";

        JSONObject param = new JSONObject();

        try {
            param.put("roomId", roomIDIn);
            param.put("tagging",  taggingIn);

            Logger.error("params", param.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request<JSONObject> jsonObjectRequest = new AuthorizedJsonRequest(Request.Method.POST, url, param,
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
                        // Errors are logged before the callback runs. VolleyError's text starts
                        // with its class name, which shows whether a timeout, an auth failure or a
                        // parse failure occurred.
                        Logger.error("error====", error.toString());
                        callback.onResult(null, error);
                        requestQueue.getCache().clear();
                    }
                });

        // 在请求时，重新设置相关的参数
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.timeoutMillis , // 设置第一次请求的超时时间
                AppConfig.maxRetries,//重试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));//1.0f
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 【方法：教案Note更改】
     */
    public void setProcessNote(String ID, String note, Context context_activity, final ResponseCallback callback) {

        // Posts setProcessNote to /ProcessNote with the record ID and the note text. A null note
        // removes the processNote key from data.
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

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param,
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
                AppConfig.maxRetries,//重试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
    }

    /*
         *【方法：用户姓名更改】
         */
    public void changeUserName(final User user, final ResponseCallback callback) {

        // Only user.name is read from the argument. The uuid and employee id come from
        // UserSession, and both the body and the response are logged.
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

        Log.i("----url", "" + url);
        Log.i("----param", "" + param.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param,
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
                AppConfig.maxRetries,//重试次数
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

        // Passes a null class id, so publicClassID is left out of data; everything else is
        // forwarded unchanged.
        queryUsersByKeywordAndClass(context, null, role, keyword,
                pagingFlag, pageNum, pageSize, callback);
    }

    /*
    * 【二维码查询】
    */

    public void selectQrCode(final String ID, final ResponseCallback callback) {
        // This is the only method whose listeners check callback for null. Passing null here just
        // sends the request and discards the result, while the cache is still cleared.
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

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param,
                new Response.Listener<JSONObject>() {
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
                AppConfig.maxRetries,//重试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));//1.0f
        requestQueue.add(jsonObjectRequest);
    }

    /*
     *【方法：用户密码更改】
     */
    public void changePassword(final User userInfo, final ResponseCallback callback) {

        // oldPassword is whatever UserSession holds when this runs, and nothing here updates the
        // stored value after a successful change. Only the url is logged before sending; the body
        // with both passwords is not.
        String url = ServerConfig.getServiceUrl(appContext) + "/User";

        JSONObject param = new RequestParams();
        try {

            param.put("action", "changePassword");
            JSONObject user = new JSONObject();
            user.put("employeeID", UserSession.getEmployeeId());
            user.put("userUUID", UserSession.getUserUUID());
            user.put("oldPassword", UserSession.getPassword());
            user.put("password", userInfo.password);

            param.put("data", user);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("----url", "" + url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param,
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
                AppConfig.maxRetries,//重试次数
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

        // pagingFlag is a string and the page values pass through unchanged; for example "1", 3,
        // 10 sends pagingFlag "1", pageNum 3 and pageSize 10. A non-null classID adds
        // publicClassID, and a null role or keyword removes that key from data.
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
            if (classID != null) {
                data.put("publicClassID", classID);
            }
            param.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param,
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
                AppConfig.maxRetries,//重试次数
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
        // Sends a chat message with a file over OkHttp instead of Volley, so no retry policy or
        // cache clearing applies. The file is the raw octet-stream body, and the message metadata
        // travels in the Message-Comment header as the Gson JSON of message passed through
        // AppUtils.encrypt. contentType is a custom header named exactly as written; OkHttp sets
        // the real Content-Type from the body's media type.
        String url = ServerConfig.getChatShortUrl(appContext) + "/message/send";

        RequestBody fileBody ;
        // The file is read when the call sends its body, not here, so it has to remain on disk
        // until the upload is done; if it is gone by then, the failure reaches callback.onFailure.
        fileBody =RequestBody.create(MediaType.parse("application/octet-stream"),file);

        String messageString = new Gson().toJson(message);

        //创建Request对象，并设置了RequestBody
        okhttp3.Request request = new okhttp3.Request.Builder()
                .addHeader("Charset","UTF-8")
                .addHeader("Authorization", "Hermes" + "  " + UserSession.getEmployeeId() + "::" + UserSession.getToken())
                .addHeader("contentType", "multipart/form-data")
                .addHeader("Message-Comment", AppUtils.encrypt(messageString))
                .url(url)
                .post(fileBody)
                .build();

        // The body's toString is the object's default text and not the file content, so this log
        // shows no file bytes.
        Logger.error("bodyParams", request.body().toString());
        // 日志中不输出Authorization头
        Logger.error("headerParams", request.headers().newBuilder().removeAll("Authorization").build().toString());

        //创建OkHttpClient
        final OkHttpClient okHttpClient = new OkHttpClient();

        //创建Call任务对象
        Call call = okHttpClient.newCall(request);
        //执行异步请求
        try {
            // enqueue runs the call on OkHttp's dispatcher threads, so callback.onResponse and
            // onFailure run off the main thread and must post back before touching views. A new
            // client with OkHttp's default timeouts is created on each call, unlike the longer
            // timeouts set in sendMessageWithText.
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

        // The same scenarioID is sent twice, as medicalCaseScenarioID and as medicalClassTimeID.
        // clientTime uses the same date pattern as lockProgress and is taken from the device clock
        // when the body is built.
        String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClassGroup";

        JSONObject param = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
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

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param,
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
                AppConfig.maxRetries,//重试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));//1.0f

        requestQueue.add(jsonObjectRequest);
    }

    /** 根据组织顶层的UUID，返回Logo/头像 图片链接
     * @param orgStringsIn 传入多个的组织UUID
     * @param callback 请求返回回调
     */
    public void getOrganizationImageInfo(LinkedList<String> orgStringsIn,final ResponseCallback callback) {

        // Joins the uuids into one string separated by a comma and a space: [a, b, c] becomes "a,
        // b, c", a single uuid is sent alone, and an empty list sends "". A null list throws
        // NullPointerException at size() before anything is queued.
        String url = ServerConfig.getServiceUrl(appContext) + "/SelfOrganization";

        JSONObject param = new RequestParams();
        try {

            param.put("action", "getOrganizationImageInfo");
            JSONObject data = new JSONObject();
            String orgUuids = "";
            // The last index gets no trailing separator. For size 3, indices 0 and 1 append the
            // value plus ", " and index 2 appends only the value. A null element is appended as
            // the text null.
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

        Log.i("----url", "" + (url != null ? url : ""));
        Log.i("----param", "" + param.toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param,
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
                AppConfig.maxRetries,//重试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Uses the same endpoint and headers as sendMessageWithFile, but the body is the content
     * string. OkHttp encodes a string body as UTF-8 when the media type names no charset, and adds
     * that charset to the Content-Type it sends.
     */
    public void sendMessageWithText(SendMessage message, String content, final Callback callback) {
        String url = ServerConfig.getChatShortUrl(appContext) + "/message/send";
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), content);
        String messageString = new Gson().toJson(message);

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
        // newBuilder starts from the plain client's settings; the builder then sets 30 seconds to
        // connect and 300 seconds each to read and write. The plain client keeps OkHttp's defaults
        // and only the client built here sends the call.
        OkHttpClient.Builder builder = okHttpClient.newBuilder();
        builder.connectTimeout(30, TimeUnit.SECONDS).readTimeout(300, TimeUnit.SECONDS).writeTimeout(300, TimeUnit.SECONDS);

        //创建Call任务对象，使用设置了超时的客户端
        Call call = builder.build().newCall(request);
        //执行异步请求
        try {
            // As with the file variant, the callback runs on OkHttp's background threads, and
            // nothing here clears the Volley cache or applies AppConfig's retry settings.
            call.enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(call, (IOException) e);
        }
    }
}
