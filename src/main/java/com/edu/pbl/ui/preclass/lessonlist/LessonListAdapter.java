/*
 * Feeds an expandable list with one group per LessonItemModel, shown as a date header, and one
 * child row per MedicalClass in that item's class list. getGroupView shows 今天 when the stored date
 * equals today's yyyy-MM-dd text and a month-day label otherwise. getChildView reuses recycled
 * rows, prints the start time and sets labels from the class's model type, type, teacher and
 * status. Outside the student app, status 1 classes also get a horizontal team strip from the
 * inner TeamAdapter. Row and team taps reach the one OnItemClickListener, if set.
 */
package com.edu.pbl.ui.preclass.lessonlist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.AppConfig;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.StudentGroup;
import com.edu.pbl.ui.widget.RotateTextView;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LessonListAdapter extends BaseExpandableListAdapter {
    /**
     * Held as given, not copied; a null list yields zero groups.
     */
    private ArrayList<LessonItemModel> lessonItems;
    private Context context;
    /**
     * Read at click time, so a listener set after binding still receives taps; null drops them.
     */
    private OnItemClickListener itemClickListener;

    public LessonListAdapter(ArrayList<LessonItemModel> lessonItems, Context context) {
        this.lessonItems = lessonItems;
        this.context = context;
    }

    /**
     * Converts dp to pixels, adding 0.5 before the int cast so positive values round to nearest:
     * 15dp at density 2.75 gives 41.25 + 0.5 = 41.75, so 41.
     */
    public int dpToPx(float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setOnItemClickListener(LessonListAdapter.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Ids are plain positions, so they do not follow items when the data changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return lessonItems.get(groupPosition).getClassList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {

        // Both use the default locale; hh:mm aa gives 12-hour time plus an am/pm marker, which the
        // code below expects as 上午 or 下午.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("hh:mm aa");
        ChildViewHolder childViewHolder;
        // New rows cache their view lookups in a ChildViewHolder tag; recycled rows reuse it, so
        // each setting below must be made in every branch or the previous row's state shows
        // through.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_lesson_item, viewGroup, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.typeIcon = view.findViewById(R.id.iv_lesson_type);
            childViewHolder.timeText = view.findViewById(R.id.lesson_time);
            childViewHolder.nameText = view.findViewById(R.id.lesson_name);
            childViewHolder.addressText = view.findViewById(R.id.lesson_address);
            childViewHolder.amText = view.findViewById(R.id.lesson_am);
            childViewHolder.publicClassText = view.findViewById(R.id.tvPublicClass);
            childViewHolder.teacherText = view.findViewById(R.id.lesson_teacher);
            childViewHolder.itemLayout = view.findViewById(R.id.rl_lesson_item_bg);
            childViewHolder.modelTypeText = view.findViewById(R.id.rtv_item_lesson_model_type);
            childViewHolder.lineView = view.findViewById(R.id.view_lesson_line);
            childViewHolder.teamList = view.findViewById(R.id.rv_lesson_team);
            view.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) view.getTag();
        }
        MedicalClass medicalClass = lessonItems.get(groupPosition).getClassList().get(childPosition);
        // Day and time are joined so the result matches the yyyy-MM-dd HH:mm pattern above.
        String start = medicalClass.getDay() + " " + medicalClass.getStartTime();
        String end = medicalClass.getDay() + " " + medicalClass.getEndTime();
        String now = simpleDateFormat.format(new Date());
        Date d = null;
        // Only the parsed start is kept in d; the end and now results are dropped. On
        // ParseException the trace is printed and d stays null.
        try {
            d = simpleDateFormat.parse(start);
            simpleDateFormat.parse(end);
            simpleDateFormat.parse(now);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Model type 2 gets the first label; every other value gets the second.
        if (medicalClass.getModelType() == 2) {
            childViewHolder.modelTypeText.setText("基础");
        } else {
            childViewHolder.modelTypeText.setText("临床");
        }

        // Every other type value is labelled as an internal course on the blue background.
        if (medicalClass.getType() == 2) {//公开课程
            childViewHolder.publicClassText.setBackgroundResource(R.drawable.greentext);
            childViewHolder.publicClassText.setText("全网公开课");
        } else {
            childViewHolder.publicClassText.setBackgroundResource(R.drawable.bluetext);
            childViewHolder.publicClassText.setText("内部课程");
        }
        String userId = UserSession.getEmployeeId();
        String teacherId = medicalClass.getTeacherId();
        String teacherName = medicalClass.getTeacherName();
        // The signed-in employee's own class gets a red badge with 30px side padding; the else
        // branch resets background, color and padding so a recycled row does not keep them.
        if (userId.equals(teacherId)) {
            childViewHolder.teacherText.setBackgroundResource(R.drawable.redtext);
            childViewHolder.teacherText.setText("我的课程");
            childViewHolder.teacherText.setTextColor(ContextCompat.getColor(context, R.color.white));
            childViewHolder.teacherText.setPadding(30, 2, 30, 2);
        } else {
            childViewHolder.teacherText.setBackgroundResource(R.color.transparent);
            childViewHolder.teacherText.setText("指导教师：" + teacherName);
            childViewHolder.teacherText.setTextColor(ContextCompat.getColor(context, R.color.brownishGrey));
            childViewHolder.teacherText.setPadding(0, 0, 0, 0);
        }
        // The teacher line shows only in the student app.
        if (AppUtils.isStudentApp(context)) {
            childViewHolder.teacherText.setVisibility(View.VISIBLE);
        } else {
            childViewHolder.teacherText.setVisibility(View.GONE);
        }
        int status = medicalClass.getStatus();
        // Status 1 shows the started icon, 2 hides the icon, and any other value shows the
        // not-started icon; status 1 also gates the team strip below.
        if (status == 1) {
            childViewHolder.typeIcon.setVisibility(View.VISIBLE);
            childViewHolder.typeIcon.setImageResource(R.drawable.icon_type_course_started);
        } else if (status == 2) {
            childViewHolder.typeIcon.setVisibility(View.GONE);
        } else {
            childViewHolder.typeIcon.setVisibility(View.VISIBLE);
            childViewHolder.typeIcon.setImageResource(R.drawable.icon_type_course_not_start);
        }
        // The first five characters are hh:mm and the last two the marker: 14:30 formats as 02:30
        // 下午, giving 02:30 and PM. Any other marker leaves amText unchanged.
        String beginTime = simpleTimeFormat.format(d);
        String time = beginTime.substring(0, 5);
        String am = beginTime.substring((beginTime.length() - 2), beginTime.length());
        childViewHolder.timeText.setText(time);
        if (am.equals("上午")) {
            childViewHolder.amText.setText("AM");
        } else if (am.equals("下午")) {
            childViewHolder.amText.setText("PM");
        }
        childViewHolder.nameText.setText(medicalClass.getName());
        childViewHolder.addressText.setText(medicalClass.getAddress());
        // A new listener per bind keeps the captured positions matching this row even when the
        // view is recycled.
        childViewHolder.itemLayout.setOnClickListener(new ChildClickListener(groupPosition, childPosition));
        // The team strip appears only outside the student app and only for status 1; both views
        // are hidden together otherwise.
        if (AppUtils.isStudentApp(context) || status != 1) {
            childViewHolder.lineView.setVisibility(View.GONE);
            childViewHolder.teamList.setVisibility(View.GONE);
        } else {
            childViewHolder.lineView.setVisibility(View.VISIBLE);
            childViewHolder.teamList.setVisibility(View.VISIBLE);
            ArrayList<StudentGroup> teams = medicalClass.getTeams();
            // A null or empty team list clears the adapter.
            if (teams != null && teams.size() > 0) {
                // A fresh horizontal layout manager and TeamAdapter are attached on each bind,
                // carrying this row's positions for team-click callbacks.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                childViewHolder.teamList.setLayoutManager(layoutManager);
                TeamAdapter adapter = new TeamAdapter(teams, groupPosition, childPosition);
                childViewHolder.teamList.setAdapter(adapter);
            } else {
                childViewHolder.teamList.setAdapter(null);
            }
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null class list counts as no children.
        ArrayList<MedicalClass> classList = lessonItems.get(groupPosition).getClassList();
        return classList == null ? 0 : classList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return lessonItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return lessonItems == null ? 0 : lessonItems.size();

    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {

        // Today is formatted on each call so the header check follows the device clock.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String now = simpleDateFormat.format(new Date());
        GroupViewHolder groupViewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_lesson_date, viewGroup, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.dateText = view.findViewById(R.id.lesson_date);
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) view.getTag();
        }
        String mDate = lessonItems.get(groupPosition).getLessonDateModel().getmDate();
        // Equality is by string, so the stored date must be exactly in yyyy-MM-dd form to match
        // today.
        if (mDate.equals(now)) {
            groupViewHolder.dateText.setText("今天");
        } else {
            // For a yyyy-MM-dd value, substring(5) leaves MM-dd; the month is its first two
            // characters and the day the last two of the full string, giving MM月dd日 with leading
            // zeros kept.
            String date = mDate.substring(5, mDate.length());
            String month = date.substring(0, 2);
            String day = mDate.substring((mDate.length() - 2), mDate.length());
            String mDateGroup = month + "月" + day + "日";
            groupViewHolder.dateText.setText(mDateGroup);
        }

        return view;
    }


    /**
     * Receives row taps with group and child positions, and team taps with the team's index in
     * that class's team list as well.
     */
    public interface OnItemClickListener {
        void onChildClick(int groupPosition, int childPosition);

        void onTeamClick(int groupPosition, int childPosition, int teamPosition);
    }

    /**
     * Captures a child row's positions at bind time and forwards taps only when a listener is set.
     */
    class ChildClickListener implements View.OnClickListener {
        private int groupPosition;
        private int childPosition;

        public ChildClickListener(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onChildClick(groupPosition, childPosition);
            }
        }
    }

    /**
     * Like ChildClickListener, but also carries the tapped team's position.
     */
    class TeamClickListener implements View.OnClickListener {
        private int groupPosition;
        private int childPosition;
        private int teamPosition;

        public TeamClickListener(int groupPosition, int childPosition, int teamPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            this.teamPosition = teamPosition;
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onTeamClick(groupPosition, childPosition, teamPosition);
            }
        }
    }

    /**
     * Caches a child row's view lookups; stored as the row view's tag.
     */
    private static class ChildViewHolder {
        private RelativeLayout itemLayout;
        private ImageView typeIcon;
        private TextView timeText;
        private TextView nameText;
        private TextView addressText;
        private TextView amText;
        private TextView publicClassText;
        private TextView teacherText;
        private RotateTextView modelTypeText;
        private View lineView;
        private RecyclerView teamList;
    }

    private static class GroupViewHolder {
        private TextView dateText;
    }

    /**
     * Holds the badge and name views of one team cell; its taps are wired by TeamAdapter through
     * TeamClickListener.
     */
    class TeamViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView icon;
        TextView teamName;
        View itemView;

        public TeamViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.tv_lesson_team_icon);
            teamName = itemView.findViewById(R.id.tv_lesson_teams_name);
            this.itemView = itemView;
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Binds one class's teams into a horizontal strip, tagging each cell's taps with the owning
     * row's group and child positions.
     */
    class TeamAdapter extends RecyclerView.Adapter<TeamViewHolder> {
        private int childPosition;
        private int groupPosition;
        private LayoutInflater inflater = LayoutInflater.from(context);
        private ArrayList<StudentGroup> teams;

        public TeamAdapter(ArrayList<StudentGroup> teams, int groupPosition, int childPosition) {
            this.teams = teams;
            this.childPosition = childPosition;
            this.groupPosition = groupPosition;
        }

        @Override
        public void onBindViewHolder(TeamViewHolder holder, final int position) {
            holder.icon.setText(String.valueOf(position + 1));
            // mutate() gives this badge its own drawable state so recoloring it leaves other views
            // sharing the background untouched; the cast needs a GradientDrawable.
            GradientDrawable background = (GradientDrawable) holder.icon.getBackground().mutate();
            Resources resources = context.getResources();
            // Colors cycle through AppConfig.colors by position, so with n colors the team at
            // position n reuses the first color.
            background.setColor(resources.getColor(AppConfig.colors[position % AppConfig.colors.length]));
            String name = teams.get(position).name;
            // Names over six characters are cut to six plus an ellipsis: an eight-character name
            // becomes nine characters.
            if (name.length() > 6) {
                name = name.substring(0, 6) + "...";
            }
            holder.teamName.setText(name);
            holder.itemView.setOnClickListener(new TeamClickListener(groupPosition, childPosition, position));
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // Five or more teams get cells screenWidth / 4.7 pixels wide, so the strip scrolls:
            // 1080px gives 229. Exactly four split the width minus 15dp: at density 3, (1080 - 45)
            // / 4 = 258. Fewer wrap content with a half-15dp left margin.
            if (teams.size() >= 5) {
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams((int) (screenWidth / 4.7f), ViewGroup.LayoutParams.MATCH_PARENT);
                holder.itemView.setLayoutParams(layoutParams);
            } else if (teams.size() >= 4) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.width = (screenWidth - dpToPx(15)) / teams.size();
                holder.itemView.setLayoutParams(layoutParams);
            } else {
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.leftMargin = dpToPx(15) / 2;
                holder.itemView.setLayoutParams(layoutParams);
            }


        }

        @Override
        public TeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates against the parent without attaching, so the cell's layout params come from
            // the RecyclerView.
            return new TeamViewHolder(inflater.inflate(R.layout.item_lesson_teams, parent, false));
        }

        @Override
        public int getItemCount() {
            return teams == null ? 0 : teams.size();
        }
    }
}
