/*
 * Login session helpers over UserPrefs: a token check, a logout that keeps some user fields across
 * a TemplatePrefs clear and then returns to login, and copying a User into preferences.
 */
package com.edu.pbl.utility;

import android.content.Context;
import android.text.TextUtils;

import com.edu.pbl.common.User;
import com.edu.pbl.config.AppActivityTracker;
import com.edu.pbl.ui.login.LoginActivity;
import com.edu.pbl.ui.popup.TemplatePrefs;

public class UserSessionUtils
{
    /**
     * Logged in means a non-empty stored token; null and "" both count as logged out.
     */
    public static boolean isLoggedIn()
    {
        return !TextUtils.isEmpty(UserPrefs.getToken());
    }

    public static void logout(Context context)
    {
        // These six values are read before TemplatePrefs.clearAll() and written back after it, so
        // the reads must stay above the clear.
        String phone = UserPrefs.getPhone();
        String employeeId = UserPrefs.getEmployeeId();
        String version = UserPrefs.getVersion();
        boolean save = UserPrefs.isSaveFirst();
        String userName = UserPrefs.getUserName();
        boolean license = UserPrefs.isLicensed();

        TemplatePrefs.clearAll();

        UserPrefs.setPhone(phone);
        UserPrefs.setEmployeeId(employeeId);
        UserPrefs.setVersion(version);
        UserPrefs.setSaveFirst(save);
        UserPrefs.setUserName(userName);
        UserPrefs.setLicense(license);

        // Starts the login screen, then finishes every activity the tracker holds.
        LoginActivity.start(context);

        AppActivityTracker.getInstance().finishAllActivities();
    }

    public static void saveUser(User user)
    {
        // A null user leaves preferences untouched.
        if (user == null)
        {
            return;
        }

        // String fields are stored as "" when null or empty; gender and role are stored as
        // returned.
        UserPrefs.setToken(emptyIfNull(user.getToken()));
        UserPrefs.setName(emptyIfNull(user.getName()));
        UserPrefs.setPhone(emptyIfNull(user.getPhone()));
        UserPrefs.setEmployeeId(emptyIfNull(user.getEmployeeId()));
        UserPrefs.setGender(user.getGender());
        UserPrefs.setDepartment(emptyIfNull(user.getDepartment()));
        UserPrefs.setEmail(emptyIfNull(user.getEmail()));
        UserPrefs.setRole(user.getRole());
        UserPrefs.setPassword(emptyIfNull(user.getPassword()));
        UserPrefs.setUserUUID(emptyIfNull(user.getUserUUID()));
        UserPrefs.setImageUrl(emptyIfNull(user.getImageUrl()));
    }

    public static String emptyIfNull(String value)
    {
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
