/*
 * Lists scenes by the "name" entry of each map and marks at most one row, the selected index, with
 * a check icon; -1 means no row is checked.
 */
package com.edu.pbl.ui.teachguidance.sceneselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SceneSelectAdapter extends BaseAdapter {
    private ArrayList<HashMap<String,String>> scenes=new ArrayList<>();//场景数据
    /**
     * Index of the checked row. Changing it only shows on screen once getView runs again.
     */
    private int selected=-1;

    private Context context;

    public SceneSelectAdapter(ArrayList<HashMap<String,String>> scenes, Context context){
        this.context=context;
        this.scenes=scenes;
    }

    public void setSelected(int position){
        selected=position;
    }

    //通过场景名称设置selected
    public void selectByName(String name){
        // The loop does not stop at the first hit, so with duplicate names the last match wins. No
        // match leaves selected unchanged.
        for (int i=0;i<scenes.size();i++){
            if (scenes.get(i).get("name").toString().equals(name)){
                selected=i;
            }
        }
    }

    @Override
    public int getCount() {
        if (scenes != null)
            return scenes.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return scenes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call; the passed view is not reused.
        ItemHolder holder=new ItemHolder();
        LayoutInflater inflater= LayoutInflater.from(context);
        view = inflater.inflate(R.layout.layout_select_scene_item, viewGroup, false);
        holder.nameView=(TextView)view.findViewById(R.id.sceneName);
        holder.checkIcon=(ImageView)view.findViewById(R.id.chosen);
        view.setTag(holder);

        final ItemHolder holder1=(ItemHolder)view.getTag();
        holder1.nameView.setText(scenes.get(i).get("name").toString());
        // Only the row whose index equals selected shows the check icon; every other row sets it
        // to GONE.
        if (selected==i){
            holder1.checkIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder1.checkIcon.setVisibility(View.GONE);
        }

        return view;
    }

    class ItemHolder{
        TextView nameView;
        ImageView checkIcon;

    }
}
