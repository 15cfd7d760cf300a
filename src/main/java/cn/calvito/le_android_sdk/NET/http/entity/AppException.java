package cn.calvito.le_android_sdk.NET.http.entity;

/**
 * A failed HTTP request: its kind, and for a refused reply the HTTP status code.
 */
public class AppException extends Exception {

    public enum ErrorType {MANUAL, TIMEOUT, SERVER, HTTPS, CANCEL}

    public ErrorType type;
    public int statusCode;

    public AppException(ErrorType type, String message) {
        super(message);
        this.type = type;
    }

    public AppException(int statusCode, String message) {
        super(message);
        this.type = ErrorType.SERVER;
        this.statusCode = statusCode;
    }
}
