/*
 * Shows keywords grouped by creator, with one expandable row per creator holding an avatar, a name
 * and a nested vertical list of that creator's keywords. The name becomes 我的关键词 when the creator's
 * employee ID equals the logged-in user's. Each group's expanded state lives in its
 * KeywordCreatorInfo. Tapping the arrow flips that flag and rebinds all rows, which shows or hides
 * the child list and its line together.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.keyword.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordCreatorInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;

import java.util.ArrayList;

public class KeywordCreatorAdapter extends RecyclerView.Adapter<KeywordCreatorAdapter.CreatorViewHolder> {

    private Context context;
    private ArrayList<KeywordCreatorInfo> creators;

    public KeywordCreatorAdapter(Context context, ArrayList<KeywordCreatorInfo> creators) {
        this.context = context;
        this.creators = creators;
    }

    @Override
    public void onBindViewHolder(CreatorViewHolder holder, int position) {
        KeywordCreatorInfo creator = creators.get(position);  //关键词最初创建者
        String creatorAvatar = creator.getAvatar();
        GlideImageLoader.loadAvatar(context,creatorAvatar, holder.avatarView);
        String creatorName = creator.getEmployeeName();
        String creatorId = creator.getEmployeeID();
        // Plain string comparison with the session's employee ID; the current user's group gets a
        // fixed label instead of a name.
        if (creatorId.equals(UserSession.getEmployeeId())){
            holder.nameText.setText("我的关键词");
        }else {
            holder.nameText.setText(creatorName);
        }


        //每个关键词组  item中的关键词集合
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        holder.keywordList.setLayoutManager(layoutManager);
        ArrayList<KeywordInfo> keywords = creator.getKeywordList();
        // A new child adapter is built on each bind from the creator's keyword list. That list
        // must not be null, since the child's getItemCount calls size directly.
        KeywordChildAdapter childAdapter = new KeywordChildAdapter(keywords);
        holder.keywordList.setAdapter(childAdapter);
        // Visibility follows the stored flag, so the expanded state survives recycling and
        // rebinds.
        if (creator.isShowKeyword()){
            holder.keywordList.setVisibility(View.VISIBLE);
            holder.lineBg.setVisibility(View.VISIBLE);
        }else {
            holder.keywordList.setVisibility(View.GONE);
            holder.lineBg.setVisibility(View.GONE);
        }
        ToggleClickListener listener = new ToggleClickListener(position);
        holder.arrowIcon.setOnClickListener(listener);

    }

    /**
     * Keeps the position from bind time and flips that creator's flag. notifyDataSetChanged then
     * redraws every group, not only the tapped one.
     */
    class ToggleClickListener implements View.OnClickListener{

        private int position;

        public ToggleClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            KeywordCreatorInfo creator = creators.get(position);
            creator.setShowKeyword(!creator.isShowKeyword());
            KeywordCreatorAdapter.this.notifyDataSetChanged();
        }
    }

    @Override
    public CreatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_every_keyword_group,parent,false);
        CreatorViewHolder viewHolder = new CreatorViewHolder(view);
        return viewHolder;
    }

    /**
     * Does not notify; the owner refreshes the adapter after swapping the list.
     */
    public void setCreators(ArrayList<KeywordCreatorInfo> creators) {
        this.creators = creators;
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the creator list must be set before the RecyclerView
        // asks for a count.
        return creators.size();
    }

    class CreatorViewHolder extends RecyclerView.ViewHolder{
        ImageView avatarView;
        TextView nameText;
        ImageView arrowIcon;
        RecyclerView keywordList;
        LinearLayout lineBg;    //背景线
        public CreatorViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_keyword_creator_avatar);
            nameText = itemView.findViewById(R.id.tv_keyword_creator_name);
            arrowIcon = itemView.findViewById(R.id.iv_keyword_creator_arr);
            keywordList = itemView.findViewById(R.id.rv_item_every_keyword_list);
            lineBg = itemView.findViewById(R.id.ll_item_every_keyword_line_bg);
        }
    }

    class KeywordChildViewHolder extends RecyclerView.ViewHolder{
        TextView keywordText;   //关键词
        ImageView discussIcon;  //关键词的讨论图标

        public KeywordChildViewHolder(View itemView) {
            super(itemView);
            keywordText = itemView.findViewById(R.id.tv_every_keyword);
            discussIcon = itemView.findViewById(R.id.tv_every_keyword_discuss_icon);
        }
    }

    /**
     * Read-only child list: it shows the keyword text and a discussion icon that is hidden when
     * the status is 0, and it has no click handling.
     */
    class KeywordChildAdapter extends RecyclerView.Adapter<KeywordChildViewHolder>{

        private ArrayList<KeywordInfo> keywords;    //一个父列表项中里面的子列表项数据源

        public KeywordChildAdapter(ArrayList<KeywordInfo> keywords) {
            this.keywords = keywords;
        }

        @Override
        public void onBindViewHolder(KeywordChildViewHolder holder, int position) {
            KeywordInfo info = keywords.get(position);
            int discussStatus = info.getDiscussStatus();
            if (discussStatus==0){
                holder.discussIcon.setVisibility(View.GONE);
            }else {
                holder.discussIcon.setVisibility(View.VISIBLE);
            }
            String keyword = info.getKeyword();
            holder.keywordText.setText(keyword);
        }

        @Override
        public KeywordChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the outer adapter's context rather than the parent's.
            View view = LayoutInflater.from(context).inflate(R.layout.item_every_keyword_child,parent,false);
            KeywordChildViewHolder viewHolder = new KeywordChildViewHolder(view);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            return keywords.size();
        }
    }
}
