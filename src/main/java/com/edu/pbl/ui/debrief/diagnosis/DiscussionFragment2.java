/*
 * Runs the chat screen of one debrief room: it reads the room's stored messages from the local
 * message database, turns them into typed items for a RecyclerView adapter, and sends text,
 * mention replies, images, voice clips and files. Each send first writes a local row, then calls
 * the server, and the network callback writes a sent-status code back to that row before the list
 * is reloaded on the UI thread. Three broadcasts reload the list, show an unread and "@" tip, or
 * filter by chosen members. The input bar switches among the keyboard, a voice-recording panel and
 * an attachment panel. A layout listener on the list guesses whether the keyboard is open from how
 * its height changes.
 */
package com.edu.pbl.ui.debrief.diagnosis;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.common.Notes;
import com.edu.pbl.common.SendMessage;
import com.edu.pbl.common.StoragePaths;
import com.edu.pbl.database.MessageDatabaseManager;
import com.edu.pbl.database.bean.MessageBean;
import com.edu.pbl.permission.PermissionHelper;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.AudioMessage;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.ChatItemHolder;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.DocumentMessage;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.ImgMessage;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.Message;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.MessageAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.RemindMessage;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.SystemMessage;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.TextMessage;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio.AudioPlayButton;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio.AudioPlayerManager;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio.AudioRecorderButton;
import com.edu.pbl.ui.homework.answer.FileListActivity;
import com.edu.pbl.ui.widget.MessageAtEditText;
import com.edu.pbl.ui.widget.MessagePopup;
import com.edu.pbl.ui.widget.SelectPicturePopup;
import com.edu.pbl.utility.AnimationUtil;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.Analytics;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.Callback2;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.Logger;
import com.edu.pbl.utility.RemoteApi;
import com.edu.pbl.utility.ScrollSpeedLinearLayoutManger;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Must be hosted by DebriefNewActivity, since several methods cast getActivity() to it. The
 * adapter calls onMention when a message is picked for a reply. The new-message popup calls
 * onFirstClick and onSecondClick.
 */
public class DiscussionFragment2 extends Fragment implements View.OnClickListener, MessageAdapter.MentionListener, MessagePopup.FirstClickListener, MessagePopup.SecondClickListener {
    private LinearLayout bottomLayout;
    private LinearLayout discussBottomLayout;
    private SelectPicturePopup photoHelper;
    private AudioRecorderButton recorderButton;
    private AudioPlayButton myRecordingButton;
    private TextView speakText, textModeText;
    private com.edu.pbl.ui.widget.MessageAtEditText inputEdit;
    private LinearLayout speakLayout;
    private LinearLayout remindLayout;
    private TextView remindUserText;
    private TextView remindContentText;
    private LinearLayout cameraLayout, photoLayout, fileLayout;
    private TextView addOtherText;
    private RecyclerView messageList;

    /**
     * Whole seconds of the last finished recording, at least 1, used as the note length when the
     * voice clip is sent.
     */
    private int recordSeconds;

    /**
     * Built in bindViews from the external storage root plus photoSubPath; createPhotoUri creates
     * camera files inside it.
     */
    private String photoDir;
    /**
     * Set by createPhotoUri only for request code 10, and read again in onActivityResult when the
     * camera returns.
     */
    private File cameraFile;
    /**
     * Raw database rows for the room; refreshMessages replaces this reference with a new query
     * result on every reload.
     */
    private List<MessageBean> messageBeans = new ArrayList<>();
    private List<Message> dummyList = new ArrayList<>();
    /**
     * View items built from messageBeans. The same list instance is cleared and refilled on each
     * reload, then handed to the adapter.
     */
    private List<Message> messages = new ArrayList<>();
    private MessagePopup newMessageTip;

    private String roomId;
    /**
     * Lookup table for findMember. It is seeded from the fragment arguments plus the teacher, and
     * replaced wholesale by fetchTeamMembers.
     */
    private ArrayList<MedicalClassTeamMembers> teamMembers = new ArrayList<>();
    /**
     * Employee ids already known or already requested; fetchMissingMembers adds unseen senders
     * here so each one triggers only one team fetch.
     */
    private ArrayList<String> senderIds = new ArrayList<>();
    private MessageAdapter discussionAdapter;
    /**
     * Target of the current mention reply, set in onMention and used when the reply is sent.
     */
    private String remindUserId = "";
    /**
     * True while the attachment panel (bottomLayout) is open. Every path that hides that panel
     * also resets this flag.
     */
    private boolean bottomShown = false;
    private String photoSubPath = "/PBL/" + UserPrefs.getEmployeeId() + "/photos/";
    private MedicalClassTeamMembers teacherMember;
    int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Holds the activity's team id. It is passed to fetchTeamMembers, and a value of 0 hides the
     * edit bar.
     */
    private int debriefType;
    /**
     * File path of a finished recording waiting to be sent, or empty when none is pending.
     */
    private String audioPath = "";
    /**
     * Read from the "reviewcheck" intent extra. A value of 2 hides the edit bar and disables the
     * long-press recall menu.
     */
    private int reviewCheck;
    private String remindUserName = "";
    /**
     * Adapter positions for the unread tip, with -1 meaning none. They are set by the
     * "unreadMessage" broadcast and reset once the user scrolls or taps the tip.
     */
    private int firstUnreadPos = -1;
    private int firstAtPos = -1;
    /**
     * Members chosen through the "changeMessage" broadcast. When the list is non-empty,
     * refreshMessages loads only their messages.
     */
    private List<MedicalClassTeamMembers> selectedMembers = new ArrayList<>();
    private DebriefNewActivity debriefActivity;

    private PermissionHelper permissionHelper;
    /**
     * Each array holds one permission item, passed whole to requestPermissions and
     * handlePermissionResult.
     */
    private PermissionHelper.PermissionItem[] audioPermissions = new PermissionHelper.PermissionItem[]{
            new PermissionHelper.PermissionItem("录音", Manifest.permission.RECORD_AUDIO, "我们需要您的麦克风权限，以方便我们录音及语音转文字", 106),
    };
    private PermissionHelper.PermissionItem[] cameraPermissions = new PermissionHelper.PermissionItem[]{
            new PermissionHelper.PermissionItem("拍照", Manifest.permission.CAMERA, "我们需要您的拍照权限", 105),
    };
    private PermissionHelper.PermissionItem[] storagePermissions = new PermissionHelper.PermissionItem[]{
            new PermissionHelper.PermissionItem("存储空间", Manifest.permission.WRITE_EXTERNAL_STORAGE, "我们需要您允许我们读写你的存储卡，以方便我们临时保存一些数据", 102),
    };
    /**
     * Records which group was requested last, so onRequestPermissionsResult hands the result to
     * the matching array. It checks audio, then camera, then storage, and clears only the first
     * flag that is set.
     */
    private Boolean pendingAudioPerm = false;
    private Boolean pendingCameraPerm = false;
    private Boolean pendingStoragePerm = false;

