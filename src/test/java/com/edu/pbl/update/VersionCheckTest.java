/*
 * Starts the server from a copy of the seed in which the student app's version row is edited, then
 * signs in and watches for the update dialog. startServerOffering writes that copy to a temp file
 * and points the stubserver.seed property at it before Start.startServer. stopServer clears the
 * property so later tests use the default seed. updateDialog picks out a showing dialog by its
 * update description view.
 */
package com.edu.pbl.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.edu.pbl.Start;
import com.edu.pbl.Touch;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pblstudent.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's version check: the update dialog only for a newer server version. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @After
    public void stopServer() {
        // The property is cleared here because the JVM keeps it across tests.
        System.clearProperty("stubserver.seed");
        StubServer.stop();
    }

    /** Starts the server with the student app's version row as the console would have set it. */
    private static void startServerOffering(String version, int isMust) throws Exception {
        // The seed is read from a path relative to the working directory, so the test must run
        // from the module's root.
        JsonObject seed = JsonParser.parseString(new String(
                Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        // Only the first UpdateVersion row is edited; the seed needs at least one row, or get(0)
        // throws.
        JsonObject row = seed.getAsJsonArray("UpdateVersion").get(0).getAsJsonObject();
        row.addProperty("version", version);
        row.addProperty("isMust", isMust);
        row.addProperty("description", "修复若干问题");
        // deleteOnExit removes the file when the JVM exits, not at the end of the test.
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubserver.seed", file.getPath());
        Start.startServer();
    }

    /**
     * Returns null when no showing dialog has the update description view.
     */
    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_update_description) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void olderServerVersionIsNotOffered() throws Exception {
        startServerOffering("4.006.0001", 0);
        Touch.signIn("S001");
        // No dialog is the expected result, so the wait also ends after three seconds rather than
        // waiting for one that never comes.
        long deadline = System.currentTimeMillis() + 3_000;
        Touch.waitUntil(() -> updateDialog() != null || System.currentTimeMillis() > deadline);
        assertNull(updateDialog());
    }

    @Test
    public void exitOnAForcedUpdateClosesTheHomeScreenAlsoAfterSigningInAgain() throws Exception {
        startServerOffering("4.008.0001", 1);
        LandingActivity first = Touch.signIn("S001");
        Touch.waitUntil(() -> updateDialog() != null);
        // For a forced update (isMust 1) the tv_update_not choice is hidden, which leaves exit as
        // the way out.
        assertFalse(updateDialog().findViewById(R.id.tv_update_not).isShown());
        Touch.tap(updateDialog().findViewById(R.id.tv_update_exit));
        // Exit finishes the home screen at once.
        assertTrue(first.isFinishing());

        // Signs in again from a newly opened launcher with the seeded password. The forced dialog
        // must show again, and exit must close this second home screen too.
        LandingActivity second = Touch.signInOn(Start.openLauncher(), "S001", "123456");
        Touch.waitUntil(() -> updateDialog() != null);
        Touch.tap(updateDialog().findViewById(R.id.tv_update_exit));
        assertTrue(second.isFinishing());
    }
}
