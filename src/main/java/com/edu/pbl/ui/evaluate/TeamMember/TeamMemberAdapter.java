/*
 * Builds one list row per team member, with avatar, name, an evaluate button and a note button,
 * and starts the marking screens from those rows. The setters can run after rows are built,
 * because each click handler reads medicalClassId, teamId, isTeacher and evaluationData only when
 * it fires. The evaluate click filters the shared evaluationData list down to the clicked member's
 * entries by employee ID and sends them with the intent.
 */
package com.edu.pbl.ui.evaluate.TeamMember;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.request.EvaluateRequest;
import com.edu.pbl.ui.evaluate.MarkingActivity;
import com.edu.pbl.ui.evaluate.MarkingNoteActivity;
import com.edu.pbl.utility.AppUtils;
import com.edu.pblstudent.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 评价页的小组成员列表。点“评价”打开 MarkingActivity（学员端 type 2 学员互评，教师端 type 4 教师评学员），
 * 已评价的成员点“查看评价”带上该成员的评价数据，只读查看。结果以请求码 10007 回到 EvaluateActivity。
 * 教师端每行另有“过程笔记”，打开该学员的 MarkingNoteActivity。
 */
public class TeamMemberAdapter extends BaseAdapter {
    private List<TeamMemberModle> members;
    private Context context;
    private int medicalClassId;
    private int teamId;
    private boolean isTeacher;
    /**
     * Starts as an empty list so the click filter has something to loop over before
     * setEvaluationData runs; the setter may replace it with null, which the click handler checks
     * for.
     */
    private List<EvaluateRequest.EvaluationData> evaluationData = new ArrayList<>();

    public TeamMemberAdapter(List<TeamMemberModle> members, Context context) {
        this.members = members;
        this.context = context;
    }

    public void setMedicalClassId(int medicalClassId) {
        this.medicalClassId = medicalClassId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public void setIsTeacher(boolean isTeacher) {
        this.isTeacher = isTeacher;
    }

    /**
     * Stores the given reference as is, so rows already on screen use the new list on their next
     * click.
     */
    public void setEvaluationData(List<EvaluateRequest.EvaluationData> evaluationData) {
        this.evaluationData = evaluationData;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as the ID, so IDs follow list order rather than identifying a
        // member.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call without using convertView, so every binding starts from
        // the layout's default views.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_evaluate_member_item, parent, false);
        ImageView avatar = view.findViewById(R.id.imgMember);
        TextView name = view.findViewById(R.id.tvName);
        TextView evaluate = view.findViewById(R.id.tvEvaluate);
        TextView note = view.findViewById(R.id.tvNote);
        final TeamMemberModle member = members.get(position);
        // The avatar is loaded from whatever AppUtils.getCachedValue returns for this member's
        // employee ID.
        GlideImageLoader.loadAvatar(context, AppUtils.getCachedValue(member.getEmployeeId()), avatar);
        name.setText(member.getName());
        // Evaluated members get the black-bordered "view" style, and the others get the red
        // selector style.
        if (member.isEvaluate()) {
            evaluate.setText("查看评价");
            evaluate.setBackground(context.getResources().getDrawable(R.drawable.black_border));
            evaluate.setTextColor(context.getResources().getColorStateList(R.color.black));
        } else {
            evaluate.setText("评价");
            evaluate.setBackground(context.getResources().getDrawable(R.drawable.red_border_selector));
            evaluate.setTextColor(context.getResources().getColorStateList(R.color.text_redtowhite));
        }
        evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MarkingActivity.class);
                // This extra is always false; the adapter's isTeacher field is sent under
                // "isSelfClass" instead.
                intent.putExtra("isTeacher", false);
                intent.putExtra("medicalClassID", medicalClassId);
                intent.putExtra("teamId", teamId);
                intent.putExtra("member", member.getName());
                intent.putExtra("employeeId", member.getEmployeeId());
                // The student app sends type 2 and any other build sends type 4.
                intent.putExtra("type", AppUtils.isStudentApp(context) ? 2 : 4);
                intent.putExtra("isSelfClass", isTeacher);
                // Example: if evaluationData holds entries for IDs A, A and B and member A is
                // clicked, the two A entries are sent. If nothing matches, no "evaluate" extra is
                // added at all.
                if (member.isEvaluate() && evaluationData != null) {
                    List<EvaluateRequest.EvaluationData> memberEvaluation = new ArrayList<>();
                    for (EvaluateRequest.EvaluationData data : evaluationData) {
                        if (member.getEmployeeId().equals(data.getEmployeeID())) {
                            memberEvaluation.add(data);
                        }
                    }
                    if (!memberEvaluation.isEmpty()) {
                        // The cast works because the filtered list is an ArrayList, which is
                        // Serializable.
                        intent.putExtra("evaluate", (Serializable) memberEvaluation);
                    }
                }
                ((Activity) context).startActivityForResult(intent, 10007);
            }
        });
        // The note button appears only outside the student app.
        note.setVisibility(AppUtils.isStudentApp(context) ? View.GONE : View.VISIBLE);
        note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MarkingNoteActivity.class);
                intent.putExtra("medicalClassID", medicalClassId);
                intent.putExtra("teamId", teamId);
                intent.putExtra("employeeId", member.getEmployeeId());
                intent.putExtra("isSelfClass", isTeacher);
                // Started without a request code, so unlike the evaluate button it returns no
                // result to the hosting activity.
                context.startActivity(intent);
            }
        });
        return view;
    }
}
