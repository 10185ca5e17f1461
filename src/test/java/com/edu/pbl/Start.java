package com.edu.pbl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.utility.ApiClient;
import com.edu.pbl.utility.UrlPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: does what the phone does for the app here. It starts the replacement server
 * (stubs/server, with its seed accounts) on a free port of 127.0.0.1, points the app's server
 * setting at it, opens the launcher screen (LoginActivity) under Robolectric and writes what the
 * screen shows, dialogs included, to a PNG file.
 *   mvn -q test -Dtest=Start -Dstart.out=login.png [-Dstart.app=teacher]
 * The tests reuse its steps.
 */
@RunWith(Start.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        startServer();
        try {
            Activity login = openLauncher();
            File out = new File(System.getProperty("start.out", "login.png"));
            screenshot(login, out);
            System.out.println("start: " + login.getPackageName() + " " + login.getLocalClassName()
                    + ", server http://127.0.0.1:" + StubServer.port() + ", screenshot " + out.getAbsolutePath());
        } finally {
            StubServer.stop();
        }
    }

    /**
     * The replacement server with a freshly seeded store; the app's server setting points at it. Each start is a new
     * process of the app, so its process-wide request client (ApiClient, which keeps the application it was first
     * given) starts anew too.
     */
    public static void startServer() throws Exception {
        Field client = ApiClient.class.getDeclaredField("instance");
        client.setAccessible(true);
        client.set(null, null);
        int port = StubServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        UrlPrefs.putPreference(context, "server", "http://127.0.0.1:" + port);
    }

    /** Opens the activity the launcher starts (the manifest's MAIN/LAUNCHER entry), shown on screen. */
    public static Activity openLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper (Volley delivers there) until the condition holds, for at most 15 s. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The activity's window with the dialogs shown over it (dimmed behind them as they ask). */
    public static void screenshot(Activity activity, File out) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) {
                continue;
            }
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            View view = dialog.getWindow().getDecorView();
            if ((attributes.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (attributes.dimAmount * 255), 0, 0, 0));
            }
            Rect place = new Rect();
            Gravity.apply(attributes.gravity, view.getWidth(), view.getHeight(),
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), place);
            canvas.save();
            canvas.translate(place.left, place.top);
            view.draw(canvas);
            canvas.restore();
        }
        File dir = out.getAbsoluteFile().getParentFile();
        dir.mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
    }

    /** The student app, or with -Dstart.app=teacher the teacher app (see TeacherTestRunner). */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Properties getBuildSystemApiProperties() {
            String app = System.getProperty("start.app", "student");
            if ("student".equals(app)) {
                return super.getBuildSystemApiProperties();
            }
            if (!"teacher".equals(app)) {
                throw new IllegalArgumentException("start.app is student or teacher, not " + app);
            }
            try (InputStream in = Runner.class.getResourceAsStream("/com/android/tools/teacher/test_config.properties")) {
                Properties teacher = new Properties();
                teacher.load(in);
                return teacher;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
