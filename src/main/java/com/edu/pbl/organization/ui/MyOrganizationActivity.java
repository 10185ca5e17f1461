/*
 * Shows the signed-in user's organization screen: either a no-organization layout with create and
 * join actions, or the current organization's name, logo, member count and certification state,
 * plus a list of pending join applications and invitations. Each onResume clears that list and
 * starts a chain of server calls: loadOrganizationInfo, then loadApplyRequests, then
 * loadInviteRequests, then checkUnreadMessages. Each step starts the next only on success, and the
 * last one hides the progress dialog. Any failing step hides the progress and shows a retry
 * dialog, which ends the chain. Creating or joining another organization first asks the server
 * whether a manager must be assigned; if so, it loads the managers to decide whether to send the
 * user to add one. The QR icon requests an invite record, shows its link as a QR code in a popup,
 * and can share a snapshot of that code through the WeChat or DingTalk share APIs.
 */
package com.edu.pbl.organization.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.edu.pbl.common.AppConfig;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.adapter2.InvitationRecyclerAdapter;
import com.edu.pbl.organization.model.OrganizationDetailModel;
import com.edu.pbl.organization.model.OrganizationMemberModel;
import com.edu.pbl.organization.view.FullyLinearLayoutManager;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.AppCredentials;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.OrganizationApiRequests;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.ServerConfig;
import com.edu.pbl.utility.ShareHelper;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zxing.lib.activity.QrCodeEncoder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrganizationActivity extends BaseActivity {
    // organization uuid of a user who has not joined any organization yet
    private static final String DEFAULT_ORGANIZATION_UUID = "6331069728d54e4f86bd89b0337f8d50";

    private TextView createOrgText, applyJoinText;
    private RelativeLayout noOrgLayout, haveOrgLayout;
    private TextView viewDetailsText;
    private LinearLayout myOrgLayout;
    /**
     * onResume always shows exactly one of these two: noManagerHint when the user has an
     * organization, colorsHint when the user does not.
     */
    private TextView noManagerHint,colorsHint;
    private TextView applyCertText;
    private LinearLayout membersLayout,applyLayout;
    private TextView orgNameText;
    private ImageView orgImage, certifiedIcon,qrIcon;
    private TextView memberCountText, certifiedText;
    /**
     * loadOrganizationInfo fills these from the last entry of its data array. orgName, orgImgUrl,
     * managerName and managerUuid start as empty strings, so intents built before a load finishes
     * carry empty values; the rest start as null.
     */
    private String orgName = "", orgImgUrl = "", memberCount = "", managerName = "", managerUuid = "",
            parentUuid, organizationLevel, organizationStatus, organizationCreateTime, location, universityName;
    /**
     * Certification state read from the server. loadOrganizationInfo maps 2 to certified, 1 to
     * under review, and both 0 and 3 to the clickable apply button.
     */
    private int approveStatus;
    private ImageView addPeopleIcon;
    private ImageView newsIcon;
    private RelativeLayout managerLayout;
    /**
     * Created once in onCreate and cleared at the start of each loadManagersAndNavigate response.
     * That method refills it with only members whose role is 1 and hands it to the add-manager
     * screen as the mDatas extra.
     */
    private ArrayList<OrganizationMemberModel> memberList;
    private ImageView unreadIcon;
    private IWXAPI wxApi;
    private IDDShareApi ddShareApi;
    /**
     * Holds the most recently shown QR popup so its backdrop click and shareQrImage can dismiss
     * it. Each call to showInviteQrPopup replaces it.
     */
    private PopupWindow qrPopup;
    private ShareHelper shareHelper;
    /**
     * Reset to false at the start of each loadApplyRequests and set true when any apply record
     * there has status "0". While it is true, the join button shows a notice instead of
     * navigating.
     */
    boolean hasPendingInvite = false;

    /**
     * The same list instance is shared with inviteAdapter. onResume clears it, apply records are
     * inserted at the front, invite records are appended, and notifyDataSetChanged refreshes the
     * adapter after these changes.
     */
    private List<OrganizationDetailModel> inviteList;
    private RecyclerView inviteRecycler;
    private InvitationRecyclerAdapter inviteAdapter;
    /**
     * Last step of the load chain; it hides the progress dialog on every outcome. The red dot is
     * set as soon as any message has isRead "0", and the loop stops there. For isRead values 1, 0,
     * 1 the icon is cleared at the first entry, then the dot is set and the loop stops at the
     * second. With an empty data array the icon keeps the cleared state onResume gave it.
     */
    private void checkUnreadMessages() {
        OrganizationApiRequests.getOrganizationMessage(this, new ResponseCallback() {
            @Override
            public void onResult(Object responseJson, Exception error) {
                try {
                    if (error != null) {
                        // A transport error ends the chain with a non-cancelable busy dialog and
                        // leaves the unread icon untouched.
                        hideProgress();
                        DialogConfig config = new DialogConfig(MyOrganizationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        DialogHelper.showDialogNotCancelable(config,null);
                    } else {
                        JSONObject jsonObject = (JSONObject) responseJson;
                        // getBoolean throws JSONException when success is missing or not a
                        // boolean. That lands in the catch block below, which shows the same busy
                        // dialog.
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                if (data.getJSONObject(i).getString("isRead").equals("0")) {
                                    unreadIcon.setImageResource(R.drawable.littleredcircle);
                                    break;
                                } else {
                                    unreadIcon.setImageDrawable(null);
                                }
                            }
                            hideProgress();
                        } else {
                            hideProgress();
                            ErrorDialogHelper.showRetryError(MyOrganizationActivity.this, jsonObject);
                        }
                    }
                } catch (Exception e) {
                    hideProgress();
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogConfig config = new DialogConfig(MyOrganizationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    DialogHelper.showDialogNotCancelable(config,null);
                }
            }
        });
    }

    /**
     * Requests an invite record and shows its QR code. Only the ID of the first data entry is
     * used, and a non-success response shows an error. The time field is the device's local clock
     * in yyyy-MM-dd HH:mm:ss form.
     */
    private void requestInviteQrCode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "inviteUser");
            jsonObject.put("sponsorUserUuid", UserSession.getUserUUID());
            jsonObject.put("sponsorUserName", UserSession.getName());
            // The session's organization UUID is also the key passed to addQrCode below.
            // orgTopName is read from AppConfig.organizationName, which loadOrganizationInfo
            // updates on each successful load.
            jsonObject.put("orgTopUuid",UserSession.getOrganizationUUID());
            jsonObject.put("orgTopName",AppConfig.organizationName);
            SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = myFmt.format(new Date());
            jsonObject.put("time", time);
            jsonObject.put("userImageUrl", UserSession.getImageUrl());
            // Shown only after the request body is complete; the callback hides it once any of its
            // branches has run.
            showProgress();
            ApiRequests.addQrCode(this, "Organization", jsonObject.toString(), UserSession.getOrganizationUUID(), new ResponseCallback() {
                @Override
                public void onResult(Object responseJson, Exception error) {
                    // Shadows the request object of the same name in the enclosing method; only
                    // the response is parsed here.
                    JSONObject jsonObject = null;
                    try {
                        if (error == null) {
                            jsonObject = (JSONObject) responseJson;
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONArray data = jsonObject.getJSONArray("data");
                                JSONObject dataObject = data.getJSONObject(0);
                                String inviteId = dataObject.getString("ID");
                                showInviteQrPopup(inviteId);
                            } else {
                                ErrorDialogHelper.showRetryError(MyOrganizationActivity.this, jsonObject);
                            }
                        } else {
                            DialogConfig config = new DialogConfig(MyOrganizationActivity.this, "服务器繁忙", "", "好", "", 14, R.color.warmGrey);
                            DialogHelper.showDialogNotCancelable(config,null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogConfig config = new DialogConfig(MyOrganizationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        DialogHelper.showDialogNotCancelable(config,null);
                    }
                    // Placed after the try/catch so the progress is closed after a success, a
                    // non-success response, a transport error or a caught JSONException alike.
                    hideProgress();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must run before onResume, which clears inviteList and notifies inviteAdapter; onCreate calls
     * it as its last step for that reason. The list is laid out vertically by
     * FullyLinearLayoutManager, and nested scrolling is turned off so the RecyclerView does not
     * take part in its parent's nested scrolling.
     */
    private void initInviteList() {
        inviteList = new LinkedList<>();
        inviteRecycler = (RecyclerView) findViewById(R.id.rvlayoutNOOrganMessageList);
        inviteAdapter = new InvitationRecyclerAdapter(MyOrganizationActivity.this, inviteList);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        inviteRecycler.setLayoutManager(manager);
        inviteRecycler.setNestedScrollingEnabled(false);
        inviteRecycler.setAdapter(inviteAdapter);
    }

    /**
     * what is 11 for creating an organization or 44 for opening the organization list, as the
     * inline comments mark. When the first data entry says isNeeded, loadManagersAndNavigate takes
     * over and becomes responsible for hiding the progress. Otherwise the progress is hidden here:
     * 11 shows a confirm dialog before CreateOrganizationActivity, and 44 opens
     * OrganizationListsActivity directly. Any other value hides the progress and does nothing
     * more.
     */
    private void checkPermissionThenNavigate(int what) {
        showProgressOfType(ProgressDialog.ProgressType.loading);
        OrganizationApiRequests.isNeedAssignOrganizationManager(MyOrganizationActivity.this,
                new ResponseCallback() {
                    @Override
                    public void onResult(Object responseJson, Exception error) {
                        try {
                            if (error!=null) {
                                hideProgress();
                                DialogConfig config = new DialogConfig(MyOrganizationActivity.this, "服务器繁忙",
                                        "请重试", "好", "", 14, R.color.warmGrey);
                                DialogHelper.showDialogNotCancelable(config,null);
                            }else {
                                JSONObject jsonObject = (JSONObject) responseJson;
                                boolean success = jsonObject.getBoolean("success");
                                if (success) {
                                    JSONArray dataArray = jsonObject.getJSONArray("data");
                                    // Only the first entry is read. An empty data array makes
                                    // getJSONObject throw, and the catch block shows the busy
                                    // dialog.
                                    JSONObject dataObject = dataArray.getJSONObject(0);

                                    if (dataObject.getBoolean("isNeeded")) {

                                        // The progress stays visible here; loadManagersAndNavigate
                                        // hides it when its own response arrives.
                                        loadManagersAndNavigate(what);
                                    } else {
                                        hideProgress();
                                        if (what == 11) {// create organization

                                            DialogConfig config = new DialogConfig(MyOrganizationActivity.this, getResources().getString(R.string.create_organization), "", getResources().getString(R.string.create), "取消", 14, R.color.warmGrey);
                                            DialogHelper.showConfirmDialog(config, new PopupAlertDialog.ConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    Intent intent = new Intent(MyOrganizationActivity.this, CreateOrganizationActivity.class);
                                                    startActivity(intent);
                                                }
                                            });
                                        } else if (what == 44) {// enter my organization list

                                            Intent intent = new Intent(MyOrganizationActivity.this, OrganizationListsActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                } else {
                                    hideProgress();
                                    ErrorDialogHelper.showRetryError(MyOrganizationActivity.this, jsonObject);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideProgress();
                            Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                            DialogConfig config = new DialogConfig(MyOrganizationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                            DialogHelper.showDialogNotCancelable(config,null);
                        }
                    }
                }
        );
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap the size of its current layout; a 300 by 500 view
     * gives a 300 by 500 bitmap. The white fill is drawn first so transparent parts of the view
     * come out white rather than clear. layout(0, 0, width, height) keeps the size but moves the
     * view to the origin, so it is drawn from the bitmap's top-left corner. createBitmap throws
     * when either size is zero, so the view must already be laid out.
     */
    private Bitmap captureViewBitmap(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bitmap);
        c.drawColor(Color.WHITE);
        view.layout(0, 0, width, height);
        view.draw(c);
        return bitmap;
    }

    /**
     * Builds the invite link from the server base URL and the id. For id "17" the link is the
     * server URL followed by "/console/#/Invite?id=17". The link is encoded as a 400 by 400 QR
     * bitmap and shown, together with the organization logo and name, in a full-screen focusable
     * popup. While the popup is open the window behind it stays at half alpha.
     */
    private void showInviteQrPopup(String id) {
        String url = ServerConfig.getServerUrl(this) + "/console/#/Invite?id=";
        url += id;
        View view = getLayoutInflater().inflate(R.layout.layout_viewqrcode, null);
        qrPopup = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Giving the popup a background drawable lets outside touches and the back key dismiss it
        // on older platform versions.
        qrPopup.setBackgroundDrawable(new BitmapDrawable());

        qrPopup.setFocusable(true);
        qrPopup.setTouchable(true);
        qrPopup.setOutsideTouchable(true);
        Bitmap qrBitmap = QrCodeEncoder.createQrCode(url, 400, 400, null);
        ImageView imgQRcode = (ImageView) view.findViewById(R.id.imgQRcode);
        imgQRcode.setImageBitmap(qrBitmap);
        ImageView orgLogo = (ImageView) view.findViewById(R.id.orgLogo);
        // orgImgUrl and orgName come from the most recent loadOrganizationInfo result, or are
        // empty strings if none has finished.
        GlideImageLoader.loadAvatar(activity, orgImgUrl, orgLogo);
        TextView orgName = (TextView) view.findViewById(R.id.orgName);
        orgName.setText(this.orgName);
        // Tapping the backdrop dismisses the popup, which also runs the dismiss listener that
        // restores the window alpha.
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.linear);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrPopup.dismiss();
            }
        });
        // This layout is the part captured by shareQrImage; both share buttons pass it along with
        // their share type.
        LinearLayout lm = (LinearLayout) view.findViewById(R.id.qrcodeView);

        LinearLayout lp1 = (LinearLayout) view.findViewById(R.id.sharedByWechat);
        lp1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareQrImage("WeiXin",lm);
            }
        });

        LinearLayout lp2 = (LinearLayout) view.findViewById(R.id.sharedByDingding);
        lp2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareQrImage("Ding",lm);
            }
        });
        // Shown over the QR icon's window with CENTER gravity; with MATCH_PARENT size it covers
        // that window.
        qrPopup.showAtLocation((View) findViewById(R.id.ivQrcode), Gravity.CENTER, 0, 0);

        // Half alpha on the activity window dims the page behind the popup. The dismiss listener
        // below sets it back to 1, so every way of closing the popup restores the page.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

        qrPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * type is "WeiXin" or "Ding" from the popup buttons; any other value skips sharing.
     * Drawing-cache settings are applied before captureViewBitmap renders the layout, and the
     * cache is destroyed afterwards. The DingTalk path shares only when checkDingTalkSupport
     * returns true. The popup is dismissed afterwards in every case, which also restores the
     * window alpha.
     */
    private void shareQrImage(String type, LinearLayout lm) {
        lm.setDrawingCacheEnabled(true);
        lm.setDrawingCacheQuality(LinearLayout.DRAWING_CACHE_QUALITY_HIGH);
        lm.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap screenshot = captureViewBitmap(lm);
        switch (type) {
            case "WeiXin":
                shareHelper.shareImageToWeChat(wxApi,screenshot);
                break;
            case "Ding":
                if (shareHelper.checkDingTalkSupport(ddShareApi))
                    shareHelper.shareImageToDingTalk(ddShareApi,screenshot);
                break;
        }
        lm.destroyDrawingCache();
        lm.setGravity(Gravity.CENTER);

        qrPopup.dismiss();
    }

    /**
     * Second step of the load chain. Only records whose applyStatus is "0" are kept, each inserted
     * at the front of inviteList, so pending records A then B end up ordered B, A. Invitations are
     * then fetched by phone when the session has a non-empty phone, and by user UUID otherwise.
     * The adapter is not notified here; loadInviteRequests does that once both kinds of record are
     * in the list.
     */
    private void loadApplyRequests() {
        hasPendingInvite = false;
        OrganizationApiRequests.getApplyInfo(this, new ResponseCallback() {
            @Override
            public void onResult(Object responseJson, Exception error) {
                try {
                    if (error!=null) {
                        hideProgress();
                        DialogConfig config = new DialogConfig(MyOrganizationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        DialogHelper.showDialogNotCancelable(config,null);
                    }else {

                        JSONObject jsonObject = (JSONObject) responseJson;
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); ++i) {
                                JSONObject dataObject = (JSONObject) dataArray.get(i);
                                String uuid = JsonUtils.getStringOrNull(dataObject, "uuid");
                                String applyUserUuid = JsonUtils.getStringOrNull(dataObject, "applyUserUuid");
                                String applyName = JsonUtils.getStringOrNull(dataObject, "applyName");
                                String roleName = JsonUtils.getStringOrNull(dataObject, "roleName");
                                String phone = JsonUtils.getStringOrNull(dataObject, "phone");
                                String belongedOrganizationTopUuid = JsonUtils.getStringOrNull(dataObject, "belongedOrganizationTopUuid");
                                String belongedOrganizationTopName = JsonUtils.getStringOrNull(dataObject, "belongedOrganizationTopName");
                                String organizationUuid = JsonUtils.getStringOrNull(dataObject, "organizationUuid");
                                String organizationName = JsonUtils.getStringOrNull(dataObject, "organizationName");
                                String organizationImgUrl = JsonUtils.getStringOrNull(dataObject, "organizationImgUrl");
                                String applyStatus = JsonUtils.getStringOrNull(dataObject, "applyStatus");
                                String applyTime = JsonUtils.getStringOrNull(dataObject, "applyTime");
                                String approveTime = JsonUtils.getStringOrNull(dataObject, "approveTime");

                                OrganizationDetailModel model = new OrganizationDetailModel(uuid, applyUserUuid, applyName, roleName, phone, belongedOrganizationTopUuid, belongedOrganizationTopName, organizationUuid, organizationName, organizationImgUrl, applyStatus, applyTime, approveTime, 1);
                                // Only pending applications count. hasPendingInvite is set here
                                // and nowhere else, so pending invitations alone never block the
                                // join button.
                                if (applyStatus.equals("0")) {
                                    inviteList.add(0, model);
                                    hasPendingInvite = true;
                                }
                            }
                            if (UserSession.getPhone() != null && !UserSession.getPhone().equals("")) {
                                loadInviteRequests("userPhone");
                            } else {
                                loadInviteRequests("userUuid");
                            }
                        } else {
                            hideProgress();
                            ErrorDialogHelper.showRetryError(MyOrganizationActivity.this, jsonObject);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgress();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogConfig config = new DialogConfig(MyOrganizationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    DialogHelper.showDialogNotCancelable(config,null);
                }
            }
        });
    }

    /**
     * nameStr is "userPhone" or "userUuid" and is passed straight to fetchInviteInfo. Records with
     * inviteStatus "0" are appended after the apply records. After the loop the adapter is
     * refreshed once, and applyLayout is shown only if the combined list has entries. For example,
     * one pending application and two pending invitations give three rows and a visible layout;
     * with none the layout is GONE.
     */
    private void loadInviteRequests(String nameStr) {
        OrganizationApiRequests.fetchInviteInfo(nameStr, this,
                new ResponseCallback() {
                    @Override
                    public void onResult(Object responseJson, Exception error) {
                        try {
                            if (error!=null) {
                                hideProgress();
                                DialogConfig config = new DialogConfig(MyOrganizationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                                DialogHelper.showDialogNotCancelable(config,null);
                            }else {
                                JSONObject jsonObject = (JSONObject) responseJson;
                                boolean success = jsonObject.getBoolean("success");
                                if (success) {
                                    JSONArray dataArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < dataArray.length(); ++i) {
                                        JSONObject dataObject = (JSONObject) dataArray.get(i);
                                        String uuid = JsonUtils.getStringOrNull(dataObject, "uuid");
                                        String inviteUserUuid = JsonUtils.getStringOrNull(dataObject, "inviteUserUuid");
                                        String inviteUserName = JsonUtils.getStringOrNull(dataObject, "inviteUserName");
                                        String inviteUserImageUrl = JsonUtils.getStringOrNull(dataObject, "inviteUserImageUrl");
                                        String inviteUserSex = JsonUtils.getStringOrNull(dataObject, "inviteUserSex");
                                        String inviteUserPhone = JsonUtils.getStringOrNull(dataObject, "inviteUserPhone");
                                        String organizationUuid = JsonUtils.getStringOrNull(dataObject, "organizationUuid");
                                        String organizationName = JsonUtils.getStringOrNull(dataObject, "organizationName");
                                        String organizationImgUrl = JsonUtils.getStringOrNull(dataObject, "organizationImgUrl");
                                        String sponsorUserUuid = JsonUtils.getStringOrNull(dataObject, "sponsorUserUuid");
                                        String sponsorUserName = JsonUtils.getStringOrNull(dataObject, "sponsorUserName");
                                        String inviteStatus = JsonUtils.getStringOrNull(dataObject, "inviteStatus");
                                        String inviteTime = JsonUtils.getStringOrNull(dataObject, "inviteTime");
                                        String confirmTime = JsonUtils.getStringOrNull(dataObject, "confirmTime");
                                        String refusal = JsonUtils.getStringOrNull(dataObject, "refusal");
                                        OrganizationDetailModel model = new OrganizationDetailModel(organizationUuid, organizationName, organizationImgUrl, uuid, inviteUserUuid, inviteUserName, inviteUserImageUrl, inviteUserSex, inviteUserPhone, sponsorUserUuid, sponsorUserName, inviteStatus, inviteTime, confirmTime, refusal);
                                        if (inviteStatus.equals("0")) {
                                            inviteList.add(model);
                                        }
                                    }
                                    inviteAdapter.notifyDataSetChanged();
                                    if (inviteList.size() > 0) {
                                        applyLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        applyLayout.setVisibility(View.GONE);
                                    }
                                    // The progress is still visible here; checkUnreadMessages
                                    // hides it when its own response arrives.
                                    checkUnreadMessages();
                                } else {
                                    hideProgress();
                                    ErrorDialogHelper.showRetryError(MyOrganizationActivity.this, jsonObject);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideProgress();
                            Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                            DialogConfig config = new DialogConfig(MyOrganizationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                            DialogHelper.showDialogNotCancelable(config,null);
                        }
                    }
                }
        );
    }

    /**
     * First step of the chain and the only one that shows progress. Each data entry overwrites the
     * organization fields and views, so with several entries the last one's values stay. With an
     * empty array nothing is updated, but loadApplyRequests still runs. getString and getInt throw
     * on a missing key, which ends the chain in the catch block.
     */
    private void loadOrganizationInfo(String uuid) {
        showProgressOfType(ProgressDialog.ProgressType.loading);
        OrganizationApiRequests.getOrganizationInfo(MyOrganizationActivity.this, uuid, new ResponseCallback() {
            @Override
            public void onResult(Object responseJson, Exception error) {
                try {
                    if (error!=null) {
                        hideProgress();
                        DialogConfig config = new DialogConfig(MyOrganizationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        DialogHelper.showDialogNotCancelable(config,null);
                    }else {
                        JSONObject jsonObject = (JSONObject) responseJson;
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonSubObject = jsonArray.getJSONObject(i);
                                orgName = jsonSubObject.getString("organizationName");
                                // Stored globally so requestInviteQrCode can send it as
                                // orgTopName.
                                AppConfig.organizationName = orgName;
                                orgImgUrl = jsonSubObject.getString("organizationImgUrl");
                                parentUuid = jsonSubObject.getString("organizationParentUuid");
                                organizationLevel = jsonSubObject.getString("organizationLevel");
                                organizationStatus = jsonSubObject.getString("organizationStatus");
                                organizationCreateTime = jsonSubObject.getString("organizationCreatetime");
                                approveStatus = jsonSubObject.getInt("approveStatus");
                                location = jsonSubObject.getString("location");
                                universityName = jsonSubObject.getString("universityName");
                                memberCount = jsonSubObject.getString("userCount");
                                managerName = jsonSubObject.getString("managerName");
                                managerUuid = jsonSubObject.getString("managerUuid");
                                GlideImageLoader.loadAvatar(activity, orgImgUrl, orgImage);
                                orgNameText.setText(orgName);
                                // Status 2 hides the apply-certification text. Status 1 shows it
                                // as a non-clickable review notice with no background. Statuses 0
                                // and 3 both show the clickable apply button. Any other value
                                // leaves the icon and texts as an earlier load or the layout set
                                // them. Only status 2 changes visibility; otherwise the visibility
                                // onResume chose from isInvalidUser stays.
                                if (approveStatus == 2) {
                                    certifiedIcon.setImageDrawable(getResources().getDrawable(R.drawable.common_icon_v_certified));
                                    certifiedText.setText("已认证");
                                    certifiedText.setTextColor(getResources().getColor(R.color.Orange));
                                    applyCertText.setVisibility(View.GONE);
                                } else if (approveStatus == 1) {
                                    certifiedIcon.setImageDrawable(getResources().getDrawable(R.drawable.common_icon_v_uncertified));
                                    certifiedText.setText("未认证");
                                    applyCertText.setText("认证审核中...");
                                    // With clickable turned off, the listener set in onCreate does
                                    // not open the certification page while review is pending.
                                    applyCertText.setClickable(false);
                                    applyCertText.setBackground(null);
                                    applyCertText.setTextColor(getResources().getColor(R.color.orange_btn));
                                } else if (approveStatus == 0) {
                                    applyCertText.setClickable(true);
                                    certifiedIcon.setImageDrawable(getResources().getDrawable(R.drawable.common_icon_v_uncertified));
                                    certifiedText.setText("未认证");
                                    applyCertText.setText("申请认证");
                                    applyCertText.setBackground(getResources().getDrawable(R.drawable.btn_applyforcertification));
                                    applyCertText.setTextColor(getResources().getColor(R.color.white_text));
                                } else if (approveStatus == 3) {
                                    applyCertText.setClickable(true);
                                    certifiedIcon.setImageDrawable(getResources().getDrawable(R.drawable.common_icon_v_uncertified));
                                    certifiedText.setText("未认证");
                                    applyCertText.setText("申请认证");
                                    applyCertText.setBackground(getResources().getDrawable(R.drawable.btn_applyforcertification));
                                    applyCertText.setTextColor(getResources().getColor(R.color.white_text));
                                }
                                // For userCount "12" the text shows "12人".
                                memberCountText.setText(memberCount + "人");
                            }
                            loadApplyRequests();
                        } else {
                            hideProgress();
                            ErrorDialogHelper.showRetryError(MyOrganizationActivity.this, jsonObject);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgress();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogConfig config = new DialogConfig(MyOrganizationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    DialogHelper.showDialogNotCancelable(config,null);
                }
            }
        });
    }

    /**
     * Called from checkPermissionThenNavigate while its progress is still showing, and hides that
     * progress on every outcome. Only members with role 1 are kept, so roles 1, 2, 1 leave two
     * entries. With at least one entry, a confirm dialog whose hint depends on what leads to
     * AddOrganzationManagerActivity, with the manager fields, the list and what as extras. With
     * none, it acts like the no-assignment path: 11 confirms and then opens creation, and any
     * other value opens the organization list.
     */
    private void loadManagersAndNavigate(int what) {
        OrganizationApiRequests.getOrganizationMember(MyOrganizationActivity.this,
                new ResponseCallback() {
                    @Override
                    public void onResult(Object responseJson, Exception error) {
                        try {
                            if (error!=null) {
                                hideProgress();
                                DialogConfig config = new DialogConfig(MyOrganizationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                                DialogHelper.showDialogNotCancelable(config,null);
                            }else {
                                JSONObject jsonObject = (JSONObject) responseJson;
                                // Cleared before the success check, so a non-success response also
                                // leaves the list empty instead of holding members from an earlier
                                // call.
                                memberList.clear();
                                boolean success = jsonObject.getBoolean("success");
                                if (success) {
                                    JSONArray dataArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < dataArray.length(); ++i) {
                                        JSONObject dataObject = (JSONObject) dataArray.get(i);
                                        String employeeID = JsonUtils.getStringOrNull(dataObject, "employeeID");
                                        String memberName = JsonUtils.getStringOrNull(dataObject,  "name");
                                        int role = JsonUtils.getIntOrDefault(dataObject, "role");
                                        String phone = JsonUtils.getStringOrNull(dataObject, "phone");
                                        String gender = JsonUtils.getStringOrNull(dataObject,  "gender");
                                        String userUUID = JsonUtils.getStringOrNull(dataObject, "userUUID");
                                        String imageUrl = JsonUtils.getStringOrNull(dataObject, "imageUrl");
                                        if (role == 1) {
                                            OrganizationMemberModel member = new OrganizationMemberModel(employeeID, memberName, role, phone, userUUID, imageUrl, gender);
                                            memberList.add(member);
                                        }
                                    }
                                    hideProgress();
                                    if (memberList.size() > 0) {
                                        // The hint stays empty when what is neither 11 nor 44.
                                        String hint = "";
                                        if (what == 11) {// create organization

                                            hint = "你是当前组织的唯一管理员，请先添加组织管理员后再创建新组织";
                                        } else if (what == 44) {// enter my organization list

                                            hint = "您是当前组织的唯一管理员，请先添加组织管理员后再申请加入新组织";
                                        }
                                        DialogConfig config = new DialogConfig(MyOrganizationActivity.this, hint, "", "添加管理员", getResources().getString(R.string.cancel), 14, R.color.warmGrey);
                                        DialogHelper.showConfirmDialog(config, new PopupAlertDialog.ConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                Intent intent1 = new Intent(MyOrganizationActivity.this, AddOrganzationManagerActivity.class);
                                                intent1.putExtra("managerName", managerName);
                                                intent1.putExtra("managerUuid", managerUuid);
                                                // The list is read when the user confirms; by then
                                                // this callback has finished filling it.
                                                intent1.putExtra("mDatas", memberList);
                                                intent1.putExtra("type", what);
                                                startActivity(intent1);
                                            }
                                        });
                                    } else {
                                        if (what == 11) {// create organization

                                            DialogConfig config = new DialogConfig(MyOrganizationActivity.this, getResources().getString(R.string.create_organization), "", getResources().getString(R.string.create), getResources().getString(R.string.cancel), 14, R.color.warmGrey);
                                            DialogHelper.showConfirmDialog(config, new PopupAlertDialog.ConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    Intent intent = new Intent(MyOrganizationActivity.this, CreateOrganizationActivity.class);
                                                    startActivity(intent);
                                                }
                                            });
                                        } else {// enter my organization list

                                            Intent intent = new Intent(MyOrganizationActivity.this, OrganizationListsActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                } else {
                                    hideProgress();
                                    ErrorDialogHelper.showRetryError(MyOrganizationActivity.this, jsonObject);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideProgress();
                            Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                            DialogConfig config = new DialogConfig(MyOrganizationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                            DialogHelper.showDialogNotCancelable(config,null);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithText("white", "我的组织", true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        String ddAppKey = AppCredentials.getAppKey(getPackageName());
        String wechatAppId = AppCredentials.getWechatAppId(getPackageName());
        // Registered with the same app id it was created with; shareQrImage later passes this
        // instance to shareImageToWeChat.
        wxApi = WXAPIFactory.createWXAPI(this, wechatAppId, true);
        wxApi.registerApp(wechatAppId);
        ddShareApi = DDShareApiFactory.createDDShareApi(this, ddAppKey, true);
        shareHelper = new ShareHelper(this);
        createOrgText = (TextView) findViewById(R.id.tvCreateOrganizarion);
        noManagerHint = (TextView) findViewById(R.id.tvColour);
        colorsHint = (TextView) findViewById(R.id.tvColours);
        applyJoinText = (TextView) findViewById(R.id.tvApplyForJoinOrganization);
        noOrgLayout = (RelativeLayout) findViewById(R.id.layoutNoHaveOrganization);
        haveOrgLayout = (RelativeLayout) findViewById(R.id.layoutHaveOrganizations);
        viewDetailsText = (TextView) findViewById(R.id.tvViewOrganizationDetails);
        myOrgLayout = (LinearLayout) findViewById(R.id.layoutMyOrganization);
        applyCertText = (TextView) findViewById(R.id.tvApplyForCertificate);
        membersLayout = (LinearLayout) findViewById(R.id.llOrganizationMembers);
        orgNameText = (TextView) findViewById(R.id.tvOrganName);
        orgImage = (ImageView) findViewById(R.id.ivOrganizationImage);
        certifiedIcon = (ImageView) findViewById(R.id.ivIsCertifiedImage);
        addPeopleIcon = (ImageView) findViewById(R.id.ivAddPeople);
        certifiedText = (TextView) findViewById(R.id.tvIsCertified);
        memberCountText = (TextView) findViewById(R.id.tvCount);
        unreadIcon = (ImageView) findViewById(R.id.ivMessageNoRead);
        applyLayout = (LinearLayout) findViewById(R.id.applyLayout);
        newsIcon = (ImageView) findViewById(R.id.ivNews);
        managerLayout = (RelativeLayout) findViewById(R.id.mamgerLayout);
        qrIcon = (ImageView) findViewById(R.id.ivQrcode);
        memberList = new ArrayList<>();
        createOrgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the default organization UUID, creation opens directly without the manager
                // check. Any other organization goes through checkPermissionThenNavigate with 11.
                if (UserSession.getOrganizationUUID().equals(DEFAULT_ORGANIZATION_UUID)) {
                    Intent intent = new Intent(MyOrganizationActivity.this, CreateOrganizationActivity.class);
                    startActivity(intent);
                } else {
                    checkPermissionThenNavigate(11);
                }
            }
        });
        applyJoinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the value from the latest loadApplyRequests; until that response arrives it
                // is false and the button navigates. Non-student apps run the manager check with
                // 44.
                if (!hasPendingInvite){
                    if (!AppUtils.isStudentApp(MyOrganizationActivity.this)) {
                        checkPermissionThenNavigate(44);
                    } else {
                        // if user is student, can directly go to organizationlist.
                        Intent intent = new Intent(MyOrganizationActivity.this, OrganizationListsActivity.class);
                        startActivity(intent);
                    }
                }else {
                    DialogConfig config = new DialogConfig(MyOrganizationActivity.this, getResources().getString(R.string.reject_organization_reinvite), "", "知道了");
                    DialogHelper.showDialogNotCancelable(config,null);
                }
            }
        });
        viewDetailsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrganizationActivity.this, MyOrganizationDetailsActivity.class);
                startActivity(intent);
            }
        });
        applyCertText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrganizationActivity.this, CertificationOrganizationActivity.class);
                // The name is read from the on-screen text, so it is whatever the last load
                // displayed, or the layout's text before any load.
                intent.putExtra("organizationName", orgNameText.getText().toString());
                startActivity(intent);
            }
        });
        membersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrganizationActivity.this, OrganizationMembersActivity.class);
                intent.putExtra("managerName", managerName);
                intent.putExtra("managerUuid", managerUuid);
                intent.putExtra("organizationName", orgName);
                intent.putExtra("organImgUrl", orgImgUrl);
                startActivity(intent);
            }
        });
        newsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrganizationActivity.this, OrganizationMessageActivity.class);
                intent.putExtra("organName", orgNameText.getText().toString());
                startActivity(intent);
            }
        });
        addPeopleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrganizationActivity.this, InviteMemberIntoOrganizationActivity.class);
                intent.putExtra("organName", orgNameText.getText().toString());
                intent.putExtra("organImgUrl", orgImgUrl);
                startActivity(intent);
            }
        });
        // Each tap requests a new invite record, and each success opens a new popup.
        qrIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestInviteQrCode();
            }
        });
        myOrgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrganizationActivity.this, MyOrganizationDetailsActivity.class);
                startActivity(intent);
            }
        });
        initInviteList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UserSession.getOrganizationUUID().equals(DEFAULT_ORGANIZATION_UUID)) {
            noOrgLayout.setVisibility(View.VISIBLE);
            haveOrgLayout.setVisibility(View.GONE);
            noManagerHint.setVisibility(View.GONE);
            colorsHint.setVisibility(View.VISIBLE);
        } else {
            haveOrgLayout.setVisibility(View.VISIBLE);
            noOrgLayout.setVisibility(View.GONE);
            noManagerHint.setVisibility(View.VISIBLE);
            colorsHint.setVisibility(View.GONE);
        }
        if (AppUtils.isInvalidUser()) {
            managerLayout.setVisibility(View.VISIBLE);
            applyCertText.setVisibility(View.VISIBLE);
        } else {
            managerLayout.setVisibility(View.GONE);
            applyCertText.setVisibility(View.GONE);
        }
        if (AppUtils.isStudentApp(this)) {
            createOrgText.setVisibility(View.GONE);
        }
        // Emptied and the unread dot cleared before reloading, so entries from an earlier visit
        // are not shown twice next to the new ones.
        inviteList.clear();
        inviteAdapter.notifyDataSetChanged();
        unreadIcon.setImageDrawable(null);
        loadOrganizationInfo(UserSession.getOrganizationUUID());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_organization;
    }
}
