/*
 * Shows the result of creating an organization and offers an invitation QR code. onCreate reads
 * the name, logo path and pageFlag extras set by CreateOrganizationActivity, builds the QR bitmap
 * once from a JSON invite payload and displays it. Tapping the code or the share button opens a
 * dimmed full-screen popup whose card can be rendered to a bitmap and sent through ShareHelper to
 * WeChat or DingTalk. The share clients created in onCreate are used only from that popup, and the
 * invite-by-phone link passes the name and logo on to InviteMemberIntoOrganizationActivity.
 */
package com.edu.pbl.organization.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.bumptech.glide.Glide;
import com.edu.pbl.common.AppConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pbl.utility.AppCredentials;
import com.edu.pbl.utility.ShareHelper;
import com.edu.pbl.utility.UrlPrefs;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zxing.lib.activity.QrCodeEncoder;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CreateOrganizationSuccessActivity extends BaseActivity {

    /**
     * Logo location from the "organizationImage" extra, which is the local cropped file path from
     * the creating screen, or null when the extra is absent; it is loaded with Glide in the popup
     * and passed on to the invite screen.
     */
    String logoUrl = "";
    private LinearLayout backButton;
    private ImageView qrImageView;
    /**
     * Built once in onCreate and reused by the main image view and every popup; it stays null if
     * building the code threw.
     */
    private Bitmap qrBitmap = null;
    private TextView inviteByPhoneText;
    private PopupWindow qrPopup;
    private Button shareButton;
    private TextView orgNameText;
    private IDDShareApi ddShareApi;
    private IWXAPI wxApi;
    private ShareHelper shareHelper;
    /**
     * Copied from the "pageFlag" extra, 0 when absent; 1 makes leaving open LandingActivity.
     */
    private int pageFlag = 0;

    /**
     * Inflates a new popup each time it opens, so the listeners are bound to that popup's own
     * views.
     */
    private void showQrCodePopup() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.layout_viewqrcode, null);
        qrPopup = new PopupWindow(layout,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // A background drawable is set so that outside touches can dismiss the popup.
        qrPopup.setBackgroundDrawable(new BitmapDrawable());
        qrPopup.setFocusable(true);
        qrPopup.setTouchable(true);
        qrPopup.setOutsideTouchable(true);

        ImageView qrCodeImage = (ImageView) layout.findViewById(R.id.imgQRcode);
        qrCodeImage.setImageBitmap(qrBitmap);
        ImageView orgLogoImage = (ImageView) layout.findViewById(R.id.orgLogo);
        Glide.with(this)
                .load(logoUrl)
                .into(orgLogoImage);

        TextView centerImageText = (TextView) layout.findViewById(R.id.orgName);
        centerImageText.setText(orgNameText.getText());

        // Tapping the popup's root layout dismisses it.
        RelativeLayout qrcodePopRlt = (RelativeLayout) layout.findViewById(R.id.linear);
        qrcodePopRlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrPopup.dismiss();
            }
        });

        // Dimming is applied to this activity's window after the popup shows and is undone only by
        // the dismiss listener below, so closing after a share also restores full opacity.
        qrPopup.showAtLocation((View) findViewById(R.id.twoDimensionCode), Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = .5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

        // The share handlers capture this card view, not the bare QR bitmap, so the shared image
        // includes whatever the card layout shows around the code.
        final LinearLayout qrCodeView = (LinearLayout) layout.findViewById(R.id.qrcodeView);

        LinearLayout shareByDing = (LinearLayout) layout.findViewById(R.id.sharedByDingding);
        LinearLayout shareByWechat = (LinearLayout) layout.findViewById(R.id.sharedByWechat);

        shareByDing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareQrCode("Ding", qrCodeView);
            }
        });

        shareByWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareQrCode("WeiXin", qrCodeView);
            }
        });

        qrPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
     * Renders the view at its current laid-out size onto an opaque white ARGB bitmap; the view
     * must already have non-zero width and height, because Bitmap.createBitmap rejects zero sizes.
     */
    private Bitmap captureView(View view) {
        int w = view.getWidth();
        int h = view.getHeight();

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        // Lays the view out at the origin with its own size so it draws from the bitmap's top-left
        // corner.
        view.layout(0, 0, w, h);
        view.draw(c);

        return bmp;
    }

    /**
     * Runs after the creating screen stored the organization UUID in UserPrefs and the name in
     * AppConfig.organizationName; both go into the payload.
     */
    private void generateQrCode() {
        try {
            JSONObject json = new JSONObject();
            json.put("action", "inviteUser");
            json.put("sponsorUserUuid", UserPrefs.getUserUUID());
            json.put("sponsorUserName", UserPrefs.getName());
            json.put("orgTopUuid", UserPrefs.getOrganizationUUID());
            json.put("orgTopName", AppConfig.organizationName);
            json.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            json.put("userImageUrl", UserPrefs.getImageUrl());

            // URLEncoder uses form encoding and turns spaces, such as the one between date and
            // time, into '+'; replacing them with %20 keeps them as spaces in the URL query.
            String qrCodeContent = URLEncoder.encode(json.toString(), "utf-8").replaceAll("\\+", "%20");
            // The invite link points at the console Invite route under the base URL, with the
            // encoded JSON as the info parameter, and this URL is what the QR code holds.
            String qrCodeUrl = UrlPrefs.getBaseUrl(this) + "/console/#/Invite?info=" + qrCodeContent;

            // The code is drawn at 400 by 400 pixels.
            int qrCodeSize = 400;
            qrBitmap = QrCodeEncoder.createQrCode(qrCodeUrl, qrCodeSize, qrCodeSize, null);

        } catch (Exception e) {
            // Any failure is only printed, leaving qrBitmap as it was.
            e.printStackTrace();
        }
    }

    /**
     * shareType must be "WeiXin" or "Ding"; any other value shares nothing but still closes the
     * popup.
     */
    private void shareQrCode(String shareType, LinearLayout qrcodeView) {
        qrcodeView.setDrawingCacheEnabled(true);
        qrcodeView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        qrcodeView.setDrawingCacheBackgroundColor(Color.WHITE);

        Bitmap qrcodeBitmap = captureView(qrcodeView);

        switch (shareType) {
            case "WeiXin": {
                // WeChat gets the image without a support check, while DingTalk is called only
                // when checkDingTalkSupport passes; otherwise nothing is sent.
                shareHelper.shareImageToWeChat(wxApi, qrcodeBitmap);
                break;
            }
            case "Ding": {
                if (shareHelper.checkDingTalkSupport(ddShareApi)) {
                    shareHelper.shareImageToDingTalk(ddShareApi, qrcodeBitmap);
                }
                break;
            }
        }

        qrcodeView.destroyDrawingCache();
        qrcodeView.setGravity(Gravity.CENTER);
        // Dismissing also fires the dismiss listener that removes the window dimming.
        qrPopup.dismiss();
    }

    @Override
    public void onBackPressed() {
        // With pageFlag 1, LandingActivity is started before finishing; otherwise the screen just
        // finishes.
        if (pageFlag == 1) {
            Intent intent = new Intent(this, LandingActivity.class);
            this.setTrackingType(1);
            this.startActivity(intent);
        }
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_create_organization_success;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        String appKey = AppCredentials.getAppKey(getPackageName());
        String appId = AppCredentials.getWechatAppId(getPackageName());

        // Both share clients are built from per-package credentials, and the WeChat one is
        // registered here, before any share can reach it through the popup.
        ddShareApi = DDShareApiFactory.createDDShareApi(this, appKey, true);
        wxApi = WXAPIFactory.createWXAPI(this, appId, true);
        wxApi.registerApp(appId);
        pageFlag = getIntent().getIntExtra("pageFlag",0);

        shareHelper = new ShareHelper(this);

        backButton = (LinearLayout) findViewById(R.id.backMyOrganization);
        qrImageView = (ImageView) findViewById(R.id.twoDimensionCode);
        inviteByPhoneText = (TextView) findViewById(R.id.tvInviteByPhone);
        shareButton = (Button) findViewById(R.id.share_twoDimensionCode);

        orgNameText = (TextView) findViewById(R.id.tvOrganizationName);

        Intent intent = getIntent();

        orgNameText.setText(intent.getStringExtra("organizationName"));
        logoUrl = intent.getStringExtra("organizationImage");

        // Generated synchronously on the main thread before the image view is filled; a failure
        // leaves the view empty.
        generateQrCode();
        qrImageView.setImageBitmap(qrBitmap);

        qrImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQrCodePopup();
            }
        });

        inviteByPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invite screen gets the displayed organization name under "organName" and the
                // logo location under "organImgUrl".
                Intent intent = new Intent(CreateOrganizationSuccessActivity.this, InviteMemberIntoOrganizationActivity.class);
                intent.putExtra("organName", orgNameText.getText().toString());
                intent.putExtra("organImgUrl", logoUrl);
                CreateOrganizationSuccessActivity.this.startActivity(intent);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQrCodePopup();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
}
