/*
 * Feeds a two-level expandable list. Each group row shows one numbered marking criterion, and its
 * child rows show the people who scored it: avatar, name, a read-only star bar and the score text.
 * Groups come from markings and children from childItems at the same index, so childItems.get(i)
 * must hold the entries for markings.get(i). Rows are recycled through view holders stored in each
 * view's tag.
 */
package com.edu.pbl.ui.evaluate.teacherviewevaluate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.ui.evaluate.RatingBar;
import com.edu.pbl.ui.evaluate.marking.MarkingModle;
import com.edu.pbl.utility.AppUtils;
import com.edu.pblstudent.R;

import java.util.ArrayList;

public class TeacherEvaluateAdapter extends BaseExpandableListAdapter {
    private ArrayList<MarkingModle> markings;
    /**
     * Parallel to markings: one inner list per group, in the same order.
     */
    private ArrayList<ArrayList<TeacherEvaluateItem>> childItems;
    private Context context;

    /**
     * The lists are stored by reference, so later changes to them show only after the list is told
     * to redraw.
     */
    public TeacherEvaluateAdapter(ArrayList<MarkingModle> markings, ArrayList<ArrayList<TeacherEvaluateItem>> childItems, Context context) {
        this.markings = markings;
        this.childItems = childItems;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return markings.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if childItems has fewer entries than markings, because both are read with the
        // same group index.
        return childItems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return markings.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childItems.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; hasStableIds returns false, so the list does not rely on them
        // across data changes.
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
        GroupViewHolder groupViewHolder;
        // A new row is inflated and its views are looked up once; a recycled row gets them back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_student_evaluate_teacher_content, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.numberView = convertView.findViewById(R.id.tvMarkingNumber);
            groupViewHolder.contentView = convertView.findViewById(R.id.tvMarkingContent);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        String content = markings.get(groupPosition).getContent();
        // Numbering is 1-based: group 0 shows "1.".
        groupViewHolder.numberView.setText((groupPosition + 1) + ".");
        groupViewHolder.contentView.setText(content);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_student_evaluate_teacher_details, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.avatarView = convertView.findViewById(R.id.tvUserImage);
            childViewHolder.nameView = convertView.findViewById(R.id.tvUserName);
            childViewHolder.ratingBar = convertView.findViewById(R.id.star);
            childViewHolder.scoreView = convertView.findViewById(R.id.tvScore);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // The score is text; null or empty means no score yet.
        String mark = childItems.get(groupPosition).get(childPosition).getScore();
        if (mark != null && !mark.equals("")) {
            childViewHolder.ratingBar.setClickable(false);
            // The score is halved for the star bar, e.g. "8" gives 4 stars and the text "8分". Text
            // that is not a number makes Float.valueOf throw, and it is not caught here.
            childViewHolder.ratingBar.setStar(Float.valueOf(mark) / 2.0f);
            childViewHolder.scoreView.setText(mark + "分");
        } else {
            // Both branches set the text, stars and clickability, because a recycled row still
            // holds the previous row's values.
            childViewHolder.scoreView.setText("");
            childViewHolder.ratingBar.setClickable(false);
            childViewHolder.ratingBar.setStar(0.0f);
        }

        // The item's image URL goes through AppUtils.getCachedValue before Glide loads it into the
        // avatar view.
        String url = AppUtils.getCachedValue(childItems.get(groupPosition).get(childPosition).getImageUrl());
        GlideImageLoader.loadAvatar(context, url, childViewHolder.avatarView);

        String name = childItems.get(groupPosition).get(childPosition).getUserName();
        childViewHolder.nameView.setText(name);

        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class GroupViewHolder {

        private TextView numberView;
        private TextView contentView;

    }

    private static class ChildViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private RatingBar ratingBar;
        private TextView scoreView;
    }
}
