/*
 * Handles a tap on one case row by recording that row's case on the owning list activity. It then
 * returns the case as the "selectedCase" extra with RESULT_OK and closes that activity.
 */
package com.edu.pbl.ui.coursemanagement;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class CaseItemClickListener implements View.OnClickListener {

    final int position;

    final MedicalCaseAdapter adapter;

    CaseItemClickListener(MedicalCaseAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Both the id and the model are read from the adapter's data at click time, using the
        // position fixed when the row was bound.
        adapter.activity.selectedCaseId = adapter.getItem(position).getId();
        adapter.activity.selectedCase = adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("selectedCase", adapter.activity.selectedCase);
        adapter.activity.setResult(Activity.RESULT_OK, intent);
        adapter.activity.finish();
    }
}
