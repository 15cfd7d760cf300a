/*
 * Reloads the address the web screen was opened with, not the current page, after a toast asking
 * the user to wait.
 */
package cn.jaldano.simpleblesdk.activity.other;

import android.view.View;

import cn.calvito.smart.lzg.R;
import cn.calvito.tools.ToastUtils;

class RefreshClickListener implements View.OnClickListener {
    final WebActivity activity;

    RefreshClickListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ToastUtils.show(activity.getString(R.string.sim_hint_refreshing_plz_wait));
        activity.webView.loadUrl(activity.url);
    }
}
