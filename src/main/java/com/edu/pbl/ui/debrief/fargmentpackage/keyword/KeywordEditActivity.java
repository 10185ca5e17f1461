/*
 * Lets the user add, rename and delete keywords in one list, then submits only the changes as a
 * batch when saving. The activity keeps the full KeywordInfo list from the intent and tags each
 * entry with an action of add, updateByID or deleteByID. KeywordEditAdapter shows only entries
 * that are not deleted and have text, and reports edits made on focus loss and delete taps back
 * through EditListener. The adapter holds the same KeywordInfo objects, so changing an entry here
 * changes the row it came from. Saving turns the tagged entries into a JSONArray and sends it to
 * the edit or adjust request, chosen by the isEdit extra. On success the surviving entries go back
 * to the caller.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.keyword;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.adapter.KeywordEditAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.IntRequestHelper;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pblstudent.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关键词编辑页面
 */
public class KeywordEditActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, KeywordEditAdapter.EditListener{

    //编辑离开当前页面时,提交的参数是一个JSONArray,JSONArray中的数据分3种类型,每种类型为一个JSONObject
    //当action为add时  新增关键词
    //当action为updateByID时 修改关键词
    //当action为deleteByID时 删除关键词
    //提交成功后返回的关键词List为:从前一个页面传递回来的数据 + 该页面中新增的数据 - 该页面删除的数据

    private boolean isEdit = false; //编辑模式与调整模式

    private RecyclerView keywordListView;
    private KeywordEditAdapter editAdapter;
    /**
     * Master list, which also holds entries already marked deleteByID so their IDs can still be
     * sent at save time. New entries are inserted at index 0, so they show at the top.
     */
    private ArrayList<KeywordInfo> keywordInfos;

    private EditText addKeywordInput;   //添加关键词的输入框

    private int medicalClassId;
    private int medicalCaseScenarioId;
    private int medicalClassGroupId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_keyword_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        keywordInfos= (ArrayList<KeywordInfo>) getIntent().getSerializableExtra("keywordList");
        medicalClassId = getIntent().getIntExtra("medicalClassID",0);
        medicalCaseScenarioId = getIntent().getIntExtra("medicalCaseScenarioID",0);
        medicalClassGroupId = getIntent().getIntExtra("medicalClassGroupID",0);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // isEdit only picks the title here and the request used in saveKeywords; the list handling
        // is the same in both modes.
        if(isEdit){
            setupToolbarWithText("other", "编辑关键词", true);
        }else {
            setupToolbarWithText("other", "调整关键词", true);
        }
        actionButton.setText("保存");
        actionButton.setTextColor(getResources().getColor(R.color.red_text));
        actionButton.setOnClickListener(this);


        addKeywordInput = findViewById(R.id.et_edit_keyword_add);
        addKeywordInput.setOnEditorActionListener(this);
        keywordListView = findViewById(R.id.rv_edit_keyword_list);
        if (keywordInfos==null){
            keywordInfos = new ArrayList<>();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        // The adapter copies only entries that are not deleted and have text into its own list. It
        // keeps the same KeywordInfo objects, so changes made through the listener reach
        // keywordInfos.
        editAdapter = new KeywordEditAdapter(keywordInfos);
        keywordListView.setLayoutManager(layoutManager);
        keywordListView.setAdapter(editAdapter);
        editAdapter.setEditListener(this);


    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's Done action adds a keyword; other actions return false so default
        // handling goes on. On empty or duplicate input a toast is shown and the typed text stays
        // in the box.
        if (actionId == EditorInfo.IME_ACTION_DONE){
            String keyword = v.getText().toString().trim();
            if (keyword==null||keyword.isEmpty()) {
                showToast("关键词不能为空");
                return true;
            }
            boolean isRepeat = false;  //所添加的关键词是不是在展示关键词列表中已经存在了,如果已经存在就提示不允许重复
            // Matching is exact and case-sensitive on the trimmed text, and deleteByID entries
            // don't count. A deleted keyword can therefore be typed again and becomes a new add
            // entry.
            for (int i = 0; i < keywordInfos.size(); i++) {
                String repeatKeyword = keywordInfos.get(i).getKeyword();
                String action = keywordInfos.get(i).getAction();
                if (keyword.equals(repeatKeyword)&&!"deleteByID".equals(action)){
                    isRepeat = true;
                    break;
                }
            }
            if (!isRepeat){
                KeywordInfo keywordInfo = new KeywordInfo();
                keywordInfo.setKeyword(keyword);
                keywordInfo.setAction("add");
                keywordInfos.add(0,keywordInfo);
                editAdapter.setKeywords(keywordInfos);
                addKeywordInput.setText("");
            }else {
                showToast("关键词不能重复");
            }
            return true;
        }
        return false;
    }

