/*
 * Lets a request intercept an AppException; returning true suppresses the callback's onError.
 */
package app.net.http.callback;

import cn.calvito.le_android_sdk.NET.http.entity.AppException;

public interface ErrorHandler {

    boolean handleError(AppException e);
}
