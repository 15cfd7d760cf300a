/*
 * Logs only when a page's load progress reaches 100. super is still called on every update, so the
 * default handling is kept.
 */
package cn.jaldano.simpleblesdk.activity.other;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.calvito.tools.Logger;

class WebChromeProgressClient extends WebChromeClient {
    final WebActivity activity;

    WebChromeProgressClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100) {
            Logger.log("webViewClient 加载完成");
        }
    }
}
