/*
 * Shows one discussion room as a chat list and sends text, reply (mention), image, voice and
 * document messages from the input bar below it. Every visible change goes through
 * refreshMessages, which reloads the room's rows from the local message database, turns them into
 * typed display items with buildDisplayMessages and hands them to the adapter. Outgoing messages
 * are written to that database first, then posted through RemoteApi, and their sent status is
 * rewritten when the request finishes so the next refresh shows the result. Broadcasts from the
 * hosting DebriefActivity trigger refreshes, filter by member or raise the unread/mention popup.
 * Member names and avatars come from the members list, which is seeded from the fragment arguments
 * and refetched per team whenever an unseen sender appears.
 */
package com.edu.pbl.ui.debrief.diagnosis;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.DebriefActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.AudioMessage;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.ChatItemHolder;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.DocumentMessage;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.ImgMessage;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.MessageAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.Message;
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
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.Analytics;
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

public class DiscussionFragment extends Fragment implements View.OnClickListener, MessageAdapter.MentionListener,
        MessagePopup.FirstClickListener, MessagePopup.SecondClickListener {

    /**
     * Team id taken from DebriefActivity in onCreate; used to refetch members, and a value of 0
     * hides the input bar.
     */
    private int          groupId;
    private RecyclerView messageList;
    private MessageAdapter adapter;
    private MessageAtEditText    inputEdit;
    private LinearLayout bottomLayout;
    private LinearLayout photoLayout;//图片
    private LinearLayout cameraLayout;//相机
    private LinearLayout fileLayout;//文件
    private TextView     addOtherText;//点击加号
    private TextView speakText;//点击说话
    private TextView             textModeText;//点击文字
    private LinearLayout         speakLayout;//说话布局
    private LinearLayout         bottomContainer;//留给虚拟键盘的
    private LinearLayout remindLayout;//提醒布局
    private TextView      remindUserText;//提醒人名字
    private TextView      remindContentText;//提醒内容
    /**
     * Created in initViews but not read anywhere else in this class.
     */
    private SelectPicturePopup fileHelper;
    /**
     * Folder for camera photos, built in initViews from external storage plus photoSubPath;
     * createPhotoUri creates it on demand.
     */
    public  String             photoDir;
    /**
     * Set by createPhotoUri only for request code 10 and read back in openCamera and the camera
     * branch of onActivityResult, so createPhotoUri must run before those.
     */
    private File               cameraFile;
    private AudioRecorderButton recorderButton;
    private AudioPlayButton     audioPlayButton;
    /**
     * Raw database rows for the room, replaced on each refresh; displayIndexOf and the unread
     * lookup index into this list, not into displayMessages.
     */
    private List<MessageBean> messages = new ArrayList<>();
    /**
     * Adapter items built from messages; skipped rows make it shorter than messages, so positions
     * differ between the two lists.
     */
    private List<Message>               displayMessages       = new ArrayList<>();
    private ArrayList<MedicalClassTeamMembers> members               = new ArrayList<>();
    /**
     * Sender ids whose member data was requested or seeded; loadMissingMembers checks it so each
     * id triggers at most one team refetch.
     */
    private ArrayList<String> loadedEmployeeIds = new ArrayList<>();
    private String roomId;
    /**
     * Id of the user being replied to, set by onMention and sent as the only remind id of the next
     * reply.
     */
    private String remindUserId="";
    /**
     * True while the attachment panel (photo, camera, file) is open; every path that hides
     * bottomLayout resets it to keep the two in step.
     */
    private boolean panelVisible = false;
    private String photoSubPath  = "/PBL/" + UserPrefs.getEmployeeId() + "/photos/";
    private MessagePopup newMessagePopup;

    int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * Length in whole seconds of the pending voice recording, at least 1, sent with it on the IME
     * send action.
     */
    private int    audioDuration = 0;
    private String audioPath     = "";
    /**
     * Name of the user being replied to; its length decides how many leading characters are cut
     * from a reply before sending.
     */
    private String replyeeName     = "";
    /**
     * Read from the activity intent key "reviewcheck"; a value of 2 hides the input bar and
     * disables the long-press recall popup.
     */
    private int reviewCheck;
    /**
     * Adapter position of the first unread message, or -1 when none is pending; onScrolled and the
     * popup clicks reset it to -1 after use.
     */
    private int firstUnreadPos = -1;//首个未读消息
    private MedicalClassTeamMembers teacher;
    /**
     * Members chosen through the "changeMessage" broadcast; when non-empty, refreshMessages loads
     * only messages tied to them instead of the whole room.
     */
    private List<MedicalClassTeamMembers> selectedMembers = new ArrayList<>();

    /**
     * Handles the three actions registered in registerMessageReceiver; all branches end in
     * refreshMessages, so they rely on the view and adapter existing.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("message")){
                    // The extra is optional and parsed as text; anything other than "true"
                    // (case-insensitive) gives a jump scroll rather than a smooth one.
                    String useSmoothScroll = "false";
                    if (intent.getStringExtra("useSmoothScroll")!=null){
                        useSmoothScroll = intent.getStringExtra("useSmoothScroll");
                    }

                    refreshMessages(Boolean.parseBoolean(useSmoothScroll));
                }else if (action.equals("unreadMessage")){
                    // Refreshes first so messages holds the new rows before the delayed lookup
                    // below maps them to adapter positions.
                    refreshMessages(false);

                    // The half-second delay lets the list lay out after the refresh, so
                    // findFirstVisibleItemPosition reflects the new data.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DebriefActivity activity = getActivity() instanceof DebriefActivity?(DebriefActivity)getActivity():null;
                            if (activity !=null) {
                                int firstVisiblePosition = ((LinearLayoutManager) messageList.getLayoutManager()).findFirstVisibleItemPosition();
                                String number = intent.getStringExtra("unreadMessageNumber");
                                String roomId = intent.getStringExtra("roomId");
                                // The returned map may carry "FirstUnread" and "FirstAt" rows;
                                // each is matched to messages by server id and converted with
                                // displayIndexOf.
                                HashMap<String,MessageBean> mentions = MessageDatabaseManager.getInstance(activity).queryFirstUnreadMessages(roomId, UserPrefs.getEmployeeId());
                                if (mentions!=null&&mentions.size()>0){
                                    MessageBean firstUnread = mentions.get("FirstUnread");
                                    firstUnreadPos = -1;
                                    if (firstUnread!=null) {
                                        for (int i = 0; i < messages.size(); i++) {
                                            // No break, so if several rows share the server id the
                                            // last match wins.
                                            if (firstUnread.getServerMessId() == (messages.get(i).getServerMessId())) {
                                                firstUnreadPos = displayIndexOf(i);
                                            }
                                        }
                                    }
                                    MessageBean firstAt = mentions.get("FirstAt");
                                    firstAtPos = -1;
                                    if (firstAt!=null) {
                                        for (int i = 0; i < messages.size(); i++) {
                                            if (firstAt.getServerMessId() == (messages.get(i).getServerMessId())) {
                                                firstAtPos = displayIndexOf(i);
                                            }
                                        }
                                    }
                                    String unreadText =null;
                                    String mentionText =null;
                                    // The unread notice is only offered when the first unread
                                    // message sits above the first visible row, e.g. first unread
                                    // at 3 and first visible at 10; a mention notice appears
                                    // whenever one was found.
                                    if (firstUnreadPos >=0&&firstUnreadPos < firstVisiblePosition){
                                        unreadText = "您有"+number+"条新消息";
                                    }
                                    if (firstAtPos>=0){
                                        mentionText = "@有人回复了您";
                                    }
                                    if (unreadText!=null||mentionText!=null) {
                                        // One popup object serves both notices; its two click
                                        // callbacks land in onFirstClick and onSecondClick of this
                                        // fragment.
                                        newMessagePopup = new MessagePopup(activity, unreadText, mentionText, DiscussionFragment.this, DiscussionFragment.this);
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                newMessagePopup.showAtTop(messageList);
                                            }
                                        });
                                    }
                                }
                                // Runs whether or not a popup was shown, marking every message of
                                // the room read for the current user and clearing the badge on the
                                // activity.
                                boolean result = MessageDatabaseManager.getInstance(activity).updateMessagesToRead(roomId,UserPrefs.getEmployeeId());

                                if(!result){
                                    Toast.makeText(activity,"更新消息状态失败！",Toast.LENGTH_LONG).show();
                                }
                                activity.setUnreadBadge(0);
                            }
                        }
                    },500);
                }else if (action.equals("changeMessage")){
                    // Replaces the whole selection with the broadcast list, so an empty list
                    // returns the view to all room messages.
                    List<MedicalClassTeamMembers> chatUsers = (List<MedicalClassTeamMembers>) intent.getSerializableExtra("memberList");

                    selectedMembers.clear();
                    selectedMembers.addAll(chatUsers);
                    refreshMessages(false);
                }
            }
        };

    /**
     * Registered with RECEIVER_NOT_EXPORTED, so only broadcasts from this app reach the receiver;
     * called from onCreateView and paired with unregisterMessageReceiver in onDestroyView.
     */
    private void registerMessageReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("message");
        filter.addAction("changeMessage");
        filter.addAction("unreadMessage");
        ContextCompat.registerReceiver(getActivity(), messageReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void unregisterMessageReceiver(){
        if (messageReceiver!=null){
            getActivity().unregisterReceiver(messageReceiver);
        }
    }


    /**
     * Walks every loaded message and, for each sender id seen for the first time, records it and
     * calls loadMembers; two new senders therefore start two team requests, each ending in a
     * refresh.
     */
    private void loadMissingMembers(){
        for (int i = 0; i < messages.size(); i++){
            String senderId = messages.get(i).getSenderId();
            if(!loadedEmployeeIds.contains(senderId)){
                loadedEmployeeIds.add(senderId);
                loadMembers(groupId);
            }
        }
    }

    /**
     * Maps an index in messages to the adapter position, skipping rows buildDisplayMessages hides.
     */
    private int displayIndexOf(int rawIndex){
        int pos = 0;
        for (int i = 0; i < rawIndex; i++){
            MessageBean m = messages.get(i);
            boolean hidden = !m.getSenderId().equals(UserPrefs.getEmployeeId()) && "1".equals(m.getSentStatus());
            int type = m.getType();
            if (!hidden && ((type >= 0 && type <= 3) || type == 99)) pos++;
        }
        return pos;
    }

    /**
     * Makes sure the photo folder and an empty target file exist, then returns a file Uri for it;
     * a failed createNewFile is only printed, and the Uri is still returned.
     */
    private Uri createPhotoUri(String fileName,int requestCode) {
        File dir = new File(photoDir);
        File file = new File(photoDir, fileName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Request code 10 is the camera request, whose file is later read back from cameraFile.
        if (requestCode == 10){
            cameraFile = file;
        }
        return Uri.fromFile(file);
    }

    /**
     * Shows a recall popup centred above the long-pressed row; choosing it asks the server to
     * recall the message and RecallCallback handles the answer.
     */
    private void showDeletePopup(String messageId, View itemView) {
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_del_msg, null, false);
        PopupWindow popupWindow = new PopupWindow(popupView, -2, -2, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Measuring with unspecified sizes gives the popup's natural width and height before it is
        // shown, which the position below needs.
        popupView.measure(0, 0);
        int popupHeight = popupView.getMeasuredHeight();
        int popupWidth = popupView.getMeasuredWidth();
        int[] xy = new int[2];
        itemView.getLocationOnScreen(xy);
        // x centres the popup on the row and y puts its bottom 10 pixels below the row's top; e.g.
        // a row at x 100, width 400, popup width 120 gives x = 100 + 200 - 60 = 240.
        popupWindow.showAtLocation(itemView, 0, xy[0] + itemView.getWidth() / 2 - popupWidth / 2, xy[1] - popupHeight + 10);
        ((TextView) popupView.findViewById(R.id.item_pop_del_msg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                //删除此消息
                RemoteApi.recallMessage(messageId,roomId,getActivity(),new RecallCallback(messageId));
            }
        });
    }

    /**
     * Keeps the sender-side message id so a successful recall can delete the matching local row.
     */
    class RecallCallback implements Callback2{
        String messageId;
        public RecallCallback(String id){
            this.messageId = id;
        }

        @Override
        public void onResult(Object response, Exception error) {
            try {
                // A null error means success: the local row is removed and the list refreshed
                // before the centred toast; any error shows a non-cancelable retry dialog.
                if (error==null){
                    refreshAfterRecall(messageId);
                    Toast toast = Toast.makeText(getActivity(),"撤回成功",Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }else{
                    DialogConfig config = new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    DialogHelper.showDialogNotCancelable(config, null);
                }
            } catch (Exception e) {
                // Exceptions thrown while updating the UI are swallowed here, so a failed toast or
                // dialog leaves no trace.
                e.getMessage();
            }

        }
    }

    /**
     * Refreshes only when a row with that sender message id was deleted, so recalling an id not
     * stored locally changes nothing on screen.
     */
    public void refreshAfterRecall(String messageId) {
        if (MessageDatabaseManager.getInstance(getActivity()).deleteMessageBySenderMessId(messageId)){
            refreshMessages(false);
        }
    }

    /**
     * Fetches the team and rebuilds members as the teacher (if any) followed by every entry of
     * each "member" array under "data"; a non-success reply shows a retry error, and a network
     * error is ignored.
     */
    private void loadMembers(int teamId){

        ApiRequests.getTeamInfo(teamId, true, getActivity(), new Callback2() {
            @Override
            public void onResult(Object response, Exception error) {
                if (error!=null) return;

                try {
                    JSONObject memberList = (JSONObject)response;
                    if (memberList.getBoolean("success")) {
                        JSONArray memberArray = memberList.getJSONArray("data");
                        Log.i("1---data---1", memberArray.toString());
                        if(memberArray != null){
                            // Cleared only after a successful parse of "data", so a failed request
                            // keeps the earlier member list.
                            members.clear();
                            if (teacher != null){
                                members.add(teacher);
                            }
                            for (int i=0;i<memberArray.length();i++){
                                JSONArray jsonArray = memberArray.getJSONObject(i).getJSONArray("member");
                                for (int j = 0; j<jsonArray.length();j++){
                                    MedicalClassTeamMembers item = new MedicalClassTeamMembers();
                                    item.id = JsonUtils.getIntOrDefault(jsonArray.getJSONObject(j), "ID");
                                    item.employeeID = JsonUtils.getStringOrNull(jsonArray.getJSONObject(j), "employeeID");
                                    item.userID = JsonUtils.getIntOrDefault(jsonArray.getJSONObject(j), "userID");
                                    item.employeeName = JsonUtils.getStringOrNull(jsonArray.getJSONObject(j), "employeeName");
                                    item.userAvatar = JsonUtils.getStringOrNull(jsonArray.getJSONObject(j), "userAvatar");
                                    item.userAvatarVersion = JsonUtils.getIntOrDefault(jsonArray.getJSONObject(j),"userAvatarVersion");
                                    members.add(item);
                                }

                            }
                            // Refreshes so rows drawn with placeholder member data pick up the
                            // newly loaded names and avatars.
                            refreshMessages(false);
                        }
                    } else {
                        ErrorDialogHelper.showRetryError(getActivity(), memberList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Returns a fresh copy of the matching member's fields; with no match it returns an object
     * with user id and avatar version -1 and no name. It first calls loadMissingMembers, so
     * building the list can start network requests.
     */
    private MedicalClassTeamMembers findMember(String employeeId){
        loadMissingMembers();
        MedicalClassTeamMembers user = new MedicalClassTeamMembers();
        user.setUserAvatarVersion(-1);
        user.setUserID(-1);
        for (int i = 0; i < members.size(); i++) {
            // No break, so when an employee id appears twice (for example the teacher added again)
            // the later entry's fields win.
            if (employeeId.equals(members.get(i).getEmployeeID())){
                user.setEmployeeID(employeeId);
                user.setUserID(members.get(i).getUserID());
                user.setUserAvatar(members.get(i).getUserAvatar());
                user.setUserAvatarVersion(members.get(i).getUserAvatarVersion());
                user.setEmployeeName(members.get(i).getEmployeeName());
            }
        }
        return user;
    }

    /**
     * Refreshes first so a message already saved by saveLocalMessage appears at once, then posts
     * it; the callbacks set sent status "0" on a 200 reply and "1" on any failure, then refresh
     * again.
     */
    private void sendMessage(SendMessage message, String content, String messageId){

        refreshMessages(true);
        RemoteApi.postMessage(message,content,getActivity(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.errorWithTag("sendNewMessageFail======"+e.getMessage());
                // Status "1" on another user's row hides it in buildDisplayMessages; on the
                // sender's own row it stays visible, and the resend listener can retry it with the
                // same id.
                MessageDatabaseManager.getInstance(getActivity()).updateSentStatus(messageId, "1");
                // The response may arrive after the fragment has detached, so the refresh is
                // skipped when there is no activity; refreshMessages touches views and is posted
                // to the UI thread.
                if (getActivity()!=null){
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
                    MessageDatabaseManager.getInstance(getActivity()).updateSentStatus(messageId, "0");
                    Logger.errorWithTag("sendNewMessageSuccess====="+response);
                    response.close();
                }else{
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        Logger.errorWithTag("sendNewMessageError====="+object.toString());
                        String errorDescription = object.getString("errorDescription");
                        int errorCode = object.getInt("errorCode");
                        // Server error codes 100 and 101 get their own toasts; any other code gets
                        // a general one. A body that is not JSON skips the toast but still marks
                        // the message failed below.
                        if (errorCode==100){
                            ((BaseActivity)getActivity()).showToast("连接消息服务器失败");
                        }else if(errorCode==101){
                            ((BaseActivity)getActivity()).showToast("该课程已经结束");
                        }else {
                            ((BaseActivity)getActivity()).showToast("消息服务器发生未知错误");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    MessageDatabaseManager.getInstance(getActivity()).updateSentStatus(messageId, "1");
                }
                if (getActivity()!=null){getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshMessages(true);
                    }
                });}
            }
        });
    }

    /**
     * Reloads rows from the database, rebuilds display items and resets the adapter. A send-driven
     * refresh smooth-scrolls to the end only when the last visible position equals the previous
     * last row index; other refreshes always jump to the end.
     */
    private void refreshMessages(boolean isSendAction){
        int lastVisibleIndex = ((LinearLayoutManager) messageList.getLayoutManager()).findLastVisibleItemPosition();
        // Taken before the list is replaced, so it is the old last raw index that gets compared
        // with the old last visible position.
        int lastIndex = messages.size() - 1;

        messages.clear();
        displayMessages.clear();
        // With a member filter the query is by employee ids; otherwise every message of the room
        // is loaded for the current user.
        if (selectedMembers.size()>0) {
            messages = MessageDatabaseManager.getInstance(getActivity()).queryMessagesByEmployeeId(roomId, selectedMembers, UserPrefs.getEmployeeId());
        }else{
            messages = MessageDatabaseManager.getInstance(getActivity()).queryMessagesByRoomId(roomId,UserPrefs.getEmployeeId());
        }
        buildDisplayMessages();

        adapter.setMessages(displayMessages);
        adapter.notifyDataSetChanged();
        if (isSendAction){
            if (lastIndex == lastVisibleIndex) {
                messageList.smoothScrollToPosition(adapter.getItemCount() - 1);
            }
        }else{
            messageList.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * Adapter position of the first message that mentions the user, or -1; set with firstUnreadPos
     * by the unread broadcast and cleared together with it.
     */
    private int firstAtPos = -1;//首个@位置


    /**
     * Wires every input control; must run after initViews and after the adapter is set, since the
     * listeners read those views and the adapter count.
     */
    private void bindListeners() {
        addOtherText.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        fileLayout.setOnClickListener(this);
        speakText.setOnClickListener(this);
        textModeText.setOnClickListener(this);
        // Any touch on the list closes the voice and attachment panels and hides the keyboard;
        // returning false still lets the list scroll.
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                textModeText.setVisibility(View.GONE);
                speakText.setVisibility(View.VISIBLE);
                speakLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                panelVisible = false;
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
                // When the user scrolls up to the first unread message, the popup closes, the list
                // settles on that row, and both targets reset so this fires once per broadcast.
                if (firstUnreadPos == -1) return;
                int firstVisiblePosition = ((LinearLayoutManager) messageList.getLayoutManager()).findFirstVisibleItemPosition();
                if (firstVisiblePosition <= firstUnreadPos){
                    if (newMessagePopup!=null){
                        newMessagePopup.close();
                    }
                    messageList.smoothScrollToPosition(firstUnreadPos);
                    firstUnreadPos = -1;
                    firstAtPos = -1;
                }
            }
        });

        // Watches the list's bottom edge to tell when the soft keyboard opens or closes and passes
        // the result to the activity's scene bar, only for the class manager in the student app or
        // in the teacher app.
        messageList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                final DebriefActivity activity = (DebriefActivity)getActivity();
                boolean isEmployee = UserPrefs.getEmployeeId().equals(activity.getManagerId())&& AppUtils.isStudentApp(getActivity());
                boolean isTeacher = !AppUtils.isStudentApp(getActivity());
                if(!isEmployee&&!isTeacher) return;
                // A bottom of 0 happens on the first layout; skipping it avoids reacting before a
                // real size exists.
                if (oldBottom != 0 && bottom != 0) {
                    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics dm = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(dm);
                    int screenHeight = dm.heightPixels;
                    float density = dm.density;
                    //列表可用的最大高度，与列表实际高度比较判断软键盘是否弹出
                    int maxOffset = screenHeight - getStatusBarHeight( getActivity())
                            - (bottomContainer == null ? 0 : bottomContainer.getHeight()) - activity.getHeaderHeight();
                    int listHeight = messageList == null ? 0 : messageList.getHeight();
                    // Ten density-independent pixels; on a density-3 screen the gap must exceed 30
                    // pixels. Example: screen 2000, status bar 75, bottom bar 150, header 200 give
                    // maxOffset 1575, and a list of 900 leaves a gap of 675.
                    float threshold = density * 10;
                    if (oldBottom > bottom) {
                        if (maxOffset - listHeight > threshold) {
                            keyboardShown = false;
                            // Delayed by 600 ms and reads the field at run time, so if a later
                            // layout change flips keyboardShown first, the latest value is the one
                            // applied.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.setChangeSceneBarVisible(keyboardShown);
                                }
                            }, 600);
                        }
                    } else if (bottom > oldBottom && listHeight - maxOffset > threshold) {
                        keyboardShown = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.setChangeSceneBarVisible(keyboardShown);
                            }
                        }, 600);
                    }
                }
            }
        });



        inputEdit.setOnTouchListener(new View.OnTouchListener() {//点击键盘
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts on release only; closes the attachment panel if open and shows the
                // keyboard, and returning false keeps normal cursor placement.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (panelVisible){
                        bottomLayout.setVisibility(View.GONE);
                        panelVisible = false;
                    }
                    toggleKeyboard(true);
                }
                return false;
            }
        });
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() { //点击发送按钮
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // A new id per send action; it becomes both the local row's sender message id and
                // the id later used to update sent status.
                String messageId = UUID.randomUUID().toString();
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    AudioPlayerManager.getInstance().stopPlayback();
                    // A visible play button means a recording is waiting; the typed text is sent
                    // as its comment and the voice UI is reset.
                    if (audioPlayButton.isShown()){//发送语音文件
                        String comment = inputEdit.getText().toString();
                        sendFileMessage(2,new File(audioPath),audioDuration,comment,messageId,true);
                        audioPath = "";
                        inputEdit.setText("");
                        audioPlayButton.setVisibility(View.GONE);
                        speakText.setVisibility(View.VISIBLE);
                        textModeText.setVisibility(View.GONE);
                    }else if (remindLayout.isShown()){//发送提醒信息
                        String content = inputEdit.getText().toString();

                        // A reply whose text is only the inserted mention counts as empty and is
                        // refused with a toast.
                        if (TextUtils.isEmpty(content)) {
                            ((BaseActivity) getActivity()).showToast("不能发送空消息");
                        } else if (content.trim().equals(inputEdit.getUserNameString().trim())){
                            ((BaseActivity) getActivity()).showToast("回复内容不能为空");
                        }else{
                            // Drops the name length plus two characters from the start of the
                            // text; with a three-character name the first five characters are
                            // removed before the reply is stored and sent.
                            content = content.substring(AppUtils.nullToEmpty(replyeeName).length()+2);
                            SendMessage message = new SendMessage();
                            message.setType(0);
                            message.setRoomId(roomId);
                            // The quoted original is stored as "name:original text", the form
                            // buildDisplayMessages later passes to RemindMessage as both remind
                            // content and replyee.
                            message.setReplyee(replyeeName+":"+remindContentText.getText().toString());
                            message.setSenderMessId(messageId);
                            message.setRemindUserIds(new String[]{remindUserId});
                            message.setComment("");
                            Notes notes = new Notes();
                            notes.setExt("");
                            notes.setLength(0);
                            message.setNotes(notes);
                            // Saved before sending so sendMessage's first refresh already shows
                            // the new row with an empty sent status.
                            saveLocalMessage(message,content,null,messageId,0,0);
                            inputEdit.setText("");
                            remindLayout.setVisibility(View.GONE);
                            sendMessage(message,content,messageId);
                        }
                    }else {//发送普通消息
                        String content = inputEdit.getText().toString();
                        if (TextUtils.isEmpty(content)) {
                            ((BaseActivity) getActivity()).showToast("不能发送空消息");
                        } else {
                            SendMessage message = new SendMessage();
                            message.setType(0);
                            message.setRoomId(roomId);
                            message.setReplyee("");
                            message.setSenderMessId(messageId);
                            message.setRemindUserIds(new String[]{});
                            message.setComment("");
                            Notes notes = new Notes();
                            notes.setExt("");
                            notes.setLength(0);
                            message.setNotes(notes);
                            saveLocalMessage(message,content,null,messageId,0,0);
                            inputEdit.setText("");
                            sendMessage(message,content,messageId);
                        }
                    }
                    // Returning true consumes the send action so the keyboard stays and no default
                    // IME handling runs.
                    return true;
                }
                return false;
            }
        });


        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Logger.error("start===",""+start);
                Logger.error("count===",""+count);
                Logger.error("before===",""+before);
                Logger.error("CharSequence===",""+s.toString());
                // One character removed and none added; if the remaining text equals a mention's
                // trimmed user name, the whole mention span is deleted at once. Example: "@Abc "
                // with the space deleted leaves "@Abc", which matches and is removed.
                if (before==1&&count==0){
                    Editable editable = inputEdit.getText();
                    int len = inputEdit.getText().length();
                    MessageAtEditText.MentionSpan[] spans = editable.getSpans(0, len, MessageAtEditText.MentionSpan.class);

                    for (MessageAtEditText.MentionSpan span : spans) {

                        if (remindLayout.isShown()&&s.toString().equals(span.getUserName().trim())){
                            inputEdit.getText().delete(inputEdit.getText().getSpanStart(span),inputEdit.getText().getSpanEnd(span));
                            break;
                        }
                    }
                }
            }



            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the input discards a pending recording and closes the reply banner.
                if (s.length() == 0) {//无数据时，将录音以及原始输入语音隐藏
                    if (audioPlayButton.isShown()){
                        audioPath = "";
                        audioPlayButton.setVisibility(View.GONE);
                        speakText.setVisibility(View.VISIBLE);
                        textModeText.setVisibility(View.GONE);
                    }
                    if (remindLayout.isShown()){
                        remindLayout.setVisibility(View.GONE);
                    }
                }

                if (!s.toString().contains("@")) {
                    remindLayout.setVisibility(View.GONE);
                } else if (s.toString().startsWith("@")) {

                    // The reply banner stays visible only when the text's first token (up to and
                    // including the first space) has exactly the mention text's length; e.g. "@Abc
                    // hi" gives "@Abc " of length 5, which must match getUserNameString's length.
                    String rawText = inputEdit.getUserNameString();
                    String name ="";
                    if (s.toString().contains(" ")){
                        name = s.toString().substring(0,s.toString().indexOf(" ") + 1);
                    }else{
                        name = s.toString();
                    }
                    Logger.error("name====",""+name.length());
                    Logger.error("userName====",""+rawText.length());
                    if (TextUtils.isEmpty(rawText)) {
                        remindLayout.setVisibility(View.GONE);
                    }else if(rawText.length()<name.length()){
                        remindLayout.setVisibility(View.GONE);
                    }else if (rawText.length()>name.length()){
                        remindLayout.setVisibility(View.GONE);
                    }else {
                        remindLayout.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        // After recording, the voice panel closes and the keyboard returns 200 ms later; the
        // recording is kept as a pending message shown on the play button until the user sends or
        // clears it.
        recorderButton.setOnAudioFInishRecorderListener(new AudioRecorderButton.OnRecordFinishListener() {
            @Override
            public void onRecordFinished(float audioTime, String audioPath, String leftTime) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        speakLayout.setVisibility(View.GONE);
                        inputEdit.requestFocus();
                        toggleKeyboard(true);
                        textModeText.setVisibility(View.VISIBLE);
                        speakText.setVisibility(View.GONE);
                    }
                },200);


                // Recordings shorter than one second are rounded up to 1, so 0.4 s is stored and
                // shown as 1''.
                if ((int)audioTime==0){
                    audioTime = 1;
                }
                audioDuration = (int) audioTime;
                DiscussionFragment.this.audioPath = audioPath;
                audioPlayButton.setPath(audioPath);
                audioPlayButton.setText(String.valueOf((int)audioTime) + "''");
                audioPlayButton.setVisibility(View.VISIBLE);
                // leftTime is placed in the input with the cursor at its end; the input is not
                // empty, so afterTextChanged does not discard the recording.
                inputEdit.setText(leftTime);
                inputEdit.setSelection(leftTime.length());

            }
        });
    }
    /**
     * Passes the room id and the initial member list through fragment arguments; onCreate reads
     * both back, and the list must be Serializable.
     */
    public static DiscussionFragment newInstance(String roomId, List<MedicalClassTeamMembers> teamMembers) {
        DiscussionFragment fragment = new DiscussionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId",roomId);
        bundle.putSerializable("members", (Serializable) teamMembers);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Appends one display item per visible row to displayMessages, which must be cleared first as
     * refreshMessages does; other users' rows with sent status "1" are skipped, and types other
     * than 0 to 3 and 99 produce nothing.
     */
    private void buildDisplayMessages(){

        for (int i = 0; i < messages.size(); i++) {

            // 1 for the current user's own rows, 0 otherwise; system messages ignore this and
            // always pass 2.
            int isMine = messages.get(i).getSenderId().equals(UserPrefs.getEmployeeId()) ? 1 : 0;
            MedicalClassTeamMembers user = findMember(messages.get(i).getSenderId());
            boolean isSentFail = true;
            if (isMine == 0&&messages.get(i).getSentStatus()!=null&&messages.get(i).getSentStatus().equals("1")){
                isSentFail = false;
            }
            if (isSentFail) {
                String userName = user.getEmployeeName();
                String userId = String.valueOf(user.getUserID());
                String versionId = String.valueOf(user.getUserAvatarVersion());
                String employeeId = String.valueOf(user.getEmployeeID());
                String isSentStatus = String.valueOf(messages.get(i).getSentStatus());
                switch (messages.get(i).getType()) {
                    case 0:
                        // A type 0 row with no remind ids, or the literal "null," text, is plain
                        // text; any other remind ids make it a reply item of type 4.
                        if (TextUtils.isEmpty(messages.get(i).getRemindUserIds())||messages.get(i).getRemindUserIds().equals("null,")) {
                            TextMessage message = new TextMessage(isMine, 0, userName, userId, versionId, messages.get(i).getSenderId(),isSentStatus);
                            message.setText(messages.get(i).getContent());
                            message.setMessageId(messages.get(i).getSenderMessId());
                            displayMessages.add(message);
                        } else{//提醒消息
                            RemindMessage message = new RemindMessage(isMine, 4, userName, userId, versionId, messages.get(i).getSenderId(), isSentStatus);
                            String[] member = messages.get(i).getRemindUserIds().split(",");
                            message.setEmployeeId(employeeId);
                            // The reply item shows the name of the first remind id, looked up the
                            // same way as senders, so an unknown id gives a null name.
                            message.setSenderName(findMember(member[0]).getEmployeeName());
                            message.setContent(messages.get(i).getContent());//回复消息
                            message.setRemindContent(messages.get(i).getReplyee());//被回复的消息
                            message.setMessageId(messages.get(i).getSenderMessId());
                            message.setReplyee(messages.get(i).getReplyee());
                            message.setRemindUserIds(member);
                            displayMessages.add(message);
                        }
                        break;
                    case 1:
                        ImgMessage imgMessage = new ImgMessage(isMine, 1, userName, userId, versionId, messages.get(i).getSenderId(), isSentStatus);
                        Bitmap bitmap = null;
                        // Without a stored thumbnail the local file is decoded at quarter size (a
                        // 4000x3000 photo becomes about 1000x750); with one, the Base64 thumbnail
                        // is decoded instead.
                        if (messages.get(i).getNoteThumb().equals("")) {
                            try {
                                String imageFilePath = messages.get(i).getLocalFilePath();

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(imageFilePath, options);//此时返回的bitmap为null
                                options.inSampleSize = 4;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeFile(imageFilePath, options);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            imgMessage.setBitmap(bitmap);
                        } else {
                            imgMessage.setBitmap(AppUtils.decodeBase64Bitmap(messages.get(i).getNoteThumb()));
                        }
                        imgMessage.setFileUri(messages.get(i).getFileUri());
                        imgMessage.setLocalPath(messages.get(i).getLocalFilePath());
                        imgMessage.setMessageId(messages.get(i).getSenderMessId());
                        displayMessages.add(imgMessage);
                        break;
                    case 2:
                        AudioMessage audioMessage = new AudioMessage(isMine, 2, userName, userId, versionId, messages.get(i).getSenderId(),isSentStatus);
                        audioMessage.setLength(messages.get(i).getNoteLength());
                        audioMessage.setUrl(messages.get(i).getFileUri());
                        audioMessage.setComment(messages.get(i).getContent());
                        audioMessage.setFilename(messages.get(i).getNoteName());
                        audioMessage.setMessageId(messages.get(i).getSenderMessId());
                        displayMessages.add(audioMessage);
                        break;
                    case 3:
                        DocumentMessage documentMessage = new DocumentMessage(isMine, 3, userName, userId, versionId, messages.get(i).getSenderId(),isSentStatus);
                        documentMessage.setFileName(messages.get(i).getNoteName());
                        documentMessage.setFileSize(messages.get(i).getNoteSize());
                        documentMessage.setFileUri(messages.get(i).getFileUri());
                        documentMessage.setFileExt(messages.get(i).getNoteExt());
                        documentMessage.setLocalPath(messages.get(i).getLocalFilePath());
                        documentMessage.setMessageId(messages.get(i).getSenderMessId());
                        displayMessages.add(documentMessage);
                        break;
                    case 99:
                        // System rows always use 2 in the own/other slot.
                        SystemMessage sysMessage = new SystemMessage(2, 99, userName, userId, versionId, messages.get(i).getSenderId(),isSentStatus);
                        sysMessage.setText(messages.get(i).getContent());
                        displayMessages.add(sysMessage);
                        break;

                }
            }
        }
    }


    /**
     * Builds a file message, optionally saves it locally, marks it status "2" and uploads it;
     * success sets "3" and failure "1", each followed by a refresh on the UI thread. isShow is
     * false on resend because the row already exists.
     */
    public void sendFileMessage(int type, File file, int length, String comment, String messageId, boolean isShow) {
        SendMessage message = new SendMessage();
        message.setType(type);
        message.setRoomId(roomId);
        message.setReplyee("");
        message.setSenderMessId(messageId);
        message.setRemindUserIds(new String[0]);
        message.setComment(comment);
        Notes notes = new Notes();
        String name = file.getName();
        // Extension is the text after the last dot; a name without a dot yields the whole name,
        // since lastIndexOf returns -1.
        notes.setExt(name.substring(name.lastIndexOf(".")+1));
        notes.setLength(length);
        notes.setName(name);
        message.setNotes(notes);
        if (isShow){
            // The cast applies to file.length() before division, so size is bytes divided by 1000
            // rounded down: 2,500,000 bytes gives 2500.
            saveLocalMessage(message,comment,file,messageId,length,(int)file.length()/1000);
        }
        // Written even when isShow is false, so a resent failed row moves from "1" to "2" and
        // becomes visible again before the upload finishes.
        MessageDatabaseManager.getInstance(getActivity()).updateSentStatus(messageId, "2");
        refreshMessages(true);
        RemoteApi.uploadFile(message, file, getActivity(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.errorWithTag("sendFileMessageFail====="+e.getMessage());
                MessageDatabaseManager.getInstance(getActivity()).updateSentStatus(messageId, "1");
                if (getActivity()!=null){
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
                    Logger.errorWithTag("sendFileMessageSuccess====="+response);
                    response.close();
                    MessageDatabaseManager.getInstance(getActivity()).updateSentStatus(messageId, "3");
                }else{
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        Logger.errorWithTag("sendFileMessageError====="+object.toString());
                        String errorDescription = object.getString("errorDescription");
                        int errorCode = object.getInt("errorCode");
                        if (errorCode==100){
                            ((BaseActivity)getActivity()).showToast("连接消息服务器失败");
                        }else if(errorCode==101){
                            ((BaseActivity)getActivity()).showToast("该课程已经结束");
                        }else {
                            ((BaseActivity)getActivity()).showToast("消息服务器发生未知错误");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    MessageDatabaseManager.getInstance(getActivity()).updateSentStatus(messageId, "1");
                }
                if (getActivity()!=null){getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshMessages(true);
                    }
                });}
            }
        });
    }

    /**
     * Stores an outgoing message as already read, with an empty sent status, server id 0 and the
     * current user as sender; only the first remind id is kept, and file fields stay empty when
     * file is null.
     */
    private void saveLocalMessage(SendMessage message,String content,File file,String messageId,int noteLength,int noteSize) {//保存发送消息至本地数据库
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        MessageBean localMessage = new MessageBean();
        localMessage.setSentStatus("");
        localMessage.setReadStatus(1);
        localMessage.setType(message.getType());
        String remindId = message.getRemindUserIds().length==0?"":message.getRemindUserIds()[0];
        localMessage.setRoomId(message.getRoomId());
        localMessage.setReplyee(message.getReplyee());
        localMessage.setSenderMessId(messageId);
        localMessage.setRemindUserIds(remindId);
        localMessage.setSenderId(UserPrefs.getEmployeeId());
        localMessage.setServerMessId(0);
        String filePath = "";
        String fileName = "";
        String fileExt = "";
        if (file!=null){
            filePath = file.getAbsolutePath();
            fileName = file.getName();
            fileExt = fileName.substring(fileName.lastIndexOf(".")+1);
        }

        localMessage.setFileUri("");
        localMessage.setNoteExt(fileExt);
        localMessage.setNoteName(fileName);
        localMessage.setNoteLength(noteLength);
        localMessage.setNoteSize(noteSize);
        localMessage.setNoteThumb("");
        localMessage.setLocalFilePath(filePath);
        localMessage.setRemark(message.getComment());
        localMessage.setContent(content);
        // Local time formatted to the second, e.g. "yyyy-MM-dd HH:mm:ss" order.
        localMessage.setCreateTime(String.valueOf(format.format(System.currentTimeMillis())));
        MessageDatabaseManager.getInstance(getActivity()).insertMessageData2(localMessage,UserPrefs.getEmployeeId());
    }


    /**
     * Opens the image picker with request code 11, handled in onActivityResult.
     */
    private void openAlbum() {
        Intent intent = new Intent();
        // 开启Pictures画面Type设置为image
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, 11);
    }

    /**
     * Creates the target file, then starts the camera with request code 10; from Android N the
     * output goes through a FileProvider whose authority is the package name, earlier versions get
     * the plain file Uri.
     */
    private void openCamera() {
        String path = SelectPicturePopup.imageSuffix;
        String filename = System.currentTimeMillis() + path;
        Uri camera = createPhotoUri(filename,10);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (sdkVersion >= Build.VERSION_CODES.N) {
            Uri photoUri = FileProvider.getUriForFile(getActivity(), getContext().getPackageName(), cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, camera);
        }
        startActivityForResult(intent, 10);
    }


    @Override
    public void onResume(){
        super.onResume();
        ((BaseActivity)getActivity()).hideProgress();
        messageList.scrollToPosition(adapter.getItemCount() - 1);
        Analytics.trackEvent(getActivity(), "DISCUSS_VIEW");
        Analytics.trackPage("讨论页面", true);
    }


    public void setRoomId(String id) {
        roomId = id;
    }


    //输入框点击之后，自动弹出虚拟键盘,点击其他键盘隐藏
    public void toggleKeyboard(boolean show) {
        if (getActivity() != null) {

            //取得输入法控件InputMethodManager的对象
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (show) {
                    textModeText.setVisibility(View.GONE);
                    speakText.setVisibility(View.VISIBLE);
                    speakLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    panelVisible = false;
                    //显示对应的软键盘
                    imm.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_FORCED);
                    scrollToBottomDelayed();
                } else {
                    //隐藏软键盘
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        }

    }

    @Override
    public void onMention(String otherMessage, String Name, String remindUserId) {//点击提醒布局的布局，转入输入框
        this.remindUserId = remindUserId;
        replyeeName = Name;
        remindContentText.setText(otherMessage);
        remindUserText.setText(Name+":");
        inputEdit.setText("");
        inputEdit.insertMention("@",Name,this.remindUserId);
        inputEdit.requestFocus();
        remindLayout.setVisibility(View.VISIBLE);
        if (panelVisible){
            bottomLayout.setVisibility(View.GONE);
            panelVisible = false;
        }
        toggleKeyboard(true);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        String messageId = UUID.randomUUID().toString();
        switch (requestCode) {
            case 10:
                Logger.error("path", cameraFile.getPath());
                // Camera photos are always compressed before sending; only a successful
                // compression sends the message.
                Luban.get(getActivity())
                        .load(cameraFile)
                        .putGear(Luban.THIRD_GEAR)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File f) {
                                sendFileMessage(1, f, 0, "", messageId,true);
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (getActivity() != null) {
                                    ((BaseActivity) getActivity()).showToast("图片压缩失败");
                                }
                            }
                        }).launch();
                break;

            case 11:
                Uri uri = data.getData();
                String path = "";
                // Content Uris are resolved to a file path through SelectPicturePopup; other Uris
                // use their path directly.
                if (uri.toString().startsWith("content")) {
                    path = SelectPicturePopup.getPathFromIntent(getActivity(), data);
                } else {
                    path = uri.getPath();
                }
                File file = new File(path);
                // Under 512,000 bytes the picked image is sent as is after 100 ms; larger images
                // are compressed first.
                if (file.length() < 1024 * 500) {
                    new Handler().postDelayed(new Runnable() {
                        // A rejected compression only shows a notice from onError, so no message is
                        // saved or sent.
                        @Override
                        public void run() {
                            sendFileMessage(1, file, 0, "", messageId,true);
                        }
                    },100);

                } else {
                    Luban.get(getActivity())
                            .load(file)
                            .putGear(Luban.THIRD_GEAR)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File f) {
                                    sendFileMessage(1, f, 0, "", messageId, true);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (getActivity() != null) {
                                        ((BaseActivity) getActivity()).showToast("图片压缩失败");
                                    }
                                }
                            }).launch();
                }
                Logger.error("albumPath", path);
                break;
            case 14:
                // The file list returns the path as the "filePath" extra and a "submitFile"
                // broadcast is sent before the document is uploaded 300 ms later.
                if (data == null) {
                    return;
                }
                final String filePath = data.getStringExtra("filePath");

                Intent intent = new Intent("submitFile");
                getActivity().sendBroadcast(intent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendFileMessage(3, new File(filePath), 0, "", messageId, true);
                        Logger.error("filePath", filePath);
                    }
                },300);

        }

    }

    @Override
    public void onSecondClick() {
        newMessagePopup.close();
        messageList.smoothScrollToPosition(firstAtPos);
        firstUnreadPos = -1;
        firstAtPos = -1;
    }

    @Override
    public void onFirstClick() {
        newMessagePopup.close();
        messageList.smoothScrollToPosition(firstUnreadPos);
        firstUnreadPos = -1;
        firstAtPos = -1;
    }


    /**
     * Latest keyboard state found by the layout listener, read by its delayed runnables.
     */
    private boolean keyboardShown = true;

    /**
     * Reads the platform's status bar height resource; returns 0 if the resource id is not found.
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Gives the list zero-based weighted sizing (fixed 100 px plus weight 1) so it resizes around
     * the panels, then scrolls to the last item 300 ms later, after the new layout.
     */
    private void scrollToBottomDelayed() {

        LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100, 1);
        messageList.setLayoutParams(mParam);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                messageList.smoothScrollToPosition(adapter.getItemCount() - 1);

            }
        },300);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        teacher = (MedicalClassTeamMembers) getActivity().getIntent().getSerializableExtra("teacher");
        reviewCheck = getActivity().getIntent().getIntExtra("reviewcheck",0);
        groupId = ((DebriefActivity)getActivity()).getTeamId();
        if (bundle != null) {

            setRoomId(bundle.getString("roomId"));
            List<MedicalClassTeamMembers> originMembers = (List<MedicalClassTeamMembers>) bundle.getSerializable("members");
            members.clear();
            // The teacher is added only when argument members exist; loadMembers places it first
            // in its own rebuild.
            if (originMembers!=null) {
                members.addAll(originMembers);
                if (teacher != null) {
                    members.add(teacher);
                }
            }
            for (int i = 0; i < members.size(); i ++){
                loadedEmployeeIds.add(members.get(i).getEmployeeID());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("----- enter room", "RoomId: " + roomId + ", UserId: " + UserPrefs.getEmployeeId());
        View v = inflater.inflate(R.layout.layout_discussion, container, false);
        LinearLayout llEdit = (LinearLayout) v.findViewById(R.id.llEdit);


        if (Build.VERSION.SDK_INT > 9) {
            // Lifts the StrictMode thread policy, so database and other blocking calls made from
            // this screen on the main thread are not flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // No team or review flag 2 means read-only: the input bar is hidden.
        if (groupId==0||reviewCheck==2){
            llEdit.setVisibility(View.GONE);
        }

        inputEdit = (MessageAtEditText) v.findViewById(R.id.inputMessage);
        messageList = (RecyclerView) v.findViewById(R.id.discussionRecyclerView);
        initViews(v);


        ScrollSpeedLinearLayoutManger layoutManager = new ScrollSpeedLinearLayoutManger(getActivity());
        messageList.setLayoutManager(layoutManager);

        adapter = new MessageAdapter(this,reviewCheck);
        messageList.setAdapter(adapter);
        adapter.setItemListener(resendListener);
        adapter.setLongClickListener(messageLongClickListener);
        registerMessageReceiver();

        refreshMessages(false);
        bindListeners();
        return v;
    }


    /**
     * Long press offers recall except in review mode (reviewCheck 2).
     */
    ChatItemHolder.LongClickListener messageLongClickListener = new ChatItemHolder.LongClickListener() {
        @Override
        public void onItemLongClick(View itemView, Message data) {
            if (reviewCheck != 2) {
                String messageId = data.getMessageId();
                showDeletePopup(messageId, itemView);
            }
        }
    };

    /**
     * Tapping an item resends it with its original message id, so the status updates in
     * sendMessage and sendFileMessage hit the existing row; the message is rebuilt from the
     * display item by type.
     */
    ChatItemHolder.ClickListener resendListener = new ChatItemHolder.ClickListener() {

        @Override
        public void onItemClick(Message message) {

            if (message instanceof TextMessage){
                TextMessage message1 = (TextMessage) message;
                String content = message1.getText();
                SendMessage sendMessage = new SendMessage();
                sendMessage.setType(0);
                sendMessage.setRoomId(roomId);
                sendMessage.setReplyee("");
                String messageId = message1.getMessageId();
                sendMessage.setSenderMessId(messageId);
                sendMessage.setRemindUserIds(new String[]{});
                sendMessage.setComment("");
                Notes notes = new Notes();
                notes.setExt("");
                notes.setLength(0);
                sendMessage.setNotes(notes);
                sendMessage(sendMessage,content,messageId);
            }else if(message instanceof RemindMessage){
                RemindMessage message1 = (RemindMessage)message;
                String content = message1.getContent();
                SendMessage sendMessage = new SendMessage();
                sendMessage.setType(0);
                sendMessage.setRoomId(roomId);
                sendMessage.setReplyee(message1.getReplyee());
                String messageId = message1.getMessageId();
                sendMessage.setSenderMessId(messageId);
                sendMessage.setRemindUserIds(message1.getRemindUserIds());
                sendMessage.setComment("");
                Notes notes = new Notes();
                notes.setExt("");
                notes.setLength(0);
                sendMessage.setNotes(notes);
                sendMessage(sendMessage,content,messageId);
            }else if (message instanceof ImgMessage){
                ImgMessage message1 = (ImgMessage)message;
                File file = new File(message1.getLocalPath());
                // isShow false, since the row is already stored; only its status and upload are
                // redone.
                sendFileMessage(1,file,0,"",message1.getMessageId(),false);
            }else if(message instanceof AudioMessage){
                AudioMessage message1 = (AudioMessage)message;
                // Voice files are looked up by name in the app's voice folder rather than a stored
                // local path.
                String path = new StoragePaths().getVoicePath()+"/"+message1.getFilename();
                File file = new File(path);
                sendFileMessage(2,file,message1.getLength(),"",message1.getMessageId(),false);
            }else if (message instanceof DocumentMessage){
                DocumentMessage message1 = (DocumentMessage)message;
                File file = new File(message1.getLocalPath());
                sendFileMessage(3,file,0,"",message1.getMessageId(),false);
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard as the fragment goes away; toggleKeyboard does nothing when the
        // activity is already gone.
        toggleKeyboard(false);
    }



    @Override
    public void onClick(View v) {
        if (v == addOtherText) {
            // Toggles the attachment panel; the mode buttons follow whether a recording is
            // pending.
            panelVisible = !panelVisible;
            if (audioPlayButton.isShown()) {
                textModeText.setVisibility(View.VISIBLE);
                speakText.setVisibility(View.GONE);
            }else{
                textModeText.setVisibility(View.GONE);
                speakText.setVisibility(View.VISIBLE);
            }
            if (panelVisible) {
                toggleKeyboard(false);
                // The panel appears 200 ms after the keyboard is asked to hide, so the two do not
                // show together.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomLayout.setVisibility(View.VISIBLE);
                        speakLayout.setVisibility(View.GONE);
                        bottomLayout.setAnimation(AnimationUtil.getShowAnimation());
                    }
                },200);
                scrollToBottomDelayed();
            } else {
                bottomLayout.setVisibility(View.GONE);
                speakLayout.setVisibility(View.GONE);
            }
        } else if (v == photoLayout) {//图片地址
            openAlbum();

        } else if (v == cameraLayout) {
            openCamera();
        } else if (v == fileLayout) {
            startActivityForResult(new Intent(getActivity(), FileListActivity.class), 14);
        } else if (v == speakText) {//点击说话
            toggleKeyboard(false);
            // The voice panel opens 200 ms later, after the keyboard hides; the input and any
            // reply banner are cleared first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (panelVisible) {
                        bottomLayout.setVisibility(View.GONE);
                        panelVisible = false;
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
            },200);

            scrollToBottomDelayed();
        } else if (v == textModeText) {
            // Returns to text mode, dropping the typed text and hiding the pending recording's
            // play button.
            inputEdit.setText("");
            textModeText.setVisibility(View.GONE);
            speakText.setVisibility(View.VISIBLE);
            audioPlayButton.setVisibility(View.GONE);
            speakLayout.setVisibility(View.GONE);
            toggleKeyboard(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterMessageReceiver();
        if (newMessagePopup!=null){
            newMessagePopup.close();
        }
        toggleKeyboard(false);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            messageList.scrollToPosition(adapter.getItemCount() - 1);
        } else {
            AudioPlayerManager.getInstance().stopPlayback();
            if (newMessagePopup!=null&&newMessagePopup.isShowing()){
                newMessagePopup.close();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (recorderButton!=null){
            recorderButton.stopRecording();
        }
        Analytics.trackPage("讨论页面", false);
    }

    /**
     * Finds the input bar views and panels and links the reply banner to the input; needs
     * inputEdit already assigned and a DebriefActivity host for its view pager.
     */
    private void initViews(View v) {

        addOtherText = (TextView) v.findViewById(R.id.discuss_tv_add_other);
        bottomLayout = (LinearLayout) v.findViewById(R.id.ll_bottom);
        bottomContainer = (LinearLayout) v.findViewById(R.id.discuss_ll_bottom);//虚拟键盘的布局
        photoLayout = (LinearLayout) v.findViewById(R.id.ll_photo);
        cameraLayout = (LinearLayout) v.findViewById(R.id.ll_camera);
        fileLayout = (LinearLayout) v.findViewById(R.id.ll_file);
        fileHelper = new SelectPicturePopup(getActivity());
        // External storage root plus "/PBL/<employee id>/photos/", computed from photoSubPath when
        // the field was initialised.
        photoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + photoSubPath;
        recorderButton = (AudioRecorderButton) v.findViewById(R.id.btnRecorder);
        DebriefActivity activity = (DebriefActivity)getActivity();
        // The recorder button receives the activity's view pager.
        recorderButton.setViewPager(activity.getViewPager());
        audioPlayButton = (AudioPlayButton) v.findViewById(R.id.btnMyRecording);
        speakText = (TextView) v.findViewById(R.id.tvSpeck);
        textModeText = (TextView) v.findViewById(R.id.tvText);
        speakLayout = (LinearLayout) v.findViewById(R.id.llSpeak);//最大的语音布局
        remindLayout = (LinearLayout) v.findViewById(R.id.llRemind);//提醒布局
        remindUserText = (TextView) v.findViewById(R.id.tvRemindUser);//提醒布局上面的提醒人姓名
        remindContentText = (TextView) v.findViewById(R.id.tvRemindContent);
        inputEdit.setLlRemind(remindLayout);

    }

}
