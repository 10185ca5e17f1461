/*
 * Lets the current team leader pick another member as the new leader, optionally leaving the team
 * afterwards. onCreate reads the team, class and scenario ids and changeFlag from the intent,
 * loads the members other than the current user into a list, and logs into the voice room.
 * Confirming a tapped member first tears down the voice room and notifies the server, then sends
 * the leader change; on success the new leader id and changeFlag go back as the result. With
 * changeFlag 1 the user also leaves the team and picks a new one in GroupTeamActivity, whose
 * result is passed back before this screen closes.
 */
package com.edu.pbl.ui.preclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.blankj.utilcode.util.ToastUtils;
import com.edu.pbl.common.AppConfig;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.groupteam.GroupTeamActivity;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;
import com.tencent.liteav.basic.UserModel;
import com.tencent.liteav.basic.UserModelManager;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoom;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomCallback;
import com.tencent.liteav.trtcvoiceroom.model.VoiceRoomManager;
import com.tencent.liteav.trtcvoiceroom.ui.base.EarMonitorInstance;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangeManagerActivity extends BaseActivity {
    // TRTC SDKAppID
    private static final int TRTC_SDK_APP_ID = 0;

    /**
     * Members other than the current user, in server order; the ListView rows are built from this
     * list, so a row position is also an index into it.
     */
    private List<MedicalClassTeamMembers> teamMembers;
    private ListView membersListView;
    private TeamMemberAdapter memberAdapter;
    /**
     * Shared voice room instance, assigned in loginVoiceRoom during onCreate, so it is set before
     * any row can be confirmed.
     */
    private TRTCVoiceRoom voiceRoom;
    /**
     * Set from the intent, and overwritten with TEAM_ID when GroupTeamActivity returns a result.
     */
    private int teamId;
    private int medicalClassId;
    private int medicalCaseScenarioId;
    private int changeFlag = 0; // 0:换组长, 1:转让并退组

    /**
     * Leader ID: the current user, who is the leader handing over. It is used only when closing
     * the chat room on the server.
     */
    private String managerId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_change_manager;
    }

    //换组长操作
    private void transferManager(int medicalClassId, int teamId, String managerId, String employeeId) {
        // Formats in the device's default time zone with milliseconds after a colon, e.g.
        // 14:05:09:007; a new formatter per call avoids sharing SimpleDateFormat, which is not
        // thread-safe.
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        String changedISOTimestamp = format.format(date);
        ApiRequests.changeMedicalClassManager(medicalClassId, teamId, managerId, employeeId, medicalCaseScenarioId, changedISOTimestamp, this, new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception error) {
                try {
                    if (error != null) {
                        DialogConfig config = new DialogConfig(ChangeManagerActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        DialogHelper.showDialogNotCancelable(config, null);
                    } else {
                        JSONObject response = (JSONObject) result;
                        // The result is set before either exit path, so the caller receives the
                        // new leader id and changeFlag even when quitTeam follows.
                        if (response.getBoolean("success")) {
                            showToast(getResources().getString(R.string.toast_transfer_team_success));
                            Intent intent = new Intent();
                            intent.putExtra("managerId", employeeId);
                            intent.putExtra("changeFlag", changeFlag);
                            setResult(RESULT_OK, intent);
                            // Leaves using the teamId field; for a plain change the screen closes
                            // at once instead.
                            if (changeFlag == 1) {
                                quitTeam(ChangeManagerActivity.this.teamId);
                            } else {
                                onBackPressed();
                            }
                        } else {
                            ErrorDialogHelper.showErrorMessage(ChangeManagerActivity.this, response, "转让组长失败");
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + exception.getMessage());
                    DialogConfig config = new DialogConfig(ChangeManagerActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    DialogHelper.showDialogNotCancelable(config, null);
                }
            }
        });
    }

    //关闭互动教学的聊天室
    private void exitChatRoom() {
        // Closes the chat room on the server under the handing-over leader's id; only a transport
        // error is reported, as a short toast, and the response body is ignored.
        ApiRequests.clearVoiceChatRoom(medicalClassId, teamId, managerId, medicalCaseScenarioId, this, new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception error) {
                if (error != null) {
                    ToastUtils.showShort("聊天室关闭异常");
                }
            }
        });
    }

    //退组操作
    private void quitTeam(int teamId) {
        // On success, opens GroupTeamActivity with the class id under "ID" and request code 1000,
        // which onActivityResult handles to finish this screen.
        ApiRequests.exitTeam(ChangeManagerActivity.this, teamId, new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception error) {
                if (error == null) {
                    try {
                        JSONObject response = (JSONObject) result;
                        if (response.getBoolean("success")) {
                            showToast("退组成功");
                            Intent intent = new Intent(ChangeManagerActivity.this, GroupTeamActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("ID", medicalClassId);
                            intent.putExtras(bundle);
                            setTrackingType(1);
                            startActivityForResult(intent, 1000);
                        } else {
                            ErrorDialogHelper.showErrorMessage(ChangeManagerActivity.this, response, "");
                        }
                    } catch (Exception ex) {
                        // Reached when the response cannot be read as JSON with a success flag.
                        showToast("退组失败");
                    }
                } else {
                    DialogConfig config = new DialogConfig(ChangeManagerActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    DialogHelper.showDialogNotCancelable(config, null);
                }
            }
        });
    }

    //获取组员数据
    private void loadTeamMembers(int teamId) {
        // data is an array of team objects, each with a member array; every member is flattened
        // into one list, skipping entries whose employeeID equals the current user's. A member
        // without an employeeID is kept, since equals(null) is false.
        ApiRequests.getTeamInfo(teamId, this, new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception error) {
                try {
                    if (error != null) {
                        DialogConfig config = new DialogConfig(ChangeManagerActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        DialogHelper.showDialogNotCancelable(config, null);
                    } else {
                        JSONObject response = (JSONObject) result;
                        if (response.getBoolean("success")) {
                            // A fresh list for each load, so a second load does not append to the
                            // first.
                            teamMembers = new ArrayList<>();
                            JSONArray data = response.getJSONArray("data");
                            Log.i("1---data---1", data.toString());
                            if (data != null) {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject object = data.getJSONObject(i);
                                    JSONArray members = object.getJSONArray("member");
                                    for (int j = 0; j < members.length(); j++) {
                                        if (!UserPrefs.getEmployeeId().equals(JsonUtils.getStringOrNull(members.getJSONObject(j), "employeeID"))) {
                                            MedicalClassTeamMembers teamMember = new MedicalClassTeamMembers();
                                            teamMember.id = JsonUtils.getIntOrDefault(members.getJSONObject(j), "ID");
                                            teamMember.employeeID = JsonUtils.getStringOrNull(members.getJSONObject(j), "employeeID");
                                            teamMember.userID = JsonUtils.getIntOrDefault(members.getJSONObject(j), "userID");
                                            teamMember.employeeName = JsonUtils.getStringOrNull(members.getJSONObject(j), "employeeName");
                                            teamMember.userAvatar = JsonUtils.getStringOrNull(members.getJSONObject(j), "userAvatar");
                                            teamMember.userAvatarVersion = JsonUtils.getIntOrDefault(members.getJSONObject(j), "userAvatarVersion");
                                            teamMembers.add(teamMember);
                                        }
                                    }
                                }
                            }
                            // A new adapter is created on each successful load; after a failure no
                            // adapter is set and the list stays empty.
                            setMemberAdapter(teamMembers);
                        } else {
                            ErrorDialogHelper.showRetryError(ChangeManagerActivity.this, response);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + exception.getMessage());
                    DialogConfig config = new DialogConfig(ChangeManagerActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    DialogHelper.showDialogNotCancelable(config, null);
                }
            }
        });
    }

    //登录互动教学服务
    private void loginVoiceRoom() {
        // Logs in with the stored user id and signature, then sets the display name and avatar
        // only if login returns 0; any other code is ignored.
        final UserModel userModel = UserModelManager.getInstance().getUserModel();
        voiceRoom = TRTCVoiceRoom.sharedInstance(this);
        voiceRoom.login(TRTC_SDK_APP_ID, userModel.userId, userModel.userSig, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                if (code == 0) {
                    voiceRoom.setSelfProfile(userModel.userName, userModel.userAvatar, new TRTCVoiceRoomCallback.ActionCallback() {
                        @Override
                        public void onCallback(int code, String msg) {
                            if (code == 0) {
                                Log.d("DebriefNewActivity", "setSelfProfile success");
                            }
                        }
                    });
                }
            }
        });
    }

    private void setMemberAdapter(List<MedicalClassTeamMembers> teamMembers) {
        memberAdapter = new TeamMemberAdapter(teamMembers, this);
        membersListView.setAdapter(memberAdapter);
    }

    //销毁/退出聊天室前，直接退出房间
    private void destroyRoom() {
        // voiceRoomId -1 means no room is active; returning here also skips the server close call
        // and the broadcast.
        if (AppConfig.voiceRoomId == -1) {
            return;
        }
        // Ear monitoring is switched off both in the shared state holder and in the SDK before the
        // room is destroyed.
        if (EarMonitorInstance.getInstance().ismEarMonitorOpen()) {
            EarMonitorInstance.getInstance().updateEarMonitorState(false);
            voiceRoom.setVoiceEarMonitorEnable(false);
        }
        // This SDK call and the VoiceRoomManager call below are asynchronous; the global state is
        // reset below without waiting for either result.
        voiceRoom.destroyRoom(new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                if (0 == code) {
                    Log.d("TAG", "IM destroy room success");
                } else {
                    Log.d("TAG", "IM destroy room failed:" + msg);
                }
            }
        });
        VoiceRoomManager.getInstance().destroyRoom(AppConfig.voiceRoomId, new VoiceRoomManager.ActionCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int errorCode, String errorInfo) {

            }
        });

        // Detaching the delegate and resetting voiceRoomState and voiceRoomId stop other screens
        // from treating the room as still active.
        voiceRoom.setDelegate(null);
        AppConfig.voiceRoomState.setInRoom(false);
        AppConfig.voiceRoomId = -1;
        exitChatRoom();
        // Sends an implicit broadcast with that action, so any receiver registered for it can
        // react to the room ending.
        sendFinishBroadcast(this);
    }

    public void sendFinishBroadcast(Context context) {
        Intent localIntent = new Intent("receiver_action_finish_anchor");
        context.sendBroadcast(localIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code from quitTeam; with null data the screen stays open and the
        // earlier result is kept.
        if (requestCode == 1000) {
            if (data != null) {
                String toEmployeeId = data.getStringExtra("managerId");
                // Defaults to 0 when GroupTeamActivity returns no TEAM_ID.
                teamId = data.getIntExtra("TEAM_ID", 0);
                showToast(getResources().getString(R.string.toast_transfer_team_success));
                Intent intent = new Intent();
                intent.putExtra("managerId", toEmployeeId);
                intent.putExtra("TEAM_ID", teamId);
                intent.putExtra("changeFlag", changeFlag);
                setResult(RESULT_OK, intent);
                onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setupToolbarWithText("other", "选择新组长", true);
        membersListView = findViewById(R.id.teamMemberList);
        // Missing extras default to 0, and changeFlag 0 means a plain leader change.
        teamId = getIntent().getIntExtra("teamId", 0);
        changeFlag = getIntent().getIntExtra("changeFlag", 0);
        medicalClassId = getIntent().getIntExtra("medicalClassID", 0);
        medicalCaseScenarioId = getIntent().getIntExtra("medicalCaseScenarioID", 0);
        // Captured once here; exitChatRoom sends it to the server as the outgoing leader's id.
        managerId = UserPrefs.getEmployeeId();
        loadTeamMembers(teamId);
        membersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes teamMembers because the adapter was built from that same list.
                String message = "是否转让组长给" + teamMembers.get(position).employeeName + "?";
                DialogConfig config = new DialogConfig(ChangeManagerActivity.this, "提示", message, "确 认", "取 消", 14, R.color.warmGrey);
                DialogHelper.showConfirmDialog(config, new PopupAlertDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The room is torn down before the transfer request is sent, and the
                        // transfer goes ahead even if teardown fails, since those callbacks only
                        // log.
                        destroyRoom();
                        transferManager(medicalClassId, teamId, UserPrefs.getEmployeeId(), teamMembers.get(position).getEmployeeID());
                    }
                });
            }
        });
        // Runs last; voiceRoom is assigned as soon as this call runs, even though the login itself
        // completes later.
        loginVoiceRoom();
    }
}
