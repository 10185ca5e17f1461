/*
 * Shows a list of categories loaded from the server, with the team's diagnoses grouped under each
 * category, inside an always-expanded list that supports pull-to-refresh. Loading happens in two
 * steps: loadVindicateRecords fills records, and when a team is set it then calls
 * loadVindicateItems. That second step matches each diagnosis to a record by name and builds the
 * index-aligned groupData and childData. A floating button opens a popup that lists each category
 * with its item count; tapping an entry jumps to that group. Group actions from the adapter open
 * EditVindicateActivity for a result, and an OK result reloads everything.
 */
package com.edu.pbl.ui.debrief.diagnosis;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.adapter.BaseRecyclerAdapter;
import com.edu.pbl.ui.adapter.BaseViewHolder;
import com.edu.pbl.ui.debrief.DebriefActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editvindicate.EditVindicateActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editvindicate.GroupItem;
import com.edu.pbl.ui.debrief.fargmentpackage.vindicate.VindicateExpandableListAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.vindicate.VindicateItemModel;
import com.edu.pbl.ui.debrief.fargmentpackage.vindicate.VindicateRecord;
import com.edu.pbl.ui.preclass.TeamGridView.TeamMember;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.Callback2;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.Analytics;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pbl.utility.UserSessionUtils;
import com.edu.pbl.utility.VindicateIconMapper;
import com.edu.pblstudent.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VindicateFragment extends Fragment implements VindicateExpandableListAdapter.GroupActionListener {
    /**
     * One string map per record, in the same order as records; index i here, in childData and in
     * records always refers to the same category.
     */
    private ArrayList<HashMap<String, String>> groupData;
    /**
     * childData.get(i) holds the diagnoses whose vindicateName equals records.get(i)'s name; it is
     * empty for every group when teamId is 0.
     */
    private ArrayList<ArrayList<VindicateItemModel>> childData;
    private VindicateExpandableListAdapter adapter;
    private ExpandableListView expandableList; //顯示分類
    private SpringView springView;

    /**
     * Taken from DebriefActivity in onCreateView; 0 selects the branch that shows empty groups and
     * skips the diagnosis request.
     */
    private int teamId;
    private int medicalClassId;
    private String managerId;
    /**
     * Rebuilt from scratch on every load, so its order sets both the group order and the popup
     * order.
     */
    private LinkedList<VindicateRecord> records;

    //popupwindow
    private FloatingActionButton addButton, closeButton;
    private RecyclerView popupRecycler;
    private PopupWindow popupWindow;
    private BaseRecyclerAdapter<GroupItem> popupAdapter;
    private List<GroupItem> popupItems;
    private Animation animation;
    private View popupView;
    /**
     * Overwritten for each matched diagnosis, so after a load it holds the vindicateID of the last
     * one matched.
     */
    private int currentVindicateId;
    /**
     * Read from the launching intent (default 0) and copied into every group map and every item
     * model.
     */
    private int reviewcheck;

    /**
     * Fetches the category list and turns each entry into a VindicateRecord. It then either builds
     * empty groups (teamId 0) or chains into loadVindicateItems, which uses the records just
     * built. Every failure path shows a dialog and stops the refresh spinner.
     */
    private void loadVindicateRecords() {
        ApiRequests.loadVindicateList(this.getActivity(), new Callback2() {
            @Override
            public void onResult(final Object result, Exception e) {
                try {
                    if (e != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        finishRefresh();
                    } else {
                        JSONObject jResult = (JSONObject) result;
                        if (jResult.getBoolean("success")) {
                            JSONArray responseDataList = jResult.getJSONArray("data");
                            Log.i("2--responseDataList--2", responseDataList.toString());
                            // org.json's getJSONArray throws when "data" is missing instead of
                            // returning null, so that case ends in the catch block below.
                            if (responseDataList != null) {
                                records = new LinkedList<>();
                                for (int i = 0; i < responseDataList.length(); i++) {
                                    int id = JsonUtils.getIntOrDefault(responseDataList.getJSONObject(i), "ID");
                                    String name = JsonUtils.getStringOrNull(responseDataList.getJSONObject(i), "name");
                                    String description = JsonUtils.getStringOrNull(responseDataList.getJSONObject(i), "description");
                                    records.add(new VindicateRecord(id, name, description));
                                }
                                // With no team, one empty child list is added per record so
                                // childData stays aligned with groupData; the popup menu is only
                                // built in the team branch.
                                if (teamId == 0) {
                                    groupData = buildGroupData(records);
                                    childData = new ArrayList<>();
                                    for (int i = 0; i < records.size(); i++) {
                                        ArrayList<VindicateItemModel> items = new ArrayList<>();
                                        childData.add(items);
                                    }
                                    setupExpandableList();
                                } else {
                                    // The refresh spinner is stopped later by the item request,
                                    // not here.
                                    loadVindicateItems();
                                }
                            }
                        } else {
                            // When success is false, confirming the dialog stops the refresh and
                            // logs the user out.
                            ErrorDialogHelper.showErrorDialog(getActivity(), jResult,
                                    "请重试", new PopupAlertDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            finishRefresh();
                                            UserSessionUtils.logout(getActivity());
                                        }
                                    });
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好"), null);
                    finishRefresh();
                }
            }
        });
    }

    /**
     * Has to run before any load, because finishRefresh calls springView and createPopupMenu uses
     * addButton and animation.
     */
    private void findViews(View view) {
        expandableList = view.findViewById(R.id.vindicateList);
        springView = view.findViewById(R.id.mySpringView);
        springView.setHeader(new DefaultHeader(getActivity()));
        // popupwindow
        addButton = view.findViewById(R.id.btnFloatVindicate);
        // 浮動按鈕旋轉
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.widget_rotate);

        // Pulling down repeats the full two-step load; load-more does nothing.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                loadVindicateRecords();
            }

            @Override
            public void onLoadmore() {
            }
        });
        animation.setFillAfter(false); // 預設值false, 如果想要停在結束時畫面，設定true
    }

    /**
     * For each record, scans every diagnosis and keeps those whose vindicateName equals the
     * record's name. Example: records [A, B] and diagnoses named A, B, A give childData [[d0, d2],
     * [d1]]. A diagnosis whose name matches no record is dropped. Builds the popup first and then
     * the list.
     */
    private void loadVindicateItems() {
        ApiRequests.loadTeamDiagnoses(medicalClassId, teamId, getActivity(), new Callback2() {
            @Override
            public void onResult(final Object result, Exception e) {
                try {
                    if (e != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        finishRefresh();
                    } else {
                        JSONObject jResult = (JSONObject) result;
                        if (jResult.getBoolean("success")) {
                            JSONArray responseDataList = jResult.getJSONArray("data");
                            if (responseDataList != null) {
                                // This empty list is replaced at once by buildGroupData's result
                                // on the next line.
                                groupData = new ArrayList<>();
                                groupData = buildGroupData(records);
                                childData = new ArrayList<>();
                                for (int i = 0; i < records.size(); i++) {
                                    // buildVindicateItem appends to this field, so it must be
                                    // reset before each record's scan; otherwise items from one
                                    // group would appear in the next.
                                    currentItems = new ArrayList<>();
                                    for (int j = 0; j < responseDataList.length(); j++) {
                                        if (JsonUtils.getStringOrNull(responseDataList.getJSONObject(j), "vindicateName").equals(records.get(i).getName())) {
                                            String title = JsonUtils.getStringOrNull(responseDataList.getJSONObject(j), "diagnosis");
                                            currentVindicateId = JsonUtils.getIntOrDefault(responseDataList.getJSONObject(j), "vindicateID");
                                            int agreeCount = JsonUtils.getIntOrDefault(responseDataList.getJSONObject(j), "diagnosisLikeNum");
                                            int disagreeCount = JsonUtils.getIntOrDefault(responseDataList.getJSONObject(j), "diagnosisUnlikeNum");
                                            int itemId = JsonUtils.getIntOrDefault(responseDataList.getJSONObject(j), "ID");
                                            // getJSONArray throws if a diagnosis has no
                                            // diagnosisLike array, and that aborts the whole load
                                            // into the catch block.
                                            JSONArray diagnosisLike = responseDataList.getJSONObject(j).getJSONArray("diagnosisLike");
                                            buildVindicateItem(title, agreeCount, disagreeCount, diagnosisLike, itemId);
                                        }
                                    }
                                    childData.add(currentItems);
                                }
                                // Popup counts come from childData sizes, so this call needs
                                // childData to be fully built first.
                                createPopupMenu(groupData, childData);
                                setupExpandableList();
                            }
                        } else {
                            ErrorDialogHelper.showErrorDialog(getActivity(), jResult,
                                    "请重试", new PopupAlertDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            finishRefresh();
                                            UserSessionUtils.logout(getActivity());
                                        }
                                    });
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好"), null);
                    finishRefresh();
                }
            }
        });
    }

    /**
     * Creates a new adapter on every load and passes this fragment as the group-action listener.
     * It expands all groups and removes indicators and dividers, and it ends the refresh on both
     * load paths.
     */
    private void setupExpandableList() {
        adapter = new VindicateExpandableListAdapter(groupData, childData, getActivity(), records, teamId, medicalClassId, this);
        expandableList.setAdapter(adapter);
        // Read before the loop, because each expandGroup adds child rows to getCount; right after
        // setAdapter, with nothing expanded, the count equals the number of groups.
        int groupCount = expandableList.getCount();

        for (int i = 0; i < groupCount; i++) {
            expandableList.expandGroup(i);

        }

        expandableList.setGroupIndicator(null);
        expandableList.setDivider(null);
        expandableList.setChildDivider(null);
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                // Consuming every group click keeps groups from collapsing, so they stay expanded
                // as set above.
                return true;
            }
        });
        finishRefresh();
    }

    /**
     * Target list for buildVindicateItem; loadVindicateItems replaces it once per record.
     */
    private ArrayList<VindicateItemModel> currentItems;

    /**
     * Turns each vote entry into a TeamMember and checks whether the current user has voted.
     * Example: an entry with type 1 and the user's employeeID sets sign to 1, giving signMine 0;
     * no such entry gives -1. A JSONException skips only that entry and the loop continues. The
     * counts are stored as decimal strings, so 3 becomes "3".
     */
    private void buildVindicateItem(String title, int agreeCount, int disagreeCount, JSONArray diagnosisLike, int itemId) {
        List<TeamMember> teamList = new ArrayList<>();
        int sign = 0;
        for (int i = 0; i < diagnosisLike.length(); i++) {
            try {
                int like = JsonUtils.getIntOrDefault(diagnosisLike.getJSONObject(i), "type");
                if ((JsonUtils.getStringOrNull(diagnosisLike.getJSONObject(i), "employeeID").equals(UserPrefs.getEmployeeId()))
                        && (like == 1 || like == 2 || like == 0)) {
                    sign = 1;
                }
                int likeID = JsonUtils.getIntOrDefault(diagnosisLike.getJSONObject(i), "ID");
                int vindicateDiagnosisID = JsonUtils.getIntOrDefault(diagnosisLike.getJSONObject(i), "vindicateDiagnosisID");
                int userID = JsonUtils.getIntOrDefault(diagnosisLike.getJSONObject(i), "userID");
                int userAvatarVersion = JsonUtils.getIntOrDefault(diagnosisLike.getJSONObject(i), "userAvatarVersion");
                String employeeName = JsonUtils.getStringOrNull(diagnosisLike.getJSONObject(i), "employeeName");
                String userAvatar = JsonUtils.getStringOrNull(diagnosisLike.getJSONObject(i), "userAvatar");
                String employeeID = JsonUtils.getStringOrNull(diagnosisLike.getJSONObject(i), "employeeID");
                teamList.add(new TeamMember(like, likeID, vindicateDiagnosisID, userID, userAvatarVersion, employeeName, userAvatar, employeeID));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int signMine = sign == 1 ? 0 : -1;
        currentItems.add(new VindicateItemModel(itemId, title, "" + agreeCount, "" + disagreeCount, false, false, signMine, teamList, reviewcheck));
    }

    /**
     * All values are strings because the group map is String to String; the icon resource id and
     * the ints are stringified, and a null managerId becomes the text "null".
     */
    private ArrayList<HashMap<String, String>> buildGroupData(LinkedList<VindicateRecord> record) throws JSONException {
        ArrayList<HashMap<String, String>> groupItemList = new ArrayList<>();
        HashMap<String, String> groupItem;
        for (int i = 0; i < record.size(); i++) {
            groupItem = new HashMap<>();
            int icon = VindicateIconMapper.getVindicateIcon(record.get(i).getName());
            groupItem.put("icon", String.valueOf(icon));
            groupItem.put("title", record.get(i).getName());
            groupItem.put("description", record.get(i).getDescription());
            groupItem.put("MedicalClassID", "" + medicalClassId);
            groupItem.put("teamId", "" + teamId);
            groupItem.put("vindicateID", "" + record.get(i).getId());
            groupItem.put("managerId", "" + managerId);
            groupItem.put("reviewcheck", "" + reviewcheck);
            groupItemList.add(groupItem);
        }
        return groupItemList;
    }

    /**
     * Stops the SpringView header animation; each load path ends by calling this, whether it
     * succeeds or fails.
     */
    private void finishRefresh() {
        springView.onFinishFreshAndLoad();
    }

    /**
     * Starts page tracking, which ends in onPause with the same page name.
     */
    @Override
    public void onResume() {
        super.onResume();

        Analytics.trackEvent(getActivity(), "VINDICATE_VIEW");
        Analytics.trackPage("VINDICATE页面", true);
    }

    /**
     * Inflates a new popup and replaces any earlier one on each load. It builds one GroupItem per
     * group: the title padded with two spaces, and a count formatted as "( n )", where n is the
     * size of that group's child list. It also wires the add and close buttons and the dim and
     * undim of the host window.
     */
    public void createPopupMenu(ArrayList<HashMap<String, String>> groupData, ArrayList<ArrayList<VindicateItemModel>> childData) {
        popupView = getActivity().getLayoutInflater().inflate(R.layout.layout_listview_vindicate, null);
        popupRecycler = popupView.findViewById(R.id.vindicateListView);
        closeButton = popupView.findViewById(R.id.btnFloatVindicateClose);
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        // PopupWindow needs a background drawable for outside-touch dismissal to work on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true); //能获取焦点
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        // indicator title imgview array
        popupItems = new ArrayList<>();
        //popupwindow listview
        for (int i = 0; i < groupData.size(); i++) {
            // Popup entries are built in group order, so an entry's adapter position equals its
            // group index in the list.
            String title = groupData.get(i).get("title");
            int childCount = childData.get(i).size();
            int icon = VindicateIconMapper.getVindicateIcon(groupData.get(i).get("title"));
            popupItems.add(new GroupItem(title + "  ", "( " + childCount + " )", icon));
        }
        popupAdapter = new BaseRecyclerAdapter<GroupItem>(getContext(), R.layout.layout_vindicate_list, popupItems) {
            @Override
            protected void convert(BaseViewHolder holder, final GroupItem model, final int position) {
                //設定點選標題的item有效
                LinearLayout buttonLayout = holder.findView(R.id.groupSelect);
                TextView textVindicate = holder.findView(R.id.textVindicate);
                TextView textVindicateNum = holder.findView(R.id.textVindicateNum);
                ImageView textVindicateImg = holder.findView(R.id.textVindicateImg);
                // 設定標題
                textVindicate.setText(popupItems.get(position).getTitle());
                // Depends on the exact "( n )" format built above; if that format changes, empty
                // groups no longer hide their count.
                if (popupItems.get(position).getCount().equals("( 0 )")) {
                    textVindicateNum.setVisibility(View.GONE);
                } else {
                    textVindicateNum.setText(popupItems.get(position).getCount());//設定數量
                }
                textVindicateImg.setBackground(getActivity().getResources().getDrawable(popupItems.get(position).getIconRes()));
                // 響應點擊項目
                buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 點到listview對應的group
                        expandableList.setSelectedGroup(position);
                        popupWindow.dismiss();
                    }
                });
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        popupRecycler.setLayoutManager(layoutManager);
        popupRecycler.setAdapter(popupAdapter);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Rotates the button, swaps it for the close button, shows the popup at the bottom of the
        // screen, and dims the window to half alpha; the dismiss listener undoes all of it.
        addButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View view) {
                addButton.startAnimation(animation); // 旋轉動畫
                addButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
                // getView() is the fragment's root view, so this call requires the fragment view
                // to still exist.
                popupWindow.showAtLocation((View) getView().findViewById(R.id.btnFloatVindicate), Gravity.BOTTOM, 0, 0);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); //背景變暗
                WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
                wlBackground.alpha = 0.5f;
                getActivity().getWindow().setAttributes(wlBackground);
            }
        });
        // 監聽popupWindow關閉 close
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onDismiss() {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
                wlBackground.alpha = 1f;
                getActivity().getWindow().setAttributes(wlBackground);
                addButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reloads only for RESULT_OK with request code 8; any other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 8) {// 從EditVindicateActivity傳入的訊息要不要更新下拉選單
                    loadVindicateRecords();
                }
                break;
        }
    }

    /**
     * Reads the strings stored by buildGroupData and parses them back to ints. This succeeds
     * because buildGroupData wrote them from ints. It then opens EditVindicateActivity with title,
     * class, team and vindicateID extras.
     */
    @Override
    public void onGroupAction(int groupPosition, ArrayList<HashMap<String, String>> groupData) {
        String title = groupData.get(groupPosition).get("title");
        int MedicalClassID = Integer.parseInt(groupData.get(groupPosition).get("MedicalClassID"));
        int teamId = Integer.parseInt(groupData.get(groupPosition).get("teamId"));
        int vindicateID = Integer.parseInt(groupData.get(groupPosition).get("vindicateID"));
        final Intent i_edit = new Intent(getActivity(), EditVindicateActivity.class);
        final Bundle back = new Bundle();
        back.putString("title", title);
        back.putInt("medicalClassID", MedicalClassID);
        back.putInt("teamId", teamId);
        back.putInt("vindicateID", vindicateID);
        i_edit.putExtras(back);
        // Goes through the override below, so the request code always matches the check in
        // onActivityResult.
        startActivityForResult(i_edit, 8);
    }

    /**
     * Binds views before reading any state, and requires the host to be a DebriefActivity, since
     * the cast throws ClassCastException otherwise. The first load starts as soon as the view is
     * created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_vindicate, container, false);
        findViews(view);
        //start activity的intent使用
        int medicalCaseId = getActivity().getIntent().getIntExtra("medicalCaseID", 0);
        reviewcheck = getActivity().getIntent().getIntExtra("reviewcheck", 0);
        medicalClassId = getActivity().getIntent().getIntExtra("medicalClassID", 0);
        DebriefActivity activity = (DebriefActivity) getActivity();
        // managerId and teamId come from the host activity, not from the intent, unlike the other
        // values read above.
        managerId = ((DebriefActivity) activity).getManagerId();
        teamId = ((DebriefActivity) activity).getTeamId();
        loadVindicateRecords();
        return view;
    }

    /**
     * Dismissing here also fires the dismiss listener, which restores the host window's alpha when
     * the fragment stops being visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        Analytics.trackPage("VINDICATE页面", false);
    }

    /**
     * onActivityResult reacts only to code 8, so replacing every caller's code keeps results from
     * being ignored.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The request code is always forced to 8
        super.startActivityForResult(intent, 8);
    }
}
