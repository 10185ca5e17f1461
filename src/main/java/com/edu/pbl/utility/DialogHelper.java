/*
 * Builds and shows the app's dialogs. Most entry points are thin wrappers that end in
 * showAuthDialog and differ only in whether the cancel button shows and whether a key listener is
 * given. showAuthDialog configures a PopupAlertDialog from a DialogConfig and turns the two token
 * error codes into fixed texts whose confirm logs the user out. showGuideDialog inflates a
 * separate three-choice layout, offset vertically by the navigation bar height that
 * getNavigationBarHeight derives from system resources and a system property.
 */
package com.edu.pbl.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pblstudent.R;

import java.lang.reflect.Method;

public class DialogHelper {

    /**
     * 普通的弹出提示框
     */
    public static void showDialogNotCancelable(DialogConfig dialogConfig, PopupAlertDialog.ConfirmListener confirmListener) {
        // cancelable false hides the cancel button, and no cancel listener is attached.
        showDialog(dialogConfig, false, confirmListener, null);
    }

    /**
     * show and showAlert are aliases of showDialogNotCancelable, and showConfirm is an alias of
     * showConfirmDialog.
     */
    public static void show(DialogConfig dialogConfig, PopupAlertDialog.ConfirmListener confirmListener) { showDialogNotCancelable(dialogConfig, confirmListener); }

    public static void showAlert(DialogConfig dialogConfig, PopupAlertDialog.ConfirmListener confirmListener) { showDialogNotCancelable(dialogConfig, confirmListener); }

    public static void showConfirm(DialogConfig dialogConfig, PopupAlertDialog.ConfirmListener confirmListener) { showConfirmDialog(dialogConfig, confirmListener); }

    public static void showConfirmDialog(DialogConfig dialogConfig, PopupAlertDialog.ConfirmListener confirmListener) {
        // Passes cancelable true, so the cancel button is visible, still without a cancel
        // listener.
        showDialog(dialogConfig, true, confirmListener, null);
    }

    public static void showDialog(DialogConfig dialogConfig, boolean cancelable, PopupAlertDialog.ConfirmListener confirmListener, PopupAlertDialog.CancelListener cancelListener) {
        showAuthDialog(dialogConfig, null, cancelable, confirmListener, cancelListener);
    }

    public static void showDialogWithKeyListener(DialogConfig dialogConfig, PopupAlertDialog.ConfirmListener confirmListener, DialogInterface.OnKeyListener onKeyListener) {
        // The key listener goes to the PopupAlertDialog constructor, and the cancel button stays
        // hidden.
        showAuthDialog(dialogConfig, onKeyListener, false, confirmListener, null);
    }

    public static void showAuthDialog(DialogConfig dialogConfig, DialogInterface.OnKeyListener onKeyListener,
                                      boolean cancelable, PopupAlertDialog.ConfirmListener confirmListener, PopupAlertDialog.CancelListener cancelListener) {
        try {
            // Held in a final local so the confirm listener below can test it when the button is
            // pressed.
            final String errorCode = dialogConfig.getErrorCode();
            final PopupAlertDialog dialog;
            if (onKeyListener != null) {
                dialog = new PopupAlertDialog(dialogConfig.getContext(), R.style.Dialog, onKeyListener);
            } else {
                dialog = new PopupAlertDialog(dialogConfig.getContext(), R.style.Dialog);
            }

            dialog.setConfirmButton(dialogConfig.getButtonText(),
                    new PopupAlertDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // For either token error, logout runs before the caller's listener,
                            // and dismiss comes last.
                            if ("TokenError0001".equals(errorCode) || "TokenError0002".equals(errorCode)) {
                                UserSessionUtils.logout(dialogConfig.getContext());

                            }
                            if (confirmListener != null) {
                                confirmListener.onConfirm();
                            }
                            dialog.dismiss();
                        }
                    });

