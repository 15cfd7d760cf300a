/*
 * Switches the web screen between the page and the error view using the activity's loadFailed
 * flag. onPageStarted clears the flag, and the older onReceivedError sets it and shows the
 * no-network layout. onPageFinished shows the WebView and back button only when no error was
 * recorded. The API 23 error callback only logs and calls super.
 */
package cn.jaldano.simpleblesdk.activity.other;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.calvito.tools.Logger;

class WebPageClient extends WebViewClient {
    final WebActivity activity;

    WebPageClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.log("webViewClient onPageFinished：" + url);
        // An error reported during this load keeps the error layout in place even though the page
        // finished.
        if (!activity.loadFailed) {
            activity.noWifiLayout.setVisibility(View.GONE);
            activity.webView.setVisibility(View.VISIBLE);
            activity.backButton.show();
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.log("webViewClient URL onPageStarted：" + url);
        //标记状态
        activity.loadFailed = false;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.log("webViewClient shouldOverrideUrlLoading：" + url);
        // Returns the default of false, so the WebView loads the URL itself instead of handing it
        // to another app.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The flag is set before the views swap, so the following onPageFinished leaves the error
        // layout showing.
        activity.loadFailed = true;
        activity.webView.setVisibility(View.GONE);
        activity.noWifiLayout.setVisibility(View.VISIBLE);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Logger.log("webViewClient onReceivedError 1");
        super.onReceivedError(view, request, error);
    }
}
