/*
 * Confirmation screen opened after the server accepts an organization certification request; its
 * only job is to send the user back to MyOrganizationActivity. Both the button and the back layout
 * start that activity with FLAG_ACTIVITY_CLEAR_TOP. If that activity is already in the task, the
 * activities above it, this one included, are cleared from the stack.
 */
package com.edu.pbl.organization.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.edu.pbl.ui.BaseActivity;
import com.edu.pblstudent.R;

public class CertificateOrganizationApplySubmitActivity extends BaseActivity {
    private Button btnKnow;
    private LinearLayout backLayout;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_certificate_organization_apply_submit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        btnKnow = (Button) findViewById(R.id.btn_Know);
        backLayout = (LinearLayout) findViewById(R.id.backMyOrganization);

        btnKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CertificateOrganizationApplySubmitActivity.this, MyOrganizationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same navigation as btnKnow, so the back layout and the button behave
                // identically.
                Intent intent = new Intent(CertificateOrganizationApplySubmitActivity.this, MyOrganizationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }
}
