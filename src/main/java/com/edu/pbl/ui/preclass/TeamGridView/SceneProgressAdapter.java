/*
 * Renders a LinkedList of SceneItem rows, each with a status icon, the labelled scene name and,
 * for started scenes, a finished/total member count. Rows are recycled through a
 * SceneProgressHolder stored as the view tag.
 */
package com.edu.pbl.ui.preclass.TeamGridView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pblstudent.R;

import java.util.LinkedList;

public class SceneProgressAdapter extends BaseAdapter {
    private LinkedList<SceneItem> items;
    private Context context;

    public  SceneProgressAdapter(LinkedList<SceneItem> items, Context context){
        this.items = items;
        this.context = context;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null, so items have to be taken from the list passed to the constructor.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SceneProgressHolder holder = null;
        View v = view;
        if(v == null){
            holder = new SceneProgressHolder();
           v = LayoutInflater.from(context).inflate(R.layout.layout_scene_progress, parent, false);
            holder.text = (TextView) v.findViewById(R.id.iv_scene_progress_text);
            holder.icon = (ImageView) v.findViewById(R.id.iv_scene_progress_icon);
            holder.countText = (TextView) v.findViewById(R.id.iv_scene_progress_member_count);
            holder.memberBg = (LinearLayout) v.findViewById(R.id.ll_scene_progress_member_bg);
            v.setTag(holder);
        }else {
            // A recycled row already carries the holder created at its first inflation.
            holder = (SceneProgressHolder) view.getTag();
        }
        // Every branch sets both the icon and the count visibility, so a recycled row keeps
        // nothing from the scene it showed before.
        int status = items.get(position).getStatus();
        if(status != 0 ){
            holder.memberBg.setVisibility(View.VISIBLE);
            String finished = items.get(position).getFinishedCount();
            String total = items.get(position).getTotalCount();
            // Both counts must be decimal integer strings or parseInt throws. Parsing drops
            // leading zeros, so "03" and "5" display as 3/5.
            int a = Integer.parseInt(finished);
            int b = Integer.parseInt(total);
            holder.countText.setText(a+"/"+b);
            // Status 1 gets the check icon; any other non-zero status gets the done icon.
            if(status == 1){
                holder.icon.setImageResource(R.drawable.icon_scene_check);
            }else {
                holder.icon.setImageResource(R.drawable.icon_scene_done);
            }

        }else {
            holder.memberBg.setVisibility(View.GONE);
            holder.icon.setImageResource(R.drawable.icon_scene_uncheck);
        }

        String name = items.get(position).getSceneName();
        // The name follows a fixed label; a null name prints as the text null.
        holder.text.setText("场景名称： "+name);
        return v;
    }

    class SceneProgressHolder{
        TextView text;
        ImageView icon;
        TextView countText;
        LinearLayout memberBg;
    }

}
