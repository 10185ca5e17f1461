/*
 * Shows a numbered list of marking items, each with a star rating and a score text, and writes the
 * grade picked on the stars back into the shared MarkingModle list, so getGrades and getMarkings
 * return the edited values. getView picks the score source for each row. It uses the model's own
 * grade when no evaluation list is set and either editing is on or the app is not the teacher
 * package. Otherwise it uses the value from the matching EvaluationData. setEvaluationList and
 * setEditable only change fields, so they take effect on the next getView.
 */
package com.edu.pbl.ui.evaluate.marking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.edu.pbl.request.EvaluateRequest;
import com.edu.pbl.ui.evaluate.RatingBar;
import com.edu.pbl.utility.AppUtils;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.List;

public class MarkingAdapter extends BaseAdapter{
    private Context context;
    /**
     * The constructor replaces this with the caller's list, kept by reference, so grade changes
     * made here are visible through the caller's list as well.
     */
    private List<MarkingModle> markingList = new ArrayList<>();
    private boolean editable = false;
    private List<EvaluateRequest.EvaluationData> evaluationList;

    public MarkingAdapter(List<MarkingModle> markingList, Context context){
        this.context = context;
        this.markingList = markingList;
    }

    /**
     * Returns one grade per item in list order, so index i matches row i, and the values include
     * any grade set through the star listener.
     */
    public List<Integer> getGrades() {
        List<Integer> grades = new ArrayList<>();
        for (int i = 0; i< markingList.size(); i++) {
            grades.add(markingList.get(i).getGrade());
        }
        return grades;
    }

    public List<MarkingModle> getMarkings() {
        return markingList;
    }

    //判断是否为教师端app
    protected boolean isTeacherApp() {
        // True only when the running package name equals the teacher app's package; getView uses
        // this to decide whether rows start with clickable stars.
        String packageName = context.getPackageName();
        if(packageName.equals("com.edu.pblteacher")) {
            return true;
        } else {
            return false;
        }
    }

    public void setEvaluationList(List<EvaluateRequest.EvaluationData> evaluationList) {
        this.evaluationList = evaluationList;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return markingList != null ? markingList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return markingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the passed-in view is not reused, so the
        // holder is rebuilt each time.
        final ViewHolder viewHolder = new ViewHolder();
        view = LayoutInflater.from(context).inflate(R.layout.layout_marking_item,viewGroup,false);
        viewHolder.numberText = (TextView) view.findViewById(R.id.tvMarkingNumber);
        viewHolder.contentText = (TextView) view.findViewById(R.id.tvMarkingContent);
        viewHolder.ratingBar = (RatingBar) view.findViewById(R.id.star);
        viewHolder.scoreText = (TextView) view.findViewById(R.id.marking);

        viewHolder.mutualScoreText = (TextView) view.findViewById(R.id.tvStudentMutualScore);
        viewHolder.selfScoreText = (TextView) view.findViewById(R.id.tvSelfAssessScore);
        viewHolder.teacherText = (TextView) view.findViewById(R.id.tvTeacher);
        viewHolder.mutualLayout = (LinearLayout) view.findViewById(R.id.layoutStudentMutualScore);
        viewHolder.selfLayout = (LinearLayout) view.findViewById(R.id.layoutSelfAssessScore);
        // Hides the teacher label and the self and mutual score rows when AppUtils says details
        // should be hidden; those rows are still filled below.
        if(AppUtils.shouldHideScoreDetails(context)) {
            viewHolder.teacherText.setVisibility(View.GONE);
            viewHolder.selfLayout.setVisibility(View.GONE);
            viewHolder.mutualLayout.setVisibility(View.GONE);
        }


        view.setTag(viewHolder);
        // vHolder is the same holder just stored in the tag.
        ViewHolder vHolder = (ViewHolder) view.getTag();
        vHolder.numberText.setText(String.valueOf(position + 1) + ".");
        vHolder.contentText.setText(markingList.get(position).getContent());

        int markingId = markingList.get(position).getId();
        // The self and mutual score rows are filled only when the model's id equals its key;
        // otherwise they keep the layout's text.
        if(markingId == markingList.get(position).getKey()) {
            String otherGrade = markingList.get(position).getOtherGrade();
            String myselfGrade = markingList.get(position).getMyselfGrade();
            // An empty grade string shows the no-rating text in grey. A value shows in red with
            // the evaluator count, e.g. otherGrade "8" and count 3 give "8 分（评价人数：3）".
            if(otherGrade.equals("")) {
                vHolder.mutualScoreText.setText("暂无评分");
                vHolder.mutualScoreText.setTextColor(ContextCompat.getColor(context, R.color.warmGreyTwo));
            }else {
                vHolder.mutualScoreText.setText(otherGrade + " 分（评价人数：" + markingList.get(position).getCount() + "）");
                vHolder.mutualScoreText.setTextColor(ContextCompat.getColor(context, R.color.pastelRed));
            }
            if(myselfGrade.equals("")) {
                vHolder.selfScoreText.setTextColor(ContextCompat.getColor(context, R.color.warmGreyTwo));
                vHolder.selfScoreText.setText("暂无评分");
            }else {
                vHolder.selfScoreText.setTextColor(ContextCompat.getColor(context, R.color.pastelRed));
                vHolder.selfScoreText.setText(myselfGrade + " 分");
            }
        }
        // Shows the model's own grade with clickable stars, at half the grade, e.g. grade 7 gives
        // 3.5 stars and "7分".
        if (evaluationList == null && (editable || !isTeacherApp())) {
            vHolder.ratingBar.setClickable(true);
            vHolder.ratingBar.setStar((float) markingList.get(position).getGrade() /2);
            vHolder.scoreText.setText(String.valueOf(markingList.get(position).getGrade()) + "分");
        } else {
        /*
        设置评价分数
         */
            try {
                // The first evaluation whose type id parses to this row's id sets the stars and
                // score, e.g. value "8" gives 4 stars and "8分". With no match, the stars and score
                // keep their layout state.
                for (int i = 0; i < evaluationList.size(); i++) {
                    EvaluateRequest.EvaluationData evaluation = evaluationList.get(i);
                    if (markingId == Integer.valueOf(evaluation.getEvaluationTypeID())) {
                        vHolder.ratingBar.setStar((float) Float.valueOf(evaluation.getEvaluationValue()) / 2);
                        vHolder.scoreText.setText(Integer.valueOf(evaluation.getEvaluationValue()) + "分");
                        break;
                    }
                }
                vHolder.ratingBar.setClickable(false);
            } catch (Exception e) {
                vHolder.ratingBar.setClickable(false);
                vHolder.ratingBar.setStar(0);
                vHolder.scoreText.setText("0分");
            }
        }
        // Each star change stores twice the rating as an int in the model, e.g. 3.5 stars stores 7
        // and shows "7分", so getGrades reflects it.
        vHolder.ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(float ratingCount) {
                vHolder.scoreText.setText(String.valueOf((int)(ratingCount * 2)) + "分");
                markingList.get(position).setGrade((int)(ratingCount * 2));
            }
        });
        return view;
    }

    /**
     * Holds the row's views; it is created on each getView call and kept in the view's tag.
     */
    class ViewHolder {
        TextView numberText;
        TextView contentText;
        TextView scoreText;
        RatingBar ratingBar;

        TextView mutualScoreText;
        TextView selfScoreText;
        TextView teacherText;
        LinearLayout mutualLayout;
        LinearLayout selfLayout;
    }
}
