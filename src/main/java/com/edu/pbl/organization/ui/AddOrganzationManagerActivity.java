/*
 * Lets the user pick one member from a list passed in by the caller and submit that member as
 * organization manager. onCreate copies the "mDatas" extra into memberList and starts
 * loadOrganization to fill the header with the organization name and logo. initView then binds the
 * list and preselects the first member. Tapping a row moves the single selection held in
 * selectedUserUuid and selectedName. The confirm button sends that selection with the stored
 * organizationName through submitManager, which reports RESULT_OK and closes on success.
 */
package com.edu.pbl.organization.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.edu.pbl.common.AppConfig;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.organization.model.OrganizationMemberModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.adapter.BaseRecyclerAdapter;
import com.edu.pbl.ui.adapter.BaseViewHolder;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.OrganizationApiRequests;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddOrganzationManagerActivity extends BaseActivity {

    private RecyclerView memberRecyclerView;
    private List<OrganizationMemberModel> memberList;
    private BaseRecyclerAdapter<OrganizationMemberModel> memberAdapter;
    /**
     * Together with selectedName, this is the only selection state; the adapter compares each
     * row's UUID against it, so one row shows checked when UUIDs are distinct.
     */
    private String selectedUserUuid = "";
    private String selectedName = "";
    private ImageView logoImage;
    private TextView infoText;
    /**
     * Filled from loadOrganization's response and sent by submitManager; it stays the empty string
     * until that response arrives.
     */
    private String organizationName = "";
    private String organizationImgUrl = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_organzation_manager;
    }

    /**
     * Sends a model carrying only the selected UUID and name; other member fields stay null or 0.
     * organizationName is whatever loadOrganization has stored at the moment of the tap.
     */
    private void submitManager(){
        OrganizationMemberModel memberModel = new OrganizationMemberModel();
        memberModel.setUserUUID(selectedUserUuid);
        memberModel.setName(selectedName);
        showProgress();
        OrganizationApiRequests.assignOrganizationManager(this, memberModel, organizationName, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception error) {
                try {
                    // A transport error is split by connectivity: no network shows the
                    // check-network dialog, otherwise a server-busy retry prompt appears.
                    if (error != null) {
                        if (!AppUtils.isNetworkConnected()) {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(AddOrganzationManagerActivity.this, getString(R.string.no_net), getString(R.string.check_net), "好"), null);
                        } else {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(AddOrganzationManagerActivity.this, "服务器繁忙", "请重试", "好"), null);
                        }
                    } else {
                        JSONObject responseObject = ((JSONObject) response);
                        boolean success = responseObject.getBoolean("success");
                        if (success) {
                            // Tells the starting activity the manager was added before this screen
                            // closes.
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            ErrorDialogHelper.showRetryError(AddOrganzationManagerActivity.this, responseObject);

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogConfig dialogConfig = new DialogConfig(AddOrganzationManagerActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    DialogHelper.showDialogNotCancelable(dialogConfig, null);
                }
                // Runs after each branch, including the catch, so the progress dialog opened in
                // submitManager is dismissed whatever the outcome.
                hideProgress();
            }
        });

    }

    /**
     * Fetches organization info for the given key and fills the header; unlike submitManager, each
     * branch hides the progress dialog itself before showing any dialog.
     */
    private void loadOrganization(String orgKey){
        showProgressOfType(ProgressDialog.ProgressType.loading);
        OrganizationApiRequests.getOrganizationInfo(this, orgKey, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception error) {
                try {
                    if (error != null) {
                        hideProgress();
                        DialogConfig dialogConfig = new DialogConfig(AddOrganzationManagerActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        DialogHelper.showDialogNotCancelable(dialogConfig, null);
                    } else {
                        JSONObject responseObject = ((JSONObject) response);
                        boolean success = responseObject.getBoolean("success");
                        if (success) {
                            hideProgress();
                            JSONArray array = responseObject.getJSONArray("data");
                            // Every element overwrites organizationName and the logo, so with
                            // several entries the last one wins; an empty array leaves the name
                            // empty and the header unchanged.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                organizationName = object.getString("organizationName");
                                // Also copied into AppConfig.organizationName.
                                AppConfig.organizationName = organizationName;
                                organizationImgUrl = object.getString("organizationImgUrl");
                                // An empty URL falls back to the bundled default logo instead of
                                // asking Glide to load nothing.
                                if(organizationImgUrl != null && !organizationImgUrl.equals("")){//有图片地址
                                    Glide.with(AddOrganzationManagerActivity.this).load(organizationImgUrl).into(logoImage);
                                }else{
                                    logoImage.setBackground(getResources().getDrawable(R.drawable.organizationlist_images_defaultlogo));
                                }
                                infoText.setText(organizationName);
                            }
                        }else {
                            hideProgress();
                            ErrorDialogHelper.showRetryError(AddOrganzationManagerActivity.this, responseObject);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    hideProgress();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogConfig dialogConfig = new DialogConfig(AddOrganzationManagerActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    DialogHelper.showDialogNotCancelable(dialogConfig, null);
                }
            }
        });
    }

    private void initView(){
        memberRecyclerView = findViewById(R.id.teacherList);
        // The adapter holds memberList itself, so rows reflect that list's contents.
        memberAdapter = new BaseRecyclerAdapter<OrganizationMemberModel>(this, R.layout.layout_organization_managerlist, memberList) {
            @Override
            protected void convert(BaseViewHolder holder, OrganizationMemberModel item, int position) {
                LinearLayout teacherMember = (LinearLayout) holder.findView(R.id.layoutMember);
                ImageView ivTeacherMemberImg = (ImageView) holder.findView(R.id.ivTeacherImg);
                TextView tvTeacherMemberName = (TextView) holder.findView(R.id.tvTeacherMemberName);
                ImageView ivIsSelected = (ImageView) holder.findView(R.id.ivIsSelected);
                // Rows are recycled, so the checkbox is reset to unchecked before the match test;
                // otherwise a reused row could keep a stale check mark.
                ivIsSelected.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_n));
                if(selectedUserUuid.equals(item.getUserUUID()))
                    ivIsSelected.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_selt));
                tvTeacherMemberName.setText(item.getName());
                GlideImageLoader.loadAvatar(context, item.getImageUrl(), ivTeacherMemberImg);
                teacherMember.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Storing the tapped member and redrawing every row clears the old check
                        // and marks the new one.
                        selectedUserUuid = item.getUserUUID();
                        selectedName = item.getName();
                        notifyDataSetChanged();
                    }
                });
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        memberRecyclerView.setLayoutManager(layoutManager);
        memberRecyclerView.setNestedScrollingEnabled(false);
        memberRecyclerView.setAdapter(memberAdapter);
        // Preselects the first member, so confirming without a tap submits that member; memberList
        // must hold at least one entry or get(0) throws.
        selectedUserUuid = memberList.get(0).getUserUUID();
        selectedName = memberList.get(0).getName();
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws content under the status bar and requests dark status-bar icons for a light
        // background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setupToolbarWithText("other", "添加组织管理员", true);
        RelativeLayout topLayout = findViewById(R.id.add_manager_bar);
        // actionButton is not declared in this class, so it comes from BaseActivity; it is found
        // inside the add_manager_bar layout and turned into the confirm button.
        actionButton = topLayout.findViewById(R.id.btn_bar);
        actionButton.setText("确认");
        actionButton.setTextColor(getResources().getColorStateList(R.color.red_text));

        infoText = findViewById(R.id.tvInfo);
        logoImage = findViewById(R.id.ivOrganizateImage);
        Intent intent = getIntent();
        String name = intent.getStringExtra("managerName");
        String managerUuid = intent.getStringExtra("managerUuid");
        int type = intent.getIntExtra("type", 0);
        int position = intent.getIntExtra("position" , 0);

        // Filled before initView so that the adapter and the first-member preselection see the
        // passed members.
        memberList = new LinkedList<>();
        loadOrganization(UserPrefs.getOrganizationUUID());
        // The caller must put an ArrayList of OrganizationMemberModel under "mDatas"; if the extra
        // is absent this is null and the loop throws.
        ArrayList<OrganizationMemberModel> mDatas = (ArrayList<OrganizationMemberModel>) getIntent().getSerializableExtra("mDatas");
        for(int i = 0; i < mDatas.size() ; i++)
            memberList.add(mDatas.get(i));
        initView();
        // Submission starts only on this tap, never automatically.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitManager();
            }
        });
    }
}
