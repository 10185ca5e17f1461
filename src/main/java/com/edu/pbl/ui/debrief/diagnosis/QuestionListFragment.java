/*
 * Shows the question list for one class group and case scenario in a pull-to-refresh ListView,
 * backed by a ProblemAdapter that calls back into this fragment when a row's add-answer or edit
 * action is tapped. onCreateView reads the class id and review flag from the host activity's
 * intent and takes the scenario, manager and team ids from the DebriefActivity host, then requests
 * the list. Both row actions open AnswerProblemActivity with request code 10006. A RESULT_OK
 * return for that code reloads the list, and so does a pull on the refresh header.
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
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.debrief.DebriefActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.AnswerProblemActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter.ProblemAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionInfo;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.Analytics;
import com.edu.pbl.utility.Callback2;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pblstudent.R;
import com.google.gson.Gson;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QuestionListFragment extends Fragment implements ProblemAdapter.OnAddAnswerListener, ProblemAdapter.OnEditClickListener {

    /**
     * Rows shown by the adapter; each successful load replaces this with a newly parsed list, so
     * the adapter only sees new rows through setQuestions.
     */
    private List<QuestionInfo> questionList;
    /**
     * Manager id taken from the host activity; only forwarded to the adapter.
     */
    private String userId;
    private ListView questionListView;
    private ProblemAdapter questionAdapter;
    /**
     * The three ids below are filled in onCreateView and sent with every list request and, as
     * strings, with every answer-screen intent.
     */
    private int medicalClassId ;
    private int classGroupId;
    private int caseScenarioId;
    /**
     * Value of the "reviewcheck" intent extra, 0 when absent; only forwarded to the adapter.
     */
    private int reviewCheck;
    private SpringView refreshView;


    /**
     * Stops the header's refresh animation; the load callback calls it on every path, success,
     * failure or exception.
     */
    private void finishRefresh(){
        refreshView.onFinishFreshAndLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackEvent(getActivity(), "QUESTION_VIEW");
        // Paired with the false call in onPause to mark this page as entered and left.
        Analytics.trackPage("问题页面", true);
    }

    /**
     * Sends the parameters, not the fields, though every caller here passes the fields. The
     * callback shows a non-cancelable retry dialog on a transport error or on any exception while
     * handling the response. When "success" is false, nothing changes and no dialog appears.
     */
    public void loadQuestions(int medicalClassId, int classGroupId, int caseScenarioId) {

        ApiRequests.requestProblemList(medicalClassId, classGroupId, caseScenarioId, getActivity(), new Callback2() {
            @Override
            public void onResult(Object result, Exception error) {
                try {
                    if (error != null) {
                        DialogHelper.showDialogNotCancelable(
                                new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject json = (JSONObject) result;
                        // getBoolean throws when "success" is missing or not a boolean, which
                        // lands in the catch and shows the retry dialog.
                        if (json.getBoolean("success")){
                            // The org.json response is reparsed through fastjson so that "data"
                            // can be turned into QuestionInfo objects by parseArray.
                            com.alibaba.fastjson.JSONObject jsonFromResult = JSON.parseObject(json.toString());
                            String jsonStrResult = jsonFromResult.get("data").toString();
                            // Empties the old list object, which the adapter was built with,
                            // before the field points at the new one.
                            questionList.clear();
                            questionList = JSON.parseArray(jsonStrResult, QuestionInfo.class);
                            questionAdapter.setQuestions(questionList);

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(
                            new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                // Runs after both branches and after the catch, so the refresh header always
                // stops.
                finishRefresh();
            }

        });

    }


    @Override
    public void onEditClick(int position, List<QuestionInfo> questions) {
        Intent intent1 = new Intent(getActivity(), AnswerProblemActivity.class);
        List<QuestionAnswerInfo> tempAnswer = questions.get(position).getQuestionAnswer();
        if (tempAnswer!=null && tempAnswer.size()>0){
            Gson gson = new Gson();
            String answerInfo = gson.toJson(tempAnswer.get(0));
            intent1.putExtra("answerBean", answerInfo);
        }
        intent1.putExtra("question", questions.get(position).getQuestion());
        intent1.putExtra("medicalClassID", String.valueOf(medicalClassId));
        intent1.putExtra("medicalClassGroupID", String.valueOf(classGroupId));
        intent1.putExtra("medicalCaseScenarioQuestionID", String.valueOf(questions.get(position).getID()));
        intent1.putExtra("flag", 1);
        startActivityForResult(intent1, 10006);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is ignored, whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            // Activity was cancelled; do nothing.
            return;
        }

        // Only results from the answer screen, opened by both row actions with 10006, trigger a
        // reload.
        if (requestCode == 10006) {
            loadQuestions(medicalClassId, classGroupId, caseScenarioId);
        }

    }



    @Override
    public void onAddAnswerClick(int position, List<QuestionInfo> questions) {

        Intent intent1 = new Intent(getActivity(), AnswerProblemActivity.class);
        intent1.putExtra("question", questions.get(position).getQuestion());
        intent1.putExtra("medicalClassID", String.valueOf(medicalClassId));
        intent1.putExtra("medicalClassGroupID", String.valueOf(classGroupId));
        intent1.putExtra("medicalCaseScenarioQuestionID", String.valueOf(questions.get(position).getID()));
        startActivityForResult(intent1, 10006);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_problem,container,false);
        // Replaces the calling thread's StrictMode policy with one that permits all operations,
        // for API levels above 9.
        if (Build.VERSION.SDK_INT > 9)         {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        questionListView = v.findViewById(R.id.listProblem);
        refreshView = v.findViewById(R.id.mySpringView);
        refreshView.setHeader(new DefaultHeader(getActivity()));
        Intent intent = getActivity().getIntent();

        intent.getIntExtra("medicalCaseID",0);
        reviewCheck = intent.getIntExtra("reviewcheck",0);
        medicalClassId = intent.getIntExtra("medicalClassID",0);
        // The cast throws ClassCastException if the host is not a DebriefActivity.
        DebriefActivity activity = (DebriefActivity)getActivity();

        caseScenarioId = activity.getScenarioId();
        userId = activity.getManagerId();
        classGroupId = activity.getTeamId();
        // The request starts here, before the list and adapter below are created; its callback
        // clears and replaces questionList and calls setQuestions on the adapter.
        loadQuestions(medicalClassId, classGroupId, caseScenarioId);
        questionList = new ArrayList<>();

        questionAdapter = new ProblemAdapter(questionList, getActivity(), userId, reviewCheck, this, this);
        questionAdapter.setHint(String.valueOf(medicalClassId));
        questionAdapter.setSearchText(String.valueOf(classGroupId));
        questionListView.setAdapter(questionAdapter);

        // A pull reloads with the current fields; load-more is left empty.
        refreshView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                loadQuestions(medicalClassId, classGroupId, caseScenarioId);
            }

            @Override
            public void onLoadmore() {


            }
        });

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.trackPage("问题页面", false);
    }
}
