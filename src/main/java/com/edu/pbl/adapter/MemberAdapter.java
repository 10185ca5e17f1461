/*
 * Shows MemberBean rows and reports taps to a listener. The adapter never changes a member's
 * selected flag itself, so the listener's owner has to toggle the bean and rebind the row.
 * setMembers only swaps the list reference, so the caller must also notify the adapter before the
 * new list shows. The list passed in is kept as it is, so changes the caller makes to it show up
 * after the next notify.
 */
package com.edu.pbl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.ui.homework.info.MemberBean;
import com.edu.pbl.utility.AppUtils;
import com.edu.pblstudent.R;

import java.util.List;

/**
 * Rows of group members with a check box: avatar, name and the selected state of each MemberBean.
 */
public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberHolder> {
    private Context context;
    private List<MemberBean> members;
    private OnItemClickListener onItemClickListener;

    public MemberAdapter(Context context, List<MemberBean> members) {
        this.context = context;
        this.members = members;
    }

    public void setMembers(List<MemberBean> members) {
        this.members = members;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberHolder(LayoutInflater.from(context).inflate(R.layout.item_select_member, parent, false));
    }

    @Override
    public void onBindViewHolder(MemberHolder holder, final int position) {
        final MemberBean member = members.get(position);
        // The avatar source is not read from the bean. It is looked up through
        // AppUtils.getCachedValue, keyed by the member's employee ID.
        GlideImageLoader.loadAvatar(context, AppUtils.getCachedValue(member.getEmployeeID()), holder.avatar);
        holder.name.setText(member.getEmployeeName());
        // The check image is set from isSelected on every bind, so a recycled row never keeps the
        // previous member's state.
        holder.check.setImageResource(member.isSelected() ? R.drawable.checkbox_selt : R.drawable.checkbox_n);
        // The listener field is read at click time, so a listener set after binding still receives
        // taps, and with none set a tap does nothing. The position is the one captured at bind
        // time, and it stays that way until the row is bound again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(member, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be created before the data arrives.
        return members == null ? 0 : members.size();
    }

    public interface OnItemClickListener {
        void onItemClick(MemberBean member, int position);
    }

    static class MemberHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;
        ImageView check;

        MemberHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.item_select_member_avatar);
            name = itemView.findViewById(R.id.item_select_member_name);
            check = itemView.findViewById(R.id.item_select_member_check);
        }
    }
}
