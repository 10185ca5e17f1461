package com.edu.pbl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Layout;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pblstudent.R;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * What a user does on the phone's screen (360x640dp, see robolectric.properties): taps by touch at a
 * control's centre, types, signs in from the launcher's login screen, and follows the screens that
 * the app starts. A control that is hidden, 0 px or out of the window and its scrolls can't be tapped.
 */
public final class Touch {

    /** When the last tap was lifted, in wall-clock time, which BaseActivity's rapid-press check reads. */
    private static long lastTap;

    private Touch() {
    }

    /**
     * Scrolls the view into its window as a user's swipe would (only scrolling parents move), then
     * presses and lifts at its centre, 350 ms or more after the last tap (BaseActivity drops a press within 300 ms),
     * once the view shows and no dialog is over it, as a user waits for them.
     */
    public static void tap(View view) throws InterruptedException {
        waitBetweenTaps();
        assertTrue(name(view) + " is not shown", Start.idleUntil(view::isShown));
        assertTrue(name(view) + " is under a dialog", Start.idleUntil(() -> !underDialog(view)));
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idleFor(0);
        assertFalse(name(view) + " is under a dialog", underDialog(view)); // one that came while it scrolled
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        Rect seen = new Rect(); // in the view's window, as getLocationInWindow
        assertTrue(name(view) + " centre is out of sight", view.getGlobalVisibleRect(seen)
                && seen.contains((int) x, (int) y) && x < root.getWidth() && y < root.getHeight());
        press(root, x, y);
    }

    /** 350 ms or more after the last tap, on the wall clock that BaseActivity reads and on the main looper's. */
    private static void waitBetweenTaps() throws InterruptedException {
        Thread.sleep(Math.max(0, lastTap + 350 - System.currentTimeMillis()));
        idleFor(350);
    }

