/*
 * Binds a list of course announcements to rows that show the class name and the case name. Each
 * row has two tap targets. One opens a popup with the course's schedule, teacher, member limit and
 * application window, dimming the host window while the popup is open. The other starts
 * CourseChangeActivity with the row's model and closes the current screen. The adapter reads rows
 * straight from the list it holds, and updateCourseList swaps that list in and redraws.
 */
package com.edu.pbl.ui.coursemanagement.adaptermodel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.coursemanagement.CourseChangeActivity;
import com.edu.pblstudent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * The context must be a BaseActivity, because the tap handlers and the popup cast it to reach its
 * window, finish() and the anchor view.
 */
public class CourseAnnounceAdapter extends BaseAdapter {
    /**
     * Held by reference and indexed by row position; it must be non-null for getCount and getView.
     */
    private LinkedList<CourseDetailsModel> courseList;
    private Context context;
    /**
     * Caches the row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    public class AnnounceViewHolder {
        TextView classNameView;
        TextView medicalCaseNameView;
        LinearLayout showCaseDetailsLayout; // 查看通知详情
        LinearLayout caseDetailsLayout; // 查看案例详情
    }

    public CourseAnnounceAdapter(LinkedList<CourseDetailsModel> list, Context context) {
        this.courseList = list;
        this.context = context;
    }

    public void updateCourseList(LinkedList<CourseDetailsModel> list) {
        // Replaces the held reference, then notifies the list so it asks for the count and rows
        // again.
        this.courseList = list;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return courseList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position. Rows read courseList directly instead of going through
        // getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AnnounceViewHolder viewHolder = null;
        // A new row is inflated only when the list has no view to recycle; otherwise the holder
        // comes from the tag set at inflation.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.layout_openclass_announce_list, parent, false);
            viewHolder = new AnnounceViewHolder();
            viewHolder.classNameView = (TextView) convertView.findViewById(R.id.tvClassName);
            viewHolder.medicalCaseNameView = (TextView) convertView.findViewById(R.id.tvMedicalCaseName);
            viewHolder.caseDetailsLayout = (LinearLayout) convertView.findViewById(R.id.layoutCaseDetails);
            viewHolder.showCaseDetailsLayout = (LinearLayout) convertView.findViewById(R.id.layoutShowCaseDetails);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AnnounceViewHolder) convertView.getTag();
        }

        String className = courseList.get(position).getName();
        String medicalCaseName = courseList.get(position).getMedicalCaseName();
        viewHolder.classNameView.setText(className);
        // The case name is shown after a fixed prefix. A null name comes out as the text "null"
        // through string concatenation.
        viewHolder.medicalCaseNameView.setText("PBL案例：" + medicalCaseName);
        // Both listeners are replaced on every bind. A recycled row therefore captures its current
        // position, not the one it was first built for.
        viewHolder.showCaseDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNoticePopup(position);
            }
        });
        viewHolder.caseDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // to case details
                Intent detailsIntent = new Intent(context, CourseChangeActivity.class);
                // Passes type 2, the model as a Serializable extra, and isEdit false to the next
                // screen.
                detailsIntent.putExtra("type", 2);
                detailsIntent.putExtra("model", courseList.get(position));
                detailsIntent.putExtra("isEdit", false);

                // The new activity starts first, and then the host activity is finished, so it
                // does not stay behind it.
                context.startActivity(detailsIntent);

                ((BaseActivity) context).finish();
            }
        });
        return convertView;
    }

    private void showNoticePopup(int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View noticeView = layoutInflater.inflate(R.layout.layout_pop_view_notice, null);
        TextView classNameView = (TextView)noticeView.findViewById(R.id.tvClassName);
        TextView medicalCaseNameView = (TextView)noticeView.findViewById(R.id.tvCaseName);
        TextView discussTimeView = (TextView)noticeView.findViewById(R.id.tvDiscussTime);
        TextView teacherView = (TextView)noticeView.findViewById(R.id.tvTeacher);
        TextView limitNumberView = (TextView)noticeView.findViewById(R.id.tvLimitNumber);
        TextView applyTimeView = (TextView)noticeView.findViewById(R.id.tvApplyTime);
        TextView applyEndDatetimeView = (TextView)noticeView.findViewById(R.id.tvApplyEndTime);

        TextView closeView = (TextView)noticeView.findViewById(R.id.tvClose);
        // A full-screen, focusable popup. The background drawable and outside-touch settings let
        // touches outside its content dismiss it.
        PopupWindow popupWindow = new PopupWindow(noticeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        classNameView.setText(courseList.get(position).getName());
        medicalCaseNameView.setText(courseList.get(position).getMedicalCaseName());
        discussTimeView.setText(courseList.get(position).getTimeStr());
        teacherView.setText(courseList.get(position).getTeacherModel().getName());
        limitNumberView.setText(courseList.get(position).getMaxMembers() + "");

        // Parses each stored string and formats it again with the same minute-level pattern.
        // Parsing ignores trailing text, so a stored value that also carries seconds is shown
        // without them.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date applyStartDate = null;
        Date applyEndDate = null;
        // Both parses share one try block. If the start value fails to parse, or is null and
        // throws NullPointerException, the end value is never parsed and both labels show an empty
        // string.
        try {
            applyStartDate = sdf.parse(courseList.get(position).getApplyStartDatetime());
            applyEndDate = sdf.parse(courseList.get(position).getApplyEndDatetime());
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        String applyStartTimeStr = applyStartDate == null ? "" : sdf.format(applyStartDate);
        String applyEndTimeStr = applyEndDate == null ? "" : sdf.format(applyEndDate);
        applyTimeView.setText(applyStartTimeStr);
        applyEndDatetimeView.setText(applyEndTimeStr);

        ((BaseActivity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Dims the whole host window to half alpha while the popup is showing. The dismiss
        // listener below undoes this.
        WindowManager.LayoutParams lp = ((BaseActivity) context).getWindow().getAttributes();
        lp.alpha = 0.5f;
        ((BaseActivity)context).getWindow().setAttributes(lp);
        // Restores full alpha and clears the dim flag on any dismissal, whether from the close
        // label or from an outside touch.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((BaseActivity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams lp = ((BaseActivity) context).getWindow().getAttributes();
                lp.alpha = 1f;
                ((BaseActivity)context).getWindow().setAttributes(lp);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Centres the popup over the view with id classAnnounceListView, found through the host's
        // activity field. That view must exist in the current layout.
        popupWindow.showAtLocation((View) ((BaseActivity) context).activity.findViewById(R.id.classAnnounceListView), Gravity.CENTER, 0, 0);
    }
}
