/*
 * Lets the signed-in user invite people into an organization, either by phone number or through a
 * shareable QR code, and lists earlier invites. onCreate reads the organization name and image
 * from the launching intent and wires the search and invite buttons to queryUserByPhone. It also
 * calls loadInvites, which fills inviteList for InviteInfoAdapter. queryUserByPhone stores the
 * found user in the activity's fields and, in add mode, passes them to addMember, which reloads
 * the history on success. Tapping the QR image calls sendInvite, whose server-issued ID feeds
 * showQrCode; the popup's share buttons capture the code layout as a bitmap in shareQrCode and
 * pass it to the WeChat or DingTalk share helper.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.edu.pbl.common.AppConfig;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.AppCredentials;
import com.edu.pbl.utility.Callback2;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.OrganizationApiRequests;
import com.edu.pbl.utility.ShareHelper;
import com.edu.pbl.utility.UrlPrefs;
import com.edu.pbl.utility.UserApi;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pbl.adapter2.InviteInfoAdapter;
import com.edu.pblstudent.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zxing.lib.activity.QrCodeEncoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server callbacks write the looked-up user into the package-private fields below, so each lookup
 * overwrites the previous one. Each request first shows the progress indicator, and its callback
 * hides it after handling the response.
 */
public class InviteMemberIntoOrganizationActivity extends BaseActivity {
    /**
     * Set only by a successful lookup in queryUserByPhone, to the number that was searched.
     */
    String userPhone;

    /**
     * Both are replaced in onCreate by the intent extras organName and organImgUrl, so they become
     * null if the launching intent omits them; showQrCode reuses both for the popup header.
     */
    private String orgName = "";
    private String orgImgUrl = "";
    private TextView infoText;
    private ImageView orgImage;
    /**
     * This same list object is handed to InviteInfoAdapter, and loadInvites clears and refills it
     * in place rather than replacing it, then notifies the adapter.
     */
    private LinkedList<String> inviteList;
    private Button inviteButton;
    private EditText phoneInput;
    private InviteInfoAdapter adapter;
    private ListView infoList;
    /**
     * Filled from the first match of the latest successful lookup, with role "4" stored as "1".
     */
    String employeeId = "";
    String userUuid = "";
    String userName = "";
    String role = "";
    private TextView nameText;
    private LinearLayout searchByPhoneLayout;

    /**
     * Both share APIs are created once in onCreate and are used only by shareQrCode.
     */
    private IDDShareApi ddShareApi;
    private IWXAPI wxApi;
    private ShareHelper shareHelper;
    /**
     * Holds the most recent QR popup so the background click and shareQrCode can dismiss it.
     */
    private PopupWindow popupWindow;
    private ImageView qrCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithText("white", "邀请成员加入", true);
        // Light status bar icons, with the layout extended under the status bar.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Both IDs are looked up by this app's package name.
        String appId = AppCredentials.getAppKey(getPackageName());
        String weChatId = AppCredentials.getWechatAppId(getPackageName());

        // 通过appId和testMode创建IDDShareApi对象实例，用于后期与钉钉交互
        ddShareApi = DDShareApiFactory.createDDShareApi(this, appId, true);
        // registerApp is called once here, so later shares from shareQrCode go through the
        // registered app ID.
        wxApi = WXAPIFactory.createWXAPI(this, weChatId, true);
        wxApi.registerApp(weChatId);

        shareHelper = new ShareHelper(this);

        infoText = (TextView)findViewById(R.id.tvInfo);
        orgImage = (ImageView) findViewById(R.id.ivOrganizateImage);
        qrCodeView = (ImageView) findViewById(R.id.QRcode);

        Intent intent = getIntent();
        orgName = intent.getStringExtra("organName");
        orgImgUrl = intent.getStringExtra("organImgUrl");
        infoText.setText(orgName);
        GlideImageLoader.loadAvatar(activity, orgImgUrl, orgImage);

        inviteList = new LinkedList<>();
        inviteButton = (Button) findViewById(R.id.btnInvite);
        phoneInput = (EditText) findViewById(R.id.tvUserPhone);
        nameText = (TextView) findViewById(R.id.textName);
        searchByPhoneLayout = (LinearLayout) findViewById(R.id.layoutSearchByPhone);

        infoList = (ListView) findViewById(R.id.infoList);

