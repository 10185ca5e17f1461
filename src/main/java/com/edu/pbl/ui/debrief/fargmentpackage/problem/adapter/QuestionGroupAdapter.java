/*
 * Binds a question list, one item_question_group row per QuestionInfo, showing the question, a
 * homework icon or badge, and the first answer with a four-column file grid. Editing controls
 * depend on displayMode and on whether UserPrefs.getEmployeeId() equals userId, and taps on them
 * go to a QuestionGroupCallback keyed by row position. Answer files are drawn by
 * GroupAnswerFileAdapter, which gets this adapter so its click listener can call filterImageFiles
 * to build the photo viewer's list. A divider line separates rows and is hidden after the last
 * one.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.StoragePaths;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionInfo;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionGroupAdapter extends RecyclerView.Adapter<QuestionGroupAdapter.QuestionGroupViewHolder> {
    private Context context;
    private List<QuestionInfo> questions = new ArrayList<>();
    /**
     * Compared with UserPrefs.getEmployeeId(); only on a match can the homework icon, add prompt
     * and edit icon show.
     */
    private String userId;
    /**
     * Null until setCallback; while null, the three controls ignore taps.
     */
    private QuestionGroupCallback callback;
    /**
     * Value 2 hides both homework markers and keeps the add and edit controls hidden.
     */
    private int displayMode;


    public QuestionGroupAdapter(Context context, List<QuestionInfo> questions, String userId, int displayMode) {
        // The list is kept, not copied.
        this.questions = questions;
        this.context = context;
        this.userId = userId;
        this.displayMode = displayMode;
    }

    /**
     * Called from GroupAnswerFileClickListener with the full file list. Keeps only entries whose
     * type passes AppUtils.isFlagSet and returns fresh beans with name, type and a local path; the
     * file name equals the one GroupAnswerFileAdapter passes to ImageDownloadTask, so ID 7 with
     * md5 "c3" gives ImgqueryQuestionAnswerFile7_c3.png under StoragePaths' images directory.
     */
    final ArrayList<QuestionAnswerFileBean> filterImageFiles(List<QuestionAnswerFileBean> list) {
        ArrayList<QuestionAnswerFileBean> arrayList = new ArrayList<QuestionAnswerFileBean>();
        for (int i = 0; i < list.size(); i++) {
            if (AppUtils.isFlagSet(list.get(i).getType())) {
                QuestionAnswerFileBean image = new QuestionAnswerFileBean();

                String md5 = list.get(i).getMd5();
                if (md5 == null) {
                    md5 = "";
                }
                String imgName = "ImgqueryQuestionAnswerFile" + list.get(i).getID() + "_" + md5
                        + ".png";

                image.setName(list.get(i).getName());
                image.setType(list.get(i).getType());
                image.setPath(new StoragePaths().getImagesPath() + "/" + imgName);
                arrayList.add(image);
            }
        }
        return arrayList;
    }

    /**
     * A new GroupAnswerFileAdapter per bind, given the list both as its rows and as the list the
     * click listener filters for images.
     */
    private void showAnswerFiles(List<QuestionAnswerFileBean> answerFiles, RecyclerView recyclerView) {
        recyclerView.setAdapter(
                new GroupAnswerFileAdapter(this, context, R.layout.layout_homework_question_img, answerFiles, answerFiles)
        );
    }

    /**
     * Sets every view of the row from one QuestionInfo; visibility is set both ways in each branch
     * because holders are reused.
     */
    @Override
    public void onBindViewHolder(QuestionGroupViewHolder holder, final int position) {
        // Hides the divider under the last row only; with one question, position 0 equals size -
        // 1, so no divider shows.
        if (position == questions.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        QuestionInfo questionInfo = questions.get(position);
        holder.questionText.setText(questionInfo.getQuestion());
        int isTransferredHomework = questionInfo.getIsTransferredHomework();
        // Mode 2 hides both markers; otherwise a matching user sees the set or unset icon, and any
        // other user sees only the badge, shown when isTransferredHomework is 1.
        if (displayMode == 2) {
            holder.homeworkIcon.setVisibility(View.GONE);
            holder.homeworkBadge.setVisibility(View.GONE);
        } else {
            if (isTransferredHomework == 1) {
                holder.homeworkIcon.setImageResource(R.drawable.icon_set_homework);
            } else {
                holder.homeworkIcon.setImageResource(R.drawable.icon_unset_homework);
            }
            if (UserPrefs.getEmployeeId().equals(userId)) {
                holder.homeworkIcon.setVisibility(View.VISIBLE);
                holder.homeworkBadge.setVisibility(View.GONE);
            } else {
                holder.homeworkIcon.setVisibility(View.GONE);
                if (isTransferredHomework == 1) {
                    holder.homeworkBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.homeworkBadge.setVisibility(View.GONE);
                }
            }
        }
        List<QuestionAnswerInfo> questionAnswerList = questionInfo.getQuestionAnswer();
        // Only the first answer is shown; a missing list, an empty list and an empty answer text
        // all lead to the add prompt, for a matching user outside mode 2.
        if (questionAnswerList != null && questionAnswerList.size() > 0) {
            final QuestionAnswerInfo answerInfo = questionAnswerList.get(0);
            String answer = answerInfo.getAnswer();
            if (answer == null || answer.isEmpty()) {
                holder.answerLayout.setVisibility(View.GONE);
                if (UserPrefs.getEmployeeId().equals(userId) && displayMode != 2) {
                    holder.addAnswerText.setVisibility(View.VISIBLE);
                } else {
                    holder.addAnswerText.setVisibility(View.GONE);
                }
            } else {
                holder.answerText.setText(answerInfo.getAnswer());
                holder.answerLayout.setVisibility(View.VISIBLE);
                holder.addAnswerText.setVisibility(View.GONE);
                if (UserPrefs.getEmployeeId().equals(userId) && displayMode != 2) {
                    holder.editIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.editIcon.setVisibility(View.GONE);
                }
                List<QuestionAnswerFileBean> answerFileList = answerInfo.getMedicalCaseScenarioQuestionAnswerFile();
                if (answerFileList != null && answerFileList.size() > 0) {
                    holder.answerFileList.setVisibility(View.VISIBLE);
                    // Four columns, each cell span 1: 6 files fill one row and half of the next.
                    GridLayoutManager manager = new GridLayoutManager(context, 4);
                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return 1;
                        }
                    });
                    holder.answerFileList.setLayoutManager(manager);

                    showAnswerFiles(answerFileList, holder.answerFileList);

                } else {
                    holder.answerFileList.setVisibility(View.GONE);
                }
            }
        } else {
            holder.answerLayout.setVisibility(View.GONE);
            if (UserPrefs.getEmployeeId().equals(userId) && displayMode != 2) {
                holder.addAnswerText.setVisibility(View.VISIBLE);
            } else {
                holder.addAnswerText.setVisibility(View.GONE);
            }
        }
        // Rebound on every bind; each reports the position captured at this bind.
        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onEditAnswerClick(position);
                }
            }
        });
        holder.homeworkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onHomeworkClick(position);
                }
            }
        });
        holder.addAnswerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAddAnswerClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null question list gives zero rows.
        return questions == null ? 0 : questions.size();
    }

    @Override
    public QuestionGroupAdapter.QuestionGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false since RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_group, parent, false);
        return new QuestionGroupViewHolder(view);
    }

    public void setCallback(QuestionGroupCallback callback) {
        this.callback = callback;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not anything from the question.
        return position;
    }

    /**
     * Views of item_question_group, found once per inflated row.
     */
    class QuestionGroupViewHolder extends RecyclerView.ViewHolder {
        TextView questionText, homeworkBadge;
        TextView answerText, addAnswerText;
        LinearLayout answerLayout;
        ImageView editIcon, homeworkIcon;
        RecyclerView answerFileList;
        View divider;


        public QuestionGroupViewHolder(View itemView) {
            super(itemView);

            questionText = itemView.findViewById(R.id.tv_question);
            homeworkBadge = itemView.findViewById(R.id.tv_question_homework_icon);
            homeworkIcon = itemView.findViewById(R.id.iv_question_set_homework);

            answerLayout = itemView.findViewById(R.id.ll_question_answer_bg);
            answerText = itemView.findViewById(R.id.tv_question_answer);
            editIcon = itemView.findViewById(R.id.iv_question_answer_edit);
            answerFileList = itemView.findViewById(R.id.rv_question_answer_file);

            addAnswerText = itemView.findViewById(R.id.tv_question_add_answer);

            divider = itemView.findViewById(R.id.view_question_group_line);
        }
    }

    /**
     * Positions passed here index the list given to the constructor.
     */
    public interface QuestionGroupCallback {
        void onEditAnswerClick(int position);

        void onAddAnswerClick(int position);

        void onHomeworkClick(int position);
    }
}
