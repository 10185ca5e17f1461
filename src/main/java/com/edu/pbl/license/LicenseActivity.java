/*
 * Shows the user agreement: getLayoutResId supplies activity_license, and onCreate sets up the
 * toolbar with the agreement title after super.onCreate.
 */
package com.edu.pbl.license;

import android.os.Bundle;

import com.edu.pbl.ui.BaseActivity;
import com.edu.pblstudent.R;

/*
 *用户协议*/
public class LicenseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithText("white", "用户协议", true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_license;
    }
}
