/*
 * Shows one organization member's details, taken from the launching intent, and lets the viewer
 * remove that member. onCreate copies the intent extras into fields, fills the name, gender and
 * phone views, decides whether the remove button shows, and loads the avatar. Tapping remove opens
 * a confirm dialog; confirming sends a removal request built from those same fields, and success
 * closes the screen. When the role is 2 in the teacher package, the line chart is configured and
 * an evaluation request feeds setChartData. setChartData draws one line per evaluation name, with
 * x labels wrapped by insertLineBreaks and drawn line by line by the multi-line renderer.
 */
package com.edu.pbl.organization.ui;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.organization.model.OrganizationDetailModel;
import com.edu.pbl.organization.model.OrganizationMemberDetailsModel;
import com.edu.pbl.organization.model.OrganizationMemberEvaluationModel;
import com.edu.pbl.organization.model.OrganizationMemberModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.OrganizationApiRequests;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrganizationMemberDetailsActivity extends BaseActivity {

    private TextView nameText;
    private TextView sexText;
    private TextView phoneText;
    private ImageView avatarImage;
    LinearLayout evaluateLayout;
    /**
     * Member fields are filled once from the intent in onCreate and read again when the removal
     * request is built.
     */
    String memberName = "";
    String memberPhone = "";
    String gender = "";
    String managerName = "";
    String managerUuid = "";
    String organizationName = "";
    String employeeId = "";
    String userUuid = "";
    /**
     * Read with getInt, so it is 0 when the launching intent has no "role" extra.
     */
    int role = 0;
    String imageUri = "";
    private LinearLayout removeMemberLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_organization_member_details;
    }

    /**
     * The chart and no-data views are only looked up in the role-2 teacher branch of onCreate, so
     * they stay null in every other case.
     */
    LineChart lineChart;
    TextView noDataText;
    /**
     * Replaced by each evaluation response and null-checked before it is drawn.
     */
    private List<OrganizationMemberDetailsModel> memberDetails = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithText("white", "成员详情", true);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        removeMemberLayout = (LinearLayout) findViewById(R.id.removeMember);
        nameText = (TextView) findViewById(R.id.tvName);
        sexText = (TextView) findViewById(R.id.tvSex);
        phoneText = (TextView) findViewById(R.id.tvPhone);
        avatarImage = (ImageView) findViewById(R.id.ivUserImg);

        //获取页面传递值
        Intent intent = getIntent();
        // The intent must carry "gender" and "userUUID", because both are dereferenced with equals
        // below and a missing extra would throw.
        memberName = intent.getStringExtra("name");
        memberPhone = intent.getStringExtra("phone");
        gender = intent.getStringExtra("gender");
        role = getIntent().getExtras().getInt("role");
        organizationName = intent.getStringExtra("organizationName");
        managerName = intent.getStringExtra("managerName");
        managerUuid = intent.getStringExtra("managerUuid");
        employeeId = intent.getStringExtra("employeeID");
        userUuid = intent.getStringExtra("userUUID");
        imageUri = intent.getStringExtra("imageUri");

        nameText.setText(memberName);
        // Only "1" and "0" set a label; any other gender value leaves the view's layout text
        // unchanged.
        if (gender.equals("1")) {
            sexText.setText("男");
        }
        if (gender.equals("0")) {
            sexText.setText("女");
        }
        phoneText.setText(memberPhone);

        // The GONE check runs after this one, so it wins: your own entry, or a member whose role
        // is 4, never shows the remove button, even for an invalid user.
        if(AppUtils.isInvalidUser()){
            removeMemberLayout.setVisibility(View.VISIBLE);
        }
        if (userUuid.equals(UserSession.getUserUUID()) || role == 4) {
            removeMemberLayout.setVisibility(View.GONE);
        }
        evaluateLayout = (LinearLayout) findViewById(R.id.llOrganizationEvaluate);
        removeMemberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemoveMemberDialog();
            }
        });

        // 用户头像
        GlideImageLoader.loadAvatar(activity, imageUri, avatarImage);

        // Every chart setup call and loadEvaluationData use lineChart, so they must stay inside
        // this branch, where the chart view is assigned.
        if (role == 2 && getPackageName().equals("com.edu.pblteacher")) {

            lineChart = (LineChart) findViewById(R.id.lc_org_member_detail_chart);
            noDataText = (TextView) findViewById(R.id.tv_org_member_detail_chart_no_data);

            // Chart, legend and axis settings are applied before any data arrives, because
            // setChartData only adds the zoom, the label formatter and the data sets.
            setupChart();
            setupLegend();
            setupXAxis();
            setupYAxis();

            loadEvaluationData();

            // 将评价版块整体隐藏
            evaluateLayout.setVisibility(View.GONE);
        } else {
            evaluateLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showRemoveMemberDialog() {
        // The message is built from memberName. Nothing is sent until the user confirms.
        DialogHelper.showConfirmDialog(new DialogConfig(this, "确定移除组织成员" + memberName, "", "移除", getResources().getString(R.string.cancel), 14, R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                OrganizationDetailModel organizationDetailModel = new OrganizationDetailModel();
                OrganizationMemberModel organizationMemberModel = new OrganizationMemberModel();

                // The manager name, manager UUID and organization name travel in the detail
                // model's address, department and user-name fields.
                organizationDetailModel.setAddress(managerName);
                organizationDetailModel.setDepartment(managerUuid);
                organizationDetailModel.setUserName(organizationName);

                organizationMemberModel.setEmployeeID(employeeId);
                organizationMemberModel.setUserUUID(userUuid);
                organizationMemberModel.setName(memberName);
                organizationMemberModel.setPhone(memberPhone);
                organizationMemberModel.setRole(role);

                // The progress indicator shown here is hidden at the end of the callback, after
                // the try/catch. Because the catch does not rethrow, it is hidden on every path.
                showProgress();

                OrganizationApiRequests.removeMemberToVisitor(OrganizationMemberDetailsActivity.this, organizationMemberModel, organizationDetailModel, new ResponseCallback() {
                    @Override
                    public void onResult( Object resultObj, Exception error) {
                        try {
                            // With an error, the current connectivity decides which dialog shows:
                            // no network gives the check-network message, otherwise "server busy".
                            if (error != null) {
                                // 断网
                                if (!AppUtils.isNetworkConnected()) {
                                    DialogHelper.showDialogNotCancelable(
                                            new DialogConfig(OrganizationMemberDetailsActivity.this,
                                                    OrganizationMemberDetailsActivity.this.getString(R.string.no_net),
                                                    OrganizationMemberDetailsActivity.this.getString(R.string.check_net),
                                                    "好"),
                                            null);
                                } else {
                                    DialogHelper.showDialogNotCancelable(
                                            new DialogConfig(OrganizationMemberDetailsActivity.this, "服务器繁忙", "请重试", "好"),
                                            null);
                                }
                            } else {
                                JSONObject responseJson = (JSONObject) resultObj;
                                // getBoolean throws if "success" is missing, and the cast throws
                                // if the result is not a JSONObject. Both end in the catch's
                                // generic dialog.
                                if (responseJson.getBoolean("success")) {
                                    // The screen is closed first and the toast still shows,
                                    // because a toast is not tied to the finishing activity.
                                    finish();
                                    showToast("移除成功");
                                } else {
                                    // A response with success false shows the server's error
                                    // through the retry dialog and keeps the screen open.
                                    ErrorDialogHelper.showRetryError(OrganizationMemberDetailsActivity.this, responseJson);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                            DialogHelper.showDialogNotCancelable(
                                    new DialogConfig(OrganizationMemberDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey),
                                    null);
                        }
                        hideProgress();
                    }
                });
            }
        });
    }

    private void loadEvaluationData() {
        // The request is keyed by employeeId. The response's data must be a JSON array of
        // per-class entries.
        OrganizationApiRequests.getEvaluationAbilityLine(this, employeeId, new ResponseCallback() {
            @Override
            public void onResult( Object resultObj, Exception error) {
                // The no-data text is shown by default. The chart is revealed only after a
                // successful parse, so errors, exceptions and too-short lists all leave the
                // placeholder.
                lineChart.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
                try {
                    if (error != null) {
                        hideProgress();
                        DialogHelper.showDialogNotCancelable(
                                new DialogConfig(OrganizationMemberDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey),
                                null);
                    } else {
                        JSONObject responseJson = (JSONObject) resultObj;
                        if (responseJson.getBoolean("success")) {
                            // The org.json value is turned back into JSON text so fastjson can map
                            // it onto the model class.
                            String dataStr = responseJson.get("data").toString();
                            memberDetails = JSON.parseArray(dataStr, OrganizationMemberDetailsModel.class);
                            // At least two entries are needed. A single class would give one point
                            // per line and no visible line, so one or zero entries keep the
                            // placeholder.
                            if (memberDetails != null && memberDetails.size() > 1) {
                                lineChart.setVisibility(View.VISIBLE);
                                noDataText.setVisibility(View.GONE);
                                setChartData(memberDetails);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgress();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.showDialogNotCancelable(
                            new DialogConfig(OrganizationMemberDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey),
                            null);
                }
            }
        });
    }

    private void setupLegend() {
        Legend legend = lineChart.getLegend();
        // Horizontal layout combined with word wrap lets the per-evaluation legend entries flow
        // onto several rows at the bottom left.
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL); // 设置图例分布形式，水平
        legend.setTextSize(15f); // 图例字体大小
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT); // 图例位置，水平靠左
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM); // 图例位置，竖直靠下
        legend.setForm(Legend.LegendForm.CIRCLE); // 单个图例的形状为圆形
        legend.setWordWrapEnabled(true);
        // 显示图例
        legend.setEnabled(true);
    }

    private void setupChart() {
        lineChart.getDescription().setEnabled(false); // 不显示图标描述
        // This call is overridden by setDrawGridBackground(false) further down, so no grid
        // background is drawn.
        lineChart.setDrawGridBackground(true); // 图表背景网格是否显示
        lineChart.setTouchEnabled(true); // 设置是否可以触摸
        lineChart.setDragDecelerationFrictionCoef(0.9f);//拖拽时摩擦系数，值越大摩擦系数越大
        lineChart.setDragEnabled(true); // 是否支持拖拽
        // Scaling is off but dragging is on, so the horizontal zoom set in setChartData can only
        // be scrolled, not changed by the user.
        lineChart.setScaleEnabled(false); // 是否可以缩放
        lineChart.setDrawGridBackground(false);//不显示网格背景
        lineChart.setHighlightPerDragEnabled(true);//拖拽突出显示
        lineChart.setPinchZoom(true); // 如果为false，X，Y可分别缩放，否则一起缩放
    }

    private void setupXAxis() {
        // The custom renderer is installed so that "\n" in the formatted labels becomes separate
        // text lines. It shares the chart's viewport and left-axis transformer so label positions
        // match the plotted points.
        lineChart.setXAxisRenderer(new OrganizationMemberDetailsActivity.MultiLineXAxisRenderer(
                lineChart.getViewPortHandler(),
                lineChart.getXAxis(),
                lineChart.getTransformer(YAxis.AxisDependency.LEFT)));
        // The 30-unit bottom offset leaves room for the second label line under the axis.
        lineChart.setExtraBottomOffset(30f);
        lineChart.setExtraLeftOffset(10f);
        lineChart.setExtraRightOffset(30f);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextSize(12f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawLabels(true);
        xAxis.setGridColor(Color.GRAY);
        xAxis.setGridLineWidth(1.0f);
        xAxis.setDrawGridLines(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(5);//X轴标签个数
        // Granularity 1 keeps x labels on whole numbers, which the formatter maps to list indices.
        xAxis.setGranularity(1f);//X轴标签间隔最小值
        xAxis.setGranularityEnabled(true);
        xAxis.setAxisLineColor(Color.BLACK);
        xAxis.setAxisLineWidth(1f);
        lineChart.invalidate();
    }

    private void setupYAxis() {
        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setDrawLabels(true);
        yAxis.setGridColor(Color.GRAY);
        yAxis.setGridLineWidth(1.0f);
        // Y轴最小值为0
        yAxis.setAxisMinimum(0f);
        yAxis.setGranularityEnabled(true);
        yAxis.setGranularity(1f);
        yAxis.setDrawGridLines(false);
        yAxis.setDrawZeroLine(false);
        yAxis.setTextSize(12f);
        yAxis.setTextColor(Color.BLACK);
        yAxis.setEnabled(true);
        yAxis.setAxisLineColor(Color.BLACK);
        yAxis.setAxisLineWidth(1f);
        YAxis rightAxis = lineChart.getAxisRight();
        // Only the left axis is shown, which matches the LEFT axis dependency of every data set.
        rightAxis.setEnabled(false);
    }

    private void setChartData(final List<OrganizationMemberDetailsModel> memberDetails) {

        // Scale is entry count over 5, so about five classes fit on screen at once. For example,
        // 10 entries give a scale of 2, showing half the range, and the rest is reached by
        // dragging.
        final float xAxisScale = (memberDetails.size() / 5f);

        lineChart.zoom(xAxisScale, 1, 0.0f, 0.0f); // 设置X轴数据范围

        ValueFormatter formatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The float is cast to int before the modulo, so the result is a valid list index
                // for whole x values from 0 up. For example, with 5 classes, x = 7.0 maps to index
                // 2.
                int index = (int) value % memberDetails.size();
                String name = memberDetails.get(index).getMedicalClassName();
                String formatName = insertLineBreaks(name);
                return formatName;
            }
        };
        lineChart.getXAxis().setValueFormatter(formatter); // X轴数据格式化
        // 刷新
        lineChart.notifyDataSetChanged();

        ArrayList<ILineDataSet> lineDataSets = new ArrayList<ILineDataSet>();

        // 各条折线的颜色
        int color[] = {R.color.chart_color1, R.color.chart_color2, R.color.chart_color3, R.color.chart_color4};
        // 评价项名称，每项一条折线
        String[] teacherMemberChart = getResources().getStringArray(R.array.member_chart);

        // Outer loop: one line per evaluation name from the string array. Inner loop: one point
        // per class, with x equal to the class's list index.
        for (int i = 0; i < teacherMemberChart.length; i++) {
            ArrayList<Entry> lineEntries = new ArrayList<Entry>();
            for (int j = 0; j < memberDetails.size(); j++) {
                List<OrganizationMemberEvaluationModel> xList = memberDetails.get(j).getEvaluationLineList();

                String nameStr = teacherMemberChart[i];
                // A class with no evaluation of this name contributes 0. Only the first item with
                // a matching name is used, because of the break.
                float value = 0;
                for (int k = 0; k < xList.size(); k++) {

                    // 进行名称找寻value
                    if (nameStr.equals(xList.get(k).getName())) {
                        value = xList.get(k).getValue();
                        break;
                    }
                }
                Entry entry = new Entry(j, value);
                lineEntries.add(entry);
            }

            LineDataSet lineDataSet = new LineDataSet(lineEntries, teacherMemberChart[i]);
            lineDataSet.setDrawIcons(false);
            lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            int colorNum = color[i % color.length];
            lineDataSet.setColor(ContextCompat.getColor(this, colorNum));

            lineDataSet.setCircleColor(ContextCompat.getColor(this, colorNum));    //设置点的颜色
            lineDataSet.setCircleHoleColor(ContextCompat.getColor(this, colorNum));    //设置填充区域的颜色
            lineDataSet.setLineWidth(1f); // 设置线宽
            lineDataSet.setCircleRadius(4f); // 设置圆形的大小
            // The setDrawValues(false) call on the whole LineData below applies to every set, so
            // point values end up hidden despite this true.
            lineDataSet.setDrawValues(true); // 是否在点上绘制Value
            lineDataSet.setDrawCircleHole(false); // 设置线不显示圆弧
            lineDataSets.add(lineDataSet);
        }

        ChartData<ILineDataSet> data = new LineData(lineDataSets);
        data.setDrawValues(false); // 不显示数值
        lineChart.setData(data); // 设置数据
        lineChart.invalidate();

    }

    // 每5个字符插入一次换行，长度达到10个字符时截取前9个字符并追加省略号
    public String insertLineBreaks(String source) {
        String foot = "";
        boolean rbFlag = false;
        // For lengths 6 to 9, num works out to 1, so exactly one break goes in after the fifth
        // character. For example, "abcdefg" becomes "abcde\nfg".
        int length = source.length();
        int size = 5;
        int num;
        if (length <= size) {
            return source;
        }
        // A name of 10 or more characters is cut to its first 9, and "..." is added at the end.
        // For example, a 12-character name becomes 5 characters, a break, the next 4, then "...".
        if (length >= size * 2) {
            rbFlag = true;
            length = size * 2 - 1;
            source = source.substring(0, length);
        }
        if (length % 5 > 0) {
            num = length / 5;
        } else {
            num = source.length() / 5 - 1;
        }
        if (num > 0) {
            for (int i = 0; i < num; i++) {
                int position = (i + 1) * 5 + i;
                String leftStr = source.substring(0, position);
                // The end index i + length only stays in range because the loop runs once (i = 0)
                // for every reachable length.
                String rightStr = source.substring(position, i + length);
                source = leftStr + "\n" + rightStr;
            }
        }
        if (rbFlag == true) {
            foot = "...";
        }
        return source + foot;
    }

    /**
     * The base renderer draws each label as a single string. This subclass draws every
     * "\n"-separated part on its own line, one text height lower each time.
     */
    class MultiLineXAxisRenderer extends XAxisRenderer {

        public MultiLineXAxisRenderer(ViewPortHandler viewPortHandler, com.github.mikephil.charting.components.XAxis xAxis,
                                      Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }

        @Override
        protected void drawLabel(Canvas canvas, String formattedLabel,
                         float x, float y, MPPointF anchor, float angleDegrees) {

            // The labels come from the formatter in setChartData, so each has at most two lines
            // plus an optional "...".
            String line[] = formattedLabel.split("\n");
            for (int index = 0; index < line.length; index++) {
                // Line n is drawn n text heights (from mAxisLabelPaint's text size) below y. For example, at
                // text size 12 the second line sits 12 lower.
                float vOffset = index * mAxisLabelPaint.getTextSize();    //计算行间距
                // Every line shares the same x position and anchor, so the wrapped parts stay
                // centred under the same tick.
                Utils.drawXAxisValue(canvas, line[index], x, y + vOffset, mAxisLabelPaint, anchor, angleDegrees);
            }
        }
    }

}