    /**
     * Request code 11 routes the picked image to the album branch of onActivityResult.
     */
    private void openAlbum() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, 11);
    }

    /**
     * createPhotoUri with code 10 creates an empty file and stores it in cameraFile before the
     * camera is launched, so onActivityResult can find the photo afterwards.
     */
    private void openCamera() {
        //获取照片保存的路径
        //调用系统相机
        Uri uri = createPhotoUri("" + System.currentTimeMillis() + SelectPicturePopup.imageSuffix, 10);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        int flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                Intent.FLAG_GRANT_READ_URI_PERMISSION;
        intent.addFlags(flags);

        // From API 24 on, a content URI from FileProvider, with the package name as authority,
        // replaces the plain file URI. The read and write grant flags let the camera app write to
        // it.
        if (sdkVersion >= Build.VERSION_CODES.N) {
            //如果是7.0以上的系统，使用FileProvider的方式创建一个Uri

            Uri photoURI = FileProvider.getUriForFile(getActivity(),
                    getContext().getPackageName(),
                    cameraFile);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startActivityForResult(intent, 10);
    }

    /**
     * The receiver is registered as not exported, so broadcasts from other apps cannot reach it.
     * It is unregistered in onDestroyView.
     */
    private void registerMessageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("message");
        filter.addAction("changeMessage");
        filter.addAction("unreadMessage");
        ContextCompat.registerReceiver(getActivity(), messageReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The caller has already saved the local row, so the first refresh shows it right away. The
     * server callback then writes "0" to the row on success or "1" on failure, and refreshes the
     * list again.
     */
    private void sendTextMessage(SendMessage msg, String username, String messageId) {
        refreshMessages(true);
        RemoteApi.postMessage(msg, username, getActivity(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.errorWithTag("sendNewMessageFail======" + e.getMessage());
                MessageDatabaseManager.getInstance(getActivity()).updateSentStatus(messageId, "1");

                // The value of getActivity() is checked before posting, because this callback can arrive
                // after the screen has gone.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshMessages(true);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Anything other than HTTP 200 counts as a failure. Error code 100 and 101 get
                // their own toasts; every other code gets a generic toast.
                if (response.isSuccessful() && response.code() == 200) {
                    //成功
                    MessageDatabaseManager.getInstance(getActivity()).updateSentStatus(messageId, "0");
                    Logger.errorWithTag("sendNewMessageSuccess=====" + response);
                    response.close();
                } else {
                    //失败
                    try {
                        // If the body is not JSON or lacks the expected keys, the exception is
                        // swallowed, but the row is still marked "1" below.
                        JSONObject json = new JSONObject(response.body().string());
                        Logger.errorWithTag("sendNewMessageError=====" + json.toString());
                        String errorDescription = json.getString("errorDescription");
                        int errorCode = json.getInt("errorCode");
                        if (errorCode == 100) {
                            ((BaseActivity) getActivity()).showToast("连接消息服务器失败");
                        } else if (errorCode == 101) {
                            ((BaseActivity) getActivity()).showToast("该课程已经结束");
                        } else {
                            ((BaseActivity) getActivity()).showToast("消息服务器发生未知错误");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MessageDatabaseManager.getInstance(getActivity()).updateSentStatus(messageId, "1");
                }
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshMessages(true);
                        }
                    });
                }
            }
        });
    }

    /**
     * The positions are read before reloading. A smooth scroll to the end happens only when the
     * last stored index equals the last visible position. For example, with 20 rows and row 19
     * visible the list follows the new message, but with row 10 visible it stays put. A non-smooth
     * refresh always jumps to the end.
     */
    private void refreshMessages(boolean smoothScroll) {
        int lastVisibleIndex = ((LinearLayoutManager) messageList.getLayoutManager()).findLastVisibleItemPosition();
        int lastStoredIndex = messageBeans.size() - 1;

        messageBeans.clear();
        messages.clear();
        // An empty member filter means the whole room is loaded.
        if (selectedMembers.size() > 0) {
            messageBeans = MessageDatabaseManager.getInstance(getActivity()).queryMessagesByEmployeeId(roomId, selectedMembers, UserPrefs.getEmployeeId());
        } else {
            messageBeans = MessageDatabaseManager.getInstance(getActivity()).queryMessagesByRoomId(roomId, UserPrefs.getEmployeeId());
        }

        buildMessageList();

        discussionAdapter.setMessages(messages);
        discussionAdapter.notifyDataSetChanged();

        if (smoothScroll) {
            if (lastStoredIndex == lastVisibleIndex) {
                messageList.smoothScrollToPosition(discussionAdapter.getItemCount() - 1);
            }
        } else {
            messageList.scrollToPosition(discussionAdapter.getItemCount() - 1);
        }
    }

    /**
     * Called last in onCreateView, after bindViews and the adapter are set up, because the
     * listeners touch those views and the adapter.
     */
    private void bindListeners() {
        addOtherText.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        fileLayout.setOnClickListener(this);
        speakText.setOnClickListener(this);
        textModeText.setOnClickListener(this);

        // Touching the list closes the voice and attachment panels and hides the keyboard.
        // Returning false lets the list still scroll.
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                textModeText.setVisibility(View.GONE);
                speakText.setVisibility(View.VISIBLE);
                speakLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                bottomShown = false;
                toggleKeyboard(false);
                return false;
            }
        });
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Once the first visible position is at or above the first unread index, the
                // tip is dismissed and the list scrolls there. Both positions are then reset so
                // this fires only once per unread notice.
                if (firstUnreadPos != -1 && ((LinearLayoutManager) messageList.getLayoutManager()).findFirstVisibleItemPosition() <= firstUnreadPos) {
                    if (newMessageTip != null) {
                        newMessageTip.dismissTip();
                    }
                    messageList.smoothScrollToPosition(firstUnreadPos);
                    firstUnreadPos = -1;
                    firstAtPos = -1;
                }
            }
        });
        // Guesses keyboard state for some roles. The expected list height is the screen height
        // minus the status bar, the bottom bar and the activity header. For example, with density
        // 3 the threshold is 30 px; a screen of 2000 px with a 60 px status bar, a 150 px bottom
        // bar and a 200 px header gives 1590. A list of 900 px that just shrank differs by 690, so
        // keyboardShown becomes false.
        messageList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top,
                                       int right, int bottom,
                                       int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                final DebriefNewActivity debriefNewActivity = (DebriefNewActivity) getActivity();
                boolean isTeacher, isStudent;
                // Uses the role flags as defined here: isTeacher when the user is the manager
                // inside the student app, and isStudent whenever the app is not the student app.
                isTeacher = (UserPrefs.getEmployeeId().equals(debriefNewActivity.getManagerId()) && AppUtils.isStudentApp(getActivity()));
                isStudent = !AppUtils.isStudentApp(getActivity());

                if ((isTeacher || isStudent)) {
                    // A zero bottom means a first layout pass with no previous size, so no
                    // comparison is made.
                    if (oldBottom != 0 && bottom != 0) {
                        // compare the list height with the space left by the status bar, bottom bar and header
                        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics dm = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(dm);
                        float density = dm.density;
                        int ExpectedHeight = dm.heightPixels;
                        ExpectedHeight -= getStatusBarHeight(getActivity());
                        ExpectedHeight -= (discussBottomLayout == null) ? 0 : discussBottomLayout.getHeight();
                        ExpectedHeight -= ((DebriefNewActivity) getActivity()).getHeaderHeight();
                        int ActualHeight;
                        ActualHeight = (messageList == null) ? 0 : messageList.getHeight();

                        if (oldBottom > bottom) {
                            if ((ExpectedHeight - ActualHeight) > 10 * density) {
                                keyboardShown = false;

                                // The runnable reads keyboardShown when it runs, so a later layout
                                // change within the 600 ms decides the value passed to the
                                // activity.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        debriefNewActivity.setChangeSceneBarVisible(keyboardShown);
                                    }
                                }, 600);
                            }
                        } else if (bottom > oldBottom && (ActualHeight - ExpectedHeight) > 10 * density) {
                            keyboardShown = true;
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    debriefNewActivity.setChangeSceneBarVisible(keyboardShown);
                                    debriefNewActivity.setFloatViewVisibility(View.GONE);
                                    debriefNewActivity.setFloatViewVisibility(View.INVISIBLE);
                                    debriefNewActivity.setFloatViewVisibility(View.VISIBLE);
                                    debriefNewActivity.updateFloatView();
                                }
                            }, 600);
                        }
                    }
                } else {
                    // For other roles no keyboard state is tracked; the float view is only redrawn
                    // when the list grows.
                    if (oldBottom != 0 && bottom != 0 && bottom > oldBottom) {
                        //force rerender by removing element
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                debriefNewActivity.setFloatViewVisibility(View.GONE);
                                debriefNewActivity.setFloatViewVisibility(View.INVISIBLE);
                                debriefNewActivity.setFloatViewVisibility(View.VISIBLE);
                                debriefNewActivity.updateFloatView();
                            }
                        }, 600);
                    }
                }
            }

        });
        // On finger-up the attachment panel closes and the keyboard opens. Returning false lets
        // the EditText still place the cursor.
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (bottomShown) {
                        bottomLayout.setVisibility(View.GONE);
                        bottomShown = false;
                    }
                    toggleKeyboard(true);
                }
                return false;
            }
        });
        // Only IME_ACTION_SEND is handled. A voice clip waiting in myRecordingButton takes
        // priority, then a mention reply while the reply bar is shown, and plain text otherwise. A
        // message id is generated on every call, even for ignored actions.
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String messageId = UUID.randomUUID().toString();
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    AudioPlayerManager.getInstance().stopPlayback();
                    if (myRecordingButton.isShown()) {
                        // The text typed next to the recording becomes the voice message's
                        // comment.
                        sendFileMessage(2, new File(audioPath), recordSeconds, inputEdit.getText().toString(), messageId, true);
                        audioPath = "";
                        inputEdit.setText("");
                        myRecordingButton.setVisibility(View.GONE);
                        speakText.setVisibility(View.VISIBLE);
                        textModeText.setVisibility(View.GONE);
                    } else if (remindLayout.isShown()) {
                        String input = inputEdit.getText().toString();
                        if (TextUtils.isEmpty(input)) {
                            ((BaseActivity) getActivity()).showToast("不能发送空消息");
                        } else {
                            // Rejects a reply whose only content is the mention name itself.
                            if (input.trim().equals(inputEdit.getUserNameString().trim())) {
                                ((BaseActivity) getActivity()).showToast("回复内容不能为空");
                            } else {
                                // Drops the leading mention, taken as "@", the display name and
                                // one separator. For example, with display name "Li" and input
                                // "@Li hello", substring(4) leaves "hello".
                                input = input.substring(AppUtils.getDisplayName(remindUserName).length() + 2);
                                SendMessage msg = new SendMessage();
                                msg.setType(0);
                                msg.setRoomId(roomId);
                                // Quoted context is stored as "name:content", and only the
                                // mentioned user's id is sent as the remind target.
                                msg.setReplyee(remindUserName + ":" + remindContentText.getText().toString());
                                msg.setSenderMessId(messageId);
                                msg.setRemindUserIds(new String[]{remindUserId});
                                msg.setComment("");
                                Notes notes = new Notes();
                                notes.setExt("");
                                notes.setLength(0);
                                msg.setNotes(notes);
                                // Saved before sendTextMessage so that its first refresh already
                                // shows the row.
                                saveLocalMessage(msg, input, null, messageId, 0, 0);
                                inputEdit.setText("");
                                remindLayout.setVisibility(View.GONE);

                                sendTextMessage(msg, input, messageId);
                            }

                        }

                    } else {
                        String input = inputEdit.getText().toString();
                        if (TextUtils.isEmpty(input)) {
                            ((BaseActivity) getActivity()).showToast("不能发送空消息");
                        } else {
                            SendMessage msg = new SendMessage();
                            msg.setType(0);
                            msg.setRoomId(roomId);
                            msg.setReplyee("");
                            msg.setSenderMessId(messageId);
                            msg.setRemindUserIds(new String[]{});
                            msg.setComment("");
                            Notes notes = new Notes();
                            notes.setExt("");
                            notes.setLength(0);
                            msg.setNotes(notes);
                            saveLocalMessage(msg, input, null, messageId, 0, 0);
                            inputEdit.setText("");

                            sendTextMessage(msg, input, messageId);
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.error("start===", start + "");
                Logger.error("count===", count + "");
                Logger.error("before===", before + "");
                Logger.error("CharSequence===", s.toString() + "");
                // When one character is deleted while the reply bar is shown, a mention whose
                // trimmed name now equals the whole text is removed entirely, so a single
                // backspace deletes the full mention.
                if (before == 1 && count == 0) {
                    Editable editable = inputEdit.getText();
                    int len = inputEdit.getText().length();
                    MessageAtEditText.MentionSpan[] mentionSpans = editable.getSpans(0, len, MessageAtEditText.MentionSpan.class);
                    for (MessageAtEditText.MentionSpan span : mentionSpans) {
                        if (remindLayout.isShown() && s.toString().equals(span.getUserName().trim())) {
                            inputEdit.getText().delete(inputEdit.getText().getSpanStart(span), inputEdit.getText().getSpanEnd(span));
                            break;
                        }
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the input also throws away a pending recording and closes the reply
                // bar.
                if (s.length() == 0) {
                    if (myRecordingButton.isShown()) {
                        audioPath = "";
                        myRecordingButton.setVisibility(View.GONE);
                        speakText.setVisibility(View.VISIBLE);
                        textModeText.setVisibility(View.GONE);
                    }
                    if (remindLayout.isShown()) {
                        remindLayout.setVisibility(View.GONE);
                    }
                }

                // The reply bar stays only when the text starts with "@" and its first word, up to
                // and including the first space, has the same length as the inserted mention. For
                // example, mention "@Li " against text "@Li hi" gives "@Li ", length 4 on both
                // sides, so the bar is shown. Text that has "@" but does not start with it leaves
                // the bar as it is.
                if (!s.toString().contains("@")) {
                    remindLayout.setVisibility(View.GONE);
                } else if (s.toString().startsWith("@")) {
                    String userName = inputEdit.getUserNameString();
                    String name;
                    if (s.toString().contains(" ")) {
                        name = s.toString().substring(0, s.toString().indexOf(" ") + 1);
                    } else {
                        name = s.toString();
                    }
                    Logger.error("name====", name.length() + "");
                    Logger.error("userName====", userName.length() + "");
                    if (TextUtils.isEmpty(userName)) {
                        remindLayout.setVisibility(View.GONE);
                    } else {
                        if (userName.length() < name.length()) {
                            remindLayout.setVisibility(View.GONE);
                        } else if (userName.length() > name.length()) {
                            remindLayout.setVisibility(View.GONE);
                        } else {
                            remindLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }
        });
        recorderButton.setOnAudioFInishRecorderListener(new AudioRecorderButton.OnRecordFinishListener() {
            @Override
            public void onRecordFinished(float seconds, String filePath, String remindContent) {
                // After 200 ms the view switches back to text mode with the keyboard open. The
                // recording waits in myRecordingButton until the send action.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        speakLayout.setVisibility(View.GONE);
                        inputEdit.requestFocus();
                        toggleKeyboard(true);
                        textModeText.setVisibility(View.VISIBLE);
                        speakText.setVisibility(View.GONE);
                    }
                }, 200);
                // The cast truncates, so 0.6 s becomes 0 and is raised to 1, while 2.9 s becomes
                // 2.
                if ((int) seconds == 0) {
                    seconds = 1;
                }
                recordSeconds = (int) (seconds);
                audioPath = filePath;
                myRecordingButton.setPath(filePath);
                myRecordingButton.setText(recordSeconds + "''");
                myRecordingButton.setVisibility(View.VISIBLE);
                // The content returned with the recording fills the input, with the cursor at its
                // end. While myRecordingButton is visible, sending takes the voice branch.
                inputEdit.setText(remindContent);
                inputEdit.setSelection(remindContent.length());
            }
        });
        // The recorder reports a missing microphone permission; the pending flag routes the result
        // to audioPermissions.
        recorderButton.setOnPermissionsRecorderListener(new AudioRecorderButton.OnPermissionListener() {
            @Override
            public void onPermissionDenied(String permission) {
                pendingAudioPerm = true;
                permissionHelper.requestPermissions(audioPermissions);
            }
        });
    }

    /**
     * Turns each row into an adapter item. The first constructor argument is 1 for the user's own
     * messages and 0 for others; system messages use 2. The second argument is a view type: 0
     * text, 4 mention reply, 1 image, 2 audio, 3 document, 99 system. Rows of any other type are
     * dropped.
     */
    private void buildMessageList() {
        for (int i = 0; i < messageBeans.size(); i++) {
            boolean isMeLeft = messageBeans.get(i).getSenderId().equals(UserPrefs.getEmployeeId());
            // findMember first calls fetchMissingMembers, so an unknown sender starts a team fetch
            // whose reply reloads the list later. Until then the placeholder member is used.
            MedicalClassTeamMembers teamMenber = findMember(messageBeans.get(i).getSenderId());
            // failed messages from other members are not shown
            if (!isMeLeft && messageBeans.get(i).getSentStatus() != null && messageBeans.get(i).getSentStatus().equals("1")) {
                continue;
            }
            String senderName = teamMenber.getEmployeeName();
            String senderUserId = String.valueOf(teamMenber.getUserID());
            String senderAvatarVersion = String.valueOf(teamMenber.getUserAvatarVersion());
            String senderEmployeeId = String.valueOf(teamMenber.getEmployeeID());
            String sentStatus = String.valueOf(messageBeans.get(i).getSentStatus());
            switch (messageBeans.get(i).getType()) {
                case 0:
                    // Remind ids are stored as a comma-joined string; "null," is treated as having
                    // none.
                    if (!TextUtils.isEmpty(messageBeans.get(i).getRemindUserIds()) && !messageBeans.get(i).getRemindUserIds().equals("null,")) {
                        //是指向性消息
                        RemindMessage message = new RemindMessage(isMeLeft ? 1 : 0, 4, senderName, senderUserId, senderAvatarVersion, messageBeans.get(i).getSenderId(), sentStatus);
                        String[] remindUserIds = messageBeans.get(i).getRemindUserIds().split(",");
                        // Only the first remind id is resolved. Its name goes through
                        // setSenderName, while the constructor already received the real sender's
                        // name.
                        MedicalClassTeamMembers temMenber = findMember(remindUserIds[0]);
                        message.setEmployeeId(senderEmployeeId);
                        message.setSenderName(temMenber.getEmployeeName());
                        message.setContent(messageBeans.get(i).getContent());
                        message.setRemindContent(messageBeans.get(i).getReplyee());
                        message.setMessageId(messageBeans.get(i).getSenderMessId());
                        message.setReplyee(messageBeans.get(i).getReplyee());
                        message.setRemindUserIds(remindUserIds);
                        messages.add(message);
                    } else {
                        TextMessage textMessage = new TextMessage(isMeLeft ? 1 : 0, 0, senderName, senderUserId, senderAvatarVersion, messageBeans.get(i).getSenderId(), sentStatus);
                        textMessage.setText(messageBeans.get(i).getContent());
                        textMessage.setMessageId(messageBeans.get(i).getSenderMessId());
                        messages.add(textMessage);
                    }
                    break;
                case 1:
                    ImgMessage message = new ImgMessage(isMeLeft ? 1 : 0, 1, senderName, senderUserId, senderAvatarVersion, messageBeans.get(i).getSenderId(), sentStatus);
                    Bitmap iconBitmap = null;
                    // Without a stored thumbnail the local file is decoded at a quarter of its
                    // width and height. For example, 4000×3000 becomes 1000×750, about 1/16 of the
                    // pixels. The first decode only fills options and its result is overwritten. A
                    // stored thumbnail is decoded from Base64 instead.
                    if (messageBeans.get(i).getNoteThumb().equals("")) {
                        try {
                            String imagePath = messageBeans.get(i).getLocalFilePath();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;// 只解码图片的边框信息, 不解码图片详细内容, 以加快加载
                            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                            int inSampleSize = 4; // 像素压缩比例，宽高压缩为原图的1/4
                            options.inSampleSize = inSampleSize;
                            options.inJustDecodeBounds = false;
                            bitmap = BitmapFactory.decodeFile(imagePath, options);
                            iconBitmap = bitmap;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        message.setBitmap(iconBitmap);
                    } else {
                        message.setBitmap(AppUtils.decodeBase64Bitmap(messageBeans.get(i).getNoteThumb()));
                    }
                    message.setFileUri(messageBeans.get(i).getFileUri());
                    message.setLocalPath(messageBeans.get(i).getLocalFilePath());
                    message.setMessageId(messageBeans.get(i).getSenderMessId());
                    messages.add(message);
                    break;
                case 2:
                    AudioMessage message1 = new AudioMessage(isMeLeft ? 1 : 0, 2, senderName, senderUserId, senderAvatarVersion, messageBeans.get(i).getSenderId(), sentStatus);
                    message1.setLength(messageBeans.get(i).getNoteLength());
                    message1.setUrl(messageBeans.get(i).getFileUri());
                    message1.setComment(messageBeans.get(i).getContent());
                    message1.setFilename(messageBeans.get(i).getNoteName());
                    message1.setMessageId(messageBeans.get(i).getSenderMessId());
                    messages.add(message1);
                    break;
                case 3:
                    DocumentMessage documentMessage = new DocumentMessage(isMeLeft ? 1 : 0, 3, senderName, senderUserId, senderAvatarVersion, messageBeans.get(i).getSenderId(), sentStatus);
                    documentMessage.setFileName(messageBeans.get(i).getNoteName());
                    documentMessage.setFileSize(messageBeans.get(i).getNoteSize());
                    documentMessage.setFileUri(messageBeans.get(i).getFileUri());
                    documentMessage.setFileExt(messageBeans.get(i).getNoteExt());
                    documentMessage.setLocalPath(messageBeans.get(i).getLocalFilePath());
                    documentMessage.setMessageId(messageBeans.get(i).getSenderMessId());
                    messages.add(documentMessage);
                    break;
                case 99:
                    SystemMessage systemMessage = new SystemMessage(2, 99, senderName, senderUserId, senderAvatarVersion, messageBeans.get(i).getSenderId(), sentStatus);
                    systemMessage.setText(messageBeans.get(i).getContent());
                    messages.add(systemMessage);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps an index in messageBeans to the adapter position, skipping rows buildMessageList hides.
     */
    private int displayIndexOf(int rawIndex) {
        // For example, with rows [own text, another member's failed row, an image, a row of type
        // 7] and rawIndex 3, only the text and the image count, giving position 2. The same hide
        // rule and type set as buildMessageList keep the two in step.
        int pos = 0;
        for (int i = 0; i < rawIndex; i++) {
            MessageBean m = messageBeans.get(i);
            boolean hidden = !m.getSenderId().equals(UserPrefs.getEmployeeId()) && "1".equals(m.getSentStatus());
            int type = m.getType();
            if (!hidden && ((type >= 0 && type <= 3) || type == 99)) pos++;
        }
        return pos;
    }

    /**
     * Only the activity registration is undone; it is called from onDestroyView.
     */
    private void unregisterMessageReceiver() {
        if (messageReceiver != null) {
            getActivity().unregisterReceiver(messageReceiver);
        }
    }

    /**
     * The id is added before fetching, so each new sender starts at most one fetch. Each fetch
     * still reloads the whole team.
     */
    private void fetchMissingMembers() {
        for (int i = 0; i < messageBeans.size(); i++) {
            String senderId = messageBeans.get(i).getSenderId();
            if (!senderIds.contains(senderId)) {
                senderIds.add(senderId);
                fetchTeamMembers(debriefType);
            }
        }
    }

    /**
     * Creates the directory and an empty file. Only request code 10 records the file in
     * cameraFile. A creation error is printed, and the URI is still returned.
     */
    private Uri createPhotoUri(String filename, int requestCode) {
        File dirFile = new File(photoDir);
        File photoFile = new File(photoDir, filename);
        if (!dirFile.exists()) dirFile.mkdirs();
        if (!photoFile.exists()) {
            try {
                photoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 10) {
            cameraFile = photoFile;
        }
        return Uri.fromFile(photoFile);
    }

    /**
     * The popup is centred over the pressed view and placed above it, overlapping by 10 px. For
     * example, a view at x=100 with width 200 and a popup 120 wide gives x = 100 + 100 − 60 = 140.
     * Tapping delete asks the server to recall the message, and RecallCallback removes the local
     * row.
     */
    private void showDeleteMenu(String messageId, View v) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_del_msg, null, false);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        // 点击外部popueWindow消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = contentView.getMeasuredHeight();    //获取测量后的高度
        int popupWidth = contentView.getMeasuredWidth();    //获取测量后的宽度
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, (location[0] + v.getWidth() / 2) - popupWidth / 2, location[1] - popupHeight + 10);
        TextView delOption = contentView.findViewById(R.id.item_pop_del_msg);
        delOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                RemoteApi.recallMessage(messageId, roomId, getActivity(), new RecallCallback(messageId));
            }
        });
    }

    /**
     * Receives debriefType as the team id. The "data" array holds groups, each with a "member"
     * array; these are flattened into teamMembers with the teacher first. The old list is cleared
     * only when the response succeeds and carries data.
     */
    private void fetchTeamMembers(int teamId) {
        ApiRequests.getTeamInfo(teamId, true, getActivity(), new Callback2() {
            @Override
            public void onResult(Object result, Exception e) {
                if (e == null) {
                    try {
                        JSONObject response = (JSONObject) result;

                        if (response.getBoolean("success")) {
                            JSONArray responseData = response.getJSONArray("data");
                            Log.i("1---data---1", responseData.toString());
                            if (responseData != null) {
                                teamMembers.clear();
                                if (teacherMember != null) {
                                    teamMembers.add(teacherMember);
                                }
                                for (int i = 0; i < responseData.length(); i++) {
                                    JSONArray member = responseData.getJSONObject(i).getJSONArray("member");
                                    for (int j = 0; j < member.length(); j++) {
                                        MedicalClassTeamMembers teamMember = new MedicalClassTeamMembers();
                                        teamMember.id = JsonUtils.getIntOrDefault(member.getJSONObject(j), "ID");
                                        teamMember.employeeID = JsonUtils.getStringOrNull(member.getJSONObject(j), "employeeID");
                                        teamMember.userID = JsonUtils.getIntOrDefault(member.getJSONObject(j), "userID");
                                        teamMember.employeeName = JsonUtils.getStringOrNull(member.getJSONObject(j), "employeeName");
                                        teamMember.userAvatar = JsonUtils.getStringOrNull(member.getJSONObject(j), "userAvatar");
                                        teamMember.userAvatarVersion = JsonUtils.getIntOrDefault(member.getJSONObject(j), "userAvatarVersion");
                                        teamMembers.add(teamMember);
                                    }
                                }
                                // Reloads without a smooth scroll so that names and avatars
                                // resolve from the fresh list.
                                refreshMessages(false);
                            }
                        } else {
                            ErrorDialogHelper.showRetryError(getActivity(), response);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Always returns a new object. When no member matches, it has user id and avatar version -1
     * and no name, so String.valueOf in buildMessageList gives "-1". If several members match, the
     * last one wins.
     */
    private MedicalClassTeamMembers findMember(String employeeId) {
        fetchMissingMembers();
        MedicalClassTeamMembers teamMenbers = new MedicalClassTeamMembers();
        teamMenbers.setUserAvatarVersion(-1);
        teamMenbers.setUserID(-1);
        for (int i = 0; i < teamMembers.size(); i++) {
            if (employeeId.equals(teamMembers.get(i).getEmployeeID())) {
                teamMenbers.setEmployeeID(employeeId);
                teamMenbers.setUserID(teamMembers.get(i).getUserID());
                teamMenbers.setUserAvatar(teamMembers.get(i).getUserAvatar());
                teamMenbers.setUserAvatarVersion(teamMembers.get(i).getUserAvatarVersion());
                teamMenbers.setEmployeeName(teamMembers.get(i).getEmployeeName());
            }
        }
        return teamMenbers;
    }

    /**
     * Reads the platform "status_bar_height" dimension and returns 0 when that resource id is not
     * found.
     */
    private int getStatusBarHeight(Context ctx) {
        int statusBarHeight = 0;
        Resources res = ctx.getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = ctx.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Sets the list to a 100 px base height with weight 1, so it fills whatever space remains
     * above the panels. The smooth scroll to the last item runs 300 ms later, after that layout.
     */
    private void scrollToLatest() {
        LinearLayout.LayoutParams lp;
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100, 1.0f);
        messageList.setLayoutParams(lp);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                messageList.smoothScrollToPosition(discussionAdapter.getItemCount() - 1);
            }
        }, 300);
    }

    /**
     * onCreateView must find inputEdit before calling this, since setLlRemind is called on it
     * here.
     */
    private void bindViews(View v) {
        addOtherText = v.findViewById(R.id.discuss_tv_add_other);
        bottomLayout = v.findViewById(R.id.ll_bottom);
        discussBottomLayout = v.findViewById(R.id.discuss_ll_bottom);
        photoLayout = v.findViewById(R.id.ll_photo);
        cameraLayout = v.findViewById(R.id.ll_camera);
        fileLayout = v.findViewById(R.id.ll_file);
        photoHelper = new SelectPicturePopup(getActivity());

        photoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + photoSubPath;

        recorderButton = v.findViewById(R.id.btnRecorder);
        final DebriefNewActivity debriefNewActivity = (DebriefNewActivity) getActivity();
        // Passes the activity's ViewPager to the recorder button.
        recorderButton.setViewPager(debriefNewActivity.getViewPager());
        myRecordingButton = v.findViewById(R.id.btnMyRecording);
        speakText = v.findViewById(R.id.tvSpeck);
        textModeText = v.findViewById(R.id.tvText);
        speakLayout = v.findViewById(R.id.llSpeak);
        remindLayout = v.findViewById(R.id.llRemind);
        remindUserText = v.findViewById(R.id.tvRemindUser);
        remindContentText = v.findViewById(R.id.tvRemindContent);
        inputEdit.setLlRemind(remindLayout);
        LinearLayout llVoiceIcon = v.findViewById(R.id.llVoiceIcon);
    }

    /**
     * Builds the local row for an outgoing message. The sent status starts as "", the read status
     * as 1, the server id as 0, and only the first remind id is kept. The file extension is the
     * text after the last dot, so "a.b.jpg" gives "jpg", and a name without a dot gives the whole
     * name.
     */
    private void saveLocalMessage(SendMessage msg, String username, File file, String messageId, int noteLength, int noteSize) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        MessageBean messageBean = new MessageBean();
        messageBean.setSentStatus("");
        messageBean.setReadStatus(1);
        messageBean.setType(msg.getType());
        String replyee = msg.getRemindUserIds().length == 0 ? "" : msg.getRemindUserIds()[0];
        messageBean.setRoomId(msg.getRoomId());
        messageBean.setReplyee(msg.getReplyee());
        messageBean.setSenderMessId(messageId);
        messageBean.setRemindUserIds(replyee);
        messageBean.setSenderId(UserPrefs.getEmployeeId());
        messageBean.setServerMessId(0);
        String filePath = "";
        String fileName = "";
        String fileExt = "";
        if (file != null) {
            filePath = file.getAbsolutePath();
            fileName = file.getName();
            fileExt = fileName.substring(fileName.lastIndexOf(".") + 1);
        }
        messageBean.setFileUri("");
        messageBean.setNoteExt(fileExt);
        messageBean.setNoteName(fileName);
        messageBean.setNoteLength(noteLength);
        messageBean.setNoteSize(noteSize);

        messageBean.setNoteThumb("");
        messageBean.setLocalFilePath(filePath);
        messageBean.setRemark(msg.getComment());
        messageBean.setContent(username);
        messageBean.setCreateTime(String.valueOf(sdf.format(System.currentTimeMillis())));
        MessageDatabaseManager.getInstance(getActivity()).insertMessageData2(messageBean, UserPrefs.getEmployeeId());
    }

    /**
     * "message" reloads the list, "unreadMessage" reloads it and then shows the unread tip, and
     * "changeMessage" applies a member filter.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("message")) {
                // The extra is a string; when it is missing, a non-smooth jump to the end is used.
                String valueSF = intent.getStringExtra("useSmoothScroll") == null ? "false" : intent.getStringExtra("useSmoothScroll");
                refreshMessages(Boolean.parseBoolean(valueSF));
            } else if (action.equals("unreadMessage")) {
                refreshMessages(false);
                // Runs 500 ms after the reload, then maps the first unread and first "@" rows to
                // adapter positions by server message id; if several rows match, the last one
                // wins. Afterwards the room is marked read and the badge is set to 0, whether or
                // not a tip was shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DebriefNewActivity activity = null;
                        if (getActivity() instanceof DebriefNewActivity) {
                            activity = (DebriefNewActivity) getActivity();
                        }
                        if (activity != null) {
                            int firstVisiblePosition = ((LinearLayoutManager) messageList.getLayoutManager()).findFirstVisibleItemPosition();
                            String unreadNumberStr = intent.getStringExtra("unreadMessageNumber");
                            String room_id = intent.getStringExtra("roomId");

                            HashMap<String, MessageBean> messageBeanHashMap = MessageDatabaseManager.getInstance(activity).queryFirstUnreadMessages(room_id, UserPrefs.getEmployeeId());
                            if (messageBeanHashMap != null && messageBeanHashMap.size() > 0) {
                                MessageBean firstUnread = messageBeanHashMap.get("FirstUnread");
                                firstUnreadPos = -1;
                                if (firstUnread != null) {
                                    for (int i = 0; i < messageBeans.size(); i++) {
                                        if (firstUnread.getServerMessId() == messageBeans.get(i).getServerMessId()) {
                                            firstUnreadPos = displayIndexOf(i);
                                        }
                                    }
                                }
                                MessageBean firstAt = messageBeanHashMap.get("FirstAt");
                                firstAtPos = -1;
                                if (firstAt != null) {
                                    for (int i = 0; i < messageBeans.size(); i++) {
                                        if (firstAt.getServerMessId() == messageBeans.get(i).getServerMessId()) {
                                            firstAtPos = displayIndexOf(i);
                                        }
                                    }
                                }
                                String unreadText = null;
                                String mentionText = null;
                                // The unread count is shown only when the first unread index is
                                // before the first visible position. The "@" notice is shown
                                // whenever a match exists.
                                if (firstUnreadPos >= 0 && firstUnreadPos < firstVisiblePosition) {
                                    unreadText = "您有" + unreadNumberStr + "条新消息";
                                }
                                if (firstAtPos >= 0) {
                                    mentionText = "@有人回复了您";
                                }
                                if (unreadText != null || mentionText != null) {
                                    // The fragment handles both clicks: the first scrolls to the
                                    // unread position and the second to the "@" position.
                                    newMessageTip = new MessagePopup(activity, unreadText, mentionText, DiscussionFragment2.this, DiscussionFragment2.this);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            newMessageTip.showTip(messageList);
                                        }
                                    });
                                }
                            }
                            boolean success = MessageDatabaseManager.getInstance(activity).updateMessagesToRead(room_id, UserPrefs.getEmployeeId());
                            if (!success) {
                                Toast.makeText(activity, "更新消息状态失败！", Toast.LENGTH_LONG).show();
                            }
                            activity.setUnreadBadge(0);
                        }
                    }
                }, 500);
            } else if (action.equals("changeMessage")) {
                // The received list replaces the filter. An empty list brings back the whole room.
                List<MedicalClassTeamMembers> temp_membersID = (List<MedicalClassTeamMembers>) intent.getSerializableExtra("memberList");
                selectedMembers.clear();
                selectedMembers.addAll(temp_membersID);
                refreshMessages(false);
            }
        }
    };

    /**
     * Puts the room id and the member list in the arguments; onCreate reads them back.
     */
    public static DiscussionFragment2 newInstance(String roomId, List<MedicalClassTeamMembers> teamMembers) {
        DiscussionFragment2 discussionFragment2 = new DiscussionFragment2();
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        args.putSerializable("members", (Serializable) teamMembers);
        discussionFragment2.setArguments(args);
        return discussionFragment2;
    }

    /**
     * Only the group named by the first pending flag gets the result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (pendingAudioPerm) {
            pendingAudioPerm = false;
            permissionHelper.handlePermissionResult(requestCode, permissions, grantResults, audioPermissions);
        } else if (pendingCameraPerm) {
            pendingCameraPerm = false;
            permissionHelper.handlePermissionResult(requestCode, permissions, grantResults, cameraPermissions);
        } else if (pendingStoragePerm) {
            pendingStoragePerm = false;
            permissionHelper.handlePermissionResult(requestCode, permissions, grantResults, storagePermissions);
        }
    }

    /**
     * Deletes by sender message id; callers pass the id taken from the adapter item. The list is
     * refreshed only when the delete succeeds.
     */
    public void removeLocalMessage(String serverMessId) {
        boolean success = MessageDatabaseManager.getInstance(getActivity()).deleteMessageBySenderMessId(serverMessId);
        if (success) {
            refreshMessages(false);
        }
    }

    /**
     * Jumps to the newest item each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).hideProgress();
        messageList.scrollToPosition(discussionAdapter.getItemCount() - 1);
        Analytics.trackEvent(getActivity(), "DISCUSS_VIEW");
        Analytics.trackPage("讨论页面", true);
    }


    /**
     * Callers use type 1 for images, 2 for voice and 3 for documents. isShow is false for resends,
     * whose row already exists. The size is computed as (int) file.length() / 1000; the cast
     * applies before the division, so 2,500,000 bytes gives 2500.
     */
    public void sendFileMessage(int type, File file, int length, String comment, String messageId, boolean isShow) {
        SendMessage msg = new SendMessage();
        msg.setType(type);
        msg.setRoomId(roomId);
        msg.setReplyee("");
        msg.setSenderMessId(messageId);
        msg.setRemindUserIds(new String[]{});
        msg.setComment(comment);
        Notes notes = new Notes();
        String name = file.getName();
        String ext = name.substring(name.lastIndexOf(".") + 1);
        notes.setExt(ext);
        notes.setLength(length);
        notes.setName(name);
        msg.setNotes(notes);
        if (isShow) {
            saveLocalMessage(msg, comment, file, messageId, length, (int) file.length() / 1000);
        }
        // The row is marked "2" before the upload starts. The callback writes "3" on success and
        // "1" on failure.
        MessageDatabaseManager.getInstance(getActivity()).updateSentStatus(messageId, "2");
        refreshMessages(true);
        RemoteApi.uploadFile(msg, file, getActivity(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.errorWithTag("sendFileMessageFail=====" + e.getMessage());
                MessageDatabaseManager.getInstance(getActivity()).updateSentStatus(messageId, "1");
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshMessages(true);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.code() == 200) {
                    //成功
                    Logger.errorWithTag("sendFileMessageSuccess=====" + response);
                    response.close();
                    MessageDatabaseManager.getInstance(getActivity()).updateSentStatus(messageId, "3");
                } else {
                    //失败
                    try {
                        JSONObject json = new JSONObject(response.body().string());
                        Logger.errorWithTag("sendFileMessageError=====" + json.toString());
                        String errorDescription = json.getString("errorDescription");
                        int errorCode = json.getInt("errorCode");
                        if (errorCode == 100) {
                            ((BaseActivity) getActivity()).showToast("连接消息服务器失败");
                        } else if (errorCode == 101) {
                            ((BaseActivity) getActivity()).showToast("该课程已经结束");
                        } else {
                            ((BaseActivity) getActivity()).showToast("消息服务器发生未知错误");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MessageDatabaseManager.getInstance(getActivity()).updateSentStatus(messageId, "1");
                }
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshMessages(true);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The teacher is added to the member list only when the arguments carry a list. Every
        // member's id seeds senderIds, so known senders never start a fetch.
        Bundle args = getArguments();
        teacherMember = (MedicalClassTeamMembers) getActivity().getIntent().getSerializableExtra("teacher");
        reviewCheck = getActivity().getIntent().getIntExtra("reviewcheck", 0);
        debriefActivity = (DebriefNewActivity) getActivity();
        debriefType = debriefActivity.getTeamId();
        if (args != null) {
            setRoomId(args.getString("roomId"));

            List<MedicalClassTeamMembers> temp_teamMembers = (List<MedicalClassTeamMembers>) args.getSerializable("members");
            teamMembers.clear();
            if (temp_teamMembers != null) {
                teamMembers.addAll(temp_teamMembers);
                if (teacherMember != null) {
                    teamMembers.add(teacherMember);
                }
            }
            for (int i = 0; i < teamMembers.size(); i++) {
                senderIds.add(teamMembers.get(i).getEmployeeID());
            }
        }
    }

    /**
     * Order matters: inputEdit is found before bindViews, the adapter is set before the first
     * reload, and the listeners are bound last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("----- enter room", "RoomId: " + roomId + ", UserId: " + UserPrefs.getEmployeeId());
        View v = inflater.inflate(R.layout.layout_discussion, container, false);
        LinearLayout llEdit = (LinearLayout) v.findViewById(R.id.llEdit);
        inputEdit = v.findViewById(R.id.inputMessage);
        messageList = v.findViewById(R.id.discussionRecyclerView);

        // Lifts StrictMode checks for this thread, so main-thread work such as the database reads
        // in refreshMessages is not flagged.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // The edit bar is hidden for team id 0 or review state 2, leaving the screen read-only.
        if (debriefType == 0 || reviewCheck == 2) {
            llEdit.setVisibility(View.GONE);
        }

        /* *************** Bind views *************** */
        bindViews(v);

        permissionHelper = new PermissionHelper(getActivity());

        /* *************** Bind messages *************** */
        // special layoutManager for smoother scroll
        ScrollSpeedLinearLayoutManger layoutManager = new ScrollSpeedLinearLayoutManger(getActivity());
        messageList.setLayoutManager(layoutManager);
        discussionAdapter = new MessageAdapter(this, reviewCheck);
        messageList.setAdapter(discussionAdapter);
        discussionAdapter.setItemListener(messageSendListener);
        discussionAdapter.setLongClickListener(messageClickListener);
        registerMessageReceiver();
        refreshMessages(false);

        /* *************** Initialize other logics *************** */
        bindListeners();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        toggleKeyboard(false);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public void onClick(View v) {
        if (v == addOtherText) {
            // Toggles the attachment panel. The keyboard is hidden first and the panel appears 200
            // ms later. The speak and text buttons swap depending on whether a recording is
            // pending.
            bottomShown = !bottomShown;
            if (myRecordingButton.isShown()) {
                textModeText.setVisibility(View.VISIBLE);
                speakText.setVisibility(View.GONE);
            } else {
                textModeText.setVisibility(View.GONE);
                speakText.setVisibility(View.VISIBLE);
            }
            if (bottomShown) {
                toggleKeyboard(false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        bottomLayout.setVisibility(View.VISIBLE);
                        speakLayout.setVisibility(View.GONE);
                        bottomLayout.setAnimation(AnimationUtil.getShowAnimation());
                    }
                }, 200);
                scrollToLatest();
            } else {
                bottomLayout.setVisibility(View.GONE);
                speakLayout.setVisibility(View.GONE);
            }
        } else if (v == photoLayout) {
            // Without permission the action is not started. The pending flag only routes the
            // permission result.
            if (permissionHelper.hasPermissions(storagePermissions)) openAlbum();
            else {
                pendingStoragePerm = true;
                permissionHelper.requestPermissions(storagePermissions);
            }
        } else if (v == cameraLayout) {
            if (permissionHelper.hasPermissions(cameraPermissions)) openCamera();
            else {
                pendingCameraPerm = true;
                permissionHelper.requestPermissions(cameraPermissions);
            }
        } else if (v == fileLayout) {
            if (permissionHelper.hasPermissions(storagePermissions)) {
                Intent intent = new Intent(getActivity(), FileListActivity.class);
                startActivityForResult(intent, 14);
            } else {
                pendingStoragePerm = true;
                permissionHelper.requestPermissions(storagePermissions);
            }
        } else if (v == speakText) {
            // Switches to voice input: the input is cleared, the attachment panel is closed, and
            // the recording panel is shown after 200 ms.
            toggleKeyboard(false);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (bottomShown) {
                        bottomLayout.setVisibility(View.GONE);
                        bottomShown = false;
                    }
                    inputEdit.setText("");
                    speakLayout.setVisibility(View.VISIBLE);
                    speakLayout.setAnimation(AnimationUtil.getShowAnimation());
                    textModeText.setVisibility(View.VISIBLE);
                    speakText.setVisibility(View.GONE);
                    if (remindLayout.isShown()) {
                        inputEdit.setText("");
                        remindLayout.setVisibility(View.GONE);
                    }
                }
            }, 200);
            scrollToLatest();
        } else if (v == textModeText) {
            // Going back to text mode discards any pending recording and opens the keyboard.
            inputEdit.setText("");
            textModeText.setVisibility(View.GONE);
            speakText.setVisibility(View.VISIBLE);
            myRecordingButton.setVisibility(View.GONE);
            speakLayout.setVisibility(View.GONE);
            toggleKeyboard(true);
        }
    }

    /**
     * Does nothing once detached. Showing the keyboard also closes both panels, hides the
     * activity's float view and scrolls to the end; it targets the focused view. Hiding uses the
     * window's decor view token.
     */
    public void toggleKeyboard(boolean show) {
        if (null != getActivity()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (show) {
                    textModeText.setVisibility(View.GONE);
                    speakText.setVisibility(View.VISIBLE);
                    speakLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    bottomShown = false;
                    debriefActivity.setFloatViewVisibility(View.GONE);
                    imm.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_FORCED);
                    scrollToLatest();
                } else {
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onCreateView and dismisses a tip that is still showing.
        unregisterMessageReceiver();
        if (newMessageTip != null) {
            newMessageTip.dismissTip();
        }
        toggleKeyboard(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            messageList.scrollToPosition(discussionAdapter.getItemCount() - 1);
        } else {
            AudioPlayerManager.getInstance().stopPlayback();
            if (newMessageTip != null && newMessageTip.isShowing()) {
                newMessageTip.dismissTip();
            }
        }
    }

    @Override
    public void onPause() {
        // A recording in progress is stopped when the screen leaves the foreground.
        super.onPause();
        if (recorderButton != null) {
            recorderButton.stopRecording();
        }
        Analytics.trackPage("讨论页面", false);
        if (newMessageTip != null) {
            newMessageTip.dismissTip();
        }
    }

    @Override
    public void onMention(String content, String remindUserName, String remindUserId) {
        this.remindUserId = remindUserId;
        this.remindUserName = remindUserName;
        remindContentText.setText(content);
        remindUserText.setText(remindUserName + ":");
        inputEdit.setText("");
        inputEdit.insertMention("@", remindUserName, this.remindUserId);
        inputEdit.requestFocus();
        remindLayout.setVisibility(View.VISIBLE);
        if (bottomShown) {
            bottomLayout.setVisibility(View.GONE);
            bottomShown = false;
        }
        toggleKeyboard(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; cancelled or failed results are ignored.
        if (-1 != resultCode) {
            return;
        }
        // One id per result, shared by the local row and the upload.
        final String messageId = UUID.randomUUID().toString();
        switch (requestCode) {
            case 11:
                final File file;
                Uri uri = data.getData();
                String albumPath;
                // Content URIs are turned into a path by the helper, while file URIs give their
                // path directly.
                if (uri.toString().startsWith("content")) {
                    albumPath = SelectPicturePopup.getPathFromIntent(getActivity(), data);
                } else {
                    albumPath = uri.getPath();
                }
                file = new File(albumPath);
                // Images under 512000 bytes (500 KB) are sent as they are. Larger ones are
                // compressed first and the compressed file is sent. A compression error sends
                // nothing and shows a toast.
                if (file.length() < 512000) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            sendFileMessage(1, file, 0, "", messageId, true);
                        }
                    }, 100);
                } else {
                    Luban.get(getActivity())
                            .load(file)
                            .putGear(Luban.THIRD_GEAR)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    sendFileMessage(1, file, 0, "", messageId, true);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (getActivity() != null) {
                                        ((BaseActivity) getActivity()).showToast("图片压缩失败");
                                    }
                                }
                            }).launch();
                }
                Logger.error("albumPath", albumPath);
                break;
            case 10:
                // Camera photos are always compressed before sending, whatever their size.
                Logger.error("path", cameraFile.getPath());
                Luban.get(getActivity())
                        .load(cameraFile)
                        .putGear(Luban.THIRD_GEAR)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                sendFileMessage(1, file, 0, "", messageId, true);
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (getActivity() != null) {
                                    ((BaseActivity) getActivity()).showToast("图片压缩失败");
                                }
                            }
                        }).launch();
                break;
            case 14:
                // The file picker returns a path extra. A "submitFile" broadcast goes out first,
                // and the document is sent 300 ms later.
                if (data == null) return;
                final String filePath = data.getStringExtra("filePath");
                Intent intent = new Intent("submitFile");
                getActivity().sendBroadcast(intent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendFileMessage(3, new File(filePath), 0, "", messageId, true);
                        Logger.error("filePath", filePath);
                    }
                }, 300);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSecondClick() {
        // Scrolls to the "@" position and resets both positions, as onFirstClick does for the
        // unread position.
        newMessageTip.dismissTip();
        messageList.smoothScrollToPosition(firstAtPos);
        firstUnreadPos = -1;
        firstAtPos = -1;
    }

    @Override
    public void onFirstClick() {
        newMessageTip.dismissTip();
        messageList.smoothScrollToPosition(firstUnreadPos);
        firstUnreadPos = -1;
        firstAtPos = -1;
    }

    private ChatItemHolder.LongClickListener messageClickListener = new ChatItemHolder.LongClickListener() {
        @Override
        public void onItemLongClick(View view, Message message) {
            // Review state 2 disables the recall menu.
            if (reviewCheck != 2) {
                String messageId = message.getMessageId();
                showDeleteMenu(messageId, view);
            }
        }
    };
    /**
     * Tapping an item sends it again under its existing message id, without creating a new local
     * row. The voice file path is rebuilt from the voice directory plus the stored file name.
     */
    ChatItemHolder.ClickListener messageSendListener = new ChatItemHolder.ClickListener() {
        @Override
        public void onItemClick(Message message) {
            if (message instanceof TextMessage) {
                TextMessage message1 = (TextMessage) message;
                String text = message1.getText();
                SendMessage msg = new SendMessage();
                msg.setType(0);
                msg.setRoomId(roomId);
                msg.setReplyee("");
                String messageId = message1.getMessageId();
                msg.setSenderMessId(messageId);
                msg.setRemindUserIds(new String[]{});
                msg.setComment("");
                Notes notes = new Notes();
                notes.setExt("");
                notes.setLength(0);
                msg.setNotes(notes);
                sendTextMessage(msg, text, messageId);
            } else if (message instanceof RemindMessage) {
                RemindMessage message1 = (RemindMessage) message;
                String text = message1.getContent();
                SendMessage msg = new SendMessage();
                msg.setType(0);
                msg.setRoomId(roomId);
                msg.setReplyee(message1.getReplyee());
                String messageId = message1.getMessageId();
                msg.setSenderMessId(messageId);
                msg.setRemindUserIds(message1.getRemindUserIds());
                msg.setComment("");
                Notes notes = new Notes();
                notes.setExt("");
                notes.setLength(0);
                msg.setNotes(notes);
                sendTextMessage(msg, text, messageId);
            } else if (message instanceof ImgMessage) {
                ImgMessage message1 = (ImgMessage) message;
                String filePath = message1.getLocalPath();
                File file = new File(filePath);
                sendFileMessage(1, file, 0, "", message1.getMessageId(), false);
            } else if (message instanceof AudioMessage) {
                AudioMessage message1 = (AudioMessage) message;
                String filePath = new StoragePaths().getVoicePath() + "/" + message1.getFilename();
                File file = new File(filePath);
                sendFileMessage(2, file, message1.getLength(), "", message1.getMessageId(), false);
            } else if (message instanceof DocumentMessage) {
                DocumentMessage message1 = (DocumentMessage) message;
                String filePath = message1.getLocalPath();
                File file = new File(filePath);
                sendFileMessage(3, file, 0, "", message1.getMessageId(), false);
            }
        }
    };

    /**
     * Written by the layout listener and read by the runnables it posts 600 ms later.
     */
    private boolean keyboardShown = true;

    /**
     * On success the local row is removed and a centred toast confirms the recall. On an error a
     * dialog is shown, and any exception while handling the result is swallowed.
     */
    class RecallCallback implements Callback2 {
        String messageId;

        public RecallCallback(String messageId) {
            this.messageId = messageId;
        }

        @Override
        public void onResult(Object result, Exception e) {
            try {
                if (e == null) {
                    removeLocalMessage(messageId);
                    Toast toast = Toast.makeText(getActivity(), "撤回成功", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    DialogHelper.showDialogNotCancelable(new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
    }
}
