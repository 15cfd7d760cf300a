/*
 * Runs one Request on an AsyncTask. In the background it first asks the callback for a ready
 * result and, if there is none, opens the connection and lets the callback read it. The returned
 * object, or an AppException, is delivered on the UI thread in onPostExecute. Progress from the
 * handler reaches onProgressUpdate through ProgressAdapter and reportProgress.
 */
package app.net.http;

import android.os.AsyncTask;

import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.NET.http.entity.Request;

import java.net.HttpURLConnection;

public class RequestTask extends AsyncTask<Void, Integer, Object> {
    private Request request;

    public RequestTask(Request request) {
        this.request = request;
    }

    public Object executeWithRetry(int retryCount){
        try {
            HttpURLConnection conn = HttpConnector.openConnection(this.request);
            // withProgress selects handleWithProgress, giving the handler a listener that
            // publishes through this task.
            return this.request.withProgress?this.request.callback.handleWithProgress(conn, new ProgressAdapter(this)):this.request.callback.handle(conn);
        } catch (AppException e) {
            // Only TIMEOUT is retried, recursively; request.retryCount counts extra attempts, so 2
            // allows three in total. Other errors are returned as the result, not thrown.
            return e.type == AppException.ErrorType.TIMEOUT && retryCount < this.request.retryCount?this.executeWithRetry(retryCount + 1):e;
        }
    }

    // Lets ProgressAdapter reach the protected publishProgress.
    void reportProgress(Integer... values) {
        publishProgress(values);
    }

    @Override
    protected Object doInBackground(Void... params) {

        // A non-null cached result skips the network; ResponseHandler.getResult returns null, so
        // its subclasses always connect.
        if (null != this.request.callback) {
            Object result = this.request.callback.getResult();
            if (null != result) {
                return result;
            }
        }
        return this.executeWithRetry(0);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // values[0] is the completed size and values[1] the total, in the order ProgressAdapter
        // passes them.
        this.request.callback.onProgress(values[0], values[1]);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Exception results are treated as AppException. An errorHandler returning true stops
        // onError from being called.
        if (result instanceof Exception) {
            if (null != this.request.errorHandler && this.request.errorHandler.handleError((AppException) result)) {
                return;
            }

            this.request.callback.onError((AppException) result);
        } else {
            try {
                // An exception from onSuccess is printed and swallowed, so it does not reach
                // onError.
                this.request.callback.onSuccess(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
