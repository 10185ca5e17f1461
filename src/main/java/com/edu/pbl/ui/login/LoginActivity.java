/*
 * Authenticates a user against the web API and routes them into the app according to which build
 * is running (student or teacher) and the account's role. onCreate binds the views, shows any
 * error passed in by the launching intent, prefills the last employee ID and shows the license
 * dialog until it is accepted; bindListeners then wires the buttons. attemptLogin validates the
 * input, hashes the password and, in its callback, fills the shared currentUser field and stores
 * preferences. It then opens the landing screen, shows the organization guide dialog, or rejects
 * the account for this build; the guide dialog's listener, loginCallback, reads that same
 * currentUser.
 */
package com.edu.pbl.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.common.AppConfig;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.User;
import com.edu.pbl.permission.PermissionHelper;
import com.edu.pbl.license.LicenseActivity;
import com.edu.pbl.license.LicenseDialog;
import com.edu.pbl.organization.ui.CreateOrganizationActivity;
import com.edu.pbl.organization.ui.OrganizationListsActivity;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.forgetPassword.ForgetPasswordStep1Activity;
import com.edu.pbl.ui.personalinformation.PrivacyPolicyActivity;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pbl.ui.voiceroom.model.VoiceRoomState;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserApi;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pbl.utility.UserSessionUtils;
import com.edu.pblstudent.R;
import com.tencent.liteav.basic.UserModel;
import com.tencent.liteav.basic.UserModelManager;
import com.tencent.liteav.debug.GenerateTestUserSig;
import com.tencent.liteav.trtcvoiceroom.model.impl.TRTCVoiceRoomImpl;
import com.tencent.liteav.trtcvoiceroom.model.impl.room.impl.TXRoomService;
import com.tencent.liteav.trtcvoiceroom.model.impl.trtc.VoiceRoomTRTCService;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private EditText employeeIdInput;
    private EditText passwordInput;
    private Button loginButton;
    private Button registerButton;
    private Button personalRegisterButton;
    private Button forgetPasswordButton;
    private PermissionHelper permissionHelper;
    private TextView agreementText;
    private TextView privacyPolicyText;
    private User currentUser;
    /**
     * Defaults to -1 when the launching intent has no "errorType" extra; onCreate acts only on
     * positive values and distinguishes 1, 2 and 3.
     */
    private int errorType; // 是否WebAPI通讯失败, 错误类型


    /**
     * Both fields are checked for emptiness before trimming, so a password of only spaces passes
     * this check and is then trimmed to "" before hashing.
     */
    private void attemptLogin() {
        if (employeeIdInput.getText().toString().equals("")) {
            showToast(getResources().getString(R.string.toast_phone_null));
            return;
        }

        if (passwordInput.getText().toString().equals("")) {
            showToast(getResources().getString(R.string.toast_password_null));
            return;
        }

        // The progress dialog stays up until the end of the callback, where hideProgress runs on
        // every path.
        showProgressOfType(ProgressDialog.ProgressType.loading);

        String originalPassword = passwordInput.getText().toString().trim();

        // The server receives md5Hex(md5Hex(trimmed input)), never the typed text itself.
        String password = UserApi.md5Hex(
                UserApi.md5Hex(originalPassword)
        );

        UserApi.login(
                this, employeeIdInput.getText().toString().trim(),
                password, new ResponseCallback() {
                    @Override
                    public void onResult(Object obj, Exception ex) {
                        try {
                            // A non-null exception means the request itself failed; the dialog
                            // then depends on whether the network is reachable at the time the
                            // callback runs.
                            if (ex != null) {
                                if (!AppUtils.isNetworkConnected()) {
                                    DialogHelper.showDialogNotCancelable(
                                            new DialogConfig(
                                                    LoginActivity.this, getString(R.string.no_net), getString(R.string.check_net),
                                                    "好"), null);
                                } else {
                                    DialogHelper.showDialogNotCancelable(
                                            new DialogConfig(
                                                    LoginActivity.this, "服务器繁忙", "请重试",
                                                    "好"), null);
                                }
                            } else {
                                JSONObject result = (JSONObject) obj;

                                // getBoolean throws if "success" is missing or not a boolean,
                                // which lands in the catch below and shows the server-busy dialog.
                                boolean success = result.getBoolean("success");
                                if (success) {

                                    currentUser = new User();
                                    JSONArray data = result.getJSONArray("data");

                                    // Only the first element of "data" is read; an empty array
                                    // makes get(0) throw JSONException, which the outer catch
                                    // handles.
                                    JSONObject object = (JSONObject) data.get(0);
                                    currentUser.id = JsonUtils.getIntOrDefault(object, "ID");
                                    currentUser.employeeId = JsonUtils.getStringOrNull(
                                            object, "employeeID");
                                    currentUser.name = JsonUtils.getStringOrNull(object, "name");
                                    currentUser.phone = JsonUtils.getStringOrNull(object, "phone");
                                    currentUser.department = JsonUtils.getStringOrNull(object, "jobDescription");
                                    currentUser.avatar = JsonUtils.getStringOrNull(object, "avatar");
                                    currentUser.avatarVersion = JsonUtils.getStringOrNull(object, "avatarVersion");
                                    currentUser.email = JsonUtils.getStringOrNull(object, "mail");
                                    currentUser.role = JsonUtils.getIntOrDefault(object, "role");
                                    // -1 marks a gender that is missing or not numeric, since
                                    // getInt throws in both cases.
                                    try {
                                        currentUser.gender = object.getInt("gender");
                                    } catch (JSONException e) {
                                        currentUser.gender = -1;
                                    }
                                    currentUser.token = JsonUtils.getStringOrNull(object, "token");
                                    currentUser.userUUID = JsonUtils.getStringOrNull(object, "userUUID");
                                    currentUser.imageUrl = JsonUtils.getStringOrNull(object, "imageUrl");


                                    // The organization UUID and bias type are persisted before the
                                    // role check, so they are stored even when the account is then
                                    // rejected for this build.
                                    String organizationUUID = JsonUtils.getStringOrNull(object, "organizationUUID");
                                    UserPrefs.setOrganizationUUID(organizationUUID);
                                    UserPrefs.setBiasType(JsonUtils.getIntOrDefault(object, "biasType"));

                                    // The saved employee ID is what onCreate prefills on the next
                                    // launch.
                                    UserPrefs.setUserName(employeeIdInput.getText().toString().trim());
                                    UserPrefs.getUserName();

                                    // Keeps the field text as typed, untrimmed and unhashed, not
                                    // the value sent to the server.
                                    currentUser.password = passwordInput.getText().toString();

                                    // Teacher build plus a role other than 2 plus the hard-coded
                                    // organization UUID opens the guide dialog. Teacher build with
                                    // any other non-2 role account, or student build with role 2,
                                    // goes to landing. The remaining combinations fall to the else
                                    // branch; for example, a student build with role 1 gets the
                                    // teacher-account message.
                                    if (!AppUtils.isStudentApp(LoginActivity.this)
                                            && currentUser.role != 2
                                            && "6331069728d54e4f86bd89b0337f8d50".equals(organizationUUID)) {
                                        DialogHelper.showGuideDialog(LoginActivity.this, loginCallback);
                                    } else if ((!AppUtils.isStudentApp(LoginActivity.this)
                                            && currentUser.role != 2)
                                            || (AppUtils.isStudentApp(LoginActivity.this) && currentUser.role == 2)) {


                                        // The avatar URL is cached under the employee ID.
                                        AppConfig.cache.put(currentUser.employeeId, currentUser.imageUrl);

                                        // The session is saved before the landing screen is
                                        // started.
                                        UserSessionUtils.saveUser(currentUser);

                                        // String concatenation turns a null userUUID into the
                                        // literal id "null".
                                        setUserModel2("" + currentUser.userUUID, currentUser.name, currentUser.imageUrl);

                                        Intent intent = new Intent(LoginActivity.this, LandingActivity.class);
                                        setTransitionAnimation(1);
                                        startActivity(intent);
                                        // Finishing removes the login screen from the back stack,
                                        // so Back from the landing screen does not return here.
                                        finish();//结束当前的activity的生命周期
                                    } else {
                                        if (!AppUtils.isStudentApp(LoginActivity.this)
                                                && currentUser.role == 2) {
                                            DialogHelper.showDialogNotCancelable(
                                                    new DialogConfig(
                                                            LoginActivity.this, "学生账号不能登录教师端", "", "好", "", 14, R.color.warmGrey),
                                                    null);
                                        }
                                        if (AppUtils.isStudentApp(LoginActivity.this)
                                                && currentUser.role != 2) {
                                            DialogHelper.showDialogNotCancelable(
                                                    new DialogConfig(
                                                            LoginActivity.this, "教师账号不能登录学生端", "", "好", "", 14, R.color.warmGrey),
                                                    null);
                                        }
                                    }
                                    // These resets run after every successful response, including
                                    // the rejected-account branch and while the guide dialog is
                                    // still open. They clear voice-room globals and call claer on
                                    // the three voice-room classes.
                                    AppConfig.voiceRoomId = -1;
                                    AppConfig.badgeCount = -1;
                                    AppConfig.selectedIndex = -1;
                                    AppConfig.active = false;
                                    AppConfig.voiceRoomState = new VoiceRoomState();
                                    TRTCVoiceRoomImpl.claer();
                                    VoiceRoomTRTCService.claer();
                                    TXRoomService.claer();

                                } else {
                                    // A response with success false is handed to ErrorDialogHelper
                                    // together with the whole result object.
                                    ErrorDialogHelper.showRetryError(LoginActivity.this, result);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                            DialogHelper.showDialogNotCancelable(
                                    new DialogConfig(
                                            LoginActivity.this, "服务器繁忙", "请重试",
                                            "好", "", 14,R.color.warmGrey), null);
                        }
                        // Placed after the try/catch so the progress dialog closes whether the
                        // callback succeeded, failed or threw.
                        hideProgress();
                    }
                });
    }

    /**
     * Each of the three choices caches the avatar and saves currentUser, then opens its screen and
     * finishes. They depend on attemptLogin having filled currentUser before showGuideDialog is
     * called.
     */
    private DialogHelper.GuideDialogListener loginCallback = new DialogHelper.GuideDialogListener() {

        @Override
        public void onCreateOrganization() {
            AppConfig.cache.put(currentUser.employeeId, currentUser.imageUrl);

            UserSessionUtils.saveUser(currentUser);
            // ... 创建组织 操作
            Intent intent = new Intent(LoginActivity.this, CreateOrganizationActivity.class);
            // The same pageFlag value 1 is also passed to OrganizationListsActivity in
            // onAddOrganization.
            intent.putExtra("pageFlag", 1);
            setTransitionAnimation(1);
            startActivity(intent);
            finish();// 结束当前的activity的生命周期

        }

        // Cancelling skips organization setup and goes straight to the landing screen.
        @Override
        public void onCancel() {
            AppConfig.cache.put(currentUser.employeeId, currentUser.imageUrl);
            UserSessionUtils.saveUser(currentUser);
            // 忽略，跳转至首页
            Intent intent = new Intent(LoginActivity.this, LandingActivity.class);
            setTransitionAnimation(1);
            startActivity(intent);
            finish();// 结束当前的activity的生命周期

        }

        @Override
        public void onAddOrganization() {
            AppConfig.cache.put(currentUser.employeeId, currentUser.imageUrl);
            UserSessionUtils.saveUser(currentUser);
            Intent intent = new Intent(LoginActivity.this, OrganizationListsActivity.class);
            intent.putExtra("pageFlag", 1);
            setTransitionAnimation(1);
            startActivity(intent);
            finish();// 结束当前的activity的生命周期

        }
    };


    /**
     * Must run after every view and permissionHelper are assigned in onCreate, because each
     * listener here dereferences one of them.
     */
    private void bindListeners() {

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both SDK branches and both permission outcomes call attemptLogin, so a tap
                // always starts a login attempt.
                if (Build.VERSION.SDK_INT < 23) {
                    attemptLogin();
                } else {
                    if (permissionHelper.isPermissionGranted()) {
                        attemptLogin();
                    } else {
                        attemptLogin();
                    }
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, EmployeeVerifyActivity.class);
                startActivity(intent);
            }
        });

        personalRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // True for any package other than the student package, so a teacher build
                    // passes role=true to RegisterActivity.
                    boolean role = !getPackageName().equals("com.edu.pblstudent");
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                intent.putExtra("role", role);
                startActivity(intent);
            }
        });

        // When the helper reports a grant, this callback also starts a login attempt.
        permissionHelper.setCallback(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                attemptLogin();
            }
        });

        forgetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordStep1Activity.class);
                startActivity(intent);
            }
        });

        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(LoginActivity.this, LicenseActivity.class);
                startActivity(intent);
            }
        });

        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * The intent carries no extras, so the started screen gets errorType -1 and shows no error
     * dialog.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, LoginActivity.class);
        context.startActivity(starter);
    }

    /**
     * Builds a UserModel from the given id, name and avatar, signs it with
     * GenerateTestUserSig.genTestUserSig(userId) and hands it to the shared UserModelManager
     * instance.
     */
    private void setUserModel2(String userId, String userName, String avatar) {
        UserModel model = new UserModel();

        model.userId = userId;
        model.userName = userName;
        Random random = new Random();
        model.userAvatar = avatar;


        model.userSig = GenerateTestUserSig.genTestUserSig(userId);

        UserModelManager.getInstance().setUserModel(model);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // currentUser is non-null from creation; a successful login replaces it with a freshly
        // filled User.
        currentUser = new User();

        employeeIdInput = (EditText) findViewById(R.id.etEmployeeId);
        passwordInput = (EditText) findViewById(R.id.etPassword);
        agreementText = (TextView) findViewById(R.id.login_agreement);
        privacyPolicyText = (TextView) findViewById(R.id.privacyPolicy);
        loginButton = (Button) findViewById(R.id.btnUserLogin);
        // Created before bindListeners, which sets its callback.
        permissionHelper = new PermissionHelper(this);
        registerButton = (Button) findViewById(R.id.btnRegistered);
        personalRegisterButton = (Button) findViewById(R.id.btnPersonalRegistered);

        Intent intent = getIntent();
        errorType = intent.getIntExtra("errorType", -1);
        // When offline, the no-network dialog is shown for any positive type. When online, types 1
        // and 2 show the same server-busy text, type 3 uses the "errorMsg" extra as the title, and
        // any other positive value shows nothing.
        if (errorType > 0) {
            // 判断是否可用网络
            if (!AppUtils.isNetworkConnected()) {
                DialogHelper.showDialogNotCancelable(
                        new DialogConfig(
                                this, getString(R.string.no_net),getString(R.string.check_net),
                                "好"), null);
            } else {
                if (errorType == 1) {
                    DialogHelper.showDialogNotCancelable(
                            new DialogConfig(
                                    this, "服务器繁忙", "请重试",
                                    "好"), null);
                } else if (errorType == 2) {
                    DialogHelper.showDialogNotCancelable(
                            new DialogConfig(
                                    this, "服务器繁忙", "请重试",
                                    "好"), null);
                } else if (errorType == 3) {
                    String errorMsg = intent.getStringExtra("errorMsg");
                    DialogHelper.showDialogNotCancelable(
                            new DialogConfig(
                                    this, errorMsg, "请重试", "好"), null);
                }
            }
        }

        ImageView view = (ImageView) findViewById(R.id.iv_login_icon);
        // The header icon follows the build, not the account, since no user is known yet.
        if (AppUtils.isStudentApp(this)) {
            view.setImageResource(R.mipmap.ic_launcher_student);
        } else {
            view.setImageResource(R.mipmap.ic_launcher_teacher);
        }

        // Prefills the employee ID saved by the last successful login.
        String userName = UserPrefs.getUserName();
        if (!TextUtils.isEmpty(userName)) {
            employeeIdInput.setText(userName);
        }

        // Looked up just before bindListeners, which sets its click listener.
        forgetPasswordButton = (Button) findViewById(R.id.btnForgetPassword);

        bindListeners();

        // Agreeing persists the license flag so later launches skip the dialog; exiting closes
        // this screen.
        if (!UserPrefs.isLicensed()) {
            LicenseDialog.getInstance().showLicense(this, new LicenseDialog.LicenseListener() {
                @Override
                public void onExit() {
                    finish();
                }

                @Override
                public void onAgree() {
                    UserPrefs.setLicense(true);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to permissionHelper with null as the last argument; a grant
        // reaches the callback set in bindListeners.
        permissionHelper.handleResult(requestCode, permissions, grantResults, null);
    }
}
