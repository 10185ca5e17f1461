/*
 * Runs one debrief room: a tabbed pager of scene, discussion, question and diagnosis pages for one
 * class, team and scenario, plus scene navigation, a member filter, a menu and a discussion-time
 * reminder. onCreate builds the socket.io socket, reads the intent extras and calls setupUi;
 * setupUi loads the team info, which loads the scenario list, which builds the tabs and then
 * attaches each scenario's temporary questions. The room id medicalClassId_teamId_scenarioId ties
 * the tabs, the local message database and the socket notify together. Server broadcasts move the
 * scenario, change the leader, flag homework, and route recalls and new questions to fragments.
 * Message broadcasts pull new messages into the database and update the unread badge. The socket
 * is connected only between onResume and onPause.
 */
package com.edu.pbl.ui.debrief;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.common.ProblemBean;
import com.edu.pbl.common.ScenarioQuestion;
import com.edu.pbl.common.TempQuestion;
import com.edu.pbl.database.MessageDatabaseManager;
import com.edu.pbl.database.bean.MessageBean;
import com.edu.pbl.database.bean.RoomBean;
import com.edu.pbl.demo.DensityUtils;
import com.edu.pbl.permission.PermissionHelper;
import com.edu.pbl.socket.ChangeTaggingJson;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.debrief.diagnosis.DebriefNewSceneFragment;
import com.edu.pbl.ui.debrief.diagnosis.DebriefPagerAdapter;
import com.edu.pbl.ui.debrief.diagnosis.DebriefSceneFragment;
import com.edu.pbl.ui.debrief.diagnosis.DiagnosisFragment;
import com.edu.pbl.ui.debrief.diagnosis.DiagnosisFragment2;
import com.edu.pbl.ui.debrief.diagnosis.DiscussionFragment;
import com.edu.pbl.ui.debrief.diagnosis.DiscussionFragment2;
import com.edu.pbl.ui.debrief.diagnosis.KeywordFragment;
import com.edu.pbl.ui.debrief.diagnosis.QuestionListFragment;
import com.edu.pbl.ui.debrief.diagnosis.QuestionTabFragment;
import com.edu.pbl.ui.debrief.diagnosis.VindicateFragment;
import com.edu.pbl.ui.debrief.diagnosis.VindicateFragment2;
import com.edu.pbl.ui.debrief.fargmentpackage.detail.CourseDetailInfoActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.DiscussionAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.RemindTimeModel;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio.AudioPlayerManager;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.evaluate.EvaluateActivity;
import com.edu.pbl.ui.groupteam.GroupTeamActivity;
import com.edu.pbl.ui.homework.homework.HomeWorkActivity;
import com.edu.pbl.ui.preclass.ChangeManagerActivity;
import com.edu.pbl.ui.scan.ScanActivity;
import com.edu.pbl.ui.widget.DebriefViewPager;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.AnimationUtil;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.HomeworkRequests;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.Logger;
import com.edu.pbl.utility.MedicalCaseRequests;
import com.edu.pbl.utility.MessageRequests;
import com.edu.pbl.utility.ReLoginHelper;
import com.edu.pbl.utility.RequestCallback;
import com.edu.pbl.utility.ShareHelper;
import com.edu.pbl.utility.UrlPrefs;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page listener keeps the menu button and unread forwarding in step with the shown tab, and
 * the proximity sensor listener switches voice playback between speaker and earpiece.
 */
public class DebriefActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SensorEventListener {
    private int medicalClassId;
    private int medicalCaseId;
    /**
     * Server id of the scenario being shown. It is the last part of roomId, so any change must be
     * followed by setupTabs to rebuild the room's tabs.
     */
    private int scenarioId;
    private ShareHelper preferences;
    private String scenarioName;
    private DiagnosisFragment diagnosisFragment;
    private String managerId;
    private TextView btnBackScene;
    private TextView btnNextScene;
    private View sceneLine;
    private ImageView sceneChangeLeaderIcon;
    private ProblemBean currentScenario;
    /**
     * Scenarios in the order the server lists them. This stays null until loadScenarios succeeds,
     * so the scene buttons return early before then.
     */
    private List<ProblemBean> scenarios;
    /**
     * Index into scenarios of the shown scenario, kept in step with scenarioId and
     * currentScenario. Every scene move sets all three together.
     */
    private int scenarioIndex;
    private LinearLayout changeSceneBar;
    private PopupWindow menuPopup;
    private LinearLayout taskLayout;
    private LinearLayout evaluateLayout;
    private LinearLayout courseLayout;
    private LinearLayout qrCodeLayout;
    private TextView changeLeaderLine;
    private LinearLayout changeLeaderLayout;
    private LinearLayout exitTeamLayout;
    private TextView newMessageBadge;
    /**
     * Last positive unread count shown on the discussion badge. onPageSelected forwards it when
     * the discussion page opens.
     */
    private int unreadCount;
    private TextView discussionTabText;
    private String teamName;
    private String showOrder;
    private MedicalClass medicalClass;
    private String courseTime;
    private List<String> tabTitles;
    /**
     * Parallel to tabTitles: entry i of each list describes tab i. updateVindicateTab inserts and
     * removes at index 2 in both lists, so they must never be changed separately.
     */
    private ArrayList<Fragment> fragments;
    private DebriefPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    /**
     * Scenario id, not an index, of the furthest scenario the team has reached. goToNextScenario
     * raises it, and so does a sync broadcast for non-students. refreshScenePosition maps it to
     * progressIndex.
     */
    private int progress;
    private DebriefViewPager viewPager;
    /**
     * Position of progress in scenarios, set by refreshScenePosition. It limits the teacher's
     * scene buttons in updateSceneButtons.
     */
    private int progressIndex;
    private View homeworkDot;
    private View popupHomeworkDot;
    private Socket socket;
    /**
     * Message-sync marker of the current room. setupTabs reads it from the local room table, with
     * an empty string when the room has no row, and fetchMessages replaces it from each successful
     * response. sendTaggingNotify sends it to the socket server.
     */
    private String tagging;
    private TextView menuButton;
    /**
     * Built as class id, team id and scenario id joined by underscores, for example 5_8_31. This
     * is the key for stored messages and for socket events.
     */
    private String roomId;
    private int teamId;
    private PopupWindow discussionPopup;
    private int popupHeight;
    private TextView cancelButton;
    private int lockProgressFlag;
    private TextView confirmButton;
    private Timer remindTimer;
    private LinearLayout addAllLayout;
    /**
     * When 1, the suggested discussion time of the first scenario is shown once after the
     * scenarios load, for a leader in a class with reminders on.
     */
    private int showPop;
    private ImageView addAllImage;
    /**
     * Review flag from the "reviewcheck" extra. The value 2 marks review mode: scenes move locally
     * without server calls and no confirmations are asked.
     */
    private int reviewCheck;
    /**
     * Read from the same extra as reviewCheck, but refreshScenePosition consumes it. It starts at
     * 2 in review mode and drops to 0 after the first pass, so the first scenario is forced only
     * once.
     */
    private int reviewMode;
    private RecyclerView memberList;
    private DiscussionAdapter memberAdapter;
    private SensorManager sensorManager;
    private AudioManager audioManager;
    private PermissionHelper permissionHelper;
    int unreadHomeworkNum = 0;
    private List<MedicalClassTeamMembers> members = new ArrayList<>();
    /**
     * Members whose isDeleted is not 1. Its size is the team count passed to the course detail
     * page, and it decides whether a leader must hand over leadership before leaving.
     */
    private List<MedicalClassTeamMembers> activeMembers = new ArrayList<>();
    private boolean allSelected = false;
    /**
     * Class status from the medicalClass extra. A teacher in a class with status 2 gets the
     * student style of scene-button states.
     */
    private int status = 0;
    private MedicalClassTeamMembers teacher = new MedicalClassTeamMembers();
    private List<MessageBean> messages = new ArrayList<>();
    /**
     * Client timestamp of the last handled scenario sync event. It is empty until the first one,
     * and only strictly later events are applied. The two fields below do the same for lock and
     * leader events.
     */
    private String lastSyncScenarioTime = "";
    private String lastLockProgressTime = "";
    private String lastChangeManagerTime = "";
    /**
     * Page last reported by onPageSelected. The menu button opens the member filter instead of the
     * menu when a teacher is on page 1.
     */
    private int currentPage = 0;
    /**
     * The storage and camera permissions the QR scanner needs, with request codes 102 and 105.
     * They are checked and asked for through permissionHelper.
     */
    private PermissionHelper.PermissionItem[] permissionRequests = {new PermissionHelper.PermissionItem("\u5b58\u50a8\u7a7a\u95f4",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "\u6211\u4eec\u9700\u8981\u60a8\u5141\u8bb8\u6211\u4eec\u8bfb\u5199\u4f60\u7684\u5b58\u50a8\u5361\uff0c\u4ee5\u65b9\u4fbf\u6211\u4eec\u4e34\u65f6\u4fdd\u5b58\u4e00\u4e9b\u6570\u636e",
            102),
            new PermissionHelper.PermissionItem("\u62cd\u7167", "android.permission.CAMERA",
                    "\u6211\u4eec\u9700\u8981\u60a8\u7684\u62cd\u7167\u6743\u9650", 105)};
    /**
     * True once the team's discussion is finished, whether the server said so or this client
     * completed it. It greys the final button and stops the completion prompt.
     */
    private boolean discussionCompleted = false;
    /** Set while the room's QR step waits for its permissions' answer. */
    private boolean scanPermissionsAsked = false;
    /** Started as DebriefNewActivity, the room hosts the newer tab set. */
    private final boolean newTabSet = this instanceof DebriefNewActivity;

