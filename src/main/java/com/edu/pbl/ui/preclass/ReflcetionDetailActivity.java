/*
 * Shows one reflection record passed in the intent: its time span, class and case names,
 * discussion address and description text.
 */
package com.edu.pbl.ui.preclass;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.edu.pbl.common.MyCheckModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.AppUtils;
import com.edu.pblstudent.R;

public class ReflcetionDetailActivity extends BaseActivity {
    //开始、结束时间
    private TextView timeView;
    //课程名字
    private TextView nameView;
    //案例题目
    private TextView caseNameView;
    //讨论地点
    private TextView addressView;
    //反思详情
    private TextView detailView;
    //培训案例实体类
    private MyCheckModel checkModel;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_reflcetion_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lays content out under the status bar and uses dark status-bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setupToolbarWithText("white", "详情", true);
        timeView = findViewById(R.id.tvDuringTime);
        nameView = (TextView) findViewById(R.id.tvName);
        caseNameView = (TextView) findViewById(R.id.tvCaseName);
        addressView = (TextView) findViewById(R.id.tvAddress);
        detailView = (TextView) findViewById(R.id.tvDetail);
        // Lets long reflection text scroll inside its TextView.
        detailView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The model comes from the myCheckModel extra, and initView dereferences it, so the extra
        // must be present.
        checkModel = (MyCheckModel) getIntent().getSerializableExtra("myCheckModel");

        initView();
    }

    private void initView() {
        // safeString turns null times into strings before trimming. Each time keeps only its first
        // 11 characters when longer than 10: a 19-character timestamp is cut to 11, while a
        // 10-character value stays whole. The two parts are then joined with a dash.
        String startStr = AppUtils.safeString(checkModel.getStartTime()).trim();
        String endStr = AppUtils.safeString(checkModel.getEndTime()).trim();
        String time = (startStr.length() > 10 ? startStr.substring(0, 11) : startStr) + "— "+(endStr.length() > 10 ? endStr.substring(0, 11) : endStr);
        timeView.setText(time);
        nameView.setText(AppUtils.safeString(checkModel.getMedicalClassName()));
        caseNameView.setText(AppUtils.safeString(checkModel.getMedicalCaseName()));
        addressView.setText("讨论地点："+AppUtils.safeString(checkModel.getMedicalClassAddress()));
        detailView.setText(AppUtils.safeString(checkModel.getDescription()));
    }
}
