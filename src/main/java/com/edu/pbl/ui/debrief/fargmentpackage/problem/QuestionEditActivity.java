/*
 * Edits the question set of one block for a class group and case scenario: questions typed by the
 * user and questions generated from chosen keywords. onCreate reads the IDs and, unless isAdd is
 * set, the existing QuestionGroupInfo; bindData then shows the keywords and both question lists.
 * Editing and deleting never remove rows; they tag each QuestionInfo with add, updateByID or
 * deleteByID, and questionGroupInfo is given the current lists after each change. Keyword picks go
 * through KeywordChooseActivity and rebuild the keyword questions, and the confirm button sends
 * one action array plus the keyword IDs, closing with RESULT_OK once the server accepts.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter.QuestionEditAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionGroupInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionInfo;
import com.edu.pbl.ui.widget.MultipleGroupView;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.IntRequestHelper;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pblstudent.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionEditActivity extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, QuestionEditAdapter.QuestionEditListener {

    private RecyclerView questionRecyclerView;
    private QuestionEditAdapter questionAdapter;

    private RelativeLayout questionRootLayout;
    private MultipleGroupView keywordGroupView;
    private TextView noKeywordTipView;
    private EditText addQuestionEditText;

    /**
     * Null in add mode until the first typed question or keyword choice creates one; after that it
     * is given the current lists on every change.
     */
    private QuestionGroupInfo questionGroupInfo;
    /**
     * Set from the isAdd extra; when true the incoming group is not read and blockOrder stays 0.
     */
    private boolean isAdd = false;

    private int medicalClassID;
    private int medicalClassGroupID;
    private int medicalCaseScenarioID;

    /**
     * Chip labels for keywordGroupView, rebuilt from keywords in bindData.
     */
    private List<String> keywordTexts = new ArrayList<>();
    /**
     * The chosen keywords: their IDs are sent on save, and they go to the chooser so earlier picks
     * start selected there.
     */
    private List<KeywordInfo> keywords = new ArrayList<>();

    /**
     * Questions typed by the user; each row's action field decides what is sent for it on save.
     */
    private List<QuestionInfo> questionList = new ArrayList<>();
    /**
     * Questions generated from keywords in onActivityResult; a non-empty edit to one of them is
     * always sent as add.
     */
    private List<QuestionInfo> keywordQuestionList = new ArrayList<>();

    /**
     * Taken from the incoming group in edit mode and sent unchanged with the save request.
     */
    private int blockOrder = 0;

    /**
     * The request code 10089 is the one onActivityResult checks for.
     */
    private void openKeywordChooser() {
        Intent intent = new Intent(this, KeywordChooseActivity.class);
        intent.putExtra("medicalClassID", medicalClassID);
        intent.putExtra("medicalClassGroupID", medicalClassGroupID);
        intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioID);
        intent.putExtra("keywordList", (Serializable) keywords);
        startActivityForResult(intent, 10089);
    }

    /**
     * Called from onCreate and again after keywords are chosen; each call builds a new adapter
     * over the current lists, so it must run after initView has found the views.
     */
    private void bindData() {
        if (questionGroupInfo != null) {
            keywords = questionGroupInfo.getKeywordList();
            if (keywords == null) {
                keywords = new ArrayList<>();
            }
            keywordTexts = new ArrayList<>();
            for (int j = 0; j < keywords.size(); j++) {
                KeywordInfo keywordInfo = keywords.get(j);
                keywordTexts.add(keywordInfo.getKeyword());
            }
            questionList = questionGroupInfo.getQuestionList();
            keywordQuestionList = questionGroupInfo.getKeywordQuestionList();
        }

        // keywordTexts changes only when questionGroupInfo exists, so in add mode the no-keyword
        // tip shows.
        if (keywordTexts != null && keywordTexts.size() > 0) {
            noKeywordTipView.setVisibility(View.GONE);
            keywordGroupView.setVisibility(View.VISIBLE);
            keywordGroupView.setTextViews(keywordTexts);
        } else {
            noKeywordTipView.setVisibility(View.VISIBLE);
            keywordGroupView.setVisibility(View.GONE);
        }

        // Null lists become empty ones so the adapter and the save loops can iterate them.
        if (questionList == null) {
            questionList = new ArrayList<>();
        }

        if (keywordQuestionList == null) {
            keywordQuestionList = new ArrayList<>();
        }

        questionAdapter = new QuestionEditAdapter(questionList, keywordQuestionList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        questionRecyclerView.setLayoutManager(linearLayoutManager);
        questionRecyclerView.setAdapter(questionAdapter);
        questionAdapter.setListener(this);
    }

    /**
     * Handles the save response: success closes the screen with RESULT_OK, a false success flag
     * shows the server's error with a retry, and a transport or parse failure shows a generic
     * retry dialog. hideProgress runs after every one of these outcomes.
     */
    ResponseCallback requestCallback = new ResponseCallback() {
        @Override
        public void onResult(Object result, Exception e) {
            try {
                if (e != null) {
                    DialogConfig config = new DialogConfig(QuestionEditActivity.this,
                            "服务器繁忙", "请重试", "好", "",
                            14, R.color.warmGrey);
                    DialogHelper.showDialogNotCancelable(config, null);
                } else {
                    JSONObject resultJson = (JSONObject) result;
                    boolean success = resultJson.getBoolean("success");
                    if (success) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        ErrorDialogHelper.showRetryError(QuestionEditActivity.this, resultJson);
                    }
                }

            } catch (Exception e1) {
                e1.printStackTrace();
                DialogConfig config = new DialogConfig(QuestionEditActivity.this,
                        "服务器繁忙", "请重试", "好");
                DialogHelper.showDialogNotCancelable(config, null);
            }
            hideProgress();
        }
    };

    /**
     * Text still in the add box is saved too, placed at the top as an add row; unlike
     * onEditorAction, this path does not check it for duplicates.
     */
    private void saveQuestions() {
        // Clearing focus first ends any edit still open in a row before the lists are read.
        questionRecyclerView.clearFocus();

        String question = addQuestionEditText.getText().toString().trim();
        if (question != null && !question.isEmpty()) {
            QuestionInfo questionInfo = new QuestionInfo();
            questionInfo.setQuestion(question);
            questionInfo.setAction("add");
            questionList.add(0, questionInfo);

            if (questionGroupInfo == null) {
                questionGroupInfo = new QuestionGroupInfo();
            }
            keywordQuestionList = questionGroupInfo.getKeywordQuestionList();
            if (keywordQuestionList == null) {
                keywordQuestionList = new ArrayList<>();
            }

            questionGroupInfo.setQuestionList(questionList);
            questionAdapter.refreshQuestions(questionList, keywordQuestionList);
            addQuestionEditText.setText("");
        }

        try {
            JSONArray keywordIDArray = new JSONArray();
            if (keywords == null) {
                keywords = new ArrayList<>();
            }
            // Keyword IDs are sent in the order of keywords.
            for (int j = 0; j < keywords.size(); j++) {
                KeywordInfo keywordInfo = keywords.get(j);
                keywordIDArray.put(keywordInfo.getID());
            }

            JSONArray questionListIDArray = new JSONArray();
            if (questionList == null) {
                questionList = new ArrayList<>();
            }
            // Each row yields at most one entry, since its action matches only one case. Delete
            // and update need a positive ID, add rows are sent by text, and rows with any other
            // action are left out. Example: [add "A"], [ID 5, updateByID "B"], [ID 7, deleteByID]
            // gives
            // [{action:add,question:A},{action:updateByID,ID:5,question:B},{action:deleteByID,ID:7}].
            for (int j = 0; j < questionList.size(); j++) {
                JSONObject questionObject = new JSONObject();
                QuestionInfo questionInfo = questionList.get(j);

                String action = questionInfo.getAction();
                String questionS = questionInfo.getQuestion();
                int ID = questionInfo.getID();

                if (ID > 0 && "deleteByID".equals(action)) {
                    questionObject.put("action", "deleteByID");
                    questionObject.put("ID", ID);
                    questionListIDArray.put(questionObject);
                }

                if (ID > 0 && "updateByID".equals(action)) {
                    questionObject.put("action", "updateByID");
                    questionObject.put("ID", ID);
                    questionObject.put("question", questionS);
                    questionListIDArray.put(questionObject);
                }

                if ("add".equals(action)) {
                    questionObject.put("action", "add");
                    questionObject.put("question", questionS);
                    questionListIDArray.put(questionObject);
                }
            }

            if (keywordQuestionList == null) {
                keywordQuestionList = new ArrayList<>();
            }

            // Keyword questions follow the typed ones in the same array, under the same rules.
            for (int n = 0; n < keywordQuestionList.size(); n++) {
                JSONObject questionObject = new JSONObject();
                QuestionInfo questionInfo = keywordQuestionList.get(n);

                String action = questionInfo.getAction();
                String questionStr = questionInfo.getQuestion();
                int qusetionID = questionInfo.getID();

                if (qusetionID > 0 && "deleteByID".equals(action)) {
                    questionObject.put("action", "deleteByID");
                    questionObject.put("ID", qusetionID);
                    questionListIDArray.put(questionObject);
                }

                if (qusetionID > 0 && "updateByID".equals(action)) {
                    questionObject.put("action", "updateByID");
                    questionObject.put("ID", qusetionID);
                    questionObject.put("question", questionStr);
                    questionListIDArray.put(questionObject);
                }

                if ("add".equals(action)) {
                    questionObject.put("action", "add");
                    questionObject.put("question", questionStr);
                    questionListIDArray.put(questionObject);
                }
            }

            IntRequestHelper.updateGroupQuestion(medicalClassID, medicalClassGroupID,
                    medicalCaseScenarioID, blockOrder, keywordIDArray, questionListIDArray,
                    this, requestCallback);

        } catch (Exception e) {

        }
    }

    /**
     * Only finds the views and wires listeners; bindData sets the list adapter later.
     */
    private void initView() {
        actionButton.setTextColor(getResources().getColorStateList(R.color.red_text));
        actionButton.setOnClickListener(this);

        questionRootLayout = findViewById(R.id.rl_keyword_choose_bg);
        // A click on this layout opens the keyword chooser, as routed in onClick.
        questionRootLayout.setOnClickListener(this);

        keywordGroupView = findViewById(R.id.mgv_add_question_keyword);
        noKeywordTipView = findViewById(R.id.tv_add_question_no_keyword_tip);
        addQuestionEditText = findViewById(R.id.et_edit_question_add);
        // The add box commits a question on the IME done action, through onEditorAction.
        addQuestionEditText.setOnEditorActionListener(this);

        questionRecyclerView = findViewById(R.id.rv_edit_question_list);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_group_question;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View decorView = getWindow().getDecorView();
        int options = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(options);

        setupToolbarWithText("other", "问题", true);
        setRightButtonText("确定");
        setRightButtonTextColor(getResources().getColorStateList(R.color.red_text));

        Intent intent = getIntent();
        isAdd = intent.getBooleanExtra("isAdd", false);
        // In edit mode the existing group and its block order are loaded; a missing extra leaves
        // both at their defaults.
        if (!isAdd) {
            questionGroupInfo = (QuestionGroupInfo) intent.
                    getSerializableExtra("questionGroupInfo");

            if (questionGroupInfo != null) {
                blockOrder = questionGroupInfo.getBlockOrder();
            }
        }

        // The IDs default to 0 when missing.
        medicalClassID = intent.getIntExtra("medicalClassID", 0);
        medicalCaseScenarioID = intent.getIntExtra("medicalCaseScenarioID", 0);
        medicalClassGroupID = intent.getIntExtra("medicalClassGroupID", 0);

        // initView must come first because bindData writes to the views it finds.
        initView();
        bindData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_bar:
                saveQuestions();
                break;
            case R.id.rl_keyword_choose_bg:
                openKeywordChooser();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the done action is handled and consumed; any other action returns false and gets
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String question = textView.getText().toString().trim();
            if (question != null && !question.isEmpty()) {
                boolean isDuplicate = false;
                // The duplicate check looks only at typed questions and skips rows marked
                // deleteByID, so the text of a deleted question can be entered again; keyword
                // questions are not checked here.
                for (int j = 0; j < questionList.size(); j++) {
                    String questionStr = questionList.get(j).getQuestion();
                    String action = questionList.get(j).getAction();
                    if (question.equals(questionStr) && !"deleteByID".equals(action)) {
                        isDuplicate = true;
                        break;
                    }
                }

                if (!isDuplicate) {
                    QuestionInfo questionInfo = new QuestionInfo();
                    questionInfo.setQuestion(question);
                    questionInfo.setAction("add");
                    // New rows go to the top of the list.
                    questionList.add(0, questionInfo);

                    if (questionGroupInfo == null) {
                        questionGroupInfo = new QuestionGroupInfo();
                    }
                    keywordQuestionList = questionGroupInfo.getKeywordQuestionList();
                    if (keywordQuestionList == null) {
                        keywordQuestionList = new ArrayList<>();
                    }

                    questionGroupInfo.setQuestionList(questionList);
                    questionAdapter.refreshQuestions(questionList, keywordQuestionList);
                    addQuestionEditText.setText("");
                } else {
                    showToast("问题不能重复");
                }
            } else {
                showToast("问题不能为空");
            }
            return true;
        }
        return false;
    }

    @Override
    public void onQuestionFocusLost(EditText editText, QuestionInfo originalQuestionInfo) {
        keywordQuestionList = questionGroupInfo.getKeywordQuestionList();
        if (keywordQuestionList == null) {
            keywordQuestionList = new ArrayList<>();
        }

        // The edited row is found as the same object in either list, so a deleted row with the
        // same text is never taken for it.
        int questionIndex = 0;
        boolean isKeywordQuestion = false;
        for (int j = 0; j < questionList.size(); j++) {
            QuestionInfo queionInfo = questionList.get(j);
            if (originalQuestionInfo == queionInfo) {
                questionIndex = j;
                isKeywordQuestion = false;
                break;
            }
        }

        // A match in this list overrides the earlier one; a row found in neither list keeps
        // questionIndex 0 and is treated as the first typed question.
        for (int n = 0; n < keywordQuestionList.size(); n++) {
            QuestionInfo questionInfo = keywordQuestionList.get(n);
            if (originalQuestionInfo == questionInfo) {
                questionIndex = n;
                isKeywordQuestion = true;
                break;
            }
        }

        String question = editText.getText().toString().trim();
        // The edited row's own position in its own list is skipped. For example, when editing
        // keywordQuestionList[1], every matching typed question counts, but in the keyword list
        // only matches at indices other than 1 count.
        boolean isDuplicate = false;
        for (int j = 0; j < questionList.size(); j++) {
            String questionStr = questionList.get(j).getQuestion();
            String action = questionList.get(j).getAction();
            if (question.equals(questionStr) && !"deleteByID".equals(action) &&
                    (isKeywordQuestion || j != questionIndex)) {
                isDuplicate = true;
                break;
            }
        }

        for (int j = 0; j < keywordQuestionList.size(); j++) {
            String questionStr = keywordQuestionList.get(j).getQuestion();
            String action = keywordQuestionList.get(j).getAction();
            if (question.equals(questionStr) && !"deleteByID".equals(action) &&
                    (!isKeywordQuestion || j != questionIndex)) {
                isDuplicate = true;
                break;
            }
        }

        if (!isDuplicate) {
            // Clearing the text marks the row deleteByID; an add row cleared this way has no
            // positive ID, so saving sends nothing for it.
            if (question == null || question.isEmpty()) {
                originalQuestionInfo.setAction("deleteByID");
            } else {
                String originalQuestionString = originalQuestionInfo.getQuestion();
                String action = originalQuestionInfo.getAction();
                // Unchanged text leaves the action alone, and an add row stays add with its new
                // text, so it is still sent as a new question.
                if (!originalQuestionString.equals(question) &&
                        !"add".equals(action)) {
                    originalQuestionInfo.setAction("updateByID");
                }
            }
            originalQuestionInfo.setQuestion(question);

            // Keyword questions are sent as add, overriding any update set above; a cleared one
            // keeps its delete mark.
            if (isKeywordQuestion) {
                if (!question.isEmpty()) {
                    originalQuestionInfo.setAction("add");
                }
                keywordQuestionList.set(questionIndex, originalQuestionInfo);
            } else {
                questionList.set(questionIndex, originalQuestionInfo);
            }
        } else {
            // On a duplicate the row object is left unchanged, so the refresh below redraws its
            // old text.
            showToast("问题不能重复,已恢复至修改前");
        }

        if (questionGroupInfo == null) {
            questionGroupInfo = new QuestionGroupInfo();
        }
        questionGroupInfo.setKeywordQuestionList(keywordQuestionList);
        questionGroupInfo.setQuestionList(questionList);
        questionAdapter.refreshQuestions(questionList, keywordQuestionList);
    }

    @Override
    public void onQuestionDelete(QuestionInfo originalQuestionInfo) {
        String title = "提示";
        String content = "确定要删除问题？";
        String cancelTxt = "取 消";
        String confirmTxt = "确 定";

        DialogConfig config = new DialogConfig(this, title, content, confirmTxt, cancelTxt, 14, R.color.warmGrey);
        DialogHelper.showConfirmDialog(config, new PopupAlertDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                keywordQuestionList = questionGroupInfo.getKeywordQuestionList();
                if (keywordQuestionList == null) {
                    keywordQuestionList = new ArrayList<>();
                }

                for (int j = 0; j < questionList.size(); j++) {
                    QuestionInfo queionInfo = questionList.get(j);
                    // Rows are matched as the same object and marked deleteByID. A row that was
                    // only added locally has no positive ID and is never sent.
                    if (originalQuestionInfo == queionInfo) {
                        originalQuestionInfo.setAction("deleteByID");
                        questionList.set(j, originalQuestionInfo);
                        break;
                    }
                }

                for (int n = 0; n < keywordQuestionList.size(); n++) {
                    QuestionInfo questionInfo = keywordQuestionList.get(n);
                    if (originalQuestionInfo == questionInfo) {
                        originalQuestionInfo.setAction("deleteByID");
                        keywordQuestionList.set(n, originalQuestionInfo);
                        break;
                    }
                }

                if (questionGroupInfo == null) {
                    questionGroupInfo = new QuestionGroupInfo();
                }
                questionGroupInfo.setKeywordQuestionList(keywordQuestionList);
                questionGroupInfo.setQuestionList(questionList);
                questionAdapter.refreshQuestions(questionList, keywordQuestionList);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the keyword chooser is used; a cancelled chooser keeps the current
        // keywords and questions.
        if (requestCode == 10089 && Activity.RESULT_OK == resultCode) {
            keywords = (List<KeywordInfo>) data.getSerializableExtra("keywordList");
            if (questionGroupInfo == null) {
                questionGroupInfo = new QuestionGroupInfo();
            }
            if(keywords == null){
                keywords = new ArrayList<>();
            }

            // Each chosen keyword not yet present as a question becomes a new keyword question
            List<QuestionInfo> generatedQuestionList = new ArrayList<>();
            // A keyword whose text equals any current typed question, deleted ones included, gets
            // no keyword question.
            List<QuestionInfo> currentQuestionList = questionGroupInfo.getQuestionList();
            if (currentQuestionList == null) {
                currentQuestionList = new ArrayList<>();
            }
            for (int m = 0; m < keywords.size(); m++) {
                QuestionInfo questionInfo = new QuestionInfo();
                KeywordInfo keywordInfo = keywords.get(m);
                String keyword = keywordInfo.getKeyword();
                // This local isAdd means the keyword already exists as a question; it hides the
                // field of the same name.
                boolean isAdd = false;
                for (int n = 0; n < currentQuestionList.size(); n++) {
                    String question = currentQuestionList.get(n).getQuestion();
                    if (keyword.equals(question)) {
                        isAdd = true;
                        break;
                    }
                    isAdd = false;
                }
                if (!isAdd) {
                    questionInfo.setQuestion(keyword);
                    questionInfo.setAction("add");
                    // Inserting at index 0 reverses the order: keywords A, B, C give keyword
                    // questions C, B, A.
                    generatedQuestionList.add(0, questionInfo);
                }
            }
            // The generated list replaces the previous keyword questions entirely, so earlier
            // edits or delete marks on them are dropped before bindData redraws everything.
            questionGroupInfo.setKeywordQuestionList(generatedQuestionList);
            questionGroupInfo.setKeywordList(keywords);
            bindData();
        }
    }
}
