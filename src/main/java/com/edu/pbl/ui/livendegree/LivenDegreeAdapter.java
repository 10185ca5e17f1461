/*
 * Adapts the ranked rows and their charts for the animated expandable list. Each group view shows
 * a member's avatar, name, total and a progress bar scaled against the team's top total, with an
 * arrow that reflects the expanded state. Each child view is a ChartView fed from the matching
 * ChartData. Group i and child list i come from the same index in two parallel lists supplied by
 * LivenDegreeActivity, so the adapter assumes those lists are the same length and in the same
 * order.
 */
package com.edu.pbl.ui.livendegree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.ui.livendegree.expandablelistview.AnimatedExpandableListView;
import com.edu.pbl.utility.AppUtils;
import com.edu.pblstudent.R;

import java.util.ArrayList;

public class LivenDegreeAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    /**
     * Row data, indexed by group position.
     */
    private ArrayList<LivenGroup> groups;
    /**
     * Parallel to groups; each inner list holds the charts under that row.
     */
    private ArrayList<ArrayList<ChartData>> childData;
    private Context context;

    public LivenDegreeAdapter(ArrayList<LivenGroup> groups, ArrayList<ArrayList<ChartData>> childData, Context context) {
        this.groups = groups;
        this.childData = childData;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Equals 1 for the data built by LivenDegreeActivity, since each row gets one chart.
        return childData.get(groupPosition).size();
    }

    @Override
    public LivenGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public ChartData getChild(int groupPosition, int childPosition) {
        return childData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is consistent with hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        //根据groupPosition来创建组布局
        GroupViewHolder groupViewHolder;
        // Inflates and caches view lookups only for new views; recycled views reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_liven_degree, parent, false);

            groupViewHolder =new GroupViewHolder();
            groupViewHolder.headIcon =  convertView.findViewById(R.id.groupHeadIcon);
            groupViewHolder.nameView = convertView.findViewById(R.id.groupName);
            groupViewHolder.numView =  convertView.findViewById(R.id.groupNum);
            groupViewHolder.progressBar = convertView.findViewById(R.id.groupProgressBar);
            groupViewHolder.arrowIcon = convertView.findViewById(R.id.iconArrow);

            convertView.setTag(groupViewHolder);
        }else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // The avatar URL comes from the app's cache keyed by employee id, not from the row object.
        String imageUrl=AppUtils.getCachedValue(this.groups.get(groupPosition).getEmployeeId());
        GlideImageLoader.loadAvatar(context,imageUrl,groupViewHolder.headIcon);


        groupViewHolder.nameView.setText(groups.get(groupPosition).getName());
        groupViewHolder.numView.setText(groups.get(groupPosition).getTotal()+"");
        // The maximum is the team's highest total, so the top-ranked row shows a full bar. For
        // example, with a maximum of 9, a total of 5 fills about 56 percent.
        groupViewHolder.progressBar.setMax(groups.get(groupPosition).getMaxTotal());
        groupViewHolder.progressBar.setProgress(groups.get(groupPosition).getTotal());
        //为每一个item设置右侧箭头，根据isExpanded的不同而改变箭头
        if (isExpanded) {
           // Arrow drawable changes with the expansion state so it stays correct when views are
           // recycled.
           groupViewHolder.arrowIcon.setBackgroundResource(R.drawable.icon_arrow3);
        } else {
            groupViewHolder.arrowIcon.setBackgroundResource(R.drawable.icon_arrow2);
        }
        return convertView;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChartViewHolder chartViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_liven_degree_list, parent, false);

            chartViewHolder = new ChartViewHolder();
            chartViewHolder.chartView = convertView.findViewById(R.id.chartview);

            convertView.setTag(chartViewHolder);
        }else {
            chartViewHolder = (ChartViewHolder) convertView.getTag();
        }
        // Passes the name-to-score map, the scenario name list and the one-element upper-bound
        // list from ChartData to the chart.
        chartViewHolder.chartView.setData(childData.get(groupPosition).get(childPosition).getDetails(),childData.get(groupPosition).get(childPosition).getLabels(),
                childData.get(groupPosition).get(childPosition).getValues());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class GroupViewHolder{
        private ImageView headIcon;
        private TextView nameView;
        private TextView numView;
        private ProgressBar progressBar;
        private ImageView arrowIcon;
    }

    private static class ChartViewHolder{
        private ChartView chartView;
    }

}
