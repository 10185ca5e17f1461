/*
 * Shows a read-only member list for one student group and lets the user open the leader-transfer
 * screen. The group arrives through the static pendingGroup field, which onCreate takes and clears
 * before use, and the class id arrives as an intent extra. The action button passes the same group
 * object and the class id on to TransferTeamLeader. onResume redraws the list, so a leader change
 * made on that shared object shows up on return.
 */
package com.edu.pbl.ui.transferTeamLeader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.edu.pbl.common.StudentGroup;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pblstudent.R;

/*
* 成员列表显示界面
 */
public class ReviewTeamMemberActivity extends BaseActivity {  // 成员列表视图Activity

    /**
     * Kept for the life of the screen; the same instance goes on to TransferTeamLeader, so changes
     * made there to its manager field are seen here.
     */
    private StudentGroup group = null;                         // 成员列表对象
    /**
     * The caller must set this before starting the activity; onCreate reads it once and resets it
     * to null, so a recreated activity finds it empty and closes.
     */
    public static StudentGroup pendingGroup;                   // 传入的成员列表对象
    private TeamMemberAdapter adapter = null;                  // 成员列表适配器
    private ListView listView = null;                          // 成员列表视图
    /**
     * Read from the medicalClassID extra, -1 when missing, and only passed through to the next
     * screen.
     */
    private int medicalClassId;                                // 班级Id

    private void setupListeners() {                            // 设置Widget的监听器
        actionButton.setOnClickListener(new View.OnClickListener() {  // 点击转让组长按钮
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReviewTeamMemberActivity.this, TransferTeamLeader.class);
                intent.putExtra("medicalClassID", medicalClassId);
                // The group is handed over the same static way this screen received it, and it
                // must be set before startActivity because the next screen reads it in onCreate.
                TransferTeamLeader.pendingGroup = group;
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {       // 创建Activity
        super.onCreate(savedInstanceState);
        listView = (ListView) findViewById(R.id.list);         // 取得成员列表视图
        group = pendingGroup;
        // Clearing the static field means a later launch cannot pick up this group again.
        pendingGroup = null;
        if (group == null) {                                   // 成员列表对象已失效, 关闭界面
            finish();
            return;
        }
        medicalClassId = getIntent().getIntExtra("medicalClassID", -1);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); // 全屏布局, 浅色状态栏
        setupToolbarWithText("white", group.name, true);       // 设置标题
        adapter = new TeamMemberAdapter(group, TeamMemberAdapter.ViewMode.review, this);
        listView.setAdapter(adapter);                          // 设置成员列表适配器
        actionButton.setText("更换组长");                        // 显示更换组长按钮
        actionButton.setTextColor(getResources().getColor(R.color.red_text));
        actionButton.setTextSize(17);
        setupListeners();
    }

    @Override
    protected void onResume() {                                // 刷新成员列表
        super.onResume();
        // Re-renders the rows so the leader badge follows the group's current manager after
        // returning from the transfer screen.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutResId() {                           // 返回成员列表的layout ID
        return R.layout.activity_review_team_member;
    }
}
