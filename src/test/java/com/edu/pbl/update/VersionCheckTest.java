package com.edu.pbl.update;

import static com.edu.pbl.ui.login.AccountTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.edu.pbl.Start;
import com.edu.pbl.stubserver.StubServer;
import com.edu.pbl.ui.login.AccountTestSupport;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's version check: the update dialog only when the server offers another version. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @After
    public void stopServer() {
        System.clearProperty("stubserver.seed");
        StubServer.stop();
    }

    /** Signs in, opens the home screen and gives its version check a few seconds to answer. */
    private static Dialog updateDialogAfterStart() throws Exception {
        signIn("S001", "123456");
        Robolectric.buildActivity(LandingActivity.class).setup().visible();
        long deadline = System.currentTimeMillis() + 3_000;
        Start.idleUntil(() -> updateDialog() != null || System.currentTimeMillis() > deadline);
        return updateDialog();
    }

    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_update_description) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void sameVersionShowsNoUpdate() throws Exception {
        AccountTestSupport.startServer();
        assertNull(updateDialogAfterStart());
    }

    @Test
    public void newerForcedVersionShowsTheUpdateDialog() throws Exception {
        JsonObject seed = JsonParser.parseString(new String(
                Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject row = seed.getAsJsonArray("UpdateVersion").get(0).getAsJsonObject();
        row.addProperty("version", "4.008.0001");
        row.addProperty("isMust", 1);
        row.addProperty("description", "修复若干问题");
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubserver.seed", file.getPath());
        AccountTestSupport.startServer();

        Dialog dialog = updateDialogAfterStart();
        assertNotNull(dialog);
        assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.tv_update_description)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_update_exit).getVisibility());
        assertFalse(dialog.findViewById(R.id.tv_update_not).getVisibility() == View.VISIBLE);
    }
}
