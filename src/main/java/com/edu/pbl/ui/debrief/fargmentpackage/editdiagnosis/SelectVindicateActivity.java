/*
 * Shows a screen where the user picks diagnoses grouped under categories and returns the picks to
 * the calling screen. onCreate reads the current selection list, the pending delete list and the
 * team and class ids from the Intent, then calls loadVindicateList. Only when that request
 * succeeds does it call loadDiagnosisList, so the category request always finishes before the
 * diagnosis request starts. The diagnoses are sorted into one child list per category by matching
 * names, wrapped in VindicateExpandableAdapter, and shown with every group expanded. The action
 * button returns the adapter's selected and delete lists with RESULT_OK.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.vindicate.VindicateItemModel;
import com.edu.pbl.ui.debrief.fargmentpackage.vindicate.VindicateRecord;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.Callback2;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.VindicateIconMapper;
import com.edu.pblstudent.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectVindicateActivity extends BaseActivity {

    private ExpandableListView expandableListView;
    private ArrayList<HashMap<String, String>> groupData;
    private ArrayList<ArrayList<VindicateItemModel>> childData;
    /**
     * Child list for the category that loadDiagnosisList is working on; addDiagnosisItem appends
     * to whatever list this field holds, so it is replaced before each category is scanned.
     */
    private ArrayList<VindicateItemModel> currentChildList;

    /**
     * Categories in server order. Group positions in the adapter follow this order, and
     * loadDiagnosisList reads the list, so it must be filled first.
     */
    private LinkedList<VindicateRecord> vindicateList;
    private int teamId;
    private int medicalClassId;
    private int vindicateId;
    /**
     * The diagnoses already chosen, taken from the caller. The adapter adds to and removes from
     * this same list object, and it is what the button sends back.
     */
    private List<EditDiagnosisModel> editList;
    private List<EditDiagnosisModel> deleteEditList;

    private VindicateExpandableAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_diagnosis_vindicate;
    }

    /**
     * Requests the categories and builds vindicateList from each entry's ID, name and description,
     * then chains into loadDiagnosisList. A transport error, a response with success false, or any
     * parse exception shows a dialog instead, and the diagnosis request is then not made.
     */
    private void loadVindicateList() {
        ApiRequests.loadVindicateList(SelectVindicateActivity.this, new Callback2() {
            @Override
            public void onResult(Object result, Exception ex) {
                try {
                    if (ex != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(SelectVindicateActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey),
                                null);
                    } else {
                        JSONObject response = (JSONObject)result;
                        boolean requestSuccess = response.getBoolean("success");
                        if (requestSuccess) {
                            JSONArray responseDataList = response.getJSONArray("data");
                            Log.i("2--responseDataList--2",responseDataList.toString());
                            if (responseDataList != null ) {
                                vindicateList = new LinkedList<>();
                                for(int i = 0; i < responseDataList.length(); i++) {
                                    int vindicateListId = responseDataList.getJSONObject(i).getInt("ID");
                                    String vindicateListName = responseDataList.getJSONObject(i).getString("name");
                                    String vindicateListDescription = responseDataList.getJSONObject(i).getString("description");
                                    vindicateList.add(new VindicateRecord(vindicateListId, vindicateListName, vindicateListDescription));
                                }

                                // This is the only call site, so the diagnoses are always matched
                                // against a fully built vindicateList.
                                loadDiagnosisList();
                            }
                        } else {
                            ErrorDialogHelper.showRetryError(SelectVindicateActivity.this, response);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(SelectVindicateActivity.this, "服务器繁忙", "请重试", "好"),
                            null);
                }
            }
        });
    }

    /**
     * Fetches the diagnoses for medicalClassId and teamId, groups them under the categories and
     * installs the adapter. A diagnosis is placed by comparing its vindicateName with each
     * category name. One that matches no category is left out, and one that matches several names
     * appears under each of them.
     */
    private void loadDiagnosisList() {
        ApiRequests.loadTeamDiagnoses(medicalClassId, teamId, SelectVindicateActivity.this, new Callback2() {
            @Override
            public void onResult(Object result, Exception ex) {
                try {
                    if (ex != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(SelectVindicateActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey),
                                null);
                    } else {
                        JSONObject response = (JSONObject)result;
                        boolean requestSuccess = response.getBoolean("success");
                        if (requestSuccess) {
                            JSONArray responseDataList = response.getJSONArray("data");
                            if (responseDataList != null ) {
                                //get  diagnosisList
                                groupData = new ArrayList<HashMap<String, String>>();
                                groupData = buildGroupData(vindicateList);

                                childData = new ArrayList<ArrayList<VindicateItemModel>>();

                                // Nested scan: every response entry is checked for each category.
                                // For example, 3 categories and 10 diagnoses make 30 name checks.
                                // An empty child list is still added, so childData stays
                                // index-aligned with groupData.
                                for(int i=0; i<vindicateList.size(); i++){
                                    currentChildList = new ArrayList<VindicateItemModel>();
                                    for(int j = 0; j < responseDataList.length(); j++){
                                        if(responseDataList.getJSONObject(j).getString("vindicateName").equals(vindicateList.get(i).getName())) {
                                            String diagnosis = responseDataList.getJSONObject(j).getString("diagnosis");
                                            vindicateId = responseDataList.getJSONObject(j).getInt("vindicateID");
                                            int diagnosisLikeNum = responseDataList.getJSONObject(j).getInt("diagnosisLikeNum");
                                            int ID = responseDataList.getJSONObject(j).getInt("ID");
                                            // The result is discarded, but getJSONArray throws a
                                            // JSONException when the key is missing or is not an
                                            // array, which sends control to the catch block.
                                            responseDataList.getJSONObject(j).getJSONArray("diagnosisLike");
                                            addDiagnosisItem(diagnosis, diagnosisLikeNum, ID);
                                        }
                                    }
                                    childData.add(currentChildList);
                                }
                                // editList and deleteEditList are passed as the same objects, so
                                // selections made in the adapter change these lists directly.
                                adapter = new VindicateExpandableAdapter(groupData, childData, SelectVindicateActivity.this, editList, deleteEditList);
                                expandableListView.setAdapter(adapter);

                                // Right after setAdapter nothing is expanded, so getCount equals
                                // the number of groups and the loop expands each one.
                                int count = expandableListView.getCount();
                                for (int i = 0; i < count; i++) {
                                    expandableListView.expandGroup(i);
                                }
                                expandableListView.setGroupIndicator(null);
                                expandableListView.setDivider(null);
                                expandableListView.setChildDivider(null);
                                //屏蔽分组点击，保持分组展开
                                expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                    @Override
                                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                        return true;
                                    }
                                });
                            }
                        } else {
                            ErrorDialogHelper.showRetryError(SelectVindicateActivity.this, response);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(SelectVindicateActivity.this, "服务器繁忙", "请重试", "好"),
                            null);
                }
            }
        });
    }

    /**
     * Appends one diagnosis to currentChildList. It is pre-checked when its trimmed name equals
     * the trimmed name of any editList entry; for example, " Flu" matches "Flu ". The like list
     * always starts empty here.
     */
    private void addDiagnosisItem(String diagnose, int diagnoseLikeNum, int diagnoseId) {
        ArrayList likes = new ArrayList();
        boolean upCheck = false;
        for(int i=0 ;i < editList.size(); i++){
            if(diagnose.trim().equals(editList.get(i).getName().trim())){
                upCheck = true;
            }

        }
        // The like count is stored as text through concatenation; for example, 7 becomes "7".
        VindicateItemModel item = new VindicateItemModel(diagnoseId, diagnose, diagnoseLikeNum + "", upCheck, false, -1, likes);
        currentChildList.add(item);
    }

    /**
     * Builds one map per category in list order, holding the keys that getGroupView reads (title,
     * description, icon) plus the ids. All values are strings, so the icon resource id is stored
     * as decimal text that the adapter parses back with Integer.valueOf.
     */
    private ArrayList<HashMap<String, String>> buildGroupData(LinkedList<VindicateRecord> vindicateList) throws JSONException {
        ArrayList<HashMap<String, String>> ahmReturn = new ArrayList<HashMap<String, String>>();
        for(int i = 0; i < vindicateList.size(); i++){
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("icon", String.valueOf(VindicateIconMapper.getVindicateIcon(vindicateList.get(i).getName())));
            hm.put("title", vindicateList.get(i).getName());
            hm.put("description", vindicateList.get(i).getDescription());
            hm.put("MedicalClassID", medicalClassId+"");
            hm.put("teamId",  teamId+"");
            hm.put("vindicateID", vindicateList.get(i).getId()+"");
            ahmReturn.add(hm);
        }
        return ahmReturn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbarWithText("white", "选择诊断", true);

        // Unchecked casts of the Serializable extras. Both lists are expected to be present,
        // because addDiagnosisItem iterates editList and the adapter constructor reads its size.
        editList = (List<EditDiagnosisModel>)getIntent().getSerializableExtra("editList");
        deleteEditList = (List<EditDiagnosisModel>)getIntent().getSerializableExtra("deleteEditList");
        // Missing ids default to 0 and are still sent in the diagnosis request.
        teamId = getIntent().getIntExtra("teamId", 0);
        medicalClassId = getIntent().getIntExtra("medicalClassID", 0);
        expandableListView = findViewById(R.id.vindicateLists);
        View buttonView = findViewById(R.id.selectVindicate);
        actionButton = buttonView.findViewById(R.id.btn_bar);
        actionButton.setText("完成");
        actionButton.setTextColor(getResources().getColorStateList(R.color.red_text));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter exists only after both requests succeed. Until then a tap does
                // nothing, so the screen stays open and no result is set.
                if (adapter == null) {
                    return;
                }
                List<EditDiagnosisModel> selectedList = new ArrayList<EditDiagnosisModel>();
                selectedList = adapter.getSelectedList();
                List<EditDiagnosisModel> deleteList = new ArrayList<EditDiagnosisModel>();
                deleteList = adapter.getDeleteList();
                Intent intent = new Intent(SelectVindicateActivity.this, EditDiagnosisActivity.class);
                // The lists go back under the same keys they arrived with, so the caller reads
                // them the same way it wrote them.
                intent.putExtra("editList", (Serializable)selectedList);
                intent.putExtra("deleteEditList", (Serializable)deleteList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Starts the request chain. The list stays empty until both responses have been handled.
        loadVindicateList();
    }
}
