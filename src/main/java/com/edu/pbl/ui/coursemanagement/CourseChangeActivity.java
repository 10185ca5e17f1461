/*
 * Runs the form for creating or editing a course, either an inner course (type 1) or a public
 * course (any other type). onCreate reads the "model", "type" and "isEdit" extras and fills the
 * form from the passed CourseDetailsModel. The time and student lists are the model's own lists,
 * so edits made through the adapters or picker screens change the model directly. Case, time,
 * teacher and member pickers are started for a result and merged back in onActivityResult. Saving
 * validates the form and sends either an update or a create request; on success it broadcasts a
 * changed action for the course type and finishes.
 */
package com.edu.pbl.ui.coursemanagement;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.adapter.BaseRecyclerAdapter;
import com.edu.pbl.ui.adapter.BaseViewHolder;
import com.edu.pbl.ui.coursemanagement.adaptermodel.CourseDetailsModel;
import com.edu.pbl.ui.coursemanagement.adaptermodel.MedicalCaseModel;
import com.edu.pbl.ui.personalinformation.MedicalModelActivity;
import com.edu.pbl.utility.ApiFacade;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.DrawableStyles;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.PopupWindowUtils;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.ShareHelper;
import com.edu.pbl.utility.UserApi;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens for clicks on the toolbar save button, the form rows and the views inside the model-type
 * popup, and dispatches them all through one onClick.
 */
