/*
 * Carries an integer percent to the handler's thread and turns it back into a fraction, so 25
 * reaches the listener as 0.25.
 */
package cn.jaldano.simpleblesdk.pair.update;

class ProgressRunnable implements Runnable {
    final DownloadCallback callback;
    final int progress;
    final long total;

    ProgressRunnable(DownloadCallback callback, int progress, long total) {
        this.callback = callback;
        this.progress = progress;
        this.total = total;
    }

    @Override
    public void run() {
        this.callback.listener.onProgress(this.progress / 100F, this.total);
    }
}
