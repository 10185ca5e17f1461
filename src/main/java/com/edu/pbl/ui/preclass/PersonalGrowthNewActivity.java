/*
 * Shows a line chart of one employee's evaluation scores across lessons, with one point per lesson
 * and one line per title in the member_chart string array. onCreate sets the title, and initViews
 * binds the views, configures the chart, legend and both axes, then requests the data. The xAxis
 * field must be set by setupXAxis before the response reaches drawChartData. The response callback
 * fills memberDetails, writes four per-item averages and draws the lines. Later, the marker
 * callback reads the same memberDetails by point index to fill the per-lesson score views and the
 * lesson name.
 */
package com.edu.pbl.ui.preclass;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.organization.model.OrganizationMemberDetailsModel;
import com.edu.pbl.organization.model.OrganizationMemberEvaluationModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.chart.LineChartView;
import com.edu.pbl.ui.chart.NewMarkerView;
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
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 成长曲线
 */
public class PersonalGrowthNewActivity extends BaseActivity {

    //员工ID
    private String employeeId;
    //图表控件
    private LineChartView growthChart;
    //X轴
    private XAxis xAxis = null;
    //成员评价表单
    private List<OrganizationMemberDetailsModel> memberDetails;
    //暂无数据提示
    private TextView noDataText;
    //图例背景
    private LinearLayout legendBackground;
    //图表的平均分
    private String chart1Average, chart2Average, chart3Average, chart4Average;
    //平均分
    private TextView chart1AverageView, chart2AverageView, chart3AverageView, chart4AverageView;
    //图表的单个分值
    private TextView chart1ScoreView, chart2ScoreView, chart3ScoreView, chart4ScoreView;
    //案例名字
    private TextView courseNameView;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_personal_growth_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty name extra titles the screen as that person's growth curve; a missing or
        // empty one falls back to the user's own title.
        String titleWitchName = getIntent().getStringExtra("name");
        String title = "我的成长曲线";
        if (titleWitchName != null && !titleWitchName.isEmpty()) {
            title = titleWitchName + "的成长曲线";
        }
        setupToolbarWithText("red", title, true);
        initViews();
    }

    /**
     * 初始化组件、控件
     */
    private void initViews() {
        // The employeeID extra selects whose scores are loaded; when it is absent or empty, the
        // signed-in user's ID from UserSession is used instead.
        employeeId = getIntent().getStringExtra("employeeID");
        if (employeeId == null || employeeId.isEmpty()) {
            employeeId = UserSession.getEmployeeId();
        }
        growthChart = (LineChartView) findViewById(R.id.lcv_growth_chart);
        noDataText = (TextView) findViewById(R.id.tv_growth_chart_no_data);
        legendBackground = (LinearLayout) findViewById(R.id.ll_chart_legend_bg);
        //                图表的平均分
        chart1AverageView = (TextView) findViewById(R.id.tv_chart1_avg_score);
        chart2AverageView = (TextView) findViewById(R.id.tv_chart2_avg_score);
        chart3AverageView = (TextView) findViewById(R.id.tv_chart3_avg_score);
        chart4AverageView = (TextView) findViewById(R.id.tv_chart4_avg_score);

        //                图表的单个分值
        chart1ScoreView = (TextView) findViewById(R.id.tv_chart1_score);
        chart2ScoreView = (TextView) findViewById(R.id.tv_chart2_score);
        chart3ScoreView = (TextView) findViewById(R.id.tv_chart3_score);
        chart4ScoreView = (TextView) findViewById(R.id.tv_chart4_score);
        //                案例名字
        courseNameView = (TextView) findViewById(R.id.tv_chart_course_name);

        //折线图设置
        setupChart();

        //图例设置
        setupLegend();

        // X轴设置
        setupXAxis();

        // y轴设置
        setupYAxis();

        // Runs last so the chart, the axes and the xAxis field are configured before the
        // asynchronous response draws data into them.
        loadGrowthData();
    }

    /**
     * Requests the employee's score lines and handles the result in the callback. A request error
     * or any exception while handling shows a busy dialog, success=false goes to
     * ErrorDialogHelper, and a non-empty data array is averaged and drawn.
     */
    private void loadGrowthData() {
        OrganizationApiRequests.getEvaluationAbilityLine(this, employeeId, new ResponseCallback() {
            @Override
            public void onResult(Object results, Exception ex) {
                // Every result starts from the no-data state, so a failure, success=false and an
                // empty list all leave the chart and legend hidden and only the no-data text
                // visible.
                growthChart.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
                legendBackground.setVisibility(View.GONE);

                // ex不为null则说明请求失败
                try {
                    if (ex != null) {
                        hideProgress();
                        DialogHelper.show(new DialogConfig(PersonalGrowthNewActivity.this, "Error0001", "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject jobj = (JSONObject) results;
                        boolean success = jobj.getBoolean("success");
                        if (success) {
                            Object obj = jobj.get("data");
                            String dataStr = obj.toString();
                            // fastjson maps the data array to one model per lesson, and each model
                            // carries an evaluation list whose entries have an ID, a name and a
                            // value.
                            memberDetails = JSON.parseArray(dataStr, OrganizationMemberDetailsModel.class);
                            if (memberDetails != null && memberDetails.size() > 0) {
                                growthChart.setVisibility(View.VISIBLE);
                                legendBackground.setVisibility(View.VISIBLE);
                                noDataText.setVisibility(View.GONE);

                                // Averages are shown with one decimal place.
                                DecimalFormat df = new DecimalFormat("0.0");
                                int memberDetailsSize = memberDetails.size();
                                // 图表评分的总分
                                float chart1Sum = 0.0f, chart2Sum = 0.0f, chart3Sum = 0.0f, chart4Sum = 0.0f;
                                // Sums each evaluation item's values over all lessons, keyed by
                                // the evaluation ID.
                                for (int i = 0; i < memberDetailsSize; i++) {
                                    List<OrganizationMemberEvaluationModel> evaluationLineList = memberDetails.get(i).getEvaluationLineList();
                                    for (int k = 0; k < evaluationLineList.size(); k++) {
                                        OrganizationMemberEvaluationModel model = evaluationLineList.get(k);
                                        String ID = model.getID();
                                        float value = model.getValue();
                                        // IDs 1 to 4 map to indices 0 to 3. Any other ID keeps -1,
                                        // which matches no case in the next switch, so its value
                                        // is left out of every sum.
                                        int curID = -1;
                                        switch (ID) {
                                            case "1":
                                                curID = 0;
                                                break;
                                            case "2":
                                                curID = 1;
                                                break;
                                            case "3":
                                                curID = 2;
                                                break;
                                            case "4":
                                                curID = 3;
                                                break;
                                        }
                                        switch (curID) {
                                            case 0:
                                                chart1Sum += value;
                                                break;
                                            case 1:
                                                chart2Sum += value;
                                                break;
                                            case 2:
                                                chart3Sum += value;
                                                break;
                                            case 3:
                                                chart4Sum += value;
                                                break;
                                        }
                                    }
                                }
                                // 设置评分图表的评分
                                chart1Average = df.format(chart1Sum / memberDetailsSize);
                                // Each sum is divided by the number of lessons, not by how many
                                // lessons had that ID, so a lesson without an item counts as zero.
                                // For example, ID 1 scores of 3 and 4 over three lessons give 7 /
                                // 3, shown as 2.3. The size check above keeps the divisor above
                                // zero.
                                chart1AverageView.setText(chart1Average);
                                chart2Average = df.format(chart2Sum / memberDetailsSize);
                                chart2AverageView.setText(chart2Average);
                                chart3Average = df.format(chart3Sum / memberDetailsSize);
                                chart3AverageView.setText(chart3Average);
                                chart4Average = df.format(chart4Sum / memberDetailsSize);
                                chart4AverageView.setText(chart4Average);
                                // memberDetails is passed here and also kept in the field for the
                                // marker callback.
                                drawChartData(memberDetails);
                            }
                        } else {
                            ErrorDialogHelper.handleFailure(PersonalGrowthNewActivity.this, jobj);
                        }
                    }
                } catch (Exception e) {
                    // Reached by a failed cast of results, a missing success or data key, or a
                    // parse error; each is reported as a busy server.
                    e.printStackTrace();
                    hideProgress();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.show(new DialogConfig(PersonalGrowthNewActivity.this, "Error0001", "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }

    /**
     * 设置图例
     */
    private void setupLegend() {
        // The last call turns the chart's built-in legend off; loadGrowthData shows or hides the
        // separate legendBackground layout together with the chart instead.
        Legend l = growthChart.getLegend();
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setTextSize(15.0f);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setWordWrapEnabled(true);
        l.setEnabled(false);
    }

    /**
     * Attaches a marker whose callback receives the highlighted point's x value. Because
     * drawChartData gives each lesson an x equal to its list index, casting that value to int
     * indexes memberDetails directly. The callback writes the lesson's class name and its scores
     * into the views keyed by evaluation ID, so a value of 3.47 shows as 3.5. IDs outside 1 to 4
     * are ignored, and views for IDs the lesson lacks keep their previous text.
     */
    private void setupMarkerView(LineChart chart) {
        NewMarkerView markerView = new NewMarkerView(this, R.layout.layout_marker_view, false);
        markerView.setCallBack(new NewMarkerView.ValueCallback() {
            @Override
            public void onValue(float textValue, String showName) {
                int position = (int) textValue;
                if (memberDetails != null && memberDetails.size() > 0) {
                    OrganizationMemberDetailsModel model = memberDetails.get(position);
                    courseNameView.setText(model.getMedicalClassName());

                    List<OrganizationMemberEvaluationModel> evaluationLineList = model.getEvaluationLineList();
                    DecimalFormat df = new DecimalFormat("0.0");
                    for (int i = 0; i < evaluationLineList.size(); i++) {
                        OrganizationMemberEvaluationModel evaluationModel = evaluationLineList.get(i);
                        String ID = evaluationModel.getID();
                        float value = evaluationModel.getValue();
                        String valueStr = df.format(value);

                        switch (ID) {
                            case "1":
                                chart1ScoreView.setText(valueStr);
                                break;
                            case "2":
                                chart2ScoreView.setText(valueStr);
                                break;
                            case "3":
                                chart3ScoreView.setText(valueStr);
                                break;
                            case "4":
                                chart4ScoreView.setText(valueStr);
                                break;
                        }
                    }
                }
            }
        });
        // setChartView links the marker to this chart before setMarker installs it, and invalidate
        // redraws with it.
        markerView.setChartView(chart);
        chart.setMarker(markerView);
        chart.invalidate();
    }

    /**
     * 图表设置
     */
    private void setupChart() {
        // no description text
        growthChart.setNoDataText("");
        // The description label and grid background are off, and the empty no-data text set just
        // above keeps the chart blank while the noDataText view carries the message.
        growthChart.getDescription().setEnabled(false);
        growthChart.setDrawGridBackground(false);
        // enable touch gestures
        growthChart.setTouchEnabled(true);
        growthChart.setDragDecelerationFrictionCoef(0.9f);

        // enable scaling and dragging
        growthChart.setDragEnabled(true);
        growthChart.setScaleEnabled(false);
        growthChart.setDrawGridBackground(false);
        growthChart.setHighlightPerDragEnabled(true);
        // 横坐标五个数量
        growthChart.setVisibleXRangeMaximum(5f);
        growthChart.setPinchZoom(true);
    }


    /**
     * X轴设置
     */
    private void setupXAxis() {
        xAxis = growthChart.getXAxis();
        xAxis.setTextSize(12.0f);
        xAxis.setTextColor(ContextCompat.getColor(this, R.color.color_9b9b9b));
        // X labels are off here, and drawChartData also installs a formatter that returns empty
        // strings, so lessons are marked only by vertical grid lines.
        xAxis.setDrawLabels(false);
        xAxis.setGridColor(Color.GRAY);
        xAxis.setGridLineWidth(1.0f);
        xAxis.setDrawGridLines(true);
        // X轴在底部显示
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setLabelCount(4);
        // Granularity 1 keeps grid steps on whole lesson indices.
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.color_c5c5c5));
        xAxis.setAxisLineWidth(1.0f);

        growthChart.invalidate();
    }

    /**
     * Y轴设置
     */
    private void setupYAxis() {
        YAxis leftAxis = growthChart.getAxisLeft();
        leftAxis.setDrawLabels(true);
        leftAxis.setGridColor(ContextCompat.getColor(this, R.color.color_c5c5c5));
        leftAxis.setGridLineWidth(1.0f);
        // The Y axis starts at 0, which is also the value drawn for an item a lesson lacks, and it
        // steps in whole numbers.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setGranularity(1f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setTextSize(12.0f);
        leftAxis.setTextColor(ContextCompat.getColor(this, R.color.color_9b9b9b));
        leftAxis.setEnabled(true);
        leftAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.color_c5c5c5));
        leftAxis.setAxisLineWidth(1.0f);

        YAxis rightAxis = growthChart.getAxisRight();
        //设置图表右边的y轴禁用
        rightAxis.setEnabled(false);
        rightAxis.setZeroLineColor(Color.WHITE);
    }

    /**
     * Builds one LineDataSet per member_chart title, with one Entry per lesson at x equal to the
     * lesson index. It then installs the data, the marker and the x-axis minimum, in that order.
     */
    private void drawChartData(List<OrganizationMemberDetailsModel> memberDetails) {
        // Zooms horizontally by the lesson count divided by 5 so that about five lessons fill the
        // width; for example, 10 lessons give a 2x zoom.
        float ratio = memberDetails.size() / 5.0f;
        growthChart.zoom(ratio, 1f, 0, 0);

        ValueFormatter mFormatter;
        // X轴不显示标签文字
        mFormatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "";
            }
        };
        xAxis.setValueFormatter(mFormatter);
        growthChart.notifyDataSetChanged();
        ArrayList<ILineDataSet> dataSet = new ArrayList<>();
        int[] colorArray = new int[]{R.color.chart_color1, R.color.chart_color2, R.color.chart_color3, R.color.chart_color4};
        String[] titles = getResources().getStringArray(R.array.member_chart);
        // Points are matched by item name against the titles array, unlike the averages, which
        // match by ID; a lesson with no entry of that name gets 0.
        for (int i = 0; i < titles.length; i++) {
            ArrayList<Entry> entries = new ArrayList<>();
            for (int j = 0; j < memberDetails.size(); j++) {
                float value = 0;
                List<OrganizationMemberEvaluationModel> evaluationLineList = memberDetails.get(j).getEvaluationLineList();
                String name = titles[i];
                for (int k = 0; k < evaluationLineList.size(); k++) {
                    if (name.equals(evaluationLineList.get(k).getName())) {
                        value = evaluationLineList.get(k).getValue();
                        break;
                    }
                }
                entries.add(new Entry(j, value));
            }

            // Colours cycle through the four chart colours, so a fifth title would reuse the
            // first.
            int position = i % colorArray.length;
            int titleColor = colorArray[position];

            LineDataSet lineDataSet = new LineDataSet(entries, titles[i]);
            lineDataSet.setDrawIcons(false);
            lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            lineDataSet.setColor(ContextCompat.getColor(this, titleColor));
            // Circles are drawn white with a hole in the line's colour.
            lineDataSet.setCircleColor(ContextCompat.getColor(this, R.color.white));
            lineDataSet.setCircleHoleColor(ContextCompat.getColor(this, titleColor));
            lineDataSet.setLineWidth(2.0f);
            lineDataSet.setCircleRadius(6.0f);
            lineDataSet.setCircleHoleRadius(4.0f);
            lineDataSet.setDrawCircleHole(true);
            lineDataSet.setHighLightColor(ContextCompat.getColor(this, R.color.color_c5c5c5));
            lineDataSet.setDrawHorizontalHighlightIndicator(false);
            lineDataSet.setDrawVerticalHighlightIndicator(true);
            lineDataSet.setHighlightLineWidth(1.0f);
            lineDataSet.enableDashedHighlightLine(10f, 15f, 0f);
            lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

            dataSet.add(lineDataSet);
        }

        // Point values are hidden; scores appear in the marker-driven views instead.
        LineData chartData = new LineData(dataSet);
        chartData.setDrawValues(false);
        growthChart.setData(chartData);
        // The marker is attached after setData, so its callback only reads memberDetails once it
        // is set.
        setupMarkerView(growthChart);

        // Pins the x-axis start to the smallest lesson index, which is 0, so the first point sits
        // at the left edge.
        xAxis.setAxisMinimum(((LineData) growthChart.getData()).getXMin());

        growthChart.invalidate();
    }
}
