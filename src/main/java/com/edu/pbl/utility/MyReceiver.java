/*
 * Receives JPush broadcasts and acts on them by intent action. Registration and connection changes
 * are only logged. A custom message or a notification reads a RedSpot integer from the EXTRA JSON
 * and passes it to BadgeManager. An opened notification either brings up PersonalMessaesActivity,
 * when some task belongs to this package, or starts the app's launch intent. Any exception raised
 * while handling is caught and logged.
 */
package com.edu.pbl.utility;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.edu.pbl.organization.ui.PersonalMessaesActivity;
import com.edu.pbl.redspot.BadgeManager;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送广播接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // formatBundle runs for every intent before the action is checked, and it reads
            // bundle.keySet(). The extras bundle must therefore be non-null; if anything throws
            // here, the outer catch logs it and no branch runs.
            Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + formatBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                String data = bundle.getString("cn.jpush.android.EXTRA");

                // redSpot stays 0 when there is no EXTRA string, so the badge is still updated, to
                // 0. For example, EXTRA {"RedSpot":3} leads to updateBadge(context, 3). A missing
                // or non-numeric RedSpot makes getInt throw, and the badge update is then skipped.
                int redSpot=0;
                if(data!=null) {
                    JSONObject jsonObject = new JSONObject(data);
                     redSpot = jsonObject.getInt("RedSpot");
                }
                BadgeManager badgeManager=BadgeManager.getInstance();
                badgeManager.updateBadge(context,redSpot);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // Bundle.getInt returns 0 when the key is absent. The id is only logged.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                String data = bundle.getString("cn.jpush.android.EXTRA");

                // The badge handling repeats the custom-message branch exactly, so the same
                // defaults and failure cases apply.
                int redSpot=0;
                if(data!=null) {
                    JSONObject jsonObject = new JSONObject(data);
                    redSpot = jsonObject.getInt("RedSpot");
                }
                BadgeManager badgeManager=BadgeManager.getInstance();
                badgeManager.updateBadge(context,redSpot);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
                // The choice depends on isAppRunning: when a task of this package exists, the
                // messages screen is opened; otherwise the app is launched from scratch.
                if (isAppRunning(context)){
                    Intent mintent = new Intent(context,PersonalMessaesActivity.class);
                    // All push extras are copied to the activity, so it receives the same keys
                    // that arrived in the broadcast.
                    mintent.putExtras(bundle);
                    // NEW_TASK is required to start an activity from a receiver's Context.
                    // SINGLE_TOP with CLEAR_TOP reuses an existing instance of the activity and
                    // removes any activities above it.
                    mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(mintent);
                }else{
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    context.startActivity(launchIntent);
                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The value defaults to false when the extra is missing, and it is only logged.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){
            Log.e(TAG, "[MyReceiver] onReceive error - " + intent.getAction(), e);
        }

    }

    // 打印所有的 intent extra 数据
    private static String formatBundle(Bundle bundle) {
        // Builds a log string with one "key, value" line per extra. NOTIFICATION_ID is read as an
        // int and CONNECTION_CHANGE as a boolean; every other key except EXTRA goes through
        // bundle.get.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing EXTRA adds no line at all; only an info log is written.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        // Each JSON entry becomes its own line under the outer key. For example,
                        // EXTRA {"RedSpot":3} gives "key:cn.jpush.android.EXTRA, value: [RedSpot -
                        // 3]".
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed EXTRA JSON is logged, and the loop carries on with the remaining
                    // keys.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }


    /**
     * 判断本应用是否有正在运行的任务
     */
    public boolean isAppRunning(Context context) {
         ActivityManager actM = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 tasks are examined. The method returns true as soon as a task's top or base
        // activity belongs to this package, and false if none does.
        List<ActivityManager.RunningTaskInfo> tasks = actM.getRunningTasks(100);
        String packageName = context.getPackageName();
        boolean isAppRunning = false;
        for (ActivityManager.RunningTaskInfo info : tasks) {
            if (info.topActivity.getPackageName().equals(packageName)
                    || info.baseActivity.getPackageName().equals(packageName)) {
                Log.i("ActivityService isRun()",info.topActivity.getPackageName()+" info.baseActivity.getPackageName()="+info.baseActivity.getPackageName());
                isAppRunning = true;
                break;
            }
        }
         Log.i("ActivityService isRun()", "com.ad 程序  ...isAppRunning......" + isAppRunning);
        return isAppRunning;
    }

}
