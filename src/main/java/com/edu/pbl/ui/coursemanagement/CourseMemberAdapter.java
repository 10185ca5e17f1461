/*
 * Lists members as rows with an avatar and a "name（employee ID）" label; tapping a row's delete
 * icon reports that row's position to the registered listener. The caller supplies the list and
 * can swap it with setMembers, which redraws every row.
 */
package com.edu.pbl.ui.coursemanagement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pblstudent.R;

import java.util.ArrayList;

public class CourseMemberAdapter extends RecyclerView.Adapter<CourseMemberAdapter.MemberViewHolder> {
    /**
     * The caller's list is held by reference; setMembers replaces it.
     */
    private ArrayList<UserTokenModel> members;
    private Context context;
    private OnItemClickListener itemClickListener;

    public CourseMemberAdapter(Context context, ArrayList<UserTokenModel> array) {
        this.context = context;
        this.members = array;
    }

    @Override
    public void onBindViewHolder(final CourseMemberAdapter.MemberViewHolder holder, final int position) {
        UserTokenModel item = members.get(position);
        String imageUrl = item.getImageUrl();
        GlideImageLoader.loadAvatar(context, imageUrl, holder.avatarImage);
        String nameString = item.getName();
        String employeeIDString = item.getEmployeeID();
        // A name N with ID 12 shows as "N（12）", using full-width parentheses.
        nameString += "（" + employeeIDString + "）";
        holder.nameText.setText(nameString);
        // The position is captured at bind time. The listener is read at click time, so a listener
        // set after binding still gets the click; with none set, the click is ignored.
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_public_selected_member, parent, false);
        return new MemberViewHolder(itemView);
    }

    /**
     * notifyDataSetChanged rebinds every row, so each delete handler captures a position in the
     * new list.
     */
    public void setMembers(ArrayList<UserTokenModel> array) {
        this.members = array;
        notifyDataSetChanged();
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView avatarImage;
        ImageView deleteImage;
        public MemberViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_public_selected_member_name);
            avatarImage = (ImageView) itemView.findViewById(R.id.iv_public_selected_member_avatar);
            deleteImage = (ImageView) itemView.findViewById(R.id.iv_public_selected_member_del);
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
