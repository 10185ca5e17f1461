/*
 * Shows the privacy policy from a static layout; the only setup done in code is a white toolbar
 * carrying the page title.
 */
package com.edu.pbl.ui.personalinformation;

import android.os.Bundle;

import com.edu.pbl.ui.BaseActivity;
import com.edu.pblstudent.R;

/*
 *隐私政策*/
public class PrivacyPolicyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithText("white", "隐私政策", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_privacy;
    }
}
