/*
 * Hands a finished download file to the callback's listener, running on whatever thread the
 * runnable is posted to.
 */
package cn.jaldano.simpleblesdk.pair.update;

import java.io.File;

class CompleteRunnable implements Runnable {
    final DownloadCallback callback;
    final File file;

    CompleteRunnable(DownloadCallback callback, File file) {
        this.callback = callback;
        this.file = file;
    }

    @Override
    public void run() {
        this.callback.listener.onComplete(this.file);
    }
}
