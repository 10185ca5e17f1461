/*
 * Lists the groups of one class and lets a student join one, or lets a non-student user open a
 * group's member review. onCreate reads the class id and joinFrom from the intent and calls
 * loadGroups. loadGroups fetches the class details, turns each group's JSON into a StudentGroup
 * and hands the list to showGroups, which fills the ListView. groupItems and studentGroups are
 * built in the same order, and the item click handler relies on that to pick the group to join or
 * review. isLeader, read in onResume, steers the toolbar title, what a tap does and where back
 * leads.
 */
package com.edu.pbl.ui.groupteam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.common.StudentGroup;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.groupteam.adapter.GroupTeam;
import com.edu.pbl.ui.groupteam.adapter.GroupTeamAdapter;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pbl.ui.transferTeamLeader.ReviewTeamMemberActivity;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupTeamActivity extends BaseActivity {

	private Context context;

	/**
	 * Set from the "isLeader" intent extra in onResume, which runs before the user can tap a row
	 * or press back.
	 */
	private boolean isLeader;
	private String joinFrom;

	private int studentTotal;
	private int membersPerGroup;

	private ListView groupListView;
	/**
	 * Display rows built in the same order as studentGroups, so index i in either list names the
	 * same group.
	 */
	private List<GroupTeam> groupItems = null;
	private GroupTeamAdapter adapter = null;

	private int medicalClassId;
	/**
	 * loadGroups appends every group from every class entry in the response, and showGroups
	 * redraws from the whole list.
	 */
	private List<StudentGroup> studentGroups = new ArrayList<>();

	/**
	 * Each group becomes a GroupTeam of its 1-based index, name, memberMax and member count as
	 * strings; the third group with 4 members and memberMax "6" gives ("3", name, "6", "4"), so
	 * the total comes before the current count in the constructor.
	 */
	private void showGroups(List<StudentGroup> groups) {
		groupItems = new ArrayList<>();

		for (int i=0; i<groups.size(); i++) {
			String teamID = "" + (i+1);
			String team = groups.get(i).name;
			String number = "" + groups.get(i).memberList.size();
			String totalNumber = "" + groups.get(i).memberMax;
			groupItems.add(new GroupTeam(teamID, team, totalNumber, number));
		}
		// The cast holds because groupItems was just created as an ArrayList.
		adapter = new GroupTeamAdapter((ArrayList<GroupTeam>) groupItems, context);
		groupListView.setAdapter(adapter);
	}

	private void loadGroups(int medicalClassId) {
		// Group fields are read through JsonUtils helpers, but each member's employeeID and
		// employeeName use getString, which throws if absent. Any such exception lands in the
		// catch below and shows the busy dialog; the progress dialog is hidden at the end on every
		// path.
		showProgressOfType(ProgressDialog.ProgressType.loading);
		ApiRequests.getClassDetails(medicalClassId, GroupTeamActivity.this, new ResponseCallback() {
			@Override
			public void onResult(Object data, Exception error) {
				try {
					if (error != null) {
						DialogHelper.showDialogNotCancelable(
								new DialogConfig(GroupTeamActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey),
								null);
						Log.d("Exception", "error: " + error.getMessage());
					} else {
						JSONObject jObj = (JSONObject) data;
						Boolean isSuccess = jObj.getBoolean("success");
						if (isSuccess) {
							JSONArray responseDataList = jObj.getJSONArray("data");
							Log.i("1-responseDataList-1",responseDataList.toString());
							if (responseDataList != null) {
								for (int i = 0; i < responseDataList.length(); i++) {
									MedicalClass medicalClass = new MedicalClass();
									medicalClass.id = responseDataList.getJSONObject(i).getInt("ID");
									medicalClass.medicalCaseID = responseDataList.getJSONObject(i).getInt("medicalCaseID");
									medicalClass.medicalCaseName = responseDataList.getJSONObject(i).getString("medicalCaseName");
									medicalClass.name = responseDataList.getJSONObject(i).getString("name");
									medicalClass.address = responseDataList.getJSONObject(i).getString("address");
									medicalClass.status = responseDataList.getJSONObject(i).getInt("status");
									// Each class entry overwrites membersPerGroup and
									// studentTotal, so after the loop they hold the last entry's
									// values.
									membersPerGroup = responseDataList.getJSONObject(i).getInt("membersPerGroup");
									JSONArray groupArray = responseDataList.getJSONObject(i).getJSONArray("group");
									JSONArray studentArray = responseDataList.getJSONObject(i).getJSONArray("student");
									studentTotal = studentArray.length();
									for (int j = 0; j < groupArray.length(); j++) {
										StudentGroup studentGroup = new StudentGroup();
										studentGroup.ID = JsonUtils.getIntOrDefault(groupArray.getJSONObject(j), "ID");
										studentGroup.name = JsonUtils.getStringOrNull(groupArray.getJSONObject(j), "name");
										studentGroup.manager = JsonUtils.getStringOrNull(groupArray.getJSONObject(j), "manager");
										studentGroup.managerName = JsonUtils.getStringOrNull(groupArray.getJSONObject(j), "managerName");
										studentGroup.medicalCaseScenarioID = JsonUtils.getIntOrDefault(groupArray.getJSONObject(j), "medicalCaseScenarioID");
										studentGroup.medicalCaseScenarioName = JsonUtils.getStringOrNull(groupArray.getJSONObject(j), "medicalCaseScenarioName");
										studentGroup.progress = JsonUtils.getIntOrDefault(groupArray.getJSONObject(j), "progress");
										studentGroup.progressName = JsonUtils.getStringOrNull(groupArray.getJSONObject(j), "progressName");
										// Kept as a string; the click handler turns it into an int
										// with Integer.valueOf.
										studentGroup.memberMax = JsonUtils.getStringOrNull(groupArray.getJSONObject(j), "memberMax");
										JSONArray memberList = groupArray.getJSONObject(j).getJSONArray("member");
										ArrayList<MedicalClassTeamMembers> medicalClassTeamMembersList = new ArrayList<>();
										for (int k=0; k< memberList.length(); k++) {
											JSONObject obj = memberList.getJSONObject(k);
											MedicalClassTeamMembers membersInfo = new MedicalClassTeamMembers();
											membersInfo.setEmployeeID(obj.getString("employeeID"));
											membersInfo.setEmployeeName(obj.getString("employeeName"));
											medicalClassTeamMembersList.add(membersInfo);
										}
										studentGroup.memberList = medicalClassTeamMembersList;
										studentGroups.add(studentGroup);
									}
									// Runs once per class entry, each time redrawing the list from
									// all groups gathered so far.
									showGroups(studentGroups);
								}
							}
						} else {
							ErrorDialogHelper.showRetryError(GroupTeamActivity.this, jObj);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
					DialogHelper.showDialogNotCancelable(
							new DialogConfig(GroupTeamActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey),
							null);
				}

				hideProgress();
			}
		});
	}

	private void joinGroup(final int medicalClassId, final int studentGroupID, final String groupName, int membersMax, String studentID) {
		// Sends the join with the joinFrom value from the intent; on success hands TEAM_ID,
		// TEAM_NAME and managerId back to the caller through setResult and closes.
		showProgress();
		ApiRequests.joinGroup(medicalClassId, studentGroupID, membersMax, studentID, joinFrom, GroupTeamActivity.this, new ResponseCallback() {
			@Override
			public void onResult(Object data, Exception error) {
				try {
					if (error != null) {
						DialogHelper.showDialogNotCancelable(
								new DialogConfig(GroupTeamActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey),
								null);
					} else {
						JSONObject jObj = (JSONObject) data;
						boolean isSuccess = jObj.getBoolean("success");
						if (isSuccess) {
							Toast.makeText(GroupTeamActivity.this, "加入小组成功", Toast.LENGTH_LONG).show();
                            JSONArray response = jObj.getJSONArray("data");
                            String managerId = null;
                            // managerId stays null when the data array is empty; only the first
                            // element's manager is read.
                            if (response.length() > 0) {
                                managerId = response.getJSONObject(0).getString("manager");
                            }
							Intent intent = new Intent();
							intent.putExtra("TEAM_ID", studentGroupID);
							intent.putExtra("TEAM_NAME", groupName);
							intent.putExtra("managerId", managerId);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							ErrorDialogHelper.showRetryError(GroupTeamActivity.this, jObj);
						}
					}
				} catch (Exception e) {
					// As in loadGroups, a failed response parse here also shows the busy dialog.
					e.printStackTrace();
					Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
					DialogHelper.showDialogNotCancelable(
							new DialogConfig(GroupTeamActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey),
							null);
				}

				hideProgress();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first; a non-leader in the student app then also gets
		// LandingActivity started with FLAG_ACTIVITY_CLEAR_TOP.
		super.onBackPressed();

		if (AppUtils.isStudentApp(context) && !isLeader) {
			Intent i = new Intent(this, LandingActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			setTrackingType(1);
			startActivity(i);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

		Bundle extras = getIntent().getExtras();
		// joinFrom is kept for joinGroup, which passes it on unchanged.
		medicalClassId = extras.getInt("ID");
		joinFrom = extras.getString("joinFrom");
		context = this;

		groupListView = findViewById(R.id.groupList);

		// show list items
		loadGroups(medicalClassId);

		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// A student who is not leader may join any group. Below memberMax (count "4", max
				// "6") a plain confirmation shows; at or above it ("6" of "6") the warning about
				// exceeding the suggested size shows, and either confirmation calls joinGroup. A
				// leader in the student app matches no branch, so the tap does nothing.
				if (AppUtils.isStudentApp(context) && !isLeader) {
					if (Integer.valueOf(groupItems.get(position).getNumber()) < Integer.valueOf(groupItems.get(position).getTotalNumber())) {
						DialogHelper.showConfirmDialog(new DialogConfig(context, "提示", "确认加入该组？", "确认", "取消", 14, R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {
							@Override
							public void onConfirm() {
								// The group is taken from studentGroups at the same position as
								// the tapped row.
								joinGroup(medicalClassId, studentGroups.get(position).ID, studentGroups.get(position).name, Integer.valueOf(studentGroups.get(position).memberMax), UserSession.getEmployeeId());
							}
						});

					} else {
						DialogHelper.showConfirmDialog(new DialogConfig(context, "提示", "小组人员已超出建议人数量\n确认入组？", "确认", "取消", 14, R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {
							@Override
							public void onConfirm() {
								joinGroup(medicalClassId, studentGroups.get(position).ID, studentGroups.get(position).name, Integer.valueOf(studentGroups.get(position).memberMax), UserSession.getEmployeeId());
							}
						});
					}
				} else if (!AppUtils.isStudentApp(context)){
					// Outside the student app, a group with at least one member opens the review
					// screen; an empty one gets a notice instead.
					if (Integer.parseInt(groupItems.get(position).getNumber()) > 0){
					    Intent reviewTeamIntent = new Intent(GroupTeamActivity.this,ReviewTeamMemberActivity.class);
					    reviewTeamIntent.putExtra("medicalClassID",medicalClassId);
					    // The chosen group is handed over through a static field rather than the
					    // intent, and it is set before startActivity.
					    ReviewTeamMemberActivity.pendingGroup = studentGroups.get(position);
					    startActivity(reviewTeamIntent);
                    }else{
                        DialogHelper.showDialogNotCancelable(
                                new DialogConfig(context, getResources().getString(R.string.no_member_ingroup), "", "知道了"),
                                null);
                    }
				}

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// The toolbar title is 选择分组 for a student who is not leader and 分组 for a leader or outside
		// the student app.
		isLeader = getIntent().getBooleanExtra("isLeader", false);

		// toolbar
		if (AppUtils.isStudentApp(context) && !isLeader) {
			setupToolbarWithText("white", "选择分组", true);
		} else if (AppUtils.isStudentApp(context) && isLeader) {
			setupToolbarWithText("white", "分组", true);
		} else if (!AppUtils.isStudentApp(context)) {
			setupToolbarWithText("white", "分组", true);
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_group_team;
	}
}
