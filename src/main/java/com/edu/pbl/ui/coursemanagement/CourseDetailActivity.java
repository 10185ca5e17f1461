/*
 * Shows one course's details and lets the matching teacher delete it or open the editor. onCreate
 * reads the id, teacher id, type, status and tab type from the intent, binds the views, blanks
 * them with showCourse(null) and starts loadCourse. The async response parses into courseModel and
 * redraws through showCourse. A successful delete broadcasts the id under an action chosen by
 * course type and finishes the screen. Editing comes back through onActivityResult, which loads
 * the course again.
 */
package com.edu.pbl.ui.coursemanagement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.coursemanagement.adaptermodel.CourseDetailsModel;
import com.edu.pbl.utility.ApiFacade;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseDetailActivity extends BaseActivity {
    private String courseId;
    private String teacherId;
    /**
     * Comes from the "type" extra. A value of 1 picks the internal-course broadcast action and
     * hides the max-member row, and any other value picks the public ones.
     */
    private int courseType;
    /**
     * Comes from the "status" extra, defaulting to 0. It picks the status icon in showCourse, and
     * only at 0 are delete and edit offered.
     */
    private int status;
    /**
     * Holds the last parsed course. It stays null until loadCourse succeeds, and until then the
     * edit button does nothing.
     */
    private CourseDetailsModel courseModel;
    TextView classTypeView;
    TextView modelTypeView;
    ImageView statusImage;
    TextView nameView;
    TextView caseView;
    TextView timeView;
    TextView teacherView;
    TextView studentView;
    TextView remindView;
    TextView addressView;
    LinearLayout maxMemberLayout;
    /**
     * Comes from the "tabType" extra, defaulting to 0. With status 2, a value of 1 shows the
     * qualification icon and, outside the student app, the tip layout.
     */
    private int tabType;
    LinearLayout tipLayout;



    /**
     * Shows progress, asks the API to delete the course and handles the reply in the callback. On
     * success it toasts, broadcasts the id and finishes; an unsuccessful body goes to the retry
     * error helper.
     */
    private void deleteCourse(final String id) {
        showProgress();
        ApiFacade.deleteMedicalClass(activity, id, new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception error) {
                try {
                    // A transport error shows the no-network dialog when there is no connection,
                    // and otherwise the server-busy dialog.
                    if (error != null) {
                        if (!AppUtils.isNetworkConnected()) {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(activity, getString(R.string.no_net), getString(R.string.check_net), "好"), null);
                        } else {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(activity, "服务器繁忙", "请重试", "好"), null);
                        }
                    } else {
                        JSONObject j = (JSONObject) result;
                        if (j.getBoolean("success")) {
                            CourseDetailActivity.this.showToast("删除成功");
                            Intent intent = new Intent();
                            if (courseType == 1) {
                                // The action comes from the intent's courseType, so receivers of
                                // the internal (type 1) or public action get the deleted id under
                                // the "id" extra.
                                intent.setAction(CourseActions.INTERNAL_COURSE_ACTION);
                            } else {
                                intent.setAction(CourseActions.PUBLIC_COURSE_ACTION);
                            }
                            intent.putExtra("id", id);
                            CourseDetailActivity.this.sendBroadcast(intent);
                            CourseDetailActivity.this.finish();
                        } else {
                            ErrorDialogHelper.showRetryError(activity, j);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response:" + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(activity, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                // Runs after the try/catch, so each handled path closes the progress shown before
                // the request.
                hideProgress();
            }
        });
    }



    /**
     * Fetches the course by id and reports errors the same way as deleteCourse. On success, each
     * element of the "data" array is parsed into courseModel and shown. With several elements the
     * last one remains; with an empty array the blank views stay.
     */
    private void loadCourse(final String id) {
        showProgress();
        ApiFacade.getMedicalClassById(activity, id, new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception error) {
                try {
                    if (error != null) {
                        if (!AppUtils.isNetworkConnected()) {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(activity, getString(R.string.no_net), getString(R.string.check_net), "好"), null);
                        } else {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(activity, "服务器繁忙", "请重试", "好"), null);
                        }
                    } else {
                        JSONObject j = (JSONObject) result;
                        if (j.getBoolean("success")) {
                            JSONArray arr = j.getJSONArray("data");
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject o = arr.getJSONObject(i);
                                courseModel = CourseDetailsModel.parseJson(o);
                                showCourse(courseModel);
                                studentView.setText(courseModel.getStudentStr());
                            }
                        } else {
                            ErrorDialogHelper.showRetryError(activity, j);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response:" + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(activity, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                hideProgress();
            }
        });
    }

    /**
     * Fills the views from a course, or blanks them and hides the status icon when given null, as
     * onCreate does before the first load. The max-member row follows the intent's courseType,
     * while the type label and its badge colour follow the course's own type. The cast expects the
     * label background to be a GradientDrawable.
     */
    private void showCourse(CourseDetailsModel course) {
        maxMemberLayout.setVisibility(courseType == 1 ? View.GONE : View.VISIBLE);
        if (course != null) {
            statusImage.setVisibility(View.VISIBLE);
            if (course.getType() == 1) {
                classTypeView.setText("内部课程");

                GradientDrawable drawable = (GradientDrawable) classTypeView.getBackground();
                drawable.setColor(Color.parseColor("#62C3F5"));
            } else {
                classTypeView.setText("全网公开课");
                GradientDrawable drawable = (GradientDrawable) classTypeView.getBackground();
                drawable.setColor(Color.parseColor("#38B17C"));

                // Only courses whose type is not 1 fill in the max-member count.
                TextView maxMember = maxMemberLayout.findViewById(R.id.maxMember);
                maxMember.setText(String.valueOf(course.getMaxMembers()));
            }
            // The icon depends on the intent's status extra, not on the loaded course. Values 1
            // and 3 each have their own drawable, and 2 splits on tabType. Anything else,
            // including the default 0, uses the not-started drawable.
            switch (status) {
                case 3:
                    statusImage.setImageResource(R.drawable.icon_type_public_course_not_qualification);
                    break;
                case 1:
                    statusImage.setImageResource(R.drawable.icon_type_course_started);
                    break;
                case 2:
                    if (tabType == 1) {
                        statusImage.setImageResource(R.drawable.icon_type_public_course_qualification);
                        // The tip appears only when this is not the student app.
                        if (!AppUtils.isStudentApp(this)) {
                            tipLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        statusImage.setImageResource(R.drawable.icon_type_course_end);
                    }
                    break;
                default:
                    statusImage.setImageResource(R.drawable.icon_type_course_not_start);
                    break;
            }

            nameView.setText(course.getName());
            caseView.setText(course.getMedicalCaseName());
            timeView.setText(course.getTimeStr());
            teacherView.setText(course.getTeacherModel().getName());
            studentView.setText(course.getStudentStr());
            remindView.setText(course.getIsRemindStr());
            addressView.setText(course.getAddress());
            // Reads the field rather than the parameter. loadCourse assigns both to the same
            // object before calling, so they match there.
            int modelType = courseModel.getModelType();
            // Model type 2 is labelled basic PBL, and any other value clinical PBL.
            modelTypeView.setText(modelType == 2 ? "基础PBL" : "临床PBL");
        } else {
            statusImage.setVisibility(View.GONE);
            nameView.setText("");
            caseView.setText("");
            timeView.setText("");
            teacherView.setText("");
            studentView.setText("");
            remindView.setText("");
            addressView.setText("");
        }
    }

    /**
     * Reloads only when the edit screen started with REQUEST_EDIT_COURSE returns RESULT_OK. Other
     * results and request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == CourseActions.REQUEST_EDIT_COURSE) {
            loadCourse(courseId);
        }
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Lays the content out under the status bar and requests dark status-bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setupToolbarWithText("white", "课程详情", true);
        actionButton = findViewById(R.id.btn_bar);
        actionButton.setBackground(getResources().getDrawable(R.drawable.common_icon_delt_n));

        // The intent must carry an extras bundle. "id" and "teacherEmployeeID" are read as strings
        // and "type" as an int.
        courseId = getIntent().getExtras().getString("id");
        teacherId = getIntent().getExtras().getString("teacherEmployeeID");
        courseType = getIntent().getExtras().getInt("type");
        status = getIntent().getIntExtra("status", 0);
        tabType = getIntent().getIntExtra("tabType",0);

        tipLayout = findViewById(R.id.ll_course_detail_tip_bg);
        classTypeView = findViewById(R.id.tvClassType);
        modelTypeView = findViewById(R.id.tvModelType);
        statusImage = findViewById(R.id.classStatus);
        nameView = findViewById(R.id.name);
        caseView = findViewById(R.id.bingLi);
        timeView = findViewById(R.id.time);
        teacherView = findViewById(R.id.teacher);
        studentView = findViewById(R.id.student);
        remindView = findViewById(R.id.isRemind);
        addressView = findViewById(R.id.address);
        maxMemberLayout = findViewById(R.id.maxMemberLayout);
        // The views are blanked before the request starts, so nothing stale shows while it runs.
        showCourse(null);
        loadCourse(courseId);
        final TextView lastLine = findViewById(R.id.lastLineOfContent);
        Button editButton = findViewById(R.id.editBtn);

        LinearLayout editZone = findViewById(R.id.editZone);
        // Delete and edit are offered only for status 0, and only when the signed-in employee id
        // equals the course's teacher id or AppUtils.isInvalidUser() is true. getEmployeeId() is
        // dereferenced, so it must not be null here.
        if ((UserSession.getEmployeeId().equals(teacherId) || AppUtils.isInvalidUser()) && status == 0) {
            actionButton = findViewById(R.id.btn_bar);
            actionButton.setBackground(getResources().getDrawable(R.drawable.common_icon_delt_n));
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.showConfirmDialog(new DialogConfig(activity, "确认删除该课程？", "", "删除", "取消", 14, R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                        	// Deletion only starts after the user confirms the dialog.
                        	deleteCourse(courseId);
                        }
                    });
                }
            });
            actionButton.setVisibility(View.VISIBLE);
            editZone.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lastLine.getLayoutParams();
            // A 58dp bottom margin keeps the last line clear of the visible edit zone; the hidden
            // case uses 8dp.
            params.bottomMargin = dpToPx(58);
            lastLine.setLayoutParams(params);
        } else {
            editZone.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lastLine.getLayoutParams();
            params.bottomMargin = dpToPx(8);
            lastLine.setLayoutParams(params);
        }
        // Does nothing until a course has loaded. It passes the model with its id, type and edit
        // flag, so a successful edit returns through onActivityResult.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (courseModel == null) {
                    return;
                }
                Intent intent = new Intent(CourseDetailActivity.this, CourseChangeActivity.class);
                intent.putExtra("id", courseModel.getID());
                intent.putExtra("model", courseModel);
                intent.putExtra("type", courseModel.getType());
                intent.putExtra("isEdit", true);
                startActivityForResult(intent, CourseActions.REQUEST_EDIT_COURSE);
            }
        });
    }
}
