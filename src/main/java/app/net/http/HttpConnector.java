/*
 * Builds an HttpURLConnection for a Request after checking that its URL is an http or https URL.
 * POST and PUT also write the body, so their request is sent before the connection is returned,
 * while GET and DELETE are only configured. Both paths resolve the URL through ServerUrl.resolve,
 * set a 4 s connect and 5 s read timeout, copy the headers and check for cancellation between
 * steps. Failures become AppException: InterruptedIOException, which includes
 * SocketTimeoutException, maps to TIMEOUT, any other IOException to SERVER, and anything else to
 * HTTPS. Reading the response is left to the caller.
 */
package app.net.http;

import android.webkit.URLUtil;

import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.NET.http.entity.Request;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Map;

public class HttpConnector {

    public static HttpURLConnection openConnection(Request request) throws AppException {

        if (!URLUtil.isNetworkUrl(request.url)) {

            throw new AppException(AppException.ErrorType.MANUAL, request.url + " --url is not valid");

        } else {
            switch (request.method) {
                case POST:
                case PUT:
                    return openPostConnection(request);
                case GET:
                case DELETE:
                    return openGetConnection(request);
                default:
                    // Methods other than the four above give null, which callers must handle.
                    return null;
            }
        }
    }

    private static void addHeaders(HttpURLConnection conn, Map<String, String> headers) {
        // A null or empty map adds no headers.
        if (headers != null && headers.size() != 0) {
            Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // addRequestProperty appends, so a key already set gains a second value instead of
                // being replaced.
                conn.addRequestProperty(entry.getKey(), entry.getValue());
            }

        }
    }

    private static HttpURLConnection openGetConnection(Request request) throws AppException {

        try {

            request.throwIfCancelled();
            URL url = new URL(ServerUrl.resolve(request.url));

            URLConnection conn = url.openConnection();
            HttpURLConnection getConn = (HttpURLConnection) conn;

            getConn.setRequestMethod(request.method.name());
            getConn.setConnectTimeout(4000);
            getConn.setReadTimeout(5000);
            // Redirects are not followed, so a 302 reaches ResponseHandler, which returns the
            // Location header.
            getConn.setInstanceFollowRedirects(false);
            addHeaders(getConn, request.headers);
            request.throwIfCancelled();
            return getConn;

        } catch (InterruptedIOException e) {
            throw new AppException(AppException.ErrorType.TIMEOUT, e.getMessage());
        } catch (IOException e) {
            throw new AppException(AppException.ErrorType.SERVER, e.getMessage());
        } catch (Exception e) {
            throw new AppException(AppException.ErrorType.HTTPS, e.getMessage());
        }
    }

    private static HttpURLConnection openPostConnection(Request request) throws AppException {

        try {

            request.throwIfCancelled();
            URL url = new URL(ServerUrl.resolve(request.url));

            URLConnection conn = url.openConnection();
            HttpURLConnection postConn = (HttpURLConnection) conn;

            postConn.setRequestMethod(request.method.name());
            postConn.setConnectTimeout(4000);
            postConn.setReadTimeout(5000);
            // Needed before getOutputStream, which otherwise throws.
            postConn.setDoOutput(true);
            addHeaders(postConn, request.headers);
            request.throwIfCancelled();
            // Opening the output stream connects, and try-with-resources closes it once the body
            // is written.
            try (OutputStream out = postConn.getOutputStream()) {
                // The body is encoded with the platform default charset; a null body throws
                // NullPointerException, which is reported as HTTPS.
                out.write(request.body.getBytes());
            }
            request.throwIfCancelled();
            return postConn;

        } catch (InterruptedIOException e) {
            throw new AppException(AppException.ErrorType.TIMEOUT, e.getMessage());
        } catch (IOException e) {
            throw new AppException(AppException.ErrorType.SERVER, e.getMessage());
        } catch (Exception e) {
            throw new AppException(AppException.ErrorType.HTTPS, e.getMessage());
        }
    }
}
