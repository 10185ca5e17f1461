/*
 * Displays one guide document in a WebView. It loads a viewer page bundled in the app's assets and
 * passes the guide's URL to it as the file query parameter. The guide model comes from the model
 * intent extra, and its title replaces the toolbar text. onDestroy clears the WebView's cache,
 * form data, history and other state, then destroys it.
 */
package com.edu.pbl.ui.userguide;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.userguide.model.GuideModel;
import com.edu.pblstudent.R;

/*
*  使用教程pdf显示画面类
 */

public class GuideDetailActivity extends BaseActivity {      // pdf显示Activity

    private GuideModel guide;                                // pdf对象
    private WebView webView;                                 // WebView控件

    private void initView() {                                // 取得pdf显示控件
        webView = (WebView) findViewById(R.id.wv_guide_detail);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {     // 开始pdf画面
        super.onCreate(savedInstanceState);
        initView();
        setupToolbarWithText("white", "使用教程", true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); // 全屏布局, 浅色状态栏
        // With no model extra the screen stays open with an empty WebView and the default title.
        guide = (GuideModel) getIntent().getSerializableExtra("model");

        if (guide != null) {
            String strTitle = guide.getTitle();
            titleView.setText(strTitle);

            String strUrl = guide.getUrl();      // 加载pdf的URL
            webView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + strUrl);
        }
    }

    @Override
    protected int getLayoutResId() {                        // 取得pdf显示Activity的 layout id
        return R.layout.activity_guide_detail;
    }

    @Override
    protected void onDestroy() {                            //  pdf显示Activity结束消毁
        super.onDestroy();
        // Passing true also removes the disk cache files, not only the in-memory cache.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearMatches();
        webView.clearHistory();
        webView.clearSslPreferences();
        webView.clearDisappearingChildren();
        webView.clearAnimation();
        webView.removeAllViews();
        webView.freeMemory();
        webView.destroy();
    }
}