    @Override
    public void onKeywordChanged(String newKeyword ,KeywordInfo info) {   //更新展示在界面上的关键词集合
        // Position defaults to 0 when no live entry matches. The lookup uses info's keyword from
        // before the edit, since info is the adapter's object and its keyword is only overwritten
        // further down.
        int position = 0;
        for (int i = 0; i <keywordInfos.size() ; i++) {
            KeywordInfo info1 = keywordInfos.get(i);
            String keyword1 = info.getKeyword();
            String keyword2 = info1.getKeyword();
            if (keyword1.equals(keyword2)&&!"deleteByID".equals(info1.getAction())){
                position = i;
                break;
            }
        }
        //先判断要修改的关键词是不是有重复,如果没有重复,就执行修改,如果有重复,就修改回去
        boolean isRepeat = false;
        // The scan skips the row's own position, so keeping a keyword unchanged is not a
        // duplicate. Example: live list [A, B]; editing B (position 1) to A finds A at index 0 and
        // is rejected. The refresh below then rebinds B's row from its unchanged keyword, which
        // puts B back in the box.
        for (int i = 0; i < keywordInfos.size(); i++) {
            String repeatKeyword = keywordInfos.get(i).getKeyword();
            String action = keywordInfos.get(i).getAction();
            if (newKeyword.equals(repeatKeyword)&&!"deleteByID".equals(action)&&i!=position){
                isRepeat = true;
            }
        }
        if (!isRepeat){
            // Clearing a row's text deletes it. An entry that is still an add with no ID is then
            // simply left out of the request, because saveKeywords sends deletes only with an ID.
            if (newKeyword == null || newKeyword.isEmpty()){
                info.setAction("deleteByID");
            }else {
                String oldKeyword = info.getKeyword();
                String action = info.getAction();
                // An entry added on this page keeps action add, so renaming it before saving just
                // sends the new text as an add. Only entries that already have another action
                // become updateByID, and only when the text really changed.
                if (!oldKeyword.equals(newKeyword)&&!"add".equals(action)){
                    info.setAction("updateByID");
                }
            }
            info.setKeyword(newKeyword);
            keywordInfos.set(position,info);
        }else {
            showToast("关键词不能重复,已恢复至修改前");
        }
        editAdapter.setKeywords(keywordInfos);
    }

