/*
 * Binds each medical case to a list row, showing its name and attaching a CaseItemClickListener
 * that carries the row position. The row whose id equals the activity's selectedCaseId gets the
 * chosen icon. The adapter keeps the activity so the listener can write the selection back and
 * finish it.
 */
package com.edu.pbl.ui.coursemanagement;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pbl.ui.coursemanagement.adaptermodel.MedicalCaseModel;
import com.edu.pbl.ui.adapter.BaseRecyclerAdapter;
import com.edu.pbl.ui.adapter.BaseViewHolder;
import com.edu.pblstudent.R;

import java.util.List;

class MedicalCaseAdapter extends BaseRecyclerAdapter<MedicalCaseModel> {

    final MedicalCaseListActivity activity;

    MedicalCaseAdapter(MedicalCaseListActivity activity, Context context, int layoutId,
                       List<MedicalCaseModel> data) {
        super(context, layoutId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, MedicalCaseModel item, int position) {
        TextView medicalCaseName = (TextView) viewHolder.findView(R.id.tvCaseName);
        LinearLayout medicalCase = (LinearLayout) viewHolder.findView(R.id.layoutMedicalCaseItem);
        ImageView isChosen = (ImageView) viewHolder.findView(R.id.ivIsChosen);
        // Cleared first, because a recycled row view may still show the mark from another case.
        isChosen.setImageDrawable(null);
        if (activity.selectedCaseId.equals(item.getId())) {
            isChosen.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_alreadychosen));
            // Binding the preselected row also fills selectedCase, so it is set as soon as that
            // row has been shown.
            activity.selectedCase = item;
        }
        medicalCaseName.setText(item.getMedicalCaseName());

        medicalCase.setOnClickListener(new CaseItemClickListener(this, position));
    }

    MedicalCaseModel getItem(int position) {
        return data.get(position);
    }
}
