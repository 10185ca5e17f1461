/*
 * Checks the login password before a phone-number change, with the same flow as the login-password
 * check screen. Empty input gets a toast; otherwise the stored employee id and the password go to
 * UserApi.checkPassword, and success opens NewPhoneActivity. This screen does not close the
 * keyboard before submitting or set the status bar flags, and it uses its own layout and
 * clear-button id. A TextWatcher shows the clear button only while the field has text.
 */
package com.edu.pbl.ui.personalinformation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.Callback2;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.UserApi;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import org.json.JSONObject;

public class VerifyPasswordActivity extends BaseActivity {
	
	private EditText passwordInput;
	private TextView confirmButton;
	private LinearLayout deleteLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setupToolbarWithText("white", "验证登录密码", true);
		
		passwordInput = findViewById(R.id.etLoginPassword);
		deleteLayout = findViewById(R.id.layoutVerifyLoginPasswordDelete);
		
		RelativeLayout topBar = findViewById(R.id.verify_password_bar);
		confirmButton = topBar.findViewById(R.id.btn_bar);
		confirmButton.setText("确定");
		confirmButton.setTextColor(getResources().getColorStateList(R.color.reddishTwo40));
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Falls back to an empty id when none is stored.
				String studentId = "";
				
				if(UserPrefs.getEmployeeId() != null) {
					studentId = UserPrefs.getEmployeeId();
				}
				
				final String password = passwordInput.getText().toString();

				// Only an exactly empty string is rejected; whitespace-only input reaches the
				// server.
				if(password.equals("")) {
					VerifyPasswordActivity.this.showToast(VerifyPasswordActivity.this.getResources().getString(R.string.toast_password_null));
				} else {
					VerifyPasswordActivity.this.showProgressOfType(ProgressDialog.ProgressType.loading);
					UserApi.checkPassword(VerifyPasswordActivity.this, studentId, password, new Callback2(){
						@Override
						public void onResult(Object result, Exception e) {
							try{
								if(e != null) {
									// This dialog is the only response to a request error; the
									// code then continues to hideProgress.
									DialogHelper.showDialogNotCancelable(new DialogConfig(VerifyPasswordActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
								}else{
									JSONObject res = (JSONObject)result;
									boolean isSuccess = res.getBoolean("success");
	
									// The activity stays on the back stack, so back from
									// NewPhoneActivity returns to this check.
									if (isSuccess) {
										Intent intent = new Intent(VerifyPasswordActivity.this, NewPhoneActivity.class);
										startActivity(intent);
									} else {
										ErrorDialogHelper.showRetryError(VerifyPasswordActivity.this, res);
									}
								}
							} catch (Exception error) {
								error.printStackTrace();
								Log.d("Exception", "Failed to handle WebAPI response: " + error.getMessage());
								DialogHelper.showDialogNotCancelable(new DialogConfig(VerifyPasswordActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
							}
							
							// Outside the try/catch, so the spinner is dismissed after every
							// result.
							VerifyPasswordActivity.this.hideProgress();
						}
					});
				}
				
				
			}
		});
		
		passwordInput.addTextChangedListener(new TextWatcher() {

	        @Override
	        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	        }

	        @Override
	        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
	        }

	        @Override
	        public void afterTextChanged(Editable editable) {
	            // The delete control is visible only while the field holds at least one character.
	            if (editable.length()>0) {
	            	deleteLayout.setVisibility(View.VISIBLE);
	            }else {
	            	deleteLayout.setVisibility(View.GONE);
				}
	        }
	    });
		
		deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the field fires afterTextChanged, which hides this delete layout.
				passwordInput.setText("");
			}
		});
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_verify_password;
	}
}
