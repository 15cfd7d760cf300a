/*
 * Drives the update dialog from download events: locks it on start, fills the progress bar, starts
 * installation on completion and restores the update button on failure.
 */
package cn.jaldano.simpleblesdk.pair.update;

import android.view.View;

import cn.calvito.tools.Logger;

import java.io.File;

class DialogDownloadListener implements UpdateHelper.DownloadListener {
    final UpdateDialog dialog;

    DialogDownloadListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onStart() {
        this.dialog.setCancelable(false);
    }

    @Override
    public void onProgress(float progress, long total) {
        // Progress arrives as a fraction, so 0.42 becomes 42 out of a maximum of 100.
        this.dialog.progressBar.setProgress(Math.round(progress * 100.0F));
        this.dialog.progressBar.setMax(100);
    }

    @Override
    public void onComplete(File file) {
        Logger.log("下载完成，可以安装了");
        // A failed install goes through onError, so the dialog stays open with the update button
        // shown for another attempt.
        if (!UpdateHelper.installApk(this.dialog.getContext(), file)) {
            onError("install failed: " + file);
            return;
        }
        this.dialog.dismiss();
    }

    @Override
    public void onError(String error) {
        Logger.log("error:" + error);
        // 下载或安装失败：收起进度条，重新显示更新按钮以便重试
        this.dialog.progressBar.setVisibility(View.GONE);
        this.dialog.btnOk.setVisibility(View.VISIBLE);
    }
}
