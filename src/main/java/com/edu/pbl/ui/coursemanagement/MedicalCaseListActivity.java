/*
 * Shows a searchable list of medical cases and returns the case the user taps to the screen that
 * opened it. onCreate reads a preselected case id from the "id" extra and wires the search box.
 * initViews then builds the list and runs the first unfiltered query. loadCases refills the shared
 * cases list in place and notifies the adapter, whose rows read selectedCaseId and write
 * selectedCase on this activity. Pressing Enter searches, and the clear button empties the box and
 * reloads everything.
 */
package com.edu.pbl.ui.coursemanagement;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.coursemanagement.adaptermodel.MedicalCaseModel;
import com.edu.pbl.ui.adapter.BaseRecyclerAdapter;
import com.edu.pbl.utility.ApiFacade;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pblstudent.R;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MedicalCaseListActivity extends BaseActivity {

    private BaseRecyclerAdapter<MedicalCaseModel> adapter;

    private Context context;

    private RecyclerView caseList;

    /**
     * Owned here and shared with the adapter by reference. loadCases clears and refills this same
     * list, so the adapter sees new rows without being replaced.
     */
    private List<MedicalCaseModel> cases;

    private EditText searchInput;

    private LinearLayout searchLayout;

    private LinearLayout clearSearchButton;

    /**
     * Defaults to an empty string rather than null because the adapter calls equals() on it for
     * every bound row. It is package-visible so the adapter can read it.
     */
    String selectedCaseId = "";

    /**
     * Set by the adapter when the preselected row is bound, and by the click listener just before
     * the case is returned.
     */
    MedicalCaseModel selectedCase;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_medical_case_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithText("white", "PBL案例", true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Without an "id" extra, selectedCaseId keeps its empty default.
        if (getIntent().hasExtra("id")) {
            selectedCaseId = getIntent().getStringExtra("id");
        }
        context = this;
        searchInput = findViewById(R.id.etSearchName);
        clearSearchButton = (LinearLayout) findViewById(R.id.layoutClearSearchName);
        searchLayout = (LinearLayout) findViewById(R.id.layoutSearchMedicalCase);
        searchInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int i, KeyEvent event) {
                // Only the key-up of Enter starts a search, so one press runs one query instead of
                // two.
                if ((i == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    searchInput.setCursorVisible(false);
                    String keyword = searchInput.getText().toString().trim();
                    loadCases(keyword);
                    return true;
                }
                return false;
            }
        });
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    searchInput.setCursorVisible(true);
                }
                // Returning false lets the EditText still handle the touch, so focus and the
                // keyboard behave as usual.
                return false;
            }
        });

        //添加右侧图标
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including the setText("") from the clear button, which
                // therefore hides the button again.
                if ((searchInput.getText().toString() != null) && (!searchInput.getText().toString().equals(""))) {
                    clearSearchButton.setVisibility(View.VISIBLE);
                } else {
                    clearSearchButton.setVisibility(View.INVISIBLE);
                }

            }
        });
        //点击图标时的清空数据
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchInput.setText("");
                loadCases("");
            }
        });
        // Creates cases and the adapter, which loadCases uses, and issues the first unfiltered
        // query.
        initViews();
    }

    private void loadCases(String keyword) {
        showProgress();
        ApiFacade.queryMedicalCaseByName(keyword, context, new ResponseCallback() {
            @Override
            public void onResult(Object data, Exception error) {
                try {
                    if (error != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(context, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject jsonObj = (JSONObject) data;
                        // The list is emptied before success is checked, so a response with
                        // success false leaves no rows.
                        cases.clear();
                        boolean success = jsonObj.getBoolean("success");
                        if (success) {
                            JSONArray array = jsonObj.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                MedicalCaseModel model = MedicalCaseModel.parseJson(array.getJSONObject(i));
                                cases.add(model);
                            }
                            // With no results, an unfiltered query hides the search bar, while a
                            // filtered query keeps the bar visible so the keyword can be changed.
                            if (cases.size() > 0) {
                                caseList.setVisibility(View.VISIBLE);
                            } else {
                                if(keyword.equals("")){
                                    searchLayout.setVisibility(View.GONE);
                                }else{
                                    searchLayout.setVisibility(View.VISIBLE);
                                }
                                caseList.setVisibility(View.GONE);
                                showToast("暂未搜到相关案例，换个条件试试");
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            ErrorDialogHelper.showRetryError(context, jsonObj);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(context, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                // Runs on every path through the callback, including the error and exception
                // paths.
                adapter.notifyDataSetChanged();
                hideProgress();
            }
        });
    }

    private void initViews() {
        // A LinkedList backs the adapter, and the adapter reads rows by position through getItem.
        cases = new LinkedList<>();
        caseList = (RecyclerView) findViewById(R.id.MedicalCaseList);
        adapter = new MedicalCaseAdapter(this, context, R.layout.layout_medicalcase_item, cases);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        caseList.setLayoutManager(layoutManager);
        caseList.setNestedScrollingEnabled(false);
        caseList.setAdapter(adapter);

        //判断是否展示已选择的案例
        loadCases("");
        // The query's rows are shown by the notify calls inside its callback; this call covers the
        // list as it stands now.
        adapter.notifyDataSetChanged();
    }
}
