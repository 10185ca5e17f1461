package com.edu.pbl.ui;

/**
 * PopupAlertDialog.ConfirmListener under its top-level name.
 */
public interface ConfirmListener extends PopupAlertDialog.ConfirmListener {
}
