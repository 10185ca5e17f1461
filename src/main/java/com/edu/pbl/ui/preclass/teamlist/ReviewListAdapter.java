/*
 * Shows one card per ReviewListItem in a RecyclerView and routes each card's action buttons,
 * either straight to a teacher screen or, in the student app, through two network requests before
 * opening the target screen. onBindViewHolder fills the card and attaches the listeners. A student
 * debrief, task or evaluate tap calls loadTeamData, which fetches class details and stores the
 * teacher, class, course time and the user's own group in adapter fields, then calls
 * loadImagesAndNavigate. That method caches member avatar URLs, hides the progress dialog and
 * calls navigateByAction, which reads those shared fields to build the Intent.
 */
package com.edu.pbl.ui.preclass.teamlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.common.AppConfig;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.ImageModel;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.common.StudentGroup;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.evaluate.EvaluateActivity;
import com.edu.pbl.ui.homework.homework.HomeWorkActivity;
import com.edu.pbl.ui.preclass.AuthorListInformationActivity;
import com.edu.pbl.ui.preclass.CourseCloseGroupActivity;
import com.edu.pbl.ui.preclass.PersonalAbilityActivity;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.ui.widget.RotateTextView;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.Logger;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserApi;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReviewListAdapter extends RecyclerView.Adapter<ReviewListAdapter.ReviewViewHolder>{

    /**
     * Listeners cast this to Activity to start screens, and loadTeamData casts it to BaseActivity
     * for the progress dialog, so it must be a BaseActivity for the student path to work.
     */
    private Context context;
    private ArrayList<ReviewListItem> items = new ArrayList<>();
    /**
     * Team id of the group that contains the current user, written by loadTeamData's membership
     * scan and sent as TEAM_ID by navigateByAction; it is separate from the teamId parameters and
     * locals of the same name.
     */
    private int teamId;
    private String managerId;
    private int scenarioId;
    /**
     * Written per group while parsing, then set again from the user's own group; only the debrief
     * Intent reads it.
     */
    private int progress;
    private int lockProgress;
    /**
     * Rebuilt for every class entry in a response, so after a load it holds only the last entry's
     * groups, and those are what the membership scan searches.
     */
    private List<StudentGroup> groups;
    private MedicalClass medicalClass;
    /**
     * Holds the last teacher entry of the last class entry parsed; sent with the debrief and
     * evaluate Intents.
     */
    private MedicalClassTeamMembers teacher;
    /**
     * Text of the first session's start and the last session's end, formatted with
     * AppConfig.dateFormat and joined by " - ".
     */
    private String courseTime;

    public ReviewListAdapter(Context context, ArrayList<ReviewListItem> items) {
        this.context = context;
        this.items = items;
        // Starts as an empty object so the field is not null before the first successful load
        // replaces it.
        teacher = new MedicalClassTeamMembers();
        teamId = 0;
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the returned view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.fragment_review_list, parent, false);
        return new ReviewViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position) {
        final ReviewListItem item = items.get(position);
        // A modelType of 2 picks the first label; every other value, including 0 for an unset
        // item, shows the second.
        if(item.getModelType() == 2){
            holder.modelTypeText.setText("基础");
        }else {
            holder.modelTypeText.setText("临床");
        }
        final int teamId = item.getTeamId();
        final int medicalCaseId = item.getMedicalCaseId();
        final String authorId = item.getAuthorId();
        final int medicalGroupId = item.getMedicalGroupId();
        // A new formatter is built on each bind; SimpleDateFormat instances are not thread-safe,
        // so a fresh local avoids sharing one.
        final SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy.MM.dd");
        String startTime = DateFormat.format(item.getStartTime());
        String endTime = DateFormat.format(item.getEndTime());
        holder.durationText.setText(startTime + " - " + endTime);
        holder.nameText.setText(item.getGroupName());
        holder.caseNameText.setText(item.getCaseName());
        // The people icon appears only for a non-null, non-empty author id; its click handler is
        // attached either way.
        if(!TextUtils.isEmpty(authorId)){
            holder.peopleImage.setVisibility(View.VISIBLE);
        }else {
            holder.peopleImage.setVisibility(View.GONE);
        }

        // Both branches set all four button listeners, so a recycled holder never keeps the
        // previous item's handlers; in the student app an item with group id 0 gets the same
        // dialog on every button.
        if(medicalGroupId == 0 && AppUtils.isStudentApp(context)) {
            if(medicalGroupId == 0) {
                holder.debriefButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showUnableDataDialog();
                    }
                });
                holder.taskButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showUnableDataDialog();
                    }
                });
                holder.abilityButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showUnableDataDialog();
                    }
                });
                holder.evaluateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showUnableDataDialog();
                    }
                });
            }
        } else {
            holder.debriefButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Teacher builds open the same screen for all four buttons and tell it which
                    // one was tapped through intentType: 1 debrief, 2 task, 3 ability, 4 evaluate.
                    if (!AppUtils.isStudentApp(context)) { /*老师登陆按钮按钮跳转界面*/
                        Intent intent = new Intent(context, CourseCloseGroupActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("ID", item.getMedicalClassId());
                        b.putInt("intentType", 1);
                        // This Bundle uses minute precision with dashes, unlike the dotted
                        // day-only text shown on the card.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String startString = simpleDateFormat.format(item.getStartTime());
                        String endString = simpleDateFormat.format(item.getEndTime());
                        b.putString("startTime", startString);
                        b.putString("endTime", endString);
                        b.putInt("classStatus", item.getClassStatus());
                        // True for every modelType except 1, so 2 gives true and 1 gives false.
                        b.putBoolean("modelType", (item.getModelType() == 1) ? false : true);
                        intent.putExtras(b);
                        ((Activity) context).startActivity(intent);
                    } else {
                        // The teamId captured from the item is sent to the class details request;
                        // the user's own group id comes back from that response.
                        loadTeamData(teamId, medicalCaseId, "debrief");
                    }
                }
            });
            holder.taskButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtils.isStudentApp(context)) {
                        Intent intent = new Intent(context, CourseCloseGroupActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("ID", item.getMedicalClassId());
                        b.putInt("intentType", 2);
                        b.putBoolean("modelType", (item.getModelType() == 1) ? false : true);
                        intent.putExtras(b);
                        ((Activity) context).startActivity(intent);
                    } else {
                        loadTeamData(teamId, medicalCaseId, "task");
                    }
                }
            });
            holder.abilityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtils.isStudentApp(context)) {
                        Intent intent = new Intent(context, CourseCloseGroupActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("ID", item.getMedicalClassId());
                        b.putInt("intentType", 3);
                        b.putBoolean("modelType", (item.getModelType() == 1) ? false : true);
                        intent.putExtras(b);
                        ((Activity) context).startActivity(intent);
                    } else {
                        // The ability button in the student app opens its screen directly, with no
                        // class details or image request first.
                        Intent intent = new Intent(context, PersonalAbilityActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("teacherEmployeeID", item.getTeacherEmployeeId());
                        intent.putExtra("medicalClassID", item.getMedicalClassId());
                        intent.putExtra("medicalGroupId", item.getMedicalGroupId());
                        ((Activity) context).startActivity(intent);
                    }
                }
            });
            holder.evaluateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtils.isStudentApp(context)) {
                        Intent intent = new Intent(context, CourseCloseGroupActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("ID", item.getMedicalClassId());
                        b.putInt("intentType", 4);
                        b.putBoolean("modelType", (item.getModelType() == 1) ? false : true);
                        intent.putExtras(b);
                        ((Activity) context).startActivity(intent);
                    } else {
                        loadTeamData(teamId, medicalCaseId, "evaluate");
                    }
                }
            });
        }

        // Reset on every bind so a recycled holder always shows all three buttons as visible and
        // clickable.
        holder.taskButton.setVisibility(View.VISIBLE);
        holder.taskButton.setClickable(true);
        holder.abilityButton.setVisibility(View.VISIBLE);
        holder.abilityButton.setClickable(true);
        holder.evaluateButton.setVisibility(View.VISIBLE);
        holder.evaluateButton.setClickable(true);


        holder.peopleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AuthorListInformationActivity.class);
                intent.putExtra("medicalCaseAuthorID", authorId);
                // The group id is sent as a String, so an id of 12 becomes "12".
                intent.putExtra("medicalClassGroupID", "" + medicalGroupId);
                ((Activity) context).startActivity(intent);
            }
        });
        String currentUserId = UserSession.getEmployeeId();
        String teacherEmployeeId = item.getTeacherEmployeeId();
        String teacherName = item.getTeacherName();
        // When the signed-in user is this item's teacher, the label becomes a padded white-on-red
        // badge; otherwise it shows the teacher's name on a transparent background with no
        // padding.
        if (currentUserId.equals(teacherEmployeeId)) {
            holder.teacherText.setBackgroundResource(R.drawable.redtext);
            holder.teacherText.setText("我的课程");
            holder.teacherText.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.teacherText.setPadding(30, 2, 30, 2);
        } else {
            holder.teacherText.setBackgroundResource(R.color.transparent);
            holder.teacherText.setText("指导教师：" + teacherName);
            holder.teacherText.setTextColor(ContextCompat.getColor(context, R.color.brownishGrey));
            holder.teacherText.setPadding(0, 0, 0, 0);
        }
        // A courseType of 2 gets the green background and public-course text; any other value gets
        // the blue internal-course label.
        if (item.getCourseType() == 2) {
            holder.publicClassText.setBackgroundResource(R.drawable.greentext);
            holder.publicClassText.setText("全网公开课");
        } else {
            holder.publicClassText.setBackgroundResource(R.drawable.bluetext);
            holder.publicClassText.setText("内部课程");
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Runs on a student tap. It shows a loading dialog, requests class details for the item's team
     * id and parses every class entry; the last entry's class, teacher, course time and groups are
     * left in the fields. On success it hands off to loadImagesAndNavigate, which hides the
     * dialog. An error result, a false success flag or any exception while parsing hides the
     * dialog, shows an error and skips navigation.
     */
    private void loadTeamData(final int teamId, final int medicalCaseId, final  String action){
        ((BaseActivity)context).showProgressOfType(ProgressDialog.ProgressType.loading);
        ApiRequests.getClassDetails (teamId, context, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception error) {
                try {
                    if (error != null) {
                        ((BaseActivity)context).hideProgress();
                        DialogHelper.showDialogNotCancelable(new DialogConfig(context, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        Log.d("Exception", "error: " + error.getMessage());
                    } else {
                        // Stays 1 unless a class entry carries biasType; with several entries, the
                        // last one that has it wins.
                        int modelType = 1;
                        JSONObject jsonObject = (JSONObject)response;
                        if (jsonObject.getBoolean("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            Log.i("1---data---1", jsonArray.toString());
                            if(jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONArray teacherArray = jsonArray.getJSONObject(i).getJSONArray("teacher");
                                    // The inner loop writes every teacher entry into the same
                                    // object, so the fields of the last entry in the teacher array
                                    // are the ones kept.
                                    teacher = new MedicalClassTeamMembers();
                                    for(int j = 0; j<teacherArray.length(); j++){
                                        teacher.id = JsonUtils.getIntOrDefault(teacherArray.getJSONObject(j),"ID");
                                        teacher.userID = JsonUtils.getIntOrDefault(teacherArray.getJSONObject(j),"userID");
                                        teacher.employeeName = JsonUtils.getStringOrNull(teacherArray.getJSONObject(j),"employeeName");
                                        teacher.employeeID = JsonUtils.getStringOrNull(teacherArray.getJSONObject(j),"employeeID");
                                        teacher.userAvatarVersion = JsonUtils.getIntOrDefault(teacherArray.getJSONObject(j),"avatarVersion");
                                    }
                                    MedicalClass medicalClass = new MedicalClass();
                                    medicalClass.id = jsonArray.getJSONObject(i).getInt("ID");
                                    medicalClass.medicalCaseID = jsonArray.getJSONObject(i).getInt("medicalCaseID");
                                    medicalClass.medicalCaseName = jsonArray.getJSONObject(i).getString("medicalCaseName");
                                    medicalClass.name = jsonArray.getJSONObject(i).getString("name");
                                    medicalClass.address = jsonArray.getJSONObject(i).getString("address");
                                    medicalClass.status = jsonArray.getJSONObject(i).getInt("status");
                                    if(jsonArray.getJSONObject(i).has("biasType")){
                                        modelType = jsonArray.getJSONObject(i).getInt("biasType");
                                        medicalClass.setModelType(modelType);
                                    }
                                    medicalClass.membersPerGroup = JsonUtils.getIntOrDefault(jsonArray.getJSONObject(i), "membersPerGroup");
                                    // Assigned on every pass, so with several class entries the
                                    // field ends up holding the last one.
                                    ReviewListAdapter.this.medicalClass = medicalClass;
                                    JSONArray timeJsonArray = jsonArray.getJSONObject(i).getJSONArray("time");
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    // The first time slot supplies the start and the last slot the
                                    // end; the strings are expected as "yyyy-MM-dd HH:mm:ss", and
                                    // an empty time array or a parse failure lands in the catch
                                    // block.
                                    Date startTime = simpleDateFormat.parse(timeJsonArray.getJSONObject(0).getString("day") + " "  + timeJsonArray.getJSONObject(0).getString("startTime"));
                                    Date endTime = simpleDateFormat.parse(timeJsonArray.getJSONObject(timeJsonArray.length()-1).getString("day") +" " + timeJsonArray.getJSONObject(timeJsonArray.length() -1).getString("endTime"));
                                    courseTime = AppConfig.dateFormat.format(startTime)+" - "+ AppConfig.dateFormat.format(endTime);
                                    JSONArray groupArray = jsonArray.getJSONObject(i).getJSONArray("group");
                                    groups = new ArrayList<>();
                                    for (int j = 0; j < groupArray.length(); j++) {
                                        StudentGroup studentGroup = new StudentGroup();
                                        studentGroup.ID = JsonUtils.getIntOrDefault(groupArray.getJSONObject(j),"ID");
                                        studentGroup.name = JsonUtils.getStringOrNull(groupArray.getJSONObject(j),"name");
                                        studentGroup.manager = JsonUtils.getStringOrNull(groupArray.getJSONObject(j),"manager");
                                        studentGroup.managerName = JsonUtils.getStringOrNull(groupArray.getJSONObject(j),"managerName");
                                        studentGroup.medicalCaseScenarioID = JsonUtils.getIntOrDefault(groupArray.getJSONObject(j),"medicalCaseScenarioID");
                                        studentGroup.medicalCaseScenarioName = JsonUtils.getStringOrNull(groupArray.getJSONObject(j),"medicalCaseScenarioName");
                                        studentGroup.progress = JsonUtils.getIntOrDefault(groupArray.getJSONObject(j),"progress");
                                        studentGroup.progressName = JsonUtils.getStringOrNull(groupArray.getJSONObject(j),"progressName");
                                        JSONArray memberArray = groupArray.getJSONObject(j).getJSONArray("member");
                                        ArrayList<MedicalClassTeamMembers> members = new ArrayList<>();
                                        for (int k = 0; k < memberArray.length(); k++) {
                                            JSONObject memberObject = memberArray.getJSONObject(k);
                                            MedicalClassTeamMembers medicalClassTeamMembers = new MedicalClassTeamMembers();
                                            // Member fields use getString, so a member missing
                                            // employeeID or employeeName throws and aborts the
                                            // whole load.
                                            medicalClassTeamMembers.setEmployeeID(memberObject.getString("employeeID"));
                                            medicalClassTeamMembers.setEmployeeName(memberObject.getString("employeeName"));
                                            members.add(medicalClassTeamMembers);
                                        }
                                        studentGroup.memberList = members;
                                        studentGroup.lockProgress = JsonUtils.getIntOrDefault(groupArray.getJSONObject(j),"lockProgress");
                                        // Overwritten for each group; the user's own group's
                                        // value is set again below.
                                        progress = Integer.valueOf(studentGroup.progress);
                                        groups.add(studentGroup);
                                    }
                                }
                                List<String> members = new ArrayList<>();
                                // Finds the group that has the current user as a member and copies
                                // its id, manager, scenario, lock progress and progress. If no group
                                // matches, the values from the previous load stay.
                                for (int i = 0; i < groups.size(); i++) {
                                    for (int j = 0; j < groups.get(i).memberList.size(); j++) {
                                        members.add(groups.get(i).memberList.get(j).getEmployeeID());
                                        if (groups.get(i).memberList.get(j).getEmployeeID().equals(UserSession.getEmployeeId())) {
                                            ReviewListAdapter.this.teamId = groups.get(i).ID;
                                            managerId = groups.get(i).manager;
                                            scenarioId = Integer.valueOf(groups.get(i).medicalCaseScenarioID);
                                            lockProgress = groups.get(i).lockProgress;
                                            progress = groups.get(i).progress;
                                        }
                                    }
                                }
                            }
                            // Passes the item's teamId, not the field, so navigateByAction
                            // receives it as medicalClassId.
                            loadImagesAndNavigate(teamId,medicalCaseId,action,modelType);
                        } else {
                            ((BaseActivity)context).hideProgress();
                            ErrorDialogHelper.showRetryError(context, jsonObject);
                        }
                    }
                } catch (Exception e) {
                    ((BaseActivity)context).hideProgress();
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(context, "服务器繁忙", "请重试", "好"), null);
                }
            }
        });
    }

    /**
     * Requests avatar URLs for the class and stores them in AppConfig.cache keyed by employee id.
     * Whatever happens (a request error, a false success flag or a parse exception), it then hides
     * the progress dialog and navigates, so missing images never block opening the screen.
     */
    private void loadImagesAndNavigate(final int teamId, final int medicalCaseId, final String action, final int modelType) {
        UserApi.queryMedicalClassImageUrls(context, String.valueOf(teamId), new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception error) {
                try {
                    if (error != null) {
                        Logger.error("error", error.toString());
                    } else {
                        JSONObject jsonResponse = (JSONObject) response;
                        if (jsonResponse.getBoolean("success")) {
                            // The org.json response is turned back into text and reparsed with
                            // fastjson so the data array can be mapped straight onto ImageModel
                            // objects.
                            com.alibaba.fastjson.JSONObject temObject = JSON.parseObject(jsonResponse.toString());
                            Object array = temObject.get("data");
                            List<ImageModel> imageModels =  JSON.parseArray(array.toString(), ImageModel.class);
                            if(imageModels!=null && imageModels.size()>0){
                                for (int i = 0 ; i < imageModels.size(); i++) {
                                    ImageModel imageModel = imageModels.get(i);
                                    // Each entry adds or replaces the cache value for that
                                    // employee id.
                                    AppConfig.cache.put(imageModel.getEmployeeId(), imageModel.getImageUrl());
                                }
                                Logger.error("getImageUrls====", AppConfig.cache.toString());
                            }
                        } else {
                            ErrorDialogHelper.showRetryError(context, jsonResponse);
                        }
                    }
                } catch(Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                }
                ((BaseActivity) context).hideProgress();

                // Reached after success and after every handled failure, so navigation depends
                // only on loadTeamData having finished.
                navigateByAction(action,medicalCaseId,teamId,modelType);
            }
        });
    }

    /**
     * Builds the Intent for the tapped action from the fields loadTeamData filled; "debrief",
     * "task" and "evaluate" are handled, and any other action string opens nothing. TEAM_ID comes
     * from the field (the user's own group), while medicalClassID is the teamId the item passed
     * in.
     */
    private void navigateByAction(String action, int medicalCaseId, int medicalClassId, int modelType){
        if(action.equals("debrief")) {
            Intent intent = new Intent(context, DebriefNewActivity.class);
            intent.putExtra("TEAM_ID", teamId);
            intent.putExtra("progress", progress);
            intent.putExtra("managerId", managerId);
            intent.putExtra("medicalClassID", medicalClassId);
            intent.putExtra("medicalCaseID", medicalCaseId);
            intent.putExtra("medicalCaseScenarioID", scenarioId);
            intent.putExtra("medicalClass", medicalClass);
            intent.putExtra("courseTime",courseTime);
            intent.putExtra("teacher", teacher);
            // The debrief screen receives a fixed reviewcheck of 2 from this list.
            intent.putExtra("reviewcheck", 2);
            // Same mapping as the teacher path: modelType 1 gives false, and any other value gives
            // true.
            intent.putExtra("modelType", modelType != 1);
            ((Activity) context).startActivity(intent);
        } else if(action.equals("task")) {
            // This Intent has no target class; HomeWorkActivity.start receives it with a fixed
            // medicalClassStatus of 2.
            Intent intent = new Intent();
            intent.putExtra("TEAM_ID", teamId);
            intent.putExtra("managerId", managerId);
            intent.putExtra("medicalClassID", medicalClassId);
            intent.putExtra("medicalCaseID", medicalCaseId);
            intent.putExtra("medicalClassStatus", 2);
            HomeWorkActivity.start(context, intent);
        } else if(action.equals("evaluate")) {
            Intent intent = new Intent(context, EvaluateActivity.class);
            intent.putExtra("TEAM_ID", teamId);
            intent.putExtra("medicalClassID", medicalClassId);
            intent.putExtra("teacher", teacher);
            ((Activity) context).startActivity(intent);
        }
    }

    /**
     * Shown for all four buttons when a student's item has group id 0; title and message come from
     * string resources.
     */
    private void showUnableDataDialog() {
        DialogHelper.showDialogNotCancelable(new DialogConfig(context, context.getResources().getString(R.string.unable_data), context.getResources().getString(R.string.null_attend_course), "好"), null);
    }

    /**
     * Only replaces the list reference; a caller must call one of the adapter's notify methods for
     * the RecyclerView to redraw.
     */
    public void setItems(ArrayList<ReviewListItem> items) {
        this.items = items;
    }

    /**
     * Looks up each card view once at creation so onBindViewHolder can fill recycled cards without
     * calling findViewById again.
     */
    static class ReviewViewHolder extends RecyclerView.ViewHolder {
        private TextView durationText;
        private TextView nameText;
        private TextView caseNameText;
        private LinearLayout debriefButton;
        private LinearLayout taskButton;
        private LinearLayout abilityButton;
        private LinearLayout evaluateButton;
        private ImageView peopleImage;
        private TextView teacherText;
        private RotateTextView modelTypeText;
        private TextView publicClassText;

        public ReviewViewHolder(View itemView) {
            super(itemView);
            durationText = (TextView)itemView.findViewById(R.id.tvDuringTime);
            nameText = (TextView)itemView.findViewById(R.id.tvName);
            caseNameText = (TextView)itemView.findViewById(R.id.tvCaseName);
            debriefButton = (LinearLayout)itemView.findViewById(R.id.debrief);
            taskButton = (LinearLayout)itemView.findViewById(R.id.task);
            abilityButton = (LinearLayout)itemView.findViewById(R.id.ability);
            evaluateButton = (LinearLayout)itemView.findViewById(R.id.evaluate);
            peopleImage = (ImageView) itemView.findViewById(R.id.imgPeople);
            ImageView taskImage = (ImageView) itemView.findViewById(R.id.imgTask);
            ImageView evaluateImage = (ImageView) itemView.findViewById(R.id.imgEvaluate);
            teacherText = (TextView)itemView.findViewById(R.id.lesson_teacher);
            modelTypeText = (RotateTextView) itemView.findViewById(R.id.rtv_item_review_model_type);
            publicClassText = (TextView)itemView.findViewById(R.id.tvPublicClass);
        }
    }
}