        // Search mode: looks the number up and only reports the result in nameText, without
        // inviting.
        searchByPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cursor is hidden on each button tap and shown again by the touch listener
                // when the field is pressed.
                phoneInput.setCursorVisible(false);
                String phone = phoneInput.getText().toString();
                // A number rejected by UserApi.isValidPhone shows a message in nameText and sends
                // no request.
                if (!UserApi.isValidPhone(phone)) {
                    showMessage("请输入正确手机号", View.VISIBLE);
                    return;
                }
                if(phone.isEmpty() || phone.equals("")){
                    showMessage("请输入手机号", View.VISIBLE);
                }
                else {
                    queryUserByPhone(phone, LOAD_SEARCHBYPHONE);
                    // The keyboard is closed only in search mode; the invite button leaves it as
                    // it is.
                    toggleKeyboard(false);
                }
            }
        });

        // Returning false lets the EditText still handle the touch itself, so focus and typing
        // work; the listener only turns the cursor back on when the field is pressed.
        phoneInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    phoneInput.setCursorVisible(true);
                }
                return false;
            }
        });

        // Invite mode: the same checks as search, but a successful lookup goes on to addMember.
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.setCursorVisible(false);
                String phone = phoneInput.getText().toString();
                if (!UserApi.isValidPhone(phone)) {
                    showMessage("请输入正确手机号", View.VISIBLE);
                    return;
                }
                if(phone.isEmpty() || phone.equals("")){
                    showMessage("请输入手机号", View.VISIBLE);
                }
                else {
                    queryUserByPhone(phone, LOAD_ADDMEMBER);
                }
            }
        });

        // Each tap asks the server for a new invite record before any code is shown.
        qrCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInvite();
            }
        });

        adapter = new InviteInfoAdapter(inviteList, this);
        infoList.setAdapter(adapter);

        // History is loaded once here, and addMember calls loadInvites again after each successful
        // invite.
        loadInvites();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invite_member_into_organization;
    }

    // Only look the user up by phone
    private static final int LOAD_SEARCHBYPHONE = 0;
    // Look the user up and then add them to the organization
    private static final int LOAD_ADDMEMBER = 1;

    /**
     * Fetches the invite history and turns each entry into "phone (name)", or just the phone when
     * the name is empty. For example, phone 12345 with name Li gives the row "12345 (Li)". If a
     * successful response has no entries, one placeholder row with a no-records text is added so
     * the list does not appear blank.
     */
    private void loadInvites() {
        showProgress();
        OrganizationApiRequests.fetchInviteInfo("orgTopUuid", this, new Callback2() {
            @Override
            public void onResult(Object jsonObject, Exception error) {
                try {
                    if (error == null) {
                        JSONObject jsonObj = (JSONObject) jsonObject;
                        // The list is cleared before success is checked, so a response with
                        // success false leaves it empty, and the final notify shows the empty
                        // list.
                        inviteList.clear();
                        if (jsonObj.getBoolean("success")) {
                            JSONArray jsonArray = jsonObj.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj1 = jsonArray.getJSONObject(i);
                                String phone = jsonObj1.getString("inviteUserPhone");
                                String name = jsonObj1.getString("inviteUserName");
                                if (!name.equals("") && name != null) {
                                    phone = phone + " (" + name + ")";
                                }
                                inviteList.add(phone);
                            }
                            if (inviteList.size() == 0) {
                                inviteList.add("暂无邀请记录");
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            ErrorDialogHelper.showRetryError(InviteMemberIntoOrganizationActivity.this, jsonObj);
                        }
                    } else {
                        // A transport error skips the clear above, so the previous list stays on
                        // screen under a non-cancelable busy dialog.
                        DialogConfig dialogConfig = new DialogConfig(InviteMemberIntoOrganizationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        DialogHelper.showDialogNotCancelable(dialogConfig, null);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogConfig dialogConfig = new DialogConfig(InviteMemberIntoOrganizationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    DialogHelper.showDialogNotCancelable(dialogConfig, null);
                }
                // inviteList may have been cleared or partly refilled above, so keep the adapter in step.
                adapter.notifyDataSetChanged();
                hideProgress();
            }
        });
    }

    /**
     * Looks up a registered user by phone and stores the first match in the activity fields.
     * next_action chooses between only reporting the result (LOAD_SEARCHBYPHONE) and continuing to
     * addMember (LOAD_ADDMEMBER). Only index 0 of data is read, so any further matches are
     * ignored, and an empty array throws a JSONException into the catch.
     */
    private void queryUserByPhone(final String phone, final int next_action) {
        showProgress();
        UserApi.queryByPhone(this, phone, new Callback2() {
            @Override
            public void onResult(Object jsonObject, Exception error) {
                try {
                    if (error == null) {
                        JSONObject userJson = (JSONObject) jsonObject;
                        if (userJson.getBoolean("success")) {
                            JSONArray jsonArray = userJson.getJSONArray("data");
                            JSONObject userData = jsonArray.getJSONObject(0);
                            employeeId = userData.getString("employeeID");
                            userUuid = userData.getString("userUUID");
                            userName = userData.getString("name");
                            userPhone = phone;
                            role = userData.getString("role");
                            // For example, a user returned with role "4" is invited with role "1";
                            // any other value is passed through unchanged.
                            if (role.equals("4")) {
                                role = "1";
                            }
                            // Shown in both modes, before addMember is called.
                            showMessage("受邀用户\"" + userName + "\"已是PBL注册用户", View.VISIBLE);

                            if (next_action == LOAD_ADDMEMBER) {
                                // Passes the phone argument rather than the userPhone field; at
                                // this point both hold the same value.
                                addMember(employeeId, userUuid, userName, phone, role, orgName);
                            }

                        } else {
                            String message = userJson.getString("message");
                            // nameText is hidden first. The else branch shows it again with the
                            // server's message, while the add path leaves it hidden.
                            nameText.setVisibility(View.INVISIBLE);
                            // When the server reports that the user does not exist, the add still
                            // goes ahead. The phone comes from the input, while the employee ID,
                            // UUID, name and role are sent empty.
                            if (message.equals("用户不存在") && next_action == LOAD_ADDMEMBER) {
                                addMember("", "", "", phone, "", orgName);
                            }else{
                                showMessage(message, View.VISIBLE);
                            }
                        }
                    } else {
                        DialogConfig dialogConfig = new DialogConfig(InviteMemberIntoOrganizationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        DialogHelper.showDialogNotCancelable(dialogConfig, null);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogConfig dialogConfig = new DialogConfig(InviteMemberIntoOrganizationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    DialogHelper.showDialogNotCancelable(dialogConfig, null);
                }
                hideProgress();
            }
        });
    }

    /**
     * Builds an inviteUser request from the signed-in user's stored prefs. The organization name
     * sent comes from AppConfig.organizationName, not from orgName.
     */
    private void sendInvite() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "inviteUser");
            jsonObject.put("sponsorUserUuid", UserPrefs.getUserUUID());
            jsonObject.put("sponsorUserName", UserPrefs.getName());
            jsonObject.put("orgTopUuid", UserPrefs.getOrganizationUUID());
            jsonObject.put("orgTopName", AppConfig.organizationName);

            // The timestamp is formatted to whole seconds in the device's default time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            String dateString = formatter.format(curDate);
            jsonObject.put("time", dateString);
            jsonObject.put("userImageUrl", UserPrefs.getImageUrl());
            // Progress is shown only after the payload is built. A JSONException while building it
            // is caught at the bottom and only printed, so nothing is shown to the user.
            showProgress();

            // The whole payload is sent as one JSON string, tagged "Organization" and keyed by the
            // organization UUID. The server answers with an invite record whose ID becomes the QR
            // link.
            ApiRequests.addQrCode(this, "Organization", jsonObject.toString(), UserPrefs.getOrganizationUUID(), new Callback2() {
                @Override
                public void onResult(Object jsonObject, Exception error) {
                    try {
                        if (error == null) {
                            JSONObject json = (JSONObject) jsonObject;
                            // A response with success false shows an error, and no popup opens.
                            if (json.getBoolean("success")) {
                                JSONArray jsonArray = json.getJSONArray("data");
                                JSONObject inviteData = jsonArray.getJSONObject(0);
                                String ID = inviteData.getString("ID");
                                showQrCode(ID);
                            } else {
                                ErrorDialogHelper.showRetryError(InviteMemberIntoOrganizationActivity.this, json);
                            }
                        } else {
                            // Unlike the other busy dialogs, this one passes an empty second text.
                            DialogConfig dialogConfig = new DialogConfig(InviteMemberIntoOrganizationActivity.this, "服务器繁忙", "", "好", "", 14, R.color.warmGrey);
                            DialogHelper.showDialogNotCancelable(dialogConfig, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogConfig dialogConfig = new DialogConfig(InviteMemberIntoOrganizationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        DialogHelper.showDialogNotCancelable(dialogConfig, null);
                    }
                    hideProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the invite with whatever user fields the lookup produced, which are empty strings for
     * an unregistered number. On success it shows a toast and reloads the history; on a refusal
     * the server's message goes to nameText.
     */
    private void addMember(String employeeID, String userUUID, String name, String phone, String role, String oraginazateName) {
        showProgress();
        OrganizationApiRequests.inviteUser(this, employeeID, userUUID, name, phone, role, oraginazateName, new Callback2() {
            @Override
            public void onResult(Object jsonObject, Exception error) {
                try {
                    if (error == null) {
                        JSONObject jsonObj = (JSONObject) jsonObject;
                        if (jsonObj.getBoolean("success")) {
                            showToast("邀请成功");
                            loadInvites();
                        } else {
                            String message = jsonObj.getString("message");
                            showMessage(message, View.VISIBLE);
                        }
                    } else {
                        DialogConfig dialogConfig = new DialogConfig(InviteMemberIntoOrganizationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        DialogHelper.showDialogNotCancelable(dialogConfig, null);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogConfig dialogConfig = new DialogConfig(InviteMemberIntoOrganizationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    DialogHelper.showDialogNotCancelable(dialogConfig, null);
                }
                hideProgress();
            }
        });
    }

    /**
     * Draws the view onto a new ARGB_8888 bitmap of its current on-screen size. view.layout moves
     * it to the origin with the same size before drawing. The view must already be laid out,
     * because a zero width or height makes Bitmap.createBitmap throw IllegalArgumentException.
     */
    private Bitmap captureView(View view) {

        int width = view.getWidth();
        int height = view.getHeight();
        int measuredWidth = width;
        int measuredHeight = height;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // The white fill gives the image an opaque background wherever the layout is transparent.
        canvas.drawColor(Color.WHITE);
        view.layout(0,0, measuredWidth, measuredHeight);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * nameText serves as the status line for lookup results and error messages.
     */
    private void showMessage(String message, int visibility){
        nameText.setText(message);
        nameText.setVisibility(visibility);
    }

    /**
     * Builds a full-screen popup that shows the invite link as a 400 by 400 QR bitmap, together
     * with the organization logo and name and two share buttons. The link is the base URL from
     * UrlPrefs followed by /console/#/Invite?id= and the invite ID from sendInvite.
     */
    private void showQrCode(String inviteID) {
        View contentView = getLayoutInflater().inflate(
                R.layout.layout_viewqrcode, null);
        // The last argument, true, makes the popup focusable, so it takes touches and back presses
        // away from the activity.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 对非常规form 提供非触摸位置点击事件
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        String url = UrlPrefs.getBaseUrl(this) + "/console/#/Invite?id=" + inviteID;
        Bitmap mQRCode = QrCodeEncoder.createQrCode(url, 400, 400, null);

        ImageView mImageQRCode = (ImageView)contentView.findViewById(R.id.imgQRcode);
        mImageQRCode.setImageBitmap(mQRCode);

        ImageView imageOrg = (ImageView)contentView.findViewById(R.id.orgLogo);
        GlideImageLoader.loadAvatar(activity, orgImgUrl, imageOrg);
        TextView textOrg = (TextView)contentView.findViewById(R.id.orgName);
        textOrg.setText(orgName);

        RelativeLayout relativeLayout = (RelativeLayout) contentView.findViewById(R.id.linear);
        // A tap on the root layout dismisses the popup, which also runs the dismiss listener that
        // restores the window.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // This inner layout, not the whole popup, is what shareQrCode captures as the shared
        // image.
        LinearLayout linearLayout = (LinearLayout)contentView.findViewById(R.id.qrcodeView);

        LinearLayout weChat = (LinearLayout)contentView.findViewById(R.id.sharedByWechat);
        weChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareQrCode("WeiXin", linearLayout);
            }
        });
        LinearLayout dingding = (LinearLayout)contentView.findViewById(R.id.sharedByDingding);
        dingding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareQrCode("Ding", linearLayout);
            }
        });

        // The QR image view only supplies the window token; Gravity.CENTER with zero offsets
        // centers the popup on screen.
        popupWindow.showAtLocation((View) findViewById(R.id.QRcode), Gravity.CENTER, 0, 0);

        // Halves the activity window's alpha while the popup is up. onDismiss sets it back to 1
        // and clears the dim flag.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;//调整透明度
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//调整背景
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Captures the given layout as a bitmap, hands it to the chosen share helper, then closes the
     * popup. Type "WeiXin" shares to WeChat. Type "Ding" shares to DingTalk only when
     * checkDingTalkSupport passes and otherwise shares nothing. Any other value also shares
     * nothing.
     */
    private void shareQrCode(String type, LinearLayout linearLayout){
        // The drawing-cache settings are applied before the capture, and the cache is destroyed
        // afterwards; captureView itself draws straight onto a new canvas.
        linearLayout.setDrawingCacheEnabled(true);
        linearLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        linearLayout.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap bitmap = captureView(linearLayout);
        switch (type){
            case "WeiXin":
                shareHelper.shareImageToWeChat(wxApi, bitmap);
                break;
            case "Ding":
                if (shareHelper.checkDingTalkSupport(ddShareApi)) {
                    shareHelper.shareImageToDingTalk(ddShareApi, bitmap);
                }
                break;
            default:
                break;
        }
        linearLayout.destroyDrawingCache();
        linearLayout.setGravity(Gravity.CENTER);
        // Dismissing here also runs the listener from showQrCode, which puts the window alpha back
        // to 1.
        popupWindow.dismiss();
    }

}