            // The config's hint becomes the cancel button's label; null or empty falls back to
            // "取消".
            String hint = dialogConfig.getHint();
            if (hint == null || hint.isEmpty()) {
                hint = "取消";
            }
            dialog.setCancelButton(hint, new PopupAlertDialog.CancelListener() {
                @Override
                public void onCancel() {
                    // Here dismiss comes first and the cancel listener second, the reverse of the
                    // confirm path.
                    dialog.dismiss();
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                }
            });

            // The two token error codes replace the config's title and content with fixed texts;
            // any other code, or null, uses the config's own.
            if ("TokenError0001".equals(errorCode)) {
                dialog.setTitleText("登录已失效，请重新登录");
                dialog.setMessage("");
            } else if ("TokenError0002".equals(errorCode)) {
                dialog.setTitleText("您的账号在其他设备登录");
                dialog.setMessage("请检查账号安全");
            } else {
                dialog.setTitleText(dialogConfig.getTitle());
                dialog.setMessage(dialogConfig.getContent());
            }

            dialog.setMessageSize(dialogConfig.getTextSize());
            //获取资源文件的值
            int color = dialogConfig.getContext().getResources().getColor(dialogConfig.getTextColor());
            dialog.setMessageColor(color);
            // cancelable only sets the cancel button's visibility; it is not passed to
            // setCancelable on the dialog.
            dialog.setCancelButtonVisible(cancelable);
            dialog.show();
        } catch (Exception e) {
            Log.i("Exception", e.toString());
        }
    }

    /**
     * Callbacks for the guide dialog's three choices; each runs after the dialog is dismissed.
     */
    public interface GuideDialogListener {
        void onCancel();

        void onAddOrganization();

        void onCreateOrganization();
    }

    public static void showGuideDialog(Context context, GuideDialogListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_guide, null);
        Dialog bottomDialog = new AlertDialog.Builder(context, R.style.dialog_transparent).create();
        // Neither touching outside nor the back key closes it, so one of the three text views is
        // the only way out.
        bottomDialog.setCanceledOnTouchOutside(false);
        bottomDialog.setCancelable(false);
        bottomDialog.show();
        bottomDialog.setContentView(view);
        Window window = bottomDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;//设置透明度  0.0为完全透明，1.0为完全不透明
        lp.dimAmount = 0.5f;//设置黑暗度
        // lp.y shifts the centered window by the navigation bar height in pixels, or by 0 when no
        // bar is detected.
        lp.y = getNavigationBarHeight(context);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        TextView addOrganizationText = view.findViewById(R.id.tv_guide_add_organization);
        addOrganizationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click dismisses first, then calls the listener if one was given; a null
                // listener just closes the dialog.
                bottomDialog.dismiss();
                if (listener != null) {
                    listener.onAddOrganization();
                }
            }
        });
        TextView createOrganizationText = view.findViewById(R.id.tv_guide_create_organization);
        createOrganizationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                if (listener != null) {
                    listener.onCreateOrganization();
                }
            }
        });
        TextView cancelText = view.findViewById(R.id.tv_guide_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * 获取是否存在NavigationBar
     */
    private static boolean hasNavigationBar(Context context) {
        // Starts from the framework's config_showNavigationBar boolean, and stays false when that
        // resource is not found.
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // android.os.SystemProperties is read by reflection. qemu.hw.mainkeys set to "1"
            // forces no bar and "0" forces one, while any other value or a failed lookup keeps the
            // resource answer.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            // 读取失败时沿用资源中的配置
        }
        return hasNavigationBar;

    }

    /**
     * 获取NavigationBar高度
     */
    public static int getNavigationBarHeight(Context context) {
        // Returns the framework's navigation_bar_height in pixels only when a bar is detected and
        // that dimension exists; otherwise it returns 0.
        if (hasNavigationBar(context)) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                //获取NavigationBar的高度
                return resources.getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }
}
