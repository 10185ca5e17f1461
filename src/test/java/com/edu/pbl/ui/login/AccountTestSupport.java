package com.edu.pbl.ui.login;

import android.app.Activity;
import android.app.Dialog;

import com.edu.pbl.Start;
import com.edu.pbl.Touch;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pblstudent.R;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;

/** Shared by the account tests: the launcher's login screen, signing in on a login screen, the SMS a phone got. */
public final class AccountTestSupport {

    private AccountTestSupport() {
    }

    /** The launcher's login screen, its user agreement agreed by touch if it is asked for. */
    public static Activity openLogin() throws Exception {
        Activity login = Start.openLauncher();
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            Touch.tap(agreement.findViewById(R.id.tv_license_agree));
        }
        return login;
    }

    /** Types the account and password on the login screen, taps 登录 and opens the home screen it starts. */
    public static LandingActivity signInOn(Activity login, String account, String password) throws Exception {
        Touch.type(login, R.id.etEmployeeId, account);
        Touch.type(login, R.id.etPassword, password);
        Touch.tap(login, R.id.btnUserLogin);
        return Touch.next(login, LandingActivity.class);
    }

    /** The code of the last SMS that the server sent to the phone (the phone's inbox). */
    @SuppressWarnings("unchecked")
    public static String sms(String phone) throws Exception {
        Field tables = Class.forName("com.edu.pbl.stubserver.Store").getDeclaredField("tables");
        tables.setAccessible(true);
        String code = null;
        for (JsonObject row : ((Map<String, List<JsonObject>>) tables.get(null)).get("Sms")) {
            if (phone.equals(row.get("phone").getAsString())) {
                code = row.get("code").getAsString();
            }
        }
        return code;
    }
}
