/*
 * Shows one person's ability scores twice: as an AbilityView chart and as a list of name/score
 * rows, both fed from one list of evaluation values. onCreate reads the target employee and the
 * optional type, class, group and teacher IDs from the intent, builds the adapter, then calls
 * getdata. getdata picks one of two queries based on the type extra and packs its parameters into
 * a FileInfo. On success it copies the first member's evaluation values into the shared list, then
 * refreshes both the rows and the chart.
 */
package com.edu.pbl.ui.preclass;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.common.AbilityModel;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.request.FileInfo;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.adapter.BaseRecyclerAdapter;
import com.edu.pbl.ui.adapter.BaseViewHolder;
import com.edu.pbl.utility.Analytics;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.Logger;
import com.edu.pbl.utility.RequestSender;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PersonalAbilityActivity extends BaseActivity {
    private AbilityView ability_lea;
    private RecyclerView ability_rcv;
    private BaseRecyclerAdapter<AbilityModel.MembersBean.EvaluationValueBean> abilityItemBaseRecyclerAdapter;
    /**
     * Shared by the adapter and handed to ability_lea after each load. It is refilled in place so
     * both views keep reading the same list.
     */
    private List<AbilityModel.MembersBean.EvaluationValueBean> evaluationValueBeenList = new ArrayList<>();
    /**
     * Whose scores are shown. An empty or missing employeeID extra falls back to the signed-in
     * user's ID in getdata.
     */
    private String employee = "";

    /**
     * Chooses the query in getdata. Any value above zero selects the group-teacher query, and the
     * default -1 for a missing extra selects the personal one.
     */
    private int type;
    private String teacherEmployee;
    private int medicalClassID;
    private int medicalGroupID;

    private void getdata() {
        // FileInfo only carries parameters here. Its fields hold the employee ID, the query name,
        // and the class, group and teacher IDs rather than file details.
        FileInfo requestModel = new FileInfo();
        // TextUtils.isEmpty is true for both null and "", so a missing extra also falls back to
        // UserSession.
        if (!TextUtils.isEmpty(employee)) {
            requestModel.setFileID(employee);
        } else {
            requestModel.setFileID(UserSession.getEmployeeId());
        }
        if (type > 0) {
            requestModel.setFileName("queryMyGroupTeacherEvaluation");
            // The IDs are sent as text; a missing intent extra becomes "-1".
            requestModel.setFileSize(String.valueOf(medicalClassID));
            requestModel.setFilePath(String.valueOf(medicalGroupID));
            requestModel.setFileType(teacherEmployee);
        } else {
            requestModel.setFileName("queryMyTeacherEvaluation");
        }
        RequestSender.queryTeacherStudentEvaluation(requestModel, activity, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception e) {
                try {
                    if (e != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(activity, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject result = (JSONObject) response;
                        if (result.getBoolean("success")) {
                            // Re-parses the org.json response text with fastjson so the data array
                            // can be bound straight to AbilityModel objects.
                            com.alibaba.fastjson.JSONObject responseObject = JSON.parseObject(result.toString());
                            String data = responseObject.get("data").toString();
                            Logger.error("response", data);
                            List<AbilityModel> abilityModels = JSON.parseArray(data, AbilityModel.class);
                            // Only the first model's first member is read. An empty evaluation
                            // list leaves the previous values on screen, while an empty members
                            // list makes get(0) throw and is reported by the catch below.
                            if (abilityModels.size() > 0) {
                                List<AbilityModel.MembersBean> members = abilityModels.get(0).getMembers();
                                AbilityModel.MembersBean membersBean = members.get(0);
                                List<AbilityModel.MembersBean.EvaluationValueBean> evaluationValueBeanList = membersBean.getEvaluationValue();
                                if (evaluationValueBeanList.size() > 0) {
                                    evaluationValueBeenList.clear();
                                    evaluationValueBeenList.addAll(evaluationValueBeanList);
                                    abilityItemBaseRecyclerAdapter.notifyDataSetChanged();
                                    // The chart receives the shared list itself, and invalidate
                                    // asks it to redraw with the new values.
                                    ability_lea.setability(evaluationValueBeenList);
                                    ability_lea.invalidate();
                                }

                            }
                        } else {
                            ErrorDialogHelper.showRetryError(activity, result);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Logger.error("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(activity, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbarWithText("red", "能力维度", true);
        ability_lea = (AbilityView) this.findViewById(R.id.view_Ability);
        ability_rcv = (RecyclerView) this.findViewById(R.id.ability_rcv);
        employee = getIntent().getStringExtra("employeeID");
        // A missing int extra reads as -1, which getdata treats as the personal query.
        type = getIntent().getIntExtra("type", -1);
        teacherEmployee = getIntent().getStringExtra("teacherEmployeeID");
        medicalClassID = getIntent().getIntExtra("medicalClassID", -1);
        medicalGroupID = getIntent().getIntExtra("medicalGroupId", -1);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity);
        ability_rcv.setLayoutManager(linearLayoutManager);
        // initAdapter has to run before getdata, because the response callback calls
        // notifyDataSetChanged on the adapter.
        initAdapter();
        getdata();
    }

    private void initAdapter() {
        abilityItemBaseRecyclerAdapter = new BaseRecyclerAdapter<AbilityModel.MembersBean.EvaluationValueBean>(activity, R.layout.item_ability, evaluationValueBeenList) {
            @Override
            protected void convert(BaseViewHolder holder, AbilityModel.MembersBean.EvaluationValueBean item, int position) {
                holder.setText2(R.id.item_tv_name, item.getTypeName());
                // A null or empty value is shown as "--", for example a value of "" renders as
                // "--".
                holder.setText2(R.id.item_tv_score, TextUtils.isEmpty(item.getValue()) ? "--" : item.getValue());
            }
        };
        ability_rcv.setAdapter(abilityItemBaseRecyclerAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fires on every resume, so returning to this screen from another one is counted again.
        Analytics.trackEvent(this, "ABILITY_DIAGNOSIS_VIEW");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_personal_ability;
    }
}
