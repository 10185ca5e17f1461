/*
 * Shows the keyword stage of a debrief for one class, group and case scenario. It first asks the
 * server for the submit status, and that answer decides which list is loaded and which buttons
 * show. Before submission the user sees and edits their own keywords. After submission two tabs
 * show either the group's merged keywords, with like/unlike voting and sorting, or each creator's
 * keywords. Every load parses a JSON reply whose "success" flag and "data" array drive the
 * adapters and the empty-state view, and submitting, voting and returning from the editor all lead
 * back to refreshKeywordData, which restarts the same chain.
 */
package com.edu.pbl.ui.debrief.diagnosis;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.KeywordEditActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.adapter.KeywordAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.adapter.KeywordCreatorAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordCreatorInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordSupporterInfo;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.Analytics;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.IntRequestHelper;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.ShareHelper;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons and tab icons, and as the vote listener of
 * keywordAdapter, so the positions the adapter reports index straight into keywordList.
 */
public class KeywordFragment extends Fragment implements View.OnClickListener, KeywordAdapter.VoteListener {
    private RecyclerView keywordListView;
    private KeywordAdapter keywordAdapter;
    private LinearLayout noDataLayout;
    private TextView noDataTip;
    /**
     * Shared by the merged list and the own-keyword list: both loaders clear and refill this one
     * instance, which keywordAdapter also holds, so adapter positions match the indexes used by
     * onLike and onUnlike.
     */
    private ArrayList<KeywordInfo> keywordList;
    private LinearLayout keywordButtonBar;
    private TextView submitButton;
    private TextView editButton;
    private TextView updateButton;
    private TextView orderButton;
    private DebriefNewActivity debriefActivity;
    private RelativeLayout submitTabBackground;
    private ImageView allKeywordIcon;
    private ImageView everyKeywordIcon;
    private RecyclerView everyKeywordListView;
    /**
     * The same instance is held by everyKeywordAdapter, so loadCreatorKeywords refills it in place
     * rather than replacing it.
     */
    private ArrayList<KeywordCreatorInfo> creatorList;
    private KeywordCreatorAdapter everyKeywordAdapter;
    private int medicalClassId;
    private int medicalClassGroupId;
    private int medicalCaseScenarioId;
    /**
     * Starts at 0 and is set to 1 only in loadSubmitStatus. It is pushed to keywordAdapter as its
     * mode on every keyword-list load.
     */
    private int submitted = 0;
    /**
     * Read from the host intent with default 0. A value of 2 counts as submitted in
     * loadSubmitStatus.
     */
    private int reviewCheck;
    /**
     * True when the keyword's current vote already equals the tapped one, in which case the vote
     * request sends 0 instead.
     */
    private boolean likeChecked;
    private String currentEmployeeId;
    /**
     * Tells updateEmptyState which list to reveal, so each tab handler sets it before starting its
     * load.
     */
    private boolean allTabSelected = true;

    private ShareHelper preferences;


    /**
     * Marks the merged tab active, swaps the icons, shows the sort button and loads with type 0.
     * It is also reached from loadSubmitStatus through allKeywordIcon.callOnClick().
     */
    private void selectAllTab() {
        allTabSelected = true;
        allKeywordIcon.setImageResource(R.drawable.icon_all_keyword_checked);
        everyKeywordIcon.setImageResource(R.drawable.icon_every_keyword_unchecked);
        keywordListView.setVisibility(View.VISIBLE);
        everyKeywordListView.setVisibility(View.GONE);
        orderButton.setVisibility(View.VISIBLE);
        loadAllKeywords(0);
    }

    /**
     * 切换为Every Tab状态
     */
    private void selectEveryTab() {
        // The tab guide shows only while the stored flag is true, and the flag is set to false
        // right after, so later switches skip it.
        if (preferences.getBoolean("DebrieBasicKeywordAllEvery2.0")) {
            showGuideImage(R.drawable.manager_keyword_all_every);
            preferences.putBoolean("DebrieBasicKeywordAllEvery2.0",false);
        }
        allTabSelected = false;
        allKeywordIcon.setImageResource(R.drawable.icon_all_keyword_unchecked);
        everyKeywordIcon.setImageResource(R.drawable.icon_every_keyword_checked);
        keywordListView.setVisibility(View.GONE);
        everyKeywordListView.setVisibility(View.VISIBLE);
        // Sorting is offered only on the merged tab, so the button hides here.
        orderButton.setVisibility(View.GONE);
        loadCreatorKeywords();
    }

