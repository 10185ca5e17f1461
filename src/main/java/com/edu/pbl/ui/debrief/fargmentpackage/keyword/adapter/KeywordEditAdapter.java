/*
 * Shows editable keyword rows and reports changes to an EditListener instead of changing the
 * entries itself. Its own list holds the same KeywordInfo objects as the caller's list, minus
 * entries marked deleteByID or with empty text. A row's text is reported when its box loses focus,
 * and the delete icon reports the row's entry. setKeywords filters the caller's list again and
 * swaps it in on a later main-loop message.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.keyword.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;
import com.edu.pblstudent.R;

import java.util.ArrayList;

public class KeywordEditAdapter extends RecyclerView.Adapter<KeywordEditAdapter.EditViewHolder> {

    private ArrayList<KeywordInfo> keywords = new ArrayList<>();

    /**
     * data must not be null. The list is filled directly, without posting, so the first layout
     * already sees the entries.
     */
    public KeywordEditAdapter(ArrayList<KeywordInfo> data) {
        //去除数据中action为deleteByID的数据
        for (int i = 0; i < data.size(); i++) {
            KeywordInfo info = data.get(i);
            String action = info.getAction();
            String keyword = info.getKeyword();
            if (!"deleteByID".equals(action)&&keyword !=null&&!keyword.isEmpty()) {
                this.keywords.add(info);
            }
        }
    }

    @Override
    public void onBindViewHolder(EditViewHolder holder, int position) {
        final KeywordInfo info = keywords.get(position);
        holder.keywordEdit.setText(info.getKeyword());
        // A new focus listener is attached on each bind with the current position, so a recycled
        // box reports for the entry now bound to it.
        holder.keywordEdit.setOnFocusChangeListener(new KeywordFocusListener(position));
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editListener!=null){
                    // Passes the entry object captured at bind time, not a position.
                    editListener.onKeywordDelete(info);
                }
            }
        });
    }

    @Override
    public EditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_keyword_edit,parent,false);
        EditViewHolder viewHolder = new EditViewHolder(view);
        return viewHolder;
    }

    public void setKeywords(ArrayList<KeywordInfo> keywords) {
        final ArrayList<KeywordInfo> tempData = new ArrayList<>();

        //去除数据中action为deleteByID的数据
        for (int i = 0; i < keywords.size(); i++) {
            KeywordInfo info = keywords.get(i);
            String action = info.getAction();
            String keyword = info.getKeyword();
            if (!"deleteByID".equals(action)&&keyword !=null&&!keyword.isEmpty()) {
                tempData.add(info);
            }
        }
        //通过handler在下一次消息循环中刷新
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                KeywordEditAdapter.this.keywords = tempData;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return keywords==null?0:keywords.size();
    }

    class EditViewHolder extends RecyclerView.ViewHolder{
        EditText keywordEdit;
        ImageView deleteIcon;
        public EditViewHolder(View itemView) {
            super(itemView);
            keywordEdit = itemView.findViewById(R.id.et_edit_keyword);
            deleteIcon = itemView.findViewById(R.id.iv_edit_keyword_del);
        }
    }

    public interface EditListener{
        void onKeywordChanged(String newKeyword, KeywordInfo info);
        void onKeywordDelete(KeywordInfo info);
    }

    private EditListener editListener;
    public void setEditListener(EditListener editListener) {
        this.editListener = editListener;
    }

    class KeywordFocusListener implements View.OnFocusChangeListener{

        private int position;
        public KeywordFocusListener(int position) {
            this.position = position;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only losing focus reports, and only while the position lies inside the current list.
            // The text is trimmed first, and the listener treats an empty result as a delete.
            if (hasFocus==false){
                if (editListener!=null&&position < keywords.size()){
                    KeywordInfo info = keywords.get(position);
                    EditText et = (EditText) v;
                    String newKeyword = et.getText().toString().trim();
                    editListener.onKeywordChanged(newKeyword,info );
                }
            }
        }
    }
}
