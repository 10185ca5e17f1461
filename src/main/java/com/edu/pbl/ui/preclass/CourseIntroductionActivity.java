/*
 * Shows one course to either a teacher or a student and keeps the screen in step with the server.
 * onCreate reads the class ID, status and PBL model from the launching intent. onResume then calls
 * loadClassDetails once (status 2) or every 30 seconds. Each response rebuilds the groups, the
 * team list and the role-specific views, and refreshes shared fields such as teacher,
 * medicalClass, courseTimes, teamId, scenarioId, managerId and lockProgress. Button handlers later
 * pass those fields as intent extras. When the user's group already has a scenario, the screen
 * jumps straight to DebriefNewActivity. The toolbar QR icon asks the server for a join code,
 * renders a share card bitmap and offers sharing or saving it.
 */
package com.edu.pbl.ui.preclass;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.edu.pbl.common.AppConfig;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.common.StudentGroup;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.RemindTimeModel;
import com.edu.pbl.ui.evaluate.EvaluateActivity;
import com.edu.pbl.ui.groupteam.GroupActivity;
import com.edu.pbl.ui.groupteam.GroupTeamActivity;
import com.edu.pbl.ui.homework.homework.HomeWorkActivity;
import com.edu.pbl.ui.preclass.teamlist.TeamAdapter;
import com.edu.pbl.ui.preclass.teamlist.TeamModel;
import com.edu.pbl.ui.teachguidance.TeachGuidanceActivity;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.AppCredentials;
import com.edu.pbl.utility.Analytics;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.ImageSaver;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.MixedRequests;
import com.edu.pbl.utility.PopupWindowUtils;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.ServerConfig;
import com.edu.pbl.utility.ShareHelper;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zxing.lib.activity.QrCodeEncoder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance acts as the click listener for the toolbar QR icon, the card buttons and the share
 * popup's buttons, all routed through onClick by view ID.
 */
public class CourseIntroductionActivity extends BaseActivity implements View.OnClickListener {

	private TextView nameText;
	private TextView descriptionText;
	private TextView timeText;
	private TextView addressText;
	private TextView homeworkButton, evaluateButton, actionButton2;
	private LinearLayout perCourseLayout, waitingLayout;
	/**
	 * Taken from the "ID" extra in onCreate and never changed. Every request and every child
	 * screen uses it to identify the course.
	 */
	private int medicalClassId;
	/**
	 * teamId is the ID of the group containing the current user, set during a refresh.
	 * teamMemberCount is that group's size and decides whether leaving the group requires a
	 * leadership transfer first.
	 */
	private int teamId, scenarioId, membersPerGroup, studentsNum, teamMemberCount = 0;
	private String managerId;
	private List<StudentGroup> groups;
	private List<TeamModel> teams;
	private TeamAdapter adapter;
	/**
	 * classStatus starts as the "classStatus" intent extra (0 if absent) and is then overwritten
	 * by the server's status on each refresh. The value 2 stops polling in onResume and hides the
	 * teacher bottom bar.
	 */
	private int progress, classStatus;
	private int medicalCaseId;
	/**
	 * Both strings are copied from the first scenario of the case by loadScenarios.
	 * scheduleRemindTime parses them as numbers when a discussion starts.
	 */
	private String discussionDuration, discussionDurationType;
	private ListView teamListView;
	private RelativeLayout studentCardLayout;
	private LinearLayout teacherCardLayout, bottomBarStudent, bottomBarTeacher, notStartedLayout,
			startedLayout, teamNameLayout, teamNumLayout, exitTeamLayout;
	private TextView teamNameText, teamFullNameText, transferButton, groupButton, teachGuidanceButton, exitTeamButton, lineText,
			teachGuidanceTopButton, modelTypeText, changeManagerButton;
	private ImageView leaderImage, rightIcon;
	private PopupAlertDialog confirmDialog;
	/**
	 * teamAlertShown and leaderAlerted make their dialogs appear once per change instead of on
	 * every 30-second refresh. isBasicPbl is replaced by the "modelType" extra in onCreate.
	 */
	private boolean isLeader, teamAlertShown = false, leaderAlerted = false, isBasicPbl= true;
	private int lockProgress;  // 是否延迟进入阶段
	private TextView enterSceneButton;
	/**
	 * Rebuilt from the response's "teacher" array on each refresh and passed as an extra to the
	 * discussion, evaluation and team screens.
	 */
	private MedicalClassTeamMembers teacher = new MedicalClassTeamMembers();
	/**
	 * A new Timer is created by startRefreshTimer, then cancelled and nulled in onPause, because a
	 * cancelled java.util.Timer cannot schedule again.
	 */
	private Timer refreshTimer;
	private MedicalClass medicalClass;
	private String courseTimeRange;
	private ShareHelper prefStore;
	private PopupWindowUtils popupWindow;
	private IDDShareApi dingShareApi;
	private IWXAPI weChatApi;
	/**
	 * Holds the rendered share card. It is null until a QR popup has been built, and the save and
	 * share actions do nothing while it is null.
	 */
	private Bitmap shareBitmap = null;
	/**
	 * The course's "time" array of entries with day, startTime and endTime fields. It is passed on
	 * as a JSON string extra and included in the QR request payload.
	 */
	private JSONArray courseTimes;

	/**
	 * 权限判断
	 */
	private void updateRoleViews() {
		// Student builds hide the teacher card, teacher bar and divider. Teacher builds show the
		// bar button, and hide the teacher bottom bar only when classStatus is 2. Called from
		// onCreate, so it sees the intent's status before any server data arrives.
		if (AppUtils.isStudentApp(activity)) {
			actionButton2.setVisibility(View.GONE);
			bottomBarTeacher.setVisibility(View.GONE);
			studentCardLayout.setVisibility(View.VISIBLE);
			teacherCardLayout.setVisibility(View.GONE);
			lineText.setVisibility(View.GONE);
		} else {
			actionButton2.setVisibility(View.VISIBLE);
			if (classStatus == 2) {
				bottomBarTeacher.setVisibility(View.GONE);
			}else {
				bottomBarTeacher.setVisibility(View.VISIBLE);
			}
			studentCardLayout.setVisibility(View.GONE);
			teacherCardLayout.setVisibility(View.VISIBLE);
		}
	}