    /**
     * Whether a dialog (one that loads, a notice) shows over the view's window and takes the touch: any made on the
     * view's screen, or on none. A dialog is over its screen's own window even when it was shown before that window
     * was added (while the screen was created), and over the dialogs and popups shown before it. A screen that the
     * tests left behind runs on, unlike a phone's, so its dialogs don't count.
     */
    private static boolean underDialog(View view) {
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        View window = view.getRootView();
        Activity screen = screenOf(view.getContext());
        boolean screenWindow = screen != null && window == screen.getWindow().getDecorView();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View over = dialog.getWindow().getDecorView();
            Activity of = screenOf(dialog.getContext());
            if (dialog.isShowing() && over != window && (of == null || of == screen)
                    && (screenWindow || windows.indexOf(over) > windows.indexOf(window))) {
                return true;
            }
        }
        return false;
    }

    private static Activity screenOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** A finger's press and lift at x, y of the window's root view. */
    private static void press(View root, float x, float y) {
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idleFor(80);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        lastTap = System.currentTimeMillis();
        idleFor(ViewConfiguration.getPressedStateDuration()); // a list clicks a row once it has shown it pressed
    }

    /** Taps the view with the given id in the activity. */
    public static void tap(Activity activity, int id) throws InterruptedException {
        tap(activity.findViewById(id));
    }

    /** Taps a field and types the text into it. */
    public static void type(View field, String text) throws InterruptedException {
        tap(field);
        ((EditText) field).setText(text);
        idleFor(0);
    }

    public static void type(Activity activity, int id, String text) throws InterruptedException {
        type(activity.findViewById(id), text);
    }

    /** Presses the keyboard's action key, as the keyboard that the field asks for shows it: a new line where it offers no action. */
    public static void pressAction(TextView field) {
        EditorInfo asked = new EditorInfo();
        InputConnection keyboard = field.onCreateInputConnection(asked);
        if ((asked.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            keyboard.commitText("\n", 1);
        } else {
            keyboard.performEditorAction(asked.imeOptions & EditorInfo.IME_MASK_ACTION);
        }
        idleFor(0);
    }

    /** Lets the main looper's clock run on. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper (Volley answers there) until the condition holds, for at most 60 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        assertTrue("timed out", Start.idleUntil(condition));
    }

    /** The latest dialog that is showing, once there is one. */
    public static Dialog dialog() throws InterruptedException {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The shown view with the given id in the topmost window (screen, dialog or popup) that has one, once there is one. */
    public static View find(int id) throws InterruptedException {
        View[] found = new View[1];
        waitUntil(() -> (found[0] = shown(id)) != null);
        return found[0];
    }

    private static View shown(int id) {
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /**
     * The screen the activity starts, once it is started, opened as the system would: with the intent marshalled
     * on its way, so that the screen holds its own copies of the extras (a list handed in is not the caller's list).
     */
    public static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        T activity = Robolectric.buildActivity(screen, copy).setup().visible().get();
        idleFor(0);
        return activity;
    }

    /** Hands the result of a finished screen back to the screen that started it, as the system does. */
    public static void back(Activity finished, Activity caller) throws InterruptedException {
        waitUntil(finished::isFinishing);
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idleFor(0);
    }

    /** The launcher's login screen, its user agreement agreed to by touch if it is asked for. */
    public static Activity openLogin() throws Exception {
        Activity login = Start.openLauncher();
        View agree = shown(R.id.tv_license_agree); // the user agreement, until it is agreed to
        if (agree != null) {
            tap(agree);
        }
        return login;
    }

    /** Types the account and password on the login screen, taps 登录 and opens the home screen it starts. */
    public static LandingActivity signInOn(Activity login, String account, String password) throws Exception {
        type(login, R.id.etEmployeeId, account);
        type(login, R.id.etPassword, password);
        tap(login, R.id.btnUserLogin);
        return next(login, LandingActivity.class);
    }

    /**
     * Opens the launcher's login screen, agrees to the user agreement if it is asked for, signs in
     * with the seeded password and returns the home screen it opens, with the welcome popup of a first start closed.
     */
    public static LandingActivity signIn(String account) throws Exception {
        LandingActivity landing = signInOn(openLogin(), account, "123456");
        View welcome = shown(R.id.btnKnow); // the welcome popup, on the first sign-in after an install
        if (welcome != null) {
            tap(welcome);
        }
        return landing;
    }

    private static String name(View view) {
        return view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
    }

    /** Taps the given words inside a text (a link in a sentence) at the middle of their first line. */
    public static void tapText(TextView view, String words) throws InterruptedException {
        waitBetweenTaps();
        assertTrue(name(view) + " is not shown", view.isShown());
        int start = view.getText().toString().indexOf(words);
        assertTrue(words + " is not in " + name(view), start >= 0);
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(start);
        int end = Math.min(start + words.length(), layout.getLineEnd(line));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getTotalPaddingLeft()
                + (layout.getPrimaryHorizontal(start) + layout.getPrimaryHorizontal(end - 1)) / 2 + 1;
        float y = at[1] + view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        View root = view.getRootView();
        press(root, x, y);
    }

    /**
     * Draws the view's window every 16 ms for a while, as the display does (Robolectric draws none by itself),
     * so that what moves while it is drawn (a pager settling on the page of a tapped tab) goes on.
     */
    public static void frames(View view, long millis) {
        View root = view.getRootView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            idleFor(16);
            root.draw(canvas);
        }
    }

    /** Answers the activity's last permission request (the system's dialog) as a user who allows it. */
    public static void allow(Activity activity) throws InterruptedException {
        waitUntil(() -> shadowOf(activity).getLastRequestedPermission() != null);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        shadowOf(activity).getNextStartedActivity(); // the system's dialog
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]); // all PERMISSION_GRANTED
        idleFor(0);
    }

    /**
     * Drags a finger up the middle of the view by the given number of pixels, as a user scrolls a list or a
     * scroll to see what is below, and lets it settle.
     */
    public static void swipeUp(View view, int pixels) throws InterruptedException {
        waitBetweenTaps();
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() * 3 / 4f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            idleFor(20);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x,
                    y - pixels * step / 10f, 0));
        }
        idleFor(200);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - pixels, 0));
        lastTap = System.currentTimeMillis();
        idleFor(1000);
    }

    /**
     * As waitUntil, with the main looper's clock running on (50 ms a turn), as the screen's frames, the lists'
     * delayed clicks and the requests' delayed deliveries need.
     */
    public static void waitRunning(BooleanSupplier condition) throws InterruptedException {
        waitUntil(() -> {
            idleFor(50);
            return condition.getAsBoolean();
        });
    }
}
