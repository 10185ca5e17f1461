/*
 * Fills a ListView with the members of one StudentGroup, in one of two display modes. Each row
 * shows the member's avatar and name. In review mode, only the row whose employee ID equals
 * group.manager shows the leader marker. In setManager mode, every row shows a radio image,
 * checked for that same member. The adapter reads the group on every getView call and keeps no
 * copy, so callers change group.manager and then call notifyDataSetChanged to move the marker.
 */
package com.edu.pbl.ui.transferTeamLeader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.common.StudentGroup;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.utility.AppUtils;
import com.edu.pblstudent.R;

/*
* 小组成员列表适配器类
 */
public class TeamMemberAdapter extends BaseAdapter {

    /**
     * review is used by ReviewTeamMemberActivity and setManager by TransferTeamLeader.
     */
    enum ViewMode {review, setManager}                     // 查看成员 或者 设置小组长

    private Context context;
    private StudentGroup group;
    private ViewMode mode;

    public TeamMemberAdapter(StudentGroup group, ViewMode mode, Context context) {
        this.context = context;
        this.group = group;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // A null member list counts as empty, so the list shows no rows instead of failing.
        return group.memberList == null ? 0 : group.memberList.size();
    }

    @Override
    public Object getItem(int position) {
        return group.memberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id; members carry no stable id here.
        return position;
    }

    /**
     * Holds a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        ImageView avatar;                           // 头像
        TextView nameView;                          // 小组成员姓名
        LinearLayout leaderLayout;                  // 显示组长
        LinearLayout radioBtnLayout;                // 显示单选按钮
        ImageView radioBtnImg;                      // 单选按钮图片
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_transfer_team_member_item, parent, false);
            holder.avatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.leaderLayout = (LinearLayout) convertView.findViewById(R.id.leaderLayout);
            holder.radioBtnLayout = (LinearLayout) convertView.findViewById(R.id.radioBtnLayout);
            holder.radioBtnImg = (ImageView) convertView.findViewById(R.id.radioBtnImg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MedicalClassTeamMembers member = group.memberList.get(position);
        String employeeID = member.getEmployeeID();
        // The avatar is looked up by a user ID cached under the employee ID, not by the employee
        // ID itself.
        String userID = AppUtils.getCachedValue(employeeID);
        GlideImageLoader.loadAvatar(context, userID, holder.avatar);
        holder.nameView.setText(member.getEmployeeName());

        // Both optional parts are hidden first because a recycled row may still show the state of
        // the member it last displayed.
        holder.leaderLayout.setVisibility(View.GONE);
        holder.radioBtnLayout.setVisibility(View.GONE);
        if (mode == ViewMode.review) {
            // 显示组长
            if (group.manager.equals(employeeID)) {
                holder.leaderLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // 转让组长时，显示单选按钮
            if (group.manager.equals(employeeID)) {
                // Example: with members A, B, C and manager B, only B's row gets the checked
                // image, and A and C get the empty one.
                holder.radioBtnImg.setImageResource(R.drawable.checkbox_selt);
            } else {
                holder.radioBtnImg.setImageResource(R.drawable.checkbox_n);
            }
            holder.radioBtnLayout.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
