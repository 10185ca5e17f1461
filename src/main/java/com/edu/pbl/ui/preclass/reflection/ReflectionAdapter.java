/*
 * Shows MyCheckModel entries in a list, each row with the class name and a shortened update time;
 * tapping a row opens ReflcetionDetailActivity with that model passed under the myCheckModel
 * extra.
 */
package com.edu.pbl.ui.preclass.reflection;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pbl.common.MyCheckModel;
import com.edu.pbl.ui.preclass.ReflcetionDetailActivity;
import com.edu.pblstudent.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReflectionAdapter extends BaseAdapter {
    /**
     * The empty default is replaced by the constructor argument, so models may end up null;
     * getCount then returns 0.
     */
    private List<MyCheckModel> models = new ArrayList<>();
    private Context context;

    public ReflectionAdapter(List<MyCheckModel> models, Context context) {
        this.models = models;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (models != null) {
            return models.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return models.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored, so the holder is
        // only set and read back at once.
        ViewHolder viewHolder = new ViewHolder();
        view = LayoutInflater.from(context).inflate(R.layout.layout_reflcetion_lesson, viewGroup, false);
        viewHolder.lessonName = view.findViewById(R.id.tvLessonName);
        viewHolder.time = view.findViewById(R.id.tvTime);
        viewHolder.lessonLayout = view.findViewById(R.id.myLesson);
        view.setTag(viewHolder);
        viewHolder = (ViewHolder) view.getTag();
        viewHolder.lessonName.setText(models.get(i).getMedicalClassName());
        String time = models.get(i).getUpdatedDatetime().trim();
        // Strings longer than 10 characters keep their first 11: a 19-character value shows 11.
        // Shorter ones show whole.
        if (time.length() > 10) {
            time = time.substring(0, 11);
        }
        viewHolder.time.setText(time);
        viewHolder.lessonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReflcetionDetailActivity.class);
                // The model is looked up by index when tapped and must be Serializable, or the
                // cast throws ClassCastException.
                intent.putExtra("myCheckModel", (Serializable) models.get(i));
                context.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        TextView lessonName;
        TextView time;
        LinearLayout lessonLayout;
    }
}
