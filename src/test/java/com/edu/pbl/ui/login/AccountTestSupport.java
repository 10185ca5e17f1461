package com.edu.pbl.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.edu.pbl.Start;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pbl.utility.ApiClient;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

/**
 * Shared by the account tests: the replacement server, signing in through the login screen, and
 * following the screens the app starts one after another.
 */
public final class AccountTestSupport {

    private AccountTestSupport() {
    }

    /** A freshly seeded server; the request client is made anew so it reads this test's setting. */
    public static void startServer() throws Exception {
        Field instance = ApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Start.startServer();
    }

    /** The launcher's login screen with the agreement already accepted. */
    public static Activity openLogin() throws Exception {
        UserPrefs.setLicense(true);
        return Start.openLauncher();
    }

    /** Signs in on the login screen and waits for it to start the home screen. */
    public static void signIn(String account, String password) throws Exception {
        Activity login = openLogin();
        type(login, R.id.etEmployeeId, account);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.btnUserLogin).performClick();
        assertEquals(LandingActivity.class.getName(), nextIntent(login).getComponent().getClassName());
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The next screen the activity starts (waiting for a reply if need be). */
    public static Intent nextIntent(Activity from) throws InterruptedException {
        assertTrue("no screen started by " + from.getLocalClassName(),
                Start.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null));
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the next screen the activity starts, checking it is the expected one. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
        Intent intent = nextIntent(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().visible().get();
    }

    /** A private field of a screen, such as the SMS code the phone made and sent. */
    public static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
