/*
 * Backs a list of team members: each row inflates a fresh item layout, looks up the member's
 * avatar URL in a cache keyed by employee ID, hands it to the Glide-based loader and shows the
 * member's name. The list passed to the constructor is the one the adapter reads, and a null list
 * counts as empty.
 */
package com.edu.pbl.ui.preclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.utility.AppUtils;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberAdapter extends BaseAdapter {

    private List<MedicalClassTeamMembers> members = new ArrayList<>();
    private Context context;

    public TeamMemberAdapter(List<MedicalClassTeamMembers> members, Context context) {
        this.context = context;
        this.members = members;
    }


    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position.
        if (members != null) {
            return members.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // Every call inflates a new row and ignores convertView; the holder is stored as the tag
        // and read back right away, so the fields always belong to this row.
        ViewHolder vh = new ViewHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_team_member_item, parent, false);
        vh.imgAvatar = view.findViewById(R.id.imgMemberAvatar);
        vh.tvName = view.findViewById(R.id.tvMemberName);
        view.setTag(vh);
        ViewHolder vholder = (ViewHolder) view.getTag();
        // The avatar URL comes from an app-level cache looked up by employee ID, not from the
        // member object, so rows show whatever that cache holds for the ID.
        String urlTrue = AppUtils.getCachedValue(members.get(position).getEmployeeID());

        GlideImageLoader.loadAvatar(context,urlTrue,vholder.imgAvatar);

        vholder.tvName.setText(members.get(position).employeeName);
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        //头像
        ImageView imgAvatar;
        //姓名
        TextView tvName;
    }
}
