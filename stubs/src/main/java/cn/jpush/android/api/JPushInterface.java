// Stand-in for the JPush SDK (push service; not served by any registry): there is no push service,
// so the device has no registration id and the empty string is returned.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static String getRegistrationID(Context context) {
        return "";
    }
}
