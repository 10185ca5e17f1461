/*
 * Demo screen with two buttons. One looks up a fixed voice room id and opens it as a listener only
 * when the lookup reports result code 0. The other opens the host flow to create a new room. On
 * creation the activity also logs the current user into the shared voice-room instance and, after
 * a successful login, sets that user's display name and avatar. Every path reads the current user
 * from UserModelManager without a null check, so a user model must already be set before this
 * screen starts.
 */
package com.edu.pbl.demo;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.edu.pblstudent.R;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.liteav.basic.UserModel;
import com.tencent.liteav.basic.UserModelManager;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoom;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomCallback;
import com.tencent.liteav.trtcvoiceroom.model.VoiceRoomManager;
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomAnchorActivity;
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomAudienceActivity;
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomCreateDialog;

public class VoiceRoomActivity extends AppCompatActivity {

    private Button createRoomButton;
    private Button enterRoomButton;
    /**
     * Shared voice-room instance obtained in initData and used again inside the login callback to
     * set the profile.
     */
    private TRTCVoiceRoom trtcVoiceRoom;

    /**
     * Checks the id asynchronously through VoiceRoomManager. A failure shows the returned message,
     * and only a result that isRoomExist accepts leads to enterAudienceRoom.
     */
    private void enterRoomById(String roomIdStr) {
        final String roomId = roomIdStr;
        VoiceRoomManager.getInstance().getGroupInfo(roomIdStr, new VoiceRoomManager.GetGroupInfoCallback() {
            @Override
            public void onFailed(int code, String message) {
                ToastUtils.showShort(message);
            }

            @Override
            public void onSuccess(V2TIMGroupInfoResult result) {
                if (isRoomExist(result)) {
                    enterAudienceRoom(roomId);
                } else {
                    ToastUtils.showShort("当前房间不存在");
                }
            }
        });
    }

    /**
     * A null result counts as missing; otherwise only the result code decides. Code 0 enters the
     * room, and any other code shows the not-exist toast.
     */
    private boolean isRoomExist(V2TIMGroupInfoResult result) {
        if (result == null) {
            Log.e("MainActivity", "room not exist result is null");
            return false;
        }
        return result.getResultCode() == 0;
    }

    /**
     * Converts the string id to the int the audience screen takes, so "770689828" parses to
     * 770689828 while "abc" leaves roomId at 10000.
     */
    private void enterAudienceRoom(String roomIdStr) {
        UserModel userModel = UserModelManager.getInstance().getUserModel();
        // Falls back to a default room id when the given id is not numeric
        int roomId = 10000;
        try{
            roomId = Integer.parseInt(roomIdStr);
        } catch (Exception e){}
        VoiceRoomAudienceActivity.enterRoom(this, roomId, userModel.userId, 2);
    }


    /**
     * Runs last in onCreate, and login completes asynchronously, so button clicks can happen
     * before it finishes. setSelfProfile runs only when login returns code 0, and a non-zero code
     * from either call produces no message.
     */
    private void initData() {
        UserModel userModel = UserModelManager.getInstance().getUserModel();
        trtcVoiceRoom = TRTCVoiceRoom.sharedInstance(this);
        trtcVoiceRoom.login(1400635378, userModel.userId, userModel.userSig, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                if (code == 0) {
                    trtcVoiceRoom.setSelfProfile(userModel.userName, userModel.userAvatar, new TRTCVoiceRoomCallback.ActionCallback() {
                        @Override
                        public void onCallback(int code, String msg) {
                            if (code == 0) {
                                Log.d("MainActivity", "setSelfProfile success");
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Starts the host screen with a title formatted from the string resource and the owner's name,
     * then passes the owner id and name, an empty string, 2 and false.
     */
    private void createAnchorRoom() {
        String roomOwnerName = UserModelManager.getInstance().getUserModel().userName;
        String roomOwnerId = UserModelManager.getInstance().getUserModel().userId;
        VoiceRoomCreateDialog roomCreateDialog = new VoiceRoomCreateDialog(this);
        VoiceRoomAnchorActivity.createRoom(this, getString(R.string.trtcvoiceroom_create_theme, roomOwnerName), roomOwnerId,roomOwnerName,"",2,false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_room);

        createRoomButton=findViewById(R.id.btnToZ);
        enterRoomButton=findViewById(R.id.btnToX);

        // The enter button always targets the same hard-coded room id.
        enterRoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterRoomById("770689828");
            }
        });

        createRoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAnchorRoom();
            }
        });

        initData();
    }
}
