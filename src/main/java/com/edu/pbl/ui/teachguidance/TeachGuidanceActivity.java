/*
 * Shows a medical case's scenes and teaching-guidance questions as one scrolling list, with a side
 * pop-up table of contents. loadScenes fetches the case's scenarios with their media files and
 * built-in questions and binds them at once; if that reply reports success it then fetches the
 * questions added for this class, attaches each to its scenario by ID, and binds again. bindScenes
 * flattens every scenario into consecutive SceneModel rows for SceneAdapter and builds matching
 * group and child lists for SceneNavAdapter. The floating button and the nav groups keep the list
 * position and the pop-up highlight in step. The add button opens AddQuestionActivity, and
 * returning from it reloads everything.
 */
package com.edu.pbl.ui.teachguidance;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.NameValueBean;
import com.edu.pbl.common.ProblemBean;
import com.edu.pbl.common.ScoreItem;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.teachguidance.scene.SceneAdapter;
import com.edu.pbl.ui.teachguidance.scenenav.SceneNavAdapter;
import com.edu.pbl.ui.teachguidance.scenenav.SceneNavGroup;
import com.edu.pbl.ui.teachguidance.scenenav.SceneNavQuestion;
import com.edu.pbl.ui.teachguidance.scene.SceneModel;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.Callback2;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.MixedRequests;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeachGuidanceActivity extends BaseActivity {

    private TextView addButton;
    private ListView sceneListView;
    private PopupWindow popupWindow;
    /**
     * Two thirds of the screen width, set in initViews and used as the pop-up width in onCreate,
     * so initViews must run before the pop-up is built.
     */
    private int popupWidth;

    private ExpandableListView sceneNavList;
    /**
     * One group per scenario. Index i of navChildren holds the children of group i, and
     * currentChildren is only the scratch list bindScenes fills for the scenario it is on.
     */
    private ArrayList<SceneNavGroup> navGroups = null;
    private ArrayList<ArrayList<SceneNavQuestion>> navChildren = null;
    private ArrayList<SceneNavQuestion> currentChildren = null;
    private SceneNavAdapter navAdapter = null;

    /**
     * Shared by both request callbacks and addQuestionToScenario. It is replaced by a new list on
     * every load.
     */
    private List<ProblemBean> caseScenarios;
    private SceneAdapter sceneAdapter;
    private FloatingActionButton floatButton;
    /**
     * Both IDs come from the intent extras in onCreate; a missing key gives 0, the Bundle.getInt
     * default.
     */
    private int medicalCaseId ;
    private int medicalClassId ;


    /**
     * One id/name map per scenario. It is sent to AddQuestionActivity and handed to SceneAdapter.
     */
    private ArrayList<HashMap<String, String>> sceneNameMaps;
    /**
     * Flat row list in display order. A list position maps back to a scenario through each nav
     * group's sceneId.
     */
    private List<SceneModel> sceneModels;

    /**
     * Runs two chained requests under one loading indicator. The indicator is hidden either in the
     * second callback's finally block or, when the first reply did not report success, in the
     * first callback's finally block.
     */
    private void loadScenes() {

        showProgressOfType(ProgressDialog.ProgressType.loading);

        MixedRequests.queryMedicalCaseById(this.medicalCaseId, this, new Callback2() { // go to api to fetch the data for the selected medicalCaseId
            @Override
            public void onResult(Object msg, Exception e) { // call back function that executes when the API call finishes
                try {
                    if (e != null) { // handle api error
                        DialogHelper.showDialogNotCancelable(new DialogConfig(TeachGuidanceActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        final JSONObject result = (JSONObject) msg;
                        // Only a reply whose success flag is true is parsed; any other reply goes
                        // to the retry error helper.
                        if (result.getBoolean("success")) { // handles response from WebAPI

                            JSONArray dataArray = result.getJSONArray("data");
                            // A fresh list is built on each call, so a reload after adding a
                            // question replaces the old scenarios rather than appending to them.
                            caseScenarios = new ArrayList<ProblemBean>();

                            Log.i("1---data---1", dataArray.toString());

                            if (dataArray != null) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    dataArray.length();
                                    JSONObject jsonObject = dataArray.getJSONObject(i);
                                    // Each data element carries its own medicalCaseScenario array,
                                    // and the scenarios from every element are appended to the one
                                    // list.
                                    JSONArray caseScenariosArray = jsonObject.getJSONArray("medicalCaseScenario");
                                    for (int j = 0; j < caseScenariosArray.length(); j++) {
                                        caseScenariosArray.length();

                                        ProblemBean scenarioBean = new ProblemBean();
                                        // ProblemBean fields carry other data here: title is the
                                        // description, description the discussion duration and
                                        // remark its type. bindScenes reads them by these meanings.
                                        scenarioBean.id = caseScenariosArray.getJSONObject(j).getInt("ID");
                                        scenarioBean.name = caseScenariosArray.getJSONObject(j).getString("name");
                                        scenarioBean.title = caseScenariosArray.getJSONObject(j).getString("description");
                                        scenarioBean.description = caseScenariosArray.getJSONObject(j).getString("discussionDuration");
                                        scenarioBean.remark = caseScenariosArray.getJSONObject(j).getString("discussionDurationType");

                                        //medicalcasescenariofile
                                        JSONArray caseScenariosFileArray = caseScenariosArray.getJSONObject(j).getJSONArray("medicalCaseScenarioFile");
                                        scenarioBean.files = new ArrayList<QuestionAnswerFileBean>();

                                        //keyword
                                        if (caseScenariosArray.getJSONObject(j).has("keyword")) {
                                            scenarioBean.summary = caseScenariosArray.getJSONObject(j).getString("keyword");
                                        }

                                        for (int k = 0; k < caseScenariosFileArray.length(); k++) {
                                            QuestionAnswerFileBean caseScenariosFile = new QuestionAnswerFileBean();

                                            caseScenariosFile.setID(caseScenariosFileArray.getJSONObject(k).getString("ID"));
                                            caseScenariosFile.setFile(caseScenariosFileArray.getJSONObject(k).getString("file"));
                                            caseScenariosFile.setType(caseScenariosFileArray.getJSONObject(k).getString("type"));
                                            caseScenariosFile.setName(caseScenariosFileArray.getJSONObject(k).getString("name"));
                                            caseScenariosFile.setWidth(AppUtils.nullToZero( caseScenariosFileArray.getJSONObject(k).getString("width")) );
                                            caseScenariosFile.setHeight(AppUtils.nullToZero(caseScenariosFileArray.getJSONObject(k).getString("height")) );
                                            caseScenariosFile.setMd5(caseScenariosFileArray.getJSONObject(k).getString("md5"));

                                            scenarioBean.files.add(caseScenariosFile);
                                        }

                                        //medicalCaseScenarioQuestion
                                        JSONArray caseScenariosQuestionArray = caseScenariosArray.getJSONObject(j).getJSONArray("medicalCaseScenarioQuestion");
                                        // Built-in questions keep the question text as key and the
                                        // resolution as value.
                                        scenarioBean.nameValues = new ArrayList<NameValueBean>();

                                        for (int k = 0; k < caseScenariosQuestionArray.length(); k++) {
                                            NameValueBean caseScenariosQuestion = new NameValueBean();
                                            caseScenariosQuestionArray.getJSONObject(k).getInt("ID");
                                            caseScenariosQuestion.key = caseScenariosQuestionArray.getJSONObject(k).getString("question");
                                            caseScenariosQuestion.value = caseScenariosQuestionArray.getJSONObject(k).getString("resolution");
                                            scenarioBean.nameValues.add(caseScenariosQuestion);
                                        }

                                        // Starts empty so addQuestionToScenario can append class
                                        // questions later; a null list there would throw, and that
                                        // method only logs the error.
                                        scenarioBean.scores = new ArrayList<ScoreItem>();

                                        caseScenarios.add(scenarioBean);
                                    }
                                }

                                // The first bind shows the case's own content before the class
                                // questions arrive.
                                bindScenes(caseScenarios);
                            }
                        } else {
                            ErrorDialogHelper.showRetryError(TeachGuidanceActivity.this, result);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(TeachGuidanceActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);

                } finally {

                    // Reads the success flag again from the raw reply, so the second request
                    // starts only when the first reply said success, even if parsing later threw.
                    // A null reply, or an unreadable flag, leaves success false.
                    boolean success = false;
                    if (msg != null) {
                        try {
                            success = ((JSONObject) msg).getBoolean("success");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    if(success){
                        // Fetches the questions for this class, scoped to the signed-in employee
                        // and organization from UserPrefs.
                        MixedRequests.queryMedicalCaseQuestions(TeachGuidanceActivity.this, medicalClassId, UserPrefs.getEmployeeId(), UserPrefs.getOrganizationUUID(), new Callback2() { // go to api
                            @Override
                            public void onResult(Object msg, Exception e) { // call back function that executes when the API call finishes
                                try {
                                    if (e != null) { // handle api error
                                        DialogHelper.showDialogNotCancelable(new DialogConfig(TeachGuidanceActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                                    } else {
                                        JSONObject result = (JSONObject) msg;
                                        if (result.getBoolean("success")) { // handles response from WebAPI

                                            JSONArray dataArray = result.getJSONArray("data");

                                            if (dataArray != null) {
                                                for (int i = 0; i < dataArray.length(); i++) {
                                                    JSONObject dataObject = dataArray.getJSONObject(i);

                                                    // ScoreItem fields carry other data here: name is
                                                    // the question, code the resolution, and maxScore
                                                    // the ID of the owning scenario, which
                                                    // addQuestionToScenario matches on.
                                                    ScoreItem sr = new ScoreItem();
                                                    sr.id = dataObject.getInt("ID");
                                                    sr.name = dataObject.getString("question");
                                                    sr.code = dataObject.getString("resolution");
                                                    sr.maxScore = dataObject.getInt("medicalCaseScenarioID");

                                                    addQuestionToScenario(sr);
                                                }
                                                // Rebinding rebuilds all rows and nav entries, so
                                                // each class question appears after its scenario's
                                                // built-in questions.
                                                bindScenes(caseScenarios);
                                            }
                                        } else {
                                            ErrorDialogHelper.showRetryError(TeachGuidanceActivity.this, result);
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                                    DialogHelper.showDialogNotCancelable(new DialogConfig(TeachGuidanceActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                                }finally {
                                    // Hidden whatever the outcome, since this is the last step of
                                    // the chain.
                                    hideProgress();
                                }
                            }
                        });
                    }else {
                        hideProgress();
                    }
                }
            }
        });
    }

    /**
     * Attaches the item to the first scenario whose ID equals item.maxScore. An
     * item with no matching scenario is dropped, and nothing happens while caseScenarios is null
     * or empty.
     */
    private void addQuestionToScenario(ScoreItem item) {
        try
        {
            if (caseScenarios != null && caseScenarios.size() > 0) {
                for (int i = 0; i < caseScenarios.size(); i++) {
                    ProblemBean pbs = caseScenarios.get(i);
                    if (pbs.id == item.maxScore) {
                        // One item goes to at most one scenario; the break stops at the first ID
                        // match, so duplicate scenario IDs leave later ones without it.
                        pbs.scores.add(item);
                        break;
                    }
                }
            }

        } catch (Exception ex) {
            Log.i("-----Exception","Got Exception from Method updateMedicalCaseScenarioWithTempQuestion(): "+ ex.getMessage());
            ex.printStackTrace();
        }

    }

    private void initViews() {

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE); // 获取手机屏幕宽度
        int width = windowManager.getDefaultDisplay().getWidth();
        // Division runs before multiplication: a width of 1080 gives 360 * 2 = 720, and 1000 gives
        // 333 * 2 = 666.
        popupWidth = width / 3 * 2;

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.teachguidanceBar);
        addButton = (TextView) relativeLayout.findViewById(R.id.btn_bar);
        // The bar button is drawn as a plus sign and opens the add-question screen set up in
        // onCreate.
        addButton.setBackground(this.getResources().getDrawable(R.drawable.selector_btnadd));//右方加号
        Toolbar toolbar = (Toolbar) relativeLayout.findViewById(R.id.toolbar);

        sceneListView = (ListView) this.findViewById(R.id.scene_list);
        floatButton = (FloatingActionButton) this.findViewById(R.id.btnFloat);
    }

    /**
     * Builds a new adapter and new lists on every call, so it can be called again after more data
     * arrives without old rows remaining.
     */
    private void bindScenes(List<ProblemBean> caseScenarios) { // bind all the scenes from data fetched

        navGroups = new ArrayList<SceneNavGroup>();
        navChildren = new ArrayList<ArrayList<SceneNavQuestion>>();

        sceneModels = new ArrayList<>();
        sceneNameMaps = new ArrayList<>();
        sceneAdapter = new SceneAdapter(this, this);
        sceneAdapter.setClassId(medicalClassId);

        // groupId goes up once with every row added to sceneModels, so each nav group's id is the
        // 1-based position of its description row. Example: scenario A with one image and two
        // questions fills rows 1 to 4, so scenario B gets id 5, and setSelection(5 - 1) scrolls to
        // B's description row.
        int groupId = 0;
        for (int scenesCount = 0; scenesCount < caseScenarios.size(); scenesCount++) { // for each scene start from 0 to len of scene
            groupId++;

            // each scene starts with scene name
            HashMap<String, String> nameMap = new HashMap<>();
            nameMap.put("name", caseScenarios.get(scenesCount).name);
            nameMap.put("description", caseScenarios.get(scenesCount).title);
            // The description row reads title, which holds the scenario's description.
            sceneModels.add(new SceneModel("Description", nameMap));

            currentChildren = new ArrayList<SceneNavQuestion>();
            HashMap<String, String> nameMaps = new HashMap<>();
            nameMaps.put("id", String.valueOf(caseScenarios.get(scenesCount).id));
            nameMaps.put("name", caseScenarios.get(scenesCount).name);
            sceneNameMaps.add(nameMaps);

            // Media rows get no nav child; only the keyword and question rows appear under a
            // group.
            navGroups.add(new SceneNavGroup(false, caseScenarios.get(scenesCount).name, groupId));

            for (int i = 0; i < caseScenarios.get(scenesCount).files.size(); i++) {
                // The file type is a numeric string. Type 1 becomes an image row, 3 a video row,
                // and 2 or 9 a voice row; any other type adds no row and no groupId step, which
                // keeps the row count and groupId matched.
                if (Integer.valueOf(caseScenarios.get(scenesCount).files.get(i).getType()) == 1) {
                    groupId++;
                    HashMap<String, String> imgMap = new HashMap<>();
                    imgMap.put("id", String.valueOf(caseScenarios.get(scenesCount).files.get(i).getID()));
                    imgMap.put("width", caseScenarios.get(scenesCount).files.get(i).getWidth());
                    imgMap.put("height", caseScenarios.get(scenesCount).files.get(i).getHeight());
                    imgMap.put("md5", caseScenarios.get(scenesCount).files.get(i).getMd5());

                    sceneModels.add(new SceneModel("Img", imgMap));
                } else if (Integer.valueOf(caseScenarios.get(scenesCount).files.get(i).getType()) == 3) {
                    groupId++;
                    HashMap<String, String> videoMap = new HashMap<>();
                    videoMap.put("file", String.valueOf(caseScenarios.get(scenesCount).files.get(i).getFile()));
                    sceneModels.add(new SceneModel("Video", videoMap));
                } else if (Integer.valueOf(caseScenarios.get(scenesCount).files.get(i).getType()) == 2
                        || Integer.valueOf(caseScenarios.get(scenesCount).files.get(i).getType()) == 9 ) {// 语音ID file Md5;
                    groupId++;
                    HashMap<String, String> videoMap = new HashMap<>();
                    videoMap.put("id", String.valueOf(caseScenarios.get(scenesCount).files.get(i).getID()));
                    videoMap.put("file", String.valueOf(caseScenarios.get(scenesCount).files.get(i).getFile()));
                    videoMap.put("md5", caseScenarios.get(scenesCount).files.get(i).getMd5());
                    sceneModels.add(new SceneModel("Voice",videoMap));
                }
            }

            // summary
            String summary = caseScenarios.get(scenesCount).summary;
            // The keyword row's nav child gets true as its third argument, unlike the question
            // children.
            if (summary != null && !summary.isEmpty()) {
                groupId++;
                HashMap<String, String> videoMap = new HashMap<>();
                videoMap.put("keyword", summary);
                sceneModels.add(new SceneModel("keyword", videoMap));
                currentChildren.add(new SceneNavQuestion(false, summary, true));
            }

            for (int i = 0; i < caseScenarios.get(scenesCount).nameValues.size(); i++) {

                groupId++;

                HashMap<String, String> nValue = new HashMap<>();
                nValue.put("question", caseScenarios.get(scenesCount).nameValues.get(i).key);
                nValue.put("resolution", caseScenarios.get(scenesCount).nameValues.get(i).value);
                // Built-in questions always get status "2", while class questions below take
                // theirs from sortOrder.
                nValue.put("status", "2");
                sceneModels.add(new SceneModel("Question", nValue));

                currentChildren.add(new SceneNavQuestion(false, caseScenarios.get(scenesCount).nameValues.get(i).key));

            }

            ProblemBean caseScenario = caseScenarios.get(scenesCount);
            for (int j = 0; j < caseScenario.scores.size(); j++) {
                groupId++;

                HashMap<String, String> map = new HashMap<>();
                map.put("id", String.valueOf(caseScenario.scores.get(j).id));
                map.put("question", caseScenario.scores.get(j).name);
                map.put("resolution", caseScenario.scores.get(j).code);
                map.put("status", String.valueOf(caseScenario.scores.get(j).sortOrder));
                // The owning scenario's ID goes along so the adapter can relate this class
                // question back to its scenario.
                map.put("medicalCaseScenarioID", String.valueOf(caseScenario.scores.get(j).maxScore));

                sceneModels.add(new SceneModel("Question", map));

                currentChildren.add(new SceneNavQuestion(false, caseScenario.scores.get(j).name));
            }

            // Added once per scenario, right after its group, so navChildren index i always
            // belongs to navGroups index i.
            navChildren.add(currentChildren);
        }

        sceneAdapter.setScenes(sceneModels);
        sceneListView.setAdapter(sceneAdapter);
        sceneAdapter.notifyDataSetChanged();

        navAdapter = new SceneNavAdapter(navGroups, navChildren, TeachGuidanceActivity.this);

        sceneNavList.setAdapter(navAdapter);
        navAdapter.notifyDataSetChanged();

        // The count is read once while every group of the new adapter is still collapsed, so it
        // equals the number of groups before the loop expands them all.
        int groupCount = sceneNavList.getCount();
        for (int i = 0; i < groupCount; i++) {
            sceneNavList.expandGroup(i);
        }

        // Removes the default expand arrow and dividers so the adapter's own views control the
        // look.
        sceneNavList.setGroupIndicator(null);
        sceneNavList.setDivider(null);

        // Hands over the scenario id/name list and the case ID built in the loop above.
        sceneAdapter.setCaseParams(sceneNameMaps, medicalCaseId);
    }

    /**
     * On API 21 and up, sets PopupWindow's private mLayoutInScreen field through reflection. A
     * missing field or blocked access is only printed and leaves the pop-up as it was. It writes
     * to popupWindow, so it must run after the pop-up is constructed, as onCreate does.
     */
    public void setLayoutInScreen(boolean enable) {
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                Field field = PopupWindow.class.getDeclaredField("mLayoutInScreen");// 通过反射设置mLayoutInScreen值
                field.setAccessible(true);
                field.set(popupWindow, enable);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the add-question launch, and it reloads whatever the result code, so a
        // cancelled return also fetches again.
        switch (requestCode) {
            case 0:
                loadScenes();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the content lay out behind the status bar and asks for dark status-bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Must come first: it computes popupWidth and finds the buttons and list that the code
        // below relies on.
        initViews();

        Bundle extras = getIntent().getExtras();
        // Both IDs are read before loadScenes, which sends medicalCaseId and later medicalClassId.
        medicalCaseId = extras.getInt("medicalCaseID");
        medicalClassId = extras.getInt("medicalClassID");

        this.setupToolbarWithText("white", "场景&教学指导", true); //左上角返回键
        loadScenes();

        View contentView = LayoutInflater.from(TeachGuidanceActivity.this).inflate(
                R.layout.layout_scene_nav, null, false);

        // 初始化PopupWindow
        popupWindow = new PopupWindow(contentView, popupWidth, -1, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));// 设置背景透明
        popupWindow.setOutsideTouchable(true); // 设置可以点击
        popupWindow.setTouchable(true); // 进行触摸事件的处理
        setLayoutInScreen(true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        // The nav list lives in the pop-up's inflated content, not in the activity layout.
        sceneNavList = (ExpandableListView) contentView.findViewById(R.id.sceneNav);
        sceneNavList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                int sceneID = navGroups.get(groupPosition).getSceneId();
                // Scrolls to the group's description row, using the 1-based sceneId that
                // bindScenes assigned.
                sceneListView.setSelection(navGroups.get(groupPosition).getSceneId() - 1);
                sceneAdapter.notifyDataSetInvalidated();

                // Marks only the clicked group as expanded and only its children as current, and
                // clears the flags everywhere else.
                for (int i = 0; i < navGroups.size(); i++) {
                    if (i == groupPosition) {
                        navGroups.get(i).setExpanded(true);
                        for (int j = 0; j < navChildren.get(i).size(); j++) {
                            navChildren.get(i).get(j).setCurrent(true);
                        }
                    } else {
                        navGroups.get(i).setExpanded(false);
                        for (int j = 0; j < navChildren.get(i).size(); j++) {
                            navChildren.get(i).get(j).setCurrent(false);
                        }
                    }
                }
                navAdapter.notifyDataSetChanged();
                // Returning true consumes the click, so the list never collapses a group itself
                // and every group stays expanded as bindScenes left it.
                return true;
            }

        });

        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the group whose description row is nearest the first visible row. Example:
                // ids 1, 5 and 9 with first visible row 6 give distances 6, 2 and 2; the loop
                // keeps the last match, so a tie picks the later group, here the third.
                if (navGroups != null && navGroups.size() > 0) {
                    List list = new ArrayList();
                    int num = 0;
                    for (int i = 0; i < navGroups.size(); i++) {
                        list.add(Math.abs(navGroups.get(i).getSceneId() - 1 - sceneListView.getFirstVisiblePosition()));

                    }
                    int min = (int) Collections.min(list);

                    for (int j = 0; j < list.size(); j++) {
                        if (((int) list.get(j)) == min) {
                            num = j;
                        }

                    }

                    for (int i = 0; i < navGroups.size(); i++) {
                        if (i == num) {
                            navGroups.get(i).setExpanded(true);
                            for (int j = 0; j < navChildren.get(i).size(); j++) {
                                navChildren.get(i).get(j).setCurrent(true);
                            }
                        } else {
                            navGroups.get(i).setExpanded(false);
                            for (int j = 0; j < navChildren.get(i).size(); j++) {
                                navChildren.get(i).get(j).setCurrent(false);
                            }
                        }
                    }
                    // Moves the nav list to the chosen group before the highlight flags are
                    // redrawn.
                    sceneNavList.setSelectedGroup(num);
                    navAdapter.notifyDataSetChanged();
                }
                popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_teach_guidance, null), Gravity.RIGHT, 0, -2);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Halves the activity window's alpha and adds the dim-behind flag while the pop-up
                // is shown; onDismiss undoes both.
                lp.alpha = 0.5f;// 设置半透明
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() { // 目录消失时
            @Override
            public void onDismiss() {
                // 恢复背景亮度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Restores full opacity and clears the dim flag, however the pop-up was closed.
                lp.alpha = 1f;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() { //进入添加Question界面
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(TeachGuidanceActivity.this, AddQuestionActivity.class);
                // sceneNameMaps is an ArrayList of HashMaps, so it travels as a Serializable
                // extra.
                intent.putExtra("sceneName", sceneNameMaps);

                Bundle bundle = new Bundle();
                bundle.putInt("medicalCaseID", medicalCaseId);
                bundle.putInt("medicalClassID", medicalClassId);
                // A question ID of 0 opens the add screen with no existing question chosen.
                intent.putExtra("questionId", 0);
                intent.putExtras(bundle);

                // Request code 0 makes onActivityResult reload the scenes when this screen
                // returns.
                startActivityForResult(intent, 0);
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The adapter exists only after the first bind, so the null check covers leaving the
        // screen before data arrives, and playback stops when the activity leaves the foreground.
        if (sceneAdapter != null)
            sceneAdapter.pausePlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutResId() {
        // This layout holds the bar, the scene list and the floating button that initViews looks
        // up.
        return R.layout.activity_teach_guidance;
    }
}
