/*
 * About screen: it shows the app's version name, a launcher-icon logo chosen by whether AppUtils
 * reports the student app, and two text links that open LicenseActivity and PrivacyPolicyActivity.
 * The links, logo and version are all set up once in onCreate, and getVersionName reads the
 * version from the package manager.
 */
package com.edu.pbl.ui.personalinformation;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.license.LicenseActivity;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.AppUtils;
import com.edu.pblstudent.R;

public class PBLSystemActivity extends BaseActivity {

    private TextView agreementText;
    private TextView privacyPolicyText;
    private ImageView logoImage;
    private TextView versionText;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pblsystem;
    }

    /**
     * 返回当前程序版本名
     */
    public String getVersionName() {

        // Stays the empty string if the lookup below throws NameNotFoundException, so the version
        // label then shows nothing.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = getPackageManager();
            // Flags of 0 request only the basic package info, which already includes versionName.
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbarWithText("white", "关于PBL系统", true);
        View decor = this.getWindow().getDecorView();
        int ui = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

        decor.setSystemUiVisibility(ui);

        agreementText = (TextView)findViewById(R.id.tvAgreement);
        privacyPolicyText = (TextView)findViewById(R.id.privacyPolicy);
        versionText = (TextView)findViewById(R.id.tvVersionNum);

        // Each link starts a new activity on top of this one and leaves this screen in the back
        // stack.
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PBLSystemActivity.this, LicenseActivity.class);
                startActivity(intent);
            }
        });

        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PBLSystemActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });


        logoImage = (ImageView)findViewById(R.id.imgLogo);
        getPackageName();
        // The student launcher icon is used when AppUtils reports the student app, and the teacher
        // icon in every other case.
        if (AppUtils.isStudentApp(this)) {
            logoImage.setImageResource(R.mipmap.ic_launcher_student);
        } else {
            logoImage.setImageResource(R.mipmap.ic_launcher_teacher);
        }

        // Shows the result of getVersionName, which is empty when the package lookup failed.
        versionText.setText(getVersionName());
    }
}
