/*
 * Shows an editable list of questions, each row being a text box and a delete icon. The list is
 * built from two input lists, response questions first and then origin questions, and drops any
 * entry whose action is "deleteByID" or whose text is null or empty. The adapter never changes
 * question text or removes items itself. When a box loses focus, or its delete icon is tapped, it
 * hands the EditText or the bound QuestionInfo to the single registered QuestionEditListener.
 * refreshQuestions rebuilds the filtered list and swaps it in on a later message of the calling
 * thread.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionInfo;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionEditAdapter extends RecyclerView.Adapter<QuestionEditAdapter.QuestionEditViewHolder> {

    /**
     * Rows shown, in order: kept response questions, then kept origin questions. Only the
     * constructor fills it, and refreshQuestions replaces it whole.
     */
    private List<QuestionInfo> questions = new ArrayList<>();
    /**
     * Optional; each callback checks it for null, so events before setListener are dropped.
     */
    private QuestionEditListener listener;

    public QuestionEditAdapter(List<QuestionInfo> respondQuestions, List<QuestionInfo> originQuestions) {

        // Example: response [A("add","Q1"), B("deleteByID","Q2")] and origin [C("",""),
        // D("","Q4")] give [A, D]. B is dropped by its action and C by its empty text.
        // QuestionInfo.action defaults to "" and not null, but equals is called on the literal, so
        // a null action is also kept.
        for (int i = 0; i < respondQuestions.size(); i++) {
            QuestionInfo question = respondQuestions.get(i);
            String action = question.getAction();
            String questionName = question.getQuestion();

            if (!"deleteByID".equals(action) && questionName != null && !questionName.isEmpty()) {
                questions.add(question);
            }
        }

        // Origin questions are added after every response question, so a question present in both
        // lists shows twice.
        for (int i = 0; i < originQuestions.size(); i++) {
            QuestionInfo question = originQuestions.get(i);
            String action = question.getAction();
            String questionName = question.getQuestion();

            if (!"deleteByID".equals(action) && questionName != null && !questionName.isEmpty()) {
                questions.add(question);
            }
        }
    }

    @Override
    public QuestionEditAdapter.QuestionEditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_edit, parent, false);
        return new QuestionEditAdapter.QuestionEditViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QuestionEditAdapter.QuestionEditViewHolder holder, int position) {
        final QuestionInfo info = questions.get(position);
        holder.questionEdit.setText(info.getQuestion());

        // Recycled holders get their listener replaced on each bind, so a focus loss always
        // reports the item now bound, not an earlier one.
        holder.questionEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                // Only the loss of focus is reported; the listener reads the edited text from the
                // EditText, because the adapter does not write it back into info.
                if (!isFocus) {
                    if (listener != null) {
                        listener.onQuestionFocusLost((EditText) view, info);
                    }
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onQuestionDelete(info);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The field is never set to null in this class; the check only guards the count.
        return questions == null ? 0 : questions.size();
    }

    public void setListener(QuestionEditListener listener) {
        this.listener = listener;
    }

    public void refreshQuestions(List<QuestionInfo> respondQuestions, List<QuestionInfo> originQuestions) {
        // This local list hides the field, so the shown list stays untouched until the posted
        // Runnable runs.
        final List<QuestionInfo> questions = new ArrayList<>();
        for (int i = 0; i < respondQuestions.size(); i++) {
            QuestionInfo question = respondQuestions.get(i);
            String action = question.getAction();
            String questionName = question.getQuestion();

            if (!"deleteByID".equals(action) && questionName != null && !questionName.isEmpty()) {
                questions.add(question);
            }
        }

        for (int i = 0; i < originQuestions.size(); i++) {
            QuestionInfo question = originQuestions.get(i);
            String action = question.getAction();
            String questionName = question.getQuestion();

            if (!"deleteByID".equals(action) && questionName != null && !questionName.isEmpty()) {
                questions.add(question);
            }
        }

        // A new Handler binds to the calling thread's Looper and throws if there is none. Posting
        // delays the swap and notifyDataSetChanged to a later message, so a caller such as a
        // focus-change callback finishes first.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                QuestionEditAdapter.this.questions = questions;
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Callbacks get the bound QuestionInfo, not a position, so they stay correct even if the list
     * is rebuilt.
     */
    public interface QuestionEditListener {
        void onQuestionFocusLost(EditText editText, QuestionInfo info);

        void onQuestionDelete(QuestionInfo info);
    }

    /**
     * Looks up both views once per inflated row; binding only fills them in.
     */
    class QuestionEditViewHolder extends RecyclerView.ViewHolder {
        EditText questionEdit;
        ImageView deleteButton;

        public QuestionEditViewHolder(View itemView) {
            super(itemView);
            questionEdit = itemView.findViewById(R.id.et_edit_question);
            deleteButton = itemView.findViewById(R.id.iv_edit_question_del);
        }
    }
}
