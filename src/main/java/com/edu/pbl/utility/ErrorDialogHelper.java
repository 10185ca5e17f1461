/*
 * Shows blocking error dialogs built from a server JSON response. Every public method ends up in
 * showErrorDialog. The methods differ only in the button text, which is either a fixed retry label
 * or supplied by the caller, and in whether a confirm listener is attached.
 */
package com.edu.pbl.utility;

import android.content.Context;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pblstudent.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorDialogHelper {

    public static void showRetryError(Context aContext, JSONObject response) throws JSONException {
        showErrorDialog(aContext, response, "请重试", null);
    }

    /**
     * showError and handleFailure are plain aliases of showRetryError, with no listener attached.
     */
    public static void showError(Context aContext, JSONObject response) throws JSONException { showRetryError(aContext, response); }

    public static void handleFailure(Context aContext, JSONObject response) throws JSONException { showRetryError(aContext, response); }

    public static void showRetryErrorWithListener(Context aContext, JSONObject response, PopupAlertDialog.ConfirmListener aConfirmListener) throws JSONException {
        showErrorDialog(aContext, response, "请重试", aConfirmListener);
    }

    public static void showErrorMessage(Context aContext, JSONObject response, String buttonText) throws JSONException {
        showErrorDialog(aContext, response, buttonText, null);
    }

    /**
     * This is an alias of showErrorMessage: the caller's button text is used and no listener is
     * attached.
     */
    public static void showErrorWithMessage(Context aContext, JSONObject response, String buttonText) throws JSONException { showErrorMessage(aContext, response, buttonText); }


    public static void showErrorDialog(Context aContext, JSONObject response, String buttonText, PopupAlertDialog.ConfirmListener aConfirmListener) throws JSONException {
        // The "message" key is required; getString throws JSONException when it is absent, and the
        // exception reaches the caller. messageCode is optional and stays null when it is missing.
        String message = response.getString("message");
        String messageCode = response.has("messageCode") ? response.getString("messageCode") : null;
        // Only the context, code, message and first button text vary. The other DialogConfig
        // arguments are fixed for every error dialog.
        DialogConfig dialogConfig = new DialogConfig(aContext, messageCode, message, buttonText, "好", "", 14, R.color.warmGrey);
        DialogHelper.showDialogNotCancelable(dialogConfig, aConfirmListener);
    }
}
