/*
 * Binds a question list, one item_question_case row per QuestionInfo, showing the question, a type
 * tag, a homework icon or badge, an optional resolution, and the first answer with its file grid,
 * keywords and supporter avatars. Whether the editing controls appear depends on displayMode and
 * on whether UserPrefs.getEmployeeId() equals userId. Taps on edit, add-answer and homework go to
 * a QuestionCaseCallback set through setCallback, keyed by row position. Answer files are drawn by
 * CaseAnswerFileAdapter, which receives this adapter, and filterImageFiles turns a file list into
 * image beans with local cache paths.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.StoragePaths;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordSupporterInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionInfo;
import com.edu.pbl.ui.widget.MultipleGroupView;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionCaseAdapter extends RecyclerView.Adapter<QuestionCaseAdapter.QuestionCaseViewHolder> {
    private Context context;
    private List<QuestionInfo> questions = new ArrayList<>();
    /**
     * Compared with UserPrefs.getEmployeeId(); only on a match can the homework icon, add-answer
     * prompt and edit icon show.
     */
    private String userId;
    /**
     * Null until setCallback; while null, taps on the three controls do nothing.
     */
    private QuestionCaseCallback callback;
    /**
     * Value 2 hides the homework icon and badge and keeps add-answer and edit hidden for every
     * user.
     */
    private int displayMode;


    /**
     * The list is kept, not copied; a null list gives zero rows.
     */
    public QuestionCaseAdapter(Context context, List<QuestionInfo> questions, String userId, int displayMode) {
        this.questions = questions;
        this.context = context;
        this.userId = userId;
        this.displayMode = displayMode;
    }

    /**
     * Returns new beans only for entries whose type passes AppUtils.isFlagSet, in list order,
     * holding name, type and a path under StoragePaths' images directory; ID and md5 are not
     * copied, and an empty list returns an empty one.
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
                // Must match the name CaseAnswerFileAdapter passes to ImageDownloadTask. ID 42 with
                // md5 "ab12" gives "ImgqueryQuestionAnswerFile42_ab12.png" in both places.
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
     * A new CaseAnswerFileAdapter is made on each bind, given this adapter and the same list
     * twice, as its rows and as the full file list.
     */
    private void showAnswerFiles(List<QuestionAnswerFileBean> answerFiles, RecyclerView recyclerView) {
        recyclerView.setAdapter(
                new CaseAnswerFileAdapter(this, context, R.layout.layout_homework_question_img, answerFiles, answerFiles)
        );
    }

    @Override
    public int getItemCount() {
        // questions is null when the constructor or setQuestions received null.
        return questions == null ? 0 : questions.size();
    }

    /**
     * Sets every view of the row from one QuestionInfo; each branch sets visibility both ways
     * because holders are reused for other rows.
     */
    @Override
    public void onBindViewHolder(QuestionCaseViewHolder holder, final int position) {
        QuestionInfo questionInfo = questions.get(position);
        holder.questionText.setText(questionInfo.getQuestion());
        int isTransferredHomework = questionInfo.getIsTransferredHomework();
        // Mode 2 hides both homework markers. Otherwise the icon shows set or unset; a matching
        // user sees that tappable icon, any other user sees only the badge and only when
        // isTransferredHomework is 1.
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
        String questionType = questionInfo.getQuestionType();
        holder.typeTag.setVisibility(View.VISIBLE);
        // The constant is on the left, so a null type falls through to the hidden tag, as does any
        // value other than case or teacher.
        if ("case".equals(questionType)) {
            holder.typeTag.setBackgroundResource(R.drawable.blue_question_bg);
            holder.typeTag.setText("病例");
        } else if ("teacher".equals(questionType)) {
            holder.typeTag.setBackgroundResource(R.drawable.orange_question_bg);
            holder.typeTag.setText("教师");
        } else {
            holder.typeTag.setVisibility(View.GONE);
        }
        // The resolution shows only when it is non-empty and AppUtils.isStudentApp(context) is
        // false.
        if (!questionInfo.getResolution().equals("") && !AppUtils.isStudentApp(context)) {
            holder.analysisLayout.setVisibility(View.VISIBLE);
            holder.analysisText.setText(questionInfo.getResolution());
        } else {
            holder.analysisLayout.setVisibility(View.GONE);
        }
        List<QuestionAnswerInfo> questionAnswerList = questionInfo.getQuestionAnswer();
        // Only the first answer is shown; keywords and supporter avatars are set only inside this
        // branch.
        if (questionAnswerList != null && questionAnswerList.size() > 0) {
            final QuestionAnswerInfo answerInfo = questionAnswerList.get(0);
            String answer = answerInfo.getAnswer();
            // A null or empty answer counts as unanswered: the answer block hides, and a matching
            // user outside mode 2 gets the add prompt.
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
                    // Four columns with every cell spanning 1, so 9 files take two full rows and
                    // one cell of a third.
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
            List<KeywordInfo> keywordList = questionInfo.getKeywordList();
            if (keywordList != null && keywordList.size() > 0) {
                holder.keywordGroup.setVisibility(View.VISIBLE);
                // The keyword group takes plain strings, so only each keyword's text is copied, in
                // order.
                List<String> keywords = new ArrayList<>();
                for (int j = 0; j < keywordList.size(); j++) {
                    keywords.add(keywordList.get(j).getKeyword());
                }
                holder.keywordGroup.setTextViews(keywords);
            } else {
                holder.keywordGroup.setVisibility(View.GONE);
            }
            List<KeywordSupporterInfo> supporters = answerInfo.getSubmitEmployeeList();
            if (supporters != null && supporters.size() > 0) {
                // Supporters scroll in one horizontal row.
                LinearLayoutManager manager = new LinearLayoutManager(context);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.avatarList.setLayoutManager(manager);
                KeywordAvatarAdapter avatarAdapter = new KeywordAvatarAdapter(supporters);
                holder.avatarList.setAdapter(avatarAdapter);
            } else {
                // Dropping the adapter stops a reused holder from showing the avatars of the row
                // it held before.
                holder.avatarList.setAdapter(null);
            }
        } else {
            // A question with no answer list at all is handled like one with an empty answer.
            holder.answerLayout.setVisibility(View.GONE);
            if (UserPrefs.getEmployeeId().equals(userId) && displayMode != 2) {
                holder.addAnswerText.setVisibility(View.VISIBLE);
            } else {
                holder.addAnswerText.setVisibility(View.GONE);
            }
        }
        // Listeners are set anew on each bind and pass the position captured at that bind.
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
    public QuestionCaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_case, parent, false);
        return new QuestionCaseViewHolder(view);
    }

    public void setCallback(QuestionCaseCallback callback) {
        this.callback = callback;
    }

    /**
     * Only swaps the reference; nothing is redrawn until the caller notifies the adapter.
     */
    public void setQuestions(List<QuestionInfo> questions) {
        this.questions = questions;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows the row slot rather than the question.
        return position;
    }

    /**
     * Looks up every view of item_question_case once per inflated row, so binding does no lookups.
     */
    class QuestionCaseViewHolder extends RecyclerView.ViewHolder {
        TextView questionText, homeworkBadge;
        TextView analysisText, answerText, addAnswerText;
        LinearLayout analysisLayout, answerLayout;
        ImageView editIcon, homeworkIcon;
        RecyclerView answerFileList, avatarList;
        MultipleGroupView keywordGroup;
        TextView typeTag;

        public QuestionCaseViewHolder(View itemView) {
            super(itemView);

            questionText = itemView.findViewById(R.id.tv_case_question);
            typeTag = itemView.findViewById(R.id.tv_question_type);
            homeworkBadge = itemView.findViewById(R.id.tv_question_homework_icon);
            homeworkIcon = itemView.findViewById(R.id.iv_case_question_set_homework);

            analysisLayout = itemView.findViewById(R.id.ll_question_analysis_bg);
            analysisText = itemView.findViewById(R.id.tv_question_analysis);

            answerLayout = itemView.findViewById(R.id.ll_question_answer_bg);
            answerText = itemView.findViewById(R.id.tv_question_answer);
            editIcon = itemView.findViewById(R.id.iv_question_answer_edit);
            answerFileList = itemView.findViewById(R.id.rv_question_answer_file);
            keywordGroup = itemView.findViewById(R.id.mgv_question_answer_keyword);
            avatarList = itemView.findViewById(R.id.rv_question_answer_avatar);

            addAnswerText = itemView.findViewById(R.id.tv_question_add_answer);
        }
    }

    /**
     * Holds the one avatar image of a layout_keyword_avatar row.
     */
    public class KeywordAvatarViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;

        public KeywordAvatarViewHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.iv_keyword_avatar);
        }
    }

    /**
     * Inner, not static: it uses the outer adapter's context to inflate rows and to load avatars
     * through GlideImageLoader, so it exists only alongside a QuestionCaseAdapter.
     */
    class KeywordAvatarAdapter extends RecyclerView.Adapter<KeywordAvatarViewHolder> {
        private List<KeywordSupporterInfo> supporters;
        private LayoutInflater inflater;

        public KeywordAvatarAdapter(List<KeywordSupporterInfo> supporters) {
            this.supporters = supporters;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public void onBindViewHolder(KeywordAvatarViewHolder holder, int position) {
            // The avatar string goes straight to GlideImageLoader.loadAvatar with the outer
            // context.
            String avatar = supporters.get(position).getAvatar();
            GlideImageLoader.loadAvatar(context, avatar, holder.avatar);
        }

        @Override
        public KeywordAvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.layout_keyword_avatar, parent, false);
            return new KeywordAvatarViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // A null supporter list counts as zero rows.
            return supporters == null ? 0 : supporters.size();
        }
    }

    /**
     * Each method gets the row's position in the question list, as captured at bind time.
     */
    public interface QuestionCaseCallback {
        void onEditAnswerClick(int position);

        void onAddAnswerClick(int position);

        void onHomeworkClick(int position);
    }
}
