/*
 * Shows the details of one class and its student groups, and opens one of four follow-up screens
 * when a group is tapped. onCreate reads the class ID, target screen type and PBL model flag from
 * the launching intent. Each onResume re-fetches the class detail, which fills the header labels,
 * rebuilds studentGroups and the list's TeamModels in the same order, then sends one member
 * request per team into teamMembersByGroup. The click handler reads the shared medicalClass,
 * studentGroups, timeSlots, teacher and member map that those responses filled.
 */
package com.edu.pbl.ui.preclass;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.pbl.common.AppConfig;
import com.edu.pbl.common.AvatarBean;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.common.StudentGroup;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.evaluate.EvaluateActivity;
import com.edu.pbl.ui.homework.homework.HomeWorkActivity;
import com.edu.pbl.ui.preclass.teamlist.TeamAdapter;
import com.edu.pbl.ui.preclass.teamlist.TeamModel;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pblstudent.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 结束 课程 界面
 */
public class CourseCloseGroupActivity extends BaseActivity {

    // View elements.
    private ListView teamList;
    private TextView nameText;
    private TextView descriptionText;
    private TextView timeText;
    private TextView addressText;
    private TextView modelTypeText;

    // Data elements.
    private List<TeamModel> teamModels;
    private TeamAdapter teamAdapter;
    /**
     * Created once in onCreate; each successful detail response overwrites its fields, and it is
     * passed as an extra to the debrief screen.
     */
    private MedicalClass medicalClass;
    /**
     * Rebuilt on every detail response in server order, the same order used for teamModels, so a
     * list position indexes both.
     */
    private List<StudentGroup> studentGroups;
    /**
     * Raw "time" array from the detail response; its first entry's start and last entry's end form
     * the shown time range, and the whole array goes to the debrief screen as a JSON string.
     */
    private JSONArray timeSlots;
    private int medicalClassId;
    /**
     * Replaced on each detail response; when the teacher array has several entries, only the last
     * entry's values remain.
     */
    private MedicalClassTeamMembers teacher = new MedicalClassTeamMembers();
    private String courseTimeRange;

    /**
     * 跳转类型
     * 1、答辩批注
     * 2、课后作业
     * 3、团队能力
     * 4、评价
     */
    private int intentType = 1;

    String managerId;
    int medicalCaseScenarioId;
    int progress;

    /**
     * Cleared and refilled on each team-ability tap, then passed to that screen as a serializable
     * extra.
     */
    ArrayList<AvatarBean> selectedAvatars = new ArrayList<AvatarBean>();
    /**
     * Maps a team ID written as a decimal string (team 7 becomes "7") to its members; filled by
     * loadTeamMembers and read on a team-ability tap.
     */
    HashMap<String, ArrayList<MedicalClassTeamMembers>> teamMembersByGroup = new HashMap<String, ArrayList<MedicalClassTeamMembers>>();
    /**
     * Defaults to true, but onCreate replaces it from the "modelType" extra before initView reads
     * it.
     */
    private boolean isBasicPbl = true;

    /**
     * Creates an instance of CourseCloseGroupActivity.
     *
     * @param savedInstanceState state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();

        // Save medical class ID.
        this.medicalClassId = bundle.getInt("ID");
        // Bundle.getInt returns 0 when the extra is missing, and 0 matches no case in the click
        // switch, so taps would open nothing.
        this.intentType = bundle.getInt("intentType");

        // Read teacher employee ID (value is not used).
        bundle.getString("teacherEmployeeID");
        // Must be read before initView, which picks the model label from this flag.
        this.isBasicPbl = bundle.getBoolean("modelType");

        // Initialize data.
        this.medicalClass = new MedicalClass();

        // Initialize views.
        initView();

        // Setup toolbar.
        setupToolbarWithText("red", "", true);
    }

    /**
     * On resume handler.
     */
    @Override
    public void onResume()
    {
        // The detail is reloaded on every resume, so returning from a child screen refreshes the
        // labels and the team list.
        super.onResume();

        // Load medical class detail.
        loadClassDetail(this.medicalClassId);
    }

    /**
     * Returns the layout resource of this view.
     */
    @Override
    protected int getLayoutResId() {return R.layout.activity_course_close_group;}

