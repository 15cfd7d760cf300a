/*
 * Loads the page named by the "URL" extra in a WebView, using the optional "TITLE" extra as the
 * title, and closes at once when no URL is given. WebPageClient tracks loadFailed during each load
 * and swaps between the WebView and a no-network layout. The refresh button reloads the starting
 * URL, and a floating button steps back through history. The package-private fields below are read
 * and written by those helper classes.
 */
package cn.jaldano.simpleblesdk.activity.other;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.jaldano.simpleblesdk.activity.base.SimBaseActivityTranslucent;
import cn.calvito.smart.lzg.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * 用一个Web界面显示网页
 */

public class WebActivity extends SimBaseActivityTranslucent {

    WebView webView;
    /**
     * The starting address. RefreshClickListener reloads this, not the current page.
     */
    String url;
    Button refreshButton;
    LinearLayout noWifiLayout;
    FloatingActionButton backButton;
    /**
     * Cleared when a page starts, set on a load error, and read when the page finishes.
     */
    boolean loadFailed;
    private String title;

    @Override
    public View createContentView() {
        return View.inflate(this, R.layout.simble_activity_web, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public String getActivityTitle() {
        // Empty here. initView calls setTitle when a TITLE extra is present.
        return "";
    }


    protected void initView() {
        url = getIntent().getStringExtra("URL");
        title = getIntent().getStringExtra("TITLE");
        // TextUtils.isEmpty covers both null and "". Returning here skips every view lookup after
        // finish.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        webView = mRootView.findViewById(R.id.app_wv);
        refreshButton = mRootView.findViewById(R.id.btn_refresh);
        noWifiLayout = mRootView.findViewById(R.id.ll_no_wifi);
        backButton = mRootView.findViewById(R.id.fab_back);
        // Used for pages that declare no charset.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // 启用DOM存储
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDisplayZoomControls(false);
        // setMixedContentMode exists only from API 21. It lets http resources load inside https
        // pages.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        WebSettings webSettings = webView.getSettings();
        //设置是否允许WebView使用缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setLightTouchEnabled(true);
        //设置是否允许WebView开启DOM存储机制
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // The clients are attached before loadUrl so the first load's callbacks reach them.
        webView.setWebViewClient(new WebPageClient(this));
        webView.setWebChromeClient(new WebChromeProgressClient(this));
        backButton.setOnClickListener(new GoBackClickListener(this));

        webView.loadUrl(url);
        refreshButton.setOnClickListener(new RefreshClickListener(this));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
