/*
 * Shows one organization invitation passed in through Intent extras and lets the user accept or
 * reject it. onCreate reads the extras into fields, fills the views and wires two buttons.
 * Rejecting confirms and calls submitInvitation(3). Accepting calls submitInvitation(1) directly,
 * after a confirm dialog, or through checkInvitationNeeded when AppUtils.isInvalidUser() is true.
 * checkInvitationNeeded asks the server whether a manager must be assigned; if so,
 * loadManagerMembers gathers role-1 members and offers to open AddOrganzationManagerActivity with
 * them. submitInvitation sends the reply and, on success, updates the session's organization and
 * closes the screen.
 */
package com.edu.pbl.organization.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.common.AppConfig;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.organization.model.OrganizationDetailModel;
import com.edu.pbl.organization.model.OrganizationMemberModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.OrganizationApiRequests;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrganizationInvitationDetailsActivity extends BaseActivity {


	private Button agreeButton;
	private Button rejectButton;
	private TextView infoText;
	private TextView timeText;
	private ImageView organizationImage;
	private TextView messageText;
	/**
	 * Role-1 members from the last getOrganizationMember reply, handed whole to
	 * AddOrganzationManagerActivity as the mDatas extra.
	 */
	private ArrayList<OrganizationMemberModel> members;
	/**
	 * These invitation fields start empty, but onCreate overwrites them with getStringExtra, so
	 * each becomes null when its extra is absent.
	 */
	String organizationUuid = "";
	String organizationName = "";
	String organizationImgUrl = "";
	String inviteUuid = "";
	String refusal = "";
	String time = "";
	/**
	 * Read from the Intent in onCreate and forwarded unchanged to AddOrganzationManagerActivity.
	 */
	private String managerName = "";
	private String managerUuid="";

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_organization_invitation_details;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupToolbarWithText("white","组织邀请",true);
		// Lets the layout draw under the status bar and asks for dark status-bar icons.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
       members=new ArrayList<>();
		managerName=getIntent().getStringExtra("managerName");
		managerUuid=getIntent().getStringExtra("managerUuid");
		agreeButton = findViewById(R.id.btnAgreeInvitation);
		rejectButton = findViewById(R.id.btnRejectInvitation);
		infoText = findViewById(R.id.tvInfo);
		timeText = findViewById(R.id.tvTime);
		organizationImage = findViewById(R.id.ivOrganizateImage);
		messageText = findViewById(R.id.tvInvitionMessage);
		//接收Intent携带的数据
		Intent intent = getIntent();
		organizationUuid = intent.getStringExtra("organizationUuid");
		organizationName = intent.getStringExtra("organizationName");
		organizationImgUrl = intent.getStringExtra("organizationImgUrl");
		inviteUuid = intent.getStringExtra("inviteUuid");
		refusal = intent.getStringExtra("refusal");
		time = intent.getStringExtra("time");

		infoText.setText(organizationName);
		// Html.fromHtml is needed so the organization name is rendered in bold inside the quotes
		// of the invitation sentence.
		messageText.setText(Html.fromHtml("<b>“" + organizationName + "”</b>的组织管理员对您发出加入邀请，邀请有效期为7天。"));
		timeText.setText(time);
		GlideImageLoader.loadAvatar(activity, organizationImgUrl, organizationImage);
		agreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There are three accept paths. Users for whom isInvalidUser is true go through
				// the server check first. A session whose organization UUID equals the fixed
				// identifier below joins with no prompt. Everyone else must confirm that joining
				// leaves the current organization.
				if (AppUtils.isInvalidUser()) {
					checkInvitationNeeded();
				} else {
					if (UserSession.getOrganizationUUID().equals("6331069728d54e4f86bd89b0337f8d50")) {
						submitInvitation(1);
					} else {
						DialogHelper.showConfirmDialog(new DialogConfig(OrganizationInvitationDetailsActivity.this, "是否确定接受新组织邀请，加入新组织后将自动退出当前组织", "", "立即加入", getResources().getString(R.string.cancel), 14, R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {
							@Override
							public void onConfirm() {
								submitInvitation(1);
							}
						});
					}
				}
			}
		});
		rejectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rejecting always asks for confirmation first; 3 is the reply code
				// submitInvitation treats as a refusal.
				DialogHelper.showConfirmDialog(new DialogConfig(OrganizationInvitationDetailsActivity.this, "确定拒绝" + organizationName + "的组织邀请", "",  "拒绝邀请", getResources().getString(R.string.cancel), 14, R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {
					@Override
					public void onConfirm() {
						submitInvitation(3);
					}
				});

			}
		});
	}

	/**
	 * Asks the server whether a manager must be assigned (isNeeded). The answer is read from the
	 * first element of data, so an empty array throws, is caught, and shows the generic busy
	 * dialog.
	 */
	private void checkInvitationNeeded() {
		OrganizationApiRequests.isNeedAssignOrganizationManager(this, new ResponseCallback() {
			@Override
			public void onResult(Object response, Exception e) {
				try {
					if (e != null) {
						DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationInvitationDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
					} else {
						JSONObject responseJson = (JSONObject) response;
						boolean success = responseJson.getBoolean("success");
						if (success) {
							JSONArray dataArray = responseJson.getJSONArray("data");

							JSONObject obj = dataArray.getJSONObject(0);
							boolean isNeeded = obj.getBoolean("isNeeded");
							// When isNeeded is true, the join waits on the manager-selection flow.
							// When it is false, this falls back to the same confirm-then-accept
							// dialog the button uses.
							if (isNeeded) {
								loadManagerMembers();
							} else {
								DialogHelper.showConfirmDialog(new DialogConfig(OrganizationInvitationDetailsActivity.this, "是否确定接受新组织邀请，加入新组织后将自动退出当前组织", "", "立即加入", OrganizationInvitationDetailsActivity.this.getResources().getString(R.string.cancel), 14, R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {
									@Override
									public void onConfirm() {
										submitInvitation(1);
									}
								});
							}
						} else {
							ErrorDialogHelper.showRetryError(OrganizationInvitationDetailsActivity.this, responseJson);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
					DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationInvitationDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
				}
			}
		});
	}

	/**
	 * Fetches the organization's member list, keeps only role-1 entries, and picks the next dialog
	 * by whether any remain. The progress indicator shown here is hidden once at the end of the
	 * callback, after every branch, including the error and exception ones.
	 */
	private void loadManagerMembers() {
		showProgress();
		OrganizationApiRequests.getOrganizationMember(this, new ResponseCallback() {
			@Override
			public void onResult(Object response, Exception e) {
				try {
					if (e != null) {
						DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationInvitationDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
					} else {
						JSONObject responseJson = (JSONObject) response;
	// Cleared before the success check so a repeated call never appends to an earlier list; a
	// failed reply therefore leaves it empty.
	members.clear();
						boolean success = responseJson.getBoolean("success");

						if (success) {
							JSONArray list = responseJson.getJSONArray("data");
							for (int i = 0; i < list.length(); i++) {
								JSONObject item = list.getJSONObject(i);
								String employeeID = JsonUtils.getStringOrNull(item, "employeeID");
								String name = JsonUtils.getStringOrNull(item, "name");
								int role = JsonUtils.getIntOrDefault(item, "role");
								String phone = JsonUtils.getStringOrNull(item, "phone");
								String gender = JsonUtils.getStringOrNull(item, "gender");
								String userUUID = JsonUtils.getStringOrNull(item, "userUUID");
								String imageUrl = JsonUtils.getStringOrNull(item, "imageUrl");
							// only members with role 1 are offered as new managers
							if (role==1){
								OrganizationMemberModel model = new OrganizationMemberModel(
										employeeID,
										name,
										role,
										phone,
										userUUID,
										imageUrl,gender
								);
								members.add(model);
							}
							}
							// Example: a reply with three members whose roles are 1, 2 and 1
							// leaves two entries, so the add-manager dialog appears. If no entry
							// has role 1, the user is instead asked to join directly.
							if (members.size()>0){
								DialogHelper.showConfirmDialog(new DialogConfig(OrganizationInvitationDetailsActivity.this, getResources().getString(R.string.add_manager_message),  "", getResources().getString(R.string.add_manager), getResources().getString(R.string.cancel), 14, R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {
									@Override
									public void onConfirm() {
										Intent intent = new Intent(OrganizationInvitationDetailsActivity.this, AddOrganzationManagerActivity.class);
										intent.putExtra("managerName",managerName );
										intent.putExtra("managerUuid",managerUuid );
										intent.putExtra("mDatas",members );
										// Request code 33 identifies this launch when its result
										// comes back to this activity.
										startActivityForResult(intent, 33);
									}
								});
							}else {
								DialogHelper.showConfirmDialog(new DialogConfig(OrganizationInvitationDetailsActivity.this, getResources().getString( R.string.quit_message),  "", "立即加入", getResources().getString(R.string.cancel), 14, R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {
									@Override
									public void onConfirm() {
										submitInvitation(1);
									}
								});
							}



						} else {
							ErrorDialogHelper.showRetryError(OrganizationInvitationDetailsActivity.this, responseJson);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
					DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationInvitationDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
				}

				hideProgress();
			}
		});
	}

	/**
	 * Sends the reply for inviteUuid with agree as the action code (1 to accept and 3 to reject,
	 * as called here). The model's setters serve as carriers: userUuid holds the organization
	 * UUID, userName its name, category the invitation UUID, and memo the refusal text from the
	 * Intent.
	 */
	private void submitInvitation(int agree) {
		OrganizationDetailModel submitInvite = new OrganizationDetailModel();
		submitInvite.setUserUuid(organizationUuid);
		submitInvite.setUserName(organizationName);
		submitInvite.setCategory(inviteUuid);
		submitInvite.setMemo(refusal);

		showProgress();
		OrganizationApiRequests.replyOrganizationInvite(OrganizationInvitationDetailsActivity.this, submitInvite, agree, new ResponseCallback() {
			@Override
			public void onResult(Object response, Exception e) {
				try {

					// Transport failures are split by current connectivity, so the user sees
					// either a no-network message or the generic busy one.
					if (e != null) {
						if (!AppUtils.isNetworkConnected()) {
							DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationInvitationDetailsActivity.this, getString(R.string.no_net), getString(R.string.check_net), "好"), null);
						} else {
							DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationInvitationDetailsActivity.this, "服务器繁忙", "请重试", "好"), null);
						}
					} else {
						JSONObject responseJson = (JSONObject) response;


						boolean success = responseJson.getBoolean("success");
						if (success) {
							// Only on acceptance is the local session switched to the new
							// organization, along with the shared organization name in AppConfig.
							// Role 1 is assigned only when isInvalidUser is true.
							if (agree == 1) {
								if (AppUtils.isInvalidUser())
									UserSession.setRole(1);
								UserSession.setOrganizationUUID(organizationUuid);
								AppConfig.organizationName = organizationName;
							}
							if (agree == 1) {
								showToast("加入组织成功");
							}
							if (agree == 3)
								showToast("已拒该组织邀请");
							// The screen closes after either successful reply; on a failed reply
							// it stays open behind the retry error.
							finish();

						} else {
							ErrorDialogHelper.showRetryError(OrganizationInvitationDetailsActivity.this, responseJson);
						}

					}
					// Progress is hidden here for both the transport-error and response branches,
					// and again in the catch, because an exception skips this line.
					hideProgress();
				} catch (Exception ex) {
					ex.printStackTrace();
					hideProgress();
					Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
					DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationInvitationDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
				}
			}
		});
	}

}
