package com.edu.pbl.ui.login;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** Shared by the account tests: the SMS a phone got. */
public final class AccountTestSupport {

    private AccountTestSupport() {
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
