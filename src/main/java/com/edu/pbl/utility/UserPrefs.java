/*
 * Typed static accessors for user profile and session values, each backed by one fixed key in
 * TemplatePrefs's string, int and boolean storage. A setter and its getter must share the key
 * string, so renaming one side alone loses the stored value.
 */
package com.edu.pbl.utility;

import com.edu.pbl.ui.popup.TemplatePrefs;

public class UserPrefs extends TemplatePrefs {
    public static String getVersion() {
        return getString("version");
    }

    /**
     * Defaults to false when "License" was never stored.
     */
    public static boolean isLicensed() {
        return getBoolean("License", false);
    }

    public static void setLicense(boolean value) {
        putBoolean("License", value);
    }

    /**
     * No setter for avatarVersion is defined in this class.
     */
    public static int getAvatarVersion() {
        return getInt("avatarVersion");
    }

    public static void setUserUUID(String value) {
        putString("userUUID", value);
    }

    public static String getUserUUID() {
        return getString("userUUID");
    }

    /**
     * Stored under "user_name", a separate key from the "name" used by setName and getName.
     */
    public static void setUserName(String value) {
        putString("user_name", value);
    }

    public static String getUserName() {
        return getString("user_name");
    }

    public static void setVersion(String value) {
        putString("version", value);
    }

    public static void setBiasType(int value) {
        putInt("biasType", value);
    }

    public static int getBiasType() {
        return getInt("biasType");
    }

    public static void setDepartment(String value) {
        putString("department", value);
    }

    public static String getDepartment() {
        return getString("department");
    }

    public static void setEmail(String value) {
        putString("email", value);
    }

    public static String getEmail() {
        return getString("email");
    }

    public static void setEmployeeId(String value) {
        putString("employeeId", value);
    }

    public static String getEmployeeId() {
        return getString("employeeId");
    }

    public static boolean isSaveFirst() {
        // Unlike isLicensed, this defaults to true until saveFirst is first stored.
        return getBoolean("saveFirst", true);
    }

    public static void setSaveFirst(boolean value) {
        putBoolean("saveFirst", value);
    }

    public static void setGender(int value) {
        putInt("gender", value);
    }

    public static int getGender() {
        return getInt("gender");
    }

    /**
     * No setter for headPath is defined in this class.
     */
    public static String getHeadPath() {
        return getString("headPath");
    }

    public static void setImageUrl(String value) {
        putString("imageUrl", value);
    }

    public static String getImageUrl() {
        return getString("imageUrl");
    }

    public static void setName(String value) {
        putString("name", value);
    }

    public static String getName() {
        return getString("name");
    }

    public static void setOrganizationUUID(String value) {
        putString("organizationUUID", value);
    }

    public static String getOrganizationUUID() {
        return getString("organizationUUID");
    }

    public static void setPassword(String value) {
        putString("password", value);
    }

    public static String getPassword() {
        return getString("password");
    }

    public static void setRemindTimeList(String value) {
        putString("remindTimeList", value);
    }

    public static String getRemindTimeList() {
        return getString("remindTimeList");
    }

    /**
     * setRemindTimes and getRemindTimes are aliases that share the "remindTimeList" key.
     */
    public static void setRemindTimes(String value) {
        setRemindTimeList(value);
    }

    public static String getRemindTimes() {
        return getRemindTimeList();
    }

    /**
     * role, gender and biasType are ints; TemplatePrefs.getInt decides what a missing key returns.
     */
    public static void setRole(int value) {
        putInt("role", value);
    }

    public static int getRole() {
        return getInt("role");
    }

    public static void setPhone(String value) {
        putString("phone", value);
    }

    public static String getPhone() {
        return getString("phone");
    }

    public static void setToken(String value) {
        putString("token", value);
    }

    public static String getToken() {
        return getString("token");
    }

}
