/*
 * Shows one team's diagnosis record for a single case scenario: a ranked diagnosis list, an
 * analysis description with attached files, and the first diagnosis-change reason. onCreateView
 * reads its ids from the host DebriefNewActivity and the intent extras, binds the views, and calls
 * loadDiagnosis when teamId is positive; pull-to-refresh calls it again. loadDiagnosis fills
 * sortList, analysisList, description and changeReasons from the first element of the response
 * "data" array, then rebuilds each RecyclerView adapter, and each of its branches ends the
 * SpringView refresh. When reviewCheck is 0, the three edit rows open editor activities with
 * request code 1, and onActivityResult reloads when that code returns.
 */
package com.edu.pbl.ui.debrief.diagnosis;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.StoragePaths;
import com.edu.pbl.request.RequestParams;
import com.edu.pbl.ui.adapter.BaseRecyclerAdapter;
import com.edu.pbl.ui.adapter.BaseViewHolder;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis.AnalysisProblemsActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis.ChangeCauseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis.EditDiagnosisActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis.EditDiagnosisModel;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.homework.answer.PhotosActivity;
import com.edu.pbl.utility.AnswerApi;
import com.edu.pbl.utility.Analytics;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.ImageDownloadTask;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiagnosisFragment2 extends Fragment {

    /**
     * Loading only happens when this is greater than 0; otherwise the screen stays empty and a
     * refresh just closes the header.
     */
    private int teamId;
    private String managerId;
    private int medicalClassId;
    /**
     * Filled by loadDiagnosis and sent as-is to both editor activities. The analysis adapter's
     * convert also changes its entries, replacing an image's name with its cache file name and
     * setting its path.
     */
    private ArrayList<QuestionAnswerFileBean> analysisList = new ArrayList<>();
    /**
     * Holds every change reason from the response, but only the first one is shown and passed on,
     * through onlyOneReasonList.
     */
    private List<String> changeReasons = new ArrayList<>();
    private List<EditDiagnosisModel> sortList = new ArrayList<>();
    private String description;

    private RecyclerView sortRecycler;
    private RecyclerView changesRecycler;
    private RecyclerView analysisRecycler;

    private BaseRecyclerAdapter<EditDiagnosisModel> sortAdapter;
    private BaseRecyclerAdapter<QuestionAnswerFileBean> analysisAdapter;
    private BaseRecyclerAdapter<String> changesAdapter;
    private LinearLayout diagnosisNextLayout;
    private SpringView springView;
    private LinearLayout analysisProblemsNext;
    private LinearLayout reasonBgLayout;
    private TextView analysisProblemsText;
    private TextView changesDiagnoseText;
    private TextView sortDiagnosticText;
    /**
     * Set to 0 after a record is parsed and to 11 when the "data" array is empty; it is only
     * forwarded to EditDiagnosisActivity as "checkNum".
     */
    private int checkNum = 0;
    private int medicalCaseScenarioId = 0;
    private DebriefNewActivity debriefActivity;
    /**
     * Read from the "reviewcheck" intent extra, defaulting to 0. A value of 0 attaches the edit
     * click listeners, and 2 hides the edit rows.
     */
    private int reviewCheck;
    /**
     * Compared with medicalCaseScenarioId in onCreateView; a higher value hides the edit rows for
     * the team manager.
     */
    private int reachedScenarioId = 0;
    private boolean discussionCompleted = false;

    /**
     * Holds at most one element, changeReasons[0]; it is both the change-reason adapter's data and
     * the "onlyOneReasonList" extra.
     */
    private ArrayList<String> onlyOneReasonList = new ArrayList<>();//保存显示改变诊断原因使用


    /**
     * Builds new beans only for entries whose type passes AppUtils.isFlagSet, each pointing at its
     * cached PNG in the StoragePaths images folder. The viewer gets these copies, so the source
     * beans are not touched. Names are copied from the source, which convert has already
     * overwritten with the cache file name for bound rows.
     */
    private ArrayList<QuestionAnswerFileBean> filterImageFiles(List<QuestionAnswerFileBean> list) {
        ArrayList<QuestionAnswerFileBean> imageFiles = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            QuestionAnswerFileBean file = list.get(i);
            if (AppUtils.isFlagSet(file.getType())) {
                QuestionAnswerFileBean questionAnswerFileBean = new QuestionAnswerFileBean();
                String md5 = file.getMd5();
                if (md5 == null) {
                    md5 = "";
                }
                // This must match the name built in initAnalysisImages so the path leads to the
                // same cached file. For example, ID "7" with md5 "ab" gives
                // ImgqueryDiagnosisAnalysisFile7_ab.png, and a null md5 gives
                // ImgqueryDiagnosisAnalysisFile7_.png.
                String fileName = "ImgqueryDiagnosisAnalysisFile" + file.getID() + "_" + md5 + ".png";
                questionAnswerFileBean.setName(file.getName());
                questionAnswerFileBean.setType(file.getType());
                questionAnswerFileBean.setPath(new StoragePaths().getImagesPath() + "/" + fileName);
                imageFiles.add(questionAnswerFileBean);
            }
        }
        return imageFiles;
    }

    /**
     * 加载诊断
     */
    private void loadDiagnosis() {
        // The numeric ids are sent as strings by concatenating them with "".
        AnswerApi.queryDiagnosisContentRecord(medicalClassId + "", teamId + "", medicalCaseScenarioId + "", getActivity(), new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception ex) {
                try {
                    // On a request error, a non-cancelable dialog is shown and the refresh is
                    // stopped; the lists keep whatever they held before.
                    if (ex != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        finishRefresh();
                        return;
                    }
                    JSONObject jsonObject = (JSONObject) response;
                    if (jsonObject.getBoolean("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // When "data" is empty, only checkNum changes to 11; the lists are not
                        // cleared, so earlier content stays on screen.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            //获取诊断
                            JSONObject jsonData = jsonArray.getJSONObject(0);
                            JSONArray jsonArrayDiagnosisContent = jsonData.getJSONArray("diagnosisContent");
                            // Clearing first keeps a refresh from appending duplicate rows to the
                            // shared list.
                            sortList.clear();
                            for (int i = 0; i < jsonArrayDiagnosisContent.length(); i++) {
                                String ID = jsonArrayDiagnosisContent.getJSONObject(i).getString("ID");
                                String name = jsonArrayDiagnosisContent.getJSONObject(i).getString("name");
                                String show = jsonArrayDiagnosisContent.getJSONObject(i).getString("showOrder");
                                // A showOrder that is not numeric throws NumberFormatException,
                                // which is caught below and shows the busy dialog. The model
                                // stores the value plus one, so server "0" becomes 1; the row
                                // number on screen comes from the adapter position instead.
                                int showOrder = Integer.valueOf(show);
                                EditDiagnosisModel editDiagnosisModel = new EditDiagnosisModel(ID, showOrder + 1, name);
                                String vindicateDiagnosisId = jsonArrayDiagnosisContent.getJSONObject(i).getString("vindicateDiagnosisId");
                                editDiagnosisModel.setVindicateDiagnosisID(vindicateDiagnosisId);
                                sortList.add(editDiagnosisModel);
                            }
                            // The empty hint is only hidden here; nothing in this class makes it
                            // visible again if a later load returns no diagnoses.
                            if (sortList.size() > 0) {
                                sortDiagnosticText.setVisibility(View.GONE);
                            }
                            initSortList();
                            //获取诊断原因
                            JSONArray jsonArrayDiagnosisAnalysis = jsonData.getJSONArray("diagnosisAnalysis");
                            // This section is skipped when the analysis array is empty, so
                            // description and analysisList keep their previous values.
                            if (jsonArrayDiagnosisAnalysis != null && jsonArrayDiagnosisAnalysis.length() > 0) {
                                //保存分析问题描述
                                String description1 = jsonArrayDiagnosisAnalysis.getJSONObject(0).getString("description");
                                DiagnosisFragment2.this.description = description1;
                                // getString does not return null for a present key, so an empty
                                // description is the only case that shows the "(未填写)" placeholder.
                                if (description.equals("")) {
                                    analysisProblemsText.setText("(未填写)");
                                } else {
                                    analysisProblemsText.setText(description);
                                }
                                //保存分析问题图片
                                JSONArray diagnosisAnalysisFileJson = jsonArrayDiagnosisAnalysis.getJSONObject(0).getJSONArray("diagnosisAnalysisFile");
                                // Cleared before refilling for the same reason as sortList; md5 is
                                // kept so that the cache name changes when the file content
                                // changes.
                                analysisList.clear();
                                for (int i = 0; i < diagnosisAnalysisFileJson.length(); i++) {
                                    QuestionAnswerFileBean fileBean = new QuestionAnswerFileBean();
                                    String ID = diagnosisAnalysisFileJson.getJSONObject(i).getString("ID");
                                    String file = diagnosisAnalysisFileJson.getJSONObject(i).getString("file");
                                    String name = diagnosisAnalysisFileJson.getJSONObject(i).getString("name");
                                    String type = diagnosisAnalysisFileJson.getJSONObject(i).getString("type");
                                    String md5 = diagnosisAnalysisFileJson.getJSONObject(i).getString("md5");
                                    fileBean.setID(ID);
                                    fileBean.setFile(file);
                                    fileBean.setName(name);
                                    fileBean.setType(type);
                                    fileBean.setMd5(md5);
                                    analysisList.add(fileBean);
                                }
                                if (analysisList.size() > 0) {
                                    //初始化黑色字体
                                    analysisProblemsText.setTextColor(getResources().getColor(R.color.black));
                                }
                                initAnalysisImages();
                            }
                            //获取改变诊断原因
                            final JSONArray diagnosisChangeReasonJson = jsonData.getJSONArray("diagnosisChangeReason");
                            changeReasons.clear();
                            for (int i = 0; i < diagnosisChangeReasonJson.length(); i++) {
                                String reason = diagnosisChangeReasonJson.getJSONObject(i).getString("reason");
                                changeReasons.add(reason);
                            }
                            if (changeReasons.size() > 0) {
                                changesDiagnoseText.setVisibility(View.GONE);
                            }
                            initChangeReason();
                            checkNum = 0;
                        } else {
                            checkNum = 11;
                        }
                        finishRefresh();
                    } else {
                        ErrorDialogHelper.showRetryError(getActivity(), jsonObject);
                        finishRefresh();
                    }
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex2.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好"), null);
                    finishRefresh();
                }
            }
        });
    }

    /**
     * 诊断原因图片信息
     */
    private void initAnalysisImages() {
        // The adapter wraps analysisList itself rather than a copy, so the list can be rebuilt and
        // then shown with notifyDataSetChanged.
        analysisAdapter = new BaseRecyclerAdapter<QuestionAnswerFileBean>(getContext(), R.layout.layout_analysis_problems_img, analysisList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, QuestionAnswerFileBean bean, int position) {
                ImageView analysisProblemsImg = (ImageView) baseViewHolder.findView(R.id.analysisProblemsImg);
                TextView textView = (TextView) baseViewHolder.findView(R.id.text);
                String name = bean.getName();
                //保存原图
                if (AppUtils.isFlagSet(bean.getType())) {
                    textView.setText("");
                    String md5 = bean.getMd5();
                    if (md5 == null) {
                        md5 = "";
                    }
                    //缓存图片名称
                    String fileName = "ImgqueryDiagnosisAnalysisFile" + bean.getID() + "_" + md5 + ".png";
                    //获取缓存
                    RequestParams cacheParams = new RequestParams();
                    cacheParams.setAction("queryDiagnosisAnalysisFile");
                    cacheParams.setId(bean.getID());
                    new ImageDownloadTask(context, analysisProblemsImg).loadImage(fileName, cacheParams, analysisProblemsImg);
                    String path = new StoragePaths().getImagesPath() + "/" + fileName;
                    bean.setName(fileName);
                    bean.setPath(path);
                } else {
                    // Types that are not flagged show a type icon and the original file name
                    // instead of a thumbnail.
                    analysisProblemsImg.setImageResource(AppUtils.getFileIconByType(bean.getType()));
                    textView.setText(AppUtils.nullToEmpty(bean.getName()));
                }
                //查看图片详情
                analysisProblemsImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only type "1" opens the viewer. The index is the last filtered copy
                        // whose name matches, or -1 if none does. For types [1, 3, 1], tapping the
                        // third row gives index 1 in a two-image list.
                        if (bean.getType().equals("1")) {
                            ArrayList<QuestionAnswerFileBean> imagesFiles = filterImageFiles(analysisList);
                            int imageIndex = -1;
                            for (int i = 0; i < imagesFiles.size(); i++) {
                                QuestionAnswerFileBean bean1 = imagesFiles.get(i);
                                if (bean.getName().equals(bean1.getName())) {
                                    imageIndex = i;
                                }
                            }
                            // Request code 2 is ignored by onActivityResult, so closing the viewer
                            // does not reload.
                            PhotosActivity.launchForResult(getActivity(), imageIndex,
                                    2, imagesFiles);
                        }
                    }
                });
            }
        };
        // The grid is five columns wide, so a sixth file starts a second row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        analysisRecycler.setLayoutManager(gridLayoutManager);
        analysisRecycler.setAdapter(analysisAdapter);
        analysisAdapter.notifyDataSetChanged();
    }

    /**
     * 诊断改变原因
     */
    private void initChangeReason() {
        // The list is cleared first so repeated loads do not pile up. For changeReasons ["a",
        // "b"], it ends as ["a"], and with no reasons it stays empty and no row is shown.
        onlyOneReasonList.clear();
        if (changeReasons != null && changeReasons.size() > 0) {
            onlyOneReasonList.add(changeReasons.get(0));
        }
        changesAdapter = new BaseRecyclerAdapter<String>(getContext(), R.layout.layout_changes_diagnose, onlyOneReasonList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, String bean, int position) {
                TextView changesReasonText = (TextView) baseViewHolder.findView(R.id.changesDiagnoseText);
                // An empty reason shows the same "(未填写)" placeholder used for the description.
                if (!bean.equals("")) {
                    changesReasonText.setText(bean);
                } else {
                    changesReasonText.setText("(未填写)");
                }
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        changesRecycler.setLayoutManager(layoutManager);
        // The list's own nested scrolling is disabled so it does not scroll separately from the
        // surrounding page.
        changesRecycler.setNestedScrollingEnabled(false);
        changesRecycler.setAdapter(changesAdapter);
    }

    /**
     * 诊断排序列表
     */
    private void initSortList() {
        sortAdapter = new BaseRecyclerAdapter<EditDiagnosisModel>(getContext(), R.layout.layout_sort_diagnostic_list, sortList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, EditDiagnosisModel bean, int position) {
                TextView diagnosisNum = (TextView) baseViewHolder.findView(R.id.diagnosisNumber);
                TextView diagnosisText = (TextView) baseViewHolder.findView(R.id.diagnosisText);
                // The number shown is position plus one, so it follows sortList order as returned
                // by the server, not the stored showOrder.
                diagnosisNum.setText((position + 1) + "");
                diagnosisText.setText(bean.getName());
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        sortRecycler.setLayoutManager(layoutManager);
        sortRecycler.setAdapter(sortAdapter);
    }

    /**
     * Ends the SpringView refresh animation; every exit from loadDiagnosis and the no-team refresh
     * path call it.
     */
    private void finishRefresh() {
        springView.onFinishFreshAndLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This page event is paired with the trackPage(false) call in onPause.
        Analytics.trackEvent(getActivity(), "DIAGNOSIS_VIEW");
        Analytics.trackPage("诊断页面", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.trackPage("诊断页面", false);
    }


    /**
     * 管理员控制可见性
     */
    public void setNextVisible(boolean isVisible) {
        if (isVisible) {
            diagnosisNextLayout.setVisibility(View.VISIBLE);
            analysisProblemsNext.setVisibility(View.VISIBLE);
            reasonBgLayout.setVisibility(View.VISIBLE);
        } else {
            diagnosisNextLayout.setVisibility(View.GONE);
            analysisProblemsNext.setVisibility(View.GONE);
            reasonBgLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three editor launches use request code 1, so returning from any of them reloads the
        // record; other codes are ignored.
        if (requestCode == 1) {
            loadDiagnosis();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_diagnosis, container, false);
        // The cast requires the host to be DebriefNewActivity; any other host throws
        // ClassCastException here.
        debriefActivity = ((DebriefNewActivity) getActivity());
        managerId = debriefActivity.getManagerId();
        teamId = debriefActivity.getTeamId();
        medicalCaseScenarioId = debriefActivity.getScenarioId();
        // An absent extra gives 0, which is the editable mode below.
        reviewCheck = getActivity().getIntent().getIntExtra("reviewcheck", 0);
        medicalClassId = getActivity().getIntent().getIntExtra("medicalClassID", 0);
        reachedScenarioId = debriefActivity.getReachedScenarioId();
        discussionCompleted = debriefActivity.isDiscussionCompleted();
        sortRecycler = (RecyclerView) view.findViewById(R.id.sortDiagnosticList);
        changesRecycler = (RecyclerView) view.findViewById(R.id.changesDiagnoseList);
        analysisRecycler = (RecyclerView) view.findViewById(R.id.analysisProblemsImgList);
        diagnosisNextLayout = (LinearLayout) view.findViewById(R.id.diagnosisNext);
        springView = (SpringView) view.findViewById(R.id.mySpringView);
        analysisProblemsNext = (LinearLayout) view.findViewById(R.id.analysisProblemsNext);
        reasonBgLayout = (LinearLayout) view.findViewById(R.id.ll_diagnose_reason_bg);
        analysisProblemsText = (TextView) view.findViewById(R.id.analysisProblemsText);
        changesDiagnoseText = (TextView) view.findViewById(R.id.changesDiagnoseText);
        sortDiagnosticText = (TextView) view.findViewById(R.id.sortDiagnosticText);
        springView.setHeader(new DefaultHeader(getContext()));
        // Without a positive team id there is nothing to query.
        if (teamId > 0) {
            loadDiagnosis();
        }
        //管理员管理小组分析是否可以编辑
        if (AppUtils.isStudentApp(getActivity()) && UserSession.getEmployeeId().equals(managerId) && reviewCheck != 2) {
            if (reachedScenarioId > medicalCaseScenarioId || discussionCompleted) {
                setNextVisible(false);
            } else {
                setNextVisible(true);
            }
        }
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Refresh repeats the load guard; without a team it only closes the header.
                if (teamId > 0) {
                    loadDiagnosis();
                } else {
                    finishRefresh();
                }
            }

            @Override
            public void onLoadmore() {

            }
        });
        // Listeners are attached only when reviewCheck is 0. Other values leave the rows without
        // click handling, and 2 also hides them.
        if (reviewCheck == 0) {
            diagnosisNextLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), EditDiagnosisActivity.class);
                    intent.putExtra("teamId", teamId);
                    intent.putExtra("medicalClassID", medicalClassId);
                    intent.putExtra("analysisList", analysisList);
                    // sortList is declared as List, so it is cast to Serializable for the extra;
                    // analysisList and onlyOneReasonList are ArrayLists and go in directly.
                    intent.putExtra("sortList", (Serializable) sortList);
                    intent.putExtra("description", description);
                    intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioId);
                    intent.putExtra("checkNum", checkNum);
                    intent.putExtra("onlyOneReasonList", onlyOneReasonList);
                    startActivityForResult(intent, 1);
                }
            });
            analysisProblemsNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), AnalysisProblemsActivity.class);
                    // These lists start empty for the editor; the current files travel in
                    // "analysisList".
                    final ArrayList<QuestionAnswerFileBean> editList = new ArrayList<>();
                    final ArrayList<QuestionAnswerFileBean> deleteEditList = new ArrayList<>();
                    intent.putExtra("teamId", teamId);
                    intent.putExtra("medicalClassID", medicalClassId);
                    intent.putExtra("analysisList", analysisList);
                    intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioId);
                    intent.putExtra("sortList", (Serializable) sortList);
                    intent.putExtra("description", description);
                    intent.putExtra("analysisList", analysisList);
                    intent.putExtra("editList", editList);
                    intent.putExtra("deleteEditList", deleteEditList);
                    // The editor receives "check" as true together with the full current record.
                    intent.putExtra("check", true);
                    startActivityForResult(intent, 1);
                }
            });
            reasonBgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The change-cause editor receives only the single reason that is shown, not
                    // every entry in changeReasons.
                    Intent intent = new Intent(getContext(), ChangeCauseActivity.class);
                    intent.putExtra("teamId", teamId);
                    intent.putExtra("medicalClassID", medicalClassId);
                    intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioId);
                    intent.putExtra("onlyOneReasonList", onlyOneReasonList);
                    startActivityForResult(intent, 1);
                }
            });
        } else if (reviewCheck == 2) {
            setNextVisible(false);//设置屏蔽学生端回复和编辑权限
        }
        return view;
    }
}
