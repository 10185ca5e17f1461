/*
 * Shows a confirmation after a join application is submitted and decides where the user goes next.
 * Both the back link and the acknowledge button call onBackPressed. System back and both views
 * therefore follow one route, chosen by pageFlag from the launching Intent.
 */
package com.edu.pbl.organization.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pblstudent.R;

public class ApplyToJoinOrganizationSubmitActivity extends BaseActivity {

    private Button knowButton;
    private LinearLayout backLayout;
    private int pageFlag = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_apply_to_join_organization_submit;
    }

    /**
     * Replaces the default back behaviour. pageFlag 1 opens LandingActivity with tracking type 1.
     * Any other value returns to MyOrganizationActivity with FLAG_ACTIVITY_CLEAR_TOP, which closes
     * activities above an existing instance in the task. finish() then closes this screen on both
     * paths.
     */
    @Override
    public void onBackPressed() {
        if(pageFlag == 1){
            Intent intent = new Intent(this, LandingActivity.class);
            setTrackingType(1);
            startActivity(intent);
        }
        else {
            Intent intent = new Intent(this, MyOrganizationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        Intent intent = getIntent();
        // Defaults to 0 when absent, which selects the MyOrganizationActivity route.
        pageFlag = intent.getIntExtra("pageFlag", 0);
        knowButton = findViewById(R.id.btn_Know);
        backLayout = findViewById(R.id.backMyOrganization);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });

    }

}
