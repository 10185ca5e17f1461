/*
 * Binds a list of course detail models to course cards in a RecyclerView. The `mode` value, set in
 * the constructor or through `updateData`, picks which set of status icons is used and whether a
 * card shows the teacher line or the student-count block. `onCreateViewHolder` inflates the card,
 * and `ViewHolder` caches its child views once. `onBindViewHolder` then fills those views for each
 * position, re-setting every visibility, text, colour and padding it may change, because holders
 * are recycled between rows. A tap on a card passes the bound position to an optional
 * `ItemClickListener`.
 */
package com.edu.pbl.ui.coursemanagement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.ui.coursemanagement.adaptermodel.CourseDetailsModel;
import com.edu.pbl.ui.widget.RotateTextView;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;

import java.util.ArrayList;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.ViewHolder> {

    /**
     * Held by reference and swapped out as a whole by `updateData`. `getItemCount` reads its size,
     * so it must not be null.
     */
    private ArrayList<CourseDetailsModel> courses;
    private Context context;
    /**
     * Stays null until `setItemClickListener` is called; taps are ignored while it is null.
     */
    private ItemClickListener itemClickListener;

    /**
     * Values 0, 1 and 2 each pick an icon set in `onBindViewHolder`, and 2 also swaps the teacher
     * line for the count block. Any other value hides the status icon.
     */
    public int mode;

    public CourseAdapter(Context context, ArrayList<CourseDetailsModel> courses, int mode) {
        this.context = context;
        this.courses = courses;
        this.mode = mode;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View courseView = inflater.inflate(R.layout.item_course_manage, parent, false);
        return new ViewHolder(courseView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        CourseDetailsModel course = courses.get(position);

        //course name
        holder.name.setText(course.getName());

        //course teacher
        String employeeID = UserSession.getEmployeeId();
        String teacherEmployeeId =course.getEmployeeID();
        String teacherName = course.getTeacherModel().getName();
        // When the logged-in employee teaches the course, the teacher label becomes a highlighted
        // badge with 30px side padding. The else branch must restore the transparent background,
        // grey text and zero padding, or a recycled holder would keep the badge look on another
        // teacher's course.
        if (employeeID.equals(teacherEmployeeId)) {
            holder.teacher.setBackgroundResource(R.drawable.redtext);
            holder.teacher.setText("我的课程");
            holder.teacher.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.teacher.setPadding(30, 2, 30, 2);
        }
        else {
            holder.teacher.setBackgroundResource(R.color.transparent);
            holder.teacher.setText("指导教师：" + teacherName);
            holder.teacher.setTextColor(ContextCompat.getColor(context, R.color.brownishGrey));
            holder.teacher.setPadding(0, 0, 0, 0);
        }

        //course student count
        holder.studentCount.setText(course.getAppliedMembers()+"人");

        // Both views are set in both branches so that a recycled holder never keeps the visibility
        // left over from its previous row.
        if (mode == 2) {
            holder.studentCountBg.setVisibility(View.VISIBLE);
            holder.teacher.setVisibility(View.GONE);
        }
        else {
            holder.studentCountBg.setVisibility(View.GONE);
            holder.teacher.setVisibility(View.VISIBLE);
        }

        //course time
        String time = course.getTimeStr();
        holder.time.setText(time);


        // Stays 0 only in the default branch, where the icon view is hidden anyway.
        int resultIcon = 0;
        int status = course.getStatus();
        // Re-shown before the switch because the default branch hides it, and this holder may have
        // come from such a row.
        holder.typeIcon.setVisibility(View.VISIBLE);
        // Worked example: mode 1 with status 3 picks the not-qualified icon; mode 2 with status 4
        // sets the title to the "selected" wording and picks the ended icon.
        switch (mode) {
            case 0:
                if (status == 1){
                    resultIcon = R.drawable.icon_type_course_started;
                }
                else if (status == 2) {
                    resultIcon = R.drawable.icon_type_course_end;
                }
                else {
                    resultIcon = R.drawable.icon_type_course_not_start;
                }
                break;
            case 1:
                if (status == 1) {
                    resultIcon = R.drawable.icon_type_public_course_apply;
                }
                else if (status == 2) {
                    resultIcon = R.drawable.icon_type_public_course_qualification;
                }
                else if (status == 3) {
                    resultIcon = R.drawable.icon_type_public_course_not_qualification;
                }
                else if (status == 4) {
                    resultIcon = R.drawable.icon_type_public_course_stop;
                }
                else {
                    resultIcon = R.drawable.icon_type_public_course_not_apply;
                }
                break;
            case 2:
                // The applied-count title is reset first, so only statuses 2 to 4 switch it to the
                // selected wording; without the reset, a reused holder would keep the wording from
                // its last row.
                holder.studentCountTitle.setText("已报名：");
                if (status == 1) {
                    resultIcon = R.drawable.icon_type_public_course_notice_end;
                }
                else if (status == 2) {
                    holder.studentCountTitle.setText("已选择：");
                    resultIcon = R.drawable.icon_type_course_not_start;
                }
                else if (status == 3) {
                    holder.studentCountTitle.setText("已选择：");
                    resultIcon = R.drawable.icon_type_course_started;
                }
                else if (status == 4) {
                    holder.studentCountTitle.setText("已选择：");
                    resultIcon = R.drawable.icon_type_course_end;
                }
                else if (status==5){
                    resultIcon = R.drawable.icon_type_public_course_stop;
                }else {
                    resultIcon = R.drawable.icon_type_public_course_notice;
                }
                break;
            default:
                holder.typeIcon.setVisibility(View.GONE);
                break;
        }

        holder.typeIcon.setImageResource(resultIcon);

        //课程性质  1 临床 2 基础
        int modelType = course.getModelType();
        holder.modelTypeText.setVisibility(View.VISIBLE);
        holder.modelTypeBg.setVisibility(View.VISIBLE);
        if (modelType == 2){
            holder.modelTypeText.setText("基础");
        }else if (modelType == 1){
            holder.modelTypeText.setText("临床");
        }else{
            holder.modelTypeText.setVisibility(View.GONE);
            holder.modelTypeBg.setVisibility(View.GONE);
        }
        // A new listener is attached on each bind and captures the position passed to this call.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Both the list and the mode can change every row, so a full refresh is used instead of
     * item-level notifications.
     */
    public void updateData(ArrayList<CourseDetailsModel> courses,int mode){
        this.courses= courses;
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView teacher;
        TextView time;
        ImageView typeIcon;
        LinearLayout studentCountBg;
        TextView studentCountTitle;
        TextView studentCount;
        //课程性质  1 临床 2 基础
        ImageView modelTypeBg;
        RotateTextView modelTypeText;

        /**
         * Looks up all child views once per holder, so each bind can reuse them without calling
         * `findViewById` again.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.tv_course_name);
            teacher = itemView.findViewById(R.id.tv_course_teacher);
            time = itemView.findViewById(R.id.tv_course_time);
            typeIcon = itemView.findViewById(R.id.iv_course_type);
            studentCountBg = itemView.findViewById(R.id.ll_course_student_count_bg);
            studentCountTitle = itemView.findViewById(R.id.tv_course_student_count_title);
            studentCount = itemView.findViewById(R.id.tv_course_student_count);
            modelTypeBg = itemView.findViewById(R.id.iv_item_course_model_type_bg);
            modelTypeText = itemView.findViewById(R.id.rtv_item_course_model_type);
        }
    }
}
