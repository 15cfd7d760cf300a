/*
 * Passes an exception's message to the callback's listener on the posting thread; the message can
 * be null for exceptions created without one.
 */
package cn.jaldano.simpleblesdk.pair.update;

class ErrorRunnable implements Runnable {
    final DownloadCallback callback;
    final Exception exception;

    ErrorRunnable(DownloadCallback callback, Exception exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public void run() {
        this.callback.listener.onError(this.exception.getMessage());
    }
}
