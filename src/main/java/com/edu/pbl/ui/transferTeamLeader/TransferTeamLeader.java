/*
 * Lets the user pick a new leader for a group and submit the change. The group arrives through the
 * static pendingGroup field, and its manager at entry is saved in originalManager. Tapping a row
 * writes that member's ID straight into group.manager, which is the same object the previous
 * screen shows, and redraws the radio images. The confirm button closes at once when the choice is
 * unchanged; otherwise it sends the change request and closes only on a success reply. Leaving
 * with back restores the saved manager.
 */
package com.edu.pbl.ui.transferTeamLeader;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.StudentGroup;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/*
* 转让组长界面
 */
public class TransferTeamLeader extends BaseActivity {    // 转让组长视图Activity

    private StudentGroup group = null;                    // 成员列表对象
    public static StudentGroup pendingGroup;              // 传入的成员列表对象
    /**
     * Snapshot of group.manager taken in onCreate. It is used both to detect an unchanged choice
     * and to undo the selection when leaving with back.
     */
    private String originalManager;                       // 记录原始组长
    private TeamMemberAdapter adapter = null;             // 成员列表适配器
    private ListView listView = null;                     // 成员列表视图
    private int medicalClassId;                           // 班级Id

    @Override
    public void onBackPressed() {                         // 重载后退按钮
        super.onBackPressed();
        // Selection edits the shared group in place, so this reset keeps the previous screen from
        // showing an unconfirmed leader.
        group.manager = originalManager; // 复位原始组长
    }

    private void setupListeners() {                       // 设置Widget的监听器
        actionButton.setOnClickListener(new View.OnClickListener() {  // 点击确认按钮
            @Override
            public void onClick(View view) {
                // Compares by value, so re-tapping the current leader, or tapping another member
                // and then back, counts as unchanged.
                if (group.manager.equals(originalManager)) {
                    // 组长没有改变, 直接关闭
                    finish();
                } else {
                    // 组长改变, 提交后台
                    showProgress();
                    Date dt = new Date();
                    // The request time is local device time to the millisecond, with a colon
                    // rather than a dot before the milliseconds.
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                    String ctime = sf.format(dt);
                    // Sends the class id, the group ID, the current user's employee ID, the chosen
                    // manager, the group's scenario ID and the timestamp; the reply comes back
                    // through the callback below.
                    ApiRequests.changeMedicalClassManager(medicalClassId, group.ID, UserSession.getEmployeeId(), group.manager, group.medicalCaseScenarioID,
                            ctime, TransferTeamLeader.this, new ResponseCallback() {
                        @Override
                        public void onResult(Object response, Exception error) {
                            try {
                                // A transport error shows a non-cancelable retry dialog and leaves
                                // the screen open with the selection kept.
                                if (error != null) {
                                    DialogHelper.showDialogNotCancelable(new DialogConfig(TransferTeamLeader.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                                } else {
                                    JSONObject jsonObject = (JSONObject) response;
                                    // getBoolean throws if the success key is missing, which falls
                                    // into the catch block and shows the same busy dialog.
                                    boolean success = jsonObject.getBoolean("success");
                                    if (success) {
                                        showToast(getResources().getString(R.string.toast_transfer_team_success));
                                        // On success the new manager stays in the shared group, so
                                        // the review screen shows it after its onResume.
                                        finish();
                                    } else {
                                        // A rejected reply shows the server's error with a
                                        // fallback message; the chosen manager is still held in
                                        // group.manager.
                                        ErrorDialogHelper.showErrorMessage(TransferTeamLeader.this, jsonObject, "转让组长失败");
                                    }
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                                DialogHelper.showDialogNotCancelable(new DialogConfig(TransferTeamLeader.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                            }
                            // Reached after both the try and catch paths, pairing with
                            // showProgress before the request.
                            hideProgress();
                        }
                    });
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {     // 点击列表项目
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String employeeID = group.memberList.get(position).getEmployeeID();  // 取得员工ID
                // Selecting only updates the model; no request is made until the confirm button is
                // pressed.
                group.manager = employeeID;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {  // 创建Activity
        super.onCreate(savedInstanceState);
        listView = (ListView) findViewById(R.id.list);    // 取得成员列表视图
        group = pendingGroup;
        pendingGroup = null;
        if (group == null) {                              // 成员列表对象已失效, 关闭界面
            finish();
            return;
        }
        // Must be taken before any row click can change group.manager.
        originalManager = group.manager;
        medicalClassId = getIntent().getIntExtra("medicalClassID", -1);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); // 全屏布局, 浅色状态栏
        setupToolbarWithText("other", "更换组长", true);     // 设置标题
        adapter = new TeamMemberAdapter(group, TeamMemberAdapter.ViewMode.setManager, this);
        listView.setAdapter(adapter);                     // 设置成员列表适配器
        actionButton.setText("确定");                      // 显示确认按钮
        actionButton.setTextColor(getResources().getColor(R.color.red_text));
        actionButton.setTextSize(17);
        setupListeners();
    }

    @Override
    protected int getLayoutResId() {                      // 返回成员列表的layout ID
        return R.layout.activity_transfer_team_leader;
    }
}
