/*
 * Lists question groups. Each row shows a creator avatar, that group's keywords (or a tip when
 * there are none), a keyword edit button and a nested question list. For each bind the group's
 * question list gets a new QuestionGroupAdapter that shares this adapter's employee id and view
 * mode. The child's clicks, and the keyword edit click, go to one QuestionGroupListener as the
 * group position plus, where needed, the question position inside that group. refreshGroups swaps
 * the data reference only.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionGroupInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionInfo;
import com.edu.pbl.ui.widget.MultipleGroupView;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionGroupAdapter2 extends RecyclerView.Adapter<QuestionGroupAdapter2.QuestionGroupViewHolder> {

    /**
     * The constructor replaces this with the caller's list, so both share one list, and changes
     * made by the caller show after a notify.
     */
    private List<QuestionGroupInfo> groups = new ArrayList<>();
    private QuestionGroupListener listener;
    private Context context;
    /**
     * Compared with the session's employee id to decide whether the edit button is shown. It is
     * also handed to each nested adapter.
     */
    private String currentEmployeeId;
    /**
     * Passed through to every nested adapter. Here, only the value 2 changes anything: it hides
     * the keyword edit button.
     */
    private int viewMode;

    public QuestionGroupAdapter2(Context context, List<QuestionGroupInfo> groups, String currentEmployeeId, int viewMode) {
        this.groups = groups;
        this.context = context;
        this.currentEmployeeId = currentEmployeeId;
        this.viewMode = viewMode;
    }

    @Override
    public QuestionGroupAdapter2.QuestionGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_keyword, parent, false);
        return new QuestionGroupAdapter2.QuestionGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QuestionGroupAdapter2.QuestionGroupViewHolder holder, int position) {
        QuestionGroupInfo info = groups.get(position);
        String avatar = info.getAvatar();
        GlideImageLoader.loadAvatar(context, avatar, holder.avatarView);

        // A null or empty keyword list shows the tip text instead of the keyword view. Otherwise
        // each KeywordInfo's text is passed, in order, to the MultipleGroupView.
        List<KeywordInfo> keywords = info.getKeywordList();

        if (keywords != null && keywords.size() > 0) {
            List<String> keywordStr = new ArrayList<>();
            for (int i = 0; i < keywords.size(); i++) {
                keywordStr.add(keywords.get(i).getKeyword());
            }
            holder.keywordView.setTextViews(keywordStr);
            holder.keywordView.setVisibility(View.VISIBLE);
            holder.keywordTipView.setVisibility(View.GONE);
        } else {
            holder.keywordView.setVisibility(View.GONE);
            holder.keywordTipView.setVisibility(View.VISIBLE);
        }

        // The edit button is only shown to the group's own employee, and never in view mode 2
        if (!currentEmployeeId.equals(UserSession.getEmployeeId()) || viewMode == 2) {
            holder.keywordEditButton.setVisibility(View.GONE);
        } else {
            holder.keywordEditButton.setVisibility(View.VISIBLE);
        }

        // A fresh nested adapter and LinearLayoutManager are made on each bind, so the child list
        // always reflects this group's current questions.
        List<QuestionInfo> questions = info.getQuestionList();
        final QuestionGroupAdapter questionAdapter = new QuestionGroupAdapter(context, questions, currentEmployeeId, viewMode);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        holder.questionListView.setLayoutManager(manager);
        holder.questionListView.setAdapter(questionAdapter);

        // Each child click is forwarded with this row's position first and the child's question
        // index second. The captured position is the one from this bind.
        questionAdapter.setCallback(new QuestionGroupAdapter.QuestionGroupCallback() {
            @Override
            public void onAddAnswerClick(int questionPos) {
                if (listener != null) {
                    listener.onQuestionEdit(position, questionPos);
                }
            }

            @Override
            public void onEditAnswerClick(int questionPos) {
                if (listener != null) {
                    listener.onQuestionMove(position, questionPos);
                }
            }

            @Override
            public void onHomeworkClick(int questionPos) {
                if (listener != null) {
                    listener.onQuestionDelete(position, questionPos);
                }
            }
        });


        // Gives only the group position; the listener has to look the group up in its own copy of
        // the list.
        holder.keywordEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onKeywordEdit(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    /**
     * The id is just the position, so it changes whenever rows shift.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setListener(QuestionGroupListener listener) {
        this.listener = listener;
    }

    /**
     * Only swaps the reference; nothing here notifies the RecyclerView, so the rows already bound
     * keep their old content until a notify call.
     */
    public void refreshGroups(List<QuestionGroupInfo> data) {
        this.groups = data;
    }

    /**
     * keywordPos is the index of a group in the outer list; questionPos is the index in that
     * group's question list.
     */
    public interface QuestionGroupListener {
        void onQuestionEdit(int keywordPos, int questionPos);

        void onQuestionDelete(int keywordPos, int questionPos);

        void onQuestionMove(int keywordPos, int questionPos);

        void onKeywordEdit(int keywordPos);
    }

    /**
     * Finds all five row views once, when the row is inflated.
     */
    class QuestionGroupViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        MultipleGroupView keywordView;
        TextView keywordTipView;
        ImageView keywordEditButton;
        RecyclerView questionListView;

        public QuestionGroupViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_question_creator_avatar);
            keywordView = itemView.findViewById(R.id.mgv_question_keyword);
            keywordTipView = itemView.findViewById(R.id.tv_question_keyword_tip);
            keywordEditButton = itemView.findViewById(R.id.iv_question_keyword_edit);
            questionListView = itemView.findViewById(R.id.rv_item_every_keyword_list);
        }
    }
}
