/*
 * Receives an OkHttp download response on a worker thread, streams the body to a file in 2048-byte
 * chunks and reports progress, completion or failure to the listener. Each report is wrapped in a
 * runnable and posted to the handler, so listener methods run on the handler's thread rather than
 * the network thread. Progress posts come first, then a completion or an error.
 */
package cn.jaldano.simpleblesdk.pair.update;

import android.os.Handler;

import cn.calvito.tools.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class DownloadCallback implements Callback {
    final UpdateHelper.DownloadListener listener;
    final String path;
    final String fileName;
    final Handler handler;

    DownloadCallback(UpdateHelper.DownloadListener listener, String path, String fileName, Handler handler) {
        this.listener = listener;
        this.path = path;
        this.fileName = fileName;
        this.handler = handler;
    }


    @Override
    public void onFailure(Call call, IOException e) {
        handler.post(new ErrorRunnable(this, e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {


        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        // Called before the try block, so an IOException here propagates to OkHttp instead of
        // reaching the listener through ErrorRunnable.
        String path = UpdateHelper.prepareDownloadDir(this.path);
        try {
            // A non-2xx status becomes an IOException, so the listener gets a message such as
            // "HTTP 404".
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            is = response.body().byteStream();
            long total = response.body().contentLength();
            long sum = 0;
            File file = new File(path, fileName);
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                Logger.log("下载过程：" + sum + "/" + total);
                // Integer percent, e.g. 1024 of 4096 bytes gives 25; when the length is unknown
                // (contentLength -1) it stays 0 throughout.
                final int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;

                // One post per read, so a large file queues many progress updates on the handler.
                handler.post(new ProgressRunnable(this, progress, total));

            }
            fos.flush();
            // Posted only after every chunk is written and flushed.
            handler.post(new CompleteRunnable(this, file));
        } catch (Exception e) {
            handler.post(new ErrorRunnable(this, e));
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
    }
}
