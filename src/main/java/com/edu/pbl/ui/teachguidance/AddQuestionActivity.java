/*
 * Form for adding a new question and resolution to a case scenario, or editing an existing one. A
 * nonzero "questionId" extra puts it in edit mode: fields are first filled from the intent extras,
 * then loadQuestions fetches the stored record and fillQuestion overwrites the scene, text and
 * share switch. The scene is chosen in SelectSceneActivity, and its name and id come back through
 * onActivityResult. Save checks that a scene and a question are present, then calls
 * MixedRequests.addTempQuestion or updateTempQuestion with the current shareState. On success it
 * returns RESULT_OK and finishes.
 */
package com.edu.pbl.ui.teachguidance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.ScoreItem;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.view.IflyView;
import com.edu.pbl.utility.Callback2;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.KeyboardScrollHandler;
import com.edu.pbl.utility.MixedRequests;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 *补充反馈问题界面
 */
public class AddQuestionActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout sceneSelector;
    private EditText questionEdit;
    private EditText solutionEdit;
    private TextView saveButton;
    private TextView sceneText;
    private Switch shareSwitch;
    private ScrollView svView;
    /**
     * sceneId starts as "" but is overwritten in onCreate by the "medicalCaseScenarioID" extra,
     * which can be null, so save checks both null and empty.
     */
    private String medicalCaseId, medicalClassId, sceneId = "", question, resolution;
    private int questionId;
    /**
     * 1 when the share switch is on, 0 when off; it stays 0 unless the switch changes, either by
     * the user or by fillQuestion.
     */
    private int shareState;    //分享状态
    /**
     * Scene entries passed in by the caller, each a map with "id" and "name" strings, used to turn
     * a sceneId into a display name.
     */
    private ArrayList<HashMap<String, String>> scenes = new ArrayList<HashMap<String, String>>(); //传进的场景
    private IflyView iflyView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_question;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//全屏布局并使用深色状态栏图标
        Bundle data = getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so an absent id becomes "0" rather than
        // failing.
        medicalCaseId = String.valueOf(data.getInt("medicalCaseID"));
        medicalClassId = String.valueOf(data.getInt("medicalClassID"));
        scenes = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("sceneName");

        //获取传过来的questionId
        Intent intent = getIntent();
        // 0 means a new question; any other value selects edit mode and the update request.
        questionId = intent.getIntExtra("questionId", 0);
        question = getIntent().getStringExtra("question");
        resolution = getIntent().getStringExtra("resolution");
        sceneId = getIntent().getStringExtra("medicalCaseScenarioID");
        initViews();
        // A view keeps one click listener, so the anonymous save listener set later in onCreate
        // replaces this one on saveButton.
        bindSaveListener();
        //初始化传进来的问题和解析
        if (questionId != 0) {

            // Shows the name of the first scene whose id equals the passed scenario id; if none
            // matches, the label is left as it was.
            for (int i = 0; i < scenes.size(); i++) {
                HashMap<String, String> scene = scenes.get(i);
                String name = scene.get("name");
                if (scene.get("id").equals(sceneId)) {
                    sceneText.setText(name);
                    break;
                }
            }
            // The request is asynchronous, so the extras set just below show at once and are
            // replaced by server data once fillQuestion runs.
            loadQuestions(questionId);
            questionEdit.setText(question);
            solutionEdit.setText(resolution);
        }
        setupToolbarWithText("other", "补充问题及解析", true);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存问题及解析
                question = questionEdit.getText().toString().trim();
                resolution = solutionEdit.getText().toString().trim();
                // The scene is checked before the question, so with both missing only the scene
                // toast appears; an empty resolution is allowed.
                if (sceneId != null && !sceneId.isEmpty()) {
                    //校验问题Question
                    if (question == null || question.isEmpty())
                        showToast(getResources().getString(R.string.toast_problem_null));
                    else {
                        // questionId chooses the request: 0 creates a record, anything else
                        // updates that id.
                        if (questionId == 0)
                            submitNewQuestion(medicalClassId, sceneId, question, resolution);
                        else
                            updateQuestion(questionId, medicalClassId, sceneId, question, resolution);
                    }
                } else
                    showToast(getResources().getString(R.string.toast_scene_null));
            }
        });
        //是否分享监听器
        shareSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    shareState = 1;
                } else {
                    shareState = 0;
                }
            }
        });
    }

    //初始化变量
    private void initViews() {
        RelativeLayout addQuestionTitle = (RelativeLayout) findViewById(R.id.addQuestionBar);
        saveButton = (TextView) addQuestionTitle.findViewById(R.id.btn_bar);
        saveButton.setText("保存");
        saveButton.setTextColor(getResources().getColorStateList(R.color.red_text));
        iflyView = (IflyView) findViewById(R.id.myIflyView);
        svView = (ScrollView) findViewById(R.id.svView);
        // One handler object receives both the root layout's layout changes and the IflyView's
        // action events, tying the input view to the scroll view.
        KeyboardScrollHandler handler = new KeyboardScrollHandler(this, iflyView, svView);
        RelativeLayout viewGroup = (RelativeLayout) findViewById(R.id.rlRoot);
        viewGroup.addOnLayoutChangeListener(handler);
        iflyView.setOnIflyActionListener(handler);
        sceneSelector = (LinearLayout) findViewById(R.id.selectScene);
        sceneSelector.setOnClickListener(this);
        sceneText = (TextView) findViewById(R.id.tvScene);
        questionEdit = (EditText) findViewById(R.id.etQuestion);
        solutionEdit = (EditText) findViewById(R.id.etSolution);
        shareSwitch = (Switch) findViewById(R.id.switchShare);
    }

    //补充问题及解析
    private void submitNewQuestion(String medicalClassId, String medicalCaseScenarioId, String question, String resolution) {
        // hideProgress runs after the try/catch, so the indicator is cleared on success, server
        // error and parse failure alike.
        showProgress();
        MixedRequests.addTempQuestion(medicalClassId, medicalCaseScenarioId, question, resolution, shareState, AddQuestionActivity.this, new Callback2() {
            @Override
            public void onResult(Object json, Exception error) {
                try {
                    if (error != null) {
                        DialogConfig config = new DialogConfig(AddQuestionActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        DialogHelper.showDialogNotCancelable(config, null);

                    } else {
                        JSONObject obj = (JSONObject) json;
                        // On success the caller gets RESULT_OK and this screen closes; a refusal
                        // keeps the form open with the server's error shown.
                        if (obj.getBoolean("success")) {
                            showToast(getResources().getString(R.string.toast_success_add_problem));
                            Intent intent = new Intent(AddQuestionActivity.this, TeachGuidanceActivity.class);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else
                            ErrorDialogHelper.showErrorMessage(activity, obj, "补充问题失败");
                    }
                } catch (Exception e) {
                    // Any exception from reading the reply, such as a missing "success" field,
                    // shows the same server-busy dialog as a network error.
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogConfig config = new DialogConfig(AddQuestionActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    DialogHelper.showDialogNotCancelable(config, null);
                }
                hideProgress();
            }
        });
    }

    //获取问题及解析
    private void loadQuestions(int questionId) {
        showProgress();
        MixedRequests.queryTempQuestionByID(questionId, activity, new Callback2() {
            @Override
            public void onResult(Object json, Exception error) {
                try {
                    if (error != null) {
                        DialogConfig config = new DialogConfig(AddQuestionActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        DialogHelper.showDialogNotCancelable(config, null);

                    } else {
                        JSONObject obj = (JSONObject) json;
                        if (obj.getBoolean("success")) {
                            // Parse JSON
                            JSONArray data = obj.getJSONArray("data");
                            Log.i("1---data---1", data.toString());

                            if (data != null) {
                                // Retrieve question items
                                for (int i = 0; i < data.length(); i++) {
                                    // ScoreItem is used as a carrier here: score holds
                                    // medicalCaseID, maxScore the scenario id, name the question,
                                    // code the resolution, and sortOrder the status.
                                    ScoreItem item = new ScoreItem();
                                    item.id = JsonUtils.getIntOrDefault(data.getJSONObject(i), "ID");
                                    item.score = JsonUtils.getIntOrDefault(data.getJSONObject(i), "medicalCaseID");
                                    item.maxScore = JsonUtils.getIntOrDefault(data.getJSONObject(i), "medicalCaseScenarioID");
                                    String employeeId = JsonUtils.getStringOrNull(data.getJSONObject(i), "employeeID");
                                    item.name = JsonUtils.getStringOrNull(data.getJSONObject(i), "question");
                                    item.code = JsonUtils.getStringOrNull(data.getJSONObject(i), "resolution");
                                    item.sortOrder = JsonUtils.getIntOrDefault(data.getJSONObject(i), "status");
                                    // Each record is applied in turn, so with several records the
                                    // last one's values remain in the form.
                                    fillQuestion(item);
                                }
                            }
                        } else
                            ErrorDialogHelper.showRetryError(activity, obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogConfig config = new DialogConfig(AddQuestionActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    DialogHelper.showDialogNotCancelable(config, null);
                }
                hideProgress();
            }
        });

    }

    private void fillQuestion(ScoreItem item) {
        String.valueOf(item.score);
        // The scenario id is turned into a string so it can be compared with the scenes' "id"
        // strings; for example 7 becomes "7".
        sceneId = String.valueOf(item.maxScore);
        questionEdit.setText(item.name);
        solutionEdit.setText(item.code);
        // Any nonzero status turns the switch on, and the switch's listener then sets shareState
        // to 1, so a later save keeps the stored share setting.
        shareSwitch.setChecked(item.sortOrder != 0);
        //设置场景名称
        for (int i = 0; i < scenes.size(); i++) {
            HashMap<String, String> scene = scenes.get(i);
            String sceneIdName = scene.get("id");
            if (sceneIdName.equals(sceneId)) {
                String name = scene.get("name");
                sceneText.setText(name);
            }
        }

    }

    //补全提交事件
    private void bindSaveListener() {
        saveButton.setOnClickListener(this);
    }

    //编辑补全问题
    private void updateQuestion(int questionId, String medicalClassId, String medicalCaseScenarioId, String question, String resolution) {
        showProgress();
        // Same flow as submitNewQuestion, except the existing questionId is sent so the server
        // updates that record.
        MixedRequests.updateTempQuestion(questionId, medicalClassId, medicalCaseScenarioId, question, resolution, shareState, AddQuestionActivity.this, new Callback2() {
            @Override
            public void onResult(Object json, Exception error) {
                try {
                    if (error != null) {
                        DialogConfig config = new DialogConfig(AddQuestionActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        DialogHelper.showDialogNotCancelable(config, null);

                    } else {
                        JSONObject obj = (JSONObject) json;
                        if (obj.getBoolean("success")) {
                            showToast(getResources().getString(R.string.toast_success_add_problem));
                            Intent intent = new Intent(AddQuestionActivity.this, TeachGuidanceActivity.class);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else
                            ErrorDialogHelper.showErrorMessage(AddQuestionActivity.this, obj, "补充问题失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogConfig config = new DialogConfig(AddQuestionActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    DialogHelper.showDialogNotCancelable(config, null);
                }
                hideProgress();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent is handled, whatever the request or result code; the scene label is
        // always replaced, but sceneId only changes when the returned id is non-empty.
        if (null != data) {
            String sceneName = data.getStringExtra("sceneName");
            sceneText.setText(sceneName);
            if (!data.getStringExtra("medicalCaseScenarioID").equals("")) {
                sceneId = data.getStringExtra("medicalCaseScenarioID");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Passes the current scene name and the full scene list to the picker; its answer
            // comes back in onActivityResult under request code 0.
            case R.id.selectScene:
                Intent intent = new Intent(this, SelectSceneActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("curScene", sceneText.getText().toString());
                intent.putExtras(bundle);
                intent.putExtra("sceneName", scenes);
                startActivityForResult(intent, 0);
                break;
            default:
        }
    }

}
