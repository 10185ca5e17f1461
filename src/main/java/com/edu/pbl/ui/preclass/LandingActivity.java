/*
 * Home screen with four tabs: three fragments (lessons, course management, review) share one
 * container, and the "mine" tab is a plain view. onCreate adds the three fragments hidden, wires
 * the tab buttons to selectTab, restores the last tab from AppConfig.selectedIndex, binds the mine
 * page's entries and header, registers the badge receiver and checks for a newer app version.
 * selectTab shows one fragment, hides the rest and shows the mine view only for index 3. The
 * selected tab, the badge count and the active flag live in AppConfig statics, so they outlive
 * this activity instance.
 */
package com.edu.pbl.ui.preclass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.edu.pbl.common.AppConfig;
import com.edu.pbl.organization.ui.MyOrganizationActivity;
import com.edu.pbl.organization.ui.PersonalMessaesActivity;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.coursemanagement.CourseManageFragment;
import com.edu.pbl.ui.coursemanagement.CourseManageFragment2;
import com.edu.pbl.ui.personalinformation.PBLSystemActivity;
import com.edu.pbl.ui.personalinformation.PersonalInformationActivity;
import com.edu.pbl.ui.personalinformation.SettingActivity;
import com.edu.pbl.ui.userguide.GuideListActivity;
import com.edu.pbl.update.AppUpdater;
import com.edu.pbl.update.RequestHelper;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.Callback2;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import org.json.JSONObject;

/*
 *首页: 课程列表, 课程管理, 课程回顾三个标签页与"我的"页*/
public class LandingActivity extends BaseActivity implements LessonListFragment.EmptyStateListener {

    private static final int REQUEST_PERSONAL_INFORMATION = 1001;
    /**
     * Only three fragments: tab index 3 has no fragment and uses minePage instead.
     */
    private final Fragment[] fragments = new Fragment[3];
    /**
     * The order must match fragments, since tab i shows fragments[i].
     */
    private final int[] tabIds = {R.id.tab_lesson, R.id.tab_course, R.id.tab_review, R.id.tab_mine};
    private View minePage;

