/*
 * Forwards download progress from a handler to its RequestTask for publishing.
 */
package app.net.http;

import app.net.http.callback.ProgressListener;

class ProgressAdapter implements ProgressListener {
    final RequestTask task;

    ProgressAdapter(RequestTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int progress, int total) {
        this.task.reportProgress(progress, total);
    }
}
