/*
 * Collects an employee ID, checks it with the server through UserApi, and on success builds a User
 * from the first record of the response's data array and hands it to PhoneVerifyActivity. The next
 * button starts the check behind a loading indicator that the callback removes once it has handled
 * the result. A network error or an unreadable response shows a busy dialog that cannot be
 * cancelled, and a rejected ID shows the server's error message. A text watcher and the delete
 * control keep a clear button visible only while the input holds text.
 */
package com.edu.pbl.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.User;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserApi;
import com.edu.pblstudent.R;

import org.json.JSONObject;

public class EmployeeVerifyActivity extends BaseActivity {
    private Button nextButton;
    private EditText employeeIdInput;
    private LinearLayout deleteButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_employee_verify;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbarWithText("white", "激活账号", true);

        // Lays the content out behind the status bar and asks for dark status bar icons, so the
        // layout must leave room at the top itself.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        nextButton = findViewById(R.id.btnEmployeeVerifyNext);
        employeeIdInput = findViewById(R.id.etEmployeeId);
        deleteButton = findViewById(R.id.btnEmployeeDelete);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raw text is sent as typed, with no trimming, so an input of only spaces
                // passes the empty check below and reaches the server.
                String employeeID = employeeIdInput.getText().toString();

                if (employeeID.equals("")) {
                    showToast(getResources().getString(R.string.toast_employeeID_null));
                } else {
                    if(employeeID.length() > 0) {
                        showProgressOfType(ProgressDialog.ProgressType.loading);
                        // The callback runs after the request finishes, so the progress indicator
                        // shown above stays up until hideProgress at the end of onResult.
                        UserApi.checkEmployeeId(EmployeeVerifyActivity.this, employeeID, new ResponseCallback() {
                            @Override
                            public void onResult(Object response, Exception err) {
                                try {
                                    if ( err != null) {
                                        DialogHelper.showDialogNotCancelable(new DialogConfig(EmployeeVerifyActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                                    } else {
                                        // A successful response is expected to be a JSONObject;
                                        // any other type makes this cast throw, and the catch
                                        // block shows the busy dialog.
                                        JSONObject result = (JSONObject) response;
                                        if (result.getBoolean("success")) {
                                            User user = new User();
                                            // Only the first element of data is read; an empty
                                            // array makes get(0) throw, which lands in the catch
                                            // block like other parse failures.
                                            JSONObject json = (JSONObject)result.getJSONArray("data").get(0);
                                            // The ID is read again from the input field when the
                                            // response arrives, not from the value that was sent.
                                            user.employeeId = employeeIdInput.getText().toString();
                                            user.name = JsonUtils.getStringOrNull(json,"name");
                                            user.role = JsonUtils.getIntOrDefault(json, "role");
                                            user.department = JsonUtils.getStringOrNull(json, "jobDescription");
                                            user.email = JsonUtils.getStringOrNull(json,"mail");
                                            user.phone = JsonUtils.getStringOrNull(json, "phone");
                                            user.gender = JsonUtils.getIntOrDefault(json, "gender");
                                            user.userUUID = JsonUtils.getStringOrNull(json, "userUUID");
                                            Intent intent = new Intent(EmployeeVerifyActivity.this, PhoneVerifyActivity.class);
                                            // The whole User travels to PhoneVerifyActivity as an
                                            // intent extra under the key "user", so User must be
                                            // storable in an Intent.
                                            intent.putExtra("user", user);
                                            startActivity(intent);
                                        } else {
                                            ErrorDialogHelper.showErrorMessage(EmployeeVerifyActivity.this, result, "请输入正确工号");
                                        }
                                    }
                                } catch( Exception ex ){
                                    ex.printStackTrace();
                                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                                    DialogHelper.showDialogNotCancelable(new DialogConfig(EmployeeVerifyActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                                }
                                // Runs after the success, failure and exception paths alike,
                                // because the catch block absorbs every exception, so the
                                // indicator is always dismissed.
                                hideProgress();
                            }
                        });
                    } else {
                        showToast(getResources().getString(R.string.toast_employeeID_null));
                    }
                }
            }
        });

        employeeIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including the clear done by the delete button, so the
                // button hides itself once the text is empty.
                if(editable.length() > 0){
                    deleteButton.setVisibility(View.VISIBLE);
                }
                else{
                    deleteButton.setVisibility(View.GONE);
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged, which hides this button.
                employeeIdInput.setText("");
            }
        });
    }
}