    /**
     * Loads all keywords of the group.
     * @param type 0 by default, 1 when sorting
     */
    private void loadAllKeywords(final int type) {

        // type is forwarded unchanged: selectAllTab sends 0 and sortKeywords sends 1, and the
        // reply is parsed the same way in both cases, keeping the order the server returns.
        IntRequestHelper.integrateKeyword(
                medicalClassId,
                medicalClassGroupId,
                medicalCaseScenarioId,
                type,
                getActivity(),
                new ResponseCallback() {
                    @Override
                    public void onResult(Object response, Exception error) {
                        try {
                            if (error != null) {
                                DialogHelper
                                        .showDialogNotCancelable(
                                                new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                            } else {
                                JSONObject object = (JSONObject) response;
                                if (object.getBoolean("success")) {
                                    JSONArray jsonarray = object.getJSONArray("data");
                                    if (jsonarray != null) {
                                        // Empty state is set before parsing, so an empty array
                                        // hides both lists and shows noDataLayout while the loop
                                        // below still resets the adapter to zero items.
                                        if (jsonarray.length() > 0) {
                                            updateEmptyState(true);
                                        } else {
                                            updateEmptyState(false);
                                        }
                                        // Clearing first keeps the shared list from growing on
                                        // every reload, since the same instance is refilled and
                                        // handed back to the adapter.
                                        keywordList.clear();

                                        for (int i = 0; i < jsonarray.length(); i++) {
                                            JSONObject status = jsonarray.getJSONObject(i);
                                            KeywordInfo keywordInfo = new KeywordInfo();
                                            // Each freshly parsed entry starts with an empty
                                            // action string.
                                            keywordInfo.setAction("");
                                            keywordInfo.setKeyword(status.getString("keyword"));
                                            keywordInfo.setSubmitEmployeeID(status.getString("submitEmployeeID"));
                                            keywordInfo.setID(status.getString("ID"));
                                            keywordInfo.setLikeNum(status.getInt("likeNumber"));
                                            keywordInfo.setUnlikeNum(status.getInt("unlikeNumber"));
                                            // myPraise is the caller's own vote, later compared by
                                            // onLike against 1 and by onUnlike against 2.
                                            keywordInfo.setLikeStatus(status.getInt("myPraise"));
                                            keywordInfo.setDiscussStatus(status.getInt("discussStatus"));

                                            ArrayList<KeywordSupporterInfo> supporterInfoList = new ArrayList<>();
                                            // praiseList is read from every entry. A missing key
                                            // throws, and the catch below then shows the retry
                                            // dialog for the whole reply.
                                            JSONArray supporterArray = status.getJSONArray("praiseList");
                                            for (int j = 0; j < supporterArray.length(); j++) {
                                                KeywordSupporterInfo supporterInfo = new KeywordSupporterInfo();
                                                JSONObject supportObject = supporterArray.getJSONObject(j);
                                                supporterInfo.setAvatar(supportObject.getString("avatar"));
                                                supporterInfo.setEmployeeID(supportObject.getString("employeeID"));
                                                supporterInfo.setName(supportObject.getString("name"));
                                                supporterInfoList.add(supporterInfo);
                                            }
                                            keywordInfo.setKeywordSupporterList(supporterInfoList);
                                            keywordList.add(keywordInfo);
                                        }
                                        // Mode is reapplied from submitted on each load because
                                        // the adapter was constructed while submitted was still 0.
                                        keywordAdapter.setKeywords(keywordList);
                                        keywordAdapter.setMode(submitted);
                                        keywordAdapter.notifyDataSetChanged();

                                    } else {
                                        updateEmptyState(false);
                                    }
                                } else {
                                    // A false success flag goes to the shared error helper
                                    // together with the full reply, not to the generic dialog.
                                    ErrorDialogHelper.showRetryError(getActivity(), object);
                                }
                            }
                        } catch (Exception e) {
                            // Any missing key, wrong value type or failed cast in the reply lands
                            // here and shows the shorter form of the retry dialog.
                            e.printStackTrace();
                            DialogHelper
                                    .showDialogNotCancelable(
                                            new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好"), null);
                        }
                    }
                }
        );
    }

    /**
     * 加载创建者的所有关键词
     */
    private void loadCreatorKeywords() {
        // Fetches keywords grouped by creator for the every tab. Each data entry carries the
        // creator's avatar, ID and name plus a nested keywordList.
        IntRequestHelper.requestCreatorKeywords(medicalClassId, medicalClassGroupId, medicalCaseScenarioId, getActivity(),
                new ResponseCallback() {
                    @Override
                    public void onResult(Object response, Exception error) {
                        try {
                            if (error != null) {
                                DialogHelper.showDialogNotCancelable(
                                        new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey),
                                        null);
                            } else {
                                JSONObject object = (JSONObject) response;
                                if (object.getBoolean("success")) {
                                    JSONArray jsonarray = object.getJSONArray("data");
                                    if (jsonarray != null) {
                                        if (jsonarray.length() > 0) {
                                            updateEmptyState(true);
                                        } else {
                                            updateEmptyState(false);
                                        }
                                        // Cleared and refilled in place because
                                        // everyKeywordAdapter keeps a reference to this same list.
                                        creatorList.clear();
                                        for (int i = 0; i < jsonarray.length(); i++) {
                                            JSONObject status = jsonarray.getJSONObject(i);
                                            KeywordCreatorInfo keywordCreatorInfo = new KeywordCreatorInfo();
                                            keywordCreatorInfo.setAvatar(status.getString("avatar"));
                                            keywordCreatorInfo.setEmployeeID(status.getString("employeeID"));
                                            keywordCreatorInfo.setEmployeeName(status.getString("employeeName"));

                                            ArrayList<KeywordInfo> keywordInfoList = new ArrayList<>();
                                            JSONArray keywordArray = status.getJSONArray("keywordList");
                                            for (int j = 0; j < keywordArray.length(); j++) {
                                                KeywordInfo keywordInfo = new KeywordInfo();
                                                JSONObject keywordObject = keywordArray.getJSONObject(j);
                                                keywordInfo.setKeyword(keywordObject.getString("keyword"));
                                                keywordInfo.setID(keywordObject.getString("ID"));
                                                // Nested entries get only keyword, ID and discuss
                                                // status. Vote counts and supporters are not parsed
                                                // for this tab.
                                                keywordInfo.setDiscussStatus(keywordObject.getInt("discussStatus"));
                                                keywordInfoList.add(keywordInfo);
                                            }
                                            keywordCreatorInfo.setKeywordList(keywordInfoList);
                                            creatorList.add(keywordCreatorInfo);
                                        }
                                        // No mode is set on this adapter, so submitted does not
                                        // reach the creator list.
                                        everyKeywordAdapter.setCreators(creatorList);
                                        everyKeywordAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    ErrorDialogHelper.showRetryError(getActivity(), object);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            DialogHelper.showDialogNotCancelable(
                                    new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好"),
                                    null);
                        }
                    }
                });
    }

    /**
     * 加载自己的所有关键词
     */
    private void loadEveryKeywords() {
        // Fetches the caller's own keywords through requestOwnKeywords into the shared
        // keywordList. loadSubmitStatus calls it only in the branch where submitted is not 1.
        IntRequestHelper.requestOwnKeywords(medicalClassId, medicalClassGroupId, medicalCaseScenarioId,
                getActivity(), new ResponseCallback() {
                    @Override
                    public void onResult(Object response, Exception error) {
                        try {
                            if (error != null) {
                                DialogHelper.showDialogNotCancelable(
                                        new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey),
                                        null);
                            } else {
                                JSONObject object = (JSONObject) response;
                                if (object.getBoolean("success")) {
                                    JSONArray jsonarray = object.getJSONArray("data");
                                    if (jsonarray != null) {
                                        if (jsonarray.length() > 0) {
                                            updateEmptyState(true);
                                        } else {
                                            updateEmptyState(false);
                                        }
                                        keywordList.clear();
                                        for (int i = 0; i < jsonarray.length(); i++) {
                                            JSONObject status = jsonarray.getJSONObject(i);
                                            KeywordInfo keywordInfo = new KeywordInfo();
                                            keywordInfo.setAction("");
                                            keywordInfo.setKeyword(status.getString("keyword"));
                                            // Only keyword and ID are set here, so vote fields are
                                            // not filled from this reply. These entries are what
                                            // openKeywordEditor sends to the editor.
                                            keywordInfo.setID(status.getString("ID"));

                                            keywordList.add(keywordInfo);
                                        }
                                        keywordAdapter.setKeywords(keywordList);
                                        // submitted is 0 whenever this runs from loadSubmitStatus,
                                        // because that call sits in the not-submitted branch.
                                        keywordAdapter.setMode(submitted);
                                        keywordAdapter.notifyDataSetChanged();
                                    } else {
                                        updateEmptyState(false);
                                    }
                                } else {
                                    ErrorDialogHelper.showRetryError(getActivity(), object);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            DialogHelper.showDialogNotCancelable(
                                    new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好"),
                                    null);
                        }
                    }
                });
    }

    /**
     * 排序
     */
    private void sortKeywords() {
        // Re-requests the merged list with type 1. No sorting happens on the client; the list
        // keeps the reply's order.
        loadAllKeywords(1);
    }

    /**
     * Posting to the list view defers the overlay to a later turn of the main thread's message
     * queue. The overlay is anchored on the merged list's view id.
     */
    private void showGuideImage(final int imageResId) {
        keywordListView.post(new Runnable() {
            @Override
            public void run() {
                preferences.showGuidanceView(R.id.rv_keyword_list, imageResId);
            }
        });
    }

    /**
     * 更新无内容界面状态
     */
    private void updateEmptyState(boolean hasData) {
        // Worked cases: data while the merged tab is active shows keywordListView; data with the
        // every tab active shows everyKeywordListView; no data hides both lists and shows
        // noDataLayout. allTabSelected starts true, so the own-keyword load normally takes the
        // first branch and reveals keywordListView.
        if (hasData && allTabSelected) {
            noDataLayout.setVisibility(View.GONE);
            keywordListView.setVisibility(View.VISIBLE);
            everyKeywordListView.setVisibility(View.GONE);
        } else if (hasData) {
            noDataLayout.setVisibility(View.GONE);
            keywordListView.setVisibility(View.GONE);
            everyKeywordListView.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            keywordListView.setVisibility(View.GONE);
            everyKeywordListView.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing is sent until the user confirms. The host's progress view is shown just before the
     * request, and RefreshCallback hides it again.
     */
    private void confirmSubmitKeywords() {
        DialogHelper.showConfirmDialog(new DialogConfig(getActivity(),
                "提示", "确定完成提取关键词？",
                "确 定", "取 消", 14, R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                debriefActivity.showProgress();
                IntRequestHelper.submitKeywords(medicalClassId, medicalClassGroupId, medicalCaseScenarioId,
                        getActivity(), new RefreshCallback());
            }
        });

    }

    /**
     * Shared reply handler for submit and vote requests. On success it reloads through
     * refreshKeywordData, otherwise it shows an error. Its hideProgress call sits after the
     * try-catch, so it runs on every path.
     */
    class RefreshCallback implements ResponseCallback {
        @Override
        public void onResult(Object response, Exception error) {
            try {
                if (error != null) {
                    DialogHelper.showDialogNotCancelable(
                            new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey),
                            null);
                } else {
                    JSONObject object = (JSONObject) response;
                    if (object.getBoolean("success")) {
                        refreshKeywordData();
                    } else {
                        ErrorDialogHelper.showRetryError(getActivity(), object);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                DialogHelper.showDialogNotCancelable(
                        new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好"),
                        null);
            }
            debriefActivity.hideProgress();
        }
    }

    /**
     * isEdit is true from the edit button, which sits in the pre-submission button bar. It is
     * false from the update button, which appears after submission only for the matching manager.
     */
    private void openKeywordEditor(boolean isEdit) {
        Intent intent = new Intent(getActivity(), KeywordEditActivity.class);
        intent.putExtra("isEdit", isEdit);
        // The whole current keywordList goes as a serializable extra, so the editor receives
        // whichever list was loaded last.
        intent.putExtra("keywordList", keywordList);
        intent.putExtra("medicalClassID", medicalClassId);
        intent.putExtra("medicalClassGroupID", medicalClassGroupId);
        intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioId);
        // If an editor is already in the task, the activities above it are cleared and that
        // instance receives this intent instead of a new one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The same request code is matched in onActivityResult to trigger a reload.
        startActivityForResult(intent, 10999);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts here and is closed by the false call in onPause, so the two calls
        // must stay paired.
        Analytics.trackEvent(getActivity(), "QUESTION_VIEW");
        Analytics.trackPage("关键词页面", true);
    }

    @Override
    public void onLike(int position) {
        // position indexes keywordList directly, which holds because the adapter was handed this
        // same list.
        KeywordInfo keywordInfo = keywordList.get(position);
        // Worked case: with likeStatus 1 the request sends 0 and withdraws the like. With 0 or 2
        // it sends 1 and turns the vote into a like.
        likeChecked = keywordInfo.getLikeStatus() == 1;
        debriefActivity.showProgress();
        IntRequestHelper.updatePraise(
                keywordInfo.getID(),
                likeChecked ? 0 : 1,
                getActivity(),
                new RefreshCallback()
        );
    }

    @Override
    public void onUnlike(int position) {
        KeywordInfo keywordInfo = keywordList.get(position);
        // Mirrors onLike with value 2: status 2 sends 0 to withdraw, and any other status sends 2.
        likeChecked = (keywordInfo.getLikeStatus() == 2);
        debriefActivity.showProgress();
        IntRequestHelper.updatePraise(
                keywordInfo.getID(),
                likeChecked ? 0 : 2,
                getActivity(),
                new RefreshCallback()
        );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Every refresh restarts at the submit status, since that answer decides which list is fetched
     * next and which buttons show.
     */
    public void refreshKeywordData() {
        loadSubmitStatus(medicalClassId, medicalClassGroupId, medicalCaseScenarioId);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the editor returned an intent. resultCode is not checked, and a result
        // without data, as from a plain back press, leaves the list as it is.
        if (requestCode == 10999 && data!=null) {
            refreshKeywordData();
        }
    }

    /**
     * To load keyword state: Submitted or Not Submitted.
     */
    public void loadSubmitStatus(int medicalClassId, int medicalClassGroupId, int medicalCaseScenarioId) {
        IntRequestHelper.requestSubmitStatus(medicalClassId, medicalClassGroupId, medicalCaseScenarioId,
                getActivity(), new ResponseCallback() {
                    @Override
                    public void onResult(Object response, Exception error) {
                        try {
                            if (error != null) {
                                DialogHelper
                                        .showDialogNotCancelable(
                                                new DialogConfig(getActivity(), "服务器繁忙",
                                                        "请重试", "好", "", 14, R.color.warmGrey), null);
                            } else {
                                JSONObject object = (JSONObject) response;
                                if (object.getBoolean("success")) {
                                    JSONArray data = object.getJSONArray("data");
                                    // Only the first data entry is read. An empty data array
                                    // leaves the whole screen unchanged.
                                    if (data != null && data.length() > 0) {
                                        JSONObject status
                                                = data.getJSONObject(0);
                                        // Any one condition is enough: a server submitStatus of 1,
                                        // a reviewcheck extra of 2, or a build that is not the
                                        // student app. Example: reviewCheck 2 with submitStatus 0
                                        // still sets submitted to 1.
                                        if (status.getInt("submitStatus") == 1
                                                || reviewCheck == 2
                                                || !AppUtils.isStudentApp(getActivity())) {
                                            submitted = 1;
                                        }

                                        if (submitted == 1) {
                                            keywordButtonBar.setVisibility(View.GONE);
                                            // The update button appears only when the host's
                                            // manager ID equals the logged-in session's employee
                                            // ID.
                                            if (currentEmployeeId.equals(UserSession.getEmployeeId())) {
                                                updateButton.setVisibility(View.VISIBLE);
                                            } else {
                                                updateButton.setVisibility(View.GONE);
                                            }
                                            submitTabBackground.setVisibility(View.VISIBLE);
                                            noDataTip.setText("暂无关键词");
                                            // callOnClick goes through onClick to selectAllTab,
                                            // which marks the merged tab active and loads the
                                            // merged keywords with type 0.
                                            allKeywordIcon.callOnClick();
                                            if (preferences.getBoolean("DebrieBasicKeywordAll2.0")) {
                                                showGuideImage(R.drawable.manager_keyword_all);
                                                preferences.putBoolean("DebrieBasicKeywordAll2.0", false);
                                            }
                                        } else {
                                            // Each guide has its own stored flag, so the
                                            // merged-tab, every-tab and own-keyword guides each
                                            // show once, independently of one another.
                                            if (preferences.getBoolean("DebrieBasicKeywordEvery2.0")) {
                                                showGuideImage(R.drawable.manager_keyword_everyone);
                                                preferences.putBoolean("DebrieBasicKeywordEvery2.0",false);
                                            }
                                            keywordButtonBar.setVisibility(View.VISIBLE);
                                            updateButton.setVisibility(View.GONE);
                                            submitTabBackground.setVisibility(View.GONE);
                                            // The empty-state tip text differs between the
                                            // submitted and unsubmitted states, because
                                            // noDataLayout is reused by both.
                                            noDataTip.setText("请提取您的关键词");
                                            loadEveryKeywords();
                                        }
                                    }
                                } else {
                                    ErrorDialogHelper.showRetryError(getActivity(), object);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            DialogHelper
                                    .showDialogNotCancelable(
                                            new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好"), null);
                        }
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Data loads through refreshKeywordData (called at the end, once the host's IDs are read)
        // and the tab handlers that follow it.
        View view = inflater.inflate(R.layout.fragment_keyword, container, false);
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        preferences = new ShareHelper(getActivity());
        keywordList = new ArrayList<>();
        creatorList = new ArrayList<>();
        keywordListView = (RecyclerView) view.findViewById(R.id.rv_keyword_list);
        // Built while submitted is still 0; the loaders later call setMode with the current value.
        keywordAdapter = new KeywordAdapter(getActivity(), submitted, keywordList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        keywordListView.setLayoutManager(linearLayoutManager);
        keywordListView.setAdapter(keywordAdapter);
        keywordAdapter.setVoteListener(this);

        noDataLayout = (LinearLayout) view.findViewById(R.id.ll_no_data_bg);
        noDataTip = (TextView) view.findViewById(R.id.tv_no_data_tip);

        submitTabBackground = (RelativeLayout) view.findViewById(R.id.rl_submit_tab_bg);
        allKeywordIcon = (ImageView) view.findViewById(R.id.iv_submit_all_keyword);
        allKeywordIcon.setOnClickListener(this);
        everyKeywordIcon = (ImageView) view.findViewById(R.id.iv_submit_every_keyword);
        everyKeywordIcon.setOnClickListener(this);
        everyKeywordListView = (RecyclerView) view.findViewById(R.id.rv_every_keyword_list);
        everyKeywordAdapter = new KeywordCreatorAdapter(getActivity(), creatorList);
        LinearLayoutManager everyLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        everyKeywordListView.setLayoutManager(everyLayoutManager);
        everyKeywordListView.setAdapter(everyKeywordAdapter);

        submitButton = (TextView) view.findViewById(R.id.tv_keyword_submit);
        submitButton.setOnClickListener(this);
        editButton = (TextView) view.findViewById(R.id.tv_keyword_edit);
        editButton.setOnClickListener(this);
        keywordButtonBar = (LinearLayout) view.findViewById(R.id.ll_keyword_btn_bg);
        updateButton = (TextView) view.findViewById(R.id.tv_keyword_update);
        updateButton.setOnClickListener(this);
        orderButton = (TextView) view.findViewById(R.id.tv_keyword_order);
        orderButton.setOnClickListener(this);

        // Missing extras fall back to 0 for both reviewCheck and medicalClassId.
        reviewCheck = getActivity().getIntent().getIntExtra("reviewcheck", 0);
        medicalClassId = getActivity().getIntent().getIntExtra("medicalClassID", 0);

        // The host must be a DebriefNewActivity or this cast throws. The scenario, team and
        // manager IDs all come from it and must be read before refreshKeywordData runs.
        debriefActivity = (DebriefNewActivity) getActivity();
        medicalCaseScenarioId = debriefActivity.getScenarioId();
        medicalClassGroupId = debriefActivity.getTeamId();
        currentEmployeeId = debriefActivity.getManagerId();
        refreshKeywordData();

        return view;
    }

    @Override
    public void onClick(View v) {
        // Each view id maps to one action. Clicks from any other view fall through and do nothing.
        switch (v.getId()) {
            case R.id.tv_keyword_submit:
                confirmSubmitKeywords();
                break;
            case R.id.tv_keyword_edit:
                openKeywordEditor(true);
                break;
            case R.id.tv_keyword_update:
                openKeywordEditor(false);
                break;
            case R.id.tv_keyword_order:
                sortKeywords();
                break;
            case R.id.iv_submit_all_keyword:
                selectAllTab();
                break;
            case R.id.iv_submit_every_keyword:
                selectEveryTab();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page timing opened in onResume.
        Analytics.trackPage("关键词页面", false);
    }

}
