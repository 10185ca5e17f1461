/*
 * A themed dialog built from dialog_popup_alert. The constructor binds its title, message, confirm
 * and cancel views, and callers then set texts, listeners, message styling and whether the cancel
 * button shows. A button does nothing until its setter installs a listener, and neither click
 * dismisses the dialog here, so the listener has to do that itself.
 */
package com.edu.pbl.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.edu.pblstudent.R;

/**
 * The app's alert: a title, a message and a confirm button, with a cancel button that can be
 * hidden. DialogHelper fills it from a DialogConfig.
 */
public class PopupAlertDialog extends Dialog {

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface CancelListener {
        void onCancel();
    }

    private final TextView titleText;
    private final TextView messageText;
    private final TextView confirmButton;
    private final TextView cancelButton;

    public PopupAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_popup_alert);
        titleText = findViewById(R.id.tv_popup_title);
        messageText = findViewById(R.id.tv_popup_message);
        confirmButton = findViewById(R.id.btn_popup_confirm);
        cancelButton = findViewById(R.id.btn_popup_cancel);
        // A touch outside the window does not close the dialog; the back key keeps Dialog's
        // default unless the OnKeyListener constructor handles it.
        setCanceledOnTouchOutside(false);
    }

    public PopupAlertDialog(Context context, int themeResId, DialogInterface.OnKeyListener onKeyListener) {
        this(context, themeResId);
        setOnKeyListener(onKeyListener);
    }

    /**
     * listener must not be null, since the click calls it directly.
     */
    public void setConfirmButton(String text, final ConfirmListener listener) {
        confirmButton.setText(text);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
            }
        });
    }

    public void setCancelButton(String text, final CancelListener listener) {
        cancelButton.setText(text);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
    }

    public void setTitleText(String text) {
        titleText.setText(text);
        // A null or empty title hides the view with GONE, so the layout closes the gap instead of
        // leaving a blank line.
        titleText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String text) {
        messageText.setText(text);
        messageText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setMessageText(String text) { setMessage(text); }

    public void setMessageSize(int sp) {
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setTextSize(int sp) { setMessageSize(sp); }

    public void setMessageColor(int color) {
        messageText.setTextColor(color);
    }

    /**
     * Colors the message text, the same as setMessageColor; the confirm button keeps its own
     * color.
     */
    public void setConfirmTextColor(int color) { setMessageColor(color); }

    public void setCancelButtonVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Both aliases set visibility, not cancelability: false hides the cancel button, while the
     * dialog stays cancelable by the back key.
     */
    public void setCanCancel(boolean visible) { setCancelButtonVisible(visible); }

    public void setCancelEnabled(boolean visible) { setCancelButtonVisible(visible); }
}
