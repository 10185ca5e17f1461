/*
 * Lets the user pick keywords from the list the server returns for a class, group and case
 * scenario, and hands the picks back to the caller. onCreate reads the three IDs and any keywords
 * chosen earlier from the intent, builds the list view, then starts loadKeywords. The response
 * fills keywords and marks an entry selected when its ID matches one passed in; row taps toggle
 * that flag through onKeywordClick. A click on the btn_bar view collects the flagged entries into
 * selectedKeywords and returns them under keywordList with RESULT_OK.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordSupporterInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter.KeywordChooseAdapter;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.IntRequestHelper;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pblstudent.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeywordChooseActivity extends BaseActivity implements View.OnClickListener,
        KeywordChooseAdapter.OnKeywordClickListener {

    private RecyclerView keywordRecyclerView;
    private KeywordChooseAdapter keywordAdapter;

    /**
     * These default to 0 when the caller leaves them out; they are only forwarded to the keyword
     * request.
     */
    private int medicalClassID;
    private int medicalClassGroupID;
    private int medicalCaseScenarioID;

    /**
     * Holds the caller's earlier picks until submitSelection, which clears it and refills it from
     * the flagged entries of keywords.
     */
    private ArrayList<KeywordInfo> selectedKeywords = new ArrayList<>();
    /**
     * initView hands this same list object to the adapter, so it is refilled in place rather than
     * replaced.
     */
    private ArrayList<KeywordInfo> keywords = new ArrayList<>();

    /**
     * The result arrives through requestCallback, not as a return value; only onCreate calls this,
     * so the list is fetched once per screen.
     */
    private void loadKeywords() {
        ResponseCallback requestCallback = new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception e) {
                try {
                    // A transport error shows a non-cancelable retry dialog and leaves the list as
                    // it was.
                    if (e != null) {
                        DialogConfig config = new DialogConfig(KeywordChooseActivity.this,
                                "服务器繁忙", "请重试", "好", "",
                                14, R.color.warmGrey);
                        DialogHelper.showDialogNotCancelable(config, null);
                    } else {
                        JSONObject resultJson = (JSONObject) result;
                        boolean success = resultJson.getBoolean("success");
                        if (success) {
                            JSONArray jsonArray = resultJson.getJSONArray("data");
                            // An empty data array leaves the current entries and the view
                            // untouched; the old list is cleared only when there is something to
                            // replace it with.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                keywords.clear();
                                for (int n = 0; n < jsonArray.length(); n++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(n);
                                    KeywordInfo keywordInfo = new KeywordInfo();
                                    keywordInfo.setAction("");
                                    keywordInfo.setKeyword(jsonObject.getString("keyword"));
                                    keywordInfo.setSubmitEmployeeID(jsonObject.getString("submitEmployeeID"));
                                    keywordInfo.setID(jsonObject.getString("ID"));
                                    keywordInfo.setLikeNum(jsonObject.getInt("likeNumber"));
                                    keywordInfo.setUnlikeNum(jsonObject.getInt("unlikeNumber"));
                                    keywordInfo.setLikeStatus(jsonObject.getInt("myPraise"));
                                    keywordInfo.setDiscussStatus(jsonObject.getInt("discussStatus"));
                                    ArrayList<KeywordSupporterInfo> keywordSupporterList = new ArrayList<>();
                                    JSONArray supporterArray = jsonObject.getJSONArray("praiseList");
                                    for (int m = 0; m < supporterArray.length(); m++) {
                                        KeywordSupporterInfo keywordSupporterInfo = new KeywordSupporterInfo();
                                        JSONObject supporterObject = supporterArray.getJSONObject(m);
                                        keywordSupporterInfo.setAvatar(supporterObject.getString("avatar"));
                                        keywordSupporterInfo.setEmployeeID(supporterObject.getString("employeeID"));
                                        keywordSupporterInfo.setName(supporterObject.getString("name"));
                                        keywordSupporterList.add(keywordSupporterInfo);
                                    }

                                    // Selection survives the reload by ID: if the caller passed a
                                    // keyword with ID "12", the fetched entry with ID "12" starts
                                    // selected even though it is a new object.
                                    for (int j = 0; j < selectedKeywords.size(); j++) {
                                        KeywordInfo selectedKeywordInfo = selectedKeywords.get(j);
                                        if (keywordInfo.getID().equals(selectedKeywordInfo.getID())) {
                                            keywordInfo.setSelected(true);
                                            break;
                                        }
                                    }

                                    keywordInfo.setKeywordSupporterList(keywordSupporterList);
                                    keywords.add(keywordInfo);
                                }
                                keywordAdapter.setKeywords(keywords);
                                keywordAdapter.notifyDataSetChanged();
                            }

                        } else {
                            // A false success flag hands the whole response to the shared
                            // retry-error dialog.
                            ErrorDialogHelper.showRetryError(KeywordChooseActivity.this, resultJson);
                        }
                    }

                } catch (Exception e1) {
                    // A missing or wrongly typed JSON field lands here and shows the same generic
                    // retry dialog.
                    e1.printStackTrace();
                    DialogConfig config = new DialogConfig(KeywordChooseActivity.this,
                            "服务器繁忙", "请重试", "好");
                    DialogHelper.showDialogNotCancelable(config, null);
                }

            }
        };

        IntRequestHelper.integrateKeyword(medicalClassID, medicalClassGroupID,
                medicalCaseScenarioID, 1, this, requestCallback);

    }

    /**
     * The result keeps the order of keywords, which is the server's order, not the order the user
     * tapped.
     */
    private void submitSelection() {
        selectedKeywords.clear();
        for (int i = 0; i < keywords.size(); i++) {
            KeywordInfo keywordInfo = keywords.get(i);
            if (keywordInfo.isSelected()) {
                selectedKeywords.add(keywordInfo);
            }
        }

        Intent resultIntent = new Intent();
        // The list travels as a Serializable extra; QuestionEditActivity reads it back under the
        // same key.
        resultIntent.putExtra("keywordList", selectedKeywords);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    private void initView() {
        actionButton.setTextColor(getResources().getColorStateList(R.color.red_text));
        actionButton.setOnClickListener(this);

        keywordRecyclerView = findViewById(R.id.rv_keyword_choose_list);
        keywordAdapter = new KeywordChooseAdapter(keywords);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        keywordRecyclerView.setLayoutManager(linearLayoutManager);
        keywordRecyclerView.setAdapter(keywordAdapter);
        // The adapter reports row taps to onKeywordClick with the row's position.
        keywordAdapter.setOnKeywordClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_keyword_choose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View decorView = getWindow().getDecorView();
        // Lays the content out behind the status bar and asks for dark status-bar icons.
        int options = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(options);

        setupToolbarWithText("other", "选择关键词", true);
        setRightButtonText("确定");
        setRightButtonTextColor(getResources().getColorStateList(R.color.red_text));

        Intent intent = getIntent();
        medicalClassID = intent.getIntExtra("medicalClassID", 0);
        medicalCaseScenarioID = intent.getIntExtra("medicalCaseScenarioID", 0);
        medicalClassGroupID = intent.getIntExtra("medicalClassGroupID", 0);
        // A missing extra yields null, replaced below by an empty list so the ID matching in
        // loadKeywords can iterate it.
        selectedKeywords = (ArrayList<KeywordInfo>) intent.getSerializableExtra("keywordList");
        if (selectedKeywords == null) {
            selectedKeywords = new ArrayList<KeywordInfo>();
        }

        // initView must run before loadKeywords because the response callback uses keywordAdapter.
        initView();
        loadKeywords();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_bar:
                submitSelection();
                break;
            default:
                break;
        }
    }

    @Override
    public void onKeywordClick(int position) {
        KeywordInfo keywordInfo = keywords.get(position);
        // A tap toggles the flag, so a second tap on the same row deselects it; the whole list is
        // redrawn, not just that row.
        boolean selected = !keywordInfo.isSelected();
        keywordInfo.setSelected(selected);
        keywords.set(position, keywordInfo);
        keywordAdapter.setKeywords(keywords);
        keywordAdapter.notifyDataSetChanged();
    }
}
