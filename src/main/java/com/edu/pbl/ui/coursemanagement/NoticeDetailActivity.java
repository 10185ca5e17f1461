/*
 * Shows one public-class notice, looked up by the publicClassId intent extra, and offers actions
 * that depend on the notice's status. onCreate finds the views, creates the WeChat and DingTalk
 * share clients, and calls loadCourseDetails. That call fills courseModel, and bindCourseDetails
 * then picks the status icon and the visible buttons. Each action button asks for confirmation,
 * calls one server API, broadcasts a refresh action and finishes on success. Sharing first
 * registers a QR record on the server and renders a card holding its code into shareBitmap; the
 * popup's share and save rows come back through onClick and reuse that bitmap.
 */
package com.edu.pbl.ui.coursemanagement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.coursemanagement.adaptermodel.CourseDetailsModel;
import com.edu.pbl.utility.AppCredentials;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.ContentApi;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener both for its own buttons and for the rows inside the share popup,
 * so every tap on this screen is dispatched through onClick.
 */
public class NoticeDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView statusImage;
    private TextView nameText, modelTypeText;
    private TextView caseNameText; //案例名称
    private TextView timeText; //公开课时间
    private TextView teacherText; //授课教师
    private TextView studentCountText; //报名人数
    private TextView applyStartText, applyEndText; //报名开始时间和结束时间
    private LinearLayout buttonLayout;
    private TextView registrationButton;
    private TextView shareText;
    private ImageView shareImage;
    private TextView endRegistrationButton;
    private TextView closeButton;
    private TextView createdButton;
    /**
     * Set only by a successful detail load and null until then; shareNotice checks for null, while
     * the other action handlers read it directly.
     */
    private CourseDetailsModel courseModel;
    /**
     * Read from the launching intent; used for the detail query and for the terminate call.
     */
    private String publicClassId;
    private IWXAPI wxApi;
    private IDDShareApi ddShareApi;
    //自定义弹窗
    private PopupWindowUtils popupWindow;
    private ShareHelper shareHelper;
    /**
     * Holds the card last rendered by showShareQrPopup; shareTo and saveImage return at once while
     * it is null, and each new popup replaces it.
     */
    private Bitmap shareBitmap = null;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_notice_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏黑色字体
        Window window = getWindow();
        View decorView = window.getDecorView();
        //全屏布局+状态栏黑色字体
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);
        //创建工具条
        setupToolbarWithText("white","课程详情",true);
        actionButton.setVisibility(View.GONE);

        //获取传递过来的值
        Intent intent = getIntent();
        publicClassId = intent.getStringExtra("publicClassId");

        String weChatAppSecret = AppCredentials.getAppKey(getPackageName());
        String weChatAppId = AppCredentials.getWechatAppId(getPackageName());

        //微信API
        wxApi = WXAPIFactory.createWXAPI(this, weChatAppId, true);
        wxApi.registerApp(weChatAppId);

        //钉钉API
        ddShareApi = DDShareApiFactory.createDDShareApi(this, weChatAppSecret, true);

        //初始化自定义弹窗
        popupWindow = new PopupWindowUtils(this);

        shareHelper = new ShareHelper(this);

        nameText=(TextView) findViewById(R.id.tv_notice_detail_course_name);
        statusImage = (ImageView) findViewById(R.id.iv_notice_detail_status);
        modelTypeText = (TextView) findViewById(R.id.tv_notice_detail_model_type);
        caseNameText=(TextView) findViewById(R.id.tv_notice_release_case_name);
        timeText=(TextView) findViewById(R.id.tv_notice_release_times);
        teacherText=(TextView) findViewById(R.id.tv_notice_release_teacher_name);
        studentCountText=(TextView) findViewById(R.id.tv_notice_release_student_count);
        applyStartText=(TextView) findViewById(R.id.tv_notice_release_start_time);
        applyEndText=(TextView) findViewById(R.id.tv_notice_release_end_time);
        buttonLayout = (LinearLayout) findViewById(R.id.ll_notice_detail_btn_bg);
        registrationButton = (TextView) findViewById(R.id.tv_notice_detail_registration);
        registrationButton.setOnClickListener(this);
        shareImage = (ImageView) findViewById(R.id.iv_notice_detail_share) ;
        shareImage.setOnClickListener(this);
        shareText = (TextView) findViewById(R.id.tv_notice_detail_share);
        shareText.setOnClickListener(this);
        endRegistrationButton = (TextView) findViewById(R.id.tv_notice_detail_end_registration);
        endRegistrationButton.setOnClickListener(this);
        closeButton = (TextView) findViewById(R.id.tv_notice_detail_close);
        closeButton.setOnClickListener(this);
        createdButton = (TextView) findViewById(R.id.tv_notice_detail_created);
        createdButton.setOnClickListener(this);

        // Called last because its callback writes into the views looked up above.
        loadCourseDetails();
    }

    @Override
    public void onClick(View v) {
        // Ids from the popup layout are handled here as well, because showShareQrPopup sets this
        // activity as their listener; the share icon and the share text both start the same share
        // flow.
        switch (v.getId()){
            case R.id.tv_notice_detail_registration :
                signUp();
                break;
            case R.id.tv_notice_detail_end_registration :
                endRegistration();
                break;
            case R.id.tv_notice_detail_close :
                confirmTerminate();
                break;
            case R.id.tv_notice_detail_created :
                editCourse();
                break;
            case R.id.iv_notice_detail_share :
            case R.id.tv_notice_detail_share :
                shareNotice();
                break;
            case R.id.tv_popup_course_detail_share_cancel:
                popupWindow.dismissPopupWindow();
                break;
            case R.id.ll_popup_course_detail_share_wx_bg:
                shareTo("WeiXin");
                break;
            case R.id.ll_popup_course_detail_share_dd_bg:
                shareTo("Ding");
                break;
            case R.id.ll_popup_course_detail_share_save_bg:
                saveImage();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the notice by publicClassId and binds only the first element of the data array; an
     * empty array leaves the screen unbound with no dialog. Transport errors and exceptions,
     * including a missing data array, show the same non-cancelable busy dialog. A success=false
     * reply shows the server's retry error, and hideProgress runs after every branch.
     */
    private void loadCourseDetails() {
        showProgress();
        ContentApi.queryPublicNoticeDetail(publicClassId, this, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception error) {
                try {
                    if (error != null)  {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(
                                NoticeDetailActivity.this, "服务器繁忙",
                                "请重试", "好"), null);

                    } else {
                        JSONObject jsonResult = (JSONObject) response;
                        if (jsonResult.getBoolean("success")) {

                            JSONArray itemArray = jsonResult.getJSONArray("data");
                            if (itemArray != null && itemArray.length() > 0) {
                                courseModel = CourseDetailsModel.parseJson(itemArray.getJSONObject(0));
                                bindCourseDetails();
                            }

                        } else {
                            ErrorDialogHelper.showRetryError(NoticeDetailActivity.this, jsonResult);
                        }
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ignored.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(NoticeDetailActivity.this,
                            "服务器繁忙", "请重试", "好"),null);
                }
                hideProgress();
            }
        });
    }
    /**
     * Maps the status code to an icon and a button set. Status 0 and any unknown value show
     * end-registration and the share icon. Status 1 shows the created and close buttons, 2 hides
     * the whole button bar, 3 shows registration and the share icon, and 4 shows only the share
     * icon. For example, status 3 selects icon_type_public_course_not_apply with the registration
     * button visible.
     */
    private void bindCourseDetails() {
        if (courseModel != null) {
            courseModel.getEmployeeID();
            int status = courseModel.getStatus();
            int statusResId = 0;
            // Made visible before the switch so that case 2 can hide it again; every other case
            // relies on the bar being shown.
            buttonLayout.setVisibility(View.VISIBLE);

            switch(status) {
                case 0:
                default:
                    statusResId = R.drawable.icon_type_public_course_notice;
                    createdButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    registrationButton.setVisibility(View.GONE);
                    shareImage.setVisibility(View.VISIBLE);
                    shareText.setVisibility(View.GONE);
                    endRegistrationButton.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    statusResId = R.drawable.icon_type_public_course_notice_end;
                    createdButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    registrationButton.setVisibility(View.GONE);
                    shareImage.setVisibility(View.GONE);
                    shareText.setVisibility(View.GONE);
                    endRegistrationButton.setVisibility(View.GONE);
                    break;
                // Only the bar and the share icon change here, so the individual buttons keep
                // whatever visibility they already had.
                case 2: //已终止
                    statusResId = R.drawable.icon_type_public_course_stop;
                    buttonLayout.setVisibility(View.GONE);
                    shareImage.setVisibility(View.GONE);
                    break;
                case 3:
                    statusResId = R.drawable.icon_type_public_course_not_apply;
                    createdButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    registrationButton.setVisibility(View.VISIBLE);
                    shareImage.setVisibility(View.VISIBLE);
                    shareText.setVisibility(View.GONE);
                    endRegistrationButton.setVisibility(View.GONE);
                    break;
                case 4:
                    statusResId = R.drawable.icon_type_public_course_apply;
                    createdButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    registrationButton.setVisibility(View.GONE);
                    shareImage.setVisibility(View.VISIBLE);
                    shareText.setVisibility(View.GONE);
                    endRegistrationButton.setVisibility(View.GONE);
                    break;
            }
            statusImage.setImageResource(statusResId);
            String name = courseModel.getName();
            nameText.setText(name);
            String medicalCaseName = courseModel.getMedicalCaseName();
            caseNameText.setText(medicalCaseName);

            String timeStr = courseModel.getTimeStr();
            timeText.setText(timeStr);
            String teacherName = courseModel.getTeacherModel().getName();
            teacherText.setText(teacherName);
            int total = courseModel.getAppliedMembers();
            // Concatenating with an empty string turns the count into text; passing the int
            // directly to setText would make Android treat it as a string resource id.
            studentCountText.setText( "" + total );

            String startStr = courseModel.getApplyStartDatetime();
            applyStartText.setText(startStr);
            String endStr = courseModel.getApplyEndDatetime();
            applyEndText.setText(endStr);

            int modelType = courseModel.getModelType();
            // Only type 2 gets the basic PBL label; every other value falls through to the
            // clinical PBL label.
            modelTypeText.setText(modelType == 2? "基础PBL" : "临床PBL");
        }
    }

    /**
     * Confirms, then applies to join using the public class ID held in courseModel. A success and
     * the confirm button of the server's error dialog both broadcast ACTION_SIGN_UP and close the
     * screen, so listeners are told to refresh either way. Transport or parse errors leave the
     * screen open behind a busy dialog.
     */
    private void signUp() {
        DialogConfig dialogConfig = new DialogConfig(this, "确认报名此课程？", "",
                "确认", "取 消",
                14, R.color.warmGrey);
        DialogHelper.showConfirmDialog(dialogConfig, new PopupAlertDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                showProgress();
                ContentApi.applyJoinPublicClass(courseModel.getPublicClassID(), NoticeDetailActivity.this, new ResponseCallback() {
                    @Override
                    public void onResult(Object response, Exception error) {
                        try {
                            if (error != null) {
                                DialogHelper.showDialogNotCancelable(new DialogConfig(
                                        NoticeDetailActivity.this, "服务器繁忙", "", "好"), null);
                            } else {
                                JSONObject jsonResult = (JSONObject) response;
                                if (jsonResult.getBoolean("success")) {
                                    showToast("报名成功");
                                    //发送广播通知页面刷新
                                    Intent intent = new Intent();
                                    intent.setAction(CourseActions.ACTION_SIGN_UP);
                                    sendBroadcast(intent);
                                    finish();

                                } else {

                                    ErrorDialogHelper.showErrorDialog(NoticeDetailActivity.this, jsonResult, "",
                                    new PopupAlertDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            //发送广播通知页面刷新
                                            Intent intent = new Intent();
                                            intent.setAction(CourseActions.ACTION_SIGN_UP);
                                            sendBroadcast(intent);
                                            finish();
                                        }
                                    });
                                }
                            }
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                            Log.d("Exception", "Failed to handle WebAPI response: " + ignored.getMessage());
                            DialogHelper.showDialogNotCancelable(new DialogConfig(
                                    NoticeDetailActivity.this, "服务器繁忙", "", "好"), null);
                        }
                        hideProgress();
                    }
                });
            }
        });
    }

    /**
     * Runs from the end-registration button, which is shown only for status 0 or unknown statuses.
     * It confirms, then calls openPublicClass with the model's public class ID. On success it
     * toasts, broadcasts ACTION_REFRESH and finishes; a false reply shows a retry error and keeps
     * the screen open.
     */
    private void endRegistration() {
        DialogConfig dialogConfig = new DialogConfig(this, "确认此课程结束报名？", "",
                "确认", "取 消",
                14, R.color.warmGrey);
        DialogHelper.showConfirmDialog(dialogConfig, new PopupAlertDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                showProgress();
                ContentApi.openPublicClass(courseModel.getPublicClassID(), NoticeDetailActivity.this, new ResponseCallback() {
                    @Override
                    public void onResult(Object response, Exception error) {
                        try {
                            if (error != null) {
                                DialogHelper.showDialogNotCancelable(new DialogConfig(
                                        NoticeDetailActivity.this, "服务器繁忙", "请重试", "好"), null);
                            } else {
                                JSONObject jsonResult = (JSONObject) response;
                                if (jsonResult.getBoolean("success")) {
                                    showToast("已结束报名");
                                    //发送广播通知页面刷新
                                    Intent intent = new Intent();
                                    intent.setAction(CourseActions.ACTION_REFRESH);
                                    sendBroadcast(intent);

                                    finish();
                                } else {
                                    ErrorDialogHelper.showRetryError(NoticeDetailActivity.this, jsonResult);
                                }
                            }
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                            Log.d("Exception", "Failed to handle WebAPI response: " + ignored.getMessage());
                            DialogHelper.showDialogNotCancelable(new DialogConfig(
                                    NoticeDetailActivity.this, "服务器繁忙", "请重试", "好"), null);
                        }
                        hideProgress();
                    }
                });
            }
        });
    }

    /**
     * Runs from the close button, which is shown only for status 1. Unlike the other actions, it
     * sends the publicClassId taken from the intent rather than the ID inside courseModel. The
     * success path matches endRegistration: toast, ACTION_REFRESH broadcast, finish.
     */
    private void confirmTerminate() {
        DialogConfig dialogConfig = new DialogConfig(this, "确认终止此课程？", "",
                "确认", "取 消",
                14, R.color.warmGrey);
        DialogHelper.showConfirmDialog(dialogConfig, new PopupAlertDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                showProgress();
                ContentApi.closePublicClass(publicClassId, NoticeDetailActivity.this, new ResponseCallback() {
                    @Override
                    public void onResult(Object response, Exception error) {
                        try {
                            if (error != null) {
                                DialogHelper.showDialogNotCancelable(new DialogConfig(
                                        NoticeDetailActivity.this, "服务器繁忙", "请重试", "好"), null);
                            } else {
                                JSONObject jsonResult = (JSONObject) response;
                                if (jsonResult.getBoolean("success")) {
                                    showToast("课程已终止");
                                    //发送广播通知页面刷新
                                    Intent intent = new Intent();
                                    intent.setAction(CourseActions.ACTION_REFRESH);
                                    sendBroadcast(intent);

                                    finish();
                                } else {
                                    ErrorDialogHelper.showRetryError(NoticeDetailActivity.this, jsonResult);
                                }
                            }
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                            Log.d("Exception", "Failed to handle WebAPI response: " + ignored.getMessage());
                            DialogHelper.showDialogNotCancelable(new DialogConfig(
                                    NoticeDetailActivity.this, "服务器繁忙", "请重试", "好"), null);
                        }
                        hideProgress();
                    }
                });
            }
        });
    }

    /**
     * Opens CourseChangeActivity with isEdit set to false. The model is first reset to status 0
     * and type 2, so the receiving screen sees those values instead of the notice's own. This
     * screen finishes right after starting the next one.
     */
    private void editCourse() {
        Intent intent = new Intent(this, CourseChangeActivity.class);
        courseModel.setStatus(0);
        courseModel.setType(2);
        intent.putExtra("type", 2);
        intent.putExtra("model", courseModel);
        intent.putExtra("isEdit", false);
        startActivity(intent);
        finish();
    }

    /**
     * 生成公开课分享二维码
     */
    private void shareNotice() {
        if (courseModel == null) {
            return;
        }

        // Builds the payload stored with the QR record. Each schedule item becomes {day,
        // startTime, endTime}, with times cut from HH:mm:ss to HH:mm; for example 08:30:00 becomes
        // 08:30. The payload also carries the class, teacher, case, the organization UUID from the
        // session, and a fixed type of 3.
        try {
            JSONObject jsonObj = new JSONObject();
            ArrayList<DiscussDateTimeItemModel> timeArray = courseModel.getDatetimeArray();
            JSONArray timeJsonArray = new JSONArray();
            for (int i=0; i<timeArray.size(); i++) {
                DiscussDateTimeItemModel itemModel = timeArray.get(i);
                JSONObject timeJSONItem = new JSONObject();
                timeJSONItem.put("day", itemModel.getDay());
                timeJSONItem.put("startTime", AppUtils.convertDateFormat(itemModel.getStartTime(),
                        "HH:mm:ss", "HH:mm"));
                timeJSONItem.put("endTime", AppUtils.convertDateFormat(itemModel.getEndTime(),
                        "HH:mm:ss", "HH:mm"));
                timeJsonArray.put(timeJSONItem);
            }
            jsonObj.put("time", timeJsonArray);

            jsonObj.put("ID", courseModel.getPublicClassID());
            jsonObj.put("name", courseModel.getName());
            jsonObj.put("teacher", courseModel.getTeacherModel().getName());
            jsonObj.put("teacherId", courseModel.getTeacherModel().getEmployeeID());
            jsonObj.put("medicalCaseID", courseModel.getMedicalCaseID());
            jsonObj.put("medicalCaseName", courseModel.getMedicalCaseName());
            jsonObj.put("organizationUUID", UserSession.getOrganizationUUID());
            jsonObj.put("type", 3);

            // Shown only after the payload is built; the callback hides it once the reply has been
            // handled.
            showProgressMessage("二维码生成中");
            ApiRequests.addQrCode(this, "PublicNotice", jsonObj.toString(),
                    courseModel.getPublicClassID(), new ResponseCallback() {
                        @Override
                        public void onResult(Object response, Exception error) {
                            try {
                                if (error == null) {
                                    JSONObject responseJson = (JSONObject) response;
                                    if (responseJson.getBoolean("success")) {
                                        JSONArray itemArray = responseJson.getJSONArray("data");
                                        // An empty "data" array throws a JSONException here, which
                                        // is caught below and shows the busy dialog. A response with
                                        // success=false is also dropped without any dialog.
                                        JSONObject itemObj = itemArray.getJSONObject(0);
                                        // The join link is built from the ID of the new QR record
                                        // returned by the server, not from the class ID.
                                        String id = itemObj.getString("ID");
                                        showShareQrPopup(id);
                                    }
                                } else {
                                    DialogHelper.showDialogNotCancelable(new DialogConfig(
                                            NoticeDetailActivity.this, "服务器繁忙", "", "好",
                                            "", 14, R.color.warmGrey), null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                DialogHelper.showDialogNotCancelable(new DialogConfig(
                                        NoticeDetailActivity.this, "服务器繁忙", "", "好",
                                        "", 14, R.color.warmGrey), null);
                            }
                            hideProgress();
                        }
                    });

        } catch (Exception e) {
            // This also clears the progress indicator if addQrCode throws before its
            // callback runs.
            hideProgress();
        }
    }

    /**
     * Builds the share card off screen. It encodes baseUrl + /console/#/JoinCourse?id= + the QR
     * record ID into a 400 by 400 pixel code. It then fills the popup layout with the course name,
     * case, teacher and time, renders the card into shareBitmap, and shows the popup at the bottom
     * with 0.92 passed as the ratio.
     */
    private void showShareQrPopup(String id) {
        //要生成二维码的内容
        String baseUrl = ServerConfig.getBaseUrl(this);
        String url = baseUrl + "/console/#/JoinCourse?id=" + id;
        //指定二维码尺寸
        int qrCodeSize = 400;
        //生成二维码
        Bitmap qrBitmap = QrCodeEncoder.encode(url, qrCodeSize, qrCodeSize, null);

        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.popup_course_detail, null);

        RelativeLayout bgLayout = (RelativeLayout) v.findViewById(R.id.rl_popup_course_detail_bg);

        TextView nameText = (TextView) v.findViewById(R.id.tv_popup_course_detail_name);
        nameText.setText(courseModel.getName());

        TextView caseText = (TextView) v.findViewById(R.id.tv_popup_course_detail_case_name);
        caseText.setText(courseModel.getMedicalCaseName());

        TextView teacherText = (TextView) v.findViewById(R.id.tv_popup_course_detail_teacher);
        teacherText.setText("授课教师：" + courseModel.getTeacherModel().getName());

        TextView timeText = (TextView) v.findViewById(R.id.tv_popup_course_detail_time);
        timeText.setText(courseModel.getTimeStr());

        ImageView qrCodeImage = (ImageView) v.findViewById(R.id.iv_popup_course_detail_qr_code);
        qrCodeImage.setImageBitmap(qrBitmap);

        //截屏分享
        bgLayout.setDrawingCacheEnabled(true);
        bgLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH); //设置缓存的模式
        bgLayout.setDrawingCacheBackgroundColor(Color.WHITE);

        // Rendered before the popup is shown, from the inflated view that is not yet attached;
        // captureView does its own measure and layout, so the capture does not wait for the popup
        // to appear.
        shareBitmap = captureView(bgLayout);
        bgLayout.destroyDrawingCache();

        // These rows and the cancel text route back into onClick, which maps them to WeChat,
        // DingTalk, save and dismiss.
        LinearLayout wechatBg = (LinearLayout) v.findViewById(R.id.ll_popup_course_detail_share_wx_bg);
        wechatBg.setOnClickListener(NoticeDetailActivity.this);
        LinearLayout dingBg = (LinearLayout) v.findViewById(R.id.ll_popup_course_detail_share_dd_bg);
        dingBg.setOnClickListener(NoticeDetailActivity.this);
        LinearLayout saveImageBg = (LinearLayout) v.findViewById(R.id.ll_popup_course_detail_share_save_bg);
        saveImageBg.setOnClickListener(NoticeDetailActivity.this);

        TextView cancelText = (TextView) v.findViewById(R.id.tv_popup_course_detail_share_cancel);
        cancelText.setOnClickListener(NoticeDetailActivity.this);

        //show
        int position = PopupWindowUtils.Location.BOTTOM.ordinal();
        popupWindow.showPopupWindowWithRatio(v, position, 0.92f);
    }

    /**
     * Draws a view into a new bitmap that is as wide as the screen and 80% as tall. For example, a
     * 1080 by 1920 display gives a 1080 by 1536 ARGB_8888 bitmap of about 6.6 MB. The view is
     * measured without limits but then laid out at exactly that size. Content below the bottom
     * edge is therefore cut off, and a shorter card leaves white space beneath it.
     */
    private Bitmap captureView(View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // 获取屏幕信息
        WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHight = displayMetrics.heightPixels;

        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

        // 图片高度取屏幕高度的0.8倍
        int height = (int)(screenHight * 0.8);

        // 构建需要的new一个bitmap
        Bitmap bmp = Bitmap.createBitmap(screenWidth, height,
                Bitmap.Config.ARGB_8888);
        // 实例 已传入的bitmap为背景的画布
        Canvas canvas = new Canvas(bmp);
        // The white fill makes the image opaque wherever the view draws nothing.
        canvas.drawColor(Color.WHITE);
        // 布局 view
        view.layout(0, 0, screenWidth, height);
        // 把 view 上面画的东西 画在 canvas上
        view.draw(canvas);
        return bmp;
    }

    /**
     * Sends the rendered card to the chosen platform. The DingTalk share is skipped when the
     * support check fails, but the popup is dismissed in both cases. An unknown platform name only
     * dismisses the popup, and a null bitmap returns before any dismissal.
     */
    private void shareTo(String platform) {
        if (shareBitmap == null) {
            return;
        }

        switch (platform) {
            case "WeiXin":
                shareHelper.shareImageToWeChat(wxApi, shareBitmap);
                break;
            case "Ding":
                if (shareHelper.checkDingTalkSupport(ddShareApi)) {
                    shareHelper.shareImageToDingTalk(ddShareApi, shareBitmap);
                }
                break;
            default:
                break;
        }

        popupWindow.dismissPopupWindow();
    }

    /**
     * Saves the card under the course name; unlike after sharing, the popup stays open.
     */
    private void saveImage() {
        if (shareBitmap == null) {
            return;
        }

        ImageSaver.saveBitmap(courseModel.getName(), shareBitmap, NoticeDetailActivity.this);
        showToast("保存成功！");
    }
}
