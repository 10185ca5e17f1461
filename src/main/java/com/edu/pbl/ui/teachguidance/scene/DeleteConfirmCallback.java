package com.edu.pbl.ui.teachguidance.scene;

import com.edu.pbl.ui.PopupAlertDialog;

class DeleteConfirmCallback implements PopupAlertDialog.ConfirmListener {
    final DeleteClickListener deleteClickListener;

    DeleteConfirmCallback(DeleteClickListener listener) {
        deleteClickListener = listener;
    }

    @Override
    public void onConfirm() {
        // The id is read from the adapter's current list at the stored position when the user
        // confirms. A non-numeric id throws here.
        int questionId = Integer.valueOf(
                (String) deleteClickListener.adapter.scenes.get(deleteClickListener.position)
                        .getContent().get("id")
        );
        deleteClickListener.adapter.deleteScene(deleteClickListener.position, questionId);
    }
}
