/*
 * Shows a row of avatar images for a list of AdviceOriginInfo entries in a RecyclerView. Each item
 * inflates the keyword avatar layout, and binding passes the entry's avatar value, the adapter's
 * context and the holder's ImageView to GlideImageLoader.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.ui.homework.info.AdviceOriginInfo;
import com.edu.pblstudent.R;

import java.util.List;

public class AdviceAvatarAdapter extends RecyclerView.Adapter<AdviceAvatarAdapter.AvatarViewHolder> {
    private LayoutInflater inflater;
    private List<AdviceOriginInfo> items;
    private Context context;

    public AdviceAvatarAdapter(Context context, List<AdviceOriginInfo> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    @Override
    public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.layout_keyword_avatar,
                parent, false);
        AvatarViewHolder holder = new AvatarViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(AvatarViewHolder holder, final int position) {
        // Only the avatar field is read; position comes from RecyclerView and indexes the list
        // currently held.
        String avatar = items.get(position).getAvatar();
        GlideImageLoader.loadAvatar(context, avatar, holder.avatarView);
    }

    /**
     * Swaps the backing list without notifying RecyclerView, so the caller has to call a notify
     * method afterwards for rows to redraw; a null list shows zero rows.
     */
    public void setItems(List<AdviceOriginInfo> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class AvatarViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            // findViewById returns null if this id is missing from layout_keyword_avatar, and
            // binding would then hand null to the loader.
            this.avatarView = (ImageView) itemView.findViewById(R.id.iv_keyword_avatar);
        }
    }
}
