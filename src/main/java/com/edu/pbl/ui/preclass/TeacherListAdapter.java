/*
 * Supplies one row per TeacherInfoModel for a list view, showing the teacher's photo, name and
 * introduction. setTeachers must be called before the list asks for the count. Each row's photo is
 * fetched through ImageDownloadTask using a cache key built from the teacher's id and md5.
 */
package com.edu.pbl.ui.preclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.request.RequestParams;
import com.edu.pbl.utility.ImageDownloadTask;
import com.edu.pblstudent.R;

import java.util.List;

public class TeacherListAdapter extends BaseAdapter {

    private Context context;
    private List<TeacherInfoModel> teachers;

    public TeacherListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself and notifies nothing, so callers refresh the list view after
     * changing it.
     */
    public void setTeachers(List<TeacherInfoModel> teachers) {
        this.teachers = teachers;
    }

    @Override
    public int getCount() {
        if (teachers.size() != 0) {
            return teachers.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the TeacherInfoModel.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so the tag written here
        // is read straight back.
        TeacherHolder holder = new TeacherHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_teacher_item, parent, false);
        holder.photo = (ImageView) view.findViewById(R.id.imgTeacher);
        holder.name = (TextView) view.findViewById(R.id.tvName);
        holder.info = (TextView) view.findViewById(R.id.tvInfo);
        view.setTag(holder);
        TeacherHolder teacherHolder = (TeacherHolder) view.getTag();
        String cacheID = teachers.get(position).getMd5();
        // A null md5 becomes empty: id 7 with no md5 gives the key ImgqueryTeacherPhoto7_.png. A
        // different md5 yields a different key.
        if (cacheID == null) cacheID = "";
        String imageUrlKey = "ImgqueryTeacherPhoto" + teachers.get(position).getId() + "_" + cacheID + ".png";
        RequestParams params = new RequestParams();
        params.setId(String.valueOf(teachers.get(position).getId()));
        params.setMethodName("queryTeacherPhoto");
        new ImageDownloadTask(context, teacherHolder.photo).loadImage(imageUrlKey, params, teacherHolder.photo);
        teacherHolder.name.setText(teachers.get(position).getName());
        teacherHolder.info.setText(teachers.get(position).getIntroduction());
        return view;
    }

    class TeacherHolder {
        ImageView photo;
        TextView name;
        TextView info;
    }

}