public class CourseChangeActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Set from the "isEdit" extra; onSaveClick uses it to choose between updateCourse and
     * saveCourse, and onCreate uses it to decide whether to take the snapshot in
     * originalCourseModel.
     */
    private boolean editMode = false;
    /**
     * Sent as "biasType" in both requests. 1 shows the clinical label and 2 the basic label. 0
     * means nothing is chosen yet, and the popup then shows no checkmark.
     */
    private int modelType = 0;
    /**
     * 1 selects the inner-course screens, titles and broadcast action; any other value from the
     * "type" extra is handled as a public course.
     */
    private int courseType;
    /**
     * Owns the model-type popup, so the same instance both shows it and later dismisses it after a
     * pick or cancel.
     */
    private PopupWindowUtils popupWindowUtils;
    /**
     * Stores the "editCourse2.0" flag that decides whether the edit guidance overlay is shown.
     */
    private ShareHelper guidanceHelper;

    private LinearLayout backgroundLayout;
    private EditText nameEdit;
    private RelativeLayout caseLayout;
    private TextView caseNameText;
    private TextView timeTipText;
    private RecyclerView timeRecyclerView;
    private TextView timeAddText;
    private RelativeLayout teacherLayout;
    private TextView teacherNameText;
    private ImageView teacherArrowImage;
    private TextView addMemberText;
    private RecyclerView studentRecyclerView;
    private RelativeLayout modelLayout;
    private TextView modelNameText;
    private Switch caseQuestionSwitch;
    private EditText addressEdit;
    private Switch remindSwitch;

    /**
     * Working copy of the course. Form fields are copied into it by validateInput, and picker
     * results are copied into it by onActivityResult, before any request is built.
     */
    private CourseDetailsModel courseModel;
    /**
     * Assigned only in edit mode. It holds copies of the time and student lists, so clearing the
     * working lists does not empty it and the saved entries can still be deleted by ID.
     */
    private CourseDetailsModel originalCourseModel;
    /**
     * The same list instance as courseModel's time array and datetimeAdapter's data, which is why
     * it is refilled in place rather than replaced.
     */
    private ArrayList<DiscussDateTimeItemModel> datetimeList;
    /**
     * The same list instance as courseModel's student array and studentAdapter's data. It is also
     * passed to the teacher and member pickers as "selected".
     */
    private ArrayList<UserTokenModel> selectedStudents;
    private BaseRecyclerAdapter<DiscussDateTimeItemModel> datetimeAdapter;
    private BaseRecyclerAdapter<UserTokenModel> studentAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_change;
    }

    /**
     * Merges picker results into courseModel, choosing the branch by request code. Each branch
     * casts the extra it reads, so every picker must return its data under the key read here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker leaves the form and the model unchanged.
        if (resultCode != RESULT_OK) return;
        // Picking a case also brings its suggested hours and periods. For example, advice hours 4
        // and periods 2 show a tip containing 4 and 2, and the tip is made visible even if
        // onCreate hid it.
        if (requestCode == CourseActions.REQUEST_CASE) {
            MedicalCaseModel temp = (MedicalCaseModel) data.getSerializableExtra("selectedCase");
            courseModel.setMedicalCaseID(temp.getId());
            courseModel.setMedicalCaseName(temp.getMedicalCaseName());
            courseModel.setAdviceTotalPeriod(temp.getAdviceTotalPeriod());
            courseModel.setAdviceTotalHour(temp.getAdviceTotalHour());
            timeTipText.setVisibility(View.VISIBLE);
            timeTipText.setText("建议讨论时间：" + courseModel.getAdviceTotalHour() + "小时/学时   建议授课学时：" + courseModel.getAdviceTotalPeriod() + "学时");
            caseNameText.setText(courseModel.getMedicalCaseName());
        } else if (requestCode == CourseActions.REQUEST_DATETIME) {
            // Clearing and refilling keeps the list object the adapter holds. Assigning the
            // returned list instead would leave the RecyclerView showing the old entries.
            datetimeList.clear();
            ArrayList<DiscussDateTimeItemModel> temp = (ArrayList<DiscussDateTimeItemModel>) data.getSerializableExtra("datetimes");
            datetimeList.addAll(temp);
            // Resets the model to the shared list, so the model and the adapter point at the same
            // object again.
            courseModel.setDatetimeArray(datetimeList);
            datetimeAdapter.notifyDataSetChanged();
        } else if (requestCode == CourseActions.REQUEST_TEACHER) {
            UserTokenModel temp = (UserTokenModel) data.getSerializableExtra("selectedTeacher");
            teacherNameText.setText(temp.getName());
            // Replaces the model's teacher reference rather than changing the old object, so the
            // snapshot in originalCourseModel still holds the teacher to delete on update.
            courseModel.setTeacherModel(temp);
        } else if (requestCode == CourseActions.REQUEST_MEMBER) {
            // Refilled in place for the same reason as the time list, so studentAdapter and
            // courseModel keep sharing one list.
            selectedStudents.clear();
            ArrayList<UserTokenModel> temp = (ArrayList<UserTokenModel>) data.getSerializableExtra("selected");
            selectedStudents.addAll(temp);
            courseModel.setStudentModelArray(selectedStudents);
            studentAdapter.notifyDataSetChanged();
        }
    }

    // region 方法
    private void saveCourse(String action, String publicClassID) {
        // Builds the create request for a new course and sends it with the given action.
        // onSaveClick passes "add" with "0" for inner courses, and "addPublicClass" with the
        // model's publicClassID for public ones. Unlike the update request, it also sends status,
        // type and the session's employee and role.
        JSONObject jj = new JSONObject();
        try {
            jj.put("medicalCaseID", courseModel.getMedicalCaseID());
            jj.put("name", courseModel.getName());
            jj.put("address", courseModel.getAddress());
            jj.put("status", courseModel.getStatus());
            jj.put("type", courseModel.getType());
            jj.put("maxMembers", courseModel.getMaxMembers());
            // Taken from the argument, not from the model, so an inner course is sent with "0"
            // here.
            jj.put("publicClassID", publicClassID);
            jj.put("isRemind", courseModel.getIsRemind());

            jj.put("organizationUUID", UserSession.getOrganizationUUID());
            jj.put("employeeID", UserSession.getEmployeeId());
            jj.put("role", UserSession.getRole());

            // Holds the last value set by the model popup, by loadModelType or by the model passed
            // in.
            jj.put("biasType", modelType);
            // Read straight from the switch at send time; validateInput does not copy it into the
            // model.
            jj.put("medicalCaseQuestionVisibility", caseQuestionSwitch.isChecked() ? 1 : 0);

            JSONArray timeParams = new JSONArray();
            // Delete entries are emitted only when a snapshot exists; each current time then
            // follows as an "add" entry with its day, start and end.
            if (originalCourseModel != null) {
                for (int i = 0; i < originalCourseModel.getDatetimeArray().size(); i++) {
                    DiscussDateTimeItemModel item = originalCourseModel.getDatetimeArray().get(i);
                    JSONObject tempJO = new JSONObject();
                    tempJO.put("action", "deleteByID");
                    tempJO.put("ID", item.getID());
                    timeParams.put(tempJO);
                }
            }
            // validateInput has already required at least one entry, so this adds one or more
            // times.
            for (int i = 0; i < courseModel.getDatetimeArray().size(); i++) {
                DiscussDateTimeItemModel item = courseModel.getDatetimeArray().get(i);
                JSONObject tempJO = new JSONObject();
                tempJO.put("action", "add");
                tempJO.put("ID", 1);
                tempJO.put("day", item.getDay());
                tempJO.put("startTime", item.getStartTime());
                tempJO.put("endTime", item.getEndTime());
                timeParams.put(tempJO);
            }
            jj.put("time", timeParams);

            JSONArray studentParams = new JSONArray();
            // A null student list becomes an empty one, so the request still carries an empty
            // "student" array.
            ArrayList<UserTokenModel> userTokenModelItemModels = courseModel.getStudentModelArray();
            if(userTokenModelItemModels==null){
                userTokenModelItemModels = new ArrayList<>();
            }
            for (int i = 0; i < userTokenModelItemModels.size(); i++) {
                UserTokenModel item = courseModel.getStudentModelArray().get(i);
                JSONObject tempJO = new JSONObject();
                tempJO.put("action", "add");
                tempJO.put("role", item.getRole());
                tempJO.put("employeeID", item.getEmployeeID());
                studentParams.put(tempJO);
            }
            jj.put("student", studentParams);

            JSONArray teacherParams = new JSONArray();
            // The teacher array holds at most one "add" entry. validateInput has already required
            // a teacher with an employee ID.
            if (courseModel.getTeacherModel() != null) {
                UserTokenModel item = courseModel.getTeacherModel();
                JSONObject tempJO = new JSONObject();
                tempJO.put("action", "add");
                tempJO.put("role", item.getRole());
                tempJO.put("employeeID", item.getEmployeeID());
                teacherParams.put(tempJO);
            }
            jj.put("teacher", teacherParams);

            // Shown only after the body is built; the callback hides it on every path because
            // hideProgress runs after the try/catch.
            this.showProgress();

            ApiFacade.sendMedicalClassAction(this.activity, action, jj, new ResponseCallback() {
                @Override
                public void onResult(Object data, Exception error) {
                    try {
                        // A transport error produces a no-network dialog when the device is
                        // offline, and otherwise a generic "server busy, please retry" dialog.
                        if (error != null) {
                            if (!AppUtils.isNetworkConnected()) {
                                DialogHelper.showDialogNotCancelable(new DialogConfig(CourseChangeActivity.this.activity, CourseChangeActivity.this.getString(R.string.no_net), CourseChangeActivity.this.getString(R.string.check_net), "好"), null);
                            } else {
                                DialogHelper.showDialogNotCancelable(new DialogConfig(CourseChangeActivity.this.activity, "服务器繁忙", "请重试", "好"), null);
                            }
                        } else {
                            JSONObject jsonData = (JSONObject) data;

                            boolean success = jsonData.getBoolean("success");
                            // The "success" flag in the response body decides the outcome. A
                            // missing flag throws and ends in the catch dialog below.
                            if (success) {
                                showToast("创建成功");
                                Intent intent = new Intent();
                                // The broadcast action is chosen by courseType so that only the
                                // matching course list is told to refresh.
                                if (courseType == 1) {
                                    intent.setAction(CourseActions.ACTION_INNER_COURSE_CHANGED);
                                } else {
                                    intent.setAction(CourseActions.ACTION_PUBLIC_COURSE_CHANGED);
                                }
                                sendBroadcast(intent);
                                finish();

                            } else {
                                // The server rejected the request; its response is passed on so
                                // the dialog can show the server's error.
                                ErrorDialogHelper.showRetryError(CourseChangeActivity.this.activity, jsonData);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.d("Exception", "Failed to handle WebAPI response:" + ex.getMessage());
                        // Reached when the response is not a JSONObject or lacks "success".
                        DialogHelper.showDialogNotCancelable(new DialogConfig(CourseChangeActivity.this.activity, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    }
                    // Runs after both success and failure. On success, finish has already been
                    // called.
                    CourseChangeActivity.this.hideProgress();
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Starts the member picker that matches the course type; the result comes back under
     * "selected" with REQUEST_MEMBER. Only public courses pass the member cap and public class ID.
     */
    private void openMemberSelection() {
        Intent intent = new Intent();
        if (courseType == 1) {
            intent.setClass(activity, InnerClassMemberActivity.class);
        } else {
            intent.setClass(activity, PublicCourseMemberActivity.class);
            intent.putExtra("maxNum", courseModel.getMaxMembers());
            intent.putExtra("publicClassID", courseModel.getPublicClassID());
        }
        intent.putExtra("teacher", courseModel.getTeacherModel());
        intent.putExtra("selected", selectedStudents);
        startActivityForResult(intent, CourseActions.REQUEST_MEMBER);
    }

    /**
     * Passes the current case ID so the list can be opened with it; the pick returns as
     * "selectedCase".
     */
    private void openCaseSelection() {
        Intent intent = new Intent(this.activity, MedicalCaseListActivity.class);
        intent.putExtra("id", courseModel.getMedicalCaseID());
        startActivityForResult(intent, CourseActions.REQUEST_CASE);
    }

    /**
     * Copies the trimmed name, the trimmed address and the remind switch into the model before
     * checking. This is why both request builders read these values from courseModel and not from
     * the views.
     */
    private boolean validateInput() {
        courseModel.setName(nameEdit.getText().toString().trim());
        courseModel.setAddress(addressEdit.getText().toString().trim());
        courseModel.setIsRemind(remindSwitch.isChecked() ? 1 : 0);

        // Checks run in this order and stop at the first failure, so only one toast appears. For
        // example, a name of "  " trims to "", shows the name prompt and returns false without
        // checking the case, the times or the teacher.
        return checkField(courseModel.getName().trim(), "请输入名称", false, true)
                && checkField(courseModel.getMedicalCaseID(), "请选择案例", false, true)
                && checkField(null, "请添加讨论时间", true, courseModel.getDatetimeArray().size() > 0)
                && checkField(null, "请选择指导教师", true, courseModel.getTeacherModel() != null && courseModel.getTeacherModel().getEmployeeID() != null);

    }

    /**
     * Has two modes. When specialCase is true, value is ignored and customCondition is the result.
     * Otherwise, a null or empty value fails. A toast appears only on failure.
     */
    private boolean checkField(String value, String errorMsg, boolean specialCase, boolean customCondition) {
        // Used for conditions that are not a single string, such as a non-empty time list or a
        // teacher with an employee ID.
        if (specialCase) {
            if (!customCondition) {
                showToast(errorMsg);
            }
            return customCondition;
        }
        // Callers in this mode pass true for customCondition, which this branch never reads.
        if (value == null || value.isEmpty()) {
            showToast(errorMsg);
            return false;
        }
        return true;
    }

    /**
     * Builds the edit request. Each of the time, student and teacher lists is sent as "deleteByID"
     * entries for the snapshot, followed by "add" entries for the current state. Entries that did
     * not change are therefore deleted and added again. This relies on originalCourseModel, which
     * onCreate sets whenever editMode is true. On success it also calls setResult(RESULT_OK) for
     * the caller.
     */
    private void updateCourse() {
        JSONObject jj = new JSONObject();
        try {
            jj.put("ID", courseModel.getID());
            jj.put("medicalCaseID", courseModel.getMedicalCaseID());
            jj.put("name", courseModel.getName());
            jj.put("address", courseModel.getAddress());
            jj.put("maxMembers", courseModel.getMaxMembers());
            // Uses the model's type and not courseType. A model of type 1 sends "0", and any other
            // type sends its own public class ID.
            jj.put("publicClassID", courseModel.getType() == 1 ? "0" : courseModel.getPublicClassID());
            jj.put("isRemind", courseModel.getIsRemind());
            jj.put("organizationUUID", UserSession.getOrganizationUUID());
            jj.put("biasType", modelType);
            jj.put("medicalCaseQuestionVisibility", caseQuestionSwitch.isChecked() ? 1 : 0);

            // The previously saved entries are deleted by ID and the current ones added anew
            JSONArray timeParams = new JSONArray();
            // For example, saved times with IDs 11 and 12 and one current time give three entries:
            // delete 11, delete 12, add the current time.
            for (int i = 0; i < originalCourseModel.getDatetimeArray().size(); i++) {
                DiscussDateTimeItemModel item = originalCourseModel.getDatetimeArray().get(i);
                JSONObject tempJO = new JSONObject();
                tempJO.put("action", "deleteByID");
                tempJO.put("ID", item.getID());
                timeParams.put(tempJO);
            }
            for (int i = 0; i < courseModel.getDatetimeArray().size(); i++) {
                DiscussDateTimeItemModel item = courseModel.getDatetimeArray().get(i);
                JSONObject tempJO = new JSONObject();
                tempJO.put("action", "add");
                tempJO.put("ID", 1);
                tempJO.put("day", item.getDay());
                tempJO.put("startTime", item.getStartTime());
                tempJO.put("endTime", item.getEndTime());
                timeParams.put(tempJO);
            }
            jj.put("time", timeParams);

            JSONArray studentParams = new JSONArray();
            // Old students are deleted by their own ID and not by employee ID, which is what the
            // add entries carry.
            for (int i = 0; i < originalCourseModel.getStudentModelArray().size(); i++) {
                UserTokenModel item = originalCourseModel.getStudentModelArray().get(i);
                JSONObject tempJO = new JSONObject();
                tempJO.put("action", "deleteByID");
                tempJO.put("ID", item.getID());
                studentParams.put(tempJO);
            }
            // Reads the model's student list directly, so it must not be null in edit mode; it was
            // copied in onCreate, so it is present there.
            for (int i = 0; i < courseModel.getStudentModelArray().size(); i++) {
                UserTokenModel item = courseModel.getStudentModelArray().get(i);
                JSONObject tempJO = new JSONObject();
                tempJO.put("action", "add");
                // Every added student is sent with role "2", unlike saveCourse, which sends each
                // student's own role.
                tempJO.put("role", "2");
                tempJO.put("employeeID", item.getEmployeeID());
                studentParams.put(tempJO);
            }
            jj.put("student", studentParams);

            JSONArray teacherParams = new JSONArray();
            // If the teacher was never changed, the same teacher is deleted and then added again
            // by employee ID.
            if (originalCourseModel.getTeacherModel() != null) {
                UserTokenModel item = originalCourseModel.getTeacherModel();
                JSONObject tempJO = new JSONObject();
                tempJO.put("action", "deleteByID");
                tempJO.put("ID", item.getID());
                teacherParams.put(tempJO);
            }
            if (courseModel.getTeacherModel() != null) {
                UserTokenModel item = courseModel.getTeacherModel();
                JSONObject tempJO = new JSONObject();
                tempJO.put("action", "add");
                tempJO.put("role", item.getRole());
                tempJO.put("employeeID", item.getEmployeeID());
                teacherParams.put(tempJO);
            }
            jj.put("teacher", teacherParams);

            // Hidden again in the callback after every response, including parse failures.
            this.showProgress();

            ApiFacade.updateMedicalClass(activity, jj, new ResponseCallback() {
                @Override
                public void onResult(Object data, Exception error) {
                    try {
                        if (error != null) {
                            if (!AppUtils.isNetworkConnected()) {
                                DialogHelper.showDialogNotCancelable(new DialogConfig(CourseChangeActivity.this.activity, CourseChangeActivity.this.getString(R.string.no_net), CourseChangeActivity.this.getString(R.string.check_net), "好"), null);
                            } else {
                                DialogHelper.showDialogNotCancelable(new DialogConfig(CourseChangeActivity.this.activity, "服务器繁忙", "请重试", "好"), null);
                            }
                        } else {
                            JSONObject jsonData = (JSONObject) data;

                            boolean success = jsonData.getBoolean("success");
                            if (success) {
                                showToast("编辑成功");
                                // Set before finish so an activity that started this screen for a
                                // result receives RESULT_OK.
                                setResult(RESULT_OK);
                                Intent intent = new Intent();
                                if (courseType == 1) {
                                    intent.setAction(CourseActions.ACTION_INNER_COURSE_CHANGED);
                                } else {
                                    intent.setAction(CourseActions.ACTION_PUBLIC_COURSE_CHANGED);
                                }
                                sendBroadcast(intent);
                                finish();
                            } else {
                                ErrorDialogHelper.showRetryError(CourseChangeActivity.this.activity, jsonData);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.d("Exception", "Failed to handle WebAPI response:" + ex.getMessage());
                        DialogHelper.showDialogNotCancelable(new DialogConfig(CourseChangeActivity.this.activity, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    }
                    CourseChangeActivity.this.hideProgress();
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Only called when creating an inner course. It fetches a default bias type and applies the
     * first returned entry's "biasType" to modelType and to the label.
     */
    private void loadModelType() {
        UserApi.queryBiasMostly(this, new ResponseCallback() {
            @Override
            public void onResult(Object data, Exception error) {
                try {
                    if (error != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(CourseChangeActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject jsonData = (JSONObject) data;
                        // Any "biasType" other than 2 is labelled clinical. An empty "data" array
                        // leaves modelType at 0 and the label unchanged.
                        if (jsonData.getBoolean("success")) {
                            JSONArray jsonArray = jsonData.getJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                JSONObject tempJO = jsonArray.getJSONObject(0);
                                modelType = tempJO.getInt("biasType");
                                if (modelType == 2) {
                                    modelNameText.setText("基础医学PBL");
                                } else {
                                    modelNameText.setText("临床医学PBL");
                                }
                            }
                        } else {
                            ErrorDialogHelper.showRetryError(CourseChangeActivity.this, jsonData);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(CourseChangeActivity.this, "服务器繁忙", "请重试", "好"), null);
                }
                CourseChangeActivity.this.hideProgress();
            }
        });
    }

    /**
     * Binds every view used later and registers this activity as the click listener for the case,
     * add-time, teacher, add-member and model rows. It must run before onCreate fills the form.
     */
    private void initView() {
        backgroundLayout = findViewById(R.id.ll_course_change_background);
        nameEdit = findViewById(R.id.et_course_change_name);
        caseLayout = findViewById(R.id.rl_course_change_case_bg);
        caseLayout.setOnClickListener(this);
        caseNameText = findViewById(R.id.tv_course_change_case_name);
        timeTipText = findViewById(R.id.tv_course_change_time_tip);
        timeRecyclerView = findViewById(R.id.rv_course_change_time);
        timeAddText = findViewById(R.id.tv_course_change_time_add);
        timeAddText.setOnClickListener(this);
        teacherLayout = findViewById(R.id.rl_course_change_teacher_bg);
        teacherLayout.setOnClickListener(this);
        teacherNameText = findViewById(R.id.tv_course_change_teacher_name);
        teacherArrowImage = findViewById(R.id.iv_course_change_teacher_arr);

        addMemberText = findViewById(R.id.tv_course_change_add_member);
        addMemberText.setOnClickListener(this);
        studentRecyclerView = findViewById(R.id.rv_course_change_student);
        modelLayout = findViewById(R.id.rl_course_change_model_bg);
        modelLayout.setOnClickListener(this);
        modelNameText = findViewById(R.id.tv_course_change_model_name);
        caseQuestionSwitch = findViewById(R.id.sc_course_change_case_problem_show);
        addressEdit = findViewById(R.id.et_course_change_address);
        remindSwitch = findViewById(R.id.sc_course_change_remind);
    }

    /**
     * Inflates a fresh popup each time, marks the current model type, and routes every option's
     * click to onClick through this activity. It is shown at the bottom of the screen.
     */
    private void showModelTypePopup() {
        View contentView = getLayoutInflater().inflate(R.layout.popup_model_type, null);
        ImageView clinicalCheckImage = contentView.findViewById(R.id.tv_popup_model_type_clinical_check);
        ImageView basicCheckImage = contentView.findViewById(R.id.tv_popup_model_type_basic_check);
        // Only values 1 and 2 show a checkmark; 0 or any other value shows neither.
        if (modelType == 2) {
            basicCheckImage.setVisibility(View.VISIBLE);
            clinicalCheckImage.setVisibility(View.GONE);
        } else if (modelType == 1) {
            basicCheckImage.setVisibility(View.GONE);
            clinicalCheckImage.setVisibility(View.VISIBLE);
        } else {
            basicCheckImage.setVisibility(View.GONE);
            clinicalCheckImage.setVisibility(View.GONE);
        }
        contentView.findViewById(R.id.ll_popup_model_type_clinical_name_bg).setOnClickListener(this);
        contentView.findViewById(R.id.ll_popup_model_type_basic_name_bg).setOnClickListener(this);
        contentView.findViewById(R.id.iv_popup_model_type_clinical_introduction).setOnClickListener(this);
        contentView.findViewById(R.id.iv_popup_model_type_basic_introduction).setOnClickListener(this);
        contentView.findViewById(R.id.tv_popup_model_type_cancel).setOnClickListener(this);
        // The last argument, 0f, is passed as the ratio to showPopupWindowWithRatio.
        popupWindowUtils.showPopupWindowWithRatio(contentView, PopupWindowUtils.Location.BOTTOM.ordinal(), 0f);
    }

    /**
     * Stores the choice used for "biasType" in the next save, updates the label and closes the
     * popup. Any value other than 2 is labelled clinical.
     */
    private void selectModelType(int type) {
        modelType = type;
        if (modelType == 2) {
            modelNameText.setText("基础医学PBL");
        } else {
            modelNameText.setText("临床医学PBL");
        }
        popupWindowUtils.dismissPopupWindow();
    }

    /**
     * Opens the model description screen for the given type; nothing is expected back. The
     * parameter shadows the field, so the current selection is not changed.
     */
    private void openModelGuide(int modelType) {
        Intent intent = new Intent(this, MedicalModelActivity.class);
        intent.putExtra("modelType", modelType);
        startActivity(intent);
    }

    /**
     * Reached from the info icons in the model popup. It starts the same screen with the same
     * extra as openModelGuide, and leaves the popup and the selection as they are.
     */
    private void openModelIntroduction(int modelType) {
        Intent intent = new Intent(this, MedicalModelActivity.class);
        intent.putExtra("modelType", modelType);
        startActivity(intent);
    }

    /**
     * Saves nothing unless validation passes. The form values are copied into the model during
     * validation, so both request builders see the latest input.
     */
    private void onSaveClick() {
        if (validateInput()) {
            if (editMode) {
                updateCourse();
            } else {
                if (courseType == 1) {
                    saveCourse("add", "0");
                } else {
                    saveCourse("addPublicClass", courseModel.getPublicClassID());
                }
            }
        }
    }

    /**
     * Shows the first-use guidance overlay over the background layout. Tapping the overlay
     * dismisses it, and its two links open the basic (2) or clinical (1) model description.
     */
    private void showEditGuidance() {
        // Posting defers the popup until after onCreate returns, once the background view is
        // attached and can anchor a popup.
        backgroundLayout.post(new Runnable() {
            @Override
            public void run() {
                View contentView = getLayoutInflater().inflate(R.layout.layout_guidance_edit_view, null);
                LinearLayout showLayout = contentView.findViewById(R.id.ll_popup_edit_background);
                PopupWindow popupWindow = guidanceHelper.showPopupAtLocation(R.id.ll_course_change_background,contentView);

                // Tapping the overlay dismisses the guidance for good
                showLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Storing false makes the check in onCreate skip this overlay on later
                        // visits.
                        guidanceHelper.putBoolean("editCourse2.0",false);
                        popupWindow.dismiss();
                    }
                });

                // The description links open the model screen but leave the overlay showing; only
                // tapping the overlay removes it.
                TextView textView = contentView.findViewById(R.id.tv_guidance_basic_introduce);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openModelGuide(2);
                    }
                });

                TextView textView2 = contentView.findViewById(R.id.tv_guidance_clinical_introduce);
                textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openModelGuide(1);
                    }
                });
            }
        });
    }

    /**
     * Passes the current teacher only when one is set, along with the current students. The result
     * comes back as "selectedTeacher" under REQUEST_TEACHER. onCreate enables this row only when
     * AppUtils.isInvalidUser() is true.
     */
    private void openTeacherSelection() {
        Intent intent = new Intent(activity, InnerClassTeacherActivity.class);
        if (courseModel.getTeacherModel() != null) {
            intent.putExtra("teacher", courseModel.getTeacherModel());
        }
        // The same student list instance is passed here and to the member picker.
        intent.putExtra("selected", selectedStudents);
        startActivityForResult(intent, CourseActions.REQUEST_TEACHER);
    }

    /**
     * Passes the current list so the picker starts from it; the returned "datetimes" list replaces
     * its contents in onActivityResult.
     */
    private void openDatetimePicker() {
        Intent intent = new Intent(this.activity, DiscussDatetimeActivity.class);
        intent.putExtra("datetimes", datetimeList);
        startActivityForResult(intent, CourseActions.REQUEST_DATETIME);
    }

    //endregion

    //region Override 方法

    @Override
    public void onClick(View v) {
        // Handles both the form rows and the popup content views, because showModelTypePopup
        // registers this activity on the popup's views. A popup ID therefore only arrives while
        // the popup is open.
        switch (v.getId()) {
            case R.id.btn_bar:
                onSaveClick();
                break;
            case R.id.rl_course_change_case_bg:
                openCaseSelection();
                break;
            case R.id.tv_course_change_time_add:
                openDatetimePicker();
                break;
            case R.id.rl_course_change_teacher_bg:
                openTeacherSelection();
                break;
            case R.id.tv_course_change_add_member:
                openMemberSelection();
                break;
            case R.id.rl_course_change_model_bg:
                showModelTypePopup();
                break;
            case R.id.ll_popup_model_type_clinical_name_bg:
                selectModelType(1);
                break;
            case R.id.ll_popup_model_type_basic_name_bg:
                selectModelType(2);
                break;
            case R.id.iv_popup_model_type_clinical_introduction:
                openModelIntroduction(1);
                break;
            case R.id.iv_popup_model_type_basic_introduction:
                openModelIntroduction(2);
                break;
            case R.id.tv_popup_model_type_cancel:
                popupWindowUtils.dismissPopupWindow();
                break;
        }
    }

    /**
     * Sets up the toolbar and views, reads the extras, binds the model into the form and lists,
     * and takes the edit snapshot. It then sets the title and picks default model data, gates the
     * teacher row, and may show the guidance overlay.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the layout extend under the status bar and asks for dark status bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // This title is a placeholder; the edit/new branch below always overwrites it.
        this.setupToolbarWithText("other", "编辑全网公开课", true);
        actionButton = findViewById(R.id.btn_bar);
        actionButton.setText("保存");
        actionButton.setTextColor(getResources().getColor(R.color.red_text));
        actionButton.setOnClickListener(this);

        guidanceHelper = new ShareHelper(this);
        popupWindowUtils = new PopupWindowUtils(this);

        // Views must be bound before the model is read, because the branch below writes straight
        // into them.
        initView();

        // Everything from here on reads courseModel. The list fields and adapters are only created
        // when a model is passed in.
        courseModel = (CourseDetailsModel) getIntent().getSerializableExtra("model");
        courseType = getIntent().getIntExtra("type", 0);
        editMode = getIntent().getBooleanExtra("isEdit", false);

        // Fills each form field from the passed model; values the user changes are read back in
        // validateInput or onActivityResult.
        if (courseModel != null) {
            nameEdit.setText(courseModel.getName());
            caseNameText.setText(courseModel.getMedicalCaseName());
            // The tip appears only when both suggested values are present; a null in either hides
            // it.
            if (courseModel.getAdviceTotalHour() == null || courseModel.getAdviceTotalPeriod() == null) {
                timeTipText.setVisibility(View.GONE);
            } else {
                timeTipText.setVisibility(View.VISIBLE);
                timeTipText.setText("建议讨论时间：" + courseModel.getAdviceTotalHour() + "小时/学时   建议授课学时：" + courseModel.getAdviceTotalPeriod() + "学时");
            }
            // Aliased, not copied, so row deletions and picker results change the model itself.
            datetimeList = courseModel.getDatetimeArray();
            // Each row shows the time's description with a delete button. The delete removes the
            // item from the shared list, so validation and the request builders see it gone.
            datetimeAdapter = new BaseRecyclerAdapter<DiscussDateTimeItemModel>(this, R.layout.discuss_datetime_item_edit, datetimeList) {
                @Override
                protected void convert(BaseViewHolder holder, DiscussDateTimeItemModel item, int position) {
                    ((android.widget.TextView) holder.findView(R.id.text)).setText(item.getDescription());
                    LinearLayout mainLayout = (LinearLayout) holder.findView(R.id.itemLayout);
                    mainLayout.setBackground(DrawableStyles.createStyledDrawable(CourseChangeActivity.this, "#00FFFFFF", "#FFE1E1E1", 1, 100));
                    LinearLayout deleteBtn = (LinearLayout) holder.findView(R.id.btnDelete);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(dpToPx(2), dpToPx(6), dpToPx(12), dpToPx(6));
                    mainLayout.setLayoutParams(layoutParams);
                    deleteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // remove(Object) drops the first matching element.
                            // notifyDataSetChanged then rebinds every row.
                            datetimeList.remove(item);
                            datetimeAdapter.notifyDataSetChanged();
                        }
                    });
                }
            };

            // Aliased the same way as the time list; the rows use the same item layout.
            selectedStudents = courseModel.getStudentModelArray();
            studentAdapter = new BaseRecyclerAdapter<UserTokenModel>(this, R.layout.discuss_datetime_item_edit, selectedStudents) {
                @Override
                protected void convert(BaseViewHolder holder, UserTokenModel item, int position) {
                    ((android.widget.TextView) holder.findView(R.id.text)).setText(item.getDescription(courseType));
                    LinearLayout mainLayout = (LinearLayout) holder.findView(R.id.itemLayout);
                    mainLayout.setBackground(DrawableStyles.createStyledDrawable(CourseChangeActivity.this, "#00FFFFFF", "#FFE1E1E1", 1, 100));
                    LinearLayout deleteBtn = (LinearLayout) holder.findView(R.id.btnDelete);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(dpToPx(2), dpToPx(6), dpToPx(12), dpToPx(6));
                    mainLayout.setLayoutParams(layoutParams);
                    deleteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removing the item here also removes it from courseModel's student
                            // list, so it is left out of the next request.
                            selectedStudents.remove(item);
                            studentAdapter.notifyDataSetChanged();
                        }
                    });
                }
            };

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            timeRecyclerView.setLayoutManager(layoutManager);
            timeRecyclerView.setNestedScrollingEnabled(false);
            timeRecyclerView.setAdapter(datetimeAdapter);

            LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
            layoutManager2.setOrientation(RecyclerView.VERTICAL);
            studentRecyclerView.setLayoutManager(layoutManager2);
            studentRecyclerView.setNestedScrollingEnabled(false);
            studentRecyclerView.setAdapter(studentAdapter);

            // A missing teacher leaves the name view at its layout default.
            UserTokenModel teacher = courseModel.getTeacherModel();
            if (teacher != null) {
                teacherNameText.setText(teacher.getName());
            }
            // Values other than 1 or 2 keep modelType as given but leave the label at its layout
            // default.
            modelType = courseModel.getModelType();
            if (modelType == 2) {
                modelNameText.setText("基础医学PBL");
            } else if (modelType == 1) {
                modelNameText.setText("临床医学PBL");
            }
            // Any non-zero value turns the switch on; the switch state is sent as 1 or 0 when
            // saving.
            caseQuestionSwitch.setChecked(courseModel.getCaseQAShow()==0?false:true);
            addressEdit.setText(courseModel.getAddress());
            // Only a value of exactly 1 turns reminders on.
            remindSwitch.setChecked(courseModel.getIsRemind() == 1);
        }

        // Edit mode requires a model with non-null time and student lists, because both are copied
        // here.
        if (editMode) {
            // Snapshot of the saved state, so that an update can delete the old entries
            originalCourseModel = new CourseDetailsModel();
            // Copies are taken so that refilling the shared lists in onActivityResult does not
            // change the snapshot.
            ArrayList<DiscussDateTimeItemModel> oldDatetimes = new ArrayList<>();
            oldDatetimes.addAll(courseModel.getDatetimeArray());
            originalCourseModel.setDatetimeArray(oldDatetimes);

            ArrayList<UserTokenModel> oldStudents = new ArrayList<>();
            oldStudents.addAll(courseModel.getStudentModelArray());
            originalCourseModel.setStudentModelArray(oldStudents);

            // Shared by reference, which is enough because a teacher pick replaces the model's
            // reference rather than changing this object.
            originalCourseModel.setTeacherModel(courseModel.getTeacherModel());

            // The title reflects both the mode and the course type.
            if (courseType == 1) {
                titleView.setText("编辑内部课程");
            } else {
                titleView.setText("编辑全网公开课");
            }
        } else {
            if (courseType == 1) {
                titleView.setText("新建内部课程");
                // Only new inner courses fetch a default bias type; new public courses keep the
                // model's value.
                loadModelType();
            } else {
                titleView.setText("新建全网公开课");
            }
        }

        // The teacher row and its arrow are shown as usable only when AppUtils.isInvalidUser() is
        // true; otherwise tapping the row does nothing.
        if (AppUtils.isInvalidUser()) {
            teacherArrowImage.setVisibility(View.VISIBLE);
            teacherLayout.setEnabled(true);
        } else {
            teacherArrowImage.setVisibility(View.GONE);
            teacherLayout.setEnabled(false);
        }

        // The overlay appears while the stored flag is true and the app is not the student app;
        // dismissing it once clears the flag.
        if((guidanceHelper.getBoolean("editCourse2.0")&&!AppUtils.isStudentApp(this))){
            showEditGuidance();
        }
    }

    //endregion
}
