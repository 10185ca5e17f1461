/*
 * Backs a list of questions where each row shows the question text, an optional resolution and the
 * first recorded answer with its attachment grid. Which answer area appears depends on mode, on
 * whether the answer text is empty, and on whether the stored employee id equals role; the row can
 * instead offer an add-answer action. Attachments go to an AnswerFileAdapter, whose click listener
 * calls back into filterImageFiles when an image is tapped. Add-answer and edit taps reach the two
 * listener interfaces with the row position and the whole question list.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.StoragePaths;
import com.edu.pbl.ui.adapter.BaseRecyclerAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionInfo;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.List;

public class ProblemAdapter extends BaseAdapter {

    private List<QuestionInfo> questions = new ArrayList<QuestionInfo>();
    private Context context;
    private String role;
    /**
     * A value of 2 hides the add-answer row and makes the add-answer branch in getView
     * unreachable; the edit icon is hidden whenever the answer block is drawn in that mode.
     */
    int mode;
    private OnAddAnswerListener addAnswerListener;
    private OnEditClickListener editListener;

    public ProblemAdapter(List<QuestionInfo> questions, Context context, String role, int mode,
                          OnAddAnswerListener addAnswerListener, OnEditClickListener editListener) {
        this.questions = questions;
        this.context = context;
        this.role = role;
        this.mode = mode;
        this.addAnswerListener = addAnswerListener;
        this.editListener = editListener;
    }

    /**
     * Called by AnswerFileClickListener; copies only name and type of each entry isFlagSet accepts
     * and sets path to the images folder plus the name AnswerFileAdapter downloads thumbnails
     * under, so PhotosActivity gets local file paths in list order.
     */
    final ArrayList<QuestionAnswerFileBean> filterImageFiles(List<QuestionAnswerFileBean> files) {
        ArrayList<QuestionAnswerFileBean> image_files = new ArrayList<QuestionAnswerFileBean>();

        for (int i = 0; i < files.size(); i++) {
            if (!AppUtils.isFlagSet(files.get(i).getType())) {
                continue;
            }
            QuestionAnswerFileBean bean = new QuestionAnswerFileBean();
            String md5 = files.get(i).getMd5();
            md5 = md5 != null ? md5 : "";

            String fileName = "Img" + "queryQuestionAnswerFile" + files.get(i).getID() + "_" + md5 + ".png";

            bean.setName(files.get(i).getName());
            bean.setType(files.get(i).getType());
            bean.setPath(new StoragePaths().getImagesPath() + "/" + fileName);
            image_files.add(bean);
        }
        return image_files;
    }

    private void showAnswerFiles(List<QuestionAnswerFileBean> files, RecyclerView recyclerView) {
        // The same list is passed as items and as files, so the click listener filters exactly the
        // list shown in the grid.
        BaseRecyclerAdapter<QuestionAnswerFileBean> fileAdapter = new AnswerFileAdapter(this, context,
                R.layout.layout_homework_question_img, files, files);
        recyclerView.setAdapter(fileAdapter);
    }

    /**
     * Replaces the list and redraws; null gives zero rows.
     */
    public void setQuestions(List<QuestionInfo> info) {
        this.questions = info;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        if (this.questions != null) {
            return this.questions.size();
        } else {
            return 0;
        }
    }


    @Override
    public Object getItem(int pos) {
        return this.questions.get(pos);
    }


    @Override
    public long getItemId(int pos) {
        return pos;
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the passed view is not reused, so every
        // visibility set below starts from the layout defaults rather than from a previous row.
        view = LayoutInflater.from(this.context).inflate(R.layout.layout_problem_item, viewGroup,
                false);
        ProblemViewHolder holder = new ProblemViewHolder();

        holder.questionText = (TextView) view.findViewById(R.id.tvQuestion);
        holder.solutionText = (TextView) view.findViewById(R.id.tvSolution);
        holder.studentAnswerText = (TextView) view.findViewById(R.id.tvStudentAnswer);
        holder.noAnswerText = (TextView) view.findViewById(R.id.tvStudentAnswerNull);
        holder.solutionLayout = (LinearLayout) view.findViewById(R.id.layoutSolution);
        holder.answerList = (RecyclerView) view.findViewById(R.id.listAnswerFile);
        holder.answerLayout = (LinearLayout) view.findViewById(R.id.layouAnswer);
        holder.addAnswerLayout = (LinearLayout) view.findViewById(R.id.layoutAddAnswer);
        holder.addAnswerText = (TextView) view.findViewById(R.id.addAnswer);
        holder.editIcon = (ImageView) view.findViewById(R.id.item_problem_iv_edit);
        view.setTag(holder);

        ProblemViewHolder viewHolder = (ProblemViewHolder) view.getTag();

        //模式2不显示添加答案的按钮
        if (mode == 2) {
            viewHolder.addAnswerLayout.setVisibility(View.GONE);
        }
        viewHolder.questionText.setText(this.questions.get(position).getQuestion());


        // The resolution is shown only when it is non-empty and AppUtils.isStudentApp returns
        // false.
        if (!this.questions.get(position).getResolution().equals("") && !AppUtils.isStudentApp(context)) {
            viewHolder.solutionLayout.setVisibility(View.VISIBLE);
            viewHolder.solutionText.setText(this.questions.get(position).getResolution());
        } else {
            viewHolder.solutionLayout.setVisibility(View.GONE);
        }

        List<QuestionAnswerInfo> answers = this.questions.get(position).getQuestionAnswer();

        if (answers != null && answers.size() > 0) {
            // Only the first answer is displayed; a null or empty answer list leaves the answer
            // views as inflated.
            QuestionAnswerInfo answer = answers.get(0);
            List<QuestionAnswerFileBean> files = answer.getMedicalCaseScenarioQuestionAnswerFile();
            String studentAnswer = answer.getAnswer();
            //答案为空且当前用户不是答题人时,显示无答案
            if (studentAnswer != null && !studentAnswer.isEmpty() || UserPrefs.getEmployeeId().equals(role)) {

                // The add-answer branch is reached only with empty text, the id equal to role and
                // mode other than 2; e.g. empty text, a matching id and mode 1 show the add-answer
                // button.
                if (studentAnswer != null && !studentAnswer.isEmpty() || !UserPrefs.getEmployeeId().equals(role)
                        || mode == 2) {

                    if (mode == 2) {
                        viewHolder.editIcon.setVisibility(View.GONE);
                        // Only a null answer shows the no-answer text here; an empty string leaves
                        // studentAnswerText as inflated.
                        if (studentAnswer == null) {
                            viewHolder.studentAnswerText.setVisibility(View.GONE);
                            viewHolder.noAnswerText.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.noAnswerText.setVisibility(View.GONE);
                        }
                    } else {
                        // Outside mode 2 the edit icon appears only when
                        // AppUtils.matchesCurrentRole(role) is true.
                        viewHolder.editIcon.setVisibility(AppUtils.matchesCurrentRole(role) ? View.VISIBLE : View.GONE);
                        viewHolder.noAnswerText.setVisibility(View.GONE);
                        viewHolder.studentAnswerText.setVisibility(View.VISIBLE);
                        viewHolder.answerList.setVisibility(View.VISIBLE);
                    }

                    viewHolder.studentAnswerText.setText(studentAnswer);
                    // Four columns, and the lookup gives every cell a span of 1.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return 1;
                        }
                    });
                    viewHolder.answerList.setLayoutManager(gridLayoutManager);
                    showAnswerFiles(files, viewHolder.answerList);
                } else {
                    viewHolder.answerLayout.setVisibility(View.GONE);
                    viewHolder.addAnswerLayout.setVisibility(View.VISIBLE);
                    //添加答案
                    viewHolder.addAnswerText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (addAnswerListener != null) {
                                // Passes the field itself, so the listener sees the adapter's
                                // current list rather than a snapshot.
                                addAnswerListener.onAddAnswerClick(position, questions);
                            }
                        }
                    });


                }
            } else {
                viewHolder.studentAnswerText.setVisibility(View.GONE);
                viewHolder.answerList.setVisibility(View.GONE);
                viewHolder.noAnswerText.setVisibility(View.VISIBLE);
            }

        }

        // Set on every row even when the icon is hidden; position is the one this row was built
        // for.
        viewHolder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editListener != null) {
                    editListener.onEditClick(position, questions);
                }
            }
        });

        return view;
    }

    /**
     * Both setters are empty, so calling them changes nothing.
     */
    public void setSearchText(String text) {

    }

    public void setHint(String hint) {

    }

    /**
     * Plain holder stored as the view's tag; getView builds a new one for each new row.
     */
    class ProblemViewHolder {
        TextView questionText, solutionText;
        TextView studentAnswerText, noAnswerText;
        TextView addAnswerText;
        RecyclerView answerList;
        LinearLayout solutionLayout, answerLayout;
        LinearLayout addAnswerLayout;
        ImageView editIcon;
    }

    /**
     * Both callbacks receive the row position and the adapter's current question list.
     */
    public interface OnAddAnswerListener {
        void onAddAnswerClick(int position, List<QuestionInfo> questionInfos);
    }

    public interface OnEditClickListener {
        void onEditClick(int position, List<QuestionInfo> questionInfos);
    }
}
