/*
 * Expandable list adapter whose groups are categories and whose children are selectable diagnoses,
 * with at most five selections. It shares selectedList and deleteList with the code that created
 * it. Checking a child appends a new EditDiagnosisModel to selectedList and drops entries with the
 * same id from deleteList. Unchecking removes the entry from selectedList and, when that entry has
 * a non-empty id, adds a record to deleteList. Each child's check state lives in its
 * VindicateItemModel upcheck flag: the click handler flips it and getChildView reads it when
 * redrawing.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.debrief.fargmentpackage.vindicate.VindicateItemModel;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VindicateExpandableAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> groupData;
	private ArrayList<ArrayList<VindicateItemModel>> childData;
	private List<EditDiagnosisModel> selectedList;
	private Toast toast;
	private List<EditDiagnosisModel> deleteList = new ArrayList<EditDiagnosisModel>();

	/**
	 * Keeps the given lists as the same objects, without copying. selectedList must be non-null
	 * because its size is read here. groupData and childData must have equal length, with the
	 * child lists in group order.
	 */
	public VindicateExpandableAdapter(ArrayList<HashMap<String, String>> groupData, ArrayList<ArrayList<VindicateItemModel>> childData, Context context, List<EditDiagnosisModel> selectedList, List<EditDiagnosisModel> deleteList){
		this.groupData = groupData;
		this.childData = childData;
		this.context = context;
		this.selectedList = selectedList;
		selectedList.size();
		this.deleteList = deleteList;
	}
	/**
	 * The group and child ids below are plain positions, so they are not stable when the data
	 * changes.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildViewHolder viewHolder;
		// Recycled rows reuse the holder stored in the view's tag instead of looking the views up
		// again.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_select_vindicate,
					parent, false);
			viewHolder = new ChildViewHolder();
			viewHolder.checkIcon = (ImageView)convertView.findViewById(R.id.imgSelect);
			viewHolder.titleText = (TextView)convertView.findViewById(R.id.tvSelect);
			viewHolder.lastDivideView = (TextView)convertView.findViewById(R.id.lastDivide);
			viewHolder.dividerView = (TextView)convertView.findViewById(R.id.divide);
			viewHolder.itemLayout = (LinearLayout)convertView.findViewById(R.id.layoutSelectVindicate);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		// The icon is set from the model on every bind, because a recycled view still shows the
		// previous row's image.
		if(((childData.get(groupPosition)).get(childPosition)).getUpcheck()){
			viewHolder.checkIcon.setImageResource(R.drawable.checkbox_selt);
		}else{
			viewHolder.checkIcon.setImageResource(R.drawable.checkbox_n);
		}
		viewHolder.titleText.setText((childData.get(groupPosition)).get(childPosition).getDiagnose());
		// A new listener is attached on each bind so it captures this row's group and child
		// positions.
		viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean upcheck = (childData.get(groupPosition)).get(childPosition).getUpcheck();
				if(!upcheck){
					// The cap also counts entries that came from the caller. With 5 entries
					// already present, the next check only shows the toast.
					if(selectedList.size() < 5) {
						viewHolder.checkIcon.setImageResource(R.drawable.checkbox_selt);

						//加入选中列表/删除列表

						String vindicateDiagnosisId = (childData.get(groupPosition)).get(childPosition).getId() + "";
						String diagnosisName = (childData.get(groupPosition)).get(childPosition).getDiagnose();
						// The entry is numbered one past the current count; for example, it gets 3
						// when two diagnoses are already selected.
						EditDiagnosisModel diagnosis = new EditDiagnosisModel(selectedList.size() + 1, diagnosisName);
						diagnosis.setVindicateDiagnosisID(vindicateDiagnosisId);
						selectedList.add(diagnosis);
						// Selecting a diagnosis again cancels any delete record that has the same
						// vindicateDiagnosisID.
						if(deleteList != null){
							for(int i=0; i<deleteList.size(); i++){
								if(deleteList.get(i).getVindicateDiagnosisID().equals(vindicateDiagnosisId))
									deleteList.remove(i);
							}
						}

						(childData.get(groupPosition)).get(childPosition).setUpcheck(!upcheck);
					}
					else{
						toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
						showToast("您最多只能选择5项诊断");
					}
				}else{
					//已经选择--取消
					int index = findSelectedIndex((childData.get(groupPosition)).get(childPosition).getDiagnose());
					if(index != -1){
						// Entries with an empty id are only removed. Others are also copied into
						// deleteList with their id and this child's id.
						if(!(selectedList.get(index).getId().equals(""))) {
							String vindicateDiagnosisId = (childData.get(groupPosition)).get(childPosition).getId() + "";
							EditDiagnosisModel delete = new EditDiagnosisModel(0, selectedList.get(index).getName());
							delete.setId(selectedList.get(index).getId());
							delete.setVindicateDiagnosisID(vindicateDiagnosisId);
							deleteList.add(delete);
						}

						//从选中列表中删除
						selectedList.remove(index);
						viewHolder.checkIcon.setImageResource(R.drawable.checkbox_n);
						(childData.get(groupPosition)).get(childPosition).setUpcheck(!upcheck);

					}else{
						// The row shows as checked but no selected entry has its name. A dialog is
						// shown and the check state stays as it was.
						DialogHelper.showDialogNotCancelable(new DialogConfig(context, "服务器繁忙", "请重试", "好"),
								null);
					}
				}
			}
		});
		// The last child in a group shows the closing divider instead of the normal one.
		if(isLastChild){
			viewHolder.lastDivideView.setVisibility(View.VISIBLE);
			viewHolder.dividerView.setVisibility(View.GONE);
		}else{
			viewHolder.lastDivideView.setVisibility(View.GONE);
			viewHolder.dividerView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Linear scan over trimmed names that returns the last matching index, or -1 when none
	 * matches. For example, ["A"," B "] searched for "B" gives 1.
	 */
	private int findSelectedIndex(String diagnosisName) {
		int index = -1;
		for(int i=0; i<selectedList.size(); i++){
			if(diagnosisName.trim().equals(selectedList.get(i).getName().trim()))
				index = i;
		}
		return index;
	}

	/**
	 * Returns the live list, so later taps keep changing what the caller holds.
	 */
	public List<EditDiagnosisModel> getDeleteList(){ return deleteList; }

	@Override
	public int getChildrenCount(int groupPosition) {
		return (childData.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return (childData.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		final GroupViewHolder viewHolder;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_vindicate_title,
					parent, false);
			viewHolder = new GroupViewHolder();
			viewHolder.titleText = (TextView)convertView.findViewById(R.id.tvVindicateTitle);
			viewHolder.iconView = (ImageView)convertView.findViewById(R.id.tvVindicateIcon);
			viewHolder.addIconLayout = (LinearLayout)convertView.findViewById(R.id.tvVindicateAddIcon);
			viewHolder.noListDivider = (TextView)convertView.findViewById(R.id.noListDivide);
			viewHolder.oneLineText = (TextView)convertView.findViewById(R.id.textOneLine);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (GroupViewHolder)convertView.getTag();
		}
		String title = groupData.get(groupPosition).get("title");
		String description = groupData.get(groupPosition).get("description");
		viewHolder.titleText.setText(title+"（"+description+"）");
		// Parses the icon text back into a resource id. A non-numeric value would throw a
		// NumberFormatException here.
		viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(Integer.valueOf(groupData.get(groupPosition).get("icon"))));
		// Categories with no diagnoses hide the add icon, the divider and the one-line text.
		if(childData.get(groupPosition).size() == 0){
			viewHolder.addIconLayout.setVisibility(View.GONE);
			viewHolder.noListDivider.setVisibility(View.GONE);
			viewHolder.oneLineText.setVisibility(View.GONE);
		}else{
			viewHolder.addIconLayout.setVisibility(View.VISIBLE);
			viewHolder.noListDivider.setVisibility(View.VISIBLE);
			viewHolder.oneLineText.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public List<EditDiagnosisModel> getSelectedList(){
		return selectedList;
	}

	/**
	 * Relies on toast having been created first. The click handler builds a new one just before
	 * each over-limit call.
	 */
	public void showToast(String text) {
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setText(text);
		toast.show();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report as selectable, although row taps are handled by the listener on
		// itemLayout.
		return true;
	}

	private static class GroupViewHolder {
		private TextView titleText;
		private ImageView iconView;
		private LinearLayout addIconLayout;
		private TextView noListDivider;
		private TextView oneLineText;
	}

	private static class ChildViewHolder {
		private ImageView checkIcon;
		private TextView titleText;
		private TextView lastDivideView;
		private TextView dividerView;
		private LinearLayout itemLayout;
	}

}