    /**
     * Reconnects the socket when a "submitFile" broadcast arrives while it is down, so live events
     * resume after a file submission. setupUi registers it and onDestroy unregisters it.
     */
    private BroadcastReceiver submitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("submitFile") && socket != null && !socket.connected()) {
                socket.connect();
            }
        }
    };
    /**
     * The last dialog opened by showDialog. A leader-change broadcast dismisses it before showing
     * its own, so two prompts never stack.
     */
    private PopupAlertDialog dialog = null;

    /**
     * socket.io delivers events off the main thread, so all handling is posted with runOnUiThread
     * because it changes views and fields the UI reads.
     */
    private Emitter.Listener broadcastListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The payload carries "source", "type" and a "data" string. The "data" string
                    // is parsed again with fastjson into the object that every branch below reads.
                    JSONObject data = (JSONObject) args[0];
                    try {
                        Log.i("------onBroadcast data", data.toString());
                        com.alibaba.fastjson.JSONObject object = JSON.parseObject(String.valueOf(data.getString("data")));
                        String source = data.getString("source");
                        String type = data.getString("type");
                        // Lock, leader and homework events from the server matter only to
                        // students. Teachers skip this block but still reach the shared server
                        // handling below.
                        if (source.equals("server") && AppUtils.isStudent(DebriefActivity.this)) {
                            if (type.equals("lockProgress")) {
                                // Timestamps carry milliseconds. For example, with a last time of
                                // 10:00:00:500, an event at 10:00:00:400 gives a negative
                                // difference and is dropped, and an equal time is dropped too.
                                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                                String clientTime = object.getString("clientTime");
                                // events older than the last handled one are ignored
                                if (lastLockProgressTime.equals("") || format.parse(clientTime).getTime()
                                        - format.parse(lastLockProgressTime).getTime() > 0L) {
                                    lastLockProgressTime = clientTime;
                                    // The timestamp is recorded first, but the flag is taken only
                                    // for this client's own class and team.
                                    if (medicalClassId == object.getInteger("medicalClassID").intValue()
                                            && teamId == object.getInteger("medicalClassGroupID").intValue()) {
                                        lockProgressFlag = object.getInteger("lockProgressFlag");
                                    }
                                }
                            } else if (type.equals("changeManager")) {
                                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                                String clientTime = object.getString("clientTime");
                                if (lastChangeManagerTime.equals("") || format.parse(clientTime).getTime()
                                        - format.parse(lastChangeManagerTime).getTime() > 0L) {
                                    lastChangeManagerTime = clientTime;
                                    if (medicalClassId == object.getInteger("medicalClassID").intValue()
                                            && teamId == object.getInteger("medicalClassGroupID").intValue()) {
                                        // The old leader is kept so the code can tell whether this
                                        // user gained or lost the role.
                                        String oldManagerId = managerId;
                                        managerId = object.getString("manager");
                                        String employeeId = UserPrefs.getEmployeeId();
                                        // The prompt appears only when the leader really changed
                                        // and this user is the old or the new leader. For example,
                                        // a change from A to B seen by C does nothing beyond
                                        // updating managerId.
                                        if ((employeeId.equals(oldManagerId) || employeeId.equals(managerId))
                                                && !oldManagerId.equals(managerId)) {
                                            // Applies the same scene-bar rule as setupUi: the bar
                                            // is hidden for a student who is not the leader
                                            // outside review, and shown otherwise.
                                            if (!UserPrefs.getEmployeeId().equals(managerId)
                                                    && AppUtils.isStudent(DebriefActivity.this) && reviewCheck == 0) {
                                                setChangeSceneBarVisible(false);
                                            } else if (reviewCheck == 2) {
                                                setChangeSceneBarVisible(true);
                                            } else {
                                                setChangeSceneBarVisible(true);
                                            }
                                            // The text depends on whether this user now holds the
                                            // role or has just lost it.
                                            String message = employeeId.equals(managerId)
                                                    ? "\u60a8\u5df2\u6210\u4e3a\u8be5\u5c0f\u7ec4\u7ec4\u957f\u3002"
                                                    : employeeId.equals(oldManagerId)
                                                    ? "\u60a8\u5df2\u4e0d\u662f\u8be5\u5c0f\u7ec4\u7ec4\u957f\u3002"
                                                    : "";
                                            // Closes any earlier prompt so this one replaces it
                                            // instead of stacking on top.
                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                            // The prompt cannot be cancelled. Confirming reruns
                                            // setupUi, so the menu, the leader icon and the scene
                                            // bar are rebuilt for the new managerId.
                                            showDialog(new DialogConfig(context, "\u63d0\u793a", message,
                                                    "\u786e\u8ba4"), false, new PopupAlertDialog.ConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    setupUi();
                                                }
                                            });
                                        }
                                    }
                                }
                            } else if (type.equals("Homework")) {
                                // employeeID is a comma-separated list, for example "e1,e2". The
                                // homework dot lights only when this user is listed and the event
                                // belongs to this class.
                                String employeeIds = object.getString("employeeID");
                                int medicalClassIdOfWork = object.getIntValue("medicalClassID");
                                String employeeId = UserPrefs.getEmployeeId();
                                if (Arrays.asList(employeeIds.split(",")).contains(employeeId)
                                        && medicalClassId == medicalClassIdOfWork) {
                                    setHomeworkDotVisible(true);
                                }
                            }
                        }
                        // The skip check below sits before the type dispatch, so the first server
                        // event after a local scene change is dropped whatever its type or team.
                        // The student-only block above has already run for it.
                        if (source.equals("server")) {
                            // the event caused by this client's own scenario change is skipped once
                            if (skipNextRefresh) {
                                skipNextRefresh = false;
                                return;
                            }
                            if (type.equals("synchronizeScenario")) {
                                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                                String clientTime = object.getString("clientTime");
                                if (lastSyncScenarioTime.equals("") || format.parse(clientTime).getTime()
                                        - format.parse(lastSyncScenarioTime).getTime() > 0L) {
                                    lastSyncScenarioTime = clientTime;
                                    if (medicalClassId == object.getInteger("medicalClassID").intValue()
                                            && teamId == object.getInteger("medicalClassGroupID").intValue()) {
                                        // Finds the broadcast scenario's position. If no id
                                        // matches, scenarioIndex keeps its old value.
                                        for (int i = 0; i < scenarios.size(); i++) {
                                            if (scenarios.get(i).id
                                                    == object.getInteger("medicalCaseScenarioID").intValue()) {
                                                scenarioIndex = i;
                                            }
                                        }
                                        // For a teacher, only progress and the button states move.
                                        // In review mode 0, refreshScenePosition re-derives
                                        // scenarioIndex from the unchanged scenarioId, so the
                                        // teacher stays on the scene being viewed.
                                        if (!AppUtils.isStudent(DebriefActivity.this)) {
                                            if (scenarios.get(scenarioIndex).id > progress) {
                                                progress = scenarios.get(scenarioIndex).id;
                                            }
                                            refreshScenePosition();
                                        } else if (scenarioId < object.getInteger("medicalCaseScenarioID").intValue()) {
                                            currentScenario = scenarios.get(scenarioIndex);
                                            scenarioId = scenarios.get(scenarioIndex).id;
                                            scenarioName = scenarios.get(scenarioIndex).name;
                                            setupToolbarWithText("white", "" + scenarioName, true);
                                            setupTabs();
                                            refreshScenePosition();
                                        } else if (scenarioId > object.getInteger("medicalCaseScenarioID").intValue()) {
                                            currentScenario = scenarios.get(scenarioIndex);
                                            scenarioId = scenarios.get(scenarioIndex).id;
                                            scenarioName = scenarios.get(scenarioIndex).name;
                                            setupToolbarWithText("white", "" + scenarioName, true);
                                            setupTabs();
                                            refreshScenePosition();
                                        }
                                    }
                                }
                            } else if (type.equals("deleteMessage")) {
                                // Recalls (what 1000) and new questions (what 1001) go through
                                // messageHandler 300 ms later, on the main thread, with the parsed
                                // payload.
                                Message msg = new Message();
                                msg.obj = object;
                                msg.what = 1000;
                                messageHandler.sendMessageDelayed(msg, 300L);
                            } else if (type.equals("addQuestion")) {
                                Message msg = new Message();
                                msg.obj = object;
                                msg.what = 1001;
                                messageHandler.sendMessageDelayed(msg, 300L);
                            }
                        } else if (source.equals("message")) {
                            // A "Remind" event is only logged. The unread count handling below
                            // still runs for it.
                            if ("Remind".equals(type)) {
                                String userId = object.getString("userId");
                                object.getString("roomId");
                                Logger.error("------onBroadcast employeeId-------", userId);
                            }
                            // The payload maps room ids to new-message counts as strings, for
                            // example {"5_8_31":"4"} gives 4 for that room. A missing room or a
                            // count of 0 fetches nothing.
                            int messageCount = 0;
                            if (object != null && object.containsKey(roomId)) {
                                messageCount = Integer.valueOf(object.getString(roomId));
                            }
                            if (messageCount != 0) {
                                // Smooth scrolling is asked for only when a discussion page is the
                                // primary fragment. It is passed on as a "true" or "false" string.
                                String smoothScroll = pagerAdapter.getPrimaryFragment() != null
                                        && (pagerAdapter.getPrimaryFragment() instanceof DiscussionFragment
                                        || pagerAdapter.getPrimaryFragment() instanceof DiscussionFragment2) ? "true" : "false";
                                fetchMessages(tagging, messageCount, smoothScroll);
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or field error ends this event silently, after a stack trace.
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Runs delayed recall and question events on the main thread. Only the first matching fragment
     * in the tab list is told, and events for other rooms are ignored.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject) msg.obj;
            String receiverRoomId = object.getString("roomId");
            // Builds the room id if setupTabs has not yet set it, so the comparisons below have a
            // value.
            if (roomId == null) {
                roomId = medicalClassId + "_" + teamId + "_" + scenarioId;
            }
            if (msg.what == 1000) {
                String messageId = object.getString("messageId");
                // A recall goes to whichever discussion page the current tab set holds: the older
                // page refreshes after the recall, the newer one drops the local message.
                if (roomId.equals(receiverRoomId)) {
                    for (int i = 0; i < fragments.size(); i++) {
                        Fragment fragment = fragments.get(i);
                        if (fragment instanceof DiscussionFragment) {
                            ((DiscussionFragment) fragment).refreshAfterRecall(messageId);
                            return;
                        }
                        if (fragment instanceof DiscussionFragment2) {
                            ((DiscussionFragment2) fragment).removeLocalMessage(messageId);
                            return;
                        }
                    }
                }
            } else if (msg.what == 1001 && roomId.equals(receiverRoomId)) {
                // A new question makes the question page reload, with this class, team and
                // scenario for the older page.
                for (int i = 0; i < fragments.size(); i++) {
                    Fragment fragment = fragments.get(i);
                    if (fragment instanceof QuestionListFragment) {
                        ((QuestionListFragment) fragment).loadQuestions(medicalClassId, teamId, scenarioId);
                        return;
                    }
                    if (fragment instanceof QuestionTabFragment) {
                        ((QuestionTabFragment) fragment).reloadQuestions();
                        return;
                    }
                }
            }
        }
    };

    /**
     * Set just before goToNextScenario or goToPreviousScenario, so that the server echo of this
     * client's own scenario change is not applied a second time on top of the local index move. It
     * is reset by the next server broadcast, when a scenario request fails or is refused, or when
     * handling the response throws.
     */
    private boolean skipNextRefresh = false;

    /**
     * On every connect or reconnect the room's current tagging is sent again, so the server knows
     * what this client already holds.
     */
    private Emitter.Listener onConnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendTaggingNotify();
                    Log.i("------Socket", "Connected");
                }
            });
        }
    };

    /**
     * Disconnects are only logged. Reconnection comes from onResume or the submitFile receiver.
     */
    private Emitter.Listener onDisconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("DiscussionFragment", "diconnected");
                }
            });
        }
    };

    /**
     * Only a failure whose cause message is "401" stops the socket and tells the user to log in
     * again. Other connect errors are just logged and left to the socket's own retries.
     */
    private Emitter.Listener onConnectErrorListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("DiscussionFragment", "Error connecting");
                    // Assumes the first argument is an Exception, which is how this listener is
                    // used here.
                    if (((Exception) args[0]).getCause() != null
                            && "401".equals(((Exception) args[0]).getCause().getLocalizedMessage())
                            && socket != null) {
                        socket.disconnect();
                        Toast.makeText(getApplicationContext(),
                                "\u8eab\u4efd\u9a8c\u8bc1\u5931\u8d25\uff0c\u8bf7\u5c1d\u8bd5\u91cd\u65b0\u767b\u5f55\uff01",
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    };

    /**
     * Must run before setupUi: the medicalClass extra has to be present because its status is read
     * here, and managerId, teamId and the review flags drive the layout. The teacher default is
     * replaced by whatever the extra holds.
     */
    private void readIntentExtras() {
        reviewCheck = getIntent().getIntExtra("reviewcheck", 0);
        reviewMode = getIntent().getIntExtra("reviewcheck", 0);
        medicalClass = (MedicalClass) getIntent().getSerializableExtra("medicalClass");
        courseTime = getIntent().getStringExtra("courseTime");
        teacher = (MedicalClassTeamMembers) getIntent().getSerializableExtra("teacher");
        getIntent().getIntExtra("isLock", 0);
        managerId = getIntent().getStringExtra("managerId");
        teamId = getIntent().getIntExtra("TEAM_ID", 0);
        medicalCaseId = getIntent().getIntExtra("medicalCaseID", 0);
        status = medicalClass.getStatus();
        medicalClassId = getIntent().getIntExtra("medicalClassID", 0);
        progress = getIntent().getIntExtra("progress", 0);
        showPop = getIntent().getIntExtra("showPop", 0);
        unreadHomeworkNum = getIntent().getIntExtra("unReadHomeworkNum", 0);
    }

    /**
     * Shows progress and asks for the team. For each team entry it takes the name, scenario and
     * completion state, then calls loadScenarios, which later hides the progress. Members from all
     * entries are collected into members and activeMembers.
     */
    private void loadTeamInfo(int groupId) {
        showProgress(ProgressDialog.ProgressType.loading);
        ApiRequests.getTeamInfo(groupId, true, this, new RequestCallback() {
            @Override
            public void onResult(Object result, Exception error) {
                try {
                    if (error != null) {
                        hideProgress();
                        DialogHelper.showAlert(new DialogConfig(DebriefActivity.this, "\u670d\u52a1\u5668\u7e41\u5fd9",
                                "\u8bf7\u91cd\u8bd5", "\u597d", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject object = (JSONObject) result;
                        if (object.getBoolean("success")) {
                            JSONArray data = object.getJSONArray("data");
                            Log.i("1---data---1", data.toString());
                            members.clear();
                            activeMembers.clear();
                            // The lists are cleared first, so a reload after a leader change does
                            // not duplicate members.
                            if (data != null) {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject team = data.getJSONObject(i);
                                    // Each entry overwrites these fields and starts its own
                                    // loadScenarios call, so with several entries the last one
                                    // wins.
                                    teamName = JsonUtils.getString(team, "name");
                                    showOrder = JsonUtils.getString(team, "showOrder");
                                    scenarioName = JsonUtils.getString(team, "medicalCaseScenarioName");
                                    scenarioId = JsonUtils.getInt(team, "medicalCaseScenarioID");
                                    // discussCompleteStatus 0 means not finished, and any other
                                    // value counts as finished.
                                    if (JsonUtils.getInt(team, "discussCompleteStatus") == 0) {
                                        discussionCompleted = false;
                                    } else {
                                        discussionCompleted = true;
                                    }
                                    setupToolbarWithText("white", "" + scenarioName, true);
                                    loadScenarios(medicalCaseId);
                                    JSONArray memberArray = team.getJSONArray("member");
                                    for (int j = 0; j < memberArray.length(); j++) {
                                        JSONObject item = memberArray.getJSONObject(j);
                                        MedicalClassTeamMembers member = new MedicalClassTeamMembers();
                                        member.id = JsonUtils.getInt(item, "ID");
                                        member.employeeID = JsonUtils.getString(item, "employeeID");
                                        member.userID = JsonUtils.getInt(item, "userID");
                                        member.employeeName = JsonUtils.getString(item, "employeeName");
                                        member.userAvatar = JsonUtils.getString(item, "userAvatar");
                                        member.userAvatarVersion = JsonUtils.getInt(item, "userAvatarVersion");
                                        // Deleted members stay in members, so older chat senders
                                        // can still be shown, but are left out of the active
                                        // count.
                                        if (JsonUtils.getInt(item, "isDeleted") != 1) {
                                            activeMembers.add(member);
                                        }
                                        members.add(member);
                                    }
                                }
                            }
                        } else {
                            hideProgress();
                            ErrorDialogHelper.showError(DebriefActivity.this, object);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.showAlert(new DialogConfig(DebriefActivity.this, "\u670d\u52a1\u5668\u7e41\u5fd9",
                            "\u8bf7\u91cd\u8bd5", "\u597d", "", 14, R.color.warmGrey), null);
                    hideProgress();
                }
                // Runs after errors too, so the member filter popup exists for any team room. It
                // may then hold only the teacher.
                if (teamId > 0) {
                    initDiscussionPopup();
                }
            }
        });
    }

    /**
     * Pulls the room's messages newer than taggingId, keeps the ones not deleted, and writes them
     * to the local database. Only when the write reports "true" does it store the new tagging,
     * upsert the room row and re-notify the socket. New rows are then either marked read and
     * broadcast to an open discussion page, or counted into the badge. The count argument is only
     * the trigger.
     */
    private void fetchMessages(String taggingId, int count, final String smoothScroll) {
        MessageRequests.getMessages(taggingId, roomId, this, new RequestCallback() {
            @Override
            public void onResult(Object result, Exception error) {
                try {
                    if (error != null) {
                        toast("\u83b7\u53d6\u6d88\u606f\u5931\u8d25\uff1a\u7f51\u7edc\u5f02\u5e38");
                    } else {
                        JSONObject object = (JSONObject) result;
                        int errorCode = JsonUtils.getInt(object, "errorCode");
                        if (errorCode == 0) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            JSONArray messageArray = object.getJSONArray("message");
                            // The list is replaced, not appended, so it holds only this response's
                            // messages.
                            messages = new ArrayList<>();
                            int insertNum = 0;
                            if (messageArray != null) {
                                for (int i = 0; i < messageArray.length(); i++) {
                                    JSONObject item = messageArray.getJSONObject(i);
                                    MessageBean bean = new MessageBean();
                                    bean.setReadStatus(0);
                                    bean.setFileUri(JsonUtils.getString(item, "fileUri"));
                                    bean.setContent(JsonUtils.getString(item, "content"));
                                    bean.setServerMessId(JsonUtils.getInt(item, "id"));
                                    bean.setNoteExt(JsonUtils.getString(item.getJSONObject("notes"), "ext"));
                                    bean.setNoteLength(JsonUtils.getInt(item.getJSONObject("notes"), "length"));
                                    bean.setNoteName(JsonUtils.getString(item.getJSONObject("notes"), "name"));
                                    bean.setNoteSize(JsonUtils.getInt(item.getJSONObject("notes"), "size"));
                                    bean.setNoteThumb(JsonUtils.getString(item.getJSONObject("notes"), "thumb"));
                                    // remindUserIds is joined with commas and no trailing comma,
                                    // for example [3,7] becomes "3,7". A missing array gives an
                                    // empty string.
                                    boolean hasRemindUsers = item.has("remindUserIds");
                                    String remindUserIds = "";
                                    if (hasRemindUsers) {
                                        for (int j = 0; j < item.getJSONArray("remindUserIds").length(); j++) {
                                            if (j == item.getJSONArray("remindUserIds").length() - 1) {
                                                remindUserIds = remindUserIds
                                                        + item.getJSONArray("remindUserIds").get(j).toString();
                                            } else {
                                                remindUserIds = remindUserIds
                                                        + item.getJSONArray("remindUserIds").get(j).toString() + ",";
                                            }
                                        }
                                    }
                                    bean.setRemindUserIds(remindUserIds);
                                    bean.setReplyee(JsonUtils.getString(item, "replyee"));
                                    bean.setSenderId(JsonUtils.getString(item, "senderId"));
                                    bean.setSenderMessId(JsonUtils.getString(item, "senderMessId"));
                                    bean.setType(JsonUtils.getInt(item, "type"));
                                    bean.setRoomId(roomId);
                                    // createTime is the local time of this fetch, not the server's
                                    // send time.
                                    bean.setCreateTime(String.valueOf(format.format(Long.valueOf(System.currentTimeMillis()))));
                                    // Rows with isDeleted greater than 0 are dropped, and a
                                    // missing value, read as 0 or less, is kept.
                                    if (JsonUtils.getInt(item, "isDeleted") <= 0) {
                                        messages.add(bean);
                                    }
                                }
                            }
                            // Stays null when there is nothing to write, which skips all the
                            // follow-up below, including the tagging update.
                            HashMap<String, String> writeResult = null;
                            if (messages.size() > 0) {
                                Log.i("----- about to write db", "total: " + messages.size() + " records");
                                Date start = new Date();
                                writeResult = MessageDatabaseManager.getInstance(DebriefActivity.this)
                                        .insertMessages(messages, UserPrefs.getEmployeeId(), roomId);
                                Log.i("----- write Result", writeResult == null ? "false" : writeResult.get("executeResult"));
                                Log.i("----------- duration", new Date().getTime() - start.getTime() + " ms");
                            }
                            // The database result map carries "executeResult" and "insertNum" as
                            // strings.
                            if (writeResult != null && "true".equals(writeResult.get("executeResult"))) {
                                tagging = object.getString("tagging");
                                String messageRoomId = object.getString("roomId");
                                List<RoomBean> rooms = MessageDatabaseManager.getInstance(DebriefActivity.this)
                                        .queryRooms(messageRoomId, UserPrefs.getEmployeeId());
                                RoomBean room = new RoomBean();
                                room.setRoomId(messageRoomId);
                                room.setTagging(tagging);
                                room.setEmployeeId(UserPrefs.getEmployeeId());
                                room.setUpdateTime(String.valueOf(format.format(new Date(System.currentTimeMillis()))));
                                // The room row is updated in place if it exists and created
                                // otherwise, keyed by room id and employee.
                                if (rooms.size() > 0) {
                                    MessageDatabaseManager.getInstance(DebriefActivity.this)
                                            .updateTagging(tagging, messageRoomId, UserPrefs.getEmployeeId());
                                } else {
                                    MessageDatabaseManager.getInstance(DebriefActivity.this).insertRoom(room);
                                }
                                // Tells the server the tagging just stored, so the next fetch
                                // starts after these messages.
                                sendTaggingNotify();
                                // If insertNum cannot be parsed it stays 0, and no read marking or
                                // badge change follows.
                                try {
                                    insertNum = Integer.parseInt(writeResult.get("insertNum"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (insertNum > 0) {
                                    // Page 1 is the discussion tab in both tab sets. When it is
                                    // shown, the new rows are marked read at once and the page is
                                    // told to reload through the "message" broadcast.
                                    if (viewPager.getCurrentItem() == 1) {
                                        if (!MessageDatabaseManager.getInstance(DebriefActivity.this)
                                                .markMessagesRead(messageRoomId, UserPrefs.getEmployeeId())) {
                                            Toast.makeText(DebriefActivity.this,
                                                    "\u66f4\u65b0\u6d88\u606f\u72b6\u6001\u5931\u8d25\uff01",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                        Intent intent = new Intent("message");
                                        intent.putExtra("useSmoothScroll", smoothScroll);
                                        sendBroadcast(intent);
                                    } else {
                                        // Off the discussion page, the badge is refreshed from the
                                        // stored unread count instead.
                                        refreshUnreadCount(messageRoomId);
                                    }
                                }
                            }
                        } else if (errorCode == 100) {
                            // Error codes 100 and 101, and every other non-zero code, each lead to
                            // their own toast only. Nothing is stored.
                            toast("\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25");
                        } else if (errorCode == 101) {
                            toast("\u8be5\u8bfe\u7a0b\u5df2\u7ecf\u7ed3\u675f");
                        } else {
                            toast("\u6d88\u606f\u670d\u52a1\u5668\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    toast("\u83b7\u53d6\u6d88\u606f\u5931\u8d25\uff1a\u672a\u77e5\u9519\u8bef");
                }
            }
        });
    }

    /**
     * Hides the soft keyboard for the whole window, using the decor view's token. Nothing happens
     * if the input service is unavailable.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Builds the drop-down menu once per setupUi. It picks which entries each role sees and wires
     * them to homework, evaluation, course details, the QR scan, leader transfer and leaving the
     * team.
     */
    private void initMenuPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_popup_menu, null, false);
        // The popup is 180 dp wide and wraps its content in height. Being focusable, it takes
        // touches until it is dismissed.
        menuPopup = new PopupWindow(view, DensityUtils.dp2px(this, 180), -2, true);
        // A transparent background lets outside touches reach the popup so it can be dismissed;
        // the dim is undone in the dismiss listener set in setupUi.
        menuPopup.setBackgroundDrawable(new ColorDrawable(0));
        menuPopup.setFocusable(true);
        menuPopup.setOutsideTouchable(true);
        menuPopup.setTouchable(true);
        taskLayout = (LinearLayout) view.findViewById(R.id.task);
        popupHomeworkDot = view.findViewById(R.id.view_popup_homework_dot);
        evaluateLayout = (LinearLayout) view.findViewById(R.id.evaluate);
        TextView evaluateTitle = (TextView) view.findViewById(R.id.tv_evaluate_title);
        courseLayout = (LinearLayout) view.findViewById(R.id.course);
        qrCodeLayout = (LinearLayout) view.findViewById(R.id.qr_code);
        changeLeaderLine = (TextView) view.findViewById(R.id.change_team_leader_line);
        changeLeaderLayout = (LinearLayout) view.findViewById(R.id.change_team_leader_bg);
        exitTeamLayout = (LinearLayout) view.findViewById(R.id.exit_team_bg);
        TextView changeLeaderDivider = (TextView) view.findViewById(R.id.change_team_leader_line);
        TextView exitTeamDivider = (TextView) view.findViewById(R.id.exit_team_line);
        // Students see the evaluation and QR entries, while the leader-transfer and exit entries
        // are hidden in both of their branches. Teachers lose the QR, transfer and exit entries.
        if (AppUtils.isStudent(this)) {
            evaluateTitle.setText("\u8bfe\u7a0b\u8bc4\u4ef7");
            if (UserPrefs.getEmployeeId().equals(managerId)) {
                changeLeaderLayout.setVisibility(View.GONE);
                changeLeaderDivider.setVisibility(View.GONE);
            } else {
                changeLeaderLayout.setVisibility(View.GONE);
                changeLeaderDivider.setVisibility(View.GONE);
            }
            exitTeamLayout.setVisibility(View.GONE);
            exitTeamDivider.setVisibility(View.GONE);
        } else {
            evaluateTitle.setText("\u5b66\u5458\u8bc4\u4ef7");
            changeLeaderLayout.setVisibility(View.GONE);
            exitTeamLayout.setVisibility(View.GONE);
            changeLeaderDivider.setVisibility(View.GONE);
            exitTeamDivider.setVisibility(View.GONE);
            qrCodeLayout.setVisibility(View.GONE);
            changeLeaderLine.setVisibility(View.GONE);
        }
        // Opens homework for this team and clears both homework dots locally before the server
        // read-mark. The server's answer to the read-mark is ignored.
        taskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("TEAM_ID", teamId);
                intent.putExtra("managerId", managerId);
                intent.putExtra("medicalClassID", medicalClassId);
                intent.putExtra("medicalCaseID", medicalCaseId);
                HomeWorkActivity.start(context, intent);
                menuPopup.dismiss();
                setHomeworkDotVisible(false);
                String employeeId = UserPrefs.getEmployeeId();
                // Marks the class's homework read for this user on the server, so the dot stays
                // off after a reload.
                HomeworkRequests.markRead(context, medicalClassId, employeeId, new RequestCallback() {
                    @Override
                    public void onResult(Object result, Exception error) {}
                });
            }
        });
        evaluateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DebriefActivity.this, EvaluateActivity.class);
                intent.putExtra("TEAM_ID", teamId);
                intent.putExtra("medicalClassID", medicalClassId);
                intent.putExtra("teacher", teacher);
                startActivity(intent);
                menuPopup.dismiss();
            }
        });
        // The course detail page is opened with request 1004. Its result replaces managerId,
        // teamId and teamName and reruns setupUi in onActivityResult.
        courseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPopup.dismiss();
                Intent intent = new Intent(DebriefActivity.this, CourseDetailInfoActivity.class);
                intent.putExtra("teamId", teamId);
                intent.putExtra("teamName", teamName);
                intent.putExtra("medicalClass", medicalClass);
                intent.putExtra("courseTime", courseTime);
                intent.putExtra("teacher", teacher);
                intent.putExtra("medicalCaseScenarioID", scenarioId);
                intent.putExtra("managerId", managerId);
                intent.putExtra("teamCount", activeMembers.size());
                startActivityForResult(intent, 1004);
            }
        });
        // With the permissions already granted, the scanner starts at once with request 1001.
        // Otherwise they are asked for, and the granted listener set in onCreate starts it.
        qrCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionHelper.hasPermissions(permissionRequests)) {
                    Intent intent = new Intent(DebriefActivity.this, ScanActivity.class);
                    intent.setFlags(603979776);
                    startActivityForResult(intent, 1001);
                } else {
                    // Marks the coming permission answer as this step's, so
                    // onRequestPermissionsResult passes it to permissionHelper and not to a tab.
                    scanPermissionsAsked = true;
                    permissionHelper.requestPermissions();
                }
                menuPopup.dismiss();
            }
        });
        // After confirmation, leader transfer opens with request 1003. That code has no branch of
        // its own, so its result is forwarded to the visible fragment.
        changeLeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showConfirm(new DialogConfig(DebriefActivity.this,
                        "\u786e\u8ba4\u8f6c\u8ba9\u7ec4\u957f\u8eab\u4efd\uff1f",
                        "\u8bf7\u9009\u62e9\u5c0f\u7ec4\u6210\u5458", "\u786e \u8ba4", "\u53d6 \u6d88", 14,
                        R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(DebriefActivity.this, ChangeManagerActivity.class);
                        intent.putExtra("teamId", teamId);
                        intent.putExtra("medicalClassID", medicalClassId);
                        intent.putExtra("medicalCaseScenarioID", scenarioId);
                        setNavigationFlag(1);
                        startActivityForResult(intent, 1003);
                    }
                });
                menuPopup.dismiss();
            }
        });
        exitTeamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A leader with other active members must hand over first: the transfer page opens
                // with changeFlag 1. A leader alone, or any other member, can leave directly.
                if (UserPrefs.getEmployeeId().equals(managerId) && activeMembers.size() > 1) {
                    DialogHelper.showConfirm(new DialogConfig(DebriefActivity.this,
                            "\u60a8\u662f\u8ba8\u8bba\u5c0f\u7ec4\u7ec4\u957f",
                            "\u786e\u8ba4\u8f6c\u8ba9\u7ec4\u957f\u5e76\u9000\u51fa\u5c0f\u7ec4\uff1f",
                            "\u8f6c\u8ba9\u5e76\u9000\u7ec4", "\u53d6 \u6d88", 14, R.color.warmGrey),
                            new PopupAlertDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(DebriefActivity.this, ChangeManagerActivity.class);
                            intent.putExtra("teamId", teamId);
                            intent.putExtra("changeFlag", 1);
                            intent.putExtra("medicalClassID", medicalClassId);
                            setNavigationFlag(1);
                            startActivityForResult(intent, 1003);
                        }
                    });
                } else {
                    // A plain member, or a leader with no one else active, leaves the team after
                    // one confirmation.
                    DialogHelper.showConfirm(new DialogConfig(DebriefActivity.this,
                            "\u786e\u8ba4\u9000\u51fa\u8ba8\u8bba\u7ec4\uff1f", "", "\u9000\u51fa\u5c0f\u7ec4",
                            "\u53d6 \u6d88", 14, R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            exitTeam(teamId);
                        }
                    });
                }
                menuPopup.dismiss();
            }
        });
    }

    /**
     * Builds the teacher's member filter for the discussion. It lists the members plus the
     * teacher, keeps the select-all box in step with the choices, and on confirm broadcasts the
     * chosen members as "changeMessage". It is rebuilt after team info loads and after a teacher
     * changes scene locally.
     */
    private void initDiscussionPopup() {
        // The list passed to the adapter is a copy, so later changes to members do not reach an
        // open filter.
        final List<MedicalClassTeamMembers> allMembers = new ArrayList<>();
        allMembers.addAll(members);
        allMembers.add(teacher);
        memberAdapter = new DiscussionAdapter(this, allMembers);
        // Half the default display height, for example 960 px on a 1920 px screen.
        popupHeight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() / 2;
        View view = LayoutInflater.from(this).inflate(R.layout.layout_popup_discussion, null, false);
        discussionPopup = new PopupWindow(view, -1, popupHeight, true);
        discussionPopup.setBackgroundDrawable(new ColorDrawable(0));
        // Neither focusable nor dismissed by outside touches, so only the cancel and confirm
        // buttons close it.
        discussionPopup.setFocusable(false);
        discussionPopup.setOutsideTouchable(false);
        discussionPopup.setTouchable(true);
        discussionPopup.setAnimationStyle(R.style.popwin_anim_style_bottom);
        cancelButton = (TextView) view.findViewById(R.id.tvCancel);
        confirmButton = (TextView) view.findViewById(R.id.tvConfirm);
        addAllImage = (ImageView) view.findViewById(R.id.imgAddAll);
        addAllLayout = (LinearLayout) view.findViewById(R.id.layoutAddAll);
        memberList = (RecyclerView) view.findViewById(R.id.listDiscussionMember);
        memberList.setAdapter(memberAdapter);
        memberList.setLayoutManager(new LinearLayoutManager(this));
        // Counts the teacher too: for example, 5 members give a total of 6. A selection of 6 shows
        // the box checked.
        final int total = allMembers.size();
        memberAdapter.setOnItemCheckedListener(new DiscussionAdapter.OnItemCheckedListener() {
            @Override
            public void onItemChecked(int selectedCount, MedicalClassTeamMembers member, int position) {
                // Any count below the total unchecks the select-all box, and reaching the total
                // checks it.
                if (selectedCount < total) {
                    addAllImage.setImageResource(R.drawable.checkbox_n);
                } else if (selectedCount == total) {
                    addAllImage.setImageResource(R.drawable.checkbox_selt);
                }
            }
        });
        discussionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 1.0F;
                getWindow().setAttributes(attributes);
            }
        });
        addAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectAll(allMembers);
            }
        });
        // Cancel drops the pending choice by selecting everyone in the adapter again.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discussionPopup.dismiss();
                memberAdapter.selectAll();
            }
        });
        // Confirm applies the choice, marks the menu button when the selection is partial, and
        // sends the chosen list to the discussion page through a broadcast.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discussionPopup.dismiss();
                memberAdapter.applySelection();
                // A different size from the total means some people are filtered out, so the
                // button shows the filtered icon.
                if (memberAdapter.getAllMembers().size() != total) {
                    menuButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_filtrate_exist));
                } else {
                    menuButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_filtrate));
                }
                // The member list is sent as a Serializable extra; the receiving page filters
                // messages by it.
                Intent intent = new Intent("changeMessage");
                intent.putExtra("memberList", (Serializable) memberAdapter.getAllMembers());
                sendBroadcast(intent);
            }
        });
    }

    /**
     * Creates the socket with forceNew so this screen gets its own connection, and hooks up the
     * four listeners. Connecting waits for onResume, and onDestroy removes the listeners.
     */
    private void initSocket() {
        try {
            IO.Options options = new IO.Options();
            options.forceNew = true;
            // Login token and employee id travel in the connect query string, so a rejected token
            // comes back as a connect error.
            options.query = "token=" + UserPrefs.getToken() + "&uid=" + UserPrefs.getEmployeeId();
            socket = IO.socket(UrlPrefs.getSocketUrl(this), options);
        } catch (URISyntaxException e) {
            // A malformed socket URL ends onCreate with an unchecked exception.
            throw new RuntimeException(e);
        }
        socket.on("connect", onConnectListener);
        socket.on("disconnect", onDisconnectListener);
        socket.on("connect_error", onConnectErrorListener);
        socket.on("broadcast", broadcastListener);
    }

    /**
     * Only the leader gets a timer. It checks the stored reminder list at once and then every 60
     * seconds from a background thread. onPause cancels it and onResume starts a new one.
     */
    private void startRemindTimer() {
        if (UserPrefs.getEmployeeId().equals(managerId)) {
            remindTimer = new Timer();
            // TimerTask runs off the main thread, so the dialog below is posted back with
            // runOnUiThread.
            remindTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The reminder list is re-read from preferences on each tick, so entries saved
                    // by saveRemindTime are seen on the next check.
                    List<RemindTimeModel> list = JSON.parseArray(UserPrefs.getRemindTimes(), RemindTimeModel.class);
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            RemindTimeModel model = list.get(i);
                            // A reminder counts only for this class, team and scenario. Reminders
                            // for other scenarios wait until that scenario is shown.
                            if (medicalClassId == model.getMedicalClassID() && teamId == model.getTeamId()
                                    && model.getMedicalCaseScenarioID() == scenarioId) {
                                // Formatting the current time and parsing it back drops the
                                // milliseconds, so both sides are compared at second precision.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                String now = format.format(new Date());
                                try {
                                    Date nowDate = format.parse(now);
                                    Date remindDate = format.parse(model.getRemindTime());
                                    // Fires only after the remind time has strictly passed.
                                    if (nowDate.getTime() > remindDate.getTime()) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                DialogHelper.showAlert(new DialogConfig(DebriefActivity.this,
                                                        "\u5df2\u8d85\u51fa\u8ba8\u8bba\u65f6\u957f",
                                                        "\u8bf7\u5c3d\u5feb\u5b8c\u6210\u8ba8\u8bba\u8fdb\u5165\u4e0b\u4e00\u573a\u666f",
                                                        "\u597d", "", 14, R.color.warmGrey),
                                                        new PopupAlertDialog.ConfirmListener() {
                                                    @Override
                                                    public void onConfirm() {}
                                                });
                                            }
                                        });
                                        // Removing the entry and saving the list makes each
                                        // reminder fire once.
                                        list.remove(i);
                                        UserPrefs.setRemindTimes(new Gson().toJson(list));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }, 0L, 60000L);
        }
    }

    /**
     * Rebuilds the tabs for the room of the current scenario. It sets roomId, reads the stored
     * tagging and sends it on the socket, then creates a fresh fragment and title list and a new
     * adapter. It needs socket and scenarios to be ready.
     */
    private void setupTabs() {
        // Every scene change calls this, so the room id and the chat data always follow
        // scenarioId.
        roomId = medicalClassId + "_" + teamId + "_" + scenarioId;
        List<RoomBean> rooms = new ArrayList<>();
        rooms = MessageDatabaseManager.getInstance(this).queryRooms(roomId, UserPrefs.getEmployeeId());
        // A room with no stored row starts with an empty tagging, so the server sends its full
        // history.
        tagging = rooms.size() == 0 ? "" : rooms.get(0).getTagging();
        sendTaggingNotify();
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        // Newer set: scene and discussion, then keywords for basic PBL, questions, and diagnosis
        // for clinical PBL. Either way there are four tabs, for example scene, discussion, keyword
        // and question.
        if (newTabSet) {
            fragments.add(new DebriefNewSceneFragment());
            tabTitles.add("\u573a\u666f");
            fragments.add(DiscussionFragment2.newInstance(roomId, members));
            tabTitles.add("\u8ba8\u8bba");
            // Basic PBL works on keywords and questions, clinical PBL on questions and diagnoses.
            if (isBasicMode()) {
                fragments.add(new KeywordFragment());
                tabTitles.add("\u5173\u952e\u8bcd");
            }
            fragments.add(new QuestionTabFragment());
            tabTitles.add("\u95ee\u9898");
            if (!isBasicMode()) {
                fragments.add(new DiagnosisFragment2());
                tabTitles.add("\u8bca\u65ad");
            }
        }
        // The !newTabSet test is false from the start for the newer set, so this loop adds the
        // older four tabs only when the newer set is off.
        for (int i = 0; i < 4 && !newTabSet; i++) {
            if (i == 0) {
                fragments.add(new DebriefSceneFragment());
                tabTitles.add("\u573a\u666f");
            } else if (i == 1) {
                fragments.add(DiscussionFragment.newInstance(roomId, members));
                tabTitles.add("\u8ba8\u8bba");
            } else if (i == 2) {
                fragments.add(new QuestionListFragment());
                tabTitles.add("\u95ee\u9898");
            } else if (i == 3) {
                diagnosisFragment = new DiagnosisFragment();
                fragments.add(diagnosisFragment);
                tabTitles.add("\u8bca\u65ad");
            }
        }
        // A new adapter replaces the old one, and tabLayout re-reads its titles from it.
        pagerAdapter = new DebriefPagerAdapter(this, getSupportFragmentManager(), fragments, tabTitles, roomId, members);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Runs after the adapter is set, so the VINDICATE insert or removal reaches the pager
        // through notifyDataSetChanged.
        updateVindicateTab();
        // Each tab gets the custom layout. Tab 0 starts selected, tab 1 gets the badge and
        // refreshes it from the database, and the rest hide their badge and take their titles from
        // tabTitles. After an insert, tab 2 reads VINDICATE.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.layout_tab_item);
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.tab_text).setSelected(true);
            }
            if (i == 1) {
                TabLayout.Tab discussionTab = tabLayout.getTabAt(i);
                discussionTabText = (TextView) discussionTab.getCustomView().findViewById(R.id.tab_text);
                discussionTabText.setText("\u8ba8\u8bba");
                newMessageBadge = (TextView) discussionTab.getCustomView().findViewById(R.id.tvNewMessage);
                refreshUnreadCount(roomId);
            } else {
                TextView title = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                ((TextView) tab.getCustomView().findViewById(R.id.tvNewMessage)).setVisibility(View.GONE);
                title.setText(tabTitles.get(i));
            }
        }
    }

    /**
     * Builds the whole screen and can run again after a leader change or a course-detail result.
     * Views are found first, then the menu, then the loading starts. With no team only the
     * scenarios load; with a team, team info loads and chains into the scenarios.
     */
    private void setupUi() {
        // initView must come first: the menu, the homework dots and the scene bar below all use
        // views it finds.
        initView();
        initMenuPopup();
        // Each call registers submitReceiver again.
        registerSubmitReceiver();
        if (unreadHomeworkNum > 0) {
            setHomeworkDotVisible(true);
        } else {
            setHomeworkDotVisible(false);
        }
        // The scene bar is hidden only for a student who is not the leader outside review.
        // Teachers, leaders and review mode keep it visible.
        if (!UserPrefs.getEmployeeId().equals(managerId) && AppUtils.isStudent(this) && reviewCheck == 0) {
            setChangeSceneBarVisible(false);
        } else if (reviewCheck == 2) {
            setChangeSceneBarVisible(true);
        } else {
            setChangeSceneBarVisible(true);
        }
        // Team id 0 means there is no team: there are no members, no popup, and only the scenario
        // list is loaded.
        int groupId = teamId;
        if (groupId == 0) {
            loadScenarios(medicalCaseId);
        } else {
            loadTeamInfo(groupId);
        }
        // On the discussion page a teacher gets the member filter, with audio stopped and the
        // selection reset to everyone. Every other case opens the drop-down menu below the button.
        // Both dim the window by setting its alpha to 0.5.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // memberAdapter is built by initDiscussionPopup, which only runs after a team
                // load.
                if (!AppUtils.isStudent(DebriefActivity.this) && currentPage == 1) {
                    AudioPlayerManager.getInstance().stopPlayback();
                    updateAddAllState();
                    memberAdapter.selectAll();
                    memberAdapter.notifyDataSetChanged();
                    discussionPopup.showAtLocation(getLayoutInflater()
                            .inflate(R.layout.activity_debrief, null), Gravity.BOTTOM, 0, 0);
                    // FLAG_DIM_BEHIND and the alpha change go together; each popup's dismiss
                    // listener puts the alpha back to 1.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    WindowManager.LayoutParams attributes = getWindow().getAttributes();
                    attributes.alpha = 0.5F;
                    getWindow().setAttributes(attributes);
                } else {
                    hideKeyboard();
                    menuPopup.showAsDropDown(menuButton);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    WindowManager.LayoutParams attributes = getWindow().getAttributes();
                    attributes.alpha = 0.5F;
                    getWindow().setAttributes(attributes);
                }
            }
        });
        // Clears both the dim flag and the alpha when the menu closes.
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 1.0F;
                getWindow().setAttributes(attributes);
            }
        });
        // Moving back: a teacher moves locally and rebuilds the filter. A student leader outside
        // review confirms and asks the server first. In review mode the move is local only. Any
        // other student gets only the position refresh at the end.
        btnBackScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scenarios == null) {
                    return;
                }
                // Nothing moves from the first scenario.
                if (scenarioIndex > 0) {
                    // A teacher's move is local only: nothing is sent, and other clients are not
                    // moved.
                    if (!AppUtils.isStudent(DebriefActivity.this)) {
                        scenarioIndex = scenarioIndex - 1;
                        currentScenario = scenarios.get(scenarioIndex);
                        scenarioId = scenarios.get(scenarioIndex).id;
                        scenarioName = scenarios.get(scenarioIndex).name;
                        setupToolbarWithText("white", "" + scenarioName, true);
                        setupTabs();
                        updateSceneButtons();
                        initDiscussionPopup();
                    } else if (AppUtils.isStudent(DebriefActivity.this)) {
                        // The target is taken now, so the confirm callback uses the index from the
                        // time of the click.
                        final int previousIndex = scenarioIndex - 1;
                        if (UserPrefs.getEmployeeId().equals(managerId) && teamId > 0 && reviewCheck != 2) {
                            DialogHelper.showConfirm(new DialogConfig(DebriefActivity.this,
                                    "\u786e\u5b9a\u8fdb\u5165\u4e0a\u4e00\u573a\u666f\uff1f",
                                    "\u5c0f\u7ec4\u5176\u4ed6\u6210\u5458\u5c06\u540c\u65f6\u8fdb\u5165\u6b64\u573a\u666f",
                                    "\u786e \u8ba4", "\u53d6 \u6d88", 14, R.color.warmGrey),
                                    new PopupAlertDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // Set before the request so the server's own sync echo does
                                    // not move this client a second time.
                                    skipNextRefresh = true;
                                    goToPreviousScenario(medicalClassId, teamId, UserPrefs.getEmployeeId(),
                                            scenarios.get(previousIndex).id);
                                }
                            });
                        }
                        // Review mode walks back through the scenarios locally, with no server
                        // call and no prompt.
                        if (reviewCheck == 2) {
                            scenarioIndex = scenarioIndex - 1;
                            currentScenario = scenarios.get(scenarioIndex);
                            scenarioId = scenarios.get(scenarioIndex).id;
                            scenarioName = scenarios.get(scenarioIndex).name;
                            setupToolbarWithText("white", "" + scenarioName, true);
                            setupTabs();
                            updateSceneButtons();
                        }
                    }
                }
                // Runs after every click. With reviewMode 0 it re-derives the indexes from
                // scenarioId and progress, so a leader still waiting for the server stays where it
                // was.
                refreshScenePosition();
            }
        });
        // Moving forward: leaving the furthest-reached scenario asks for confirmation and sends
        // the move with the reminder on. Behind it, a teacher moves locally and a student leader
        // confirms and sends with the reminder off. On the last scenario the button completes the
        // discussion instead.
        btnNextScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scenarios == null) {
                    return;
                }
                // Another scenario exists after this one; otherwise the completion branch below
                // may run.
                if (scenarioIndex + 1 < scenarios.size()) {
                    // Compares ids, not indexes. With ids [11, 12, 13] and progress 12, standing
                    // on 12 takes this confirmation path, while standing on 11 moves straight on.
                    if (scenarios.get(scenarioIndex).id == progress && reviewCheck != 2) {
                        DialogHelper.showConfirm(new DialogConfig(DebriefActivity.this,
                                "\u786e\u5b9a\u8fdb\u5165\u4e0b\u4e00\u573a\u666f\uff1f",
                                "\u5c0f\u7ec4\u5176\u4ed6\u6210\u5458\u5c06\u540c\u65f6\u8fdb\u5165\u6b64\u573a\u666f",
                                "\u786e \u8ba4", "\u53d6 \u6d88", 14, R.color.warmGrey),
                                new PopupAlertDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                int nextIndex = scenarioIndex + 1;
                                // Only the team leader actually sends the move. Anyone else who
                                // confirms sees no change.
                                if (UserPrefs.getEmployeeId().equals(managerId) && teamId > 0) {
                                    skipNextRefresh = true;
                                    goToNextScenario(medicalClassId, teamId, UserPrefs.getEmployeeId(),
                                            scenarios.get(nextIndex).id, 1);
                                }
                            }
                        });
                    } else {
                        // A teacher who is also the team leader outside review sends the move as
                        // well, and a teacher's local view always advances.
                        boolean student = AppUtils.isStudent(DebriefActivity.this);
                        if (!student) {
                            int nextIndex = scenarioIndex + 1;
                            // showRemind 0: moving inside scenarios already reached never sets a
                            // discussion-time reminder.
                            if (UserPrefs.getEmployeeId().equals(managerId) && teamId > 0 && reviewCheck != 2) {
                                skipNextRefresh = true;
                                goToNextScenario(medicalClassId, teamId, UserPrefs.getEmployeeId(),
                                        scenarios.get(nextIndex).id, 0);
                            }
                            if (!AppUtils.isStudent(DebriefActivity.this) || reviewCheck == 2) {
                                scenarioIndex = scenarioIndex + 1;
                                currentScenario = scenarios.get(scenarioIndex);
                                scenarioId = scenarios.get(scenarioIndex).id;
                                scenarioName = scenarios.get(scenarioIndex).name;
                                setupToolbarWithText("white", "" + scenarioName, true);
                                setupTabs();
                                updateSceneButtons();
                                initDiscussionPopup();
                            }
                        } else if (AppUtils.isStudent(DebriefActivity.this)) {
                            // The target is captured before the dialog, as on the back button.
                            final int nextIndex = scenarioIndex + 1;
                            if (UserPrefs.getEmployeeId().equals(managerId) && teamId > 0 && reviewCheck != 2) {
                                DialogHelper.showConfirm(new DialogConfig(DebriefActivity.this,
                                        "\u786e\u5b9a\u8fdb\u5165\u4e0b\u4e00\u573a\u666f\uff1f",
                                        "\u5c0f\u7ec4\u5176\u4ed6\u6210\u5458\u5c06\u540c\u65f6\u8fdb\u5165\u6b64\u573a\u666f",
                                        "\u786e \u8ba4", "\u53d6 \u6d88", 14, R.color.warmGrey),
                                        new PopupAlertDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        skipNextRefresh = true;
                                        goToNextScenario(medicalClassId, teamId, UserPrefs.getEmployeeId(),
                                                scenarios.get(nextIndex).id, 0);
                                    }
                                });
                            }
                            // For a student this holds only in review mode, where the view
                            // advances locally.
                            if (!AppUtils.isStudent(DebriefActivity.this) || reviewCheck == 2) {
                                scenarioIndex = scenarioIndex + 1;
                                currentScenario = scenarios.get(scenarioIndex);
                                scenarioId = scenarios.get(scenarioIndex).id;
                                scenarioName = scenarios.get(scenarioIndex).name;
                                setupToolbarWithText("white", "" + scenarioName, true);
                                setupTabs();
                                updateSceneButtons();
                            }
                        }
                    }
                } else if (!discussionCompleted && reviewCheck != 2) {
                    // At the last scenario with the discussion still open outside review,
                    // confirming marks the team's discussion complete on the server.
                    DialogHelper.showConfirm(new DialogConfig(DebriefActivity.this,
                            "\u786e\u8ba4\u7ed3\u675f\u8ba8\u8bba\uff1f", "", "\u786e\u8ba4", "\u53d6 \u6d88", 14,
                            R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // On success, discussionCompleted is set, the next control on a shown
                            // diagnosis page is hidden, and the buttons grey out. A refusal shows
                            // the server's error text.
                            ApiRequests.completeDiscussion(teamId, DebriefActivity.this, new RequestCallback() {
                                @Override
                                public void onResult(Object result, Exception error) {
                                    try {
                                        if (error == null) {
                                            JSONObject object = (JSONObject) result;
                                            if (object.getBoolean("success")) {
                                                toast("\u8bfe\u7a0b\u5df2\u5b8c\u6210\u8ba8\u8bba");
                                                discussionCompleted = true;
                                                // The primary fragment's type decides which of the
                                                // two diagnosis pages hides its next control.
                                                if (pagerAdapter.getPrimaryFragment() != null
                                                        && pagerAdapter.getPrimaryFragment() instanceof DiagnosisFragment) {
                                                    ((DiagnosisFragment) pagerAdapter.getPrimaryFragment()).setNextButtonsVisible(false);
                                                } else if (pagerAdapter.getPrimaryFragment() instanceof DiagnosisFragment2) {
                                                    ((DiagnosisFragment2) pagerAdapter.getPrimaryFragment()).setNextVisible(false);
                                                }
                                                updateSceneButtons();
                                            } else {
                                                ErrorDialogHelper.showErrorWithMessage(DebriefActivity.this, object, "");
                                            }
                                        } else {
                                            hideProgress();
                                            DialogHelper.showAlert(new DialogConfig(DebriefActivity.this,
                                                    "\u670d\u52a1\u5668\u7e41\u5fd9", "\u8bf7\u91cd\u8bd5", "\u597d",
                                                    "", 14, R.color.warmGrey), null);
                                        }
                                    } catch (Exception e) {
                                        hideProgress();
                                        DialogHelper.showAlert(new DialogConfig(DebriefActivity.this,
                                                "\u670d\u52a1\u5668\u7e41\u5fd9", "\u8bf7\u91cd\u8bd5", "\u597d", "",
                                                14, R.color.warmGrey), null);
                                    }
                                }
                            });
                        }
                    });
                }
                // Refreshes the positions after any branch, including a dialog that is still
                // waiting.
                refreshScenePosition();
            }
        });
        // The proximity sensor drives onSensorChanged. onDestroy unregisters it; each setupUi call
        // registers again.
        SensorManager manager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorManager = manager;
        manager.registerListener(this, manager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
        // initAudio stores audioManager, which is then handed to the player so speaker switching
        // works on the same manager.
        initAudio(this);
        AudioPlayerManager.getInstance().setAudioManager(audioManager);
        // The pager moves the tab indicator, and the listener below reacts to tab selection.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Guides are matched on the tab's text, so a renamed title would stop its guide.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String title = tab.getText().toString();
                boolean isManager = UserPrefs.getEmployeeId().equals(managerId);
                // a guide image is shown once per role and tab
                switch (title) {
                    case "\u8bca\u65ad":
                        // A stored true means the guide has not been shown yet. A teacher is
                        // checked first, then the leader; other students get no diagnosis or
                        // question guide.
                        if (preferences.getBoolean("DebrieDiagnosis1.9.1")) {
                            if (!AppUtils.isStudent(DebriefActivity.this)) {
                                showGuide(R.drawable.teacher_diagnosis);
                                preferences.putBoolean("DebrieDiagnosis1.9.1", false);
                                break;
                            }
                            if (managerId.equals(UserPrefs.getEmployeeId())) {
                                showGuide(R.drawable.manager_diagnosis);
                                preferences.putBoolean("DebrieDiagnosis1.9.1", false);
                            }
                        }
                        break;
                    case "\u8ba8\u8bba":
                        // Discussion and VINDICATE keep a shared flag for teachers and leaders and
                        // a separate one for other students, so each kind of user sees its own
                        // guide once.
                        if ((preferences.getBoolean("DebrieTalk1.9.1")
                                && (isManager || !AppUtils.isStudent(DebriefActivity.this)))
                                || (AppUtils.isStudent(DebriefActivity.this)
                                && preferences.getBoolean("DebrieTalkStudent1.9.1") && !isManager)) {
                            if (!AppUtils.isStudent(DebriefActivity.this)) {
                                showGuide(R.drawable.teacher_talk);
                                preferences.putBoolean("DebrieTalk1.9.1", false);
                                break;
                            }
                            if (managerId.equals(UserPrefs.getEmployeeId())) {
                                showGuide(R.drawable.manager_talk);
                                preferences.putBoolean("DebrieTalk1.9.1", false);
                                break;
                            }
                            showGuide(R.drawable.student_talk);
                            preferences.putBoolean("DebrieTalkStudent1.9.1", false);
                        }
                        break;
                    case "\u95ee\u9898":
                        if (preferences.getBoolean("DebrieProblem1.9.1")) {
                            if (!AppUtils.isStudent(DebriefActivity.this)) {
                                showGuide(R.drawable.teacher_problem);
                                preferences.putBoolean("DebrieProblem1.9.1", false);
                                break;
                            }
                            if (managerId.equals(UserPrefs.getEmployeeId())) {
                                showGuide(R.drawable.manager_problem);
                                preferences.putBoolean("DebrieProblem1.9.1", false);
                            }
                        }
                        break;
                    // VINDICATE is the literal title that updateVindicateTab inserts.
                    case "VINDICATE":
                        if ((preferences.getBoolean("DebrieVindicate1.9.1")
                                && (isManager || !AppUtils.isStudent(DebriefActivity.this)))
                                || (AppUtils.isStudent(DebriefActivity.this)
                                && preferences.getBoolean("DebrieVindicateStudent1.9.1") && !isManager)) {
                            if (!AppUtils.isStudent(DebriefActivity.this)) {
                                showGuide(R.drawable.teacher_vindicate);
                                preferences.putBoolean("DebrieVindicate1.9.1", false);
                                break;
                            }
                            if (managerId.equals(UserPrefs.getEmployeeId())) {
                                showGuide(R.drawable.manager_vindicate);
                                preferences.putBoolean("DebrieVindicate1.9.1", false);
                                break;
                            }
                            showGuide(R.drawable.student_vindicate);
                            preferences.putBoolean("DebrieVindicateStudent1.9.1", false);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
        });
    }

    /**
     * Sets the title-bar dot and the menu dot together. Both views must exist, so this runs only
     * after initView and initMenuPopup.
     */
    private void setHomeworkDotVisible(boolean visible) {
        if (visible) {
            homeworkDot.setVisibility(View.VISIBLE);
            popupHomeworkDot.setVisibility(View.VISIBLE);
        } else {
            homeworkDot.setVisibility(View.GONE);
            popupHomeworkDot.setVisibility(View.GONE);
        }
    }

    /**
     * Listens only for the "submitFile" action.
     */
    private void registerSubmitReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("submitFile");
        registerReceiver(submitReceiver, filter);
    }

    /**
     * Adds the VINDICATE tab at index 2 on the first scenario of clinical PBL, and removes it
     * elsewhere. Each tab set has at least four tabs, so index 2 always exists. For example,
     * scene, discussion, question, diagnosis becomes scene, discussion, VINDICATE, question,
     * diagnosis.
     */
    private void updateVindicateTab() {
        int groupId = teamId;
        boolean firstScenario = false;
        // With a team, the first scenario is recognised by comparing scenarioName with the first
        // scenario's name. Without one, currentScenario's name is used.
        if (groupId > 0) {
            firstScenario = scenarioName.equals(scenarios.get(0).name);
        } else if (groupId == 0 && currentScenario.name.equals(scenarios.get(0).name)) {
            firstScenario = true;
        }
        // setupTabs builds fresh lists before calling this, so the tab is inserted at most once
        // per build.
        if (firstScenario && !isBasicMode()) {
            fragments.add(2, newTabSet ? new VindicateFragment2() : new VindicateFragment());
            tabTitles.add(2, "VINDICATE");
            pagerAdapter.notifyDataSetChanged();
        } else if (tabTitles.get(2).equals("VINDICATE")) {
            // Removal only happens when index 2 really holds VINDICATE, so keyword or question
            // tabs are never dropped.
            fragments.remove(2);
            tabTitles.remove(2);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores one reminder time for the class and team, set to now plus the current scenario's
     * suggested discussion time. Any earlier entry for the same class and team is replaced,
     * whatever its scenario.
     */
    private void saveRemindTime(int classId, int groupId, int targetScenarioId) {
        // Reads the scenario at scenarioIndex, which goToNextScenario has already advanced to the
        // new one.
        float duration = Float.valueOf(scenarios.get(scenarioIndex).discussionDuration);
        double durationType = Float.valueOf(scenarios.get(scenarioIndex).discussionDurationType).floatValue();
        // duration type 2 means hours
        if (durationType != 1.0 && durationType == 2.0) {
            duration *= 60.0F;
        }
        // A missing or empty stored list starts a new list.
        List<RemindTimeModel> list = JSON.parseArray(UserPrefs.getRemindTimes(), RemindTimeModel.class);
        if (list == null) {
            list = new ArrayList<>();
        }
        RemindTimeModel model = new RemindTimeModel();
        model.setMedicalClassID(classId);
        model.setTeamId(groupId);
        model.setMedicalCaseScenarioID(targetScenarioId);
        Calendar calendar = Calendar.getInstance();
        // The fraction of a minute is dropped by the int cast. For example, "1.5" hours gives 90
        // minutes, and a 10:00 start gives an 11:30 reminder.
        calendar.add(Calendar.MINUTE, (int) duration);
        Date time = calendar.getTime();
        model.setRemindTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time));
        // Matching ignores the scenario, so a new scene's reminder overwrites the team's old one
        // instead of piling up.
        if (list.size() != 0) {
            int index = -1;
            for (int i = 0; i < list.size(); i++) {
                RemindTimeModel item = list.get(i);
                if (medicalClassId == item.getMedicalClassID() && groupId == item.getTeamId()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                list.set(index, model);
            } else {
                list.add(model);
            }
        } else {
            list.add(model);
        }
        // The list is saved as JSON with Gson and read back by startRemindTimer on each tick.
        UserPrefs.setRemindTimes(new Gson().toJson(list));
    }

    /**
     * Emits "notify" with a payload whose "data" field is a JSON array string holding a single
     * room object with roomId and tagging.
     */
    private void sendTaggingNotify() {
        JSONObject notify = new ChangeTaggingJson();
        JSONArray array = new JSONArray();
        JSONObject room = new JSONObject();
        try {
            room.put("roomId", roomId);
            room.put("tagging", tagging);
            array.put(room);
            // The array goes in as a string, not as a nested array, for example
            // "[{\"roomId\":\"5_8_31\",\"tagging\":\"\"}]".
            notify.put("data", String.valueOf(array));
            Log.i("--- send tagging", "para:" + array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called from setupTabs, from fetchMessages and on every connect.
        socket.emit("notify", notify);
    }

    /**
     * Sets the select-all box from the adapter's current selection before the filter opens.
     */
    private void updateAddAllState() {
        int size = members.size();
        MedicalClassTeamMembers teacher = this.teacher;
        // The teacher counts only with a non-empty employee id. For example, 5 members plus a
        // teacher expect 6 selected.
        int expected = teacher != null && !TextUtils.isEmpty(teacher.getEmployeeID()) ? members.size() + 1 : size;
        if (memberAdapter.getAllMembers().size() == expected) {
            allSelected = true;
            addAllImage.setImageResource(R.drawable.checkbox_selt);
        } else {
            allSelected = false;
            addAllImage.setImageResource(R.drawable.checkbox_n);
        }
    }

    /**
     * Posted to the tab layout so the guide is laid out after the current frame, anchored to the
     * tab layout's id.
     */
    private void showGuide(final int drawableRes) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                preferences.showGuide(R.id.debriefTabLayout, drawableRes);
            }
        });
    }

    /**
     * Adds the question to the tempQuestions of the scenario whose id matches. An unknown
     * scenario, or an empty or missing list, leaves everything unchanged.
     */
    private void updateMedicalCaseScenarioWithTempQuestion(TempQuestion question) {
        try {
            List<ProblemBean> list = scenarios;
            if (list != null && list.size() > 0) {
                for (int i = 0; i < scenarios.size(); i++) {
                    ProblemBean scenario = scenarios.get(i);
                    if (scenario.id == question.medicalCaseScenarioId) {
                        scenario.tempQuestions.add(question);
                        return;
                    }
                }
                return;
            }
        } catch (Exception e) {
            Log.i("-----Exception",
                    "Got Exception from Method updateMedicalCaseScenarioWithTempQuestion(): " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Finds the bar, tabs, pager and scene controls. It hides the menu in review mode and shows
     * the leader-transfer icon only for the leader outside review.
     */
    private void initView() {
        RelativeLayout bar = (RelativeLayout) findViewById(R.id.debriefBar);
        LinearLayout parentLayout = (LinearLayout) findViewById(R.id.ll_parent);
        menuButton = (TextView) bar.findViewById(R.id.btn_bar);
        homeworkDot = findViewById(R.id.view_title_homework_dot);
        // Review mode has no menu at all.
        if (reviewCheck == 2) {
            menuButton.setVisibility(View.GONE);
        } else {
            menuButton.setBackgroundResource(R.drawable.selector_menu);
            menuButton.setVisibility(View.VISIBLE);
        }
        tabLayout = (TabLayout) findViewById(R.id.debriefTabLayout);
        viewPager = (DebriefViewPager) findViewById(R.id.debriefViewPager);
        viewPager.addOnPageChangeListener(this);
        btnBackScene = (TextView) findViewById(R.id.btnBackSecne);
        btnNextScene = (TextView) findViewById(R.id.btnNextSecne);
        sceneLine = findViewById(R.id.view_scene_line);
        sceneChangeLeaderIcon = (ImageView) findViewById(R.id.iv_scene_change_leader);
        sceneChangeLeaderIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showConfirm(new DialogConfig(DebriefActivity.this,
                        "\u786e\u8ba4\u8f6c\u8ba9\u7ec4\u957f\u8eab\u4efd\uff1f",
                        "\u8bf7\u9009\u62e9\u5c0f\u7ec4\u6210\u5458", "\u786e \u8ba4", "\u53d6 \u6d88", 14,
                        R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(DebriefActivity.this, ChangeManagerActivity.class);
                        intent.putExtra("teamId", teamId);
                        intent.putExtra("medicalClassID", medicalClassId);
                        intent.putExtra("medicalCaseScenarioID", scenarioId);
                        setNavigationFlag(1);
                        startActivityForResult(intent, 1003);
                    }
                });
            }
        });
        changeSceneBar = (LinearLayout) findViewById(R.id.changeSceneBar);
        // The leader's transfer icon takes the place of the scene separator line.
        if (UserPrefs.getEmployeeId().equals(managerId) && reviewCheck != 2) {
            sceneLine.setVisibility(View.GONE);
            sceneChangeLeaderIcon.setVisibility(View.VISIBLE);
        } else {
            sceneLine.setVisibility(View.VISIBLE);
            sceneChangeLeaderIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Colours the back and next buttons, and for teachers also sets whether they can be tapped.
     * Teachers are limited by progressIndex; everyone else is limited by the scenario count and
     * whether the discussion is complete.
     */
    private void updateSceneButtons() {
        // Teacher branch. With progressIndex 2: standing on index 2 allows only back, index 0
        // allows only next, and index 1 allows both. A progressIndex of 0 disables both.
        if (!AppUtils.isStudent(this) && status != 2) {
            int index = progressIndex;
            if (index == 0) {
                btnBackScene.setTextColor(getResources().getColor(R.color.textbtndis));
                btnNextScene.setTextColor(getResources().getColor(R.color.textbtndis));
                btnBackScene.setClickable(false);
                btnNextScene.setClickable(false);
            } else if (index != 0 && scenarioIndex == index) {
                btnBackScene.setTextColor(getResources().getColor(R.color.red_text));
                btnNextScene.setTextColor(getResources().getColor(R.color.textbtndis));
                btnBackScene.setClickable(true);
                btnNextScene.setClickable(false);
            } else if (scenarioIndex == 0) {
                btnBackScene.setTextColor(getResources().getColor(R.color.textbtndis));
                btnNextScene.setTextColor(getResources().getColor(R.color.red_text));
                btnBackScene.setClickable(false);
                btnNextScene.setClickable(true);
            } else {
                btnBackScene.setTextColor(getResources().getColor(R.color.red_text));
                btnNextScene.setTextColor(getResources().getColor(R.color.red_text));
                btnBackScene.setClickable(true);
                btnNextScene.setClickable(true);
            }
        } else {
            // Colour and label only; whether the button can be tapped is not changed here.
            int index = scenarioIndex;
            if (index == 0) {
                if (scenarios.size() == 1) {
                    btnBackScene.setTextColor(getResources().getColor(R.color.textbtndis));
                    btnNextScene.setTextColor(getResources().getColor(R.color.textbtndis));
                } else {
                    btnBackScene.setTextColor(getResources().getColor(R.color.textbtndis));
                    btnNextScene.setTextColor(getResources().getColor(R.color.red_text));
                    btnNextScene.setText("\u4e0b\u4e00\u573a\u666f");
                }
            } else if (index + 1 == scenarios.size()) {
                // On the last scenario the next button turns into the completion label, greyed
                // once the discussion is complete. Review mode keeps the next label and greys it.
                if (reviewCheck != 2) {
                    btnBackScene.setTextColor(getResources().getColor(R.color.red_text));
                    if (discussionCompleted) {
                        btnNextScene.setTextColor(getResources().getColor(R.color.textbtndis));
                    } else {
                        btnNextScene.setTextColor(getResources().getColor(R.color.red_text));
                    }
                    btnNextScene.setText("\u5b8c\u6210");
                } else {
                    btnNextScene.setTextColor(getResources().getColor(R.color.textbtndis));
                    btnNextScene.setText("\u4e0b\u4e00\u573a\u666f");
                }
            } else {
                btnBackScene.setTextColor(getResources().getColor(R.color.red_text));
                btnNextScene.setTextColor(getResources().getColor(R.color.red_text));
                btnNextScene.setText("\u4e0b\u4e00\u573a\u666f");
            }
        }
    }

    /**
     * Asks the server to move the team back. On success this client moves one step back and
     * rebuilds its tabs. Any failure clears skipNextRefresh so the next real sync still applies.
     * Progress is hidden in every case.
     */
    private void goToPreviousScenario(int classId, int groupId, String employeeId, int targetScenarioId) {
        showProgress(ProgressDialog.ProgressType.loading);
        ApiRequests.previousScenario(classId, groupId, employeeId, targetScenarioId, this, new RequestCallback() {
            @Override
            public void onResult(Object result, Exception error) {
                try {
                    if (error != null) {
                        // The move did not happen, so no echo will come to skip.
                        skipNextRefresh = false;
                        DialogHelper.showAlert(new DialogConfig(DebriefActivity.this, "\u670d\u52a1\u5668\u7e41\u5fd9",
                                "\u8bf7\u91cd\u8bd5", "\u597d", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject object = (JSONObject) result;
                        if (object.getBoolean("success")) {
                            // The step is applied locally; the matching broadcast is the one
                            // skipNextRefresh drops.
                            scenarioIndex = scenarioIndex - 1;
                            currentScenario = scenarios.get(scenarioIndex);
                            scenarioId = scenarios.get(scenarioIndex).id;
                            scenarioName = scenarios.get(scenarioIndex).name;
                            setupToolbarWithText("white", "" + scenarioName, true);
                            setupTabs();
                            updateSceneButtons();
                        } else {
                            skipNextRefresh = false;
                            ErrorDialogHelper.showError(DebriefActivity.this, object);
                        }
                    }
                } catch (Exception e) {
                    skipNextRefresh = false;
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.showAlert(new DialogConfig(DebriefActivity.this, "\u670d\u52a1\u5668\u7e41\u5fd9",
                            "\u8bf7\u91cd\u8bd5", "\u597d", "", 14, R.color.warmGrey), null);
                }
                hideProgress();
            }
        });
    }

    /**
     * Asks the server to move the team forward. On success it steps forward, raises progress and
     * rebuilds. With showRemind 1 it also stores the reminder and shows the suggested time. A lock
     * refusal gets its own dialog, and every failure clears skipNextRefresh.
     */
    private void goToNextScenario(int classId, int groupId, String employeeId, int targetScenarioId, final int showRemind) {
        showProgress(ProgressDialog.ProgressType.loading);
        ApiRequests.nextScenario(classId, groupId, employeeId, targetScenarioId, this, new RequestCallback() {
            @Override
            public void onResult(Object result, Exception error) {
                try {
                    if (error != null) {
                        skipNextRefresh = false;
                        DialogHelper.showAlert(new DialogConfig(DebriefActivity.this, "\u670d\u52a1\u5668\u7e41\u5fd9",
                                "\u8bf7\u91cd\u8bd5", "\u597d", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject object = (JSONObject) result;
                        if (object.getBoolean("success")) {
                            // For example, with ids [11, 12, 13], index 0 and progress 11, success
                            // gives index 1 and progress 12.
                            scenarioIndex = scenarioIndex + 1;
                            if (scenarios.get(scenarioIndex).id > progress) {
                                progress = scenarios.get(scenarioIndex).id;
                            }
                            currentScenario = scenarios.get(scenarioIndex);
                            scenarioId = scenarios.get(scenarioIndex).id;
                            scenarioName = scenarios.get(scenarioIndex).name;
                            setupToolbarWithText("white", "" + scenarioName, true);
                            setupTabs();
                            updateSceneButtons();
                            // The reminder needs reminders on for the class, this user as leader,
                            // showRemind 1 and a real team. Unit type 1 is minutes and anything
                            // else is hours.
                            if (medicalClass.isRemind == 1 && UserPrefs.getEmployeeId().equals(managerId)
                                    && showRemind == 1 && teamId > 0) {
                                saveRemindTime(medicalClassId, teamId, progress);
                                String duration = scenarios.get(scenarioIndex).discussionDuration;
                                String unit = Integer.valueOf(scenarios.get(scenarioIndex).discussionDurationType)
                                        .intValue() == 1 ? "\u5206\u949f" : "\u5c0f\u65f6";
                                DialogHelper.showAlert(new DialogConfig(DebriefActivity.this,
                                        "\u8bf7\u6ce8\u610f\u65f6\u95f4\u628a\u63a7",
                                        "\u672c\u573a\u666f\u5efa\u8bae\u8ba8\u8bba\u65f6\u957f" + duration + unit, "\u597d",
                                        "", 14, R.color.warmGrey), null);
                            }
                        } else if (object.getString("message").contains("\u9501\u5b9a")) {
                            // A refusal whose message contains the lock phrase means the teacher
                            // has locked progress, and it gets a dedicated dialog.
                            skipNextRefresh = false;
                            DialogHelper.showAlert(new DialogConfig(DebriefActivity.this,
                                    "Oops!\u60a8\u8fdb\u884c\u7684\u592a\u5feb\u4e86",
                                    "\u5f53\u524d\u573a\u666f\u5df2\u88ab\u6559\u5e08\u9501\u5b9a", "\u597d", "", 14,
                                    R.color.warmGrey), null);
                        } else {
                            skipNextRefresh = false;
                            ErrorDialogHelper.showError(DebriefActivity.this, object);
                        }
                    }
                } catch (Exception e) {
                    skipNextRefresh = false;
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.showAlert(new DialogConfig(DebriefActivity.this, "\u670d\u52a1\u5668\u7e41\u5fd9",
                            "\u8bf7\u91cd\u8bd5", "\u597d", "", 14, R.color.warmGrey), null);
                }
                hideProgress();
            }
        });
    }

    /**
     * Flips between everyone and no one; there is no partial state here.
     */
    private void toggleSelectAll(List<MedicalClassTeamMembers> list) {
        allSelected = !allSelected;
        addAllImage.setImageResource(allSelected ? R.drawable.checkbox_selt : R.drawable.checkbox_n);
        // The full list passed in, or a new empty list, becomes the adapter's selection.
        memberAdapter.setSelectedMembers(!allSelected ? new ArrayList<MedicalClassTeamMembers>() : list);
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves the team on the server. On success it opens team selection for this class with
     * request 1002, which is forwarded to the visible fragment on return.
     */
    private void exitTeam(int groupId) {
        ApiRequests.exitTeam(this, groupId, new RequestCallback() {
            @Override
            public void onResult(Object result, Exception error) {
                try {
                    if (error == null) {
                        JSONObject object = (JSONObject) result;
                        if (object.getBoolean("success")) {
                            toast("\u9000\u7ec4\u6210\u529f");
                            Intent intent = new Intent(DebriefActivity.this, GroupTeamActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("ID", medicalClassId);
                            intent.putExtras(bundle);
                            setNavigationFlag(1);
                            // The class id is passed as "ID" in a bundle.
                            startActivityForResult(intent, 1002);
                        } else {
                            ErrorDialogHelper.showErrorWithMessage(DebriefActivity.this, object, "");
                        }
                    } else {
                        hideProgress();
                        DialogHelper.showAlert(new DialogConfig(DebriefActivity.this, "\u670d\u52a1\u5668\u7e41\u5fd9",
                                "\u8bf7\u91cd\u8bd5", "\u597d", "", 14, R.color.warmGrey), null);
                    }
                } catch (Exception e) {
                    hideProgress();
                    DialogHelper.showAlert(new DialogConfig(DebriefActivity.this, "\u670d\u52a1\u5668\u7e41\u5fd9",
                            "\u8bf7\u91cd\u8bd5", "\u597d", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }

    /**
     * Loads the case's scenarios with their files and questions. After each data entry it
     * refreshes the position and rebuilds the tabs, and the first time may show the
     * discussion-time alert. Then the finally block fetches the temporary questions. Progress is
     * hidden at the end of that chain, or here if the load failed.
     */
    private void loadScenarios(final int caseId) {
        MedicalCaseRequests.getScenarios(caseId, this, new RequestCallback() {
            @Override
            public void onResult(Object result, Exception error) {
                try {
                    if (error != null) {
                        DialogHelper.showAlert(new DialogConfig(DebriefActivity.this, "\u670d\u52a1\u5668\u7e41\u5fd9",
                                "\u8bf7\u91cd\u8bd5", "\u597d", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject object = (JSONObject) result;
                        if (object.getBoolean("success")) {
                            JSONArray data = object.getJSONArray("data");
                            // A fresh list replaces the old one, so a reload never duplicates
                            // scenarios.
                            scenarios = new ArrayList<>();
                            Log.i("1---data---1", data.toString());
                            if (data != null) {
                                for (int i = 0; i < data.length(); i++) {
                                    // Scenarios from all data entries are appended into one flat
                                    // list, in order.
                                    JSONArray scenarioArray = data.getJSONObject(i).getJSONArray("medicalCaseScenario");
                                    for (int j = 0; j < scenarioArray.length(); j++) {
                                        JSONObject item = scenarioArray.getJSONObject(j);
                                        ProblemBean scenario = new ProblemBean();
                                        scenario.id = item.getInt("ID");
                                        scenario.name = item.getString("name");
                                        scenario.description = item.getString("description");
                                        scenario.discussionDuration = item.getString("discussionDuration");
                                        scenario.discussionDurationType = item.getString("discussionDurationType");
                                        JSONArray fileArray = item.getJSONArray("medicalCaseScenarioFile");
                                        scenario.files = new ArrayList<>();
                                        for (int k = 0; k < fileArray.length(); k++) {
                                            JSONObject file = fileArray.getJSONObject(k);
                                            QuestionAnswerFileBean bean = new QuestionAnswerFileBean();
                                            bean.setID(file.getString("ID"));
                                            bean.setFile(file.getString("file"));
                                            bean.setType(file.getString("type"));
                                            bean.setName(file.getString("name"));
                                            bean.setMd5(file.getString("md5"));
                                            // Width and height arrive as strings and are converted
                                            // with AppUtils.toInt.
                                            bean.setWidth(AppUtils.toInt(file.getString("width")));
                                            bean.setHeight(AppUtils.toInt(file.getString("height")));
                                            scenario.files.add(bean);
                                        }
                                        JSONArray questionArray = item.getJSONArray("medicalCaseScenarioQuestion");
                                        scenario.questions = new ArrayList<>();
                                        for (int k = 0; k < questionArray.length(); k++) {
                                            ScenarioQuestion question = new ScenarioQuestion();
                                            questionArray.getJSONObject(k).getInt("ID");
                                            question.question = questionArray.getJSONObject(k).getString("question");
                                            question.resolution = questionArray.getJSONObject(k).getString("resolution");
                                            scenario.questions.add(question);
                                        }
                                        // Starts empty; the temporary-question request below fills
                                        // it.
                                        scenario.tempQuestions = new ArrayList<>();
                                        scenarios.add(scenario);
                                    }
                                    // This runs inside the data loop, so positions and tabs are
                                    // rebuilt after each entry with the scenarios gathered so far.
                                    refreshScenePosition();
                                    setupTabs();
                                    // The alert uses the first scenario's duration and unit, with
                                    // unit type 1 for minutes and anything else for hours.
                                    if (showPop == 1 && medicalClass.isRemind == 1
                                            && UserPrefs.getEmployeeId().equals(managerId)) {
                                        String duration = scenarios.get(0).discussionDuration;
                                        String unit = Integer.valueOf(scenarios.get(0).discussionDurationType)
                                                .intValue() == 1 ? "\u5206\u949f" : "\u5c0f\u65f6";
                                        DialogHelper.showAlert(new DialogConfig(DebriefActivity.this,
                                                "\u8bf7\u6ce8\u610f\u65f6\u95f4\u628a\u63a7",
                                                "\u672c\u573a\u666f\u5efa\u8bae\u8ba8\u8bba\u65f6\u957f" + duration
                                                        + unit, "\u597d", "", 14, R.color.warmGrey),
                                                null);
                                    }
                                }
                            }
                        } else {
                            ErrorDialogHelper.showError(DebriefActivity.this, object);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.showAlert(new DialogConfig(DebriefActivity.this, "\u670d\u52a1\u5668\u7e41\u5fd9",
                            "\u8bf7\u91cd\u8bd5", "\u597d", "", 14, R.color.warmGrey), null);
                } finally {
                    // Success is read again from result, because the try block may have thrown. On
                    // a network error result can be null.
                    boolean success = false;
                    if (result != null) {
                        try {
                            if (((JSONObject) result).getBoolean("success")) {
                                success = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (success) {
                        // temporary questions are loaded once the scenarios are known
                        MedicalCaseRequests.getTempQuestions(DebriefActivity.this, caseId, UserPrefs.getEmployeeId(),
                                UserPrefs.getOrganizationUUID(), new RequestCallback() {
                            @Override
                            public void onResult(Object response, Exception requestError) {
                                try {
                                    if (requestError != null) {
                                        DialogHelper.showAlert(new DialogConfig(DebriefActivity.this,
                                                "\u670d\u52a1\u5668\u7e41\u5fd9", "\u8bf7\u91cd\u8bd5", "\u597d", "",
                                                14, R.color.warmGrey), null);
                                    } else {
                                        JSONObject object = (JSONObject) response;
                                        if (object.getBoolean("success")) {
                                            JSONArray data = object.getJSONArray("data");
                                            if (data != null) {
                                                // Each question is attached to its scenario;
                                                // questions for unknown scenarios are dropped.
                                                for (int i = 0; i < data.length(); i++) {
                                                    JSONObject item = data.getJSONObject(i);
                                                    TempQuestion question = new TempQuestion();
                                                    question.id = item.getInt("ID");
                                                    item.getString("employeeID");
                                                    question.question = item.getString("question");
                                                    question.resolution = item.getString("resolution");
                                                    question.status = item.getInt("status");
                                                    question.medicalCaseId = item.getInt("medicalCaseID");
                                                    question.medicalCaseScenarioId = item.getInt("medicalCaseScenarioID");
                                                    updateMedicalCaseScenarioWithTempQuestion(question);
                                                }
                                            }
                                        } else {
                                            ErrorDialogHelper.showError(DebriefActivity.this, object);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                                    DialogHelper.showAlert(new DialogConfig(DebriefActivity.this,
                                            "\u670d\u52a1\u5668\u7e41\u5fd9", "\u8bf7\u91cd\u8bd5", "\u597d", "", 14,
                                            R.color.warmGrey), null);
                                } finally {
                                    // Hides the progress shown by loadTeamInfo or by the caller,
                                    // whatever happened.
                                    hideProgress();
                                }
                            }
                        });
                    } else {
                        hideProgress();
                    }
                }
            }
        });
    }

    /**
     * Sets currentScenario, scenarioIndex and progressIndex from scenarioId and progress, then
     * updates the buttons. It needs a non-empty scenarios list.
     */
    private void refreshScenePosition() {
        int groupId = teamId;
        // No team and no scenario yet: start on the first scenario with both indexes at 0.
        if (groupId == 0 && scenarioId == 0) {
            currentScenario = scenarios.get(0);
            scenarioIndex = 0;
            progressIndex = 0;
            setupToolbarWithText("white", "" + currentScenario.name, true);
            updateSceneButtons();
        } else {
            int mode = this.reviewMode;
            // Normal mode. For example, ids [11, 12, 13] with scenarioId 12 and progress 13 give
            // scenarioIndex 1 and progressIndex 2. An id that matches nothing leaves its index
            // unchanged.
            if (mode == 0) {
                for (int i = 0; i < scenarios.size(); i++) {
                    if (scenarioId == scenarios.get(i).id) {
                        currentScenario = scenarios.get(i);
                        scenarioIndex = i;
                    }
                    if (progress == scenarios.get(i).id) {
                        progressIndex = i;
                    }
                }
                updateSceneButtons();
            } else if (mode == 2) {
                // Review mode starts on the first scenario whatever the server reported.
                scenarioId = scenarios.get(0).id;
                scenarioName = scenarios.get(0).name;
                setupToolbarWithText("white", "" + scenarios.get(0).name, true);
                for (int i = 0; i < scenarios.size(); i++) {
                    if (scenarioId == scenarios.get(i).id) {
                        currentScenario = scenarios.get(i);
                        scenarioIndex = i;
                    }
                    if (progress == scenarios.get(i).id) {
                        progressIndex = i;
                    }
                }
                updateSceneButtons();
                // 2 becomes 0, so later calls use normal mode and keep the reviewer's own
                // navigation.
                this.reviewMode -= 2;
            }
        }
    }

    /**
     * Total height of the bar, tab row, separator and scene bar. A missing view adds 0, and before
     * layout every height reads 0.
     */
    public int getHeaderHeight() {
        RelativeLayout bar = (RelativeLayout) findViewById(R.id.debriefBar);
        int barHeight = bar == null ? 0 : bar.getHeight();
        LinearLayout tabContainer = (LinearLayout) findViewById(R.id.debriefTabLayoutContainer);
        int tabHeight = tabContainer == null ? 0 : tabContainer.getHeight();
        TextView separator = (TextView) findViewById(R.id.tvSeparatorLine);
        int separatorHeight = separator == null ? 0 : separator.getHeight();
        LinearLayout sceneBar = (LinearLayout) findViewById(R.id.changeSceneBar);
        // Includes the scene bar's height as laid out; a bar set to GONE reports 0 after the next
        // layout.
        return barHeight + tabHeight + separatorHeight + (sceneBar != null ? sceneBar.getHeight() : 0);
    }

    public String getManagerId() {
        return managerId;
    }

    public ProblemBean getCurrentScenario() {
        return currentScenario;
    }

    public int getScenarioId() {
        return scenarioId;
    }

    /**
     * progress is a scenario id, so callers compare it with scenario ids, not positions.
     */
    public int getProgress() {
        return progress;
    }

    public int getTeamId() {
        return teamId;
    }

    /**
     * Returns the same field as getProgress.
     */
    public int getReachedScenarioId() {
        return progress;
    }

    /** The "modelType" extra: true for basic PBL, false for clinical PBL. */
    public boolean isBasicMode() {
        return getIntent().getBooleanExtra("modelType", false);
    }

    /** The float view is the change-leader button; only a leader outside review keeps it shown. */
    public void setFloatViewVisibility(int visibility) {
        sceneChangeLeaderIcon.setVisibility(visibility);
    }

    /**
     * Only hides the icon, for a non-leader or in review; it never shows it.
     */
    public void updateFloatView() {
        if (!UserPrefs.getEmployeeId().equals(managerId) || reviewCheck == 2) {
            sceneChangeLeaderIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first attached fragment that is visible, or null if there is none.
     */
    public Fragment getVisibleFragment() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Leaves the audio manager in MODE_NORMAL with speakerphone on. MODE_IN_COMMUNICATION exists
     * only from API 11, hence the version check. The music volume is set to its own current value.
     */
    public void initAudio(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.audioManager = manager;
        // The communication or call mode set here is replaced by MODE_NORMAL a few lines below.
        if (Build.VERSION.SDK_INT >= 11) {
            manager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            manager.setMode(AudioManager.MODE_IN_CALL);
        }
        // Speaker output is the default; onSensorChanged turns it off while the phone is held to
        // the ear.
        this.audioManager.setSpeakerphoneOn(true);
        this.audioManager.setMode(AudioManager.MODE_NORMAL);
        AudioManager audioManager = this.audioManager;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
    }

    public boolean isDiscussionCompleted() {
        return discussionCompleted;
    }

    /**
     * Does nothing before initView has found the bar. Showing plays the show animation, and hiding
     * is instant.
     */
    public void setChangeSceneBarVisible(boolean visible) {
        LinearLayout bar = changeSceneBar;
        if (bar != null) {
            if (visible) {
                bar.setVisibility(View.VISIBLE);
                // The animation is attached to the view, so it runs on its next draw.
                changeSceneBar.setAnimation(AnimationUtil.getShowAnimation());
            } else {
                bar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a PopupAlertDialog and keeps it in dialog. Any title or message containing "Token"
     * becomes a re-login prompt whose confirm opens the login screen instead of running the
     * listener. Failures are only logged.
     */
    public void showDialog(final DialogConfig config, boolean cancelable, final PopupAlertDialog.ConfirmListener listener) {
        try {
            PopupAlertDialog alertDialog = new PopupAlertDialog(config.getContext(), R.style.Dialog);
            // Stored before showing so a later leader-change broadcast can dismiss it.
            dialog = alertDialog;
            // Without a listener, confirm just dismisses, except that the token case goes to login
            // first.
            if (listener == null) {
                alertDialog.setConfirmButton(config.getConfirmText(), new PopupAlertDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (config.getMessage().contains("Token") || config.getTitle().contains("Token")) {
                            ReLoginHelper.toLogin(config.getContext());
                        }
                        dialog.dismiss();
                    }
                });
            } else {
                alertDialog.setConfirmButton(config.getConfirmText(), new PopupAlertDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                        if (!config.getMessage().contains("Token") && !config.getTitle().contains("Token")) {
                            listener.onConfirm();
                        } else {
                            ReLoginHelper.toLogin(config.getContext());
                        }
                    }
                });
            }
            // an expired token turns any dialog into a re-login prompt
            if (!config.getMessage().contains("Token") && !config.getTitle().contains("Token")) {
                dialog.setTitleText(config.getTitle());
                dialog.setMessageText(config.getMessage());
            } else {
                dialog.setTitleText("\u767b\u5f55\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                dialog.setMessageText("");
            }
            dialog.setTextSize(config.getTextSize());
            dialog.setConfirmTextColor(config.getContext().getResources().getColor(config.getColorRes()));
            dialog.setCanCancel(cancelable);
            dialog.show();
        } catch (Exception e) {
            Log.i("Exception", e.toString());
        }
    }

    /**
     * Safe to call from any thread because it posts itself to the UI thread. Counts above 99 show
     * "99+", for example 150 gives "99+", and 0 or less hides the badge and resets unreadCount.
     */
    public void setUnreadBadge(final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (newMessageBadge != null) {
                    if (count > 0) {
                        unreadCount = count;
                        newMessageBadge.setVisibility(View.VISIBLE);
                        // Three digits would not fit the badge, so 100 or more is shown as "99+".
                        if (count > 99) {
                            newMessageBadge.setText("99+");
                        } else {
                            newMessageBadge.setText(String.valueOf(count));
                        }
                    } else {
                        // The field is reset too, so onPageSelected does not forward a stale
                        // count.
                        unreadCount = 0;
                        newMessageBadge.setText("0");
                        newMessageBadge.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Counts this user's unread rows for the room in the local database and shows the number.
     */
    public void refreshUnreadCount(String messageRoomId) {
        setUnreadBadge(MessageDatabaseManager.getInstance(this).countUnread(messageRoomId, UserPrefs.getEmployeeId()));
    }

    /**
     * Records the page, sets the menu button for role and page, forwards any unread count to the
     * discussion page, and hides the keyboard when the discussion is left.
     */
    @Override
    public void onPageSelected(int position) {
        this.currentPage = position;
        // A teacher on the discussion page gets the filter icon, and on the scene page outside
        // review the menu icon. Students always keep the button; a teacher's other pages hide it.
        if (position == 1 && !AppUtils.isStudent(this)) {
            menuButton.setBackgroundResource(R.drawable.selector_filtrate);
            menuButton.setVisibility(View.VISIBLE);
        } else if (position == 0 && !AppUtils.isStudent(this) && reviewCheck != 2) {
            menuButton.setBackgroundResource(R.drawable.selector_menu);
            menuButton.setVisibility(View.VISIBLE);
        } else if (AppUtils.isStudent(this)) {
            menuButton.setVisibility(View.VISIBLE);
        } else {
            menuButton.setVisibility(View.GONE);
        }
        // Tells the discussion page how many messages are unread in this room, as a string extra.
        if (position == 1 && unreadCount > 0) {
            Intent intent = new Intent("unreadMessage");
            intent.putExtra("unreadMessageNumber", String.valueOf(unreadCount));
            intent.putExtra("roomId", roomId);
            sendBroadcast(intent);
        }
        // Only the discussion page needs the keyboard.
        if (position != 1) {
            hideKeyboard();
        }
    }

    /**
     * Handles the scanner (1001) and the course detail page (1004). Every other result, including
     * these two without data, goes to the visible fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan counts only with result_type 1 and text of the form <PBL>...</PBL>. Anything else
        // gets an invalid-code toast.
        if (requestCode == 1001 && data != null) {
            Bundle extras = data.getExtras();
            if (extras == null) {
                return;
            }
            if (extras.getInt("result_type") == 1) {
                String code = extras.getString("result_string");
                // The whole string must match, and '<' is not allowed inside. For example,
                // "<PBL>abc</PBL>" matches and "x<PBL>abc</PBL>" does not.
                if (Pattern.matches("<PBL>([^<]*)</PBL>", code)) {
                    // Strips the tags and signs in for this class and team. For example,
                    // "<PBL>abc</PBL>" sends "abc".
                    ApiRequests.scanSignIn(this, code.replace("<PBL>", "").replace("</PBL>", ""), "" + medicalClassId,
                            "" + teamId, new RequestCallback() {
                        @Override
                        public void onResult(Object result, final Exception error) {
                            try {
                                if (error != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(DebriefActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    });
                                } else if (((JSONObject) result).getBoolean("success")) {
                                    Toast.makeText(DebriefActivity.this, "\u626b\u63cf\u6210\u529f!", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {}
                        }
                    });
                } else {
                    Toast.makeText(this, "\u4e8c\u7ef4\u7801\u4e0d\u5408\u6cd5!", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "\u4e8c\u7ef4\u7801\u4e0d\u5408\u6cd5!", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 1004 && data != null) {
            // The course page can change the leader or team, so these are refreshed and the whole
            // screen is rebuilt.
            managerId = data.getStringExtra("managerId");
            teamId = data.getIntExtra("TEAM_ID", 0);
            teamName = data.getStringExtra("teamName");
            setupUi();
        } else {
            // Requests started by fragments, and 1002 and 1003 from here, reach the visible page
            // this way.
            getVisibleFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * Creates the socket before reading the extras and before setupUi, because setupTabs emits on
     * it. Sets up the permission helper so a granted request starts the scanner, then builds the
     * screen.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().getDecorView().setSystemUiVisibility(9216);
        // Holds the one-time guide flags read by the tab listener.
        preferences = new ShareHelper(this);
        if (!AppUtils.isStudent(this)) {
            setupToolbarWithText("white", "Debrief", true);
        } else {
            setupToolbarWithText("white", "", true);
        }
        // The socket must exist before setupUi, because setupTabs calls sendTaggingNotify, which
        // emits on it.
        initSocket();
        readIntentExtras();
        permissionHelper = new PermissionHelper(this);
        // Fires after the permissions the QR entry asked for are granted, and starts the scanner
        // with request 1001.
        permissionHelper.setOnGrantedListener(new PermissionHelper.OnGrantedListener() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(DebriefActivity.this, ScanActivity.class);
                intent.setFlags(603979776);
                startActivityForResult(intent, 1001);
            }
        });
        // setupUi starts the network loading; the socket connects later, in onResume.
        setupUi();
    }

    /**
     * Detaches the socket listeners, the submit receiver and the sensor listener. The socket
     * itself was already disconnected in onPause.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listeners stops late socket events from touching a destroyed activity.
        Socket currentSocket = this.socket;
        if (currentSocket != null) {
            currentSocket.off("connect", onConnectListener);
            this.socket.off("disconnect", onDisconnectListener);
            this.socket.off("connect_error", onConnectErrorListener);
            this.socket.off("broadcast", broadcastListener);
            Logger.error("---onDestroy()---", "mSocket remove listener");
        }
        // submitReceiver is a field initialised at construction, so this check always passes.
        BroadcastReceiver receiver = submitReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        SensorManager manager = this.sensorManager;
        if (manager != null) {
            manager.unregisterListener(this);
        }
    }

    /**
     * Stops voice playback, hides the keyboard, disconnects the socket and cancels the reminder
     * timer. No broadcasts arrive while the screen is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AudioPlayerManager.getInstance().stopPlayback();
        hideKeyboard();
        Socket currentSocket = this.socket;
        if (currentSocket != null) {
            // Disconnecting here means onResume reconnects, and each connect re-sends the tagging.
            currentSocket.disconnect();
            Logger.error("---onPause()---", "Disconnected");
        }
        // The timer is cancelled and dropped; onResume creates a new one.
        Timer timer = this.remindTimer;
        if (timer != null) {
            timer.cancel();
            this.remindTimer = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each answer goes to the part that asked: the room's QR step, or else the shown tab (the
        // chat asks through this activity).
        if (scanPermissionsAsked) {
            scanPermissionsAsked = false;
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionRequests);
        } else {
            pagerAdapter.getPrimaryFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reconnects the socket and restarts the reminder timer for the leader of a class with
     * reminders on.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Socket currentSocket = this.socket;
        // Connects only when not already connected, so a repeated resume opens no second
        // connection.
        if (currentSocket != null && !currentSocket.connected()) {
            this.socket.connect();
            Logger.error("---onResume()---", "connected");
        }
        // The same checks as startRemindTimer's own leader test, plus the class's reminder switch.
        if (medicalClass.isRemind == 1 && UserPrefs.getEmployeeId().equals(managerId)) {
            startRemindTimer();
        }
    }

    /**
     * Reacts only to the proximity sensor, and only while audio is playing, so reading the sensor
     * never starts or stops playback.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        // A first value of exactly 0 is treated as near; any other distance restores the speaker.
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // near the ear the playback switches to the earpiece
            if (values[0] == 0.0) {
                if (AudioPlayerManager.getInstance().isPlaying()) {
                    AudioPlayerManager.getInstance().setSpeakerphone(false);
                }
            } else if (AudioPlayerManager.getInstance().isPlaying()) {
                AudioPlayerManager.getInstance().setSpeakerphone(true);
            }
        }
    }

    public DebriefViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    /**
     * The activity layout; the menu click also inflates it again to anchor the filter popup at the
     * bottom.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_debrief;
    }
}
