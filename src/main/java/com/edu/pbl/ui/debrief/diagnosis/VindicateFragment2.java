/*
 * Shows a team's diagnoses grouped under vindicate definitions in an expandable list with
 * pull-to-refresh, plus a floating button that opens a popup for jumping to a group. onCreateView
 * reads ids and scenario state from the host activity and its intent, then calls loadVindicates,
 * which fetches the definitions into vindicateItems. When teamId is not zero it chains
 * loadTeamVindicates, which fetches the diagnoses, matches each one to a definition by name,
 * builds the popup and binds the adapter. groupData, groupChildren and vindicateItems share one
 * index per definition. A group action opens EditVindicateActivity with request code 8, and an OK
 * result reloads everything.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.adapter.BaseRecyclerAdapter;
import com.edu.pbl.ui.adapter.BaseViewHolder;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editvindicate.EditVindicateActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editvindicate.GroupItem;
import com.edu.pbl.ui.debrief.fargmentpackage.vindicate.VindicateExpandableListAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.vindicate.VindicateItemModel;
import com.edu.pbl.ui.debrief.fargmentpackage.vindicate.VindicateRecord;
import com.edu.pbl.ui.ConfirmListener;
import com.edu.pbl.ui.preclass.TeamGridView.TeamMember;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.Analytics;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.ResponseCallback;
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

/**
 * Also acts as the adapter's GroupActionListener, so taps on a group's action come back to
 * onGroupAction with the adapter's group maps.
 */
public class VindicateFragment2 extends Fragment implements VindicateExpandableListAdapter.GroupActionListener {
    private ExpandableListView vindicateListView;
    private VindicateExpandableListAdapter adapter;
    /**
     * One map per definition, in the same order as vindicateItems, with string values under the
     * keys icon, title, description, MedicalClassID, teamId, vindicateID, managerId and
     * reviewcheck.
     */
    private ArrayList<HashMap<String, String>> groupData;
    /**
     * The child list being filled for the group in progress; addVindicateItem appends to it, so it
     * must be assigned before that method is called.
     */
    private ArrayList<VindicateItemModel> currentGroupItems;
    /**
     * Entry i holds the diagnoses of group i; an empty list is kept for a group with no diagnoses
     * so indices stay aligned with groupData.
     */
    private ArrayList<ArrayList<VindicateItemModel>> groupChildren;

    private int teamId;
    private int medicalClassId;
    private String managerId;
    private int vindicateId;
    /**
     * Definitions in server order; replaced on each loadVindicates and read by loadTeamVindicates,
     * buildGroupMaps and the adapter.
     */
    private LinkedList<VindicateRecord> vindicateItems;

    private FloatingActionButton addButton;
    private FloatingActionButton closeButton;

    private View popupContentView;

    private RecyclerView recyclerView;

    private PopupWindow popupWindow;
    private BaseRecyclerAdapter<GroupItem> listAdapter;
    private List<GroupItem> popupItems;
    private Animation rotateAnim;
    private SpringView springView;
    /**
     * Taken from the "reviewcheck" intent extra (0 when absent) and passed into every group map
     * and item model.
     */
    private int reviewCheck;
    private DebriefNewActivity activity;

    /**
     * limitCount holds the host's scenario id and currentCount the reached scenario id;
     * onGroupAction refuses to open the editor when currentCount is greater than limitCount or
     * when readOnly is set.
     */
    private int limitCount = 0;
    private int currentCount = 0;
    private boolean readOnly = false;
    /**
     * Creates the UI components.
     */
    private void initViews(View view) {

        vindicateListView = view.findViewById(R.id.vindicateList);
        springView = view.findViewById(R.id.mySpringView);
        // The header supplies the pull-down indicator; finishRefresh must be called on every
        // outcome of a load or the indicator keeps spinning.
        springView.setHeader(new DefaultHeader(getActivity()));
        addButton = view.findViewById(R.id.btnFloatVindicate);
        rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.widget_rotate);

        // A pull-down reloads the definitions first and then, through them, the team diagnoses;
        // loading more is not used.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {

