/*
 * Shows one course and the user's discussion team, and lets a student rename the team, hand over
 * leadership, leave the team, or share the course as an image with a QR code. onCreate sets up the
 * share APIs and views, then initIntentData fills the fields and updateView renders them. Sharing
 * runs in order: uploadClassAndShare posts the course to the server, showSharePopup turns the
 * returned ID into a QR image stored in shareBitmap, and the popup's buttons share or save that
 * bitmap. Team changes start child screens with request codes 1000, 1002 and 1003;
 * onActivityResult updates managerId, teamId and teamName, and onBackPressed hands those fields
 * back to the caller.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.common.voice.VoiceMeetingState;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.groupteam.GroupTeamActivity;
import com.edu.pbl.ui.preclass.ChangeManagerActivity;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.AppCredentials;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.ImageSaver;
import com.edu.pbl.utility.PopupWindowUtils;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.ServerConfig;
import com.edu.pbl.utility.ShareHelper;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zxing.lib.activity.QrCodeEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every clickable view, both on the page and in the share popup. The
 * IDDAPIEventHandler role lets ddShareApi.handleIntent deliver DingTalk callbacks to onReq and
 * onResp.
 */
public class CourseDetailInfoActivity extends BaseActivity implements View.OnClickListener, IDDAPIEventHandler {
    /**
     * Compared with UserSession.getEmployeeId() to decide whether the user is the leader. A null
     * value never matches, so the user is then treated as an ordinary member. Child screens can
     * replace it in onActivityResult.
     */
    private String managerId;
    private TextView typeView;
    private TextView nameView;
    private TextView caseNameView;
    private TextView teacherView;
    private TextView timeView;
    private RelativeLayout shareLayout;
    private RelativeLayout teamNameLayout;
    private TextView teamNameView;
    private TextView changeLeaderView;
    private TextView exitTeamView;

    private PopupWindowUtils popupWindow;
    private ShareHelper shareHelper;
    /**
     * Stays null until showSharePopup has rendered a popup, and each new popup replaces it. Saving
     * and sharing return early while it is null.
     */
    private Bitmap shareBitmap = null;
    private IWXAPI wxApi;
    private IDDShareApi ddShareApi;
    /**
     * Is 0 when the launching intent has no "teamId". It may be replaced after the user leaves the
     * team or transfers leadership.
     */
    private int teamId;
    private String teamName;
    /**
     * Read once from the intent and never refreshed. It only decides whether a leader must
     * transfer leadership before leaving.
     */
    private int teamCount;//组员个数


    private MedicalClass medicalClass;
    /**
     * Built by updateView and reused verbatim by showSharePopup, so updateView must run before any
     * popup is shown.
     */
    private StringBuffer timeText;
    /**
     * A JSON array string whose objects carry "day", "startTime" and "endTime". updateView parses
     * it for display, and uploadClassAndShare sends it to the server as an array.
     */
    private String courseTime;
    private MedicalClassTeamMembers teacher;
    /**
     * Forwarded only to the leader-change screen opened from showChangeLeaderDialog.
     */
    private int medicalCaseScenarioId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_detail_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the layout extend under the status bar and asks for dark status bar icons, to suit
        // the white toolbar set next.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setupToolbarWithText("white", "课程信息", true);
        String dingTalkAppKey = AppCredentials.getAppKey(getPackageName());
        String weiXinAppKey = AppCredentials.getWechatAppId(getPackageName());

        // Registers the WeChat app ID before any share call uses wxApi.
        wxApi = WXAPIFactory.createWXAPI(this, weiXinAppKey, true);
        wxApi.registerApp(weiXinAppKey);
        ddShareApi = DDShareApiFactory.createDDShareApi(this, dingTalkAppKey, true);
        // Passes the launching intent to the DingTalk API so that a pending response in it reaches
        // onResp through this handler.
        ddShareApi.handleIntent(getIntent(), this);


        popupWindow = new PopupWindowUtils(this);
        shareHelper = new ShareHelper(this);

