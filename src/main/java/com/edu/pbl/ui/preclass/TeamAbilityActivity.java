/*
 * Fetches a team's ability evaluation and shows it as a radar chart with each member's avatar and
 * name around the edge. onCreate reads the class id, team id, member count, member names, teacher
 * and avatar list from the intent, then sends one request. The callback turns each member's first
 * four evaluation values into four score lists and hands them to TeamAbilityView. It then places
 * one avatar view per member, using the chart centre the view reports through getX/getY.
 */
package com.edu.pbl.ui.preclass;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.common.AbilityModel;
import com.edu.pbl.common.AvatarBean;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.demo.DensityUtils;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.request.NoticeRequest;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.Callback2;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.Logger;
import com.edu.pbl.utility.RequestSender;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TeamAbilityActivity extends BaseActivity {

    private TeamAbilityView teamAbilityView;
    private RelativeLayout avataarLayout;
    private ImageView icKaiTeng;
    private TextView tvContent;
    /**
     * Number of members, and so the number of radar vertices and of avatar views to place.
     */
    private int teamMember;
    private int mCID;
    private int mteamID;
    /**
     * One score list per ability dimension. Index i in each list belongs to member i of the
     * response, matching radar vertex i.
     */
    private List<Float> sargeResistenceTemp = new ArrayList<>();
    private List<Float> mobileCutTemp = new ArrayList<>();
    private List<Float> planRendingTemp = new ArrayList<>();
    private List<Float> creativeThinkingTemp = new ArrayList<>();
    private List<MedicalClassTeamMembers> teamMemberName = new ArrayList<>();
    private MedicalClassTeamMembers teacherName = new MedicalClassTeamMembers();
    private ArrayList<AvatarBean> listAva = new ArrayList<>();


    /**
     * Collects avatar paths in member order by matching employee IDs. A member with no match adds
     * nothing, and a repeated ID in listAva adds the path more than once, so the result can differ
     * in length from members.
     */
    private ArrayList<String> path(List<AbilityModel.MembersBean> members){
        ArrayList<String> list = new ArrayList<>();
        for(int i=0; i<members.size(); i++){
            for(int j=0; j<listAva.size(); j++){
                if(members.get(i).getEmployeeID().equals(listAva.get(j).getEmployeeId())){
                    list.add(listAva.get(j).getAvatarPath());
                }
            }
        }
        return list;
    }
    /**
     * Fills the four dimension lists from each member's first four evaluation values. Empty values
     * are first set to "0" so Float.valueOf gets a number. A member with fewer than four values,
     * or a non-numeric value, throws, and the outer catch in the callback then shows the busy
     * dialog.
     */
    private void Testscorefunction(List<AbilityModel.MembersBean> members){
        for(int i=0; i<members.size(); i++){
            List<AbilityModel.MembersBean.EvaluationValueBean> evaluationValueBeans = members.get(i).getEvaluationValue();
            for(int j=0; j<evaluationValueBeans.size(); j++){
                if(TextUtils.isEmpty(evaluationValueBeans.get(j).getValue())){
                    evaluationValueBeans.get(j).setValue("0");
                };
            }
            sargeResistenceTemp.add(Float.valueOf(evaluationValueBeans.get(0).getValue()));
            mobileCutTemp.add(Float.valueOf(evaluationValueBeans.get(1).getValue()));
            planRendingTemp.add(Float.valueOf(evaluationValueBeans.get(2).getValue()));
            creativeThinkingTemp.add(Float.valueOf(evaluationValueBeans.get(3).getValue()));
        }
    }

    /**
     * Sends the evaluation request and draws the result. The teacher's employee ID is used when a
     * teacher extra was given, otherwise the current user's.
     */
    private void loadEmByIdAndParseData(){
        NoticeRequest noticeRequest = new NoticeRequest();
        noticeRequest.setId(String.valueOf(mCID));
        noticeRequest.setTitle(String.valueOf(mteamID));
        // teacherName starts non-null but is replaced in onCreate by the "teacher" extra, which
        // may be absent.
        if(teacherName != null){
            noticeRequest.setContent(teacherName.getEmployeeID());
        }else {
            noticeRequest.setContent(UserPrefs.getEmployeeId());
        }
        RequestSender.getTeacherStudentEvaluation(noticeRequest, activity, new Callback2() {
            @Override
            public void onResult(Object result, Exception ex) {
                try {
                    // A transport failure shows a non-cancelable busy dialog and draws nothing.
                    if(ex != null) {
                        DialogConfig errorDialogConfig = new DialogConfig(activity,
                                "服务器繁忙", "请重试",
                                "好", "", 14, R.color.warmGrey);
                        DialogHelper.showDialogNotCancelable(errorDialogConfig, null);
                        return;
                    }

                    JSONObject requestJsonResult = (JSONObject) result;
                    boolean requestResult = requestJsonResult.getBoolean("success");
                    if (requestResult == false) {
                        ErrorDialogHelper.showRetryError(activity, requestJsonResult);
                        return;
                    }

                    // The org.json result is re-parsed with fastjson so that "data" can be mapped
                    // straight onto AbilityModel.
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(requestJsonResult.toString());
                    String response = jsonObject.get("data").toString();
                    Logger.error("response",response);
                    List<AbilityModel> abilityModels = JSON.parseArray(response, AbilityModel.class);
                    // An empty data array leaves the chart empty. Only the first model is used.
                    if(abilityModels.size() <=0 ) {
                        return;
                    }
                    List<AbilityModel.MembersBean> membersBeans = abilityModels.get(0).getMembers();
                    String resultType = abilityModels.get(0).getResultType();

                    showResultType(resultType);
                    // Scores must be filled before setData, because setData keeps references to
                    // these same lists.
                    Testscorefunction(membersBeans);
                    teamAbilityView.setData(teamMember, sargeResistenceTemp, mobileCutTemp, planRendingTemp, creativeThinkingTemp,path(membersBeans));
                    teamAbilityView.invalidate();
                    //計算三角函數
                    //每個頭像所在的位置
                    float px = teamAbilityView.getX();
                    // TeamAbilityView overrides getX/getY to return its radar centre, not its
                    // position. Both are zero until the view has been sized.
                    float py = teamAbilityView.getY();
                    //半徑
                    float ir = Math.min(px,py)/4*3;
                    for(int i=0; i<teamMember; i++){
                        // Avatars sit at 8/7 of the radius, just outside the outer ring, at the
                        // same clockwise-from-top angle as their radar vertex. With ir = 405 and i
                        // = 0, that gives x = 540 and y ≈ 600 − 462.9 = 137.1.
                        float x = (float) (px + (ir*8/7)*Math.sin(2*Math.PI*i/teamMember));
                        float y = (float) (py - (ir*8/7)*Math.cos(2*Math.PI*i/teamMember));
                        LayoutInflater mInflater = (LayoutInflater) getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                        View imgCover = mInflater.inflate(R.layout.layout_teamability_img,null);
                        ImageView img = (ImageView) imgCover.findViewById(R.id.teamAbilityImg);
                        // Reads membersBeans by index up to teamMember. If the response has fewer
                        // members, the outer catch shows the busy dialog.
                        String url = AppUtils.getCachedValue(membersBeans.get(i).getEmployeeID());
                        GlideImageLoader.loadAvatar(TeamAbilityActivity.this,url,img);
                        TextView tv = (TextView) imgCover.findViewById(R.id.tvName);
                        // Looks up the display name by employee ID. If the name list is shorter
                        // than teamMember, the index error is caught, the name is set to "--" and
                        // the search continues.
                        for (int s = 0; s < teamMember; s++) {
                            try {
                                if (teamMemberName.get(s).getEmployeeID().equals(membersBeans.get(i).getEmployeeID())) {
                                    tv.setText(teamMemberName.get(s).employeeName);
                                    break;
                                }
                            }catch (Exception e){
                                tv.setText("--");
                            }
                        }
                        // Left and top padding position the view inside avataarLayout. Subtracting
                        // 20dp and 15dp moves it up and left from the computed point.
                        imgCover.setPadding((int)x - DensityUtils.dipToPx(TeamAbilityActivity.this,20),
                                (int)y - DensityUtils.dipToPx(TeamAbilityActivity.this,15 ),0,0);
                        avataarLayout.addView(imgCover);
                    }
                    // Re-lays out the container after all avatar views are added.
                    avataarLayout.requestLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogConfig dialogConfig = new DialogConfig(activity, "服务器繁忙", "请重试",
                            "好", "", 14, R.color.warmGrey);
                    DialogHelper.showDialogNotCancelable(dialogConfig, null);
                }
            }
        });
    }
    private void showResultType(String resultType){
        icKaiTeng.setImageResource(AppUtils.groupAbilityIcon(resultType));
        tvContent.setText(AppUtils.groupAbilityDescription(resultType));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithText("red", "小组能力维度", true);
        // All extras are read before the views are bound and the request is sent. The request uses
        // mCID, mteamID and teacherName, and the callback uses the rest.
        teamMemberName = (List<MedicalClassTeamMembers>)getIntent().getSerializableExtra("memberName");
        teamMember = getIntent().getIntExtra("teamMember",0);
        mCID = getIntent().getIntExtra("medicalClassID",-1);
        mteamID = getIntent().getIntExtra("TEAM_ID",-1);
        teacherName = (MedicalClassTeamMembers)getIntent().getSerializableExtra("teacher");
        listAva = (ArrayList<AvatarBean>)getIntent().getExtras().getSerializable("avatarFile");

        teamAbilityView = findViewById(R.id.teamAbilityView2);
        avataarLayout = findViewById(R.id.avatarLayout);
        icKaiTeng = findViewById(R.id.imgMarking);
        tvContent = findViewById(R.id.ability_tv_content);

        loadEmByIdAndParseData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_team_ability;
    }
}
