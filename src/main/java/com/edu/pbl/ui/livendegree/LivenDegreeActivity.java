/*
 * Shows a team's activity as an expandable list with one row per member, ranked by message total,
 * and each row expands to a chart of that member's per-scenario scores. Control runs as a chain of
 * callbacks: onCreate reads ids and scenarios from the intent, loadTeamMembers fetches the roster,
 * requestTeamScores builds the request ids, loadTeamScores fetches and sorts the totals, and
 * buildGroups fills the groups and chartData lists handed to LivenDegreeAdapter. Each step reads
 * the members and scenarios fields set by earlier steps. Any network error, failed response or
 * parse exception stops the chain with a non-cancelable retry dialog.
 */
package com.edu.pbl.ui.livendegree;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.livendegree.expandablelistview.AnimatedExpandableListView;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.Callback2;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.RemoteApi;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.edu.pbl.utility.JsonUtils.getIntOrDefault;
import static com.edu.pbl.utility.JsonUtils.getStringOrNull;

public class LivenDegreeActivity extends BaseActivity {

	private AnimatedExpandableListView listView;
	private LivenDegreeAdapter adapter = null;
	/**
	 * One row per ranked member, filled by buildGroups.
	 */
	private ArrayList<LivenGroup> groups = null;
	/**
	 * Index-parallel to groups: entry i holds the child charts for row i, and buildGroups always
	 * puts exactly one chart there.
	 */
	private ArrayList<ArrayList<ChartData>> chartData = null;
	private int teamId;
	/**
	 * Rebuilt on each roster load; its order fixes the order of the score request and breaks ties
	 * between equal totals.
	 */
	private List<MedicalClassTeamMembers> members;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_liven_degree;
	}

	private Context context;
	/**
	 * Each map supplies "name" for chart labels and "id" for score keys; the list order is the
	 * chart's scenario order.
	 */
	private List<HashMap<String, String>> scenarios;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 浅色状态栏图标，布局延伸到状态栏下
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

		setupToolbarWithText("white", "活跃度", true);
		context = this;
		listView = findViewById(R.id.listLivenDegree);
		LinearLayout layout = findViewById(R.id.layoutCourseUnstarted);
		listView.setGroupIndicator(null);
		groups = new ArrayList<>();
		chartData = new ArrayList<>();

		Intent intent = getIntent();
		// Missing extras fall back to 0.
		this.teamId = intent.getIntExtra("TEAM_ID", 0);
		this.medicalClassId = intent.getIntExtra("medicalClassID", 0);
		// Stays null if the extra is absent.
		this.scenarios = (List<HashMap<String, String>>) intent.getSerializableExtra("medicalCaseScenarioList");

		// Starts the load chain; the rest of the screen is filled in from the callbacks.
		loadTeamMembers(teamId);

		listView.setDivider(null);
	}

	private void loadTeamMembers(int teamId) {
		RemoteApi.loadTeamMembers(teamId, true, this, new Callback2() {
			@Override
			public void onResult(Object mObject, Exception exception) {
				JSONObject result = null;
				try {
					if (exception != null) {
						DialogHelper.showDialogNotCancelable(new DialogConfig(LivenDegreeActivity.this, "服务器繁忙",
								"请重试", "好", "", 14, R.color.warmGrey), null);
					} else {
						result = (JSONObject) mObject;

						if (result.getBoolean("success")) {
							// Members from every entry in "data" are flattened into one list in
							// response order.
							members = new ArrayList<>();
							JSONArray jsonArray = result.getJSONArray("data");
							Log.i("1---data---1", jsonArray.toString());
							if (jsonArray != null) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONArray data = jsonArray.getJSONObject(i).getJSONArray("member");
									for (int j = 0; j < data.length(); j++) {
										MedicalClassTeamMembers homeworkProgressReport = new MedicalClassTeamMembers();
										homeworkProgressReport.id = getIntOrDefault(data.getJSONObject(j), "ID");
										homeworkProgressReport.employeeID = getStringOrNull(data.getJSONObject(j), "employeeID");
										homeworkProgressReport.userID = getIntOrDefault(data.getJSONObject(j), "userID");
										homeworkProgressReport.employeeName = getStringOrNull(data.getJSONObject(j), "employeeName");
										homeworkProgressReport.userAvatar = getStringOrNull(data.getJSONObject(j), "userAvatar");
										homeworkProgressReport.userAvatarVersion = getIntOrDefault(data.getJSONObject(j), "userAvatarVersion");
										members.add(homeworkProgressReport);
									}
								}
							}

							// Scores are requested only when there is at least one member and one
							// scenario, so later steps can rely on non-empty lists. If the
							// scenario extra was absent, scenarios is null, the call here throws,
							// and the catch below shows the retry dialog.
							if (members.size() > 0 && scenarios.size() > 0) {
								requestTeamScores();
							} else {
								showToast("当前组无活跃度");
							}
						} else {
							// A response whose "success" flag is false goes to the shared retry
							// error dialog.
							ErrorDialogHelper.showRetryError(LivenDegreeActivity.this, result);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());

					DialogHelper.showDialogNotCancelable(new DialogConfig(LivenDegreeActivity.this, "服务器繁忙",
							"请重试", "好", "", 14, R.color.warmGrey), null);
				}
			}
		});
	}

	private void loadTeamScores(JSONArray employeeIds, JSONArray scenarioIds) {
		ApiRequests.countRoomMessages(employeeIds, scenarioIds, this, new Callback2() {
			@Override
			public void onResult(Object mObject, Exception exception) {
				try {
					if (exception != null) {
						DialogHelper.showDialogNotCancelable(new DialogConfig(LivenDegreeActivity.this, "服务器繁忙",
								"请重试", "好", "", 14, R.color.warmGrey), null);

					} else {
						// One total per member, added in members order before the sort loses the
						// link to each member.
						Collection<Integer> totalList = new LinkedList<>();
						JSONObject result = (JSONObject) mObject;
						int errorCode = getIntOrDefault(result, "errorCode");

						if (errorCode == 0) {
							for(int i=0;i<members.size();i++) {

								// The response is an object keyed by employee ID; a member with no
								// entry makes getJSONObject throw, which ends in the catch's retry
								// dialog.
								JSONObject mJsonObject = result.getJSONObject(members.get(i).getEmployeeID());
								int total = getIntOrDefault(mJsonObject, "total");
								totalList.add(total);
							}

							// 降序排列
							Comparator<Integer> comparator = new Comparator<Integer>() {
								@Override
								public int compare(Integer lhs, Integer rhs) {
									Integer v1 = lhs;
									Integer v2 = rhs;
									return v2.compareTo(v1);
								}
							};

							// Both casts hold because totalList was created as a LinkedList.
							List<Integer> totalList1 = (List<Integer>) totalList;
							Collections.sort(totalList1, comparator);
							// The list has one entry per member, so it is non-empty whenever
							// members is.
							if (totalList1.size() > 0) {
								buildGroups(result, (LinkedList<Integer>) totalList1);
							} else {
								showToast("当前组无活跃度");
							}

						} else {
							String errorDescriptionLabel = "errorDescription";
							// If "errorDescription" is missing, getString throws and the catch
							// shows the generic dialog instead.
							String errorDescription = result.getString(errorDescriptionLabel);
							DialogHelper.showDialogNotCancelable(new DialogConfig(LivenDegreeActivity.this, errorDescription,
									"请重试", "好", "", 14, R.color.warmGrey), null);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());

					DialogHelper.showDialogNotCancelable(new DialogConfig(LivenDegreeActivity.this, "服务器繁忙",
							"请重试", "好", "", 14, R.color.warmGrey), null);
				}
			}
		});
	}

	/**
	 * 组数据，图表数据
	 */
	private void buildGroups(JSONObject result, LinkedList<Integer> totalList1) throws JSONException {
		// Clearing both lists keeps index i of groups lined up with index i of chartData on every
		// rebuild.
		groups.clear();
		chartData.clear();
		// Parallel to groups: added.get(i) is the member shown in row i, matched by reference.
		List<MedicalClassTeamMembers> added = new ArrayList<>();
		// The list is sorted descending, so the first entry is the team's highest total, which
		// every row uses as its progress maximum.
		int maxTotal = totalList1.get(0);
		// 人员数据
		for (int i = 0; i < totalList1.size(); i++) {
			// For each sorted total, members with that total are appended if not yet present. With
			// totals A=5, B=9, C=5 the sorted list is [9,5,5]: pass one adds B, pass two adds A
			// then C, and pass three skips both, giving rows B, A, C with ties in members order.
			for (int j = 0; j < members.size(); j++) {
				MedicalClassTeamMembers medicalClassTeamMembers = members.get(j);
				JSONObject jsonObject = result.getJSONObject(medicalClassTeamMembers.getEmployeeID());
				int total = getIntOrDefault(jsonObject, "total");
				if (total == totalList1.get(i)) {
					if (groups.size() == 0) {
						groups.add(new LivenGroup(maxTotal, medicalClassTeamMembers.userAvatar, medicalClassTeamMembers.userAvatarVersion, medicalClassTeamMembers.userID, total, medicalClassTeamMembers.employeeName, medicalClassTeamMembers.employeeID));
						added.add(medicalClassTeamMembers);
					} else {
						boolean flag = true;
						// 去重
						for (int o = 0; o < groups.size(); o++) {
							LivenGroup livenGroup = groups.get(o);
							String name2 = medicalClassTeamMembers.employeeName;
							// Reference comparison against every member already placed; added
							// grows in step with groups, so index o is always valid.
							if (added.get(o) == medicalClassTeamMembers) {
								flag = false;
							}
						}
						if (flag) {
							groups.add(new LivenGroup(maxTotal, medicalClassTeamMembers.userAvatar, medicalClassTeamMembers.userAvatarVersion, medicalClassTeamMembers.userID, total, medicalClassTeamMembers.employeeName, medicalClassTeamMembers.employeeID));
							added.add(medicalClassTeamMembers);
						}
					}
				}
			}
		}
		// 图表数据
		for (int i = 0; i < totalList1.size(); i++) {
			// Every member is added exactly once above, so added has one entry per total and
			// added.get(i) below is always in range.
			ArrayList<ChartData> chartDatas = new ArrayList<>();
			List<String> details = new ArrayList<>();
			// Holds a single value, the chart's upper bound.
			LinkedList<Integer> values = new LinkedList<>();
			Map<String, Integer> labels = new HashMap<>();

			List<Integer> scores = new ArrayList<>();

			for (int j = 0; j < members.size(); j++) {
				MedicalClassTeamMembers medicalClassTeamMembers = members.get(j);
				JSONObject jsonObject = result.getJSONObject(medicalClassTeamMembers.getEmployeeID());
				int total = getIntOrDefault(jsonObject, "total");
				// Only the member at rank i matches, so the scenario loop runs once per chart.
				if (medicalClassTeamMembers == added.get(i)) {
					for (int k = 0; k < scenarios.size(); k++) {
						JSONObject details2 = jsonObject.getJSONObject("details");
						// Guards against adding a scenario name twice to the list.
						if (details.size() < scenarios.size()) {
							details.add(scenarios.get(k).get("name"));
						}
						// Same key format as requestTeamScores, e.g. class 5, team 12, scenario 3
						// gives "5_12_3".
						String key = this.medicalClassId + "_" + this.teamId + "_" + scenarios.get(k).get("id");
						// Only the member shown in this group matches, so each chart holds that
						// member's own scenario scores.
						if (labels.size() < scenarios.size()) {
							labels.put(scenarios.get(k).get("name"),
									getIntOrDefault(details2, key));

							int intOrDefault = getIntOrDefault(details2, key);
							scores.add(intOrDefault);
						}
					}
				}
			}

			Comparator<Integer> comparator = new Comparator<Integer>() {
				@Override
				public int compare(Integer lhs, Integer rhs) {
					Integer v1 = lhs;
					Integer v2 = rhs;
					return v2.compareTo(v1);
				}
			};
			// Sorted descending, so get(0) below is the highest scenario score.
			Collections.sort(scores, comparator);

			// 图表上限：最大值超过100时留出30%余量，否则固定为130
			Integer integer = scores.get(0);
			if (integer > 100) {
				int i1 = integer + (int) ((double) integer * 0.3);
				values.add(i1);
			} else {
				values.add(130);
			}

			// One chart per row, so every group has exactly one child view.
			ChartData chartData = new ChartData(details, values, labels);
			chartDatas.add(chartData);
			this.chartData.add(chartDatas);
		}

		// 设置适配器
		adapter = new LivenDegreeAdapter(groups, chartData, context);
		listView.setAdapter(adapter);

		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the click so the list's default expand does not also
				// run; the animated expand and collapse calls do the work instead.
				if (listView.isGroupExpanded(groupPosition)) {
					listView.collapseGroupWithAnimation(groupPosition);
				} else {
					listView.expandGroupWithAnimation(groupPosition);

				}
				return true;
			}
		});

	}

	/**
	 * Combined with teamId and each scenario id to form the keys used in both the request and the
	 * response.
	 */
	private int medicalClassId;

	/**
	 * Builds the two request arrays from members and scenarios, then hands them to loadTeamScores.
	 */
	private void requestTeamScores() {
		JSONArray scenarioIds = new JSONArray();
		JSONArray employeeIds = new JSONArray();

		for (int j = 0; j < members.size(); j++) {
			MedicalClassTeamMembers medicalClassTeamMembers = members.get(j);
			// The response is later looked up by these same employee IDs.
			employeeIds.put(medicalClassTeamMembers.getEmployeeID());
		}

		for (int k = 0; k < scenarios.size(); k++) {
			// One key per scenario, in scenarios order, e.g. "5_12_3".
			scenarioIds.put(this.medicalClassId + "_" + this.teamId + "_" + scenarios.get(k).get("id"));
		}

		loadTeamScores(employeeIds, scenarioIds);
	}
}
