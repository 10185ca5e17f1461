/*
 * Plots one person's ability scores across successive class records as an MPAndroidChart line
 * chart. Each dimension name in the member_chart string array becomes one line, and each class
 * record becomes one x position. initViews resolves the employee and configures the chart, legend
 * and axes before requesting data, because drawChart needs the xAxis field that configureXAxis
 * sets. The response callback reveals the chart only when more than one record arrives; otherwise
 * the no-data text stays visible. wrapLabel cuts class names into short lines, and the inner
 * renderer stacks them under each x position.
 */
package com.edu.pbl.ui.preclass;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.renderer.XAxisRenderer;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.organization.model.OrganizationMemberDetailsModel;
import com.edu.pbl.organization.model.OrganizationMemberEvaluationModel;
import com.edu.pbl.ui.BaseActivity;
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
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PersonalGrowthActivity extends BaseActivity {

    LineChart growthChart;
    TextView noDataView;
    private String employeeId;

    private List<OrganizationMemberDetailsModel> memberDetails = new ArrayList<>();

    /**
     * Set by configureXAxis and read by drawChart to install the label formatter, so
     * configureXAxis must run first.
     */
    private XAxis xAxis = null;

    private void initViews() {
        employeeId = getIntent().getStringExtra("employeeID");
        // A missing or empty employeeID extra falls back to the signed-in user.
        if (employeeId == null || employeeId.isEmpty()) {
            employeeId = UserSession.getEmployeeId();
        }
        growthChart = (LineChart) findViewById(R.id.lc_growth_chart);
        noDataView = (TextView) findViewById(R.id.tv_growth_chart_no_data);

        configureChart();
        configureLegend();
        configureXAxis();
        configureYAxis();
        // Requested last, after every chart setting is in place, so the callback can draw straight
        // away.
        loadGrowthData();
    }

    private void loadGrowthData() {
        OrganizationApiRequests.getEvaluationAbilityLine(this, employeeId, new ResponseCallback() {

            @Override
            public void onResult(final Object response, final Exception e) {
                // The chart is hidden first. Errors, failure responses and results with zero or
                // one record therefore all leave the no-data text showing.
                growthChart.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                try {
                    if (e != null) {
                        hideProgress();
                        DialogHelper.showDialogNotCancelable(new DialogConfig(PersonalGrowthActivity.this, "Error0001", "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {

                        JSONObject result = (JSONObject) response;
                        if (result.getBoolean("success")) {

                            String data = result.get("data").toString();
                            // fastjson binds each element of the data array to
                            // OrganizationMemberDetailsModel. The field is replaced with the new
                            // list rather than refilled.
                            memberDetails = JSON.parseArray(data, OrganizationMemberDetailsModel.class);
                            // At least two records are needed. For example, a person with one
                            // class record sees only the no-data text.
                            if(memberDetails != null && memberDetails.size() > 1) {
                                growthChart.setVisibility(View.VISIBLE);
                                noDataView.setVisibility(View.GONE);
                                drawChart(memberDetails);
                            }
                        } else {
                            ErrorDialogHelper.showRetryError(PersonalGrowthActivity.this, result);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    hideProgress();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(PersonalGrowthActivity.this, "Error0001", "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }

    private void configureLegend() {
        Legend l = growthChart.getLegend();
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setTextSize(15f);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setForm(Legend.LegendForm.CIRCLE);

        l.setWordWrapEnabled(true);
        // The legend is styled above but then disabled, so no series names are drawn.
        l.setEnabled(false);
    }

    private void setupMarkerView(LineChart chart) {
        NewMarkerView markerView = new NewMarkerView(this, R.layout.layout_marker_view, false);

        markerView.setCallBack(new NewMarkerView.ValueCallback() {
            @Override
            public void onValue(float x, String clickLabel) {
                // Tapping a point only logs its x value; nothing else reacts.
                Log.d(" x", "" + x);
            }
        });
        // Gives the marker the chart it is drawn in, before it is installed as that chart's
        // marker.
        markerView.setChartView(chart);
        chart.setMarker(markerView); // Set the marker to the chart
        chart.invalidate();
    }

    private void configureChart() {
        growthChart.getDescription().setEnabled(false);
        // The later setDrawGridBackground(false) overrides this call, so no grid background is
        // drawn.
        growthChart.setDrawGridBackground(true);

        // enable touch gestures
        growthChart.setTouchEnabled(true);
        // A fling keeps coasting after release; lower coefficients stop it sooner.
        growthChart.setDragDecelerationFrictionCoef(0.9f);
        growthChart.setDragEnabled(true);
        growthChart.setScaleEnabled(false);
        growthChart.setDrawGridBackground(false);
        growthChart.setHighlightPerDragEnabled(true);
        growthChart.setPinchZoom(true);
    }

    private void configureXAxis() {
        // Replaces the default x-axis renderer so labels containing newlines are drawn as separate
        // rows. It shares the chart's viewport handler, X axis and left-axis transformer.
        MultiLineXAxisRenderer multiLineXAxisRenderer = new MultiLineXAxisRenderer(growthChart.getViewPortHandler(), growthChart.getXAxis(), growthChart.getTransformer(YAxis.AxisDependency.LEFT));
        growthChart.setXAxisRenderer(multiLineXAxisRenderer);
        // Extra bottom space leaves room for the second label row that wrapLabel can produce.
        growthChart.setExtraBottomOffset(30f);
        growthChart.setExtraLeftOffset(10f);
        growthChart.setExtraRightOffset(30f);
        xAxis = growthChart.getXAxis();

        xAxis.setTextSize(12f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawLabels(true);
        xAxis.setGridColor(Color.GRAY);
        xAxis.setGridLineWidth(1f);
        xAxis.setDrawGridLines(true);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);   //设置x轴的显示位置
        xAxis.setLabelCount(5);
        // Granularity 1 keeps labels on whole x values, which are record indexes, so each label
        // names exactly one class.
        xAxis.setGranularity(1.0f);

        xAxis.setGranularityEnabled(true);
        xAxis.setAxisLineColor(Color.BLACK);
        xAxis.setAxisLineWidth(1f);

        growthChart.invalidate();

    }

    private void configureYAxis() {
        YAxis leftAxis = growthChart.getAxisLeft();
        leftAxis.setDrawLabels(true);
        leftAxis.setGridColor(Color.GRAY);
        leftAxis.setGridLineWidth(1f);
        // The scale starts at 0 and steps by 1. A dimension missing from a record is plotted at 0
        // on this axis.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setGranularity(1f);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setTextSize(12f);
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setEnabled(true);
        leftAxis.setAxisLineColor(Color.BLACK);
        leftAxis.setAxisLineWidth(1f);

        YAxis rightAxis = growthChart.getAxisRight();
        // Only the left axis is shown; every data set depends on it.
        rightAxis.setEnabled(false);
        rightAxis.setZeroLineColor(Color.WHITE);

    }

    /**
     * Sets the zoom and label formatter, then builds one line per dimension name with one point
     * per record, and installs the data and marker. It relies on xAxis having been set by
     * configureXAxis.
     */
    private void drawChart(final List<OrganizationMemberDetailsModel> details) {
        float groupSpace = 1f;
        float m = details.size() / 5.0f;
        // Zooms X by size/5 so that about five classes fit the width and the rest are reached by
        // dragging. For example, 10 records give m = 2. groupSpace is passed as the Y scale of 1,
        // so Y is not zoomed.
        growthChart.zoom(m, groupSpace, 0, 0f);
        ValueFormatter formatter = new ValueFormatter() {
            //自定义标签

            @Override
            public String getFormattedValue(float value) {
                //value=x轴节点坐标
                int index = (int) value;
                // A negative x is labelled as the first class, and an x at or beyond the record
                // count gets no label. For example, with 3 records x = 3.0 yields "".
                if(index < 0) {
                    index = 0;
                }
                if (index < details.size()) {
                    String className = details.get(index % details.size()).getMedicalClassName();
                    return wrapLabel(className);
                } else {
                    return "";
                }
            }
        };
        xAxis.setValueFormatter(formatter);

        growthChart.notifyDataSetChanged();

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        int[] colorIds = new int[] {
                R.color.chart_color1,
                R.color.chart_color2,
                R.color.chart_color3,
                R.color.chart_color4
        };

        // Each string names one dimension and becomes one line. The same string is matched against
        // the evaluation names inside every record.
        String[] radarPoints = getResources().getStringArray(R.array.member_chart);

        for (int chartSeriesIndex = 0; chartSeriesIndex < radarPoints.length; chartSeriesIndex++) {
            //每组分析维度值
            ArrayList<Entry> lineChartEntries = new ArrayList<>();

            for (int groupIndex = 0; groupIndex < details.size(); groupIndex++) {
                //一组对象

                List<OrganizationMemberEvaluationModel> evalValueList =  details.get(groupIndex).getEvaluationLineList();
                float value = 0.0f;
                String radarPoint = radarPoints[chartSeriesIndex];
                // Uses the first evaluation whose name equals the dimension. If none matches, the
                // point is plotted at 0 rather than skipped.
                for (int k = 0; k < evalValueList.size(); k++) {
                    if (radarPoint.equals(evalValueList.get(k).getName())) {
                        value = evalValueList.get(k).getValue();
                        break;
                    }
                }

                // x is the record index, which the formatter above maps back to that record's
                // class name.
                lineChartEntries.add(new Entry(groupIndex, value));
            }

            //一组点
            LineDataSet set1 = new LineDataSet(lineChartEntries, radarPoints[chartSeriesIndex]);
            set1.setDrawIcons(false);
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);

            // Colours cycle through the four entries, so the fifth dimension reuses chart_color1.
            int colorId = colorIds[chartSeriesIndex % 4];

            set1.setColor(androidx.core.content.ContextCompat.getColor(PersonalGrowthActivity.this, colorId));   //设置折线的颜色
            set1.setCircleColor(androidx.core.content.ContextCompat.getColor(PersonalGrowthActivity.this, colorId));
            set1.setCircleHoleColor(androidx.core.content.ContextCompat.getColor(PersonalGrowthActivity.this, colorId));
            set1.setLineWidth(1f);
            set1.setCircleRadius(4f);
            set1.setDrawValues(true);
            set1.setDrawCircleHole(false);
            // Horizontal bezier mode draws a smoothed curve through the points instead of straight
            // segments.
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

            dataSets.add(set1);
        }

        LineData data = new LineData(dataSets);
        // Turns off value text for every data set in the chart, overriding the setDrawValues(true)
        // made on each set above.
        data.setDrawValues(false);

        growthChart.setData(data);

        // The marker is attached after setData, so it can show values from the new data.
        setupMarkerView(growthChart);

        growthChart.invalidate();
    }

    // Splits a class name into lines of five characters; names of ten or more are cut to nine and end with "..."
    public String wrapLabel(String name) {
        int len = name.length();
        int c = len / 5;
        boolean isLong = false;

        // A name of five or fewer characters stays on one line, and the empty string gives c = -1
        // below and is returned unchanged.
        if (len <= 5)  {
            c = 0;
        } else if (len >= 10) {
            c = 1;
            len = 9;
            isLong = true;
            name = name.substring(0, len);
        }

        // Recomputes c as the number of line breaks: length 7 gives 1 and length 3 gives 0. The
        // else branch is reached only for lengths 0 and 5, giving -1 and 0, so at most one break
        // is ever added.
        if (len % 5 > 0) {
            c = len / 5;
        } else {
            c = name.length() / 5 - 1;
        }

        if (c > 0) {
            for (int i = 0; i < c; i++) {
                // The split index (i+1)*5+i skips any newlines already inserted. For example, a
                // 7-character name becomes five characters, a newline, then two, and a
                // 12-character name becomes five, a newline, four, then "...".
                String c1 = name.substring(0, (i + 1) * 5 + i);
                String c2 = name.substring((i + 1) * 5 + i, i + len);
                name = c1 + "\n" + c2;
            }
        }

        return isLong ? (name + "...") : name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbarWithText("white", "成长曲线", true);

        initViews();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_personal_growth;
    }

    // Draws each line of a multi-line x-axis label below the previous one
    class MultiLineXAxisRenderer extends XAxisRenderer {

        public MultiLineXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }

        @Override
        protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
            // Each row is drawn at the same x, one text height below the row before it. For
            // example, the second row of a wrapped label sits at y plus the label paint's text
            // size.
            String line[] = formattedLabel.split("\n");

            for (int lineIndex = 0; lineIndex < line.length; lineIndex++) {
                float vOffset = lineIndex * mAxisLabelPaint.getTextSize();
                Utils.drawXAxisValue(c, line[lineIndex], x, y + vOffset, mAxisLabelPaint, anchor, angleDegrees);
            }
        }
    }
}
