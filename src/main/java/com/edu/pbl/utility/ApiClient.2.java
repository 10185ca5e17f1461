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
import com.edu.pbl.http.HttpClientFactory;
import com.edu.pbl.http.MultipartBuilder;
import com.edu.pbl.http.UploadCallback;
import com.edu.pbl.organization.model.OrganizationDetailModel;
import com.edu.pbl.request.HomeWorkAnswerRequest;
import com.edu.pbl.socket.AuthorizedJsonRequest;

import java.io.File;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
	private static ApiClient instance = null;
	private static Context appContext;
	private RequestQueue requestQueue;

	public void createOrganization(final OrganizationDetailModel detailData, final Callback2 callback){
		String url = ServerConfig.getServiceUrl(appContext) + "/SelfOrganization";

		JSONObject params = new RequestParams();

		try {
			params.put("action", "createOrganization");

			JSONObject data = new JSONObject();

			data.put("createUserUuid", UserSession.getUserUUID());
			data.put("organizationName", detailData.getUserName());
			String imagePath = detailData.getPhone().toString();
			String base64ImageData = "";
			if(!imagePath.equals("")) {
				base64ImageData = "data:image/png;base64," + AppUtils.encodeImageToBase64(imagePath);
			}
			data.put("organizationImg", base64ImageData);
			data.put("location", detailData.getCode());
			data.put("universityName", detailData.getPosition());
			data.put("duties", detailData.sortOrder);

			params.put("data", data);

		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i("----url", url != null ? url.toString() : "");
		Log.i("----param", params.toString());

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url.toString(), params,  new Response.Listener<JSONObject>()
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

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	public void getServerInfo(final Callback2 callback){
		String url = "http://api.example/pbl/ServerSetting";

		JSONObject params = new RequestParams();

		try {
			params.put("action", "getServerInfo");

			JSONObject data = new JSONObject();
			data.put("device", "mobile_android");
			data.put("version", "2.2");

			params.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.i("----url", url != null ? url.toString() : "");
		Log.i("----param", params.toString());

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url.toString(), params,  new Response.Listener<JSONObject>()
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

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	public void setPassword(String userUuid,String newPassword, final Callback2 callback){
		String url = ServerConfig.getServiceUrl(appContext) + "/User";

		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();

		try {
			params.put("action", "setPassword");

			data.put("userUUID", userUuid);
			data.put("password", newPassword);

			params.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url.toString(), params,  new Response.Listener<JSONObject>()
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

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	public void createUser(String name, String phone, boolean isTeacher, final Callback2 callback){
		String url = ServerConfig.getServiceUrl(appContext) + "/User";

		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();

		try {
			params.put("action", "createUser");
			data.put("name", name);
			data.put("phone", phone);
			data.put("isTeacher", isTeacher);
			params.put("data", data);

			Logger.error("params",data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url.toString(), params,  new Response.Listener<JSONObject>()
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

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	public void queryStudentRating(final Callback2 callback){
		String url = ServerConfig.getServiceUrl(appContext) + "/StudentRating";

		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();

		try {
			params.put("action", "query");
			params.put("data", data);
			Logger.error("params",data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url.toString(), params,  new Response.Listener<JSONObject>()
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

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	public void sendSms(String regeristerId, int rand,String phone,final Callback2 callback){
		String url = ServerConfig.getServiceUrl(appContext) + "/Ali";

		JSONObject params = new RequestParams();

		try {
			params.put("action", "sendMessage");

			JSONObject data = new JSONObject();
			data.put("phone", phone);
			data.put("code", rand);
			data.put("type", regeristerId);

			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url.toString(), params,  new Response.Listener<JSONObject>()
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

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	public void requestHomeWorkAnswer(HomeWorkAnswerRequest param ,final Callback2 callback){
		String url = ServerConfig.getServiceUrl(appContext) + "/HomeWorkAnswer";

		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();

		try {
			data.put("ID", param.getId());
			params.put("action", param.getAction());
			params.put("data", data);
			Logger.error("params",data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url.toString(), params,  new Response.Listener<JSONObject>()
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

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	public void queryTeacherInfo(final Callback2 callback){
		String url = ServerConfig.getServiceUrl(appContext) + "/TeacherInfo";

		JSONObject params = new RequestParams();

		JSONObject data = new JSONObject();

		try {
			params.put("action", "query");
			params.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url.toString(), params,  new Response.Listener<JSONObject>()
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

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	public void finishSubmitKeyword(int medicalClassId,int groupId,int scenariaId,final Callback2 callback){
		String url = ServerConfig.getServiceUrl(appContext) + "/MedicalClassKeyword";

		JSONObject params = new RequestParams();

		JSONObject data = new JSONObject();

		try {
			data.put("medicalClassID", medicalClassId);
			data.put("medicalClassGroupID", groupId);
			data.put("medicalCaseScenarioID", scenariaId);
			data.put("employeeID", UserSession.getEmployeeId());

			params.put("action", "finishSubmitKeyword");
			params.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url.toString(), params,  new Response.Listener<JSONObject>()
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

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	public void deleteMedicalClass(Context context, String medicalClassID, final Callback2 callback) {
		String url = ServerConfig.getServiceUrl(appContext)+ "/MedicalClass";

		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();

		try {
			params.put("action", "deleteByID");
			data.put("ID", medicalClassID);

			params.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url.toString(), params,  new Response.Listener<JSONObject>()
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

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	public void querySupervisorRating(final Callback2 callback){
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

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url.toString(), params,  new Response.Listener<JSONObject>()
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
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	public void uploadFile(String path,String type,UploadCallback uploadCallback) {
		String url = ServerConfig.getServiceUrl(appContext)+ "/FileUpload";
		MultipartBuilder multipartBuilder = HttpClientFactory.newUploadBuilder();
		multipartBuilder.url(url);

		File file = new File(path);
		multipartBuilder.addFile("file",file.getName(),file);
		multipartBuilder.addParam("type",type);
		multipartBuilder.addParam("token", UserSession.getToken());
		multipartBuilder.addParam("version", "2.2");

		multipartBuilder.build().execute(uploadCallback);
	}

	public void deleteHomeWork(String questionId, final Callback2 callback){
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

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest (Request.Method.POST, url.toString(), params,  new Response.Listener<JSONObject>()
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

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	public void queryUserByPhone(String mobile, final Callback2 callback){
		String url = ServerConfig.getServiceUrl(appContext)+ "/User";

		JSONObject params = new RequestParams();

		JSONObject data = new JSONObject();

		try {
			params.put("action", "queryByPhone");
			data.put("phone", mobile);
			data.put("role","");
			params.put("data", data);

			Logger.error("params",data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url.toString(), params,  new Response.Listener<JSONObject>()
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

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	public void updateMedicalClass(Context context,JSONObject data, final Callback2 callback) {
		String url = ServerConfig.getServiceUrl(appContext)+ "/MedicalClass";

		JSONObject params = new RequestParams();

		try {
			params.put("action", "updateMedicalClass");

			params.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url.toString(), params,  new Response.Listener<JSONObject>()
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

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	public void deleteTempQuestion(int questionId,final Callback2 callback){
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

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url.toString(), params,  new Response.Listener<JSONObject>()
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

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	public void getPlayUrl(String videoId,final Callback2 callback){
		String url = ServerConfig.getServiceUrl(appContext) + "/Ali";

		JSONObject params = new RequestParams();
		JSONObject data = new JSONObject();

		try {

			params.put("action", "getPlayUrl");
			data.put("videoId", videoId);
			data.put("formats", "m3u8");

			params.put("data", data);
			Logger.error("params",data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url.toString(), params,  new Response.Listener<JSONObject>()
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

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	public void updateDiagnosis(JSONObject jsonObject,final Callback2 responseListener){
		String url = ServerConfig.getServiceUrl(appContext) + "/Diagnosis";
		JSONObject params = new RequestParams();

		try {
			params.put("action", "updateDiagnosis");

			params.put("data", jsonObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest =	new JsonObjectRequest (Request.Method.POST, url.toString(), params,  new Response.Listener<JSONObject>()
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

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

	public void deleteMessage(String mesasgeId,String roomId,final Callback2 callback){
		String url = ServerConfig.getChatShortUrl(appContext) + "/message/delete";
		JSONObject params = new RequestParams();

		try {

			params.put("roomId", roomId);
			params.put("messageId", mesasgeId);

		} catch (JSONException e) {
			e.printStackTrace();
		}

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

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.timeoutMillis, AppConfig.sessionIndex, 1.0f));
		requestQueue.add(jsonObjectRequest);	// Add the request to the queue
	}

}
