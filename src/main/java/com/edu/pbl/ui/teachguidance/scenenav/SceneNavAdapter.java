/*
 * Feeds an ExpandableListView from two parallel lists: groups[i] is a scene header and children[i]
 * holds that scene's questions, so children needs an entry for every group index. Row views are
 * inflated once and then reused through holder objects kept in each view's tag. Icons are chosen
 * from the current, keyword and expanded flags of the models.
 */
package com.edu.pbl.ui.teachguidance.scenenav;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.edu.pblstudent.R;

import java.util.ArrayList;

public class SceneNavAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Index i here matches index i of children.
     */
    private ArrayList<SceneNavGroup> groups;//组名数据源
    private ArrayList<ArrayList<SceneNavQuestion>> children;//组中子项的数据源

    public SceneNavAdapter(ArrayList<SceneNavGroup> groups,ArrayList<ArrayList<SceneNavQuestion>> children,Context context){
        this.context=context;
        this.groups=groups;
        this.children=children;
    }

    @Override
    public SceneNavQuestion getChild(int groupPosition,int childPosition){
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public SceneNavGroup getGroup(int groupPosition){
        return groups.get(groupPosition);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View convertview, ViewGroup viewGroup) {

        QuestionHolder holder;

        // A null convert view means there is no recycled row, so a new one is inflated and its
        // TextViews are cached in a holder. A recycled row reuses its holder.
        if (convertview==null){
           convertview= LayoutInflater.from(context).inflate(R.layout.layout_scene_nav_question,viewGroup,false);

           holder=new QuestionHolder();
           holder.questionText=(TextView)convertview.findViewById(R.id.sceneNavQuestion);
           holder.problemIcon=(TextView) convertview.findViewById(R.id.sceneProblem);

           convertview.setTag(holder);
        }
        else {
           holder=(QuestionHolder)convertview.getTag();
        }

        holder.questionText.setText(children.get(groupPosition).get(childPosition).getText());

        //nav的问题：按是否为当前问题、是否为关键字显示不同图标
        if(children.get(groupPosition).get(childPosition).isCurrent()){
            if (children.get(groupPosition).get(childPosition).isKeyword()){
                holder.problemIcon.setBackgroundResource(R.drawable.icon_keyword);
            }
            else {
                holder.problemIcon.setBackgroundResource(R.drawable.icon_scene_problem_current);
            }
        }
        else if(children.get(groupPosition).get(childPosition).isKeyword()){
            holder.problemIcon.setBackgroundResource(R.drawable.icon_gray_keyword);
        }
        else {
            holder.problemIcon.setBackgroundResource(R.drawable.icon_scene_problem_notcurrent);
        }
        return convertview;
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean b, View convertview, ViewGroup viewGroup) {
        GroupHolder holder;

        if (convertview==null){
            convertview= LayoutInflater.from(context).inflate(R.layout.layout_scene_nav_name,viewGroup,false);

            holder=new GroupHolder();
            holder.titleView=(TextView)convertview.findViewById(R.id.sceneNavName);
            holder.iconView=(TextView) convertview.findViewById(R.id.sceneIcon);

            convertview.setTag(holder);
        }
        else {
            holder=(GroupHolder) convertview.getTag();
        }

        holder.titleView.setText(groups.get(groupPosition).getTitle());
        //组中图片显示场景的选中
        if(groups.get(groupPosition).isExpanded()){
            holder.iconView.setBackground(context.getResources().getDrawable(R.drawable.icon_scene_current));
        }
        else {
            holder.iconView.setBackground(context.getResources().getDrawable(R.drawable.icon_scene_notcurrent));
        }
        return convertview;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Every child row can be selected and so can receive child clicks.
        return true;
    }

    private static class QuestionHolder{
        private TextView questionText;
        private TextView problemIcon;

    }

    private static class GroupHolder{
        private TextView titleView;
        private TextView iconView;
    }
}
