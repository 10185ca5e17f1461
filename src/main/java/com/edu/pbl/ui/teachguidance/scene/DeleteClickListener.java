package com.edu.pbl.ui.teachguidance.scene;

import android.view.View;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pblstudent.R;

/**
 * Asks for confirmation before deleting. The row position is kept so the confirm callback can look
 * up the question id and remove that same row.
 */
class DeleteClickListener implements android.view.View.OnClickListener {
    final SceneAdapter adapter;
    final int position;

    DeleteClickListener(SceneAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        DialogHelper.showConfirmDialog(
                new DialogConfig(
                        adapter.context,
                        "提示",
                        adapter.context.getResources().getString(R.string.alert_delete_problem),
                        adapter.context.getResources().getString(R.string.Confirm),
                        adapter.context.getResources().getString(R.string.cancel),
                        14,
                        R.color.warmGrey
                ),
                new DeleteConfirmCallback(this)
        );
    }
}