        typeView = findViewById(R.id.tv_course_detail_info_type);
        nameView = findViewById(R.id.tv_course_detail_info_name);
        caseNameView = findViewById(R.id.tv_course_detail_info_case_name);
        teacherView = findViewById(R.id.tv_course_detail_info_teacher);
        timeView = findViewById(R.id.tv_course_detail_info_time);
        shareLayout = findViewById(R.id.rl_course_detail_info_share_bg);
        shareLayout.setOnClickListener(this);
        teamNameLayout = findViewById(R.id.rl_course_detail_info_team_name_bg);
        teamNameLayout.setOnClickListener(this);
        teamNameView = findViewById(R.id.tv_course_detail_info_team_name);

        changeLeaderView = findViewById(R.id.tv_course_detail_info_change_team_leader);
        changeLeaderView.setOnClickListener(this);
        exitTeamView = findViewById(R.id.tv_course_detail_info_exit_team);
        exitTeamView.setOnClickListener(this);
        toolbar.setOnClickListener(this);
        // initIntentData must run before updateView, because updateView reads only the fields it
        // fills.
        initIntentData();
        updateView();
    }


    /**
     * 显示更换组长dialog
     */
    private void showChangeLeaderDialog() {
        // Confirming opens ChangeManagerActivity with request code 1003, and onActivityResult
        // picks up the new leader. Without "changeFlag" the result never changes teamId.
        DialogHelper.showConfirmDialog(new DialogConfig(this, "确认转让组长身份？",
                        "请选择小组成员", "确 认", "取 消", 14, R.color.warmGrey),
                new PopupAlertDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Intent changeManagerActivity = new Intent(CourseDetailInfoActivity.this, ChangeManagerActivity.class);
                        changeManagerActivity.putExtra("teamId", teamId);
                        changeManagerActivity.putExtra("medicalClassID", medicalClass.getId());
                        changeManagerActivity.putExtra("medicalCaseScenarioID", medicalCaseScenarioId);
                        setTrackingType(1);
                        startActivityForResult(changeManagerActivity, 1003);
                    }
                });
    }

    /**
     * 打开修改名称页面
     */
    private void openChangeTeamName() {
        Intent changeTeamNameActivity = new Intent(CourseDetailInfoActivity.this, ChangeTeamNameActivity.class);
        changeTeamNameActivity.putExtra("teamName", teamName);
        changeTeamNameActivity.putExtra("teamId", teamId);
        // SINGLE_TOP with CLEAR_TOP reuses an existing ChangeTeamNameActivity instance instead of
        // stacking a second one. Its result comes back under request code 1000.
        changeTeamNameActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(changeTeamNameActivity, 1000);
    }

    /**
     * 显示退出或转让dialog
     */

    private void showExitOrTransferDialog() {
        // A leader in a team with more than one member must hand over leadership before leaving.
        // For example, a leader with teamCount 3 gets the transfer dialog, which sends
        // "changeFlag" 1 so the 1003 result also replaces teamId. A leader alone in the team
        // (teamCount 1), or any non-leader, gets the plain exit dialog.
        if (UserSession.getEmployeeId().equals(managerId) && teamCount > 1) {
            DialogHelper.showConfirmDialog(new DialogConfig(this, "您是讨论小组组长",
                            "确认转让组长并退出小组？", "转让并退组", "取 消", 14, R.color.warmGrey),
                    new PopupAlertDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Intent changeManagerActivity = new Intent(CourseDetailInfoActivity.this, ChangeManagerActivity.class);
                            changeManagerActivity.putExtra("teamId", teamId);
                            changeManagerActivity.putExtra("changeFlag", 1);
                            changeManagerActivity.putExtra("medicalClassID", medicalClass.getId());
                            setTrackingType(1);
                            startActivityForResult(changeManagerActivity, 1003);
                        }
                    });
        } else {
            DialogHelper.showConfirmDialog(new DialogConfig(this, "确认退出讨论组？",
                            "", "退出小组", "取 消", 14, R.color.warmGrey),
                    new PopupAlertDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            exitTeam(teamId);
                        }
                    });
        }
    }

    /**
     * 退出小组操作
     */
    private void exitTeam(int teamId) {
        // On success, opens GroupTeamActivity with the class ID under "ID" and request code 1002
        // so the user can join another team. A server reply with success false shows the server's
        // error, and a transport error shows the busy dialog.
        ApiRequests.exitTeam(this, teamId, new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception error) {
                if (error == null) {
                    try {
                        JSONObject jsonObj = (JSONObject) result;
                        if (jsonObj.getBoolean("success")) {
                            showToast("退组成功");
                            //开启分组页面
                            Intent groupTeamActivity = new Intent(CourseDetailInfoActivity.this, GroupTeamActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("ID", medicalClass.getId());
                            groupTeamActivity.putExtras(bundle);
                            setTrackingType(1);
                            startActivityForResult(groupTeamActivity, 1002);
                        } else {
                            ErrorDialogHelper.showErrorMessage(CourseDetailInfoActivity.this, jsonObj, "");
                        }
                    } catch (Exception e) {
                        showToast("退组失败");
                    }
                } else {
                    DialogHelper.showDialogNotCancelable(new DialogConfig(CourseDetailInfoActivity.this, "服务器繁忙", "", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }

    /**
     * init数据
     */

    private void initIntentData() {
        // A missing int extra becomes 0, and missing string or serializable extras become null.
        // updateView skips a null medicalClass or teacher.
        Intent intent = getIntent();
        teamId = intent.getIntExtra("teamId", 0);
        teamName = intent.getStringExtra("teamName");
        medicalClass = (MedicalClass) intent.getSerializableExtra("medicalClass");
        courseTime = intent.getStringExtra("courseTime");
        teacher = (MedicalClassTeamMembers) intent.getSerializableExtra("teacher");
        medicalCaseScenarioId = intent.getIntExtra("medicalCaseScenarioID", 0);
        managerId = intent.getStringExtra("managerId");
        teamCount = intent.getIntExtra("teamCount", 0);
    }

    /**
     * 截屏
     */
    private Bitmap captureView(View view) {
        // 获取屏幕宽和高
        DisplayMetrics dm = new DisplayMetrics();
        // Renders the view into a bitmap as wide as the screen and 80% of its height. On a
        // 1080×2340 screen that gives 1080×1872 pixels.
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        int displayWidth = dm.widthPixels;
        int displayHeight = (int) (dm.heightPixels * 0.8);
        // The popup view was inflated without a parent and has never been measured. Measuring with
        // UNSPECIFIED lets its children size themselves before layout forces the outer bounds to
        // the bitmap size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Bitmap bitmap = Bitmap.createBitmap(displayWidth, displayHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill keeps transparent parts of the layout from coming out transparent in the
        // shared image.
        canvas.drawColor(Color.WHITE);
        view.layout(0, 0, displayWidth, displayHeight);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 上传分享
     */
    private void uploadClassAndShare() {
        if (medicalClass == null) return;
        try {
            final JSONObject jsonObject = new JSONObject();
            // courseTime is parsed again so the server gets a JSON array, not a quoted string. If
            // parsing fails, control jumps to the outer catch before any request is sent.
            jsonObject.put("time", new JSONArray(courseTime));
            jsonObject.put("ID", medicalClass.getId());
            jsonObject.put("name", medicalClass.getName());
            jsonObject.put("teacher", teacher.getEmployeeName());
            jsonObject.put("medicalCaseID", medicalClass.getMedicalCaseID());
            jsonObject.put("medicalCaseName", medicalClass.getMedicalCaseName());
            jsonObject.put("organizationUUID", UserSession.getOrganizationUUID());
            jsonObject.put("type", medicalClass.getType());

            showProgressMessage("二维码生成中");
            // Posts the course as a "MedicalClass" record keyed by its ID as text. On success, the
            // "ID" of the first element of "data" becomes the join-link parameter.
            ApiRequests.addQrCode(this, "MedicalClass", jsonObject.toString(),medicalClass.getId()+ "", new ResponseCallback() {
                @Override
                public void onResult(Object result, Exception error) {
                    try {
                        if (error == null) {
                            JSONObject jsonObj = (JSONObject) result;
                            if (jsonObj.getBoolean("success")) {
                                JSONArray jsonArray = jsonObj.getJSONArray("data");
                                String id = jsonArray.getJSONObject(0).getString("ID");
                                showSharePopup(id);
                            }
                        } else {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(CourseDetailInfoActivity.this, "服务器繁忙", "", "好", "", 14, R.color.warmGrey), null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogHelper.showDialogNotCancelable(new DialogConfig(CourseDetailInfoActivity.this, "服务器繁忙", "", "好", "", 14, R.color.warmGrey), null);
                    }
                    // Runs after every branch of the callback, because JSON errors are caught
                    // above it.
                    hideProgress();
                }
            });
        } catch (Exception e) {
            hideProgress();
        }
    }

    /**
     * 更新view
     */
    private void updateView() {
        // Safe to call again after results come in. It redraws every label and button state from
        // the current fields.
        teamNameView.setText(teamName);
        if (medicalClass != null) {
            nameView.setText(medicalClass.getName());
            caseNameView.setText(medicalClass.getMedicalCaseName());
            // Type 1 gets the first label and a blue fill; any other type gets the second label
            // and a green fill. The cast needs the label's background to be a GradientDrawable.
            if (medicalClass.getType() == 1) {//内部课程
                typeView.setText("内部课程");
                ((GradientDrawable) typeView.getBackground()).setColor(Color.parseColor("#62C3F5"));
            } else {
                typeView.setText("全网公开课");
                ((GradientDrawable) typeView.getBackground()).setColor(Color.parseColor("#38B17C"));
            }
        }
        if (teacher != null) {
            teacherView.setText("指导教师：" + teacher.getEmployeeName());
        }

        try {
            // Reset on each call and created before parsing. If courseTime cannot be parsed, it
            // stays non-null and holds whatever was appended before the failure.
            timeText = new StringBuffer();
            JSONArray courseTimeArray = new JSONArray(courseTime);
            // Each entry becomes "day start-end", with seconds dropped and a newline between
            // entries but not after the last. For example, day "D1" with 08:00:00 and 09:30:00
            // yields "D1 08:00-09:30".
            for (int i = 0; i < courseTimeArray.length(); i++) {
                JSONObject object = courseTimeArray.getJSONObject(i);
                timeText.append(object.getString("day"));
                timeText.append(" ");
                timeText.append(AppUtils.convertDateFormat(object.getString("startTime"), "HH:mm:ss", "HH:mm"));
                timeText.append("-");
                timeText.append(AppUtils.convertDateFormat(object.getString("endTime"), "HH:mm:ss", "HH:mm"));

                if (i < courseTimeArray.length() - 1) {
                    timeText.append("\n");
                }
            }
            timeView.setText(timeText.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Team controls appear only in the student app, where every student sees the exit option
        // but only the leader sees the transfer option. Any other app hides both.
        if (AppUtils.isStudentApp(this)) {
            if (UserSession.getEmployeeId().equals(managerId)) {//是组长的显示更换组长按钮
                changeLeaderView.setVisibility(View.VISIBLE);
            } else {
                changeLeaderView.setVisibility(View.GONE);
            }
            exitTeamView.setVisibility(View.VISIBLE);
        } else {
            changeLeaderView.setVisibility(View.GONE);
            exitTeamView.setVisibility(View.GONE);
        }
    }

    /**
     * 保存图片
     */
    private void saveImage() {
        // Depends on shareBitmap from showSharePopup and passes the class name along with the
        // image.
        if (shareBitmap == null) return;
        ImageSaver.saveBitmap(medicalClass.getName(), shareBitmap, this);
        showToast("保存成功！");
    }

    /**
     * 分享图片
     */
    private void shareToPlatform(String type) {
        if (shareBitmap == null) return;

        // The DingTalk share runs only when checkDingTalkSupport approves; otherwise the popup
        // just closes. Any other type string also just closes the popup.
        switch (type) {
            case "WeiXin":
                shareHelper.shareImageToWeChat(wxApi, shareBitmap);
                break;
            case "Ding":
                if (shareHelper.checkDingTalkSupport(ddShareApi)) {
                    shareHelper.shareImageToDingTalk(ddShareApi, shareBitmap);
                }
                break;
        }
        popupWindow.dismissPopupWindow();
    }

    /**
     * 显示分享dialog
     */
    private void showSharePopup(String id) {
        // The server-issued ID goes into the join link. For example, ID "57" gives the base URL
        // followed by "/console/#/JoinCourse?id=57".
        String url = ServerConfig.getBaseUrl(this) + "/console/#/JoinCourse" + "?id=" + id + "";

        // The link is encoded as a 400×400 pixel QR image that is placed on the shareable card.
        Bitmap qrBitmap = QrCodeEncoder.createQrCode(url, 400, 400, null);
        View view = getLayoutInflater().inflate(R.layout.popup_course_detail, null);
        RelativeLayout bg = view.findViewById(R.id.rl_popup_course_detail_bg);
        TextView courseTypeText = view.findViewById(R.id.tv_popup_course_detail_type);
        if (medicalClass.getType() == 1) {//内部课程
            courseTypeText.setText("内部课程");
            ((GradientDrawable) courseTypeText.getBackground()).setColor(Color.parseColor("#62C3F5"));
        } else {
            courseTypeText.setText("全网公开课");
            ((GradientDrawable) courseTypeText.getBackground()).setColor(Color.parseColor("#38B17C"));
        }
        TextView name = view.findViewById(R.id.tv_popup_course_detail_name);
        name.setText(medicalClass.getName());
        TextView caseName = view.findViewById(R.id.tv_popup_course_detail_case_name);
        caseName.setText(medicalClass.getMedicalCaseName());
        TextView teacherName = view.findViewById(R.id.tv_popup_course_detail_teacher);
        teacherName.setText("授课教师：" + teacher.getEmployeeName());
        TextView time = view.findViewById(R.id.tv_popup_course_detail_time);
        time.setText(timeText.toString());

        ImageView qrCode = view.findViewById(R.id.iv_popup_course_detail_qr_code);
        qrCode.setImageBitmap(qrBitmap);
        // The drawing cache is set up and then destroyed around the capture. captureView itself
        // draws straight onto its own canvas.
        bg.setDrawingCacheEnabled(true);
        bg.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        bg.setDrawingCacheBackgroundColor(Color.WHITE);
        // Captured before the popup is shown, so the share and save buttons always work on the
        // card for this ID.
        shareBitmap = captureView(bg);
        bg.destroyDrawingCache();

        //分享到微信
        LinearLayout shareToWX = view.findViewById(R.id.ll_popup_course_detail_share_wx_bg);
        shareToWX.setOnClickListener(this);
        //分享到钉钉
        LinearLayout shareToDD = view.findViewById(R.id.ll_popup_course_detail_share_dd_bg);
        shareToDD.setOnClickListener(this);
        //保存到相册
        LinearLayout saveImage = view.findViewById(R.id.ll_popup_course_detail_share_save_bg);
        saveImage.setOnClickListener(this);

        TextView cancelButton = view.findViewById(R.id.tv_popup_course_detail_share_cancel);
        cancelButton.setOnClickListener(this);

        // The popup is shown at the bottom position with a ratio of 0.92, and the same popupWindow
        // is dismissed by cancel and after sharing.
        popupWindow.showPopupWindowWithRatio(view, PopupWindowUtils.Location.BOTTOM.ordinal(), 0.92f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String teamNameChange;
        // Any non-OK result, including a cancel, leaves every field unchanged.
        if (resultCode != RESULT_OK) return;
        // An empty or missing name keeps the current teamName, and the label is refreshed either
        // way.
        if (requestCode == 1000 && data != null) {//更改名称
            teamNameChange = data.getStringExtra("teamName");
            if (teamNameChange != null && !teamNameChange.isEmpty()) {
                teamName = teamNameChange;
            }
            teamNameView.setText(teamName);
        } else if (requestCode == 1002 && data != null) {//退出小组
            managerId = data.getStringExtra("managerId");
            teamId = data.getIntExtra("TEAM_ID",0);

            teamNameChange = data.getStringExtra("TEAM_NAME");
            if (teamNameChange != null && !teamNameChange.isEmpty()) {
                teamName = teamNameChange;
            }
            updateView();
        } else if (requestCode == 1003 && data != null) {//更换组长
            int changeFlag= data.getIntExtra("changeFlag",0);
            managerId = data.getStringExtra("managerId");
            teamNameChange = data.getStringExtra("TEAM_NAME");
            if (teamNameChange != null && !teamNameChange.isEmpty()) {
                teamName = teamNameChange;
            }
            if(changeFlag==1){
                teamId = data.getIntExtra("TEAM_ID",0);
            }
            updateView();
        }
    }

    @Override
    public void onBackPressed() {
        // setResult must come before super.onBackPressed(), which finishes the activity and
        // delivers the result to the caller.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("managerId", managerId);
        returnIntent.putExtra("TEAM_ID", teamId);
        returnIntent.putExtra("teamName",teamName);
        setResult(RESULT_OK, returnIntent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the toolbar goes through onBackPressed, so the caller gets the same result
            // as with the back key.
            case R.id.toolbar:
                onBackPressed();
                break;
            case R.id.tv_popup_course_detail_share_cancel://取消分享
                popupWindow.dismissPopupWindow();
                break;
            case R.id.ll_popup_course_detail_share_wx_bg://微信分享
                shareToPlatform("WeiXin");
                break;
            case R.id.ll_popup_course_detail_share_dd_bg://钉钉分享
                shareToPlatform("Ding");
                break;
            case R.id.ll_popup_course_detail_share_save_bg://保存至相册
                saveImage();
                break;
            case R.id.rl_course_detail_info_share_bg:// 上传课程并分享
                uploadClassAndShare();
                break;
            case R.id.rl_course_detail_info_team_name_bg:// 编辑小组名称
                openChangeTeamName();
                break;
            case R.id.tv_course_detail_info_change_team_leader:// 转让组长
                // Leadership transfer is refused while VoiceMeetingState reports an active voice
                // meeting.
                if (!VoiceMeetingState.isInMeeting()) {
                    showChangeLeaderDialog();
                } else {
                    Toast.makeText(this, "语音会议中禁止转让组长，请退出语音会议后重试。", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_course_detail_info_exit_team:// 退出小组
                // Leaving the team is refused while VoiceMeetingState reports an active voice
                // meeting.
                if (!VoiceMeetingState.isInMeeting()) {
                    showExitOrTransferDialog();
                } else {
                    Toast.makeText(this, "语音会议中禁止退出小组，请退出语音会议后重试。", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Incoming requests from DingTalk are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // The code and message are logged before any branch, so every response appears in the log.
        int errorCode = resp.mErrCode;
        Log.d("CourseShare", "errorCode==========>" + errorCode);
        Log.d("CourseShare", "errMsg==========>" + resp.mErrStr);
        // A response is treated as an auth reply only when both the type check and the instanceof
        // check pass, and only then is it cast. In both branches, code 0 shows the success toast,
        // -2 the cancel toast, and any other code the failure toast with the message.
        if (resp.getType() == 100 && (resp instanceof SendAuth.Resp)) {
            SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
            switch (errorCode) {
                case 0:
                    Toast.makeText(this, "授权成功，授权码为:" + sendAuthResp.code, Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(this, "授权取消", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(this, "授权异常" + resp.mErrStr, Toast.LENGTH_SHORT).show();
                    break;
            }
        } else {
            switch (errorCode) {
                case 0:
                    Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(this, "分享失败" + resp.mErrStr, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
