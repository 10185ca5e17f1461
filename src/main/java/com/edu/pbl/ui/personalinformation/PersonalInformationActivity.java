/*
 * Shows and edits the signed-in user's profile: name, employee ID, department, email, gender and
 * avatar, with the labels reloaded from UserSession on each resume. Gender is changed in place
 * through a bottom popup: the label updates at once, the choice is sent to the server, and the old
 * label comes back if the request fails. The avatar flow checks storage and camera permissions,
 * opens a SelectPicturePopup, and handles its camera, album and crop results in onActivityResult.
 * It then uploads the cropped file as a multipart request and, on success, queries the image URL
 * again to refresh the view, the session, a shared URL cache and the UserModel. Email and name
 * edits go to ChangePersonalInfoActivity, with a flag extra that picks which one.
 */
package com.edu.pbl.ui.personalinformation;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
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

import com.alibaba.fastjson.JSON;
import com.edu.pbl.http.HttpClientFactory;
import com.edu.pbl.http.MultipartBuilder;
import com.edu.pbl.http.UploadCallback;
import com.edu.pbl.common.AppConfig;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.ImageModel;
import com.edu.pbl.common.User;
import com.edu.pbl.permission.PermissionHelper;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.widget.SelectPicturePopup;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.Logger;
import com.edu.pbl.utility.MixedRequests;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.ServerConfig;
import com.edu.pbl.utility.UserApi;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;
import com.tencent.liteav.basic.UserModel;
import com.tencent.liteav.basic.UserModelManager;
import com.tencent.liteav.debug.GenerateTestUserSig;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout gender_ll;
    private RelativeLayout ll_head;
    private PopupWindow popupWindow_gender;
    /**
     * Created only when the avatar row is tapped, either directly or after permissions are
     * granted; onActivityResult ignores every result while this is still null.
     */
    private SelectPicturePopup pop;
    private TextView nv;
    private TextView nan;
    private TextView cancel_gender;
    private View view_gender;
    private TextView name;
    private TextView number;
    private RelativeLayout nameBg;
    private TextView tvGender;
    private ImageView ivAvatar;
    private LinearLayout email_ll;
    private TextView department;
    private TextView mail;
    private PermissionHelper permissionHelper;
    /**
     * Held as a field because onRequestPermissionsResult hands this same array back to the helper;
     * onClick sets it before any request is made.
     */
    private PermissionHelper.PermissionItem[] permissions;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_personal_information;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithText("white", "个人信息", true);
        View decorView = getWindow().getDecorView();
        // Lets content draw under the status bar and asks for dark status-bar icons.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);
        initView();
        // Must run after initView, since the gender popup attaches its listener to gender_ll and
        // writes to tvGender.
        initGderPopupwindow();
        initListener();
    }

    private void initView() {
        ivAvatar = findViewById(R.id.ivAvatar);
        name = findViewById(R.id.tvName);
        number = findViewById(R.id.tvEmployeeId);
        department = findViewById(R.id.tvDepartment);
        mail = findViewById(R.id.tvMail);
        tvGender = findViewById(R.id.tvGender);
        email_ll = findViewById(R.id.btnSetEmail);
        gender_ll = findViewById(R.id.layoutGender);
        ll_head = findViewById(R.id.personal_ll_head);
        nameBg = findViewById(R.id.rl_personal_info_name_bg);
        // The first avatar comes from a cached URL keyed by employee ID; refreshAvatar replaces it
        // after a successful upload.
        String url = AppUtils.getCachedValue(UserSession.getEmployeeId());
        GlideImageLoader.loadAvatar(activity, url, ivAvatar);
        permissionHelper = new PermissionHelper(this);
        // Runs once the permissions requested in onClick are granted, and opens the same picture
        // popup as the path where they were already held.
        permissionHelper.setPermissionCallback(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                pop = new SelectPicturePopup(PersonalInformationActivity.this, false);
                pop.showAt(ll_head);
            }
        });
    }

    /**
     * Builds the gender picker once: the woman option sends 0 and the man option sends 1, which
     * matches how onResume turns the stored gender back into a label.
     */
    public void initGderPopupwindow() {
        view_gender = getLayoutInflater().inflate(R.layout.layout_gender, null);
        nv = view_gender.findViewById(R.id.textGenderWoman);
        nan = view_gender.findViewById(R.id.textGenderMan);
        cancel_gender = view_gender.findViewById(R.id.textGenderCancel);
        nv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label is read before it is overwritten, so updateGender can restore
                // it if the request fails; the label itself changes without waiting for the
                // server.
                updateGender(0, tvGender.getText().toString(), tvGender);
                tvGender.setText(nv.getText().toString());
                popupWindow_gender.dismiss();
            }
        });
        nan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateGender(1, tvGender.getText().toString(), tvGender);
                tvGender.setText(nan.getText().toString());
                popupWindow_gender.dismiss();
            }
        });
        cancel_gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_gender.dismiss();
            }
        });
        popupWindow_gender = new PopupWindow(view_gender, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable, together with setOutsideTouchable, lets a touch outside the popup
        // dismiss it.
        popupWindow_gender.setBackgroundDrawable(new BitmapDrawable());
        popupWindow_gender.setFocusable(true);
        popupWindow_gender.setTouchable(true);
        popupWindow_gender.setOutsideTouchable(true);
        gender_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_gender.showAtLocation((View) findViewById(R.id.layoutGender), Gravity.BOTTOM, 0, 0);
                // Dims the activity window to half opacity while the picker is open; the dismiss
                // listener below sets alpha back to 1.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.5f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
        popupWindow_gender.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    private void initListener() {
        email_ll.setOnClickListener(this);
        ll_head.setOnClickListener(this);
        nameBg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ll_head) {
            // Stored in the field rather than a local so onRequestPermissionsResult can pass the
            // same items back to the helper.
            permissions = new PermissionHelper.PermissionItem[]{
                    new PermissionHelper.PermissionItem("存储空间", Manifest.permission.WRITE_EXTERNAL_STORAGE, "我们需要您允许我们读写你的存储卡，以方便我们临时保存一些数据", 102),
                    new PermissionHelper.PermissionItem("拍照", Manifest.permission.CAMERA, "我们需要您的拍照权限", 105)
            };
            if (permissionHelper.hasPermissions(permissions)) {
                pop = new SelectPicturePopup(this, false);
                pop.showAt(ll_head);
            } else {
                permissionHelper.requestPermissions(permissions);
            }
        } else if (v == email_ll) {
            Intent intent = new Intent(this, ChangePersonalInfoActivity.class);
            // Flag 0 opens the editor for the email, and flag 1 below opens it for the name.
            intent.putExtra("flag", 0);
            startActivity(intent);
        } else if (v == nameBg) {
            Intent intent = new Intent(this, ChangePersonalInfoActivity.class);
            intent.putExtra("flag", 1);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, and so are results that arrive when no picture popup was
        // ever created.
        if (resultCode != RESULT_OK || pop == null) {
            return;
        }
        switch (requestCode) {
            case 10://拍照
                pop.handleCameraResult();
                Logger.info("camera", "true");
                break;
            case 11://相册
                pop.handleAlbumResult(data);
                break;
            case 12:
                //上传服务器
                String path = pop.saveCroppedFile().getPath();
                uploadLogo(new File(path), path);
                break;
            default:
                break;
        }
    }

    /**
     * 上传用户头像
     *
     * @param cropImg
     */
    private void uploadLogo(File cropImg, String path) {
        // Sends the cropped image under the form field "file", along with the session's employee
        // ID, user UUID and token as form parameters.
        String uploadUrl = ServerConfig.getServiceUrl(this) + "/LogoUpload";
        MultipartBuilder builder = HttpClientFactory.newMultipartBuilder();
        builder.setUrl(uploadUrl);
        builder.addFile("file", cropImg.getName(), cropImg);
        builder.addParam("employeeID", String.valueOf(UserSession.getEmployeeId()));
        builder.addParam("userUUID", UserSession.getUserUUID());
        builder.addParam("token", UserSession.getToken());
        builder.addParam("version", "2.2");
        builder.build().execute(new UploadCallback() {
            @Override
            public void onProgress(float progress) {
                Logger.error("uploadFile", "---" + progress);
            }

            @Override
            public void onError(Call call, Exception error) {
                Logger.error("uploadFile", "---失败：" + error.toString());
                showToast("头像上传失败，请重试");
            }

            @Override
            public void onResponse(String result) {
                // The body must be JSON with a boolean "success"; a parse failure or a missing key
                // is only printed, and the user sees no message.
                try {
                    JSONObject responseObject = new JSONObject(result);
                    if (responseObject.getBoolean("success")) {
                        Logger.error("uploadFile", "---成功：" + result);
                        refreshAvatar();
                    } else {
                        String message = JsonUtils.getStringOrNull(responseObject, "message");
                        showToast(message);
                        Logger.error("uploadFile", "---失败：" + result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the user's image URL after an upload and writes it to every place that holds the
     * avatar.
     */
    private void refreshAvatar() {
        MixedRequests.queryEmployeeImageUrl(activity, UserSession.getUserUUID(), new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception error) {
                try {
                    if (error != null) {
                        Logger.error("error", error.toString());
                    } else {
                        JSONObject responseObject = (JSONObject) response;
                        if (responseObject.getBoolean("success")) {
                            // The org.json reply is serialised again and parsed with fastjson so
                            // its "data" array can be bound to ImageModel objects; only the first
                            // entry is used, and an empty list changes nothing.
                            List<ImageModel> imageModels = JSON.parseArray(JSON.parseObject(responseObject.toString()).get("data").toString(), ImageModel.class);
                            if (imageModels != null && imageModels.size() > 0) {
                                ImageModel model = imageModels.get(0);
                                GlideImageLoader.loadAvatar(activity, model.getImageUrl(), ivAvatar);
                                UserModel userModel = UserModelManager.getInstance().getUserModel();
                                // The new UserModel keeps the current user ID and name and carries
                                // only the new avatar URL.
                                saveUserModel(userModel.userId, userModel.userName, model.getImageUrl());
                                HashMap<String, String> map = AppConfig.cache;
                                // The shared cache is keyed by the employee ID taken from the
                                // response.
                                map.put(model.getEmployeeId(), model.getImageUrl());
                                UserSession.setImageUrl(model.getImageUrl());
                                // Tells the activity that started this one that the avatar
                                // changed.
                                setResult(RESULT_OK);
                                Logger.error("getImageUrls====", map.toString());
                            }

                        } else {
                            ErrorDialogHelper.showRetryError(PersonalInformationActivity.this, responseObject);

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                }
            }
        });
    }

    /**
     * Sends the chosen gender, 0 or 1, to the server; text is the label shown before the change
     * and tv is the label view, so a transport error or an exception while reading the reply puts
     * the old label back and shows a server-busy dialog.
     */
    private void updateGender(int gender, String text, TextView tv) {
        User user = new User();
        user.gender = gender;
        UserApi.changeGender(this, user, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception error) {
                try {
                    if (error != null) {
                        tv.setText(text);
                        DialogHelper.showDialogNotCancelable(new DialogConfig(PersonalInformationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject responseObject = (JSONObject) response;
                        if (responseObject.getBoolean("success")) {
                            // The session copy changes only after the server confirms, so the next
                            // onResume shows the stored value.
                            UserSession.setGender(user.gender);
                        } else {

                            ErrorDialogHelper.showRetryError(PersonalInformationActivity.this, responseObject);

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    try {
                        tv.setText(text);
                    } catch (Exception ex0) {
                        Log.d("Exception", "Failed to handle WebAPI response: " + ex0.getMessage());
                    }
                    DialogHelper.showDialogNotCancelable(new DialogConfig(PersonalInformationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }

    /**
     * Replaces the manager's UserModel with a fresh one and generates its signature again from the
     * user ID.
     */
    private void saveUserModel(String userId, String userName, String userAvatar) {
        UserModel userModel = new UserModel();
        userModel.userId = userId;
        userModel.userName = userName;
        userModel.userAvatar = userAvatar;
        userModel.userSig = GenerateTestUserSig.genTestUserSig(userModel.userId);
        UserModelManager.getInstance().setUserModel(userModel);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] paramArrayOfInt) {
        super.onRequestPermissionsResult(requestCode, permissions, paramArrayOfInt);
        // Forwards the raw result along with the items requested in onClick.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, paramArrayOfInt, this.permissions);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Labels are reloaded on each resume, so changes made in ChangePersonalInfoActivity show
        // on return; null values show as empty text.
        name.setText(UserSession.getName() == null ? "" : UserSession.getName());
        number.setText(UserSession.getEmployeeId() == null ? "" : UserSession.getEmployeeId());
        department.setText(UserSession.getDepartment() == null ? "" : UserSession.getDepartment());
        // A null or empty email shows the not-set placeholder instead.
        if (UserSession.getEmail() != null && !UserSession.getEmail().equals("")) {
            mail.setText(UserSession.getEmail());
        } else {
            mail.setText("未设置");
        }

        // 1 gives the male label, 0 the female label and any other value a blank, matching the
        // values the gender picker sends.
        int gender = UserSession.getGender();
        if (Integer.valueOf(gender) != null && gender == 1) {
            tvGender.setText("男");
        } else if (Integer.valueOf(gender) != null && gender == 0) {
            tvGender.setText("女");
        } else {
            tvGender.setText("");
        }
    }
}
