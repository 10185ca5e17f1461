package com.edu.pbl.ui.teachguidance.scene;

import com.edu.pbl.ui.PopupAlertDialog;

class DeleteConfirmCallback implements PopupAlertDialog.ConfirmListener {
    final DeleteClickListener deleteClickListener;

    DeleteConfirmCallback(DeleteClickListener listener) {
        deleteClickListener = listener;
    }

    @Override
    public void onConfirm() {
        // The row's current index is looked up when the user confirms; a row already removed is
        // not deleted again. A non-numeric id throws here.
        int position = deleteClickListener.adapter.scenes.indexOf(deleteClickListener.scene);
        if (position < 0) {
            return;
        }
        int questionId = Integer.valueOf(
                deleteClickListener.scene.getContent().get("id")
        );
        deleteClickListener.adapter.deleteScene(position, questionId);
    }
}
