/*
 * Maps an Android package name to the DingTalk or WeChat app identifier for the student or teacher
 * build. The four lookups reduce to two switch statements, and the alternate spellings forward to
 * them.
 */
package com.edu.pbl.utility;

public class AppCredentials {

    public static String getAppKey(String packageName) {
        switch (packageName) {
            case "com.edu.pblstudent":
                return "YOUR_DINGTALK_STUDENT_APP_ID";
            case "com.edu.pblteacher":
                return "YOUR_DINGTALK_TEACHER_APP_ID";
            default:
                // Any other package name yields an empty string. A null name throws
                // NullPointerException, as any String switch does.
                return "";
        }
    }

    public static String getWechatAppId(String packageName) {

        switch (packageName) {
            case "com.edu.pblstudent":
                return "YOUR_WECHAT_STUDENT_APP_ID";
            case "com.edu.pblteacher":
                return "YOUR_WECHAT_TEACHER_APP_ID";
            default:
                return "";
        }
    }

    public static String getDingTalkAppId(String packageName) { return getAppKey(packageName); }

    public static String getWechatAppKey(String packageName) { return getAppKey(packageName); }

    public static String getWeChatAppId(String packageName) { return getWechatAppId(packageName); }
}
