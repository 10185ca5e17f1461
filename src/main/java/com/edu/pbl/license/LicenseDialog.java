/*
 * Shows one modal license dialog at a time, whose text holds two links: one opens the license page
 * and one opens the privacy policy page. showLicense builds the view, wires the links and the exit
 * and agree buttons, then passes the view to showDialog. showDialog closes any dialog still held
 * in the shared field before creating a new one. Each button dismisses the dialog before calling
 * LicenseListener, so the caller learns the choice only after the dialog is gone.
 */
package com.edu.pbl.license;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.edu.pbl.ui.personalinformation.PrivacyPolicyActivity;
import com.edu.pblstudent.R;

public class LicenseDialog {

    private Dialog dialog;

    /**
     * The holder class is initialised only on the first getInstance() call, and JVM class
     * initialisation makes that creation happen once, even across threads.
     */
    private static class SingletonHolder {
        private static LicenseDialog instance = new LicenseDialog();
    }

    public static LicenseDialog getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * sizeScale in (0, 1] sizes the window to that fraction of both screen sides, e.g. 0.5 on a
     * 1080x1920 screen gives 540x960. Any other value leaves width and height at WRAP_CONTENT.
     */
    private void showDialog(Activity activity, View view, float sizeScale, boolean cancelable, int gravity) {
        // Closes a dialog left open by an earlier call, since the field is about to be overwritten
        // and that dialog could no longer be reached.
        dismiss();

        dialog = new AlertDialog.Builder(activity, R.style.dialog_transparent).create();
        dialog.setCancelable(cancelable);
        dialog.show();
        // The content view is set after show(), so it replaces the layout that AlertDialog
        // installs when it is first shown.
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(gravity);
        // AlertDialog sets this flag when it has no text input of its own; clearing it lets the
        // soft keyboard open for editable views in the custom content.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = window.getAttributes();
        Point point = new Point();
        defaultDisplay.getSize(point);
        int screenPointX = point.x;
        int screenPointY = point.y;
        if (sizeScale > 0.0f && sizeScale <= 1.0f) {
            attributes.width = (int) (screenPointX * sizeScale);
            attributes.height = (int) (screenPointY * sizeScale);
        } else {
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(attributes);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The dialog is built not cancelable, so back presses and outside taps leave it open and only
     * the exit and agree buttons close it. display may be null, and then those buttons only close
     * the dialog.
     */
    public void showLicense(Activity activity, LicenseListener display) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_license, null);

        TextView textView = view.findViewById(R.id.tv_license_content);
        StringBuffer s = new StringBuffer();
        String license_006 = activity.getString(R.string.license_006);
        String license_003 = activity.getString(R.string.license_003);
        String license_007 = activity.getString(R.string.license_007);
        SpannableString spannableString = new SpannableString(s.append(license_006).append(license_003).append(license_007).toString());
        ClickableSpan link_01 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //点击事件
                Intent intent = new Intent(activity, LicenseActivity.class);
                // If the target activity is already in the task, the activities above it are
                // cleared and it is reused rather than stacked twice; the dialog stays open
                // beneath.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(activity, R.color.lightBlue));   //设置文本颜色
                ds.setUnderlineText(true);      //设置下划线
            }
        };
        //设置点击
        spannableString.setSpan(link_01, license_006.length(), license_006.length() + license_003.length() - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        ClickableSpan link_02 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //点击事件
                Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(activity, R.color.lightBlue));   //设置文本颜色
                ds.setUnderlineText(true);      //设置下划线
            }
        };
        //设置点击
        spannableString.setSpan(link_02, license_006.length() + 7, license_006.length() + license_003.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //给整个TextView设置点击事件
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
        // A highlight colour of 0 is fully transparent, so tapping a link draws no background
        // behind it.
        textView.setHighlightColor(0);

        TextView tvExit = view.findViewById(R.id.tv_license_exit);
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (display != null) {
                    display.onExit();
                }
            }
        });

        TextView tvAgree = view.findViewById(R.id.tv_license_agree);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (display != null) {
                    display.onAgree();
                }
            }
        });
        // 2.0 lies outside (0, 1], so the dialog wraps its content and is centred.
        showDialog(activity,view,2.0f,false,Gravity.CENTER);
    }

    public interface LicenseListener {
        void onExit();
        void onAgree();
    }

}
