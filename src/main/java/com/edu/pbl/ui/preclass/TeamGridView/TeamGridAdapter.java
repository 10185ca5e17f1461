/*
 * Fills a grid with one cell per TeamMember, showing an avatar loaded through GlideImageLoader and
 * the member's name. Cells are reused through a MemberHolder kept in the view tag.
 */
package com.edu.pbl.ui.preclass.TeamGridView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.utility.AppUtils;
import com.edu.pblstudent.R;

import java.util.ArrayList;

public class TeamGridAdapter extends BaseAdapter {
    private ArrayList<TeamMember> members;
    private Context context;

    public TeamGridAdapter(ArrayList<TeamMember> members, Context context){
        // Keeps the caller's list itself, so changes to it appear once the caller notifies the
        // adapter.
        this.members = members;
        this.context = context;
    }
    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the TeamMember.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = view;
        MemberHolder holder;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.layout_team_gridview, parent, false);
            holder = new MemberHolder();
            holder.avatar = (ImageView) v.findViewById(R.id.imageHeadIcon);
            holder.nameText = (TextView) v.findViewById(R.id.textuserName);
            v.setTag(holder);
        } else {
            holder = (MemberHolder) v.getTag();
        }

        // The avatarUrl goes through AppUtils.getCachedValue, and that result, not the raw URL, is
        // what loadAvatar receives. Avatar and name are set on every call, so a reused cell never
        // keeps the previous member.
        String key = AppUtils.getCachedValue(members.get(position).getAvatarUrl());
        GlideImageLoader.loadAvatar(context,key,holder.avatar);
        holder.nameText.setText(members.get(position).getName());
        return v;
    }

    class MemberHolder{
        ImageView avatar;
        TextView nameText;
    }
}
