/*
 * Drives the floating recording overlay. show inflates a new Dialog and binds its return icon,
 * record icon and tip text, and the other methods then change which of these are visible and what
 * the tip says. showRecording also starts a 60-second countdown that writes the remaining seconds
 * into the tip during the last ten. dismissDialog closes the dialog, drops the reference and
 * cancels the countdown, so isDialogShowing turns false and the tip and volume methods do nothing
 * until the next show.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pblstudent.R;

public class RecordDialog {
    private static final int MAX_RECORDING_TIME = 60 * 1000;
    private static final int TICK_INTERVAL = 1000;

    private Context context;
    public Dialog dialog;
    private ImageView returnIcon, recordIcon;
    private TextView tipText;
    private CountDownTimer timer;

    public RecordDialog(Context context) {
        this.context = context;
    }

    /**
     * Requires show to have run, since the views used here are bound there and no showing check is
     * made.
     */
    public void showRecording() {
        returnIcon.setVisibility(View.GONE);
        recordIcon.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.VISIBLE);

        timer = new CountDownTimer(MAX_RECORDING_TIME, TICK_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down; for example, 9400 ms left gives 9.
                long remainingSeconds = millisUntilFinished / TICK_INTERVAL;
                // Count down the last ten seconds
                if (remainingSeconds < 10) {
                    tipText.setText("还可以说" + remainingSeconds + "秒");
                    Log.d("time122", String.valueOf(tipText.getText()));
                }
            }

            @Override
            public void onFinish() {
                tipText.setText("录音结束");
            }
        }.start();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        // timer is non-null only if showRecording() ran after show().
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Tracks only the reference, which is kept from show until dismissDialog.
     */
    public boolean isDialogShowing() {
        return dialog != null;
    }

    public void showSlideUpTip() {
        if (dialog != null && dialog.isShowing()) {
            returnIcon.setVisibility(View.GONE);
            recordIcon.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.VISIBLE);
            tipText.setText("手指上滑,取消发送");
        }
    }

    public void show() {
        // Each call creates a fresh Dialog and rebinds the views.
        dialog = new Dialog(context, R.style.Theme_AudioDiao);// layout for dialog
        View view = LayoutInflater.from(context).inflate(R.layout.layout_chat_record_layout, null);
        dialog.setContentView(view);
        returnIcon = dialog.findViewById(R.id.imgReturn);
        recordIcon = dialog.findViewById(R.id.imgRecord);
        tipText = dialog.findViewById(R.id.tvRecord);
        dialog.show();
    }

    public void showTooShort() {
        if (dialog != null && dialog.isShowing()) {
            returnIcon.setVisibility(View.GONE);
            recordIcon.setVisibility(View.GONE);
            tipText.setVisibility(View.VISIBLE);
            tipText.setText("录音时间过短");
        }
    }

    public void setVolumeLevel(int level) {
        if (dialog != null && dialog.isShowing()) {
            // Looks the drawable up by name, so level 3 selects record_icon_voice3. getIdentifier
            // returns 0 when no drawable has that name.
            int resId = context.getResources().getIdentifier("record_icon_voice" + level, "drawable", context.getPackageName());
            recordIcon.setImageResource(resId);
        }
    }

    public void showReleaseTip() {
        if (dialog != null && dialog.isShowing()) {
            returnIcon.setVisibility(View.VISIBLE);
            recordIcon.setVisibility(View.GONE);
            tipText.setVisibility(View.VISIBLE);
            tipText.setText("松开手指,取消发送");
        }
    }
}
