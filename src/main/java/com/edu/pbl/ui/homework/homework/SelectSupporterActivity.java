/*
 * Lets the user choose which team members count as advice sources, starting from an earlier
 * choice, and hands the list back to the caller. The static start method launches it for a result
 * with the caller's extras. initView reads the team id and prior origins from the intent, binds
 * the adapter to the shared members list and triggers loadMembers. The network callback fills
 * members and pre-marks matching ones. Taps on a row or on the select-all row flip selection
 * flags, each followed by refreshSelectAllState, and the toolbar button returns members.
 */
package com.edu.pbl.ui.homework.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.adapter.MemberAdapter;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.homework.info.AdviceOriginInfo;
import com.edu.pbl.ui.homework.info.MemberBean;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pblstudent.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectSupporterActivity extends BaseActivity implements View.OnClickListener, MemberAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private MemberAdapter adapter;
    private LinearLayout selectAllLayout;
    private ImageView selectAllIcon;
    private LinearLayout selectAllBackground;
    /**
     * Read by selectAllMembers to decide the direction of the toggle, so it must be recomputed by
     * refreshSelectAllState after every change to the selection.
     */
    private boolean allSelected = false;  // 标识是否全选
    /**
     * The same list instance is handed to the adapter and returned in the result, so selection
     * flags changed here are what the caller receives.
     */
    private List<MemberBean> members = new ArrayList<>(); //成员列表
    /**
     * Falls back to 0 when the TEAM_ID extra is absent.
     */
    private int teamId;
    /**
     * Replaced in initView by the adviceOriginList extra; its employee IDs decide which loaded
     * members start selected.
     */
    private List<AdviceOriginInfo> adviceOrigins = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_answers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lays content out under the status bar and asks for dark status-bar icons on the light
        // background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setupToolbarWithText("other", "意见来源", true);
        setRightButtonText("确定");
        setRightButtonTextColor(getResources().getColorStateList(R.color.red_text));
        initView();
        bindListeners();
    }


    private void bindListeners() {
        selectAllLayout.setOnClickListener(this);
        // actionButton is the toolbar's right button, labelled in onCreate, and it reaches onClick
        // under the btn_bar id.
        actionButton.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    /**
     * Uses request code 10002, which the calling activity must match in its result handling;
     * extras are copied only when an intent is given.
     */
    public static void start(Activity context, Intent intent) {
        Intent intents = new Intent(context, SelectSupporterActivity.class);
        if (intent != null) {
            intents.putExtras(intent);
        }
        context.startActivityForResult(intents, 10002);
    }

    private void initView() {
        recyclerView = findViewById(R.id.activity_select_recycler);
        selectAllIcon = findViewById(R.id.activity_select_iv_all);
        selectAllLayout = findViewById(R.id.activity_select_ll_all);
        selectAllBackground = findViewById(R.id.ll_select_all_bg);
        teamId = getIntent().getIntExtra("TEAM_ID", 0);
        adviceOrigins = (List<AdviceOriginInfo>) getIntent().getSerializableExtra("adviceOriginList");
        // The adapter is created over the still-empty members list; rows appear only after
        // loadMembers fills it and notifies.
        adapter = new MemberAdapter(this, members);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        loadMembers(teamId);
    }

    // 点击事件处理
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_select_ll_all:
                selectAllMembers();
                break;

            case R.id.btn_bar:
                // 保存选取的成员并传递给其他Activity
                submitSelection();
                break;
        }
    }

    // 处理点击单个项目
    @Override
    public void onItemClick(MemberBean member, int position) {
        // 切换当前成员的选择状态
        member.setSelected(!member.isSelected());
        // Position is assumed to index the same members list the adapter shows.
        members.set(position, member);
        adapter.setMembers(members);
        adapter.notifyDataSetChanged();
        refreshSelectAllState();  // 更新全选状态
    }

    // 保存选取成员
    private void submitSelection() {
        Intent data = new Intent();
        // The whole list is returned, unselected members included, so a receiver must check each
        // bean's selected flag; ArrayList satisfies the Serializable cast.
        data.putExtra("answers", (Serializable) members);
        setResult(RESULT_OK, data);
        finish();
    }

    // 查看成员信息
    private void loadMembers(int teamId) {
        showProgressOfType(ProgressDialog.ProgressType.loading);
        ApiRequests.getTeamInfo(teamId, this, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception e) {
                try {
                    if (e != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(activity, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey),null);
                    } else {
                        JSONObject jResult = (JSONObject) response;
                        if (jResult.getBoolean("success")) {
                            JSONArray jsonArray = jResult.getJSONArray("data");
                            Log.i("1---data---1", jsonArray.toString());
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each entry of data carries its own member array, and members
                                    // from every entry are appended to one flat list.
                                    JSONArray jArrayInfo = jsonArray.getJSONObject(i).getJSONArray("member");
                                    for (int k = 0; k < jArrayInfo.length(); k++) {
                                        MemberBean bean = new MemberBean();
                                        bean.setID(JsonUtils.getStringOrNull(jArrayInfo.getJSONObject(k), "ID"));
                                        String empoid = JsonUtils.getStringOrNull(jArrayInfo.getJSONObject(k), "employeeID");
                                        bean.setEmployeeID(empoid);
                                        bean.setUserID(JsonUtils.getStringOrNull(jArrayInfo.getJSONObject(k), "userID"));
                                        bean.setEmployeeName(JsonUtils.getStringOrNull(jArrayInfo.getJSONObject(k), "employeeName"));
                                        bean.setUserAvatar(JsonUtils.getStringOrNull(jArrayInfo.getJSONObject(k), "userAvatar"));
                                        bean.setUserAvatarVersion(JsonUtils.getStringOrNull(jArrayInfo.getJSONObject(k), "userAvatarVersion"));

                                        // Pre-selects a member when any prior advice origin has
                                        // the same employeeID; the loop stops at the first match.
                                        for (int z = 0; z < adviceOrigins.size(); z++) {
                                            if (adviceOrigins.get(z).getEmployeeID().equals(empoid)) {
                                                bean.setSelected(true);
                                                break;
                                            }
                                        }
                                        members.add(bean);
                                    }
                                    // This block sits inside the outer loop, so visibility,
                                    // select-all state and the adapter are refreshed after each
                                    // data entry, not only once at the end.
                                    if (members!= null && members.size()>0) {
                                        selectAllBackground.setVisibility(View.VISIBLE);
                                    } else {
                                        selectAllBackground.setVisibility(View.GONE);
                                    }
                                    refreshSelectAllState();
                                    adapter.setMembers(members);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // A response with success false shows a retry error built from the
                            // response body instead of loading members.
                            ErrorDialogHelper.showRetryError(activity, jResult);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(activity, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey),null);
                }
                // Placed after the try/catch so the loading indicator is hidden on success, on
                // server failure and on parse errors alike.
                hideProgress();
            }
        });
    }

    // 全选或取消全选
    private void selectAllMembers() {
        for (int i = 0; i < members.size(); i++) {
            MemberBean bean = members.get(i);
            // Every member gets the opposite of allSelected: with 1 of 3 selected, allSelected is
            // false, so all three become selected; with 3 of 3, all are cleared.
            bean.setSelected(!allSelected);
            members.set(i, bean);
        }
        adapter.setMembers(members);
        adapter.notifyDataSetChanged();
        refreshSelectAllState();
    }

    // 更新全选状态
    private void refreshSelectAllState() {
        int selectedCount = 0;
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).isSelected()) {
                selectedCount++;
            }
        }
        // Using >= means an empty list counts as all selected, with the checked icon; with 2 of 3
        // selected, 2 >= 3 fails and the unchecked icon is shown.
        if (selectedCount >= members.size()) {
            allSelected = true;
            selectAllIcon.setImageResource(R.drawable.checkbox_selt);
        } else {
            allSelected = false;
            selectAllIcon.setImageResource(R.drawable.checkbox_n);
        }
    }
}
