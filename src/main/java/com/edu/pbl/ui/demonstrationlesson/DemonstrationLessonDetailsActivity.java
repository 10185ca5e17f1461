/*
 * Shows the details of one public class passed in through the launching intent, and lets the
 * student apply when the intent's type allows it. onCreate reads the serialized PublicClassModel
 * and the type string, formats the schedule, fills the views, then wires the apply button by type.
 * Only the Notice type attaches a click handler, which calls submitApplication; that sends the
 * class id through ContentApi and, on success, shows a toast and closes the screen.
 */
package com.edu.pbl.ui.demonstrationlesson;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.demonstrationlesson.adaptermodel.PublicClassModel;
import com.edu.pbl.ui.demonstrationlesson.adaptermodel.PublicClassTeacherModel;
import com.edu.pbl.ui.demonstrationlesson.adaptermodel.TimeModel;
import com.edu.pbl.utility.Callback2;
import com.edu.pbl.utility.ContentApi;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pblstudent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONObject;

public class DemonstrationLessonDetailsActivity extends BaseActivity {
    private TextView nameText;
    private ImageView avatarImage;

    private TextView teacherNameText;
    private TextView appliedCountText;
    private TextView timeText;
    private TextView maxMembersText;
    private TextView applyStartText;
    private TextView applyEndText;
    private TextView addressText;
    private PublicClassModel publicClass;
    private Button applyButton;
    private String type = "";

    /**
     * Each failure path ends in a dialog: a transport error or an unexpected response shape gives
     * a non-cancelable retry dialog, and a response whose success flag is false goes to
     * ErrorDialogHelper, whose confirm closes the activity.
     */
    private void submitApplication(String classId) {
        ContentApi.applyJoinPublicClass(classId, DemonstrationLessonDetailsActivity.this, new Callback2() {
            @Override
            public void onResult(Object result, Exception error) {
                try {
                    if (error != null) {
                        DialogConfig dialogConfig = new DialogConfig(DemonstrationLessonDetailsActivity.this, "服务器繁忙", "请重试", "好");

                        DialogHelper.showDialogNotCancelable(dialogConfig, null);
                        return;
                    }
                    // The cast and getBoolean can throw when the result is not a JSONObject or
                    // lacks a success key; the catch below turns either case into the same retry
                    // dialog.
                    JSONObject json = (JSONObject) result;

                    if(json.getBoolean("success")) {
                        showToast("报名成功");
                        finish();
                    } else {
                        ErrorDialogHelper.showErrorDialog(DemonstrationLessonDetailsActivity.this, json, "", new PopupAlertDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                finish();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogConfig dialogConfig = new DialogConfig(DemonstrationLessonDetailsActivity.this, "服务器繁忙", "请重试", "好");

                    DialogHelper.showDialogNotCancelable(dialogConfig, null);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw under the status bar and asks for dark status-bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setupToolbarWithText("white", "", true);

        nameText = (TextView) findViewById(R.id.tvPublicClassName);
        avatarImage = (ImageView) findViewById(R.id.imAvartTeacher);
        teacherNameText = (TextView) findViewById(R.id.tvNameTeacher);
        appliedCountText = (TextView) findViewById(R.id.tvPublicClassNum);
        LinearLayout numLayout = (LinearLayout) findViewById(R.id.numLayout);
        TextView tvQualifications = (TextView) findViewById(R.id.tvQualifications);
        LinearLayout publicLayout = (LinearLayout) findViewById(R.id.publicLayout);
        timeText = (TextView) findViewById(R.id.classTime);
        maxMembersText = (TextView) findViewById(R.id.classMaxMembers);
        applyStartText = (TextView) findViewById(R.id.classApplyStartDatetime);
        applyEndText = (TextView) findViewById(R.id.classApplyEndDatetime);

        addressText = (TextView) findViewById(R.id.classAddress);
        applyButton = (Button) findViewById(R.id.btnApply);

        // Both extras are required: a missing model throws a NullPointerException on the next
        // line, and a missing type throws one at the switch, since switching on a null String
        // fails.
        publicClass =(PublicClassModel) getIntent().getSerializableExtra("model");
        type = getIntent().getStringExtra("type");
        PublicClassTeacherModel teacher = publicClass.getTeacher();
        String name = publicClass.getName();
        String avatar = teacher.getAvatar();
        LinkedList<TimeModel> times = publicClass.getTime();
        int maxMembers  = publicClass.getMaxMembers();

        String address = publicClass.getAddress();
        String applyStart = publicClass.getApplyStartDatetime();
        String applyEnd = publicClass.getApplyEndDatetime();

        // Each start time is parsed and reformatted with the same pattern, which pads the fields,
        // so "8:5:0" becomes "08:05:00".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String timeStr = "";
        // Builds one "day time" line per entry, with a newline after every line except the last;
        // two entries give "Mon 08:00:00\nTue 09:30:00". An entry whose start time does not parse
        // is skipped, and an empty list leaves the text empty.
        for (int i = 0; i < times.size(); i++) {
            try {
                TimeModel timeModel = times.get(i);
                Date date = sdf.parse(timeModel.getStartTime());
                timeStr+=i+1 == times.size() ? timeModel.getDay() + " " + sdf.format(date): timeModel.getDay() + " " + sdf.format(date)+"\n";
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        String teacherName = teacher.getEmployeeName();
        int appliedCount = publicClass.getAppliedMembers();

        nameText.setText(name);
        teacherNameText.setText(teacherName);
        // Counts are turned into strings because TextView.setText(int) would treat the number as a
        // string resource id.
        appliedCountText.setText(appliedCount+"");
        GlideImageLoader.loadAvatar(activity, avatar, avatarImage);

        timeText.setText(timeStr);
        maxMembersText.setText(maxMembers+"");
        applyStartText.setText(applyStart);
        applyEndText.setText(applyEnd);
        addressText.setText(address);
        // Any other type leaves the button with its layout text and no click handler; Pending and
        // Qualify only relabel it and dim it to 30% opacity, so tapping does nothing.
        switch (type){
            case "Notice":
                applyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The numeric id is sent as a string, so id 42 goes out as "42".
                        submitApplication(publicClass.getId()+"");
                    }
                });
                break;
            case "Pending":
                applyButton.setAlpha((float) 0.3);
                applyButton.setText("已报名，待公布正式学员名单");
                break;
            case "Qualify":
                applyButton.setText("已获得正式学员资格");
                applyButton.setAlpha((float) 0.3);
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        // Supplies the layout resource in which this activity's views are looked up.
        return R.layout.activity_demonstration_lesson_details;
    }
}
