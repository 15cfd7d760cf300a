/*
 * Moves the web screen's WebView back one history entry. When there is no history it does nothing
 * and the activity stays open.
 */
package cn.jaldano.simpleblesdk.activity.other;

import android.view.View;

class GoBackClickListener implements View.OnClickListener {
    final WebActivity activity;

    GoBackClickListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        }
    }
}
