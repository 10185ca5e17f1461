/*
 * Shows a list of selectable teachers. Each row has an avatar loaded through GlideImageLoader, the
 * teacher's name and employee ID, and a checkbox icon that shows one of three states.
 */
package com.edu.pbl.ui.coursemanagement.adaptermodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pblstudent.R;

import java.util.LinkedList;

public class TeacherListAdapter extends BaseAdapter {
    /**
     * Held by reference and indexed by position. Callers change selection on the items and then
     * refresh the list.
     */
    private LinkedList<TeacherItem> teacherList;
    private Context context;

    public TeacherListAdapter(LinkedList<TeacherItem> teacherList, Context context) {
        this.teacherList = teacherList;
        this.context = context;
    }
    @Override
    public int getCount() {
        return teacherList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call, and the passed convertView is replaced rather than
        // reused.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        convertView = layoutInflater.inflate(R.layout.item_teacher_list, parent, false);
        ImageView avatarIImageView = (ImageView)convertView.findViewById(R.id.ivTeacherAvatar);
        TextView rightTextView = (TextView)convertView.findViewById(R.id.tvTeacherInfo);
        ImageView leftImageView = (ImageView)convertView.findViewById(R.id.ivIsTeacherSelected);

        // 不可点击时显示灰色checkbox，否则按是否选中显示
        if (teacherList.get(position).isDisabled()) { // 灰色checkbox
            // A disabled item shows the grey icon even when isSelected is true, because the
            // selected check is never reached.
            leftImageView.setImageResource(R.drawable.checkbox_dis);
        } else { // 可以正常点击
            if (teacherList.get(position).isSelected()) { // 选中
                leftImageView.setImageResource(R.drawable.checkbox_selt);
            } else {
                leftImageView.setImageResource(R.drawable.checkbox_n);
            }
        }
        GlideImageLoader.loadAvatar(context, teacherList.get(position).getAvatarUrl(), avatarIImageView);
        // The label is the name, two spaces, then the employee ID inside full-width brackets
        // padded with spaces: "<name>  （ <id> ）".
        rightTextView.setText(teacherList.get(position).getName() + "  （ " + teacherList.get(position).getEmployeeID() + " ）");

        return convertView;
    }
}
