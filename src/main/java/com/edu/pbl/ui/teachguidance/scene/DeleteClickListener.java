package com.edu.pbl.ui.teachguidance.scene;

import android.view.View;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pblstudent.R;

/**
 * Asks for confirmation before deleting. The row's item is kept so the confirm callback deletes
 * that same question even if an earlier delete has shifted the list meanwhile.
 */
class DeleteClickListener implements android.view.View.OnClickListener {
    final SceneAdapter adapter;
    final int position;
    final SceneModel scene;

    DeleteClickListener(SceneAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
        this.scene = adapter.scenes.get(position);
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
