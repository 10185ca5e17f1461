/*
 * Shows a guide page from its URL in a WebView with a progress bar, and keeps back navigation
 * inside the page history. The WebViewClient shows the bar at page start, hides it at page finish,
 * and blocks one exact URL with a toast. The WebChromeClient feeds load progress into the bar and
 * turns JavaScript alerts into native dialogs. Database and app-cache paths point to a webcache
 * folder in files storage. onDestroy destroys the WebView, then deletes that folder, a
 * webviewCache folder in cache storage and two WebView database files.
 */
package com.edu.pbl.ui.userguide;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.userguide.model.GuideModel;
import com.edu.pblstudent.R;

import java.io.File;

/*
* 使用教程详情画面类
 */
public class GuideDetailsActivity extends BaseActivity {   // 使用教程详情显示Activity

    private static final String TAG = GuideDetailsActivity.class.getSimpleName();

    private GuideModel guide;
    private ProgressBar progressBar;                       // 进度条
    private WebView webView;                               // WebView控件

    /**
     * These callbacks touch progressBar only after a load begins, by which time onCreate has
     * assigned it.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) { // 页面加载完成时隐藏进度条
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {   // 拦截指定的url
            Log.i("GuideWeb", "拦截url:" + url);
            // Only an exact string match is blocked; any other URL, including the same host with a
            // different path, goes to the default handling.
            if (url.equals("http://www.google.com/")) {
                Toast.makeText(GuideDetailsActivity.this, "国内不能访问google,拦截该url", Toast.LENGTH_LONG).show();
                // Returning true tells the WebView the URL was handled, so it does not navigate.
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

    };
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int newProgress) { // 设置进度条的刷新
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) { // 获取web页面中的标题
            super.onReceivedTitle(webView, s);
            Log.i("GuideWeb", "网页标题:" + s);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message);
            builder.setPositiveButton("确定", null);
            builder.setCancelable(false);
            builder.create().show();
            // The JS result is confirmed at once, so the page script continues without waiting for
            // the dialog to be dismissed.
            result.confirm();// 直接确认JS弹窗结果
            return true;
        }
    };

    private void initWebSettings() {                       // 初始化Web View的参数设置
        WebSettings webSettings = webView.getSettings();     // 取得WebSettings
        //如果访问的页面中要与Javascript交互，则webView必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染优先级
        // LOAD_NO_CACHE sends every load to the network, even though database and app-cache
        // storage are enabled below.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不允许使用缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // clearWebCache rebuilds the same path, so a change here must be made there too.
        String catchDir = this.getFilesDir().getAbsolutePath() + "/webcache";
        Log.i(TAG, "cacheDirPath=" + catchDir);
        webSettings.setDatabasePath(catchDir);
        webSettings.setAppCachePath(catchDir);
        webSettings.setAppCacheEnabled(true);
    }

    public void clearWebCache() {                          // 清除Web View的缓存
        try {
            //清除webview缓存数据库
            this.deleteDatabase("webview.db");
            this.deleteDatabase("webviewCache.db");

        } catch (Exception e) {
            e.printStackTrace();
        }
        //WebView 缓存文件

        File appCacheDir = new File(this.getFilesDir().getAbsolutePath() + "/webcache");
        Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());
        // This folder is under the cache dir, unlike the webcache folder under the files dir.
        File webViewCacheDir = new File(this.getCacheDir().getAbsolutePath() + "/webviewCache");
        Log.e(TAG, "webviewCacheDir path=" + webViewCacheDir.getAbsolutePath());

        //删除webview 缓存目录
        if (webViewCacheDir.exists()) {
            deleteRecursively(webViewCacheDir);
        }
        //删除webview 缓存目录
        if (appCacheDir.exists()) {
            deleteRecursively(appCacheDir);
        }

    }

    /**
     * Deletes children before their parent because File.delete removes only empty directories; for
     * example, webcache holding a/b.txt deletes b.txt, then a, then webcache.
     */
    public void deleteRecursively(File fileOrDirectory) {
        Log.i(TAG, "delete file path=" + fileOrDirectory.getAbsolutePath());
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                fileOrDirectory.delete();
            } else if (fileOrDirectory.isDirectory()) {
                File[] files = fileOrDirectory.listFiles();
                for (int i = 0; i < files.length; i++)
                    deleteRecursively(files[i]);

            }
            // Also reached for plain files, which the first delete already removed; this second
            // call then just returns false.
            fileOrDirectory.delete();
        } else {
            Log.e(TAG, "delete file no exists " + fileOrDirectory.getAbsolutePath());
        }

    }

    /**
     * Annotated for the JavaScript bridge; it only logs the string it receives.
     */
    @JavascriptInterface
    public void getClient(String str) {                    // 供js调用的本地函数
        Log.i("GuideWeb", "html调用客户端:" + str);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {   // 启动使用教程详情显示
        super.onCreate(savedInstanceState);
        setupToolbarWithText("white", "使用教程", true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); // 全屏布局, 浅色状态栏
        guide = (GuideModel) getIntent().getSerializableExtra("model");
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        webView = (WebView) findViewById(R.id.webGuideDetails);
        initWebSettings();
        // The model extra is required here: getUrl is called on guide without a null check.
        webView.loadUrl(guide.getUrl());
        webView.setWebChromeClient(this.webChromeClient);
        webView.setWebViewClient(this.webViewClient);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_guide_details;
    }

    @Override
    protected void onDestroy() {                           // 使用教程详情显示Activity结束消毁
        super.onDestroy();
        webView.destroy();
        // Cleared after destroy; clearWebCache below then works only on files and databases, not
        // on the WebView.
        webView = null;
        clearWebCache();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 按下返回按钮
        Log.i("GuideWeb", "是否有上一个页面:" + webView.canGoBack());
        // Back steps through the page history first; only when there is none does the key reach
        // the activity and close it.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
