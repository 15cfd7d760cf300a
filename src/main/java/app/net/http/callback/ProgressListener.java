/*
 * Receives downloaded and total byte counts; the total is -1 when unknown.
 */
package app.net.http.callback;

public interface ProgressListener {
    void onProgress(int completedSize, int totalSize);
}
