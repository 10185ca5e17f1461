/*
 * Lists keywords with a checkbox-style icon and an optional discussion icon, and reports each row
 * tap by position to one OnKeywordClickListener. The adapter only draws each KeywordInfo's
 * selected and discuss state; nothing here toggles selection, so a change has to be made in the
 * data and the adapter notified.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;
import com.edu.pblstudent.R;

import java.util.ArrayList;

public class KeywordChooseAdapter extends RecyclerView.Adapter<KeywordChooseAdapter.KeywordViewHolder> {

    private ArrayList<KeywordInfo> keywords;
    private OnKeywordClickListener listener;


    public KeywordChooseAdapter(ArrayList<KeywordInfo> keywords) {
        this.keywords = keywords;
    }

    public interface OnKeywordClickListener {
        void onKeywordClick(int position); //点击关键词
    }

    @Override
    public KeywordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_keyword, parent, false);
        KeywordViewHolder holder = new KeywordViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(KeywordViewHolder holder, final int position) {
        KeywordInfo keywordInfo = keywords.get(position);
        holder.keywordText.setText(keywordInfo.getKeyword());

        // Any discussStatus other than 0 shows the discussion icon.
        if (keywordInfo.getDiscussStatus() == 0) {
            holder.discussIcon.setVisibility(View.GONE);
        } else {
            holder.discussIcon.setVisibility(View.VISIBLE);
        }

        // Both branches set an image because holders are recycled and would otherwise keep the
        // previous row's icon.
        if (keywordInfo.isSelected()) {
            holder.checkedIcon.setImageResource(R.drawable.checkbox_selt);
        } else {
            holder.checkedIcon.setImageResource(R.drawable.checkbox_n);
        }

        // The listener field is read at tap time, so it may be set after binding; position is
        // captured at bind time, so rows must be rebound after items move.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onKeywordClick(position);
            }
        });
    }

    /**
     * Replaces the list without notifying; call a notify method afterwards. A null list gives zero
     * rows.
     */
    public void setKeywords(ArrayList<KeywordInfo> keywords) {
        this.keywords = keywords;
    }

    public void setOnKeywordClickListener(OnKeywordClickListener listener) {
        this.listener = listener;

    }

    @Override
    public int getItemCount() {
        return keywords == null ? 0 : keywords.size();
    }

    class KeywordViewHolder extends RecyclerView.ViewHolder {
        TextView keywordText;
        ImageView checkedIcon;
        ImageView discussIcon;

        public KeywordViewHolder(View itemView) {
            super(itemView);
            keywordText = (TextView) itemView.findViewById(R.id.tv_choose_keyword);
            discussIcon = (ImageView) itemView.findViewById(R.id.iv_choose_keyword_discuss_icon);
            checkedIcon = (ImageView) itemView.findViewById(R.id.iv_choose_keyword_checked);
        }
    }
}