	private void showJoinGroupDialog(){
		// Only the student app prompts, and only when the course has been split into groups. The
		// team list is hidden so the student cannot act on it before choosing a group.
		if (AppUtils.isStudentApp(activity) && membersPerGroup > 0) {
			teamListView.setVisibility(View.GONE);
			Resources resource = getResources();
			String confirmTitle = resource.getString(R.string.tips_tutor_group);
			String confirmMsg = "请选择一个小组加入";
			DialogHelper.showDialogWithKeyListener(new DialogConfig(activity, confirmTitle, confirmMsg, resource.getString(R.string.Confirm)),
					new PopupAlertDialog.ConfirmListener() {
						@Override
						public void onConfirm() {

							Intent intent = new Intent(CourseIntroductionActivity.this, GroupTeamActivity.class);
							Bundle b = new Bundle();
							b.putInt("ID", medicalClassId);
							b.putString("joinFrom", "outer");
							intent.putExtras(b);
							setTrackingType(1);
							startActivity(intent);
						}
					}, new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
							// Returning true consumes the first Back press, so Back cannot close
							// the dialog. The student can only leave it through the confirm
							// button.
							if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
								return true;
							}
							return false;
						}
					});
		}
	}

	private void startRefreshTimer() {
		// A new Timer is created on each call. onPause cancels the previous one, so at most one
		// poller runs while the screen is in the foreground.
		refreshTimer = new Timer();
		refreshTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The first run happens immediately (delay 0), then every 30 000 ms. It executes
				// on the Timer's own thread rather than the main thread.
				loadClassDetails(medicalClassId);
			}
		}, 0, 30 * 1000);
	}

	private void startDiscussion(int classId, int groupId, String employeeId, int scenario) {
		// Sends the enter-scenario request for the user's group. The spinner is closed by
		// hideProgress at the end of the callback, whichever branch runs.
		showProgressOfType(ProgressDialog.ProgressType.loading);
		ApiRequests.enterScenario(classId, groupId, employeeId, scenario,
			this, new ResponseCallback() {
				@Override
				public void onResult(Object response, Exception e) {
					try {
						// A transport error shows a non-cancelable "server busy, please retry"
						// dialog, and the user stays on this screen.
						if (e != null) {
							DialogHelper.showDialogNotCancelable(new DialogConfig(CourseIntroductionActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
						} else {
							JSONObject object = (JSONObject)response;
							if (object.getBoolean("success")) {
								// Records a reminder due after the discussion duration before
								// leaving the screen. It depends on discussionDuration and
								// discussionDurationType having been loaded by loadScenarios.
								scheduleRemindTime(medicalClassId, teamId, scenarioId);
								Intent intent = new Intent(CourseIntroductionActivity.this, DebriefNewActivity.class);
								intent.putExtra("TEAM_ID",teamId);
								intent.putExtra("teacher",teacher);
								intent.putExtra("progress",scenarioId);
								intent.putExtra("managerId",managerId);
								intent.putExtra("medicalClassID", medicalClassId);
								intent.putExtra("medicalCaseID", medicalCaseId);
								intent.putExtra("medicalCaseScenarioID", scenarioId);
								intent.putExtra("medicalClass", medicalClass);
								// courseTimes is sent as its JSON text, so the receiving screen
								// must parse it back. On this path "progress" carries scenarioId,
								// while the automatic jump in loadClassDetails sends the group's
								// progress value instead.
								intent.putExtra("courseTime", courseTimes.toString());
								intent.putExtra("isLock",lockProgress);
								intent.putExtra("showPop",1);
								intent.putExtra("modelType",isBasicPbl);
								startActivity(intent);
								// Finishing removes this screen from the back stack, so Back from
								// the discussion does not return here.
								finish();
							} else {
								ErrorDialogHelper.showRetryError(CourseIntroductionActivity.this, object);
							}
						}
					} catch (Exception ex) {
						// A malformed response, or a failure inside scheduleRemindTime, lands here
						// and shows the same busy dialog as a network error.
						ex.printStackTrace();
						Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
						DialogHelper.showDialogNotCancelable(new DialogConfig(CourseIntroductionActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
					}
					hideProgress();
				}
			});
	}

	private void quitTeam(int teamId) {
		// Leaves the given group on the server. On success the user is sent to GroupTeamActivity
		// to pick another group, and this screen is not finished.
		ApiRequests.exitTeam(this, teamId, new ResponseCallback() {
			@Override
			public void onResult(Object response, Exception e) {
				try {
					if (e != null) {
						DialogHelper.showDialogNotCancelable(new DialogConfig(CourseIntroductionActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
					} else {
						JSONObject object = (JSONObject)response;
						if (object.getBoolean("success")) {
							showToast("退组成功");
							Intent intent = new Intent(CourseIntroductionActivity.this, GroupTeamActivity.class);
							Bundle b = new Bundle();
							b.putInt("ID", medicalClassId);
							b.putString("joinFrom", "outer");
							intent.putExtras(b);
							setTrackingType(1);
							startActivity(intent);
						} else {
							ErrorDialogHelper.showErrorMessage(CourseIntroductionActivity.this, object, "");
						}
					}
				} catch (Exception e2) {
					// Any exception while handling the response, such as a missing "success" key,
					// only produces the "leave group failed" toast.
					showToast("退组失败");
				}
			}
		});
	}

	private void loadScenarios(int medicalCaseId) {
		// Fetches the medical case and copies the first scenario's duration, duration type and ID
		// into the shared fields. It is re-run on every class refresh because loadClassDetails
		// calls it for each class entry.
		MixedRequests.queryMedicalCaseById(medicalCaseId, this, new ResponseCallback() {
			@Override
			public void onResult(Object response, Exception e) {
				try {
					if (e != null) {
						DialogHelper.showDialogNotCancelable(new DialogConfig(CourseIntroductionActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
					} else {
						JSONObject object = (JSONObject)response;
						if (object.getBoolean("success")) {
							JSONArray data = object.getJSONArray("data");
							Log.i("1---data---1", data.toString());
							if (data != null) {
								for (int i = 0; i < data.length(); i++) {
									// Every case entry in "data" is visited, so with several
									// entries the values from the last one win.
									JSONArray scenarios = data.getJSONObject(i).getJSONArray("medicalCaseScenario");
									for (int j = 0; j < scenarios.length(); j++) {
										// Only the first scenario of each case is read. The loop
										// runs over the rest without using them.
										if (j == 0) {
											discussionDuration=scenarios.getJSONObject(j).getString("discussionDuration");
											discussionDurationType=scenarios.getJSONObject(j).getString("discussionDurationType");
											// Writes the same scenarioId field that
											// loadClassDetails sets from the user's group.
											// Whichever callback runs last determines the value
											// used later.
											scenarioId = scenarios.getJSONObject(j).getInt("ID");
										}
									}
								}
							}
						} else {
							ErrorDialogHelper.showRetryError(CourseIntroductionActivity.this, object);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
					DialogHelper.showDialogNotCancelable(new DialogConfig(CourseIntroductionActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
				}
			}
		});
	}

	private void loadClassDetails(int id) {
		// Central refresh, run by the poller or once in onResume. It parses the class, rebuilds
		// the groups and team list, finds the current user's group and updates role views. It may
		// also show leader and join prompts or jump straight into the discussion screen.
		ApiRequests.getClassDetails(id, this, new ResponseCallback() {
			@Override
			public void onResult(Object response, Exception e) {
				try {
					if (e != null) {
						// Errors here are only logged, so a failed refresh changes nothing on
						// screen and the next timer tick simply tries again.
						Log.d("Exception", "error: " + e.getMessage());
					} else {
						// Preference flag for the one-time guide overlay. It is read before
						// parsing and cleared below when the leader guide is shown.
						Boolean firstTime=prefStore.getBoolean("ClassDetails1.9.1");
						JSONObject object = (JSONObject)response;
						if (object.getBoolean("success")) {
							JSONArray data = object.getJSONArray("data");
							Log.i("1---data---1", data.toString());
							if (data != null) {
								for (int i = 0; i < data.length(); i++) {
									JSONArray teachers = data.getJSONObject(i).getJSONArray("teacher");
                                    // The teacher object is replaced on each refresh. The inner
                                    // loop overwrites the same fields for every array entry, so
                                    // only the last teacher listed is kept.
                                    teacher = new MedicalClassTeamMembers();
									for (int j = 0; j < teachers.length(); j++) {    //获取本次课程的任课老师
                                        teacher.id = JsonUtils.getIntOrDefault(teachers.getJSONObject(j), "ID");
										teacher.userID = JsonUtils.getIntOrDefault(teachers.getJSONObject(j), "userID");
                                        teacher.employeeName= JsonUtils.getStringOrNull(teachers.getJSONObject(j), "employeeName");
                                        teacher.employeeID= JsonUtils.getStringOrNull(teachers.getJSONObject(j), "employeeID");
                                        teacher.userAvatarVersion = JsonUtils.getIntOrDefault(teachers.getJSONObject(j), "avatarVersion");

                                    }
									// Kicks off loadScenarios for the class's case on each
									// refresh, so scenario timing fields follow server changes.
									medicalCaseId = data.getJSONObject(i).getInt("medicalCaseID");
									loadScenarios(medicalCaseId);

									MedicalClass classOne = new MedicalClass();
									classOne.id = data.getJSONObject(i).getInt("ID");
									classOne.medicalCaseID = data.getJSONObject(i).getInt("medicalCaseID");
									classOne.medicalCaseName = data.getJSONObject(i).getString("medicalCaseName");
									classOne.name = data.getJSONObject(i).getString("name");
									classOne.address = data.getJSONObject(i).getString("address");
									classOne.status = data.getJSONObject(i).getInt("status");
									classOne.membersPerGroup = JsonUtils.getIntOrDefault(data.getJSONObject(i), "membersPerGroup");
									classOne.isRemind = JsonUtils.getIntOrDefault(data.getJSONObject(i), "isRemind");
									classOne.type = JsonUtils.getIntOrDefault(data.getJSONObject(i), "type");

									// Shared state other methods rely on is updated here.
									// membersPerGroup > 0 means groups exist, and status 1 means
									// the course has started.
									medicalClass = classOne;
									membersPerGroup=classOne.membersPerGroup;
									classStatus=classOne.status;
									JSONArray groupsJson = data.getJSONObject(i).getJSONArray("group");
									data.getJSONObject(i).getJSONArray("student");
                                    courseTimes = data.getJSONObject(i).getJSONArray("time");
									JSONArray membersJson = data.getJSONObject(i).getJSONArray("member");
									// The member array holds the teacher and the students, so one
									// less is the student count. The group button passes it on as studentsNum.
									studentsNum = membersJson.length()-1;  //刚进入本界面时
									nameText.setText(classOne.name);
									// The description view is looked up again before use,
									// returning the same view that onCreate found.
									descriptionText = findViewById(R.id.txtDescription);
									descriptionText.setText(classOne.medicalCaseName==null?"":classOne.medicalCaseName);
									addressText.setText(classOne.address);
									SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									// The course span runs from the first entry's day plus
									// startTime to the last entry's day plus endTime, so entries
									// are expected in chronological order. An empty "time" array
									// makes getJSONObject throw, and the outer catch ends the
									// refresh early.
									Date beginTime = formater.parse(courseTimes.getJSONObject(0).getString("day") + " " + courseTimes.getJSONObject(0).getString("startTime"));
									Date endTime = formater.parse(courseTimes.getJSONObject(courseTimes.length()-1).getString("day") + " " + courseTimes.getJSONObject(courseTimes.length()-1).getString("endTime"));
									// The same formatted range is kept in courseTimeRange and
									// shown in the time view.
									courseTimeRange = AppConfig.dateFormat.format(beginTime) + " - " + AppConfig.dateFormat.format(endTime);
									timeText.setText(AppConfig.dateFormat.format(beginTime) + " - " + AppConfig.dateFormat.format(endTime));
									// The group list is rebuilt from scratch on each refresh and
									// then handed to setupTeamList, which creates a new adapter.
									groups = new ArrayList<>();

									for (int j = 0; j < groupsJson.length(); j++) {
										StudentGroup group = new StudentGroup();
										group.ID = JsonUtils.getIntOrDefault(groupsJson.getJSONObject(j), "ID");
										group.name = JsonUtils.getStringOrNull(groupsJson.getJSONObject(j), "name");
										group.manager = JsonUtils.getStringOrNull(groupsJson.getJSONObject(j), "manager");
										group.managerName = JsonUtils.getStringOrNull(groupsJson.getJSONObject(j), "managerName");
										group.medicalCaseScenarioID = JsonUtils.getIntOrDefault(groupsJson.getJSONObject(j), "medicalCaseScenarioID");
										group.medicalCaseScenarioName = JsonUtils.getStringOrNull(groupsJson.getJSONObject(j), "medicalCaseScenarioName");
										group.progress = JsonUtils.getIntOrDefault(groupsJson.getJSONObject(j), "progress");
										group.progressName = JsonUtils.getStringOrNull(groupsJson.getJSONObject(j), "progressName");
										JSONArray jsonMembers = groupsJson.getJSONObject(j).getJSONArray("member");
										ArrayList<MedicalClassTeamMembers> memberArrays = new ArrayList<MedicalClassTeamMembers>();
										for(int k=0; k<jsonMembers.length(); k++){
											JSONObject object2 = jsonMembers.getJSONObject(k);
											MedicalClassTeamMembers members = new MedicalClassTeamMembers();
											// employeeID is read with getString, so a member
											// without it throws and aborts the refresh.
											// employeeName is optional and left unset when
											// missing.
											members.setEmployeeID(object2.getString("employeeID"));
											if(object2.has("employeeName")){
												members.setEmployeeName(object2.getString("employeeName"));
											}
											memberArrays.add(members);
										}
										group.memberList = memberArrays;
										group.showOrder = JsonUtils.getStringOrNull(groupsJson.getJSONObject(j), "showOrder");
										group.lockProgress = JsonUtils.getIntOrDefault(groupsJson.getJSONObject(j), "lockProgress");
										// progress is overwritten for every group. The user's own
										// group's value is set again below, and that is what gets
										// passed on as "progress".
										progress=Integer.valueOf(group.progress);
										groups.add(group);
									}
									Log.i("1---groups---1", "" + groups.size());
									setupTeamList(groups);

									// Status 1 means started. A teacher sees the bar relabelled
									// "结束课程" (end course), which switches the bar's click handler
									// to the end-course path, and also sees the team list.
									// Students switch between the started and not-started layouts.
									if (classOne.status==1&&!AppUtils.isStudentApp(activity)) {
										actionButton2.setText("结束课程");
										perCourseLayout.setVisibility(View.GONE);
										teamListView.setVisibility(View.VISIBLE);
										exitTeamLayout.setVisibility(View.GONE);
										//开始课程
									}else if (classOne.status==1&&AppUtils.isStudentApp(activity)) {
										notStartedLayout.setVisibility(View.GONE);
										startedLayout.setVisibility(View.VISIBLE);
										teamNumLayout.setVisibility(View.VISIBLE);
										exitTeamLayout.setVisibility(View.VISIBLE);
										//开始课程（学生）
									}else if (classOne.status!=1&&AppUtils.isStudentApp(activity)) {
										notStartedLayout.setVisibility(View.VISIBLE);
										startedLayout.setVisibility(View.GONE);
										teamNumLayout.setVisibility(View.GONE);
										exitTeamLayout.setVisibility(View.VISIBLE);
										//未开始课程（学生）
									}
								}

								// Collects every member of every group. If the current user is not
								// among them, the join prompt further down is triggered.
								List<String> studentIds = new ArrayList<>();
								for (int i = 0; i < groups.size(); i++) {
									for (int j = 0; j < groups.get(i).memberList.size(); j++) {
										studentIds.add(groups.get(i).memberList.get(j).getEmployeeID());
										// Only the group containing the current user's employee ID
										// drives the personal views, leader state and automatic
										// entry below.
										if (groups.get(i).memberList.get(j).getEmployeeID().equals(UserSession.getEmployeeId())) {
											teamNameText.setText(groups.get(i).showOrder);
											//设置小组的颜色
											GradientDrawable myGrad = (GradientDrawable) teamNameText.getBackground();
											// showOrder is a 1-based number used to pick a badge
											// colour, wrapping around when it exceeds the palette.
											// With a 6-colour palette, showOrder 8 gives 7 and
											// then 7 % 6 = 1.
											int num = Integer.valueOf(groups.get(i).showOrder) - 1;
											if (num > AppConfig.colors.length - 1) {
												num = num % AppConfig.colors.length;
											}

											myGrad.setColor(activity.getResources().getColor(AppConfig.colors[num]));

											// 获取当前个人的进度
											scenarioId = Integer.valueOf(groups.get(i).medicalCaseScenarioID);
											progress = groups.get(i).progress;
											String teamName = groups.get(i).name;
											// The exit button appears only when the group has a
											// non-empty name.
											if(teamName!=null&&!teamName.isEmpty()){
												exitTeamButton.setVisibility(View.VISIBLE);
											}else{
												exitTeamButton.setVisibility(View.GONE);
											}
											teamFullNameText.setText(teamName);
											teamNameLayout.setVisibility(View.VISIBLE);
											teamId = groups.get(i).ID;
											teamNumLayout.setVisibility(View.VISIBLE);

											// 判断次课程中是否为小组长
											managerId = groups.get(i).manager;
											// The "you are now the leader" dialog fires once, when
											// the user becomes manager while the enter button is
											// still hidden. leaderAlerted then guards it. If
											// leadership later moves to someone else, the opposite
											// dialog fires and the flag resets. The message also
											// mentions VINDICATE submission when the course is not
											// basic PBL.
											if (!enterSceneButton.isShown() && managerId.equals(UserSession.getEmployeeId()) && !leaderAlerted) {
												String msg = isBasicPbl ? "请负责场景进程控制" : "请负责场景进程控制及VINDICATE提交";
												DialogHelper.showDialogNotCancelable(new DialogConfig(CourseIntroductionActivity.this, "您已成为本小组组长", msg, "好", "", 14, R.color.warmGrey), null);
												leaderAlerted = true;
											} else if (!managerId.equals(UserSession.getEmployeeId()) && leaderAlerted) {
												DialogHelper.showDialogNotCancelable(new DialogConfig(CourseIntroductionActivity.this, "您已不是本小组组长", "", "好", "", 14, R.color.warmGrey), null);
												leaderAlerted = false;
											}
											//判断是否延迟进入阶段
											lockProgress  = groups.get(i).lockProgress;
											// The leader sees the crown, the change-leader button
											// and the enter-scene button. Members see the waiting
											// layout instead, and the teacher bottom bar is hidden
											// for them.
											if (groups.get(i).manager.equals(UserSession.getEmployeeId())) {
												leaderImage.setVisibility(View.VISIBLE);
												transferButton.setVisibility(View.GONE);
												changeManagerButton.setVisibility(View.VISIBLE);
												enterSceneButton.setVisibility(View.VISIBLE);
												waitingLayout.setVisibility(View.GONE);
												// The leader guide is shown the first time the flag
												// is set. Clearing the flag stops later refreshes
												// and launches from showing it again.
												if (firstTime){
													prefStore.putBoolean("ClassDetails1.9.1",false);
													showGuideTip(R.drawable.manager_details);
												}
												isLeader = true;
												//CURRRENT TEAM LEADER
											} else {
												leaderImage.setVisibility(View.GONE);
												transferButton.setVisibility(View.GONE);
												changeManagerButton.setVisibility(View.GONE);
												enterSceneButton.setVisibility(View.GONE);
												waitingLayout.setVisibility(View.VISIBLE);
												bottomBarTeacher.setVisibility(View.GONE);
												//CURRENT TEAM MEMBER
											}
											//直接进入课程详情页
											if (scenarioId != 0) {
												Intent intent = new Intent(CourseIntroductionActivity.this, DebriefNewActivity.class);
												intent.putExtra("TEAM_ID", teamId);
												intent.putExtra("progress", progress);
												intent.putExtra("managerId", managerId);
												intent.putExtra("medicalClassID", medicalClassId);
												intent.putExtra("medicalCaseID", medicalCaseId);
												intent.putExtra("medicalCaseScenarioID", scenarioId);
												intent.putExtra("medicalClass", medicalClass);
												intent.putExtra("courseTime", courseTimes.toString());
												intent.putExtra("teacher", teacher);
												intent.putExtra("isLock", lockProgress);
												intent.putExtra("showPop",1);
												intent.putExtra("modelType",isBasicPbl);
												startActivity(intent);
												finish();
											}
										}
									}
								}

								// Finds the size of the user's group for the exit flow. If teamId
								// matches no group, the previous count is kept.
								for (int i = 0; i < groups.size(); i++) {
									if (teamId == groups.get(i).ID) {
										teamMemberCount = groups.get(i).memberList.size();
									}
								}

								// The join prompt appears at most once per screen instance, and
								// only when groups exist but the user belongs to none of them.
								if (!studentIds.contains(UserSession.getEmployeeId()) && !teamAlertShown && membersPerGroup > 0) {
									showJoinGroupDialog();
									teamAlertShown = true;
								}
							}
						} else {
							ErrorDialogHelper.showRetryError(CourseIntroductionActivity.this, object);
						}
					}
				} catch (Exception ex) {
					// Any parsing failure, including an empty time array or a non-numeric
					// showOrder, stops the refresh part-way with only a log entry.
					ex.printStackTrace();
					Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
				}
				hideProgress();
			}
		});
	}

	private void initViews() {
		// The toolbar bar button and QR icon come from the included bar layout. The button's
		// initial text "开始课程" (start course) is the state that its click handler compares against.
		View view = findViewById(R.id.course_introduction_bar);
		actionButton2 = view.findViewById(R.id.btn_bar);
		actionButton2.setText("开始课程");
		actionButton2.setTextColor(getResources().getColorStateList(R.color.white_text));
		rightIcon = view.findViewById(R.id.iv_right);
		rightIcon.setImageResource(R.drawable.icon_qr_code_white);
		rightIcon.setVisibility(View.VISIBLE);
		rightIcon.setOnClickListener(this);
		teamListView = findViewById(R.id.team_list);
		teachGuidanceButton = findViewById(R.id.teachGuidance);
		teachGuidanceTopButton = findViewById(R.id.teachGuidanceTop);
		groupButton = findViewById(R.id.tvGroup);

		perCourseLayout = findViewById(R.id.perCourse);
		bottomBarStudent = findViewById(R.id.bottomBarStudent);
		// The student bottom bar is always hidden here. Role-dependent visibility is handled by
		// updateRoleViews and loadClassDetails.
		bottomBarStudent.setVisibility(View.GONE);
		bottomBarTeacher = findViewById(R.id.bottomBarTeacher);
		teacherCardLayout = findViewById(R.id.teacherCard);
		studentCardLayout = findViewById(R.id.studentCard);
		teamNameText = findViewById(R.id.tvTeamName);
        teamFullNameText = findViewById(R.id.tvTeamFullName);
        teamNameLayout = findViewById(R.id.layoutTeamName);
		notStartedLayout = findViewById(R.id.notStartStudent);
		startedLayout = findViewById(R.id.startStudent);
		transferButton = findViewById(R.id.tvTransfer);
		leaderImage = findViewById(R.id.imgLeader);
		enterSceneButton = findViewById(R.id.tvEnterScene);
		waitingLayout = findViewById(R.id.waitingEnter);
		teamNumLayout = findViewById(R.id.layoutTeamNum);
		lineText = findViewById(R.id.tvLine);

		// homeworkButton, evaluateButton, exitTeamButton and changeManagerButton are looked up in
		// onCreate, so this method must run after those lookups or these calls would hit null
		// fields.
		transferButton.setOnClickListener(this);
		changeManagerButton.setOnClickListener(this);
		groupButton.setOnClickListener(this);
		teachGuidanceButton.setOnClickListener(this);
		teachGuidanceTopButton.setOnClickListener(this);
		enterSceneButton.setOnClickListener(this);
		homeworkButton.setOnClickListener(this);
		evaluateButton.setOnClickListener(this);
		exitTeamButton.setOnClickListener(this);
	}

	/**
	 * Sets up the share SDKs and preference helper, reads the intent extras, binds the views and
	 * wires the bar button, which both starts and ends the course depending on its current text.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The DingTalk key and the WeChat app ID are looked up by package name. The WeChat API is
		// registered with its ID before any share call uses it.
		final String ddAppKey = AppCredentials.getAppKey(getPackageName());
		final String wxAppId = AppCredentials.getWechatAppId(getPackageName());
		weChatApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
		weChatApi.registerApp(wxAppId);
		dingShareApi = DDShareApiFactory.createDDShareApi(this, ddAppKey, true);
		popupWindow = new PopupWindowUtils(this);
		prefStore = new ShareHelper(this);

		// The launching intent must carry extras containing "ID". A missing "classStatus" becomes
		// 0, and a missing "modelType" becomes false, which selects the clinical PBL label.
		Bundle b = getIntent().getExtras();
		medicalClassId = b.getInt("ID");
		classStatus = b.getInt("classStatus",0);
		isBasicPbl=b.getBoolean("modelType");

		nameText = findViewById(R.id.textName);
		homeworkButton = findViewById(R.id.tvHomework);
		evaluateButton = findViewById(R.id.tvEvaluate);
		descriptionText = findViewById(R.id.txtDescription);
		timeText = findViewById(R.id.txtTime);
		addressText = findViewById(R.id.txtAddress);
		modelTypeText = findViewById(R.id.tv_course_introduction_model_type);
		if (isBasicPbl){
			modelTypeText.setText("（基础PBL）");
		}else{
			modelTypeText.setText("（临床PBL）");
		}

		exitTeamLayout = findViewById(R.id.ll_stu_exit_team_bg);
		exitTeamButton = findViewById(R.id.tv_stu_exit_team);
		changeManagerButton = findViewById(R.id.tv_stu_change_team_manager);

		this.initViews();
		this.setupToolbarWithText("red", "", true);

		// Runs before any server data arrives, so it uses the intent's status only. Later
		// refreshes adjust the same views again.
		this.updateRoleViews();
		actionButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's label doubles as the course state. Starting requires
				// membersPerGroup > 0, which stays 0 until the first refresh completes, so an
				// early tap shows the start-failed dialog.
				String result = actionButton2.getText().toString();
				if (result.equals("开始课程")) {
					//调用开始课程方法
					if (membersPerGroup > 0) {
						DialogHelper.showConfirmDialog(new DialogConfig(activity, "是否开始课程？", "课程开始后无法恢复", "确认", "取消", 14, R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {
							@Override
							public void onConfirm() {
								startCourse();
							}
						});
					} else {
						showStartFailedDialog();
					}
				} else if (result.equals("结束课程")) {
					String confirmTitle = "确认结束课程？";
					String confirmMsg = "当前案例讨论将完结，课程进入PBL回顾";
					DialogHelper.showConfirmDialog(new DialogConfig(CourseIntroductionActivity.this, confirmTitle, confirmMsg, "结束课程", "取 消", 14, R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {
						@Override
						public void onConfirm() {
							endCourse();
						}
					});
				}
			}
		});

		//When 学生app 课程详情页差异化
		if(prefStore.getBoolean("ClassDetails1.9.1") && !AppUtils.isStudentApp(activity)){
			prefStore.putBoolean("ClassDetails1.9.1",false);
			showGuideTip(R.drawable.teacher_details);
		}
	}

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_introduction;
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the pixel memory of the last rendered share card, if one was built and not yet
		// recycled.
		if (shareBitmap != null && !shareBitmap.isRecycled()) {
			shareBitmap.recycle();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Polling stops whenever the screen leaves the foreground. Nulling the field lets onResume
		// start a fresh Timer.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A status-2 course is loaded only once and the bar button is hidden. Other statuses poll
		// every 30 seconds, and only teacher builds show the bar button.
		if(classStatus == 2){
			loadClassDetails(medicalClassId);
			actionButton2.setVisibility(View.GONE);
		}else{
			startRefreshTimer();
            if (AppUtils.isStudentApp(activity)){
				actionButton2.setVisibility(View.GONE);
			}else{
                actionButton2.setVisibility(View.VISIBLE);
			}
		}
		Analytics.trackEvent(this, "COURSE_DETAIL");
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Both the transfer button and the change-leader button open ChangeManagerActivity for the
		// current team after confirmation.
		if (id == R.id.tvTransfer || id == R.id.tv_stu_change_team_manager) {
			String confirmTitle = "确认转让组长身份？";
			String confirmMsg = "请选择小组成员";
			DialogHelper.showConfirmDialog(new DialogConfig(this, confirmTitle, confirmMsg, "确 认", "取 消", 14, R.color.warmGrey),
					new PopupAlertDialog.ConfirmListener() {
						@Override
						public void onConfirm() {

							Intent intent = new Intent(CourseIntroductionActivity.this, ChangeManagerActivity.class);
							intent.putExtra("teamId", teamId);
							intent.putExtra("medicalClassID", medicalClassId);
							setTrackingType(1);
							startActivity(intent);
						}
					});
		} else if (id == R.id.tvHomework) {
			// Homework and evaluation need groups to exist. Otherwise a "课程尚未分组" (course not yet
			// grouped) toast is shown.
			if (membersPerGroup > 0) {
				Intent intent = new Intent();
				intent.putExtra("TEAM_ID", teamId);
				intent.putExtra("managerId", managerId);
				intent.putExtra("medicalClassID", medicalClassId);
				intent.putExtra("medicalCaseID", medicalCaseId);
				HomeWorkActivity.start(activity, intent);
			} else {
				showToast("课程尚未分组");
			}
		} else if (id == R.id.tvEvaluate) {
			if (membersPerGroup > 0) {
				Intent intent = new Intent(this, EvaluateActivity.class);
				intent.putExtra("TEAM_ID", teamId);
				intent.putExtra("medicalClassID", medicalClassId);
				intent.putExtra("teacher", teacher);
				startActivity(intent);
			} else {
				showToast("课程尚未分组");
			}
		}else if (id == R.id.teachGuidance || id == R.id.teachGuidanceTop) {
			Intent intent = new Intent(this, TeachGuidanceActivity.class);
			Bundle b = new Bundle();
			b.putInt("medicalCaseID", medicalCaseId);
			b.putInt("medicalClassID", medicalClassId);
			intent.putExtras(b);
			startActivity(intent);
		} else if (id == R.id.tvGroup) {
			// Without groups (membersPerGroup < 1), the teacher goes to GroupActivity with the
			// student count to create them. Otherwise GroupTeamActivity opens to manage the
			// existing groups.
			if (membersPerGroup < 1) {// 获取课程还没有分组
				Intent intent = new Intent(this, GroupActivity.class);
				Bundle b = new Bundle();
				b.putInt("ID", medicalClassId);
				b.putInt("studentsNum", studentsNum);
				intent.putExtras(b);
				startActivity(intent);
			} else {// 获取课程已经分组，重新分组，
				Intent intent = new Intent(this, GroupTeamActivity.class);
				Bundle b = new Bundle();
				b.putInt("ID", medicalClassId);
				intent.putExtras(b);
				intent.putExtra("isLeader", isLeader);
				intent.putExtra("joinFrom","outer");
				startActivity(intent);
			}
		} else if (id == R.id.tv_stu_exit_team) {
			// A leader whose group has other members must hand over leadership first.
			// ChangeManagerActivity is opened for a result with request code 1003 and changeFlag
			// 1. A lone leader, or any member, leaves directly through quitTeam.
			if(managerId.equals(UserSession.getEmployeeId()) && teamMemberCount>1){   //转让组长,自己退出小组
				String confirmTitle = "您是讨论小组组长";
				String confirmMsg = "确认转让组长并退出小组？";
				DialogHelper.showConfirmDialog(new DialogConfig(this, confirmTitle, confirmMsg, "转让并退组", "取 消", 14, R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {
					@Override
					public void onConfirm() {
						Intent intent = new Intent(CourseIntroductionActivity.this, ChangeManagerActivity.class);
						intent.putExtra("teamId", teamId);
						intent.putExtra("medicalClassID", medicalClassId);
						intent.putExtra("changeFlag", 1);
						setTrackingType(1);
						startActivityForResult(intent, 1003);
					}
				});
			}else {  //组长退出小组或组员退出小组
				String confirmTitle = "确认退出讨论组？";
				String confirmMsg = "";
				DialogHelper.showConfirmDialog(new DialogConfig(this, confirmTitle, confirmMsg, "退出小组", "取 消", 14, R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {
					@Override
					public void onConfirm() {
						quitTeam(teamId);
					}
				});
			}
		} else if (id == R.id.tvEnterScene) {
			Resources resource = getResources();
			String confirmTitle = resource.getString(R.string.alert_start_discuss);// "开始讨论会"
			String confirmMsg = resource.getString(R.string.alert_others_enter_discuss);// "其他讨论组成员将无法加入"
			DialogHelper.showConfirmDialog(new DialogConfig(this, confirmTitle, confirmMsg, resource.getString(R.string.Confirm), resource.getString(R.string.cancel), 14, R.color.warmGrey),
					new PopupAlertDialog.ConfirmListener() {
						@Override
						public void onConfirm() {
							// Uses the teamId and scenarioId from the latest refresh, so tapping
							// before any refresh sends zeros.
							startDiscussion(medicalClassId, teamId, UserSession.getEmployeeId(), scenarioId);
						}
					});
		}else if(id == R.id.tv_popup_course_detail_share_cancel){
			// The cancel and share-target views belong to the popup built in showQrPopup, which
			// registers this activity as their listener.
			popupWindow.dismissPopupWindow();
		}else if(id == R.id.iv_right){
			requestQrCode();
		}else if(id == R.id.ll_popup_course_detail_share_wx_bg){
			shareQrCode("WeiXin");
		}else if(id == R.id.ll_popup_course_detail_share_dd_bg){
			shareQrCode("Ding");
		}else if(id == R.id.ll_popup_course_detail_share_save_bg){
			saveQrImage();
		}
	}

    private void setupTeamList(List<StudentGroup> groups) {
		// Each team's display number is its position plus one in the server's order, not its
		// showOrder. Lock progress is passed through to the adapter.
		teams = new ArrayList<>();
	    for (int i = 0; i < groups.size(); i++) {
			TeamModel team = new TeamModel(groups.get(i).ID, groups.get(i).name, groups.get(i).progressName, "" + (i + 1), groups.get(i).lockProgress);
	    	teams.add(team);
	    }
	    // A new adapter replaces the old one on every refresh, which resets the list's contents to
	    // the latest groups.
	    adapter = new TeamAdapter(medicalClassId, teams, this, this);
	    adapter.setHideActions(false);
	    teamListView.setAdapter(adapter);
	    teamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        		// The click reads teams at tap time, so it always sees the list from the most
        		// recent refresh.
        		Intent intent = new Intent(CourseIntroductionActivity.this, TeamPersonalInformationActivity.class);
        		intent.putExtra("TEAM_ID",teams.get(position).getId());
        		intent.putExtra("TeamNum", teams.size());
        		intent.putExtra("Name", teams.get(position).getName());
        		intent.putExtra("MedicalCaseID",medicalCaseId);
        		intent.putExtra("managerId",managerId);
        		intent.putExtra("medicalClass", medicalClass);
        		intent.putExtra("medicalClassID",medicalClassId);
                intent.putExtra("courseTime", courseTimes.toString());
                intent.putExtra("teacher", teacher);
				intent.putExtra("modelType",isBasicPbl);
				startActivity(intent);
            }
        });
	}

	private void showStartFailedDialog() {
		// A non-cancelable dialog is built on each call and held in confirmDialog so the confirm
		// listener can dismiss it.
		confirmDialog = new PopupAlertDialog(this, R.style.Dialog);
		confirmDialog.setConfirmButton("好", new PopupAlertDialog.ConfirmListener() {

			@Override
			public void onConfirm() {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.setTitleText("开始课程失败");
		confirmDialog.setMessage("请设置完分组再开始课程");
		confirmDialog.setMessageSize(14);
		confirmDialog.setMessageColor(getResources().getColor(R.color.warmGrey));
		confirmDialog.setCancelEnabled(false);
		confirmDialog.show();
	}

	private void showGuideTip(final int layout){
		// Posting to the address view delays the overlay to a later pass of the main thread's
		// queue, and the guide is anchored to that view's ID.
		addressText.post(new Runnable(){
			@Override
			public void run() {
				prefStore.showGuidanceView(R.id.txtAddress,layout);
			}
		});
	}

	/**
	 * When the server reports success, it shows a toast, returns RESULT_OK to the caller and
	 * finishes this screen.
	 */
	private void endCourse() {
		// The spinner is cleared by hideProgress at the end of the callback in every branch,
		// including exceptions.
		showProgress();
		ApiRequests.closeMedicalClass(medicalClassId, this,
			new ResponseCallback() {
				@Override
				public void onResult(Object response, Exception e) {
					try {
						if (e != null) {
							DialogHelper.showDialogNotCancelable(new DialogConfig(CourseIntroductionActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
							Log.d("Exception", "error: " + e.getMessage());
						} else {
							JSONObject object = (JSONObject)response;
							if (object.getBoolean("success")) {
								Toast.makeText(CourseIntroductionActivity.this, "结束课程成功", Toast.LENGTH_LONG).show();
								// setResult only hands the intent back to whoever started this
								// screen for a result. LandingActivity is not launched here.
								Intent intent = new Intent(CourseIntroductionActivity.this, LandingActivity.class);
								setResult(RESULT_OK, intent);
								finish();
							} else {
								ErrorDialogHelper.showRetryError(CourseIntroductionActivity.this, object);
							}
							Log.i("1---data---1",object.toString());
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
					}
					hideProgress();
				}
			});
	}

	private void startCourse() {
		// On success the bar text becomes "结束课程" (end course), so the next tap takes the
		// end-course path, and the team list replaces the pre-course layout.
		showProgress();
		ApiRequests.openMedicalClass( UserSession.getEmployeeId(), medicalClassId, this, new ResponseCallback() {
			@Override
			public void onResult(Object response, Exception e) {
				try {
					if (e != null) {
						DialogHelper.showDialogNotCancelable(new DialogConfig(CourseIntroductionActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
						Log.d("Exception", "error: " + e.getMessage());
					} else {
						JSONObject object = (JSONObject)response;
						Log.i("1---data---1", object.toString());
						if (object.getBoolean("success")) {
                            actionButton2.setText("结束课程");
                            perCourseLayout.setVisibility(View.GONE);
							teamListView.setVisibility(View.VISIBLE);
                            //开始课程成功回调
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
				}
				hideProgress();
			}
		});
	}

	private Bitmap renderViewToBitmap(View shareView, ImageView codeImage){
		// The card is laid out at the full screen width and 80% of the screen height, whatever its
		// measured size. A 1080×2340 screen gives a 1080×1872 ARGB_8888 bitmap of about 8 MB.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		shareView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int topRadio = (int) (height * 0.8);

		Bitmap bitmap = Bitmap.createBitmap(width, topRadio, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The canvas is filled with white first, so transparent parts of the card appear white in
		// the saved or shared image.
		canvas.drawColor(Color.WHITE);
		shareView.layout(0, 0, width, topRadio);
		shareView.draw(canvas);
		return bitmap;
	}

	private void requestQrCode(){
		// Does nothing until a refresh has set medicalClass. The payload carries the course times,
		// IDs, names, teacher, organization UUID and type.
		if (medicalClass != null) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("time", courseTimes);
				obj.put("ID", medicalClass.getId());
				obj.put("name", medicalClass.getName());
				obj.put("teacher", teacher.getEmployeeName());
				obj.put("medicalCaseID", medicalClass.getMedicalCaseID());
                obj.put("medicalCaseName", medicalClass.getMedicalCaseName());
				obj.put("organizationUUID", UserSession.getOrganizationUUID());
				obj.put("type", medicalClass.getType());
				showProgressMessage("二维码生成中");
                // The server stores the payload under type "MedicalClass". The first returned
                // entry's "ID" becomes the join code passed to showQrPopup.
                ApiRequests.addQrCode(this, "MedicalClass", obj.toString(), medicalClass.getId()+"",
                    new ResponseCallback() {
                        @Override
                        public void onResult(Object response, Exception e) {
                            try {
                                if (e == null) {
                                    JSONObject object = (JSONObject)response;
                                    if (object.getBoolean("success")) {
                                        JSONArray data = object.getJSONArray("data");
                                        String id = data.getJSONObject(0).getString("ID");
                                        showQrPopup(id);
                                    }
                                } else {
                                    DialogHelper.showDialogNotCancelable(new DialogConfig(CourseIntroductionActivity.this, "服务器繁忙", "", "好", "", 14, R.color.warmGrey), null);
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                                DialogHelper.showDialogNotCancelable(new DialogConfig(CourseIntroductionActivity.this, "服务器繁忙", "", "好", "", 14, R.color.warmGrey), null);
                            }
                            hideProgress();
                        }
                    });
			} catch (Exception e) {
				// An exception while building the request only clears the spinner, so the user
				// sees no message.
				hideProgress();
			}
		}
	}

	private void scheduleRemindTime(int medicalClassId, int teamId, int scenarioId){
		// Duration type 1 means minutes and type 2 means hours, which are converted to minutes.
		// Duration "1.5" with type "2" gives 90 minutes. Any other type value is treated as
		// minutes.
		float time = Float.valueOf(discussionDuration);

		float minuteRatio = Float.valueOf(discussionDurationType);
		if (minuteRatio == 1.0) {
			// 表示时间是分钟

		} else if (minuteRatio == 2.0) {
			// 表示时间是小时
			time = 60 * time;
		}
		// Reads the stored reminder list with fastjson, starts an empty list when none exists,
		// then appends the new reminder and stores it again as Gson-written JSON.
		List<RemindTimeModel> remindTimeModelList = JSON.parseArray(UserSession.getRemindTimeList(), RemindTimeModel.class);
		if (remindTimeModelList == null) {
			remindTimeModelList = new ArrayList<>();
		}

		RemindTimeModel remindTimeModel = new RemindTimeModel();
		remindTimeModel.setMedicalClassID(medicalClassId);
		remindTimeModel.setTeamId(teamId);
		remindTimeModel.setMedicalCaseScenarioID(scenarioId);
		Calendar calendar = Calendar.getInstance();
		// The cast drops the fraction, so 12.7 minutes schedules the reminder 12 minutes from now.
		calendar.add(Calendar.MINUTE, (int) time);
		Date remindTime = calendar.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		remindTimeModel.setRemindTime(sdf.format(remindTime));

		remindTimeModelList.add(remindTimeModel);

		Gson gson = new Gson();
		UserSession.setRemindTimeList(gson.toJson(remindTimeModelList));
	}

	private void saveQrImage(){
		// Requires a card rendered by showQrPopup. The file name comes from the course name.
		if(shareBitmap == null){
			return;
		}
		ImageSaver.saveBitmap(medicalClass.getName(), shareBitmap, this);
		showToast("保存成功！");
	}

	private void shareQrCode(String type){
		if(shareBitmap == null){
			return;
		}
		// The type strings match the ones passed from onClick. DingTalk sharing also needs the
		// support check to pass, and the popup is dismissed either way.
		switch (type){
			case "WeiXin":
				prefStore.shareImageToWeChat(weChatApi,shareBitmap);
				break;
			case "Ding":
				if(prefStore.checkDingTalkSupport(dingShareApi)){
					prefStore.shareImageToDingTalk(dingShareApi,shareBitmap);
				}
				break;
			default:
				break;
		}
		popupWindow.dismissPopupWindow();
	}

	private void showQrPopup(String scanId) {
		// The QR encodes the server base URL followed by the join-course path and the code ID,
		// rendered at 400×400 pixels.
		String url = ServerConfig.getBaseUrl(this) + "/console/#/JoinCourse?id=" + scanId;

		Bitmap qrBitmap = QrCodeEncoder.createQrCode(url, 400, 400, null);

		View popupView = getLayoutInflater().inflate(R.layout.popup_course_detail,null);
		// 完整盒子
		RelativeLayout wholeView = (RelativeLayout) popupView.findViewById(R.id.rl_popup_course_detail_bg);
		// 课程默认信息
		TextView typeText = (TextView) popupView.findViewById(R.id.tv_popup_course_detail_type);
		// Type 1 labels the course as internal with a blue badge. Any other type labels it as a
		// public course with a green badge.
		if(medicalClass.getType() == 1){
			typeText.setText("内部课程");
			GradientDrawable myGrad = (GradientDrawable) typeText.getBackground();
			myGrad.setColor(Color.parseColor("#62C3F5"));
		}else{
			typeText.setText("全网公开课");
			GradientDrawable myGrad = (GradientDrawable) typeText.getBackground();
			myGrad.setColor(Color.parseColor("#38B17C"));
		}
		TextView nameText = (TextView) popupView.findViewById(R.id.tv_popup_course_detail_name);
		nameText.setText(medicalClass.getName());
		TextView nameCaseText = (TextView) popupView.findViewById(R.id.tv_popup_course_detail_case_name);
		nameCaseText.setText(medicalClass.getMedicalCaseName());
		TextView teacherText = (TextView) popupView.findViewById(R.id.tv_popup_course_detail_teacher);
		teacherText.setText("授课教师："+teacher.getEmployeeName());
		TextView timeText = (TextView) popupView.findViewById(R.id.tv_popup_course_detail_time);
		StringBuffer buffer = new StringBuffer();
		try {
			// One line per time entry, as "day HH:mm - HH:mm" (for example "08:30:00" becomes
			// "08:30"), joined by newlines with none after the last entry. A parse error leaves
			// the lines built so far.
			for (int i = 0; i < courseTimes.length(); i++) {
				JSONObject object = courseTimes.getJSONObject(i);
				buffer.append(object.getString("day"));
				buffer.append(" ");
				buffer.append(AppUtils.convertDateFormat(object.getString("startTime"), "HH:mm:ss", "HH:mm"));
				buffer.append(" - ");
				buffer.append(AppUtils.convertDateFormat(object.getString("endTime"), "HH:mm:ss", "HH:mm"));
				if (i < courseTimes.length() - 1) {
					buffer.append("\n");
				}
			}
		}catch (Exception e){

		}
		timeText.setText(buffer.toString());
		//二维码
		ImageView qrCodeShow = (ImageView) popupView.findViewById(R.id.iv_popup_course_detail_qr_code);
		qrCodeShow.setImageBitmap(qrBitmap);
		wholeView.setDrawingCacheEnabled(true);
		wholeView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		wholeView.setDrawingCacheBackgroundColor(Color.WHITE);
		// The card is rendered into shareBitmap before the popup is shown, so saving and sharing
		// work on this snapshot rather than on the visible view.
		shareBitmap = renderViewToBitmap(wholeView, qrCodeShow);
		wholeView.destroyDrawingCache();

		LinearLayout wxShare = (LinearLayout) popupView.findViewById(R.id.ll_popup_course_detail_share_wx_bg);
		LinearLayout dingShare = (LinearLayout) popupView.findViewById(R.id.ll_popup_course_detail_share_dd_bg);
		LinearLayout saveShare = (LinearLayout) popupView.findViewById(R.id.ll_popup_course_detail_share_save_bg);
		TextView cancelText = (TextView) popupView.findViewById(R.id.tv_popup_course_detail_share_cancel);
		wxShare.setOnClickListener(this);
		dingShare.setOnClickListener(this);
		saveShare.setOnClickListener(this);
		cancelText.setOnClickListener(this);

		// The popup is shown at the bottom of the screen. The share, save and cancel views all
		// report back through this activity's onClick.
		popupWindow.showPopupWindowWithRatio(popupView, PopupWindowUtils.Location.BOTTOM.ordinal(), 0.92f);
	}

}