    // 推送的红点数由BadgeManager广播
    private final BroadcastReceiver badgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The count is stored in AppConfig so onResume can redraw the dots from the latest
            // value.
            AppConfig.badgeCount = intent.getIntExtra("badge_count", 0);
            showBadge();
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_landing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.active = true;
        minePage = findViewById(R.id.landing_mine);
        fragments[0] = new LessonListFragment();
        // The student app gets CourseManageFragment2, the other build CourseManageFragment.
        fragments[1] = AppUtils.isStudentApp(this) ? new CourseManageFragment2() : new CourseManageFragment();
        fragments[2] = new ReviewFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // All fragments are added once and later only shown or hidden, so each keeps its state
        // across tab switches.
        for (Fragment fragment : fragments) {
            transaction.add(R.id.landing_content, fragment).hide(fragment);
        }
        // commitNow applies the adds at once, so selectTab below works on fragments that are
        // already attached.
        transaction.commitNow();
        for (int i = 0; i < tabIds.length; i++) {
            final int index = i;
            findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        // A negative saved index falls back to the lessons tab.
        selectTab(AppConfig.selectedIndex < 0 ? 0 : AppConfig.selectedIndex);
        bindMineEntries();
        showHeader();
        registerReceiver(badgeReceiver, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
        // 用户协议已在登录页同意 (LoginActivity), 这里只做版本检查
        checkVersion();
    }

    private void selectTab(int index) {
        AppConfig.selectedIndex = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commitNow();
        // For index 3 every fragment is hidden and the mine view covers the content area.
        minePage.setVisibility(index == 3 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < tabIds.length; i++) {
            findViewById(tabIds[i]).setSelected(i == index);
        }
    }

    private void bindMineEntries() {
        // Only the header gets a real request code, so onActivityResult can reload name, employee
        // id and avatar after they are edited.
        open(R.id.mine_header, PersonalInformationActivity.class, REQUEST_PERSONAL_INFORMATION);
        open(R.id.mine_setting, SettingActivity.class, -1);
        open(R.id.mine_organization, MyOrganizationActivity.class, -1);
        open(R.id.mine_message, PersonalMessaesActivity.class, -1);
        open(R.id.mine_guide, GuideListActivity.class, -1);
        open(R.id.mine_system, PBLSystemActivity.class, -1);
        open(R.id.mine_growth, PersonalGrowthNewActivity.class, -1);
        open(R.id.mine_ability, PersonalAbilityActivity.class, -1);
        open(R.id.mine_reflection, ReflectionListActivity.class, -1);
        open(R.id.mine_teacher, TeacherActivity.class, -1);
        open(R.id.mine_org_student, OrgStudentActivity.class, -1);
        // The teacher and organisation-student rows are hidden in the student app.
        int teacherOnly = AppUtils.isStudentApp(this) ? View.GONE : View.VISIBLE;
        findViewById(R.id.mine_teacher).setVisibility(teacherOnly);
        findViewById(R.id.mine_org_student).setVisibility(teacherOnly);
    }

    /**
     * A requestCode of -1 makes startActivityForResult behave like startActivity, so no result
     * comes back for those entries.
     */
    private void open(int viewId, final Class<?> screen, final int requestCode) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LandingActivity.this, screen), requestCode);
            }
        });
    }

    private void showHeader() {
        ((TextView) findViewById(R.id.mine_name)).setText(UserPrefs.getName());
        ((TextView) findViewById(R.id.mine_employee_id)).setText(UserPrefs.getEmployeeId());
        Glide.with(this).load(UserPrefs.getImageUrl()).into((ImageView) findViewById(R.id.mine_avatar));
    }

    private void showBadge() {
        findViewById(R.id.mine_message_dot).setVisibility(AppConfig.badgeCount > 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.tab_mine_dot).setVisibility(AppConfig.badgeCount > 0 ? View.VISIBLE : View.GONE);
    }

    // 版本检查: 服务器返回的版本比本机新时提示更新
    private void checkVersion() {
        RequestHelper.send(this, new Callback2() {
            @Override
            public void onResult(Object obj, Exception e) {
                try {
                    JSONObject result = (JSONObject) obj;
                    // A network error, a failed response or an empty data array ends quietly; e is
                    // tested before result is used, and any other parse error is caught below.
                    if (e != null || !result.getBoolean("success") || result.getJSONArray("data").length() == 0) {
                        return;
                    }
                    JSONObject version = result.getJSONArray("data").getJSONObject(0);
                    String current = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    // A missing version field falls back to the current version, which compares
                    // equal and so offers no update. isMust equal to 1 is passed to the updater as
                    // true.
                    if (compareVersions(current, version.optString("version", current)) < 0) {
                        AppUpdater.getInstance(updateCallback).show(version.optString("description"),
                                version.optString("url"), version.optInt("isMust") == 1, LandingActivity.this);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    // 按"."分段逐段比较数字大小
    private static int compareVersions(String a, String b) {
        // Example: "1.2.10" against "1.2.9" compares 1=1, 2=2, then 10>9 and returns 1; "1.2" and
        // "1.2.0" are equal because a missing part counts as 0.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = versionPart(x, i), q = versionPart(y, i);
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        // Keeps only the leading digits of a part: "3beta" gives 3, and "rc1" gives an empty
        // string and so 0.
        String digits = i < parts.length ? parts[i].trim().replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private final AppUpdater.UpdateCallback updateCallback = new AppUpdater.UpdateCallback() {
        @Override
        public void onDownloadFailed() {
            showToast("下载失败");
        }

        @Override
        public void onInstalled() {
        }

        @Override
        public void onExit() {
            // Leaving the updater through exit closes the home screen.
            finish();
        }

        @Override
        public void onCancel() {
        }
    };

    @Override
    public void onListEmpty(boolean on) {
        // 课程列表为空时它自己显示空视图, 首页无需更多处理
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with code 1000 reloads the lesson list fragment; a result from the header entry
        // reloads the header.
        if (requestCode == 1000) {
            ((LessonListFragment) fragments[0]).onRefresh();
        } else if (requestCode == REQUEST_PERSONAL_INFORMATION) {
            showHeader();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showBadge();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate, and active goes back to false.
        unregisterReceiver(badgeReceiver);
        AppConfig.active = false;
        super.onDestroy();
    }
}
