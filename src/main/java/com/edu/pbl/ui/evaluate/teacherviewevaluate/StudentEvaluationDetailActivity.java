/*
 * Shows, for one team and medical class, each member's value on every supervisor rating item in an
 * expandable list. onCreate reads the team, class, employee id and member list from the intent,
 * then calls loadMarkingItems. loadMarkingItems fetches the rating items into markingModels and
 * calls loadEvaluations only on success. loadEvaluations fetches the stored values and builds one
 * group of per-member entries per rating item, in the same order. Only then does it create the
 * adapter and expand the groups, so markingModels is complete before any group is built.
 */
package com.edu.pbl.ui.evaluate.teacherviewevaluate;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.evaluate.marking.MarkingModle;
import com.edu.pbl.ui.evaluate.teacherviewevaluate.adapter.TeacherEvaluateAdapter;
import com.edu.pbl.ui.evaluate.teacherviewevaluate.adapter.TeacherEvaluateItem;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.Logger;
import com.edu.pbl.utility.RequestSender;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentEvaluationDetailActivity extends BaseActivity {

    private int teamId;
    private int medicalClassId;
    private String employeeId;
    /**
     * Filled by loadMarkingItems and read by loadEvaluations and the adapter; group i of
     * evaluationGroups belongs to item i here.
     */
    private ArrayList<MarkingModle> markingModels = new ArrayList<>();
    private ExpandableListView listView;
    private Context context;
    private TeacherEvaluateAdapter adapter = null;
    private ArrayList<ArrayList<TeacherEvaluateItem>> evaluationGroups = new ArrayList<>();
    /**
     * Reassigned for each rating item inside loadEvaluations and holds the group being built.
     */
    ArrayList<TeacherEvaluateItem> currentEvaluations = new ArrayList<>();
    private List<MedicalClassTeamMembers> memberList = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_student_evaluation_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithText("white", "", true);
        // Lets the layout draw under the status bar and asks for dark status bar icons.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        context = this;
        listView = findViewById(R.id.evaluation_listView);

        // teamId, medicalClassId and employeeId go unchanged to queryMyGroupStudentEvaluation,
        // with -1 when an int extra is missing; memberList decides which members appear in each
        // group.
        teamId = getIntent().getIntExtra("teamId", -1);
        employeeId = getIntent().getStringExtra("employeeID");
        medicalClassId = getIntent().getIntExtra("medicalClassID", -1);
        memberList = (List<MedicalClassTeamMembers>) getIntent().getSerializableExtra("memberList");
        loadMarkingItems();
    }

    private void loadMarkingItems() {
        showProgressOfType(ProgressDialog.ProgressType.loading);
        // The progress shown here is hidden on failure below, otherwise in the loadEvaluations callback.
        RequestSender.querySupervisorRating(context, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception error) {
                try {
                    if (error != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(context, "服务器繁忙","请重试", "好", "", 14, R.color.warmGrey), null);
                        hideProgress();
                    }else {
                        // Cleared first so a repeated load does not keep items from an earlier
                        // response.
                        markingModels.clear();
                        JSONObject res = (JSONObject) response;
                        boolean success = res.getBoolean("success");
                        if (success) {
                            JSONArray person = res.getJSONArray("data");
                            Log.i("1---data---1", person.toString());
                            if (person != null) {
                                for (int i = 0; i < person.length(); i++) {
                                    MarkingModle modle = new MarkingModle();
                                    // Each data entry becomes one rating item with its ID and
                                    // name; grade is never set here.
                                    modle.setId(JsonUtils.getIntOrDefault(person.getJSONObject(i),"ID"));
                                    modle.setContent(JsonUtils.getStringOrNull(person.getJSONObject(i),"name"));
                                    markingModels.add(modle);
                                }
                            }
                            // The second request starts only after all items are parsed, since it
                            // matches values against their ids.
                            loadEvaluations();
                        }else {
                            // A false success flag shows the server's error through
                            // ErrorDialogHelper and stops the chain.
                            ErrorDialogHelper.showRetryError(context, res);
                            hideProgress();
                        }
                    }
                } catch (Exception e) {
                    // Any parsing error, such as a missing success or data field, ends the chain
                    // with the busy dialog.
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(context, "服务器繁忙","请重试", "好", "", 14, R.color.warmGrey), null);
                    hideProgress();
                }
            }
        });
    }

    private void setupListView() {
        adapter = new TeacherEvaluateAdapter(markingModels, evaluationGroups, context);
        listView.setAdapter(adapter);
        //点击事件
        listView.setGroupIndicator(null);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning true consumes the click, so ExpandableListView does not toggle the
                // group and the groups stay as expanded below.
                return true;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                // Child clicks are consumed and do nothing.
                return true;
            }
        });


        //设置初始状态为展开
        int intGroupCount = listView.getCount();
        // Right after setAdapter all groups are collapsed, so getCount equals the group count;
        // each group is expanded only if at least one group was built.
        for (int i = 0; i < intGroupCount; i++) {
            if (evaluationGroups.size() > 0) {
                listView.expandGroup(i);
            }
        }
    }

    private void loadEvaluations() {
        RequestSender.queryMyGroupStudentEvaluation(teamId,medicalClassId,employeeId,context, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception error) {
                try {
                    if (error != null) {
                        // A failed request shows a no-network dialog when AppUtils finds no
                        // connection and a busy dialog otherwise; no groups are built in either
                        // case.
                        if (!AppUtils.isNetworkConnected()) {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(context, getString(R.string.no_net), getString(R.string.check_net), "好"), null);
                        }
                        else {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(context, "服务器繁忙","请重试", "好"), null);
                        }
                    } else {
                        JSONObject res = (JSONObject) response;
                        boolean success = res.getBoolean("success");
                        if (success) {
                            JSONArray data = res.getJSONArray("data");
                            // Only the first element of data is read. Its keys are rating item ids
                            // as strings, each mapped to an array of entries; an empty data array
                            // throws and lands in the catch below.
                            JSONObject person = data.getJSONObject(0);

                            // Outer loop over rating items, inner loop over members, so each group
                            // has one entry per member in memberList order, e.g. 3 items and 4
                            // members give 3 groups of 4.
                            for(int i =0; i < markingModels.size(); i++) {
                                currentEvaluations = new ArrayList<>();

                                for(int j =0; j < memberList.size(); j++) {
                                    String member = memberList.get(j).getEmployeeID();
                                    String employeeName = "";
                                    // Finds the member's display name by scanning for the same
                                    // employee id. The last match wins, and an exception such as a
                                    // null id leaves the name empty.
                                    for(int k = 0; k < memberList.size(); k++) {
                                        try {
                                            if(memberList.get(k).getEmployeeID().equals(member)) {
                                                employeeName = memberList.get(k).employeeName;
                                            }
                                        }catch (Exception e) {
                                            employeeName = "";
                                        }
                                    }

                                    // Scans every key for the one equal to this item's id; value
                                    // stays empty when no key matches or no entry is from this
                                    // member. A key that is not an integer makes parseInt throw,
                                    // which ends the whole build in the catch.
                                    Iterator<String> iterator = person.keys();
                                    String value = "";
                                    while(iterator.hasNext()) {
                                        String key = iterator.next();
                                        if(markingModels.get(i).getId() == Integer.parseInt(key)) {
                                            JSONArray array = person.getJSONArray(key);
                                            // The last entry by this member wins. An entry without
                                            // evaluationEmployeeID is skipped.
                                            for(int k =0; k < array.length(); k++) {
                                                if(array.getJSONObject(k).has("evaluationEmployeeID")) {
                                                    if(array.getJSONObject(k).getString("evaluationEmployeeID")
                                                            .equals(member)) {
                                                        value = array.getJSONObject(k).getString("value");
                                                    }
                                                }else {
                                                    continue;
                                                }

                                            }
                                        }
                                    }
                                    // Every member gets an entry even without a value, carrying
                                    // their id, the found value or an empty string, and their
                                    // name.
                                    currentEvaluations.add(new TeacherEvaluateItem(member,value,employeeName));
                                }
                                // Appended in markingModels order, so group i holds the member
                                // values for item i.
                                evaluationGroups.add(currentEvaluations);
                            }
                            // The adapter is created only now, once every group exists, and is
                            // given the same list objects.
                            setupListView();
                            adapter.notifyDataSetChanged();
                        } else {
                            ErrorDialogHelper.showRetryError(context, res);
                        }
                    }

                } catch (Exception e) {
                    // A JSON or parse failure shows the busy dialog and no adapter is created.
                    e.printStackTrace();
                    Logger.error("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(context, "服务器繁忙","请重试", "好", "", 14, R.color.warmGrey), null);
                }
                // Runs after every path, error paths included.
                hideProgress();
            }
        });
    }
}
