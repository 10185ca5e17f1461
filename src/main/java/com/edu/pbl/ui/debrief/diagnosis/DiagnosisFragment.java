/*
 * Shows a team's diagnosis record for one debrief scenario: the ordered diagnoses, the written
 * analysis with its attached files, and the first diagnosis change reason. onCreateView reads the
 * ids from the hosting DebriefActivity and its intent, then loadDiagnosis fetches the record,
 * refills the shared lists and rebuilds each section's adapter; a pull on the spring view runs the
 * same load. Three edit entries, wired and shown only under the conditions set in onCreateView,
 * start editors with request code 1, and onActivityResult reloads when one of them returns.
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
import com.edu.pbl.ui.debrief.DebriefActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis.AnalysisProblemsActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis.ChangeCauseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis.EditDiagnosisActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis.EditDiagnosisModel;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.homework.answer.PhotosActivity;
import com.edu.pbl.utility.AnswerApi;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.Analytics;
import com.edu.pbl.utility.Callback2;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.ImageDownloadTask;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiagnosisFragment extends Fragment {
    /**
     * Diagnoses in server order, cleared and refilled on each load; the list adapter and both
     * editors read this same instance.
     */
    private List<EditDiagnosisModel> sortList = new ArrayList<>();
    /**
     * Attachment files of the analysis, cleared and refilled only when a load returns an analysis
     * entry; the grid and the analysis editor read it.
     */
    private ArrayList<QuestionAnswerFileBean> analysisList = new ArrayList<>();
    /**
     * Every change reason from the last load; only the first is shown or passed on, through
     * singleReasonList.
     */
    private List<String> changeReasons = new ArrayList<>();
    private BaseRecyclerAdapter<EditDiagnosisModel> sortAdapter;
    private RecyclerView sortListView;
    private BaseRecyclerAdapter<String> changesAdapter;
    private RecyclerView changesListView;
    private RecyclerView analysisImageList;
    private BaseRecyclerAdapter<QuestionAnswerFileBean> analysisImageAdapter;
    private String studentId;
    private int teamId;
    private LinearLayout diagnosisNextLayout, analysisNextLayout, reasonLayout;
    private TextView analysisText, changesText, sortText;
    private SpringView springView;
    private boolean reviewed;
    private int medicalClassId;
    private int scenarioId;
    /**
     * Null until a load returns an analysis entry, and passed to the editors as is.
     */
    private String description;     //诊断分析

    /**
     * Sent to EditDiagnosisActivity as "checkNum": a load that finds a record sets it to 0, and
     * one whose data array is empty sets it to 11.
     */
    private int checkNumValue = 0;

    /**
     * Holds at most one item, the first change reason, so the reason list shows a single row.
     */
    private ArrayList<String> singleReasonList = new ArrayList<>();

    /**
     * Debrief progress from the host, compared with the scenario id to decide whether the edit
     * entries show.
     */
    private int reviewCount;
    /**
     * The "reviewcheck" extra: 0 wires the edit entries, 2 hides them and skips the manager check,
     * other values leave only the manager check to set them.
     */
    private int reviewCheck;


    /**
     * Builds the list the photo viewer pages through: one new bean per file whose type passes
     * AppUtils.isFlagSet, pointing at the cached PNG named the same way as the grid's download,
     * with other files left out so indices count images only.
     */
    private ArrayList<QuestionAnswerFileBean> buildImageFiles(List<QuestionAnswerFileBean> answerFileList) {
        ArrayList<QuestionAnswerFileBean> bitmapFiles = new ArrayList<QuestionAnswerFileBean>();
        for (int i = 0; i < answerFileList.size(); i++) {
            if (AppUtils.isFlagSet(answerFileList.get(i).getType())) {
                QuestionAnswerFileBean imageFile = new QuestionAnswerFileBean();
                String md5 = answerFileList.get(i).getMd5();
                // A null md5 becomes empty so the name still forms: ID "42" with no md5 gives
                // "ImgqueryDiagnosisAnalysisFile42_.png".
                md5 = (md5 == null) ? "" : md5;
                String fileName = "ImgqueryDiagnosisAnalysisFile" +  answerFileList.get(i).getID() + "_" + md5 + ".png";
                // Keeps the entry's current name, which the click handler compares against the
                // name of the tapped bean.
                imageFile.setName(answerFileList.get(i).getName());
                imageFile.setType(answerFileList.get(i).getType());
                imageFile.setPath(new StoragePaths().getImagesPath() + "/" + fileName);
                bitmapFiles.add(imageFile);
            }
        }
        return bitmapFiles;
    }

    /**
     * Fetches the record for the class, team and scenario, passing the ids as strings; the
     * callback parses it into the three sections and ends with finishRefresh on each path, so the
     * spring view's header closes whatever the outcome.
     */
    private void loadDiagnosis() {
        AnswerApi.queryDiagnosisContentRecord(medicalClassId + "", teamId + "", scenarioId + "", getActivity(), new Callback2() {
            @Override
            public void onResult(Object data, Exception error) {
                try {
                    if (error != null) {
                        DialogConfig config = new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        DialogHelper.showDialogNotCancelable(config, null);
                        finishRefresh();
                    } else {
                        // A missing key or wrong type makes org.json throw, and the catch below
                        // turns that into the same busy dialog as a network error.
                        JSONObject result = (JSONObject) data;
                        if (result.getBoolean("success")) {
                            JSONArray dataArray = result.getJSONArray("data");
                            if (dataArray != null && dataArray.length() > 0) {
                                // Only the first element of data is read.
                                JSONArray dataObject = dataArray.getJSONObject(0).getJSONArray("diagnosisContent");

                                sortList.clear();
                                for (int i = 0; i < dataObject.length(); ++i) {
                                    String diagnosisId = dataObject.getJSONObject(i).getString("ID");
                                    String diagnosisName = dataObject.getJSONObject(i).getString("name");
                                    // showOrder arrives as a string and is stored one higher, so
                                    // "0" gives order 1; a non-numeric value throws into the
                                    // catch.
                                    int diagnsosisOrder = Integer.valueOf(dataObject.getJSONObject(i).getString("showOrder"));
                                    EditDiagnosisModel diagnosis = new EditDiagnosisModel(diagnosisId, diagnsosisOrder + 1, diagnosisName);
                                    String vindicateDiagnosisID = dataObject.getJSONObject(i).getString("vindicateDiagnosisId");
                                    diagnosis.setVindicateDiagnosisID(vindicateDiagnosisID);
                                    sortList.add(diagnosis);
                                }
                                // The placeholder text stays visible when no diagnosis comes back.
                                if (sortList.size() > 0) {
                                    sortText.setVisibility(View.GONE);
                                }
                                setupSortList();

                                JSONArray dataObject1 = dataArray.getJSONObject(0).getJSONArray("diagnosisAnalysis");
                                // Without an analysis entry, the text, description and files keep
                                // their previous values and the grid is not rebuilt.
                                if (dataObject1 != null && dataObject1.length() > 0) {

                                    description = dataObject1.getJSONObject(0).getString("description");

                                    // An empty description shows a placeholder instead of a blank
                                    // line.
                                    if (description.equals("")) {
                                        analysisText.setText("(未填写)");
                                    } else {
                                        analysisText.setText(description);
                                    }

                                    dataObject1 = dataObject1.getJSONObject(0).getJSONArray("diagnosisAnalysisFile");
                                    analysisList.clear();
                                    for (int i = 0; i < dataObject1.length(); ++i) {
                                        QuestionAnswerFileBean answerFile = new QuestionAnswerFileBean();
                                        String id = dataObject1.getJSONObject(i).getString("ID");
                                        String name = dataObject1.getJSONObject(i).getString("name");
                                        String file = dataObject1.getJSONObject(i).getString("file");
                                        String type = dataObject1.getJSONObject(i).getString("type");
                                        String md5 = dataObject1.getJSONObject(i).getString("md5");
                                        answerFile.setID(id);
                                        answerFile.setFile(file);
                                        answerFile.setName(name);
                                        answerFile.setType(type);
                                        answerFile.setMd5(md5);
                                        analysisList.add(answerFile);
                                    }

                                    // The text color changes only when files are attached;
                                    // otherwise it keeps the layout's color.
                                    if (analysisList.size() > 0) {
                                        analysisText.setTextColor(getResources().getColor(R.color.black));
                                    }
                                    setupAnalysisImages();
                                }

                                JSONArray dataObject2 = dataArray.getJSONObject(0).getJSONArray("diagnosisChangeReason");
                                changeReasons.clear();
                                for (int i = 0; i < dataObject2.length(); ++i) {
                                    String changeReason = dataObject2.getJSONObject(i).getString("reason");
                                    changeReasons.add(changeReason);
                                }
                                if (changeReasons.size() > 0) {
                                    changesText.setVisibility(View.GONE);
                                }
                                setupChangeReasons();


                                // A record was found, so the editor is told 0; an empty data array
                                // sets 11 and leaves every section as it was.
                                checkNumValue = 0;
                            } else {
                                checkNumValue = 11;
                            }
                            finishRefresh();
                        } else {
                            // The server answered but reported failure; the helper shows a retry
                            // dialog built from the response.
                            ErrorDialogHelper.showRetryError(getActivity(), result);
                            finishRefresh();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());

                    DialogConfig config = new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好");
                    DialogHelper.showDialogNotCancelable(config, null);
                    finishRefresh();
                }
            }
        });
    }

    /**
     * Rebuilds the attachment grid over analysisList on every load that has an analysis entry.
     */
    private void setupAnalysisImages() {
        analysisImageAdapter = new BaseRecyclerAdapter<QuestionAnswerFileBean>(getContext(), R.layout.layout_analysis_problems_img, analysisList) {
            @Override
            protected void convert(BaseViewHolder holder, QuestionAnswerFileBean bean, int position) {
                ImageView analysisProblemsImg = (ImageView) holder.findView(R.id.analysisProblemsImg);
                TextView text = (TextView) holder.findView(R.id.text);

                String name = bean.getName();

                // Image files are downloaded into the cell under a name built from the file ID and
                // md5, so a changed md5 gives a new cache file; the bound bean then takes that
                // name and its local path.
                if (AppUtils.isFlagSet(bean.getType())) {
                    text.setText("");
                    String md5 = bean.getMd5();
                    md5 = (md5 == null) ? "" : md5;
                    String filename = "ImgqueryDiagnosisAnalysisFile" +  bean.getID() + "_" + md5+ ".png";
                    RequestParams params = new RequestParams();
                    params.setAction("queryDiagnosisAnalysisFile");
                    params.setId(bean.getID());
                    ImageDownloadTask downloadTask = new ImageDownloadTask(this.context, analysisProblemsImg);
                    downloadTask.load(filename, params, analysisProblemsImg);
                    String storagePath = new StoragePaths().getImagesPath() + "/" + filename;
                    bean.setName(filename);
                    bean.setPath(storagePath);
                } else {
                    // Other files show an icon chosen by type, with their name under it.
                    analysisProblemsImg.setImageResource(AppUtils.getFileIconByType((bean.getType())));
                    text.setText(AppUtils.nullToEmpty(name));
                }

                analysisProblemsImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only type "1" opens the photo viewer; other cells ignore the tap.
                        if (bean.getType().equals("1")) {
                            ArrayList<QuestionAnswerFileBean> allImages = buildImageFiles(analysisList);
                            // The loop keeps the last image whose name matches the tapped bean,
                            // and leaves -1 when none does.
                            int imageIndex = -1;
                            for (int i = 0; i < allImages.size(); i++) {
                                if (bean.getName().equals(allImages.get(i).getName())) {
                                    imageIndex = i;
                                }
                            }
                            PhotosActivity.launchForResult(DiagnosisFragment.this.getActivity(), imageIndex, 2, allImages);
                        }
                    }
                });
            }
        };
        // GridLayoutManager extends LinearLayoutManager, so it can be held as one; 5 is the number
        // of cells per row.
        LinearLayoutManager imageLayoutManager = new GridLayoutManager(getContext(), 5);
        imageLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        analysisImageList.setLayoutManager(imageLayoutManager);
        analysisImageList.setAdapter(analysisImageAdapter);
        analysisImageAdapter.notifyDataSetChanged();
    }

    private void setupChangeReasons() {
        // Cleared first so repeated loads never stack rows.
        singleReasonList.clear();
        if (changeReasons != null && changeReasons.size() > 0)
            singleReasonList.add(changeReasons.get(0));

        changesAdapter = new BaseRecyclerAdapter<String>(getContext(), R.layout.layout_changes_diagnose, singleReasonList) {
            @Override
            protected void convert(BaseViewHolder holder, String bean, int position) {
                TextView changesDiagnoseText = (TextView) holder.findView(R.id.changesDiagnoseText);

                // An empty reason shows the placeholder.
                if (!bean.equals("")) {
                    changesDiagnoseText.setText(bean);
                } else {
                    changesDiagnoseText.setText("(未填写)");
                }
            }
        };
        LinearLayoutManager linearLayoutRelatedQuestion = new LinearLayoutManager(getContext());
        linearLayoutRelatedQuestion.setOrientation(RecyclerView.VERTICAL);
        changesListView.setLayoutManager(linearLayoutRelatedQuestion);
        changesListView.setNestedScrollingEnabled(false);
        changesListView.setAdapter(changesAdapter);
    }

    /**
     * Rows are numbered from their position, 1 upward, not from the stored showOrder.
     */
    private void setupSortList() {
        sortAdapter = new BaseRecyclerAdapter<EditDiagnosisModel>(getContext(), R.layout.layout_sort_diagnostic_list, sortList) {
            @Override
            protected void convert(BaseViewHolder holder, EditDiagnosisModel bean, int position) {
                TextView diagnosisNumber = (TextView) holder.findView(R.id.diagnosisNumber);
                TextView diagnosisText = (TextView) holder.findView(R.id.diagnosisText);
                diagnosisNumber.setText("" + (position + 1));
                diagnosisText.setText(bean.getName());
            }
        };
        LinearLayoutManager linearLayoutRelatedQuestion = new LinearLayoutManager(getContext());
        linearLayoutRelatedQuestion.setOrientation(RecyclerView.VERTICAL);
        sortListView.setLayoutManager(linearLayoutRelatedQuestion);
        sortListView.setAdapter(sortAdapter);
    }

    private void finishRefresh() {
        // Closes the spring view's refresh header; loadDiagnosis calls it on each outcome.
        springView.onFinishFreshAndLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired: started here and ended in onPause.
        Analytics.trackEvent(getActivity(), "DIAGNOSIS_VIEW");
        Analytics.trackPage("诊断页面", true);
    }

    /**
     * 控制页面中是否显示三个编辑入口
     */
    public void setNextButtonsVisible(boolean visible) {
        // The three entries always change together.
        if (visible) {
            diagnosisNextLayout.setVisibility(View.VISIBLE);
            analysisNextLayout.setVisibility(View.VISIBLE);
            reasonLayout.setVisibility(View.VISIBLE);
        } else {
            diagnosisNextLayout.setVisibility(View.GONE);
            analysisNextLayout.setVisibility(View.GONE);
            reasonLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //返回诊断页面时重新刷新数据
        if (requestCode == 1) {
            // All three editors are started with request code 1, so a return from any of them
            // reloads, whatever the result code.
            loadDiagnosis();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching; the pager adds the view to its container.
        View view = inflater.inflate(R.layout.layout_diagnosis, container, false);

        // The host must be a DebriefActivity; a host of any other type makes this cast throw.
        DebriefActivity debriefActivity = (DebriefActivity) getActivity();
        // The team manager's id; the edit entries show only when it equals the signed-in
        // employee's id.
        studentId = debriefActivity.getManagerId();

        teamId = debriefActivity.getTeamId();
        scenarioId = debriefActivity.getScenarioId();

        // Both extras default to 0 when absent.
        reviewCheck = getActivity().getIntent().getIntExtra("reviewcheck", 0);
        medicalClassId = getActivity().getIntent().getIntExtra("medicalClassID", 0);

        reviewCount = debriefActivity.getProgress();
        reviewed = debriefActivity.isDiscussionCompleted();

        sortListView = (RecyclerView) view.findViewById(R.id.sortDiagnosticList);
        changesListView = (RecyclerView) view.findViewById(R.id.changesDiagnoseList);
        analysisImageList = (RecyclerView) view.findViewById(R.id.analysisProblemsImgList);

        diagnosisNextLayout = (LinearLayout) view.findViewById(R.id.diagnosisNext);
        springView = (SpringView) view.findViewById(R.id.mySpringView);
        analysisNextLayout = (LinearLayout) view.findViewById(R.id.analysisProblemsNext);
        reasonLayout = (LinearLayout) view.findViewById(R.id.ll_diagnose_reason_bg);

        analysisText = (TextView) view.findViewById(R.id.analysisProblemsText);
        changesText = (TextView) view.findViewById(R.id.changesDiagnoseText);
        sortText = (TextView) view.findViewById(R.id.sortDiagnosticText);

        springView.setHeader(new DefaultHeader(getContext()));

        // Without a positive team id nothing is loaded and the sections keep their layout
        // defaults.
        if (teamId > 0) {
            loadDiagnosis();
        }



        // Visibility is set here only in the student app, for the team manager, when reviewCheck
        // is not 2; for anyone else the entries keep the layout's visibility.
        if(AppUtils.isStudentApp(getActivity()) && UserPrefs.getEmployeeId().equals(studentId) && reviewCheck!=2 ) {
            // Example: progress 2 with scenario 3 and the discussion not completed shows the
            // entries, while progress 4 hides them.
            if (reviewCount <= scenarioId && !reviewed) {
                setNextButtonsVisible(true);
            } else {
                setNextButtonsVisible(false);
            }
        }


        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Same load as at creation; with no team the header is just closed.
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


        // Listeners are attached only when reviewCheck is 0, so with other values a tap on an
        // entry does nothing.
        if (reviewCheck == 0) {
            diagnosisNextLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), EditDiagnosisActivity.class);
                    intent.putExtra("teamId", teamId);
                    intent.putExtra("medicalClassID", medicalClassId);
                    intent.putExtra("analysisList", analysisList);
                    // sortList is created as an ArrayList, so the cast succeeds and the list
                    // travels in the intent as a Serializable.
                    intent.putExtra("sortList", (Serializable) sortList);
                    intent.putExtra("description", description);
                    intent.putExtra("medicalCaseScenarioID", scenarioId);
                    // Tells the editor whether the last load found a record.
                    intent.putExtra("checkNum", checkNumValue);
                    intent.putExtra("onlyOneReasonList", singleReasonList);
                    startActivityForResult(intent, 1);
                }
            });

            analysisNextLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent analysisIntent = new Intent(getContext(), AnalysisProblemsActivity.class);
                    ArrayList<Object> editList = new ArrayList<>();
                    ArrayList<Object> deleteEditList = new ArrayList<>();
                    analysisIntent.putExtra("teamId", teamId);
                    analysisIntent.putExtra("medicalClassID", medicalClassId);
                    analysisIntent.putExtra("analysisList", analysisList);
                    analysisIntent.putExtra("medicalCaseScenarioID", scenarioId);
                    analysisIntent.putExtra("sortList", (Serializable) sortList);
                    analysisIntent.putExtra("description", description);

                    analysisIntent.putExtra("analysisList", analysisList);
                    // The edit and delete lists start empty.
                    analysisIntent.putExtra("editList", editList);
                    analysisIntent.putExtra("deleteEditList", deleteEditList);
                    analysisIntent.putExtra("check", true);
                    startActivityForResult(analysisIntent, 1);

                }
            });

            reasonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent reasonIntent = new Intent(getContext(), ChangeCauseActivity.class);
                    reasonIntent.putExtra("teamId", teamId);
                    reasonIntent.putExtra("medicalClassID", medicalClassId);
                    reasonIntent.putExtra("medicalCaseScenarioID", scenarioId);
                    // The reason editor gets only the first reason.
                    reasonIntent.putExtra("onlyOneReasonList", singleReasonList);
                    startActivityForResult(reasonIntent, 1);

                }
            });
        } else if (reviewCheck == 2) {
            // Hides the entries even for the team manager.
            setNextButtonsVisible(false);
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page tracking begun in onResume.
        Analytics.trackPage("诊断页面", false);
    }


}
