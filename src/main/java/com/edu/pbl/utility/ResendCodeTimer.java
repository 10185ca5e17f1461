/*
 * Drives a resend-code button from an Android CountDownTimer and a text watcher on the input
 * field. The caller starts the countdown. Each onTick shows the seconds left and locks the button,
 * and onFinish unlocks it; between them the watcher recolours the label as the field fills or
 * empties. The shared resendEnabled flag links the two sides: ticks clear it, so typing does not
 * turn the label red mid-count.
 */
package com.edu.pbl.utility;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.edu.pblstudent.R;

/**
 * Countdown for a resend-code button. It stays grey and unclickable while counting, then at finish
 * becomes clickable again, shown red only if the phone field has text.
 */
public class ResendCodeTimer extends CountDownTimer {
    private Button button;
    private EditText inputField;
    private Activity activity;
    /**
     * True when the next first typed character may turn the label red. Each tick and that
     * recolouring set it false; it becomes true again when the field empties or the count ends.
     */
    private boolean resendEnabled = true;

    //params:（倒计时时长，每隔几秒执行一次onTick()）
    public ResendCodeTimer(long millisInFuture, long countDownInterval, Button button, EditText inputField, Activity activity) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.inputField = inputField;
        this.activity = activity;

        //监听验证码输入框，根据是否有输入切换按钮文字颜色
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.length();
                // Only reaching exactly one character recolours, so text pasted into an empty
                // field in one step leaves the colour as it was; clearing the field always greys
                // the label.
                if (length == 1 && resendEnabled) {
                    resendEnabled = false;
                    button.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    button.setTextColor(ContextCompat.getColor(activity, R.color.reddish));
                } else if (length == 0) {
                    resendEnabled = true;
                    button.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    button.setTextColor(ContextCompat.getColor(activity, R.color.warmGreyTwo50));
                }
            }
        });
    }

    //计时完毕时触发
    @Override
    public void onFinish() {
        String s = inputField.getText().toString();
        int length = s.length();

        // The color at finish comes from the text present; the click handler checks the number.
        if (length > 0) {
            resendEnabled = true;
            button.setBackgroundColor(Color.parseColor("#FFFFFF"));
            button.setTextColor(ContextCompat.getColor(activity, R.color.reddish));
            button.setTextSize(14);
            button.setText("重新发送");
            button.setClickable(true);
        } else {
            resendEnabled = true;
            button.setBackgroundColor(Color.parseColor("#FFFFFF"));
            button.setTextColor(ContextCompat.getColor(activity, R.color.warmGreyTwo50));
            button.setTextSize(14);
            button.setText("重新发送");
            button.setClickable(true);
        }
    }

    //计时过程
    @Override
    public void onTick(long l) {
        // Seconds shown are the remaining time rounded, minus one: at 59,980 ms, round(59.98) is
        // 60, so the label reads 59.
        int recLen = (int) (Math.round(l / 1000.0) - 1);

        // Every tick reapplies the grey, unclickable state, overriding any red the watcher set
        // since the last tick.
        resendEnabled = false;
        button.setText("重新发送(" + String.valueOf(recLen) + ")");
        button.setClickable(false);
        button.setBackgroundColor(Color.parseColor("#FFFFFF"));
        button.setTextColor(ContextCompat.getColor(activity, R.color.warmGreyTwo50));
        button.setTextSize(14);
    }
}
