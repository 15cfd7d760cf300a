package cn.calvito.le_android_sdk.NET.http.entity;

import java.util.Map;

import app.net.http.callback.ErrorHandler;
import app.net.http.callback.ResponseCallback;

/**
 * One HTTP request as app.net.http sends it: url, verb, headers, body, and the callback that
 * handles the reply.
 */
public class Request {

    public enum RequestMethod {GET, POST, PUT, DELETE}

    public String url;
    public RequestMethod method;
    public Map<String, String> headers;
    public String body;
    public String tag;
    public boolean withProgress;
    public int retryCount;
    public ResponseCallback callback;
    public ErrorHandler errorHandler;
    public volatile boolean isCancelled;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    public void throwIfCancelled() throws AppException {
        if (isCancelled) {
            throw new AppException(AppException.ErrorType.CANCEL, "the request has cancelled");
        }
    }
}
