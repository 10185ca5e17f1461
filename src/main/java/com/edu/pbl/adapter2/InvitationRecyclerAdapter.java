/*
 * Binds OrganizationDetailModel rows in which the role decides both the status label and the
 * screen a tap opens. A model's generic fields carry different meanings for each role. On a tap,
 * the code builds an Intent with the extras for that role, adds three common extras for the
 * organization, and starts the screen from the adapter's context. The items list is kept by
 * reference.
 */
package com.edu.pbl.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.organization.model.OrganizationDetailModel;
import com.edu.pbl.organization.ui.ApplyToJoinProcessActivity;
import com.edu.pbl.organization.ui.OrganizationInvitationDetailsActivity;
import com.edu.pblstudent.R;

import java.util.List;

/**
 * The pending applications and invitations on the my-organization screen. Role 1 is the user's own
 * application (orgUuid = application uuid; userUuid, userName and phone = the organization's
 * uuid, name and logo) and opens ApplyToJoinProcessActivity. Role 2 is an invitation (userUuid,
 * userName and phone = the organization's uuid, name and logo; category = invite uuid; tag =
 * invite time; memo = refusal; statusText and remark = the sponsor's uuid and name) and opens
 * OrganizationInvitationDetailsActivity.
 */
public class InvitationRecyclerAdapter extends RecyclerView.Adapter<InvitationRecyclerAdapter.ViewHolder> {
    private Context context;
    private List<OrganizationDetailModel> items;

    public InvitationRecyclerAdapter(Context context, List<OrganizationDetailModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_invitation_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final OrganizationDetailModel item = items.get(position);
        // Both roles take the organization name from userName and the logo from phone.
        holder.tvOrganizateName.setText(item.getUserName());
        GlideImageLoader.loadAvatar(context, item.getPhone(), holder.ivOrganizeLogo);
        // Any role other than 1, not only 2, gets the invitation label ("invites you to join") and
        // later opens the invitation screen. Role 1 reads "applying to join".
        if (item.getRole() == 1) {
            holder.tvInvitationStatus.setText("申请加入中");
        } else {
            holder.tvInvitationStatus.setText("邀请您加入");
        }
        holder.layoutInvitationItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Both branches write the same "inviteUuid" key but read it from different fields.
                // Role 1 uses orgUuid, the application uuid, while the other branch uses category,
                // the invite uuid.
                if (item.getRole() == 1) {
                    intent = new Intent(context, ApplyToJoinProcessActivity.class);
                    intent.putExtra("inviteUuid", item.getOrgUuid());
                } else {
                    intent = new Intent(context, OrganizationInvitationDetailsActivity.class);
                    intent.putExtra("inviteUuid", item.getCategory());
                    intent.putExtra("refusal", item.getMemo());
                    intent.putExtra("time", item.getTag());
                    // The sponsor's name comes from remark and the sponsor's uuid from statusText,
                    // so these two keys cross over the field names.
                    intent.putExtra("managerName", item.getRemark());
                    intent.putExtra("managerUuid", item.getStatusText());
                }
                // The common extras are added after the branch, so both target screens receive the
                // organization's uuid, name and logo under the same keys.
                intent.putExtra("organizationUuid", item.getUserUuid());
                intent.putExtra("organizationName", item.getUserName());
                intent.putExtra("organizationImgUrl", item.getPhone());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because the size is read directly; an empty list simply shows
        // no rows.
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutInvitationItem;
        ImageView ivOrganizeLogo;
        TextView tvOrganizateName;
        TextView tvInvitationStatus;

        ViewHolder(View itemView) {
            super(itemView);
            layoutInvitationItem = itemView.findViewById(R.id.layoutInvitationItem);
            ivOrganizeLogo = itemView.findViewById(R.id.ivOrganizeLogo);
            tvOrganizateName = itemView.findViewById(R.id.tvOrganizateName);
            tvInvitationStatus = itemView.findViewById(R.id.tvInvitationStatus);
        }
    }
}
