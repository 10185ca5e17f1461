/*
 * Asks the user to re-enter the login password before changing it. The confirm button closes the
 * keyboard and rejects empty input with a toast. Otherwise it sends the stored employee id and the
 * password to UserApi.checkPassword, and on success it opens ModifyPasswordActivity. A TextWatcher
 * shows the clear button only while the field has text. Tapping that button empties the field,
 * which fires the watcher again and hides the button.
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

public class VerifyLoginPasswordActivity extends BaseActivity {
	
	private EditText passwordInput;
	private TextView confirmButton;
	private LinearLayout deleteLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setupToolbarWithText("white", "验证登录密码", true);
		
		// full-screen layout with dark status bar fonts
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		
		passwordInput = findViewById(R.id.etLoginPassword);
		deleteLayout = findViewById(R.id.layoutVerifyPasswordDelete);
		
		RelativeLayout topBar = findViewById(R.id.verify_login_password_bar);
		confirmButton = topBar.findViewById(R.id.btn_bar);
		confirmButton.setText("确定");
		confirmButton.setTextColor(getResources().getColorStateList(R.color.reddishTwo40));
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//先关闭软键盘
				toggleKeyboard(false);
				
				// Falls back to an empty id when none is stored; the request is still sent with
				// it.
				String studentId = "";
				
				if(UserPrefs.getEmployeeId() != null) {
					studentId = UserPrefs.getEmployeeId();
				}
				
				final String password = passwordInput.getText().toString();

				// Only an exactly empty string is rejected, so whitespace-only input is sent to
				// the server.
				if(password.equals("")) {
					VerifyLoginPasswordActivity.this.showToast(VerifyLoginPasswordActivity.this.getResources().getString(R.string.toast_password_null));
				} else {
					VerifyLoginPasswordActivity.this.showProgressOfType(ProgressDialog.ProgressType.loading);
					UserApi.checkPassword(VerifyLoginPasswordActivity.this, studentId, password, new Callback2(){

						@Override
						public void onResult(Object result, Exception e) {
							try{
								// A network or server error shows the busy dialog and falls
								// through to hideProgress; nothing is logged on this path.
								if(e != null) {
									DialogHelper.showDialogNotCancelable(new DialogConfig(VerifyLoginPasswordActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);

								}else{
									JSONObject res = (JSONObject)result;
									boolean isSuccess = res.getBoolean("success");
	
									// This screen is not finished, so pressing back from the
									// password change returns here.
									if (isSuccess) {
										Intent intent = new Intent(VerifyLoginPasswordActivity.this, ModifyPasswordActivity.class);
										startActivity(intent);
									} else {
										ErrorDialogHelper.showRetryError(VerifyLoginPasswordActivity.this, res);
									}
								}
							} catch (Exception error) {
								error.printStackTrace();
								Log.d("Exception", "Failed to handle WebAPI response: " + error.getMessage());

								DialogHelper.showDialogNotCancelable(new DialogConfig(VerifyLoginPasswordActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
							}
							
							// Placed after the try/catch, so the spinner is cleared on every
							// result.
							VerifyLoginPasswordActivity.this.hideProgress();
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
	            // Runs after each edit, including the programmatic clear below, so the button
	            // always matches whether the field holds text.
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
				// Clearing fires afterTextChanged with length 0, which hides this layout.
				passwordInput.setText("");
			}
		});
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_verify_login_password;
	}
}
