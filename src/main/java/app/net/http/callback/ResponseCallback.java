/*
 * Contract that RequestTask drives: getResult may answer without any network access, handle or
 * handleWithProgress read the connection in the background, and onSuccess, onError and onProgress
 * run on the UI thread.
 */
package app.net.http.callback;

import cn.calvito.le_android_sdk.NET.http.entity.AppException;

import java.net.HttpURLConnection;

public interface ResponseCallback<T> {
    T handle(HttpURLConnection conn);

    T handleWithProgress(HttpURLConnection conn, ProgressListener listener);

    void onSuccess(T result);

    void onProgress(int completedSize, int totalSize);

    void onError(AppException exception);

    T getResult();
}
