/*
 * Reads a connection's response into a result. A status of 200 is either buffered into a String
 * or, when filePath is set, streamed to that file with progress reports, while 302 yields the
 * Location header. The raw value (body, path or location) is passed to parse and postProcess and
 * then returned cast to T. Any exception thrown inside, including the one raised for other status
 * codes, ends as an AppException of type SERVER after the connection is disconnected.
 * checkCancelled runs before reading and between chunks.
 */
package app.net.http.callback;

import cn.calvito.le_android_sdk.NET.http.entity.AppException;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import lombok.SneakyThrows;

public abstract class ResponseHandler<T> implements ResponseCallback<T> {
    /**
     * Volatile so the background read loop sees a cancellation set from another thread.
     */
    private volatile boolean cancelled;
    /**
     * Null selects in-memory reading of the body; otherwise the body is written to this path.
     */
    private String filePath;

    protected abstract T parse(String string);

    @Override
    public T getResult() {
        return null;
    }

    @Override
    public T handle(HttpURLConnection conn) {

        return this.handleWithProgress(conn, null);
    }

    @Override
    @SneakyThrows
    public T handleWithProgress(HttpURLConnection conn, ProgressListener listener) {

        try {

            this.checkCancelled();
            String body = "";

            // For POST and PUT the body is already sent, so this call waits for the server's
            // reply.
            int code=conn.getResponseCode();
            OutputStream output = new ByteArrayOutputStream();
            switch (code) {

                case 200:

                    conn.getHeaderField("Location");
                    if(null==this.filePath){

                        InputStream input = conn.getInputStream();
                        byte[] buffer = new byte[2048];
                        int len=-1;
                        // Reads in 2048-byte chunks until end of stream, checking for cancellation
                        // before each write.
                        while ((len = input.read(buffer)) != -1) {
                            this.checkCancelled();
                            output.write(buffer,0,len);
                        }
                        input.close();
                        output.flush();
                        output.close();
                        // Decoded with the platform default charset.
                        body = new String(((ByteArrayOutputStream) output).toByteArray());
                        this.parse(body);
                        this.postProcess((T)body);
                        return (T)body;
                    }else{
                        output=new FileOutputStream(this.filePath);
                        InputStream input = conn.getInputStream();
                        // getContentLength returns -1 when the length is unknown, and that -1 is
                        // passed to the listener as the total.
                        int totalLen = conn.getContentLength();
                        byte[] buffer = new byte[2048];
                        int downloadedLen = 0;
                        int len=-1;
                        while ((len = input.read(buffer)) != -1) {
                            this.checkCancelled();
                            output.write(buffer,0,len);
                            downloadedLen += len;
                            // listener must be non-null here; handle passes null, so file
                            // downloads need handleWithProgress.
                            listener.onProgress(downloadedLen,totalLen);
                        }
                        input.close();
                        output.flush();
                        output.close();
                        this.parse(this.filePath);
                        this.postProcess((T)this.filePath);
                        return (T)this.filePath;
                    }

                case 302:
                    // A POST or PUT connection keeps the default redirect following, so only GET
                    // and DELETE normally arrive here.
                    String location= conn.getHeaderField("Location");
                    this.parse(location);
                    this.postProcess((T)location);
                    return (T)location;

            }
            // Any status other than 200 or 302 carries the code and message, but inside this try
            // it is rewrapped as SERVER.
            throw new AppException(code, conn.getResponseMessage());

        } catch (Exception e) {
            // Releases the response stream and its connection that the error left open.
            conn.disconnect();
            throw new AppException(AppException.ErrorType.SERVER, e.getMessage());
        }
    }

    @Override
    public void onProgress(int completedSize, int totalSize) {
    }

    public T postProcess(T result) {
        return result;
    }

    /**
     * Called before reading and once per chunk, so a cancelled request stops at the next chunk
     * boundary.
     */
    protected void checkCancelled() throws AppException {
        if (this.cancelled) {
            throw new AppException(AppException.ErrorType.CANCEL, "the request has cancelled");
        }
    }

}
