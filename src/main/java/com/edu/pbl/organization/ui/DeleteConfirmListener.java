/*
 * Runs the deletion once the user confirms, reaching through the click listener to its activity
 * and calling deleteMessage with the stored logUuid.
 */
package com.edu.pbl.organization.ui;

import com.edu.pbl.ui.PopupAlertDialog;

class DeleteConfirmListener implements PopupAlertDialog.ConfirmListener {

    private final DeleteClickListener owner;

    DeleteConfirmListener(DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        owner.owner.deleteMessage(owner.logUuid);
    }
}
