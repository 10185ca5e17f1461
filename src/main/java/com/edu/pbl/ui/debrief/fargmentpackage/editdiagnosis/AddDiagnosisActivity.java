/*
 * Adds one diagnosis to a list the calling screen passes in, and returns the updated list.
 * onCreate reads the caller's lists and ids, wires the views and starts loadVindicates, which
 * fills the category list shown by the adapter. Tapping the chooser switches between the category
 * list and the text input, and picking an item records selectedVindicate. The action button runs
 * submitDiagnosis, which validates the input and checks for duplicates. sendDiagnosis then posts
 * the new entry and, on success, returns the edited editList and deleteEditList through setResult.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.DialogOptions;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.vindicate.VindicateRecord;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ResponseErrorHandler;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pbl.utility.VindicateIconMapper;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pblstudent.R;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//添加诊断
public class AddDiagnosisActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both ids come from intent extras and default to 0 when missing; they are sent as
     * medicalClassGroupID and medicalClassID in the submit payload.
     */
    private int teamId, medicalClassId;
    private ImageView chooseIcon;//当前选择的诊断类型图标
    private TextView chooseText;//当前选择的诊断类型名称
    private LinearLayout chooseBg,//选择诊断类型背景
            inputBg;//输入诊断背景
    private EditText inputEdit;//输入诊断编辑框
    private RecyclerView recyclerView;//诊断类型列表
    /**
     * The adapter is built on this same list instance in onCreate, so the clear and add calls in
     * loadVindicates change the adapter's data directly and must be followed by
     * notifyDataSetChanged.
     */
    private LinkedList<VindicateRecord> vindicateList;//诊断类型的数据集合
    private VindicateChooseAdapter adapter;
    /**
     * Stays null until an item is tapped, and submitDiagnosis refuses to submit while it is null.
     */
    private VindicateRecord selectedVindicate = null;//选择的诊断
    //设置更新後edit_diagnosis的集合及diagnosis
    private List<EditDiagnosisModel> editList;
    /**
     * May be null; sendDiagnosis checks for that before scanning it, and it is returned to the
     * caller either way.
     */
    private List<EditDiagnosisModel> deleteEditList;
    //  选择诊断类型
    private VindicateChooseAdapter.ItemClickListener itemClickListener = new VindicateChooseAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Every record is unselected first and then only the tapped one is marked, so the
            // adapter shows a single highlighted row after notifyDataSetChanged.
            selectedVindicate = vindicateList.get(position);
            for (int i = 0; i < vindicateList.size(); i++) {
                VindicateRecord v = vindicateList.get(i);
                v.setSelected(false);
                vindicateList.set(i, v);
            }
            selectedVindicate.setSelected(true);
            vindicateList.set(position, selectedVindicate);
            adapter.notifyDataSetChanged();
            // getType() is passed straight to setImageResource, so it must hold a drawable
            // resource id; loadVindicates builds each record with the id from VindicateIconMapper.
            int iconId = selectedVindicate.getType();
            chooseIcon.setVisibility(View.VISIBLE);
            chooseIcon.setImageResource(iconId);
            String name = selectedVindicate.getName();
            chooseText.setText(name);
            // Closing the list and showing the input is the same state the second branch of
            // toggleChooseList sets.
            recyclerView.setVisibility(View.GONE);
            inputBg.setVisibility(View.VISIBLE);
        }
    };
    // 加载vindicate名字
    private void loadVindicates() {
        // Send the WebAPI request
        ApiRequests.loadVindicateList(this, new ResponseCallback() {
            // Expects a JSON object with a success flag and a data array of objects with ID, name
            // and description. A transport error shows a non-cancelable dialog, and success=false
            // goes to ResponseErrorHandler. A missing key or a bad cast throws into the catch
            // below, which also shows the dialog.
            @Override public void onResult(Object responseDataObj, Exception e) {
                try {
                    if (e != null) {
                        DialogHelper.showDialogNotCancelable(new DialogOptions(AddDiagnosisActivity.this,
                                "服务器繁忙",  "请重试", "好", "", 14, R.color.warmGrey), null);
                    }  else {
                        JSONObject reponseData = (JSONObject) responseDataObj;
                        if (reponseData.getBoolean("success")) {
                            {
                                JSONArray responseDataList = reponseData.getJSONArray("data");
                                Log.i("2--responseDataList--2", responseDataList.toString());
                                if(responseDataList != null){
                                    // Clearing first keeps a repeated load from listing categories
                                    // twice.
                                    vindicateList.clear();
                                    for(int i=0; i < responseDataList.length(); i++){
                                        int vindicateID = responseDataList.getJSONObject(i).getInt("ID");
                                        String vindicateName = responseDataList.getJSONObject(i).getString("name");
                                        String vindicateDescrip = responseDataList.getJSONObject(i).getString("description");
                                        // The icon is looked up by the category name, not by its
                                        // ID.
                                        int resId = VindicateIconMapper.getVindicateIcon(vindicateName);

                                        vindicateList.add(new VindicateRecord(vindicateID,vindicateName,vindicateDescrip,resId));

                                    }
                                    adapter.setVindicateList(vindicateList);
                                    adapter.notifyDataSetChanged();
                                }

                            }
                        }  else {
                            ResponseErrorHandler.handleFailure(AddDiagnosisActivity.this, reponseData);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogOptions(AddDiagnosisActivity.this, "服务器繁忙", "请重试", "好"), null);
                }
            }
        });
    }

    // 显示/隐藏选择诊断类型列表
    private void toggleChooseList() {
        // The category list and the input area are kept mutually exclusive, and each tap on the
        // chooser swaps which one is visible.
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
            inputBg.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            inputBg.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_diagnosis;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // setupToolbar and actionButton come from BaseActivity; registering this as listener
        // routes the button's clicks to onClick.
        setupToolbar("white", R.string.add_diagnosis_001, true);
        actionButton.setText(R.string.add_diagnosis_002);
        actionButton.setTextColor(getResources().getColorStateList(R.color.red_text));
        actionButton.setOnClickListener(this);
        // These are unchecked casts of Serializable extras; getSerializableExtra returns null when
        // a key is absent.
        editList = (List<EditDiagnosisModel>) getIntent().getSerializableExtra("editList");//判断是否重复添加诊断
        deleteEditList= (List<EditDiagnosisModel>) getIntent().getSerializableExtra("deleteEditList");//判断是否存在被删除中
        teamId = getIntent().getIntExtra("teamId",0);
        medicalClassId = getIntent().getIntExtra("medicalClassID",0);
        chooseIcon = (ImageView) findViewById(R.id.iv_add_diagnosis_choose_vindicate_icon);
        chooseText = (TextView) findViewById(R.id.tv_add_diagnosis_choose_vindicate);
        chooseBg = (LinearLayout) findViewById(R.id.ll_add_diagnosis_choose_vindicate_bg);
        chooseBg.setOnClickListener(this);
        //  初始化诊断类型列表
        recyclerView = (RecyclerView) findViewById(R.id.rv_add_diagnosis_choose_vindicate);
        // The list is created before the adapter because the adapter holds this instance.
        vindicateList = new LinkedList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        adapter = new VindicateChooseAdapter(vindicateList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
        inputBg = (LinearLayout) findViewById(R.id.ll_add_diagnosis_input_bg);
        inputEdit = (EditText) findViewById(R.id.et_add_diagnosis_input);
        // 加载诊断类型
        loadVindicates();

    }
    //确认添加
    private void submitDiagnosis(){
        // The category is checked before the text, so with neither set only the category message
        // appears.
        if(selectedVindicate == null) {
            showToastRes(R.string.add_diagnosis_007);
            return;
        }
        // Trimming makes whitespace-only input count as empty; for example, a value of three
        // spaces becomes "" and is rejected.
        String newDiagnosis = inputEdit.getText().toString().trim();
        if(newDiagnosis == null || newDiagnosis.isEmpty()) {//isEmpty其实就是length()==0的智能化形式；
            showToastRes(R.string.add_diagnosis_006);
            return;
        }
            boolean flag=true;
            // The comparison ignores case, so "Pneumonia" matches an existing "pneumonia". With an
            // empty editList the loop never runs and flag stays true.
            for(int i=0;i<editList.size();i++){
                if(newDiagnosis.equalsIgnoreCase(editList.get(i).getName())){//判断是否已经存在此诊断
                    flag=false;
                    break;
                }else flag=true;
            }
           if(flag){
               try {
                   // The request is a one-element array: action addDiagnosis, the chosen category
                   // id, the current employee id, both class ids, a fixed showOrder of 1 and the
                   // trimmed text.
                   JSONArray jsonArray=new JSONArray();
                   JSONObject jsonObject=new JSONObject();
                   jsonObject.put("action","addDiagnosis");
                   jsonObject.put("vindicateID",selectedVindicate.getId());
                   jsonObject.put("employeeID", UserPrefs.getEmployeeId());
                   jsonObject.put("medicalClassID",medicalClassId);
                   jsonObject.put("medicalClassGroupID",teamId);
                   jsonObject.put("showOrder",1);
                   jsonObject.put("diagnosis",newDiagnosis);
                   jsonArray.put(jsonObject);
                   sendDiagnosis(jsonArray);
               } catch (JSONException e) {
               }
           }
           else {
               showToast("该诊断已存在");
               return;
           }

    }
    //保存新的诊断条目
    private void sendDiagnosis(JSONArray jsonArray) {
        // The progress dialog opened here is closed by the single hideProgress call after the
        // try/catch, which every branch reaches.
        showProgressOfType(ProgressDialog.ProgressType.submitting);
        ApiRequests.updateVindicateDiagnoses(jsonArray, this, new ResponseCallback() {
            @Override
            public void onResult(Object responseDataObj, Exception e) {
                try {
                    if (e != null) {
                        DialogHelper.showDialogNotCancelable(new DialogOptions(AddDiagnosisActivity.this, "服务器繁忙",
                                "请重试", "好", "", 14, R.color.warmGrey), null);
                    }  else {
                        JSONObject reponseData = (JSONObject) responseDataObj;
                        if (reponseData.getBoolean("success")) {
                            {
                                JSONArray responseDataList = reponseData.getJSONArray("data");
                                // With an empty data array nothing else happens and the screen
                                // stays open.
                                if(responseDataList != null && responseDataList.length() > 0){

                                        // The first returned element's ID is read as a string and
                                        // stored as the new entry's id.
                                        String diagnosisID = responseDataList.getJSONObject(0).getString("ID");
                                        Intent intent = new Intent();
                                        EditDiagnosisModel editDiagnosisModel = new EditDiagnosisModel();
                                        // The text is read again from the input when the response
                                        // arrives and trimmed the same way as in submitDiagnosis.
                                        editDiagnosisModel.setName(AddDiagnosisActivity.this.inputEdit.getText().toString().trim());
                                        // The new number follows the existing count; with 3
                                        // entries already in editList the new one gets 4.
                                        editDiagnosisModel.setNum(editList.size()+1);
                                        editDiagnosisModel.setVindicateDiagnosisID(diagnosisID);
                                        editList.add(editDiagnosisModel);
                                        if(deleteEditList!=null){
                                            // Any entry in deleteEditList with the new id is
                                            // removed from it, so the returned lists do not hold
                                            // that id as both added and deleted.
                                            for(int i=0;i<deleteEditList.size();i++){
                                                if(deleteEditList.get(i).getVindicateDiagnosisID().equals(diagnosisID)){
                                                    deleteEditList.remove(i);
                                                }
                                            }

                                        }
                                    // Both lists go back under the same keys they arrived with,
                                    // and the activity closes with RESULT_OK.
                                    intent.putExtra("editList",(Serializable)editList);
                                    intent.putExtra("deleteEditList",(Serializable) deleteEditList);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }

                            }
                        }  else {
                            ResponseErrorHandler.handleFailure(AddDiagnosisActivity.this, reponseData);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogOptions(AddDiagnosisActivity.this, "服务器繁忙", "请重试", "好"), null);
                }
                hideProgress();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // R.id.btn_bar starts the submit path; the chooser background only toggles between list
        // and input.
        switch (v.getId()) {
            case R.id.btn_bar:
                submitDiagnosis();
                break;
            case R.id.ll_add_diagnosis_choose_vindicate_bg:
                toggleChooseList();
                break;
        }
    }

}
