/*
 * Base activity that wires up a shared toolbar, toast and progress dialog, and tracks enter and
 * exit animations across screens. onCreate inflates getLayoutResId, finds the toolbar views and
 * reads the tracking id passed in by the launching activity. startActivityForResult pushes an
 * AnimationEntry onto the shared AppConfig.animationStack and sends its id along. The started
 * activity's finish then compares that id with the stack's top entry to pick a slide or fade exit.
 * onDestroy removes the entry. Screens are registered with AppActivityTracker from onCreate until
 * onDestroy.
 */
package com.edu.pbl.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.edu.pbl.common.AnimationEntry;
import com.edu.pbl.common.AppConfig;
import com.edu.pbl.config.AppActivityTracker;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.AppUtils;
import com.edu.pblstudent.R;

import java.util.Stack;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Found by id R.id.btn_bar in onCreate. It is null if the layout lacks that view.
     */
    public TextView actionButton;
    /**
     * Both this field and context are set to this in onCreate, and finish relies on activity being
     * set.
     */
    public Activity activity;
    public Activity context;

    private Toast toast;
    private ProgressDialog progressDialog;
    /**
     * 0 selects the slide transitions, and any other value selects a fade. It is copied into each
     * entry pushed by startActivityForResult.
     */
    private int trackingType = 0;
    /**
     * Id from the "ActivityTrackingId" extra. It is null when this screen was started without one.
     */
    private String trackingId;

    private void initProgressDialog() {
        // Created lazily by the progress methods below, and it cannot be dismissed by the user.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }

    protected Toolbar toolbar;
    protected TextView titleView;

    protected void setTitleText(String text) {
        titleView.setText(text);
    }

    /**
     * Needs the toolbar and title views found in onCreate. Any unknown color leaves the toolbar
     * colors and icon unchanged, and "black" sets no navigation icon. The action bar's own title
     * is blanked so that only titleView shows text. This version takes a string resource id.
     */
    protected void setupToolbar(String color, int title, boolean showBack) {
        if ("white".equals(color)) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.white));
            titleView.setTextColor(getResources().getColor(R.color.black));
            toolbar.setNavigationIcon(R.drawable.selector_btnback);
        } else if ("red".equals(color)) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.reddish));
            titleView.setTextColor(getResources().getColor(R.color.white));
            toolbar.setNavigationIcon(R.drawable.selector_btnback_white);
        } else if("black".equals(color)){
            toolbar.setBackgroundColor(getResources().getColor(R.color.black));
            titleView.setTextColor(getResources().getColor(R.color.white));
        } else if("other".equals(color)){//其他页面带×号
            toolbar.setBackgroundColor(getResources().getColor(R.color.white));
            titleView.setTextColor(getResources().getColor(R.color.black));
            toolbar.setNavigationIcon(R.drawable.selector_btnback_cancel);
        }
        titleView.setText(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(showBack);
        getSupportActionBar().setDisplayShowHomeEnabled(showBack);
    }
    /**
     * Same styling as setupToolbar, but takes the title as literal text.
     */
    protected void setupToolbarWithText(String color, String title, boolean showBack) {
        if ("white".equals(color)) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.white));
            titleView.setTextColor(getResources().getColor(R.color.black));
            toolbar.setNavigationIcon(R.drawable.selector_btnback);
        } else if ("red".equals(color)) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.reddish));
            titleView.setTextColor(getResources().getColor(R.color.white));
            toolbar.setNavigationIcon(R.drawable.selector_btnback_white);
        } else if("black".equals(color)){
            toolbar.setBackgroundColor(getResources().getColor(R.color.black));
            titleView.setTextColor(getResources().getColor(R.color.white));
        } else if("other".equals(color)){//其他页面带×号
            toolbar.setBackgroundColor(getResources().getColor(R.color.white));
            titleView.setTextColor(getResources().getColor(R.color.black));
            toolbar.setNavigationIcon(R.drawable.selector_btnback_cancel);
        }
        titleView.setText(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(showBack);
        getSupportActionBar().setDisplayShowHomeEnabled(showBack);
    }

    protected void setRightButtonText(String title) {
        actionButton.setText(title);
    }

    protected void setRightButtonTextColor(ColorStateList color) {
        actionButton.setTextColor(color);
    }

    /**
     * Goes by the code: true shows the keyboard and false hides it. With no focused view, showing
     * falls back to a forced toggle, and hiding does nothing.
     */
    public void toggleKeyboard(boolean hidden) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hidden) {
            if (getCurrentFocus() == null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.showSoftInput(getCurrentFocus(), 0);
            }
        } else {
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showProgress() {
        if (progressDialog == null) {
            initProgressDialog();
        }
        // If the dialog is already showing, the call does nothing, so the type or message variants
        // below don't change a visible dialog.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void showProgress(ProgressDialog.ProgressType type) { showProgressOfType(type); }

    public void showProgressOfType(ProgressDialog.ProgressType type) {
        if (progressDialog == null) {
            initProgressDialog();
        }
        if (!progressDialog.isShowing()) {
            progressDialog.setProgressType(type);
            progressDialog.show();
        }
    }

    public void showProgressMessage(String message) {
        if (progressDialog == null) {
            initProgressDialog();
        }
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog == null) {
            initProgressDialog();
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToastRes(int resid) {
        // Uses the toast created in onCreate, so the toast methods are only usable after onCreate
        // has run. Reusing one toast replaces the current text instead of queueing another toast.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setText(resid);
        toast.show();
    }

    public void toast(String text) { showToast(text); }

    public void showToast(String text) {
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setText(text);
        toast.show();
    }

    protected int getLayoutResId() { return getLayoutId(); }

    /**
     * Returns 0 unless overridden. Subclasses override this or getLayoutResId, because onCreate
     * passes the result to setContentView.
     */
    protected int getLayoutId() { return 0; }

    /**
     * Uses density and rounds half up, e.g. 15dp at 1.5 gives 22.5 + 0.5 = 23 px.
     */
    protected int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press that AppUtils.isRapidClick flags is consumed before any view sees it. Later
        // events of that gesture are still passed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (AppUtils.isRapidClick()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();

        // The exit animation is overridden only when this screen's entry is on top of the stack,
        // with type 0 giving a slide and anything else a fade. The entry is not popped here;
        // onDestroy removes it.
        if (null != AppConfig.animationStack && !AppConfig.animationStack.isEmpty() && null != trackingId) {
            AnimationEntry currentEntry = AppConfig.animationStack.peek();
            if (trackingId.equals(currentEntry.id)) {
                if (currentEntry.animationType == 0) {
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                } else {
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        }
        // Hides the soft keyboard using the window token, so it does not stay up over the previous
        // screen.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //以android.os.IBinder类型接收view容器的WindowToken值，将键盘收起来
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }

    }

    @Override
    public void onBackPressed() {
        // Goes straight to finish so that back presses get the tracked exit animation and keyboard
        // hiding.
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the findViewById calls below, which rely on the inflated layout.
        setContentView(getLayoutResId());
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 将Navigation Bar设置为白色
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Color.parseColor("#FFFFFF"));
            window.setNavigationBarColor(Color.WHITE);
        }

        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // initialize toast for displaying
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        activity = this;
        context = this;

        // Paired with removeActivity in onDestroy.
        AppActivityTracker.getInstance().addActivity(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.title);
        actionButton = (TextView) findViewById(R.id.btn_bar);
        // Read here so that finish and onDestroy can find this screen's AnimationEntry.
        trackingId = getIntent().getStringExtra("ActivityTrackingId");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppActivityTracker.getInstance().removeActivity(this);
        // 清除本Activity的动画记录
        if (null != AppConfig.animationStack && !AppConfig.animationStack.isEmpty()) {
            if (null != trackingId) {
                AnimationEntry currentEntry = new AnimationEntry(trackingId, -1);
                if (AppConfig.animationStack.contains(currentEntry)) {
                    AppConfig.animationStack.remove(currentEntry);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up button is handled as a back press.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Crop, capture, content picking, viewing and activities outside this app push no entry and
     * add no extra, and use the default transition. Every other start pushes an entry whose id travels in
     * "ActivityTrackingId" so the started activity can choose its exit animation in finish.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // 裁剪、拍照、选择文件和查看时不记录切换动画
        if ("com.android.camera.action.CROP".equals(intent.getAction()) ||
                MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) ||
                Intent.ACTION_GET_CONTENT.equals(intent.getAction()) ||
                Intent.ACTION_VIEW.equals(intent.getAction()) ||
                !isOwnActivity(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        } else {
            if (null == AppConfig.animationStack) {
                AppConfig.animationStack = new Stack<AnimationEntry>();
            }
            // The entry records the current trackingType, which the started activity later reads
            // as animationType in its finish.
            AnimationEntry entry = new AnimationEntry(trackingType);
            AppConfig.animationStack.push(entry);
            intent.putExtra("ActivityTrackingId", entry.id);
            try {
                super.startActivityForResult(intent, requestCode, options);
            } catch (RuntimeException e) {
                // If the start throws, the pushed entry is removed so that it doesn't stay on the
                // stack for a screen that never opened.
                AppConfig.animationStack.remove(entry);
                throw e;
            }
            // The enter transition mirrors the exit transition chosen in finish: type 0 slides in
            // from the right.
            if (trackingType == 0) {
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else {
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    public void setTrackingType(int trackingType) {
        this.trackingType = trackingType;
    }

    private boolean isOwnActivity(Intent intent) {
        // An intent that resolves to no activity counts as foreign, so it is started without
        // tracking.
        ComponentName target = intent.resolveActivity(getPackageManager());
        return null != target && getPackageName().equals(target.getPackageName());
    }

    /**
     * Same as setTrackingType.
     */
    public void setTransitionAnimation(int trackingType) { setTrackingType(trackingType); }

    /**
     * Same as setTrackingType.
     */
    public void setNavigationFlag(int trackingType) { setTrackingType(trackingType); }

    /**
     * Same as toggleKeyboard: true shows the keyboard.
     */
    public void setKeyboardShown(boolean shown) { toggleKeyboard(shown); }

}
