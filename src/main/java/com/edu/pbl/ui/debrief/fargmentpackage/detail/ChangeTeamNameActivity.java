/*
 * Lets the user rename a group. The current name and group id come from the launching intent, the
 * name is prefilled in an input, and a clear button shows only while the input has text. Tapping
 * the bar button sends the trimmed name through UserApi.updateGroupName. On success the new name
 * goes back to the caller as the "teamName" extra with RESULT_OK and the screen closes; on failure
 * a dialog is shown. A progress indicator is shown before the request and hidden once the callback
 * has handled the response.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.detail;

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
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserApi;
import com.edu.pblstudent.R;

import org.json.JSONObject;

/**
 * 修改小组名称
 */

public class ChangeTeamNameActivity extends BaseActivity {

    /**
     * Holds the name last read from the input; the click handler and submitTeamName both overwrite
     * it before use.
     */
    private String teamName;
    /**
     * Falls back to 0 when the launching intent carries no "teamId" extra.
     */
    private int teamId;
    private EditText nameInput;
    private TextView barButton;
    private LinearLayout clearButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithText("other", "修改小组名称", true);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The bar button is looked up inside this bar layout rather than across the whole activity
        // view.
        RelativeLayout email_bar=(RelativeLayout)findViewById(R.id.set_email_bar);
        nameInput = (EditText) findViewById(R.id.etEmail);
        teamName = getIntent().getStringExtra("teamName");
        teamId = getIntent().getIntExtra("teamId", 0);
        nameInput.setText(teamName);
        // Puts the cursor after the last character, e.g. a 6-character name gives index 6, so the
        // user can keep typing at the end.
        nameInput.setSelection(teamName.length());
        clearButton = (LinearLayout) findViewById(R.id.btnSetEmailDelete);
        barButton =(TextView) email_bar.findViewById(R.id.btn_bar);
        barButton.setText("确定");
        barButton.setTextColor(getResources().getColorStateList(R.color.reddishTwo40));
        barButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                teamName=nameInput.getText().toString().trim();
                // This check runs on the trimmed text, the same text submitTeamName sends.
                if (teamName!=null&&!teamName.isEmpty()) {
                    submitTeamName();
                } else {
                    showToast("请输入小组名称");
                }
            }
        });

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

                // Keeps the clear button visible only while there is text; when the input becomes
                // empty the prompt hint is set again.
                if (arg0.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                    nameInput.setHint("请输入小组名称");
                }
            }

        });

        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text also fires afterTextChanged with length 0, which hides the
                // clear button.
                nameInput.setText("");
                nameInput.setHint("请输入小组名称");
            }
        });


    }
    private void submitTeamName() {
        showProgressOfType(ProgressDialog.ProgressType.submitting);
        // Reads the input again so that the trimmed text is what gets sent and returned.
        teamName = nameInput.getText().toString().trim();
        UserApi.updateGroupName(this,teamName,teamId,new ResponseCallback(){

            @Override
            public void onResult(Object response, Exception error) {
                try{
                    // A non-null error means the request itself failed; a reply in which the
                    // server reports failure is handled below.
                    if (error != null){
                        DialogHelper.showDialogNotCancelable(new DialogConfig(ChangeTeamNameActivity.this,"服务器繁忙",
                                "请重试","好","", 14, R.color.warmGrey),null);
                    }else {
                        JSONObject o = (JSONObject)response;
                        // getBoolean throws if "success" is missing or not a boolean, and a failed
                        // cast throws too; both land in the catch block.
                        if(o.getBoolean("success")){
                            showToast("修改成功");
                            Intent intent = new Intent();
                            // The caller reads this extra in its activity-result handling to show
                            // the new name.
                            intent.putExtra("teamName",teamName);
                            setResult(RESULT_OK, intent);
                            finish();

                        }else {
                            // The server answered with success false, so the whole response is
                            // handed to the retry error helper.
                            ErrorDialogHelper.showRetryError(ChangeTeamNameActivity.this, o);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.d("Exception","Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(ChangeTeamNameActivity.this,"服务器繁忙",
                            "请重试","好","", 14, R.color.warmGrey),null);
                }
                // Sits outside the try block, so the progress indicator is hidden after every
                // branch, including the catch.
                hideProgress();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        // Reuses the email-setting layout, which is why the view ids above carry email names.
        return R.layout.activity_set_email;
    }

}
