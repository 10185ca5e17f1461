/*
 * Collects the fields for publishing a public course and sends them to the server with
 * ApiRequests.addPublicClass. onCreate takes the CourseDetailsModel passed under "model", wires
 * the views, and builds the discussion-time list adapter and both date pickers. It then asks the
 * server for the default PBL model type. The teacher, medical case and discussion times are picked
 * in other activities started for a result, and onActivityResult writes each choice back into the
 * views and into courseDetails. submit checks the form in a fixed order, and submitCallback
 * broadcasts ACTION_REFRESH_COURSES and closes the page on success.
 */
package com.edu.pbl.ui.coursemanagement;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.datapicker.DateFormatUtils;
import com.edu.pbl.datapicker.DatePicker2;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.adapter.BaseRecyclerAdapter;
import com.edu.pbl.ui.adapter.BaseViewHolder;
import com.edu.pbl.ui.coursemanagement.adaptermodel.CourseDetailsModel;
import com.edu.pbl.ui.coursemanagement.adaptermodel.MedicalCaseModel;
import com.edu.pbl.ui.personalinformation.MedicalModelActivity;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.Callback2;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.DrawableStyles;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.PopupWindowUtils;
import com.edu.pbl.utility.UserApi;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//公告发布

public class NoticeReleaseActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Both pickers are built once in onCreate. A selection formats the timestamp with
     * DateFormatUtils and writes it to the matching field and TextView.
     */
    private DatePicker2 startTimePicker, endTimePicker;

    private EditText courseNameInput;
    private TextView studentCountView;
    private RelativeLayout caseBg;
    private TextView caseNameView;
    private TextView addTimeButton;

    private RecyclerView timeList;
    private BaseRecyclerAdapter<DiscussDateTimeItemModel> dateTimeAdapter;

    private RelativeLayout teacherBg;
    private ImageView teacherArrow;
    private TextView teacherNameView;

    private RelativeLayout modelBg;
    private TextView modelNameView;

    private Switch problemShowSwitch;

    private RelativeLayout endTimeBg;
    private TextView endTimeView;

    private RelativeLayout startTimeBg;
    private TextView startTimeView;

    /**
     * The pickers set these fields, but submit reads the TextViews through locals of the same
     * names. startTime stays null if the user never opens the start picker, even though its view
     * shows the current time.
     */
    private String startTime, endTime;

    private String currentUser;
    /**
     * 2 shows the basic-medicine label and any other value shows the clinical label. It starts at
     * 1, loadModelType may replace it with the server's biasType, and selectModelType replaces it
     * on a user choice.
     */
    private int modelType = 1;

    private CourseDetailsModel courseDetails;
    /**
     * The same list object goes to the adapter and to courseDetails. onActivityResult and the
     * delete buttons change it in place rather than assigning a new list.
     */
    private ArrayList<DiscussDateTimeItemModel> dateTimes;

    private PopupWindowUtils popupWindow;

    /**
     * Sends the current times under "datetimes". The edited list comes back under the same key and
     * is handled in the REQUEST_DATETIME branch of onActivityResult.
     */
    private void openDatetimePage() {
        Intent intent = new Intent(activity, DiscussDatetimeActivity.class);
        intent.putExtra("datetimes", dateTimes);
        startActivityForResult(intent, CourseActions.REQUEST_DATETIME);
    }

    /**
     * Passes the currently chosen case id, which may be null before any choice, under "id". The
     * picked case returns as "selectedCase".
     */
    private void openCaseList() {
        Intent intent = new Intent(activity, MedicalCaseListActivity.class);
        intent.putExtra("id", courseDetails.getMedicalCaseID());
        startActivityForResult(intent, CourseActions.REQUEST_MEDICAL_CASE);
    }

    /**
     * Fetches the default model type. Only the first element of the response's "data" array is
     * read. An empty or missing array leaves modelType at its current value.
     */
    private void loadModelType() {
        UserApi.queryBiasMostly(this, new Callback2() {
            @Override
            public void onResult(Object response, Exception error) {
                try {
                    if (error != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(NoticeReleaseActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject json = (JSONObject) response;
                        if (json.getBoolean("success")) {
                            JSONArray dataArray = json.getJSONArray("data");
                            if (dataArray != null && dataArray.length() > 0) {
                                JSONObject modelObject = dataArray.getJSONObject(0);
                                modelType = modelObject.getInt("biasType");
                                // The raw biasType is kept even when it is neither 1 nor 2. For
                                // example, 3 shows the clinical label, but showModelTypePopup then
                                // checks neither row.
                                if (modelType == 2) {
                                    modelNameView.setText("基础医学PBL");
                                } else {
                                    modelNameView.setText("临床医学PBL");
                                }
                            }
                        } else {
                            ErrorDialogHelper.showRetryError(NoticeReleaseActivity.this, json);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(NoticeReleaseActivity.this, "服务器繁忙", "请重试", "好"), null);
                }
                // Runs after every branch, including a caught exception such as a missing
                // "success" key, so any progress indicator is always dismissed.
                hideProgress();
            }
        });
    }

    /**
     * The end view gets no initial text. The end time therefore stays empty until a date is
     * picked, and submit refuses to send until then.
     */
    private void initEndTimePicker() {
        endTimePicker = new DatePicker2(this, new DatePicker2.OnDateSelectedListener() {
            @Override
            public void onDateSelected(long timestamp) {
                endTime = DateFormatUtils.formatDate(timestamp, true);
                endTimeView.setText(endTime);
            }
        });
        endTimePicker.setCancelable(true);
        endTimePicker.setCanShowPreciseTime(true);
        endTimePicker.setScrollLoop(false);
        endTimePicker.setCanShowAnim(true);
    }

    private void initStartTimePicker() {
        // The start view is filled with the current time, so submit always has a start time to
        // send even if this picker is never used.
        String now = DateFormatUtils.formatDate(System.currentTimeMillis(), true);
        startTimeView.setText(now);
        startTimePicker = new DatePicker2(this, new DatePicker2.OnDateSelectedListener() {
            @Override
            public void onDateSelected(long timestamp) {
                startTime = DateFormatUtils.formatDate(timestamp, true);
                startTimeView.setText(startTime);
            }
        });
        startTimePicker.setCancelable(true);
        startTimePicker.setCanShowPreciseTime(true);
        startTimePicker.setScrollLoop(false);
        startTimePicker.setCanShowAnim(true);
    }

    /**
     * The layout is inflated anew on each call, so every listener must be attached again here. All
     * of them route to this activity's onClick, which selects by view id.
     */
    private void showModelTypePopup() {
        View contentView = getLayoutInflater().inflate(R.layout.popup_model_type, null);

        ImageView clinicalSelectImg = contentView.findViewById(R.id.tv_popup_model_type_clinical_check);
        ImageView basicSelectImg = contentView.findViewById(R.id.tv_popup_model_type_basic_check);

        // Only the row for the current modelType shows its check mark. Any value other than 1 or 2
        // hides both.
        if (modelType == 2) {
            basicSelectImg.setVisibility(View.VISIBLE);
            clinicalSelectImg.setVisibility(View.GONE);
        } else if (modelType == 1) {
            basicSelectImg.setVisibility(View.GONE);
            clinicalSelectImg.setVisibility(View.VISIBLE);
        } else {
            basicSelectImg.setVisibility(View.GONE);
            clinicalSelectImg.setVisibility(View.GONE);
        }

        LinearLayout button = contentView.findViewById(R.id.ll_popup_model_type_clinical_name_bg);
        button.setOnClickListener(this);

        button = contentView.findViewById(R.id.ll_popup_model_type_basic_name_bg);
        button.setOnClickListener(this);

        ImageView introImage = contentView.findViewById(R.id.iv_popup_model_type_clinical_introduction);
        introImage.setOnClickListener(this);

        introImage = contentView.findViewById(R.id.iv_popup_model_type_basic_introduction);
        introImage.setOnClickListener(this);

        TextView cancel = contentView.findViewById(R.id.tv_popup_model_type_cancel);
        cancel.setOnClickListener(this);

        popupWindow.showPopupWindowWithRatio(contentView, PopupWindowUtils.Location.BOTTOM.ordinal(), 0.0f);
    }

    /**
     * Updates the stored type and the label together, then closes the popup. This is the only user
     * path that changes modelType.
     */
    private void selectModelType(int type) {
        modelType = type;
        if (type == 2) {
            modelNameView.setText("基础医学PBL");
        } else {
            modelNameView.setText("临床医学PBL");
        }
        popupWindow.dismissPopupWindow();
    }

    /**
     * Opens an explanation page for the given type without changing the selection, and leaves the
     * popup open behind it.
     */
    private void openModelIntro(int type) {
        Intent intent = new Intent(this, MedicalModelActivity.class);
        intent.putExtra("modelType", type);
        startActivity(intent);
    }

    /**
     * Checks run in the order name, case, discussion times, student count and end time. The first
     * one that fails shows a toast and returns, so nothing is sent and no progress is shown.
     */
    private void submit() {
        // Trimming first means a name of only spaces counts as empty.
        String courseName = courseNameInput.getText().toString().trim();
        if (courseName == null || courseName.isEmpty()) {
            showToast("请输入课程名称");
            return;
        }

        String medicalCaseID = courseDetails.getMedicalCaseID();
        if (medicalCaseID == null || medicalCaseID.isEmpty()) {
            showToast("请选择案例");
            return;
        }

        // Emptiness is checked on dateTimes, while the request sends the list read from
        // courseDetails on the next line.
        if (dateTimes == null || dateTimes.size() <= 0) {
            showToast("请添加讨论时间");
            return;
        }

        ArrayList<DiscussDateTimeItemModel> datetimes = courseDetails.getDatetimeArray();

        String studentCount = studentCountView.getText().toString().trim();
        if (studentCount == null || studentCount.isEmpty()) {
            showToast("请输入授课人数");
            return;
        }

        // The start time is never empty here, because initStartTimePicker fills its view with the
        // current time.
        String startTime = startTimeView.getText().toString().trim();
        String endTime = endTimeView.getText().toString().trim();

        if (endTime == null || endTime.isEmpty()) {
            showToast("请选择截止时间");
            return;
        }

        // The switch is sent as an integer: checked gives 1 and unchecked gives 0.
        int problemShow = 0;
        if (problemShowSwitch.isChecked()) {
            problemShow = 1;
        }

        // The matching hideProgress is in submitCallback, which runs for every outcome of the
        // request.
        showProgress();
        ApiRequests.addPublicClass(courseName, medicalCaseID, studentCount, courseDetails.getTeacherModel(), datetimes, startTime, endTime, modelType,problemShow, this, submitCallback);
    }

    /**
     * Handles the publish response. Any transport error or parse exception shows a non-cancelable
     * retry dialog and keeps the page open so the user can submit again.
     */
    Callback2 submitCallback = new Callback2() {
        @Override
        public void onResult(Object response, Exception error) {
            try {
                if (error != null) {
                    DialogHelper.showDialogNotCancelable(new DialogConfig(NoticeReleaseActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                } else {
                    JSONObject json = (JSONObject) response;
                    if (json.getBoolean("success")) {
                        showToast("发布成功");
                        // The result is set before finish so the calling activity receives
                        // RESULT_OK. The broadcast lets any receiver of ACTION_REFRESH_COURSES
                        // reload its course list.
                        setResult(RESULT_OK);
                        Intent intent = new Intent();
                        intent.setAction(CourseActions.ACTION_REFRESH_COURSES);
                        sendBroadcast(intent);
                        finish();
                    } else {
                        ErrorDialogHelper.showRetryError(activity, json);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                DialogHelper.showDialogNotCancelable(new DialogConfig(NoticeReleaseActivity.this, "服务器繁忙", "请重试", "好"), null);
            }
            hideProgress();
        }
    };

    /**
     * The current teacher is passed only when one is set. The picked teacher returns under
     * "selectedTeacher".
     */
    private void openTeacherPage() {
        Intent intent = new Intent(activity, InnerClassTeacherActivity.class);
        if (courseDetails.getTeacherModel() != null) {
            intent.putExtra("teacher", courseDetails.getTeacherModel());
        }
        startActivityForResult(intent, CourseActions.REQUEST_TEACHER);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_notice_release;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == CourseActions.REQUEST_TEACHER) {
            UserTokenModel model = (UserTokenModel) data.getSerializableExtra("selectedTeacher");
            teacherNameView.setText(model.getName());
            courseDetails.setTeacherModel(model);
        } else if (requestCode == CourseActions.REQUEST_MEDICAL_CASE) {
            MedicalCaseModel model = (MedicalCaseModel) data.getSerializableExtra("selectedCase");
            caseNameView.setText(model.getMedicalCaseName());
            courseDetails.setMedicalCaseID(model.getId());
            courseDetails.setMedicalCaseName(model.getMedicalCaseName());
        } else if (requestCode == CourseActions.REQUEST_DATETIME) {
            // The returned list is copied into the existing dateTimes object rather than assigned.
            // This keeps it the same object held by the adapter, and it is then stored back on
            // courseDetails.
            ArrayList<DiscussDateTimeItemModel> datetimes = (ArrayList<DiscussDateTimeItemModel>) data.getSerializableExtra("datetimes");
            dateTimes.removeAll(dateTimes);
            dateTimes.addAll(datetimes);
            courseDetails.setDatetimeArray(dateTimes);
            dateTimeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        View decorView = window.getDecorView();
        // Lets the layout extend under the status bar and asks for dark status-bar icons.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setupToolbarWithText("other", "发布公告", true);

        actionButton = (TextView) findViewById(R.id.btn_bar);
        actionButton.setText("发布");
        actionButton.setTextColor(getResources().getColor(R.color.red_text));
        actionButton.setOnClickListener(this);

        popupWindow = new PopupWindowUtils(this);

        // The launching intent must supply "model". openCaseList, submit and the dateTimes setup
        // below all dereference it.
        courseDetails = (CourseDetailsModel) getIntent().getSerializableExtra("model");

        courseNameInput = (EditText) findViewById(R.id.et_notice_release_course_name);
        studentCountView = (TextView) findViewById(R.id.tv_notice_release_student_count);

        caseBg = (RelativeLayout) findViewById(R.id.rl_notice_release_case_bg);
        caseBg.setOnClickListener(this);
        caseNameView = (TextView) findViewById(R.id.tv_notice_release_case_name);

        addTimeButton = findViewById(R.id.tv_notice_release_add_time);
        addTimeButton.setOnClickListener(this);

        dateTimes = courseDetails.getDatetimeArray();
        timeList = (RecyclerView) findViewById(R.id.rv_notice_release_time);
        dateTimeAdapter = new BaseRecyclerAdapter<DiscussDateTimeItemModel>(this, R.layout.discuss_datetime_item_edit, dateTimes) {
            @Override
            protected void convert(BaseViewHolder holder, DiscussDateTimeItemModel item, int position) {
                TextView contentView = (TextView) holder.findView(R.id.text);
                contentView.setText(item.getDescription());

                LinearLayout  rootLayout = (LinearLayout) holder.findView(R.id.itemLayout);
                // Each row gets a rounded background with a thin light-grey border, rebuilt on
                // every bind.
                rootLayout.setBackground(DrawableStyles.createStyledDrawable(NoticeReleaseActivity.this, "#00FFFFFF", "#FFE1E1E1", 1, 100.0f));

                LinearLayout deleteButton = (LinearLayout) holder.findView(R.id.btnDelete);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT

                );
                // The 2, 6, 12 and 6 dp margins are converted with dpToPx into left, top, right
                // and bottom pixels. On a 3x screen, for example, the right margin is about 36 px.
                layoutParams.setMargins(dpToPx(2.0f), dpToPx(6.0f),dpToPx(12.0f), dpToPx(6.0f));
                rootLayout.setLayoutParams(layoutParams);

                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the item from the shared list by equals, then redraws the whole
                        // list. The time is dropped from what submit later checks.
                        dateTimes.remove(item);
                        dateTimeAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        timeList.setLayoutManager(layoutManager);
        timeList.setNestedScrollingEnabled(false);
        timeList.setAdapter(dateTimeAdapter);

        teacherBg = (RelativeLayout) findViewById(R.id.rl_notice_release_teacher_bg);
        teacherArrow = (ImageView) findViewById(R.id.iv_notice_release_teacher_arr);
        teacherBg.setOnClickListener(this);

        // The teacher row is clickable and shows its arrow only when AppUtils.isInvalidUser()
        // returns true. Otherwise it is disabled and shows only the name.
        if (AppUtils.isInvalidUser()) {
            teacherBg.setEnabled(true);
            teacherArrow.setVisibility(View.VISIBLE);
        } else {
            teacherBg.setEnabled(false);
            teacherArrow.setVisibility(View.GONE);
        }

        teacherNameView = (TextView) findViewById(R.id.tv_notice_release_teacher_name);
        // The teacher label starts with the stored user name, whatever teacher courseDetails
        // already holds.
        currentUser = UserPrefs.getName();
        teacherNameView.setText(currentUser);

        modelBg = (RelativeLayout) findViewById(R.id.rl_notice_release_model_bg);
        modelBg.setOnClickListener(this);
        modelNameView = (TextView) findViewById(R.id.tv_notice_release_model_name);
        problemShowSwitch = (Switch) findViewById(R.id.sc_notice_release_case_problem_show);

        startTimeBg = (RelativeLayout) findViewById(R.id.rl_notice_release_start_time_bg);
        startTimeBg.setOnClickListener(this);
        startTimeView = (TextView) findViewById(R.id.tv_notice_release_start_time);

        endTimeBg = (RelativeLayout) findViewById(R.id.rl_notice_release_end_time_bg);
        endTimeBg.setOnClickListener(this);
        endTimeView = (TextView) findViewById(R.id.tv_notice_release_end_time);

        initStartTimePicker();
        initEndTimePicker();

        loadModelType();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_notice_release_teacher_bg:
                openTeacherPage();
                break;
            case R.id.tv_notice_release_add_time:
                openDatetimePage();
                break;
            case R.id.rl_notice_release_case_bg:
                openCaseList();
                break;
            case R.id.rl_notice_release_model_bg:
                showModelTypePopup();
                break;
            case R.id.ll_popup_model_type_clinical_name_bg:
                selectModelType(1);
                break;
            case R.id.ll_popup_model_type_basic_name_bg:
                selectModelType(2);
                break;
            case R.id.iv_popup_model_type_clinical_introduction:
                openModelIntro(1);
                break;
            case R.id.iv_popup_model_type_basic_introduction:
                openModelIntro(2);
                break;
            case R.id.rl_notice_release_start_time_bg:
                // Each picker gets the text currently shown in its view. For the end picker this
                // is empty until a first selection.
                startTimePicker.show(startTimeView.getText().toString().trim());
                break;
            case R.id.rl_notice_release_end_time_bg:
                endTimePicker.show(endTimeView.getText().toString().trim());
                break;
            case R.id.btn_bar:
                submit();
                break;
            case R.id.tv_popup_model_type_cancel:
                popupWindow.dismissPopupWindow();
                break;
            default:
                break;
        }
    }
}