    /**
     * Loads medical class detail from server.
     *
     * @param classID medical class ID.
     */
    private void loadClassDetail(int classID)
    {
        // The callback handles the reply on the activity, then always calls hideProgress, whether
        // the request failed, the reply was unsuccessful or parsing threw.
        ApiRequests.getClassDetails(classID, this, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception ex) {
                try
                {
                    // On a network error a notice is shown, and the screen keeps its
                    // previous content.
                    if(ex != null)
                    {
                        Log.d("Exception", "error: " + ex.getMessage());
                        DialogHelper.showDialogNotCancelable(new DialogConfig(CourseCloseGroupActivity.this,
                                "服务器繁忙",
                                "请重试",
                                "好", "",
                                14, R.color.warmGrey), null);
                    }
                    else
                    {
                        // The reply is expected as a JSON object with a boolean "success"; false
                        // goes to the retry error dialog instead of updating the screen.
                        JSONObject jsonObj = (JSONObject)response;
                        if(jsonObj.getBoolean("success"))
                        {
                            // Get team members.
                            JSONArray data = jsonObj.getJSONArray("data");
                            // An empty data array leaves every label and the list as they were.
                            if (data != null && data.length() > 0)
                            {
                                JSONObject class_obj = data.getJSONObject(0);
                                JSONArray teamMembers = class_obj.getJSONArray("teacher");

                                // A fresh object each time; the loop writes into this one object,
                                // so an empty teacher array leaves its defaults and several
                                // entries leave only the last.
                                teacher = new MedicalClassTeamMembers();
                                for (int j = 0; j < teamMembers.length(); j++) {
                                    teacher.id = JsonUtils.getIntOrDefault(teamMembers.getJSONObject(j), "ID");
                                    teacher.userID = JsonUtils.getIntOrDefault(teamMembers.getJSONObject(j), "userID");
                                    teacher.employeeName = JsonUtils.getStringOrNull(teamMembers.getJSONObject(j), "employeeName");
                                    teacher.employeeID = JsonUtils.getStringOrNull(teamMembers.getJSONObject(j), "employeeID");
                                    teacher.userAvatarVersion = JsonUtils.getIntOrDefault(teamMembers.getJSONObject(j), "avatarVersion");
                                }

                                // Set medical class object.
                                CourseCloseGroupActivity.this.medicalClass.id = class_obj.getInt("ID");

                                CourseCloseGroupActivity.this.medicalClass.medicalCaseID = class_obj.getInt("medicalCaseID");

                                CourseCloseGroupActivity.this.medicalClass.medicalCaseName = class_obj.getString("medicalCaseName");
                                CourseCloseGroupActivity.this.medicalClass.name = class_obj.getString("name");
                                CourseCloseGroupActivity.this.medicalClass.address = class_obj.getString("address");
                                CourseCloseGroupActivity.this.medicalClass.status = class_obj.getInt("status");
                                // These two fields use getIntOrDefault, so a missing key does not
                                // abort the update as the required keys above do.
                                CourseCloseGroupActivity.this.medicalClass.membersPerGroup = JsonUtils.getIntOrDefault(class_obj, "membersPerGroup");
                                CourseCloseGroupActivity.this.medicalClass.isRemind = JsonUtils.getIntOrDefault(class_obj, "isRemind");

                                // Get student groups.
                                JSONArray groups = class_obj.getJSONArray("group");
                                //Extract time slots.
                                timeSlots = class_obj.getJSONArray("time");

                                // Update label texts.
                                nameText.setText(CourseCloseGroupActivity.this.medicalClass.name);

                            //病例名称为空时显示空字符串
                            String showTextContent = CourseCloseGroupActivity.this.medicalClass.medicalCaseName == null ?"":CourseCloseGroupActivity.this.medicalClass.medicalCaseName;
                            // A missing case name shows as an empty label instead of the text
                            // "null".
                            descriptionText.setText(showTextContent);
                                addressText.setText(CourseCloseGroupActivity.this.medicalClass.address);

                                // Joins each slot's "day" and time with a space, so the pattern
                                // expects a day in yyyy-MM-dd form and a time in HH:mm:ss form.
                                SimpleDateFormat parsingFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                // The start comes from the first slot and the end from the last
                                // slot, so the range spans the whole array only when slots arrive
                                // in time order; an empty array throws here and the list is not
                                // rebuilt.
                                Date startDate = parsingFormat.parse(timeSlots.getJSONObject(0).getString("day") + " " + timeSlots.getJSONObject(0).getString("startTime"));
                                Date endDate = parsingFormat.parse(timeSlots.getJSONObject(timeSlots.length() - 1).getString("day") + " " + timeSlots.getJSONObject(timeSlots.length() - 1).getString("endTime"));
                                courseTimeRange = AppConfig.dateFormat.format(startDate) + " - " + AppConfig.dateFormat.format(endDate);
                                timeText.setText(AppConfig.dateFormat.format(startDate) + " - " + AppConfig.dateFormat.format(endDate));
                                // A new list on every response, so groups from an earlier load
                                // never mix with current ones.
                                studentGroups = new ArrayList<StudentGroup>();

                                for (int i = 0; i < groups.length(); i++)
                                {
                                    StudentGroup studentGroup = new StudentGroup();
                                    studentGroup.ID = JsonUtils.getIntOrDefault(groups.getJSONObject(i), "ID");
                                    studentGroup.name = JsonUtils.getStringOrNull(groups.getJSONObject(i), "name");
                                    studentGroup.manager = JsonUtils.getStringOrNull(groups.getJSONObject(i), "manager");
                                    studentGroup.managerName = JsonUtils.getStringOrNull(groups.getJSONObject(i), "managerName");
                                    studentGroup.medicalCaseScenarioID = JsonUtils.getIntOrDefault(groups.getJSONObject(i), "medicalCaseScenarioID");
                                    studentGroup.medicalCaseScenarioName = JsonUtils.getStringOrNull(groups.getJSONObject(i), "medicalCaseScenarioName");
                                    // Progress and scenario ID are kept per group because the
                                    // debrief screen is started with the tapped group's values.
                                    studentGroup.progress = JsonUtils.getIntOrDefault(groups.getJSONObject(i), "progress");
                                    //获取进展名称
                                    studentGroup.progressName = JsonUtils.getStringOrNull(groups.getJSONObject(i), "progressName");

                                    // 添加团队成员
                                    JSONArray members = groups.getJSONObject(i).getJSONArray("member");
                                    // Only employee ID and name are kept here, and getString
                                    // throws if either key is missing; the fuller member data with
                                    // user IDs and avatar versions comes from loadTeamMembers.
                                    ArrayList<MedicalClassTeamMembers> member_list = new ArrayList<MedicalClassTeamMembers>();
                                    for (int j = 0; j < members.length(); j++) {
                                        JSONObject jsonObject = members.getJSONObject(j);
                                        MedicalClassTeamMembers teamMembers_list = new MedicalClassTeamMembers();
                                        String employeeID = jsonObject.getString("employeeID");
                                        teamMembers_list.setEmployeeID(employeeID);
                                        String employeeName = jsonObject.getString("employeeName");
                                        teamMembers_list.setEmployeeName(employeeName);

                                        member_list.add(teamMembers_list);
                                    }

                                    // 团队成员集合赋值给小组成员实体类
                                    studentGroup.memberList = member_list;

                                    studentGroup.showOrder = JsonUtils.getStringOrNull(groups.getJSONObject(i), "showOrder");
                                    //锁定
                                    studentGroup.lockProgress = JsonUtils.getIntOrDefault(groups.getJSONObject(i), "lockProgress");
                                    // Added in server order; setupTeamList numbers the teams by
                                    // this order.
                                    studentGroups.add(studentGroup);
                                }

                                // Instantiate team list.
                                setupTeamList(studentGroups);

                                // Load all team members.
                                loadAllTeamMembers();
                            }
                        }
                        else
                        {
                            // The unsuccessful reply goes to the shared retry dialog.
                            ErrorDialogHelper.showRetryError(CourseCloseGroupActivity.this, jsonObj);
                        }
                    }
                }
                catch (Exception exception)
                {
                    // Parse failures are only logged; no dialog is shown, unlike the network-error
                    // branch.
                    exception.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + exception.getMessage());
                }
                //to hide the loading dialog
                hideProgress();
            }
        });
    }

    /**
     * Loads all team members information.
     */
    private void loadAllTeamMembers()
    {
        // Sends one request per team in list order; with no teams nothing is sent, and each reply
        // fills the map on its own.
        if(this.teamModels != null && this.teamModels.size() > 0)
        {
            for(int i = 0; i < this.teamModels.size(); i ++)
            {
                loadTeamMembers(this.teamModels.get(i).getId());
            }
        }
    }

    /**
     * Loads team members from server.
     *
     * @param teamId team ID.
     */
    private void loadTeamMembers(int teamId)
    {
        // Get current group member.
        ApiRequests.getTeamInfo(teamId,true, this, new ResponseCallback() {
            // Failures here show the busy dialog but leave the team absent from
            // teamMembersByGroup, so a later team-ability tap requests it again.
            @Override
            public void onResult(Object response, Exception ex) {
                try
                {
                    if (ex != null)
                    {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(CourseCloseGroupActivity.this,
                                "服务器繁忙",
                                "请重试",
                                "好", "",
                                14, R.color.warmGrey), null);
                    }
                    else
                    {
                        JSONObject jsonObj = (JSONObject)response;
                        if(jsonObj.getBoolean("success")) {
                            ArrayList<MedicalClassTeamMembers> memberNameList = new ArrayList<MedicalClassTeamMembers>();
                            // Get team members.
                            JSONArray data = jsonObj.getJSONArray("data");
                            // A null data array returns early, skipping the map update for this
                            // team.
                            if (data == null)
                                return;
                            // Every entry in data adds its members to the same list, so several
                            // entries yield one combined member list.
                            for (int k = 0; k < data.length(); k++) {
                                // These three fields are overwritten by every reply, so after all
                                // requests return they hold the values of the last entry handled.
                                managerId = data.getJSONObject(k).getString("manager");
                                medicalCaseScenarioId = data
                                        .getJSONObject(k).getInt("medicalCaseScenarioID");
                                progress = data.getJSONObject(k).getInt("progress");
                                JSONArray members = data.getJSONObject(k).getJSONArray("member");

                                for (int j = 0; j < members.length(); j++) {
                                    MedicalClassTeamMembers member = new MedicalClassTeamMembers();
                                    member.id = JsonUtils.getIntOrDefault(members.getJSONObject(j), "ID");
                                    member.employeeID = JsonUtils.getStringOrNull(members.getJSONObject(j), "employeeID");
                                    member.userID = JsonUtils.getIntOrDefault(members.getJSONObject(j), "userID");
                                    member.employeeName = JsonUtils.getStringOrNull(members.getJSONObject(j), "employeeName");
                                    // The user ID and avatar version read here build the avatar
                                    // file name on a team-ability tap.
                                    member.userAvatar = JsonUtils.getStringOrNull(members.getJSONObject(j), "userAvatar");
                                    member.userAvatarVersion = JsonUtils.getIntOrDefault(members.getJSONObject(j), "userAvatarVersion");
                                    memberNameList.add(member);
                                }
                            }

                            // Only the first list stored for a team is kept; the map is never
                            // cleared, so later reloads on resume do not replace it.
                            if (!teamMembersByGroup.containsKey(Integer.toString(teamId))) {
                                teamMembersByGroup.put(Integer.toString(teamId), memberNameList);
                            }
                        }
                        else
                        {
                            ErrorDialogHelper.showRetryError(CourseCloseGroupActivity.this, jsonObj);
                        }
                    }
                }
                catch (Exception exception)
                {
                    // A parse failure shows the same busy dialog as a network error.
                    exception.printStackTrace();
                    DialogHelper.showDialogNotCancelable(new DialogConfig(CourseCloseGroupActivity.this,
                            "服务器繁忙",
                            "请重试",
                            "好", "",
                            14, R.color.warmGrey), null);
                }
            }
        });
    }


    /**
     * Setup team list.
     *
     * @param studentGroups student group list.
     */
    private void setupTeamList(List<StudentGroup> studentGroups)
    {
        // Rebuilt on every call, one model per group in the same order as studentGroups.
        this.teamModels = new ArrayList<>();
        for (int i = 0; i < studentGroups.size(); i++)
        {
            // Create team model.
            int id = studentGroups.get(i).ID;
            String name = studentGroups.get(i).name;
            String scene = studentGroups.get(i).progressName;
            // The rank is the 1-based list position as text: the group at index 0 gets "1", index
            // 4 gets "5".
            String rank = (i + 1) + "";
            int lockProgress = studentGroups.get(i).lockProgress;
            TeamModel model = new TeamModel(id, name, scene, rank, lockProgress);
            model.setManagerId(studentGroups.get(i).manager);
            model.setManagerName(studentGroups.get(i).managerName);

            // Add model.
            this.teamModels.add(model);
        }

        // Update team list.
        this.teamAdapter = new TeamAdapter(this.medicalClassId, this.teamModels, this, this);
        // Per-row actions are hidden; a row tap is the only way to open a team.
        this.teamAdapter.setHideActions(true);
        this.teamList.setAdapter(this.teamAdapter);

        // Setup onItem
        this.teamList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The position indexes teamModels and studentGroups alike, since both are built
                // from the same groups in the same order.
                TeamModel model = teamModels.get(position);
                String managerId = model.getManagerId();

                // 当前班长为空
                if((managerId == null || "".equals(managerId))){
                    // A team without a manager ID, null or empty, cannot be opened for any
                    // intentType.
                    Toast.makeText(CourseCloseGroupActivity.this, R.string.toast_group_manager_null, Toast.LENGTH_LONG).show();
                    return;
                }

                Intent intent = null;
                // intentType comes from the launch extra and is fixed for this screen's life.
                switch (intentType)
                {
                    //课堂批注
                    case 1:
                        intent = new Intent(activity, DebriefNewActivity.class);
                        intent.putExtra("TEAM_ID", model.getId());
                        // Progress and scenario ID come from studentGroups at the tapped position,
                        // not from the model.
                        intent.putExtra("progress", studentGroups.get(position).progress);
                        intent.putExtra("managerId", managerId);
                        intent.putExtra("medicalClassID", medicalClass.getId());
                        intent.putExtra("medicalCaseID", medicalClass.getMedicalCaseID());
                        intent.putExtra("medicalCaseScenarioID", studentGroups.get(position).medicalCaseScenarioID);
                        intent.putExtra("medicalClass", medicalClass);
                        intent.putExtra("courseTime", timeSlots.toString());
                        intent.putExtra("teacher", teacher);
                        intent.putExtra("reviewcheck", 2);
                        intent.putExtra("modelType", isBasicPbl);
                        startActivity(intent);
                        break;
                    //课后作业
                    case 2:
                        intent = new Intent(activity, HomeWorkActivity.class);
                        intent.putExtra("managerId", managerId);
                        intent.putExtra("TEAM_ID", model.getId());
                        intent.putExtra("medicalClassID", medicalClass.getId());
                        intent.putExtra("medicalClassStatus", medicalClass.status);
                        startActivity(intent);
                        break;
                    // 团队能力
                    case 3:
                        ArrayList<MedicalClassTeamMembers> list = teamMembersByGroup.get(Integer.toString(model.getId()));
                        // When the members are not loaded yet, the request is sent again and the
                        // user is asked to retry instead of waiting.
                        if (list == null) {
                            loadTeamMembers(model.getId());
                            showToast("请重试");
                            return;
                        }
                        selectedAvatars.clear();
                        for (int i = 0; i < list.size(); i++) {
                            AvatarBean avatarBean = new AvatarBean();
                            // The file name joins user ID and avatar version: user 12 with version
                            // 3 gives "avatar_12_3.png".
                            String avatarPath = "avatar_" + list.get(i).userID + "_" + list.get(i).userAvatarVersion + ".png";
                            avatarBean.setAvatarPath(avatarPath);
                            avatarBean.setEmployeeId(list.get(i).getEmployeeID());
                            selectedAvatars.add(avatarBean);
                        }
                        int teamSize = selectedAvatars.size();
                        // Teams with fewer than three members, such as a team of two, cannot open
                        // the ability view.
                        if (teamSize < 3) {
                            showToast("小组成员小于3人，不可查看小组能力维度");
                            return;
                        }
                        intent = new Intent(activity, TeamAbilityActivity.class);
                        // The member count, the list and the avatar beans all come from the same
                        // stored list, so they match.
                        intent.putExtra("teamMember", teamSize);
                        intent.putExtra("memberName", list);
                        intent.putExtra("TEAM_ID", model.getId());
                        intent.putExtra("medicalClassID", medicalClass.getId());
                        intent.putExtra("teacher", teacher);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("avatarFile", selectedAvatars);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    //评价
                    case 4:
                        intent = new Intent(activity, EvaluateActivity.class);
                        intent.putExtra("TEAM_ID", model.getId());
                        intent.putExtra("teacher", teacher);
                        intent.putExtra("medicalClassID", medicalClass.getId());
                        startActivity(intent);
                        break;
                    // Any other intentType, such as 0 from a missing extra, opens nothing.
                    default:
                        break;
                }

            }
        });
    }


    /**
     * Instantiate text view controls.
     */
    private void initView()
    {
        // Instantiate list view.
        this.teamList = (ListView)findViewById(R.id.team_list);

        // Instantiate textviews.
        this.nameText = (TextView)findViewById(R.id.textName);
        this.descriptionText = (TextView)findViewById(R.id.txtDescription);
        this.timeText = (TextView)findViewById(R.id.txtTime);
        this.addressText = (TextView)findViewById(R.id.txtAddress);

        // The label is chosen from isBasicPbl, which onCreate sets before calling initView.
        this.modelTypeText = (TextView) findViewById(R.id.tv_course_introduction_model_type);
        if (this.isBasicPbl) {
            this.modelTypeText.setText("（基础PBL）");
        } else {
            this.modelTypeText.setText("（临床PBL）");
        }

    }
}
