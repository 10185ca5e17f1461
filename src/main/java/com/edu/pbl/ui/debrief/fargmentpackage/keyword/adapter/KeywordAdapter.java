/*
 * Binds keyword rows for a list that shows either the user's own keywords or all keywords with
 * votes and supporter avatars. The mode field picks which of the two backgrounds in each row is
 * visible; both texts are always filled. A tap on a like or unlike icon, or on its count, is
 * forwarded as the row position to a VoteListener set by the owner, which handles the vote. Each
 * row gets a new horizontal SupporterAdapter for its avatars, built from the entry's supporter
 * list.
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
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordSupporterInfo;
import com.edu.pblstudent.R;

import java.util.ArrayList;

public class KeywordAdapter extends RecyclerView.Adapter<KeywordAdapter.KeywordViewHolder> {

    /**
     * Only mode 1 shows the all-keywords layout; any other value shows the my-keywords layout.
     */
    private int mode = 0;   //0:我的关键词   1：全部关键词
    private Context context;
    private ArrayList<KeywordInfo> keywords;
    public KeywordAdapter(Context context, int mode, ArrayList<KeywordInfo> keywords) {
        this.context = context;
        this.mode = mode;
        this.keywords = keywords;
    }

    /**
     * Replaces the list without notifying, so the caller must refresh the adapter for the change
     * to appear.
     */
    public void setKeywords(ArrayList<KeywordInfo> keywords) {
        this.keywords = keywords;
    }
    @Override
    public void onBindViewHolder(KeywordViewHolder holder, final int position) {
        KeywordInfo keywordInfo = keywords.get(position);
        if (mode == 1){
            holder.myKeywordBg.setVisibility(View.GONE);
            holder.allKeywordBg.setVisibility(View.VISIBLE);
        }else {
            holder.myKeywordBg.setVisibility(View.VISIBLE);
            holder.allKeywordBg.setVisibility(View.GONE);
        }
        String keyword = keywordInfo.getKeyword();
        holder.keywordText.setText(keyword);
        holder.allKeywordText.setText(keyword);
        int discussStatus = keywordInfo.getDiscussStatus();
        // A discuss status of 0 hides the discussion icon; any other value shows it.
        if (discussStatus==0){
            holder.discussIcon.setVisibility(View.GONE);
        }else {
            holder.discussIcon.setVisibility(View.VISIBLE);
        }
        // 1 means liked, 2 means disliked, and any other value means neither. Only the chosen icon
        // of the pair gets the highlighted drawable.
        int likeStatus = keywordInfo.getLikeStatus();  //用户是否喜欢(认可这个关键词)
        if (likeStatus == 1){    //已赞未踩
            holder.likeIcon.setImageResource(R.drawable.ic_zan_selt);
            holder.unlikeIcon.setImageResource(R.drawable.icon_cai_n);
        }else if (likeStatus == 2){  //已点踩未赞
            holder.likeIcon.setImageResource(R.drawable.ic_zan_n);
            holder.unlikeIcon.setImageResource(R.drawable.ic_cai_selt);
        }else {    //未点赞也未点踩
            holder.likeIcon.setImageResource(R.drawable.ic_zan_n);
            holder.unlikeIcon.setImageResource(R.drawable.icon_cai_n);
        }
        int likeCount = keywordInfo.getLikeNum();
        holder.likeCount.setText(likeCount+"");
        int unlikeCount = keywordInfo.getUnlikeNum();
        holder.unlikeCount.setText(unlikeCount+"");


        // Each listener captures the position from bind time. Icon and count call the same method,
        // and taps do nothing until a listener is set.
        holder.likeIcon.setOnClickListener(new View.OnClickListener() {   //点赞
            @Override
            public void onClick(View v) {
                if (voteListener!=null){
                    voteListener.onLike(position);
                }
            }
        });

        holder.likeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voteListener!=null){
                    voteListener.onLike(position);  //点赞
                }
            }
        });

        holder.unlikeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voteListener!=null){
                    voteListener.onUnlike(position);
                }
            }
        });

        holder.unlikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voteListener!=null){
                    voteListener.onUnlike(position);
                }
            }
        });

        ArrayList<KeywordSupporterInfo> keywordSupporterList = keywordInfo.getKeywordSupporterList();  //点赞者的头像
        // A null supporter list shows as an empty avatar row instead of failing.
        if (keywordSupporterList == null){
            keywordSupporterList = new ArrayList<>();
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.supporterList.setLayoutManager(layoutManager);
        // A new adapter and layout manager are made on every bind, so a recycled row never shows
        // the avatars of the keyword it held before.
        SupporterAdapter supporterAdapter = new SupporterAdapter(keywordSupporterList);
        holder.supporterList.setAdapter(supporterAdapter);
    }

    @Override
    public KeywordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_keyword,parent,false);
        KeywordViewHolder viewHolder = new KeywordViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return keywords==null? 0:keywords.size();
    }

    /**
     * Holds the views of both layouts in item_keyword; the vote views and avatar list belong to
     * the all-keywords layout.
     */
    class KeywordViewHolder extends RecyclerView.ViewHolder{
        LinearLayout myKeywordBg;   //我的关键词的根布局背景
        TextView keywordText;   //我的关键词
        LinearLayout allKeywordBg;  //全部关键词的根布局背景
        TextView allKeywordText;    //全部关键词的显示文字
        ImageView discussIcon;  //全部关键词的讨论图标
        ImageView likeIcon; //全部关键词的点赞图标
        TextView likeCount; //全部关键词点赞总数
        ImageView unlikeIcon;   //全部关键词的点踩图标
        TextView unlikeCount;   //全部关键词点踩总数
        RecyclerView supporterList; //点赞用户的头像列表

        public KeywordViewHolder(View itemView) {
            super(itemView);
            keywordText = itemView.findViewById(R.id.tv_my_keyword);
            myKeywordBg = itemView.findViewById(R.id.ll_my_keyword_bg);
            allKeywordBg = itemView.findViewById(R.id.ll_all_keyword_bg);
            allKeywordText = itemView.findViewById(R.id.tv_all_keyword);
            discussIcon = itemView.findViewById(R.id.iv_all_keyword_discuss_icon);
            likeIcon = itemView.findViewById(R.id.iv_keyword_like_icon);
            likeCount = itemView.findViewById(R.id.tv_keyword_like_count);
            unlikeIcon = itemView.findViewById(R.id.iv_keyword_unlike_icon);
            unlikeCount = itemView.findViewById(R.id.tv_keyword_unlike_count);
            supporterList= itemView.findViewById(R.id.rv_keyword_supporter_avatar);
        }
    }

    /**
     * Receives the adapter position of the tapped row; the owner looks up the entry and changes
     * the vote itself.
     */
    public interface VoteListener{
        void onLike(int position);
        void onUnlike(int position);
    }

    private VoteListener voteListener;

    public void setVoteListener(VoteListener voteListener) {
        this.voteListener = voteListener;
    }

    /**
     * Like setKeywords, this does not rebind rows already on screen.
     */
    public void setMode(int mode){
        this.mode = mode;
    }




    /**
     * An inner class, so it uses the outer adapter's context for inflating and for loading images.
     */
    class SupporterAdapter extends RecyclerView.Adapter<AvatarViewHolder>{

        ArrayList<KeywordSupporterInfo> supporters;
        private LayoutInflater inflater;
        public SupporterAdapter(ArrayList<KeywordSupporterInfo> supporters) {
            inflater = LayoutInflater.from(context);
            this.supporters = supporters;
        }

        @Override
        public void onBindViewHolder(AvatarViewHolder holder, int position) {
            KeywordSupporterInfo supporterInfo = supporters.get(position);
            String avatar = supporterInfo.getAvatar();
            // Each supporter's avatar is loaded into the item's image view through
            // GlideImageLoader.
            GlideImageLoader.loadAvatar(context,avatar, holder.avatarView);
        }

        @Override
        public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.layout_keyword_avatar,parent,false);
            AvatarViewHolder viewHolder = new AvatarViewHolder(view);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            return supporters==null?0:supporters.size();
        }
    }

    public class AvatarViewHolder extends RecyclerView.ViewHolder{
        ImageView avatarView;
        public AvatarViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_keyword_avatar);
        }
    }


}
