/*
 * Lets the user pick which team members answer a homework item and returns the picks as a list of
 * changes. It expects the extras "answers" (members currently picked), "old_answers" (the existing
 * answerers) and "TEAM_ID". It loads the team roster, pre-selects members whose employeeID appears
 * in answers, and keeps the select-all checkbox in step with each toggle. On confirm, each member
 * is compared with old_answers by employeeID and tagged "add", blank or "deleteByID" before the
 * result is set and the screen closes.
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

public class SelectAnswersActivity extends BaseActivity implements View.OnClickListener, MemberAdapter.OnItemClickListener {

    private RecyclerView listView;
    private MemberAdapter adapter;
    private ImageView selectAllIcon;
    private LinearLayout selectAllLayout;
    private LinearLayout allBgLayout;
    private int teamId;
    /**
     * Tracks whether every member is selected; written only by refreshSelectAllState and read by
     * toggleAllSelection.
     */
    private boolean allSelected = false;
    /**
     * Flat roster built from all groups in the response; the adapter is created with this list.
     */
    private List<MemberBean> members = new ArrayList<>();
    private List<MemberBean> selectedAnswers = new ArrayList<>(); //单个接收的答题人
    private List<MemberBean> oldAnswers = new ArrayList<>(); //原来的答题人

    /**
     * Builds the change list: a selected member not in oldAnswers gets "add", a selected one
     * already there gets an empty action, an unselected one that was there gets "deleteByID", and
     * an unselected new one is left out. E.g. old {A, B} with B and C selected yields B "", C
     * "add", A "deleteByID".
     */
    private void submitSelection() {
        ArrayList<MemberBean> newBeans = new ArrayList<>();

        for (int i = 0; i < members.size(); i++) {
            MemberBean bean = members.get(i);
            String employeeID = bean.getEmployeeID();
            boolean contains = false;
            for (int j = 0; j < oldAnswers.size(); j++) {
                MemberBean member = oldAnswers.get(j);
                // A match copies the existing answer record's ID onto the member, so kept and
                // deleted entries carry that ID instead of the roster ID.
                if (employeeID.equals(member.getEmployeeID())) {
                    bean.setID(member.getID());
                    contains = true;
                    break;
                }
            }

            if (bean.isSelected()) {
                if (!contains) {
                    bean.setAction("add");
                } else {
                    bean.setAction("");
                }
                newBeans.add(bean);
            } else {
                if (contains) {
                    bean.setAction("deleteByID");
                    newBeans.add(bean);
                }
            }
        }

        Intent data = new Intent();
        // Both lists go back under RESULT_OK, with old_answers as it was received.
        data.putExtra("answers", (Serializable) newBeans);
        data.putExtra("old_answers", (Serializable) oldAnswers);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Flattens the "member" arrays of every group in "data" into members, appending to whatever
     * the list already holds.
     */
    private void loadMembers(int teamId) {
        showProgressOfType(ProgressDialog.ProgressType.loading);
        ApiRequests.getTeamInfo(teamId, this, new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception error) {
                try {
                    if (error != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(activity, "服务器繁忙", "请重试",
                                "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject resp = (JSONObject) result;

                        if (resp.getBoolean("success")) {
                            JSONArray data = resp.getJSONArray("data");
                            Log.i("1---data---1", data.toString());
                            if (data != null) {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject childObj = data.getJSONObject(i);
                                    JSONArray members = childObj.getJSONArray("member");
                                    for (int j = 0; j < members.length(); j++) {
                                        MemberBean bean = new MemberBean();
                                        bean.setID(JsonUtils.getStringOrNull(members.getJSONObject(j), "ID"));
                                        String employeeID = JsonUtils.getStringOrNull(members.getJSONObject(j), "employeeID");
                                        bean.setEmployeeID(employeeID);
                                        bean.setUserID(JsonUtils.getStringOrNull(members.getJSONObject(j), "userID"));
                                        bean.setEmployeeName(JsonUtils.getStringOrNull(members.getJSONObject(j), "employeeName"));
                                        bean.setUserAvatar(JsonUtils.getStringOrNull(members.getJSONObject(j), "userAvatar"));
                                        bean.setUserAvatarVersion(JsonUtils.getStringOrNull(members.getJSONObject(j), "userAvatarVersion"));

                                        //判断是否是原来被选择的答题人
                                        for (int k = 0; k < selectedAnswers.size(); k++) {
                                            MemberBean memberBean = selectedAnswers.get(k);
                                            if (memberBean.getEmployeeID().equals(employeeID)) {
                                                bean.setSelected(true);
                                                break;
                                            }
                                        }
                                        SelectAnswersActivity.this.members.add(bean);
                                    }


                                    // Runs after each group, so with several groups the select-all
                                    // row, checkbox and list are refreshed repeatedly as members
                                    // grow; the select-all row is hidden while no members have
                                    // loaded.
                                    if (SelectAnswersActivity.this.members != null && SelectAnswersActivity.this.members.size() > 0) {
                                        allBgLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        allBgLayout.setVisibility(View.GONE);
                                    }

                                    refreshSelectAllState();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // A response without success shows the server's retry error and leaves
                            // members unchanged.
                            ErrorDialogHelper.showRetryError(activity, resp);
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(activity, "服务器繁忙", "请重试",
                            "好", "", 14, R.color.warmGrey), null);
                }
                // Closes the loading dialog after success, error or exception alike.
                hideProgress();
            }
        });
    }


    /**
     * Sets every member to the opposite of allSelected: if all are selected it clears them all,
     * otherwise it selects all, e.g. 2 of 3 selected becomes 3 of 3.
     */
    private void toggleAllSelection() {
        for (int i = 0; i < members.size(); i++) {
            MemberBean bean = members.get(i);
            bean.setSelected(!allSelected);
            members.set(i, bean);
        }

        adapter.setMembers(members);
        adapter.notifyDataSetChanged();
        refreshSelectAllState();
    }

    /**
     * Counts the selected members and checks the box only when every member is selected; with an
     * empty roster 0 >= 0 leaves it checked.
     */
    private void refreshSelectAllState() {
        int selectCount = 0;

        for (int i = 0; i < members.size(); i++) {
            MemberBean newBean = members.get(i);
            if (newBean.isSelected()) {
                selectCount++;
            }
        }

        if (selectCount >= members.size()) {
            allSelected = true;
            selectAllIcon.setImageResource(R.drawable.checkbox_selt);
        } else {
            allSelected = false;
            selectAllIcon.setImageResource(R.drawable.checkbox_n);
        }
    }

    /**
     * Must run after initView, which creates the adapter.
     */
    private void bindListeners() {
        selectAllLayout.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_answers;
    }

    /**
     * Opens the picker for a result with request code 10002, copying in the caller's extras.
     */
    public static void start(Activity activity, Intent extras) {
        Intent intent = new Intent(activity, SelectAnswersActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, 10002);
    }

    /**
     * The roster load starts as soon as the list is set up, so teamId and selectedAnswers must
     * already be read.
     */
    private void initView() {
        listView = (RecyclerView) findViewById(R.id.activity_select_recycler);
        selectAllIcon = (ImageView) findViewById(R.id.activity_select_iv_all);
        selectAllLayout = (LinearLayout) findViewById(R.id.activity_select_ll_all);
        allBgLayout = (LinearLayout) findViewById(R.id.ll_select_all_bg);
        adapter = new MemberAdapter(this, members);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        loadMembers(teamId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_select_ll_all:
                toggleAllSelection();
                break;
            case R.id.btn_bar:
                submitSelection();
                break;
        }
    }

    /**
     * Extras are read before initView because the load it starts uses teamId and selectedAnswers;
     * a missing TEAM_ID becomes 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setupToolbarWithText("other", "指定作答人", true);
        setRightButtonText("确定");
        setRightButtonTextColor(getResources().getColorStateList(R.color.red_text));

        //当前被选中的人
        selectedAnswers = (List<MemberBean>) getIntent().getSerializableExtra("answers");
        //原来本来的所有的答题人
        oldAnswers = (List<MemberBean>) getIntent().getSerializableExtra("old_answers");
        teamId = getIntent().getIntExtra("TEAM_ID", 0);
        initView();
        bindListeners();
    }

    /**
     * Toggles one member, writes it back at its position, redraws the list and rechecks the
     * select-all state.
     */
    @Override
    public void onItemClick(MemberBean bean, int position) {
        bean.setSelected(!bean.isSelected());

        members.set(position, bean);
        adapter.setMembers(members);
        adapter.notifyDataSetChanged();

        refreshSelectAllState();
    }
}
