/*
 * Lists team members as rows with an avatar, a name and a check icon, and tracks which of them are
 * selected for a discussion. Every member passed in starts selected. Tapping a row toggles that
 * member in selectedMembers, swaps its icon and reports the new selection size to the checked
 * listener. Membership tests rely on equals of MedicalClassTeamMembers. applySelection narrows
 * allMembers to the current selection and rebinds the rows, while setSelectedMembers and
 * clearSelection only change the selection set.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.ui.adapter.BaseRecyclerAdapter;
import com.edu.pbl.ui.adapter.BaseViewHolder;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.Logger;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.List;

public class DiscussionAdapter extends BaseRecyclerAdapter<MedicalClassTeamMembers> {

    private OnItemCheckedListener itemCheckedListener;
    private OnItemLongClickListener longClickListener;
    /**
     * Its own ArrayList filled from the constructor's list, so clearing or refilling it leaves the
     * caller's list object untouched.
     */
    private List<MedicalClassTeamMembers> allMembers = new ArrayList<>();
    private List<MedicalClassTeamMembers> selectedMembers = new ArrayList<>();
    /**
     * Reassigned on each convert call, so after binding it holds only the layout of the row bound
     * most recently.
     */
    private LinearLayout itemLayout;

    public DiscussionAdapter(Context context, List<MedicalClassTeamMembers> list) {
        super(context, R.layout.layout_popup_discussion_item, list);
        allMembers.addAll(list);
        selectedMembers.addAll(allMembers);
    }

    /**
     * Returns to the constructor's state of every member in allMembers selected, and rebinds all
     * rows so each check icon refreshes.
     */
    public void selectAll() {
        selectedMembers.clear();
        selectedMembers.addAll(allMembers);

        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, final MedicalClassTeamMembers members, final int position) {

        itemLayout = holder.findView(R.id.layoutDiscussionItem);
        ImageView imgDiscussionAvatar = holder.findView(R.id.imgDiscussionAvatar);
        TextView tvDiscussionName = holder.findView(R.id.tvDiscussionName);
        final ImageView imgDiscussionCheck = holder.findView(R.id.imgDiscussionCheck);

        String avatarUrl = AppUtils.getCachedValue(members.getEmployeeID());
        GlideImageLoader.loadAvatar(context, avatarUrl, imgDiscussionAvatar);

        tvDiscussionName.setText(members.employeeName);

        // The icon is set from the selection on every bind, because a recycled view may still show
        // the previous row's state.
        if (selectedMembers.contains(members)) {
            imgDiscussionCheck.setImageResource(R.drawable.checkbox_selt);
        } else {
            imgDiscussionCheck.setImageResource(R.drawable.checkbox_n);
        }

        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Example: with three members all selected, tapping one removes it and the
                // listener receives size 2; tapping it again adds it back and reports 3.
                if (selectedMembers.contains(members)) {
                    Logger.error("remove", members + "---" + selectedMembers.size());
                    selectedMembers.remove(members);
                    imgDiscussionCheck.setImageResource(R.drawable.checkbox_n);
                } else {
                    selectedMembers.add(members);
                    imgDiscussionCheck.setImageResource(R.drawable.checkbox_selt);
                }
                if (itemCheckedListener != null) {
                    itemCheckedListener.onItemChecked(selectedMembers.size(), members, position);
                }
            }
        });

        // Long-click handling is attached only if a listener exists at the moment the row is
        // bound.
        if (longClickListener != null) {

            itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longClickListener.onItemLongClick(holder, position);
                    // Returning true consumes the long press, so no click follows to toggle the
                    // row.
                    return true;
                }
            });
        }
    }

    public List<MedicalClassTeamMembers> getAllMembers() {
        return allMembers;
    }

    /**
     * Copies the given list into the existing set instead of keeping the caller's list. No rebind
     * is requested, so rows already on screen keep their icons until they are bound again.
     */
    public void setSelectedMembers(List<MedicalClassTeamMembers> selectedMembers) {
        this.selectedMembers.clear();
        this.selectedMembers.addAll(selectedMembers);
    }

    /**
     * Clears the selection.
     */
    public void clearSelection() {
        // No rebind is requested here either, so check icons change only when rows are next bound.
        selectedMembers.clear();
    }

    /**
     * Applies the selected members to the list.
     */
    public void applySelection() {
        // Afterwards allMembers, and so getAllMembers, contain only the selected members, and the
        // selection itself is left equal to allMembers.
        allMembers.clear();
        allMembers.addAll(selectedMembers);
        notifyDataSetChanged();
    }


    public interface OnItemCheckedListener {
        void onItemChecked(int size, MedicalClassTeamMembers member, int position);
    }

    public void setOnItemCheckedListener(OnItemCheckedListener itemCheckedListener) {
        this.itemCheckedListener = itemCheckedListener;
    }
}
