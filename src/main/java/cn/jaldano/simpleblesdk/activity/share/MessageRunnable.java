/*
 * Wraps a text so it can be posted as a Runnable, and shows it as a long toast when run.
 */
package cn.jaldano.simpleblesdk.activity.share;

import cn.calvito.tools.ToastUtils;

class MessageRunnable implements Runnable {
    final String text;
    final ShareSettingActivity activity;

    MessageRunnable(ShareSettingActivity shareSettingActivity, String str) {
        this.activity = shareSettingActivity;
        this.text = str;
    }

    public void run() {
        ToastUtils.showLong(this.text);
    }
}