    @Override
    public void onKeywordDelete(KeywordInfo info) {
        DialogHelper.showConfirmDialog(new DialogConfig(this, "提示", "确定要删除关键词？", "确 定", "取 消",
                14, R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Marks the first live entry with the tapped keyword, which is the tapped entry
                // because adding and renaming keep live keywords distinct. The adapter then hides
                // it, while keywordInfos keeps it for the delete request.
                for (int i = 0; i < keywordInfos.size() ; i++) {
                    KeywordInfo info1 = keywordInfos.get(i);
                    String keyword1 = info.getKeyword();
                    String keyword2 = info1.getKeyword();
                    if (keyword1.equals(keyword2)&&!"deleteByID".equals(info1.getAction())){
                        info.setAction("deleteByID");
                        keywordInfos.set(i,info);
                        break;
                    }
                }
                editAdapter.setKeywords(keywordInfos);
            }
        });
    }

    private void saveKeywords(){
        // Clearing focus ends editing of any focused row. Its focus listener then reports the text
        // through onKeywordChanged, so a rename still being typed is included before the list is
        // read.
        keywordListView.clearFocus();
        // Text left in the add box is added as if Done had been pressed. If it is empty or a
        // duplicate it is dropped without a toast.
        String newKeyword = addKeywordInput.getText().toString().trim();
        boolean isRepeat = false;  //所添加的关键词是不是在展示关键词列表中已经存在了
        for (int i = 0; i < keywordInfos.size(); i++) {
            String repeatKeyword = keywordInfos.get(i).getKeyword();
            String action = keywordInfos.get(i).getAction();
            if (repeatKeyword.equals(newKeyword)&&!"deleteByID".equals(action)){
                isRepeat = true;
                break;
            }
        }
        if (newKeyword!=null&&!newKeyword.isEmpty()&&!isRepeat){
            KeywordInfo keywordInfo = new KeywordInfo();
            keywordInfo.setKeyword(newKeyword);
            keywordInfo.setAction("add");
            keywordInfos.add(0,keywordInfo);
            editAdapter.setKeywords(keywordInfos);
            addKeywordInput.setText("");
        }


        if (keywordInfos==null){
            keywordInfos = new ArrayList<>();
        }
        JSONArray keywordArr = new JSONArray();
        try {
            // Each entry maps to at most one object: deleteByID and updateByID need a non-empty
            // ID, add sends only the text, and any other action is not sent. Example: [X add, B
            // with ID 7 updateByID, C with ID 9 and empty action] gives [{action:add, keyword:X},
            // {action:updateByID, ID:7, keyword:B}].
            for (int i = 0; i <keywordInfos.size() ; i++) {
                JSONObject keywordObj = new JSONObject();
                KeywordInfo info = keywordInfos.get(i);
                String action = info.getAction();
                String keyword = info.getKeyword();
                String keywordId = info.getID();
                if (keywordId!=null&&!keywordId.isEmpty()&&"deleteByID".equals(action)){   //删除
                    keywordObj.put("action",action);
                    keywordObj.put("ID", keywordId);
                    keywordArr.put(keywordObj);
                }
                if (keywordId!=null&&!keywordId.isEmpty()&&"updateByID".equals(action)){    //修改
                    keywordObj.put("action",action);
                    keywordObj.put("ID", keywordId);
                    keywordObj.put("keyword", keyword);
                    keywordArr.put(keywordObj);
                }
                if("add".equals(action)){    //新增
                    keywordObj.put("action",action);
                    keywordObj.put("keyword", keyword);
                    keywordArr.put(keywordObj);
                }
            }
        } catch (Exception e) {
            //参数构建出错时,仍按已构建的参数提交
        }finally {
            // Runs even if building failed part way, so any objects put before the error are still
            // submitted.
            if (keywordArr.length()>0){
                showProgress();
                if (isEdit){   //编辑
                    IntRequestHelper.editKeywords(medicalClassId,medicalClassGroupId,medicalCaseScenarioId,
                            keywordArr, this, requestCallback);
                }else {
                    IntRequestHelper.adjustKeywords(medicalClassId,medicalClassGroupId,medicalCaseScenarioId,
                            keywordArr, this, requestCallback);
                }
            }else {
                // With nothing to send there is no request. The result is RESULT_OK with no data
                // Intent, unlike the success path, which returns keywordList.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Handles the reply of either save request. On success, deleteByID entries are dropped and the
     * rest have their action reset to empty, so the returned list carries no pending changes.
     * Nothing beyond success is read from the reply, so added entries go back without an ID set
     * here. An error, a false success flag or any exception while reading shows a dialog and keeps
     * the page open, and hideProgress runs in every case.
     */
    ResponseCallback requestCallback = new ResponseCallback() {
        @Override
        public void onResult(Object data, Exception e) {
            try {
                if (e!=null){
                    DialogHelper.showDialogNotCancelable(new DialogConfig(KeywordEditActivity.this,
                            "服务器繁忙", "请重试", "好", "",
                            14, R.color.warmGrey),null);
                }else {
                    JSONObject jsonObject = (JSONObject) data;
                    if (jsonObject.getBoolean(("success"))) {
                        ArrayList<KeywordInfo> newKeywordInfos = new ArrayList<>();
                        for (int i = 0; i < keywordInfos.size(); i++) {
                            KeywordInfo info = keywordInfos.get(i);
                            String action = info.getAction();
                            if (!"deleteByID".equals(action)){
                                info.setAction("");
                                newKeywordInfos.add(info);
                            }
                        }
                        Intent intent = new Intent();
                        intent.putExtra("keywordList",newKeywordInfos);
                        setResult(RESULT_OK,intent);
                        finish();
                    } else {
                        ErrorDialogHelper.showRetryError(KeywordEditActivity.this, jsonObject);
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                DialogHelper.showDialogNotCancelable(new DialogConfig(KeywordEditActivity.this,
                        "服务器繁忙", "请重试", "好"),null);
            }
            hideProgress();
        }
    };


    @Override
    public void onClick(View v) {
        // Only a click from the view with id btn_bar starts the save; other ids fall through.
        switch (v.getId()){
            case R.id.btn_bar:
                saveKeywords();
                break;
        }
    }
}
