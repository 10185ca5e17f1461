/*
 * Shows one team's page, with a grid of its members, a progress list of the case's scenarios and
 * buttons that open the homework, self and group evaluation, activity, team ability and debrief
 * screens. onCreate reads the intent extras and wires the buttons, and each onResume starts two
 * independent requests. The team info response fills teamMembers, managerId, currentScenarioId and
 * teamProgress and then builds the grid. The case query builds scenarioList and then chains the
 * class-details request that builds the scene items for this teamId. The buttons read fields that
 * only these callbacks set, so a click before the first responses arrive sees a null member list
 * or a zero scenario id and falls into a dialog branch.
 */
package com.edu.pbl.ui.preclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pbl.common.AvatarBean;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.evaluate.EvaluateActivity;
import com.edu.pbl.ui.homework.homework.HomeWorkActivity;
import com.edu.pbl.ui.livendegree.LivenDegreeActivity;
import com.edu.pbl.ui.preclass.TeamGridView.SceneItem;
import com.edu.pbl.ui.preclass.TeamGridView.SceneProgressAdapter;
import com.edu.pbl.ui.preclass.TeamGridView.TeamGridAdapter;
import com.edu.pbl.ui.preclass.TeamGridView.TeamMember;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.MixedRequests;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.ShareHelper;
import com.edu.pblstudent.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamPersonalInformationActivity extends BaseActivity {

    private GridView teamGridView;
    private Context context;
    /**
     * Holds only the members not marked deleted; its positions are the ones the grid item click
     * uses.
     */
    private ArrayList<TeamMember> memberItems;
    private TeamGridAdapter memberAdapter;
    private TextView btnHomework;
    /**
     * The same list object is cleared and refilled by loadTeamProgress and handed to each new
     * SceneProgressAdapter.
     */
    private LinkedList<SceneItem> sceneItems = new LinkedList<>();
    private ListView sceneProgressList;
    private TextView btnEvaluate;
    private TextView btnDebrief;
    private TextView tvEmpty;
    private LinearLayout btnLivenDegree, btnTeamAbility;
    private String managerId; //当前组的老师
    private int teamId; //当前小组id
    private int medicalCaseId; //病例id
    private List<MedicalClassTeamMembers> teamMembers; //小组成员
    private List<HashMap<String, String>> scenarioList; //场景列表
    private int medicalClassId; //课堂id
    private int currentScenarioId; //小组进行到的场景id
    private MedicalClass medicalClass;
    private String courseTime;
    private SceneProgressAdapter sceneAdapter = null;
    private MedicalClassTeamMembers teacher = new MedicalClassTeamMembers();//老师
    /**
     * Taken from the team info response and forwarded only to the debrief screen.
     */
    private int teamProgress;

    private String titleName;
    private ShareHelper shareHelper;
    /**
     * Starts true but onCreate always overwrites it with the extra, which defaults to false when
     * absent.
     */
    private boolean modelType = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_team_personal_information;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dark status bar icons, with the layout drawn behind the status bar.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        context = this;
        shareHelper = new ShareHelper(this);
        medicalClass = (MedicalClass) getIntent().getSerializableExtra("medicalClass");
        courseTime = getIntent().getStringExtra("courseTime");
        titleName = getIntent().getStringExtra("Name");
        modelType = getIntent().getBooleanExtra("modelType", false);
        setupToolbarWithText("white", titleName, true);
        // Replaces the default-constructed teacher; getSerializableExtra returns null when the
        // extra is missing, and that null is then forwarded by the evaluate and debrief buttons.
        teacher = (MedicalClassTeamMembers) getIntent().getSerializableExtra("teacher"); //上个activity传过来的老师所有信息
        // Defaults to 0 when missing; loadTeamProgress matches group IDs against this value, so
        // with no matching group the progress list stays empty.
        teamId = getIntent().getIntExtra("TEAM_ID", 0);
        medicalCaseId = getIntent().getIntExtra("MedicalCaseID", 0);
        getIntent().getIntExtra("TeamNum", 0);
        medicalClassId = getIntent().getIntExtra("medicalClassID", 0);
        teamGridView = (GridView) findViewById(R.id.teamGridview);
        sceneProgressList = (ListView) findViewById(R.id.sceneProgresList);
        btnHomework = (TextView) findViewById(R.id.btnHomeworkNext); //作业
        btnEvaluate = (TextView) findViewById(R.id.btnEvaluateNext); //自评组评
        btnDebrief = (TextView) findViewById(R.id.btnDebriefNext); //简报
        btnLivenDegree = (LinearLayout) findViewById(R.id.btnActivity); //活跃度
        tvEmpty = findViewById(R.id.tvnull);
        // Initial state only; the end of every loadTeamProgress callback decides between the list
        // and the empty text.
        tvEmpty.setVisibility(View.GONE);
        sceneProgressList.setVisibility(View.VISIBLE);
        btnTeamAbility = (LinearLayout) findViewById(R.id.btnTeamAbility); //组内能力维度评估

        //作业
        btnHomework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // managerId holds whatever the last team info response set, and it is null before
                // the first response.
                intent.putExtra("managerId", managerId);
                intent.putExtra("TEAM_ID", teamId);
                intent.putExtra("medicalClassID", medicalClassId);
                HomeWorkActivity.start(context, intent);

            }
        });

        //自评组评
        btnEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // teamMembers is null until loadTeamMembers succeeds, and empty when the team has
                // no members; both cases show the no-member dialog.
                if (teamMembers != null && teamMembers.size() > 0) {
                    Intent intent = new Intent(TeamPersonalInformationActivity.this, EvaluateActivity.class);
                    intent.putExtra("TEAM_ID", teamId);
                    intent.putExtra("teacher", teacher);
                    intent.putExtra("medicalClassID", medicalClassId);
                    //继续启动Activity
                    startActivity(intent);
                } else {
                    DialogHelper.showConfirmDialog(new DialogConfig(context, getString(R.string.tips_no_member), "不能评价", "确认"), null);
                }
            }
        });

        //活跃度
        btnLivenDegree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (teamMembers != null && teamMembers.size() > 0) {
                    Intent intent = new Intent(TeamPersonalInformationActivity.this, LivenDegreeActivity.class);
                    intent.putExtra("TEAM_ID", teamId);
                    // The cast relies on scenarioList being an ArrayList of HashMaps, both
                    // serializable; it is still null if loadScenarios has not succeeded yet.
                    intent.putExtra("medicalCaseScenarioList", (Serializable) scenarioList);
                    intent.putExtra("medicalClassID", medicalClassId);
                    //继续启动Activity
                    startActivity(intent);
                } else {
                    DialogHelper.showConfirmDialog(new DialogConfig(context, getString(R.string.tips_no_member), "不能查看", "确认"), null);
                }
            }
        });
        //组内能力维度评估
        btnTeamAbility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (teamMembers != null && teamMembers.size() > 0) {
                    ArrayList<AvatarBean> getListAvatar = new ArrayList<>();
                    // Builds one avatar file name per member from userID and avatar version, e.g.
                    // userID 12 with version 3 gives "avatar_12_3.png", paired with the employee
                    // ID.
                    for (int j1 = 0; j1 < teamMembers.size(); j1++) {
                        AvatarBean bean2 = new AvatarBean();
                        bean2.setAvatarPath("avatar_" + teamMembers.get(j1).userID + "_" + teamMembers.get(j1).userAvatarVersion + ".png");
                        bean2.setEmployeeId(teamMembers.get(j1).getEmployeeID());
                        getListAvatar.add(bean2);
                    }

                    // Counts the unfiltered teamMembers, which still includes members marked
                    // deleted, unlike the grid; with 2 members only the toast appears.
                    if (teamMembers.size() < 3) {
                        showToast("小组成员小于3人，不可查看小组能力维度");
                    } else {
                        Intent intent = new Intent(TeamPersonalInformationActivity.this, TeamAbilityActivity.class);
                        intent.putExtra("teamMember", teamMembers.size());
                        intent.putExtra("memberName", (Serializable) teamMembers);
                        intent.putExtra("TEAM_ID", teamId);
                        intent.putExtra("medicalClassID", medicalClassId);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("avatarFile", getListAvatar);
                        intent.putExtras(bundle);
                        //继续启动Activity
                        startActivity(intent);
                    }
                } else {
                    DialogHelper.showConfirmDialog(new DialogConfig(context, getString(R.string.tips_no_member), "不能查看", "确认"), null);
                }

            }
        });
        //简报
        btnDebrief.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // currentScenarioId is 0 both before team info arrives and when the response
                    // reports scenario 0, and either case shows the "not entered a scene" dialog.
                    if (currentScenarioId != 0) {
                        Intent intent = new Intent(TeamPersonalInformationActivity.this, DebriefNewActivity.class);
                        intent.putExtra("medicalCaseID", medicalCaseId);
                        intent.putExtra("TEAM_ID", teamId);
                        intent.putExtra("managerId", managerId);
                        intent.putExtra("medicalClass", medicalClass);
                        intent.putExtra("courseTime", courseTime);
                        intent.putExtra("teacher", teacher);
                        intent.putExtra("progress", teamProgress);
                        intent.putExtra("medicalCaseScenarioID", currentScenarioId);
                        intent.putExtra("medicalClassID", medicalClassId);
                        intent.putExtra("modelType", modelType);
                        //继续启动Activity
                        startActivity(intent);
                    } else {

                        DialogHelper.showConfirmDialog(new DialogConfig(context, "提示", "该小组未进入场景", "确认"), null);
                    }
            }
        });

        // 首次进入时显示引导
        if (shareHelper.getBoolean("GroupDetails1.9.1")) {
            shareHelper.putBoolean("GroupDetails1.9.1", false);
            if (!AppUtils.isStudentApp(context))
                showGuideHint(R.drawable.teacher_group_details);
        }

    }

    /**
     * Fetches the case by id and flattens the medicalCaseScenario array of every data element into
     * maps with "id" (the integer ID as a string) and "name". For example, data
     * [{medicalCaseScenario:[{ID:5,name:"A"},{ID:6,name:"B"}]}] gives
     * [{id:"5",name:"A"},{id:"6",name:"B"}].
     */
    private void loadScenarios(final int caseId) {


        MixedRequests.queryMedicalCaseById(caseId, this, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception exception) {
                try {
                    if (exception != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(TeamPersonalInformationActivity.this,
                                "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject object = (JSONObject) response;
                        boolean isSuccess = object.getBoolean("success");
                        if (isSuccess) {
                            JSONArray array = object.getJSONArray("data");
                            // A new list is assigned before parsing starts, so an exception in the
                            // middle leaves the scenarios parsed so far.
                            scenarioList = new ArrayList<>();
                            Log.i("1---data---1", array.toString());
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONArray array1 = array.getJSONObject(i).getJSONArray("medicalCaseScenario");
                                    for (int m = 0; m < array1.length(); m++) {
                                        HashMap<String, String> hashMap = new HashMap<>();
                                        hashMap.put("id", String.valueOf(array1.getJSONObject(m).getInt("ID")));
                                        hashMap.put("name", array1.getJSONObject(m).getString("name"));
                                        scenarioList.add(hashMap);
                                    }


                                }
                            }


                        } else {
                            ErrorDialogHelper.showRetryError(TeamPersonalInformationActivity.this, object);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(TeamPersonalInformationActivity.this,
                            "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                // Runs after success, failure and exception alike, so the progress list always
                // loads after the scenario query ends and never in parallel with it.
                loadTeamProgress(medicalClassId);
            }
        });

    }

    /**
     * Fetches the class details, scans the group array of every data element for the group whose
     * ID equals teamId, and turns each of that group's messageCount entries into a SceneItem with
     * a status and the sent and total counts.
     */
    private void loadTeamProgress(final int classId) {
        ApiRequests.getClassDetails(classId, this, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception exception) {
                try {
                    if (exception != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(TeamPersonalInformationActivity.this,
                                "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        Log.d("Exception", "error: " + exception.getMessage());
                    } else {
                        JSONObject object = (JSONObject) response;
                        boolean isSuccess = object.getBoolean("success");
                        if (isSuccess) {
                            JSONArray array = object.getJSONArray("data");

                            Log.i("1---data---1", array.toString());
                            if (array != null) {
                                // Cleared before refilling so that repeated onResume calls do not
                                // stack duplicates.
                                sceneItems.clear();
                                for (int j1 = 0; j1 < array.length(); j1++) {
                                    JSONArray arrayGroup = array.getJSONObject(j1).getJSONArray("group");
                                    for (int k = 0; k < arrayGroup.length(); k++) {
                                        JSONObject obj = arrayGroup.getJSONObject(k);
                                        int id = obj.getInt("ID");  //小组id
                                        if (id == teamId) {
                                            int md_id = obj.getInt("medicalCaseScenarioID"); //小组在当前进行到的场景id
                                            int progress = obj.getInt("progress");
                                            JSONArray array2 = obj.getJSONArray("messageCount"); //消息数
                                            for (int l = 0; l < array2.length(); l++) {
                                                JSONObject object1 = array2.getJSONObject(l);
                                                String sceneName = object1.getString("name"); //场景名
                                                int scenarioId = object1.getInt("scenarioId"); //场景id
                                                String heshe = object1.getString("send");
                                                String all = object1.getString("total"); //全部
                                                SceneItem item = new SceneItem();
                                                // Checked first, so the current scenario wins over
                                                // the progress comparison. With md_id 7 and progress
                                                // 6, scenario 7 gets 1, scenario 5 gets 2 and
                                                // scenario 8 gets 0.
                                                if (scenarioId == md_id) { //1为进行中
                                                    item.setStatus(1);
                                                } else if (scenarioId <= progress) { //小于progress都是完成
                                                    item.setStatus(2);
                                                } else { //未完成
                                                    item.setStatus(0);
                                                }
                                                item.setFinishedCount(heshe);
                                                item.setSceneName(sceneName);
                                                item.setTotalCount(all);
                                                sceneItems.add(item);
                                            }

                                            // Stops scanning this group array after the match; the
                                            // outer loop still visits the remaining data elements,
                                            // and another match there would append more items.
                                            break;
                                        }
                                    }
                                }
                                // A new adapter is built on each successful response over the
                                // shared sceneItems list.
                                sceneAdapter = new SceneProgressAdapter(sceneItems, context);
                                sceneProgressList.setAdapter(sceneAdapter);
                            }

                        } else {
                            ErrorDialogHelper.showRetryError(TeamPersonalInformationActivity.this, object);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    // Cleared on a parse failure so that the check below shows the empty text
                    // instead of partial items.
                    sceneItems.clear();
                    DialogHelper.showDialogNotCancelable(new DialogConfig(TeamPersonalInformationActivity.this,
                            "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                // Runs on every outcome; a response with success false leaves sceneItems
                // unchanged, so the previous items stay visible.
                if (sceneItems == null || sceneItems.size() == 0) {
                    sceneProgressList.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                } else {
                    sceneProgressList.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.GONE);

                }

            }
        });
    }

    /**
     * Requests the team info and rebuilds teamMembers from the member arrays of all data entries.
     * managerId, currentScenarioId and teamProgress are overwritten per entry, so the last entry's
     * values are the ones kept.
     */
    private void loadTeamMembers(final int teamID) { //组内人
        ApiRequests.getTeamInfo(teamID, true, this, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception exception) {
                try {
                    if (exception != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(TeamPersonalInformationActivity.this,
                                "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject object = (JSONObject) response;
                        boolean isSuccess = object.getBoolean("success");
                        if (isSuccess) {
                            // Replaced before parsing, so a failure partway leaves a partial list
                            // that the buttons will still read.
                            teamMembers = new ArrayList<>();
                            JSONArray array = object.getJSONArray("data");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    managerId = array.getJSONObject(i).getString("manager");
                                    currentScenarioId = array.getJSONObject(i).getInt("medicalCaseScenarioID");
                                    teamProgress = array.getJSONObject(i).getInt("progress");
                                    JSONArray array1 = array.getJSONObject(i).getJSONArray("member");
                                    for (int m = 0; m < array1.length(); m++) { //小组成员

                                        MedicalClassTeamMembers info = new MedicalClassTeamMembers();
                                        info.id = JsonUtils.getIntOrDefault(array1.getJSONObject(m), "ID");
                                        info.employeeID = JsonUtils.getStringOrNull(array1.getJSONObject(m), "employeeID");
                                        info.userID = JsonUtils.getIntOrDefault(array1.getJSONObject(m), "userID");
                                        info.employeeName = JsonUtils.getStringOrNull(array1.getJSONObject(m), "employeeName");
                                        info.userAvatar = JsonUtils.getStringOrNull(array1.getJSONObject(m), "userAvatar");
                                        info.userAvatarVersion = JsonUtils.getIntOrDefault(array1.getJSONObject(m), "userAvatarVersion");
                                        info.isDeleted = JsonUtils.getIntOrDefault(array1.getJSONObject(m), "isDeleted");
                                        teamMembers.add(info);

                                    }

                                }

                            }
                            // The grid is rebuilt only when the server reports success; with an
                            // empty data array it shows no members.
                            populateMemberGrid();

                        } else {
                            ErrorDialogHelper.showRetryError(TeamPersonalInformationActivity.this, object);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(TeamPersonalInformationActivity.this,
                            "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }

            }
        });
    }

    private void showGuideHint(int resId) {
        // Posting to the view's queue delays the guide until the view has been attached and laid
        // out.
        btnLivenDegree.post(new Runnable() {
            @Override
            public void run() {
                int targetViewId = R.id.btnActivity;
                shareHelper.showGuidanceView(targetViewId, resId);
            }
        });
    }

    private void populateMemberGrid() {
        // The cast requires the grid's parent to be a LinearLayout; any other parent throws a
        // ClassCastException here.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) teamGridView.getLayoutParams();
        memberItems = new ArrayList<>();
        for (int j1 = 0; j1 < teamMembers.size(); j1++) {

            // Members marked deleted (isDeleted == 1) are left out of the grid, though they remain
            // in teamMembers.
            if (teamMembers.get(j1).isDeleted != 1) {
                memberItems.add(new TeamMember(teamMembers.get(j1).userID, teamMembers.get(j1).userAvatarVersion, teamMembers.get(j1).employeeName, teamMembers.get(j1).userAvatar, teamMembers.get(j1).employeeID));
            }
        }
        // More than 15 visible members fixes the grid height at 750 pixels. The params are never
        // reset, so a later rebuild with fewer members keeps 750.
        if (memberItems.size() > 15) {
            lp.height = 750;
            teamGridView.setLayoutParams(lp);
        }
        memberAdapter = new TeamGridAdapter(memberItems, context);
        teamGridView.setAdapter(memberAdapter);
        teamGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(TeamPersonalInformationActivity.this, TeamMembersActivity.class);
                // position indexes memberItems, the same filtered list handed to the adapter. The
                // extra named employeeID carries the item's getAvatarUrl value.
                intent.putExtra("employeeID", memberItems.get(position).getAvatarUrl());
                intent.putExtra("managerId", managerId); //老师id
                intent.putExtra("medicalClassID", medicalClassId); //课堂id
                intent.putExtra("TEAM_ID", teamId); //小组
                intent.putExtra("medicalCaseScenarioID", currentScenarioId); //小组进行到的场景id
                TeamPersonalInformationActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests start on every resume, including the first one after onCreate, and their
        // callbacks may arrive in either order.
        loadTeamMembers(teamId); //查组内人
        loadScenarios(medicalCaseId);//查场景
    }
}
