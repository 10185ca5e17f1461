/*
 * Shows the questions for one class group and case scenario under two tabs: questions grouped by
 * team member, and case questions. Each tab has its own RecyclerView inside its own
 * pull-to-refresh SpringView, and only one is visible at a time. isCaseTab records the visible
 * tab, and reloadQuestions uses it to choose loadCaseQuestions or loadGroupQuestions. Tab taps,
 * successful homework changes and any RESULT_OK activity result all go through that method.
 * Adapter callbacks open AnswerQuestionActivity, open QuestionEditActivity or show a homework
 * confirm dialog. The host must be a DebriefNewActivity, which supplies the ids, the mode, the
 * progress indicator and toasts.
 */
package com.edu.pbl.ui.debrief.diagnosis;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.AnswerQuestionActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.QuestionEditActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter.QuestionCaseAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter.QuestionGroupAdapter2;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionGroupInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionInfo;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.Analytics;
import com.edu.pbl.utility.Callback2;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.RequestHelper;
import com.edu.pbl.utility.ShareHelper;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionTabFragment extends Fragment implements View.OnClickListener {

    /**
     * True while the case list is the visible one; set from the mode in onCreateView and then by
     * the tab handlers, and read by reloadQuestions.
     */
    private boolean isCaseTab = false;
    /**
     * Copied from the host in onCreateView; chooses the initial layout and is forwarded to the
     * answer screen.
     */
    private boolean isBasicModel = true;

    /**
     * Replaced by a newly parsed list on each successful case load and handed to the adapter; the
     * case callbacks index into this field, so their positions refer to the list last handed over.
     */
    private List<QuestionInfo> caseQuestionList = new ArrayList<>();
    /**
     * Unlike the case list, this same object is cleared and refilled on each group load, and the
     * group adapter was constructed with it.
     */
    private List<QuestionGroupInfo> groupQuestionList = new ArrayList<>();
    private QuestionCaseAdapter caseQuestionAdapter;
    private QuestionGroupAdapter2 groupQuestionAdapter;
    private String userId;
    private LinearLayout tabBackground;
    private LinearLayout addQuestionLayout;
    private TextView addQuestionText;
    private ImageView teamTabIcon, caseTabIcon;
    private SpringView groupRefreshView, caseRefreshView;
    private int medicalClassId;
    private int classGroupId;
    private int caseScenarioId;
    private int reviewCheck;
    /**
     * Holds the one-time guidance flag and shows the guidance overlay.
     */
    private ShareHelper prefs;
    private RecyclerView groupQuestionRecycler,caseQuestionRecycler;
    /**
     * Host activity, assigned in onCreateView; reloadQuestions does nothing while it is still
     * null.
     */
    private DebriefNewActivity activity;

    /**
     * Opens QuestionEditActivity in add mode with an empty QuestionGroupInfo and the ids as int
     * extras. The 10089 result gets no special handling: any RESULT_OK result reloads the visible
     * tab.
     */
    private void openNewQuestion() {

        Intent intent1 = new Intent(getActivity(), QuestionEditActivity.class);
        intent1.putExtra("questionGroupInfo", new QuestionGroupInfo());
        intent1.putExtra("isAdd", true);
        intent1.putExtra("medicalClassID", medicalClassId);
        intent1.putExtra("medicalClassGroupID", classGroupId);
        intent1.putExtra("medicalCaseScenarioID", caseScenarioId);
        startActivityForResult(intent1, 10089);

    }

    /**
     * Switches the icons, hides the add-question row and the group list, shows the case list, and
     * loads case questions because isCaseTab is set before reloadQuestions runs. While the stored
     * "DebrieBasicQuestionCase2.0" flag is true, the guidance image is shown and the flag is
     * cleared, so later taps skip it.
     */
    private void showCaseQuestions() {
        caseTabIcon.setImageResource(R.drawable.icon_case_question_checked);
        teamTabIcon.setImageResource(R.drawable.icon_team_question_unchecked);
        addQuestionLayout.setVisibility(View.GONE);
        isCaseTab = true;
        groupRefreshView.setVisibility(View.GONE);
        caseRefreshView.setVisibility(View.VISIBLE);
        if (prefs.getBoolean("DebrieBasicQuestionCase2.0")){
            highlightTabBackground(R.drawable.manager_basic_question_case);
            prefs.putBoolean("DebrieBasicQuestionCase2.0", false);
        }
        reloadQuestions();
    }

    /**
     * inCase tells the answer screen whether the question came from the case list, and isEdit
     * whether an existing answer is being edited. The whole QuestionInfo is passed as an extra.
     */
    private void openAnswerPage(QuestionInfo questionInfo, boolean inCase, boolean isEdit){
        Intent intent = new Intent(getActivity(), AnswerQuestionActivity.class);
        intent.putExtra("question", questionInfo);
        intent.putExtra("medicalClassID", medicalClassId);
        intent.putExtra("medicalClassGroupID", classGroupId);
        intent.putExtra("medicalCaseScenarioID", caseScenarioId);
        intent.putExtra("isCaseQuestion", inCase);
        intent.putExtra("isEditAnswer", isEdit);
        intent.putExtra("isBasicModel", isBasicModel);
        startActivityForResult(intent, REQ_VIEWEDIT);
    }


    /**
     * The add-question row is made visible only when the host's manager id equals the signed-in
     * employee id and reviewCheck is not 2. Otherwise its visibility is left as it was, which is
     * GONE after showCaseQuestions.
     */
    private void showGroupQuestions() {
        caseTabIcon.setImageResource(R.drawable.icon_case_question_unchecked);
        teamTabIcon.setImageResource(R.drawable.icon_team_question_checked);
        if (userId.equals(UserSession.getEmployeeId()) && reviewCheck != 2){
            addQuestionLayout.setVisibility(View.VISIBLE);
        }

        isCaseTab = false;
        groupRefreshView.setVisibility(View.VISIBLE);
        caseRefreshView.setVisibility(View.GONE);
        reloadQuestions();

    }

    /**
     * Defers the guidance overlay to a later pass of the UI thread through the tab bar's post, so
     * it runs after the current work instead of inside it.
     */
    private void highlightTabBackground(final int drawableId) {
        tabBackground.post(new Runnable() {
            @Override
            public void run() {
                prefs.showGuidanceView(R.id.ll_tab_question_bg, drawableId);
            }
        });
    }

    /**
     * Positions index caseQuestionList. Add opens the answer screen without edit mode, edit opens
     * it in edit mode, and the homework action goes to the transfer confirmation.
     */
    QuestionCaseAdapter.QuestionCaseCallback caseQuestionListener = new QuestionCaseAdapter.QuestionCaseCallback() {

        @Override
        public void onAddAnswerClick(int position) {
            QuestionInfo questionInfo = caseQuestionList.get(position);
            openAnswerPage(questionInfo,true, false);
        }

        @Override
        public void onEditAnswerClick(int position) {
            QuestionInfo questionInfo = caseQuestionList.get(position);
            openAnswerPage(questionInfo, true, true);
        }

        @Override
        public void onHomeworkClick(int position) {
            QuestionInfo questionInfo = caseQuestionList.get(position);
            confirmTransfer(questionInfo);
        }
    };

    /**
     * groupPosition indexes groupQuestionList and questionPosition indexes that group's question
     * list.
     */
    QuestionGroupAdapter2.QuestionGroupListener groupQuestionListener = new QuestionGroupAdapter2.QuestionGroupListener() {


        @Override
        public void onQuestionEdit(int groupPosition, int questionPosition) {
            QuestionGroupInfo groupInfo = groupQuestionList.get(groupPosition);
            QuestionInfo questionInfo = groupInfo.getQuestionList().get(questionPosition);
            openAnswerPage(questionInfo, false, false);

        }

        @Override
        public void onQuestionDelete(int groupPosition, int questionPosition) {
            QuestionGroupInfo groupInfo = groupQuestionList.get(groupPosition);
            QuestionInfo questionInfo = groupInfo.getQuestionList().get(questionPosition);
            confirmTransfer(questionInfo);
        }

        @Override
        public void onQuestionMove(int groupPosition, int questionPosition) {
            QuestionGroupInfo groupInfo = groupQuestionList.get(groupPosition);
            QuestionInfo questionInfo = groupInfo.getQuestionList().get(questionPosition);
            openAnswerPage(questionInfo, false, true);
        }

        @Override
        public void onKeywordEdit(int groupPosition) {
            Intent intent = new Intent(getActivity(), QuestionEditActivity.class);
            intent.putExtra("questionGroupInfo", groupQuestionList.get(groupPosition));
            intent.putExtra("isAdd", false);
            intent.putExtra("medicalClassID", medicalClassId);
            intent.putExtra("medicalClassGroupID", classGroupId);
            intent.putExtra("medicalCaseScenarioID", caseScenarioId);
            startActivityForResult(intent, 10089);
        }
    };

    /**
     * Homework state of the question last passed to confirmTransfer. The confirm action and
     * homeworkCallback both read it after the dialog closes, to choose the request and the toast.
     * Only 1 counts as already homework; any other value counts as not.
     */
    private int transferStatus = 0;

    /**
     * Worked case: a question with isTransferredHomework 1 gets the cancel prompt, and confirming
     * calls cancelHomework. A question with 0 gets the add prompt, and confirming calls
     * addHomeWork with the question text as well.
     */
    private void confirmTransfer(QuestionInfo questionInfo) {
        String title = "提示";
        String msg;
        transferStatus = questionInfo.getIsTransferredHomework();
        if (transferStatus==1){
            msg = "确定要取消作业？";
        } else {
            msg = "确定将问题设置为作业？";
        }
        DialogHelper.showConfirmDialog(new DialogConfig(getActivity(), title, msg, "确 定", "取 消",
                14, R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                String question = questionInfo.getQuestion();
                int questionID = questionInfo.getID();

                // Progress is shown before either request; homeworkCallback hides it on every
                // path.
                activity.showProgress();
                if (transferStatus==1){
                    RequestHelper.cancelHomework(getActivity(), medicalClassId, classGroupId, questionID, homeworkCallback);
                } else {
                    RequestHelper.addHomeWork(getActivity(), medicalClassId, classGroupId, questionID, question, homeworkCallback);
                }
            }
        });
    }

    /**
     * On success the visible tab is reloaded; a response with "success" false shows the server's
     * error through showRetryError. In both cases the toast chosen by transferStatus follows. A
     * transport error or a thrown exception shows the retry dialog instead. hideProgress runs last
     * on every path.
     */
    Callback2 homeworkCallback = new Callback2() {
        @Override
        public void onResult(Object response, Exception error) {

            try {
                if (error != null) {
                    DialogHelper.showDialogNotCancelable(
                            new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                } else {
                    JSONObject json = (JSONObject) response;
                    if (json.getBoolean("success")){

                        reloadQuestions();

                    } else {
                        ErrorDialogHelper.showRetryError(getActivity(), json);
                    }

                    if (transferStatus==1){
                        activity.showToast("已取消作业！");
                    } else {
                        activity.showToast("已添加至作业！");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                DialogHelper.showDialogNotCancelable(
                        new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好"), null);
            }

            activity.hideProgress();
        }
    };

    /**
     * A pull on the group list always reloads group questions, whatever isCaseTab says; load-more
     * does nothing.
     */
    SpringView.OnFreshListener onGroupRefresh = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            loadGroupQuestions();
        }

        @Override
        public void onLoadmore() {

        }
    };

    /**
     * A pull on the case list reloads case questions; load-more does nothing.
     */
    SpringView.OnFreshListener onCaseRefresh = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            loadCaseQuestions();
        }
        @Override
        public void onLoadmore() {

        }
    };


    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackEvent(getActivity(), "QUESTION_VIEW");
        Analytics.trackPage("问题页面", true);
    }

    /**
     * Shows progress, requests the case list, and on "success" true replaces caseQuestionList with
     * the parsed "data" array and refreshes the adapter. getJSONArray throws when "data" is
     * missing or not an array, which leads to the retry dialog. The refresh header and the
     * progress indicator are stopped on every path.
     */
    public void loadCaseQuestions() {
        activity.showProgress();
        ApiRequests.requestCaseQuestionList(medicalClassId, classGroupId, caseScenarioId, getActivity(), new Callback2() {
            @Override
            public void onResult(Object result, Exception error) {
                try {
                    if (error != null) {
                        DialogHelper.showDialogNotCancelable(
                                new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject json = (JSONObject) result;
                        if (json.getBoolean("success")){
                            // Empties the old list object, which the case adapter was constructed
                            // with, before the field points at the new one.
                            caseQuestionList.clear();

                            JSONArray dataArray = json.getJSONArray("data");
                            caseQuestionList = JSON.parseArray(dataArray.toString(), QuestionInfo.class);
                            caseQuestionAdapter.setQuestions(caseQuestionList);
                            caseQuestionAdapter.notifyDataSetChanged();

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(
                            new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                caseRefreshView.onFinishFreshAndLoad();
                activity.hideProgress();
            }

        });
    }

    /**
     * Builds each group by hand from one "data" element: avatar, employee id and name, blockOrder,
     * then its keyword and question arrays. Each question's "questionAnswer" array is parsed with
     * fastjson. Any missing key makes org.json throw, which skips the adapter refresh and shows
     * the retry dialog. On success the refresh header and progress indicator stop on every path.
     */
    public void loadGroupQuestions() {
        activity.showProgress();
        ApiRequests.requestGroupQuestionList(medicalClassId, classGroupId, caseScenarioId, getActivity(), new Callback2() {
            @Override
            public void onResult(Object result, Exception error) {
                try {
                    if (error != null) {
                        DialogHelper.showDialogNotCancelable(
                                new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject json = (JSONObject) result;
                        if (json.getBoolean("success")){
                            // The list is cleared first so that each load starts from an empty
                            // list and a reload never appends duplicate groups.
                            groupQuestionList.clear();

                            JSONArray dataArray = json.getJSONArray("data");
                            if (dataArray!=null){
                                for (int i = 0; i < dataArray.length(); i++){
                                    JSONObject groupInfo = dataArray.getJSONObject(i);
                                    QuestionGroupInfo questionGroupInfo = new QuestionGroupInfo();
                                    questionGroupInfo.setAvatar(groupInfo.getString("avatar"));
                                    questionGroupInfo.setEmployeeID(groupInfo.getString("employeeID"));
                                    questionGroupInfo.setEmployeeName(groupInfo.getString("employeeName"));
                                    questionGroupInfo.setBlockOrder(groupInfo.getInt("blockOrder"));
                                    ArrayList<KeywordInfo> keywordInfoList = new ArrayList<>();
                                    JSONArray jsonArrayKeyword = groupInfo.getJSONArray("keywordList");
                                    for(int j = 0; j<jsonArrayKeyword.length(); j++){
                                        KeywordInfo keywordInfo = new KeywordInfo();
                                        JSONObject keywordObject = jsonArrayKeyword.getJSONObject(j);
                                        keywordInfo.setKeyword(keywordObject.getString("keyword"));
                                        keywordInfo.setID(keywordObject.getString("ID"));
                                        keywordInfo.setDiscussStatus(keywordObject.getInt("discussStatus"));
                                        keywordInfoList.add(keywordInfo);
                                    }
                                    questionGroupInfo.setKeywordList(keywordInfoList);
                                    List<QuestionInfo> questionInfoList = new ArrayList<>();
                                    JSONArray jsonArrayQuestion = groupInfo.getJSONArray("questionList");
                                    for(int k = 0; k<jsonArrayQuestion.length(); k++){
                                        QuestionInfo question = new QuestionInfo();
                                        JSONObject questionObject = jsonArrayQuestion.getJSONObject(k);
                                        question.setID(questionObject.getInt("ID"));
                                        question.setQuestion(questionObject.getString("question"));
                                        question.setIsTransferredHomework(questionObject.getInt("isTransferredHomework"));
                                        question.setQuestionAnswer(JSON.parseArray(questionObject.getJSONArray("questionAnswer").toString(), QuestionAnswerInfo.class));
                                        questionInfoList.add(question);
                                    }
                                    questionGroupInfo.setQuestionList(questionInfoList);
                                    groupQuestionList.add(questionGroupInfo);
                                }
                                // The adapter receives the same list object that it already holds,
                                // now refilled.
                                groupQuestionAdapter.refreshGroups(groupQuestionList);
                                groupQuestionAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(
                            new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                groupRefreshView.onFinishFreshAndLoad();
                activity.hideProgress();
            }

        });

    }

    /**
     * Does nothing until onCreateView has assigned the host, so calls that arrive earlier are
     * dropped.
     */
    public void reloadQuestions() {
        if (activity ==null) return;
        if (isCaseTab) {
            loadCaseQuestions();
        } else { // the sub team tab
            loadGroupQuestions();
        }
    }
    /**
     * Used only by openAnswerPage; onActivityResult does not check request codes.
     */
    private static final int REQ_VIEWEDIT = 10006;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            // Activity was cancelled; do nothing.
            return;
        }

        reloadQuestions();

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_problem,container,false);
        // Replaces the calling thread's StrictMode policy with one that permits all operations,
        // for API levels above 9.
        if (Build.VERSION.SDK_INT > 9)         {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        prefs = new ShareHelper(getActivity());
        groupRefreshView = v.findViewById(R.id.sv_group_question_list_bg);
        groupRefreshView.setHeader(new DefaultHeader(getActivity()));
        groupRefreshView.setListener(onGroupRefresh);

        caseRefreshView = v.findViewById(R.id.sv_case_question_list_bg);
        caseRefreshView.setHeader(new DefaultHeader(getActivity()));
        caseRefreshView.setListener(onCaseRefresh);

        // Both extras default to 0 when the host intent lacks them.
        reviewCheck = getActivity().getIntent().getIntExtra("reviewcheck", 0);
        medicalClassId = getActivity().getIntent().getIntExtra("medicalClassID", 0);

        // Must precede reloadQuestions below, which returns early while activity is null; the cast
        // throws if the host is not a DebriefNewActivity.
        activity = (DebriefNewActivity)getActivity();
        caseScenarioId = activity.getScenarioId();
        userId = activity.getManagerId();
        classGroupId = activity.getTeamId();
        isBasicModel = activity.isBasicMode();
        tabBackground = v.findViewById(R.id.ll_tab_question_bg);
        teamTabIcon = v.findViewById(R.id.iv_tab_team_question);
        teamTabIcon.setOnClickListener(this);
        caseTabIcon = v.findViewById(R.id.iv_tab_case_question);
        caseTabIcon.setOnClickListener(this);
        addQuestionLayout = v.findViewById(R.id.ll_add_question_bg);
        addQuestionText = v.findViewById(R.id.tv_add_question);
        addQuestionText.setOnClickListener(this);

        groupQuestionRecycler = v.findViewById(R.id.rv_group_question);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        groupQuestionRecycler.setLayoutManager(layoutManager);
        // The adapter is built on groupQuestionList, the same object that loadGroupQuestions
        // clears and refills.
        groupQuestionAdapter = new QuestionGroupAdapter2(getActivity(), groupQuestionList, userId, reviewCheck);
        groupQuestionAdapter.setListener(groupQuestionListener);
        groupQuestionRecycler.setAdapter(groupQuestionAdapter);

        caseQuestionRecycler = v.findViewById(R.id.rv_case_question);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        caseQuestionRecycler.setLayoutManager(layoutManager2);
        // Built on the initial caseQuestionList object; later loads pass replacement lists through
        // setQuestions.
        caseQuestionAdapter = new QuestionCaseAdapter(getActivity(), caseQuestionList, userId, reviewCheck);
        caseQuestionAdapter.setCallback(caseQuestionListener);
        caseQuestionRecycler.setAdapter(caseQuestionAdapter);

        // Basic mode starts on the team tab with the tab bar shown, using the same add-row rule as
        // showGroupQuestions. Otherwise only the case list is shown, with the tab bar and add row
        // hidden.
        if (isBasicModel){
            isCaseTab = false;
            if (userId.equals(UserSession.getEmployeeId()) && reviewCheck != 2){
                addQuestionLayout.setVisibility(View.VISIBLE);
            } else {
                addQuestionLayout.setVisibility(View.GONE);
            }
            tabBackground.setVisibility(View.VISIBLE);
            groupRefreshView.setVisibility(View.VISIBLE);
            caseRefreshView.setVisibility(View.GONE);
        } else {
            isCaseTab = true;
            tabBackground.setVisibility(View.GONE);
            addQuestionLayout.setVisibility(View.GONE);
            groupRefreshView.setVisibility(View.GONE);
            caseRefreshView.setVisibility(View.VISIBLE);
        }
        // Runs after isCaseTab and activity are set, so it loads whichever tab was chosen above.
        reloadQuestions();

        return v;
    }

    @Override
    public void onClick(View view) {
        // Clicks are routed by view id: the two tab icons switch tabs and the add text opens the
        // question editor.
        switch (view.getId()){
            case R.id.iv_tab_case_question:
                showCaseQuestions();
                break;
            case R.id.iv_tab_team_question:
                showGroupQuestions();
                break;
            case R.id.tv_add_question:
                openNewQuestion();
                break;
            default: break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the page as left, matching the true call in onResume.
        Analytics.trackPage("问题页面", false);
    }
}