                loadVindicates();

            }

            @Override
            public void onLoadmore() {


            }
        });
        // With fill-after off, the button drops the rotation once the animation ends instead of
        // staying turned.
        rotateAnim.setFillAfter(false);

    }
    /**
     * Sends a WebAPI request to load the team's diagnoses and
     * sorts them into their vindicate groups.
     */
    private void loadTeamVindicates() {

        // Runs only after loadVindicates has filled vindicateItems, because the diagnoses are
        // sorted into groups by definition name.
        ApiRequests.loadTeamDiagnoses(medicalClassId, teamId, getActivity(), new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception error) {

                try {
                    // On a transport error, a busy dialog is shown and the refresh indicator is
                    // stopped; no list data is changed.
                    if (error != null) {
                        DialogConfig config = new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);

                        DialogHelper.showDialogNotCancelable(config, null);
                        finishRefresh();
                        return;
                    }

                    JSONObject objectAPIResponse = (JSONObject) response;
                    if (objectAPIResponse.getBoolean("success")) {
                        JSONArray responseDataList = objectAPIResponse.getJSONArray("data");
                        if (responseDataList == null) {
                            return;
                        }
                        groupData = new ArrayList<>();

                        // Group rows are rebuilt from the definitions, not from the diagnoses, so
                        // every definition gets a group even without diagnoses.
                        groupData = buildGroupMaps(vindicateItems);
                        groupChildren = new ArrayList<>();
                        int groupCount = vindicateItems.size();

                        // Each definition scans the whole response: with 3 definitions and 5
                        // diagnoses this makes 15 name comparisons, and a diagnosis whose
                        // vindicateName matches no definition lands in no group.
                        for (int i = 0; i < groupCount; i++) {
                            currentGroupItems = new ArrayList<>();
                            for (int k = 0; k < responseDataList.length(); k++) {
                                String vindicateName = JsonUtils.getStringOrNull(responseDataList.getJSONObject(k), "vindicateName");


                                if (vindicateName.equals(vindicateItems.get(i).getName())) {
                                    String diagnosis = JsonUtils.getStringOrNull(responseDataList.getJSONObject(k), "diagnosis");
                                    vindicateId = JsonUtils.getIntOrDefault(responseDataList.getJSONObject(k), "vindicateID");
                                    int likeQty = JsonUtils.getIntOrDefault(responseDataList.getJSONObject(k), "diagnosisLikeNum");
                                    int unLikeQty = JsonUtils.getIntOrDefault(responseDataList.getJSONObject(k), "diagnosisUnlikeNum");
                                    int vindicateOptionId = JsonUtils.getIntOrDefault(responseDataList.getJSONObject(k), "ID");
                                    // getJSONArray throws when "diagnosisLike" is missing, which
                                    // ends the whole load in the catch block below with the busy
                                    // dialog.
                                    JSONArray vindicateOptionsUsers = responseDataList.getJSONObject(k).getJSONArray("diagnosisLike");
                                    addVindicateItem(diagnosis, likeQty, unLikeQty, vindicateOptionsUsers, vindicateOptionId);
                                }
                            }
                            // Added even when empty, keeping groupChildren the same length as
                            // groupData.
                            groupChildren.add(currentGroupItems);
                        }

                        //Adds the popup for quick navigation.
                        showVindicatePopup(groupData,groupChildren);
                        //Connects the data to the ListView.
                        bindAdapter();
                    } else {
                        // The server answered with success false: after the user confirms the
                        // error dialog, the refresh ends and the session is logged out.
                        ErrorDialogHelper.showErrorDialog(getActivity(), objectAPIResponse,
                                "请重试", new ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        finishRefresh();
                                        //User must log in again after the dialog is dismissed.
                                        UserSessionUtils.logout(getActivity());
                                    }
                                });

                    }
                } catch (Exception ex) {
                    // Catches cast, JSON and any other failure while reading the response and
                    // shows the same busy dialog as a transport error.
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好"), null);
                    finishRefresh();

                }
            }
        });

    }
    /**
     * Binds the group data to the expandable list and expands all groups.
     */
    private void bindAdapter() {
        //Populate the ListView.
        adapter = new VindicateExpandableListAdapter(groupData, groupChildren, getActivity(), vindicateItems, teamId, medicalClassId, this);

        // A new adapter starts with all groups collapsed, so getCount on the next line equals the
        // number of groups.
        vindicateListView.setAdapter(adapter);
        // Read once before the loop, since expanding a group adds its children to the count.
        int howManyGroups = vindicateListView.getCount();
        for (int x = 0; x < howManyGroups; x++)
            vindicateListView.expandGroup(x);
        vindicateListView.setGroupIndicator(null);
        vindicateListView.setDivider(null);
        vindicateListView.setChildDivider(null);
        // Returning true consumes every group click, so groups cannot be collapsed and stay
        // expanded.
        vindicateListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
        finishRefresh();
    }
    /**
     * Adds a diagnosis with its voters to the current group.
     */
    private void addVindicateItem(String name, int likeQty, int unLikeQty, JSONArray vindicateOptionsUsers, int vindicateOptionId) {
        // Builds one TeamMember per voter entry and decides whether the current user has voted on
        // this diagnosis.
        List<TeamMember> optionMembers = new ArrayList<>();
        boolean liked = false;
        for (int r = 0; r < vindicateOptionsUsers.length(); r++) {

            // A JSONException skips only that voter entry; the remaining voters are still read.
            try {
                int type = JsonUtils.getIntOrDefault(vindicateOptionsUsers.getJSONObject(r), "type");
                String employeeID = JsonUtils.getStringOrNull(vindicateOptionsUsers.getJSONObject(r), "employeeID");
                //Marks the option as voted on by the current user.
                if (employeeID.equals(UserPrefs.getEmployeeId())) {
                    // Any of the types 0, 1 or 2 from the current user counts as a vote; for
                    // example an entry with employeeID equal to the stored employee id and type 1
                    // sets liked.
                    if (type == 1 || type == 2 || type == 0) {
                        liked = true;
                    }
                }

                int id = JsonUtils.getIntOrDefault(vindicateOptionsUsers.getJSONObject(r), "ID");
                int vindicateDiagnosisID = JsonUtils.getIntOrDefault(vindicateOptionsUsers.getJSONObject(r), "vindicateDiagnosisID");
                int userID = JsonUtils.getIntOrDefault(vindicateOptionsUsers.getJSONObject(r), "userID");
                int userAvatarVersion = JsonUtils.getIntOrDefault(vindicateOptionsUsers.getJSONObject(r), "userAvatarVersion");
                String employeeName = JsonUtils.getStringOrNull(vindicateOptionsUsers.getJSONObject(r), "employeeName");
                String userAvatar = JsonUtils.getStringOrNull(vindicateOptionsUsers.getJSONObject(r), "userAvatar");
                String employee = JsonUtils.getStringOrNull(vindicateOptionsUsers.getJSONObject(r), "employeeID");
                TeamMember member = new TeamMember(type, id, vindicateDiagnosisID, userID, userAvatarVersion, employeeName, userAvatar, employee);
                optionMembers.add(member);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Default to -1 if the member has yet to vote. If not, default to 0.
        int likeStatus = liked ? 0 : -1;

        // The like and unlike counts are stored as strings in the model.
        currentGroupItems.add(new VindicateItemModel(vindicateOptionId, name, String.valueOf(likeQty), String.valueOf(unLikeQty), false, false, likeStatus, optionMembers, reviewCheck));

    }
    /**
     * Builds the group rows of the expandable list from the vindicates.
     */
    private ArrayList<HashMap<String, String>> buildGroupMaps(LinkedList<VindicateRecord> Vindicatename) throws JSONException {
        // Numbers are turned into strings by concatenation with an empty string, which
        // onGroupAction parses back with Integer.parseInt; a null managerId becomes the text
        // "null".
        ArrayList<HashMap<String, String>> data = new ArrayList<>();

        for (int i = 0; i < Vindicatename.size(); i++) {
            HashMap<String, String> icon = new HashMap<>();
            // The icon is a resource id chosen from the definition name, stored as its decimal
            // string.
            icon.put("icon", String.valueOf(VindicateIconMapper.getVindicateIcon(Vindicatename.get(i).getName())));
            icon.put("title", Vindicatename.get(i).getName());
            icon.put("description", Vindicatename.get(i).getDescription());
            icon.put("MedicalClassID", "" + medicalClassId);
            icon.put("teamId", "" + teamId);
            icon.put("vindicateID", "" + Vindicatename.get(i).getId());
            icon.put("managerId", "" + managerId);
            icon.put("reviewcheck",  "" + reviewCheck);
            data.add(icon);
        }

        return data;
    }
    /**
     * Ends the refresh animation of the SpringView.
     */
    private void finishRefresh() {

        // Stops both the refresh and the load-more state of the SpringView.
        springView.onFinishFreshAndLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the view event and starts page tracking; onPause ends the same page name.
        Analytics.trackEvent(getActivity(), "VINDICATE_VIEW");
        Analytics.trackPage("VINDICATE页面", true);
    }
    /**
     * Sends a WebAPI request to load the definitions of
     * vindicates.
     */
    public void loadVindicates() {


        // First step of every load: fetches the definition list, which both branches below need
        // before any group can be built.
        ApiRequests.loadVindicateList(getActivity(), new ResponseCallback() {
            @Override
            public void onResult(Object objectResponse, Exception e) {
                try {
                    if (e != null) {
                        DialogConfig config = new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);

                        DialogHelper.showDialogNotCancelable(config, null);
                        finishRefresh();
                        return;
                    }
                    JSONObject objectAPIResponse = (JSONObject) objectResponse;
                    if (objectAPIResponse.getBoolean("success")) {
                        JSONArray responseDataList = objectAPIResponse.getJSONArray("data");
                        // Logs the full data array at info level.
                        Log.i("2--responseDataList--2",responseDataList.toString());
                        if (responseDataList == null) {
                            return;
                        }
                        //Create a list of vindicates.

                        vindicateItems = new LinkedList<>();
                        for (int i = 0; i < responseDataList.length(); i++) {
                            int id = JsonUtils.getIntOrDefault(responseDataList.getJSONObject(i), "ID");
                            String name = JsonUtils.getStringOrNull(responseDataList.getJSONObject(i), "name");
                            String description = JsonUtils.getStringOrNull(responseDataList.getJSONObject(i), "description");
                            vindicateItems.add(new VindicateRecord(id, name, description));
                        }
                        // With a team id the diagnoses are fetched next; with teamId 0 each group
                        // gets an empty child list and the popup is not built in this branch.
                        if (teamId != 0){
                            loadTeamVindicates();
                        }
                        else {
                            //Build a list of group items and an empty list of children.
                            groupData = new ArrayList<>();

                            groupData = buildGroupMaps(vindicateItems);
                            groupChildren = new ArrayList<>();
                            // One child list is created per definition. The adapter gets one
                            // list per index.
                            for (int i = 0; i < vindicateItems.size(); i++) {
                                ArrayList<VindicateItemModel> currentChildren = new ArrayList<>();
                                groupChildren.add(currentChildren);
                            }
                            //Connects the data to the ListView.
                            bindAdapter();
                        }

                    } else {
                        ErrorDialogHelper.showErrorDialog(getActivity(), objectAPIResponse,
                                "请重试", new ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        finishRefresh();
                                        //User must log in again after the dialog is dismissed.
                                        UserSessionUtils.logout(getActivity());
                                    }
                                });
                        // The refresh indicator keeps running until the user confirms the error
                        // dialog.
                        return;
                    }

                } catch (Exception ex) {
                    // Any failure while reading the definitions shows the busy dialog and stops
                    // the refresh.
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好"), null);
                    finishRefresh();

                }
            }
        });

    }
    /**
     * Populates the vindicates popup when the floating action
     * button is tapped.
     *
     * @param data     the group row of each vindicate
     * @param children the diagnoses of each vindicate
     */
    public void showVindicatePopup(ArrayList<HashMap<String, String>> data, ArrayList<ArrayList<VindicateItemModel>> children) {

        // Inflates a new popup on every call and replaces the previous window, adapter and button
        // listeners.
        popupContentView = getActivity().getLayoutInflater().inflate(R.layout.layout_listview_vindicate, null);
        recyclerView = popupContentView.findViewById(R.id.vindicateListView);
        closeButton = popupContentView.findViewById(R.id.btnFloatVindicateClose);
        popupWindow = new PopupWindow(popupContentView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
        // A background drawable together with outside-touchable lets taps outside the popup and
        // the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);

        //Update the list of popup items.
        popupItems = new ArrayList<>();


        // Reads one entry of both lists per group.
        for (int i = 0; i < data.size(); i++) {
            // For a group titled "X" with 3 diagnoses this yields the title "X  " and the count "(
            // 3 )".
            String v1 = data.get(i).get("title");
            int n = children.get(i).size();
            int c = VindicateIconMapper.getVindicateIcon(data.get(i).get("title"));

            popupItems.add(new GroupItem(v1 + "  ", "( " + n + " )", c));
        }

        listAdapter = new BaseRecyclerAdapter<GroupItem>(getContext(),R.layout.layout_vindicate_list,popupItems) {


            @Override
            protected void convert(BaseViewHolder helper, GroupItem item,final   int position) {

                LinearLayout groupSelect = (LinearLayout) helper.findView(R.id.groupSelect);
                TextView groupTitle = (TextView) helper.findView(R.id.textVindicate);
                TextView groupCount = (TextView) helper.findView(R.id.textVindicateNum);
                ImageView groupIcon = (ImageView) helper.findView(R.id.textVindicateImg);
                groupTitle.setText(popupItems.get(position).getTitle());

                // Depends on the exact "( 0 )" text built above; a group without diagnoses shows
                // no count.
                if(popupItems.get(position).getCount().equals("( 0 )")){
                    groupCount.setVisibility(View.GONE);
                } else {
                    groupCount.setText(popupItems.get(position).getCount());
                }
                groupIcon.setBackground( getActivity().getResources().getDrawable(popupItems.get(position).getIconRes()));
                groupSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Popup rows are built in group order, so the row position is also the
                        // group index in the expandable list.
                        vindicateListView.setSelectedGroup(position);
                        popupWindow.dismiss();

                    }
                });
            }
        };

        //Populates the vindicates ListView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(listAdapter);

        //Close the popup when the button is tapped.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popupWindow.dismiss();
            }
        });

        //Open the vindicates popup.
        addButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View view)
            {
                // The add button spins, hides and gives way to the close button inside the popup
                // until the popup is dismissed.
                addButton.startAnimation(rotateAnim);
                addButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
                // The anchor view only provides the window token; the popup fills the screen from
                // the bottom.
                popupWindow.showAtLocation((View) getView().findViewById(R.id.btnFloatVindicate), Gravity.BOTTOM, 0, 0);
                // FLAG_DIM_BEHIND plus alpha 0.5 darkens the activity window behind the popup; the
                // dismiss listener undoes both.
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);    //设置窗口背景模糊
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 0.5f; // 窗口透明度为50%
                getActivity().getWindow().setAttributes(lp);
            }
        });

        //Restore the window and the buttons when the popup is dismissed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onDismiss() {

                // Runs for every dismissal, whether by row tap, close button, outside tap or
                // onPause, so the window is always restored the same way.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);

                addButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
            }


        });


    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed editor results change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {

            // Request code 8 is the one onGroupAction uses for EditVindicateActivity; an OK result
            // reloads the definitions and then the diagnoses.
            case 8:

                loadVindicates();

                break;

        }

    }
    @Override
    public void onGroupAction(int position, ArrayList<HashMap<String, String>> data) {

        // For example currentCount 3 and limitCount 2 block editing, as does a completed
        // discussion; equal values allow it.
        if (currentCount> limitCount)
        { return; }
        else if (readOnly) {
            return;
        }
        else {
            String currentVindicate = data.get(position).get("title");
            // The map values were written as strings in buildGroupMaps, so they are parsed back to
            // ints here.
            int MedicalClassId = Integer.parseInt(data.get(position).get("MedicalClassID"));
            int currentTeamID = Integer.parseInt(data.get(position).get("teamId"));
            int currentVindicateID = Integer.parseInt(data.get(position).get("vindicateID"));
            Intent intent = new Intent(getActivity(), EditVindicateActivity.class);

            Bundle mBundle = new Bundle();
            mBundle.putString("title", currentVindicate);
            mBundle.putInt("medicalClassID", MedicalClassId);
            mBundle.putInt("teamId", currentTeamID);
            mBundle.putInt("vindicateID", currentVindicateID);
            intent.putExtras(mBundle);
            // The fragment's own request code lets onActivityResult above receive the editor's
            // result.
            startActivityForResult(intent, 8);

        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_vindicate, container, false);
        // Views must exist before loading, because the callbacks touch springView and
        // vindicateListView.
        initViews(view);
        Intent intent =getActivity().getIntent();
        int intMedicalCaseID = intent.getIntExtra("medicalCaseID", 0);
        reviewCheck = intent.getIntExtra("reviewcheck",0);
        medicalClassId = getActivity().getIntent().getIntExtra("medicalClassID",0);
         // The cast requires the host to be a DebriefNewActivity; any other host throws
         // ClassCastException here.
         activity = (DebriefNewActivity) getActivity();
         managerId = activity.getManagerId();
         teamId = activity.getTeamId();
         currentCount = activity.getReachedScenarioId();
         readOnly = activity.isDiscussionCompleted();
         limitCount = activity.getScenarioId();

        // Started last, after teamId and medicalClassId are set, since the chained request depends
        // on them.
        loadVindicates();

        return view;
    }
    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here also runs the dismiss listener, which clears the dim and restores the
        // buttons.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        Analytics.trackPage("VINDICATE页面", false);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }
}
