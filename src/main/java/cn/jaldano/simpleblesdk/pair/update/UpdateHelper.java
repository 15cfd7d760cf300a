/*
 * Supports the in-app update flow: checks the server's version, downloads the APK with OkHttp and
 * hands it to the system installer. checkVersion submits a request whose VersionCheckCallback
 * compares versions and may show an UpdateDialog; the dialog calls downloadFile, whose
 * DownloadCallback writes the file into the directory from prepareDownloadDir. On completion the
 * listener calls installApk, which first requires the archive's package name and signature set to
 * match the installed app. DownloadListener links these steps; onStart runs on the caller's thread
 * and the other methods on the handler's.
 */
package cn.jaldano.simpleblesdk.pair.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import androidx.core.content.FileProvider;

import app.net.http.RequestManager;
import app.net.http.ServerUrl;
import cn.calvito.le_android_sdk.NET.http.entity.Request;
import cn.calvito.simble.BaseApplication;
import cn.calvito.tools.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.OkHttpClient;

/**
 * 升级帮助类，包括获取当前版本，下载，安装等
 */
public class UpdateHelper {



    /**
     * 获取本地版本名称
     *
     * @return 版本名称
     */
    public static String getVersionName() {
        // Returns an empty string when the package is not found, which compareVersions treats as
        // version 0.
        PackageManager manager = BaseApplication.getInstance().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        return info.versionName;
    }

    /**
     * Asynchronous: the result arrives in VersionCheckCallback. gradleName goes into the query as
     * the flavor parameter, and showToast also makes errors and the up-to-date case visible.
     */
    public static void checkVersion(Context context, String gradleName, boolean showToast) {
        String url = ServerUrl.resolve("https://app.update-server.example/native/app/SoftwareUpdate/getSoftwareInfo.php?flavor=" + gradleName + "&isRelease=1");
        Logger.log("URL: " + url);
        Request request = new Request(url, Request.RequestMethod.GET);
        request.setCallback(new VersionCheckCallback(context, showToast));
        RequestManager.getInstance().submit(request);


    }

    /**
     * Returns right after enqueueing; every event after onStart arrives through the handler. A new
     * OkHttpClient is built on each call.
     */
    public static void downloadFile(final String url, final String path, final String fileName, final DownloadListener listener, final Handler handler) {
        Logger.log("下载回调：" + url + " 地址：" + path + " fileName:" + fileName);
        listener.onStart();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(url);
        okhttp3.Request request = builder.build();
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new DownloadCallback(listener, path, fileName, handler));
    }

    /**
     * Creates the directory chain if needed; when mkdirs returns false, for instance because the
     * directory exists, createNewFile is tried and simply returns false for an existing path. The
     * absolute path is returned either way.
     */
    static String prepareDownloadDir(String path) throws IOException {
        File downLoadDir = new File(path);
        if (!downLoadDir.mkdirs()) {
            downLoadDir.createNewFile();
        }
        return downLoadDir.getAbsolutePath();
    }

    /**
     * progress is a fraction from 0 to 1 and length is the content length in bytes, -1 when
     * unknown.
     */
    public interface DownloadListener {
        void onStart();

        void onProgress(float progress, long length);

        void onComplete(File path);

        void onError(String error);
    }

    /**
     * 安装下载好的apk
     */
    public static boolean installApk(Context context, File file) {
        // Returns true only after the installer activity has been started; a signature mismatch,
        // no activity able to open APKs, or any exception gives false.
        try {
            if (!matchesInstalledSignature(context, file)) {
                Logger.log("apk signature mismatch: " + file);
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri apkUri;
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = BaseApplication.getInstance().getPackageName() + ".fileProvider";
                Logger.log("provider:" + authority);
                apkUri = FileProvider.getUriForFile(context, authority, file);
                // 赋予临时权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                apkUri = Uri.fromFile(file);
            }
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // Makes sure some activity can handle the intent before starting it, so startActivity
            // does not throw ActivityNotFoundException.
            if (!(context.getPackageManager().queryIntentActivities(intent, 0).size() > 0)) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception unused) {
            unused.printStackTrace();
                return false;
        }
    }

    /**
     * The archive's package name must equal this app's, both packages must report at least one
     * signature, and the two signature sets must be equal; any missing information returns false.
     */
    private static boolean matchesInstalledSignature(Context context, File file) {
        try {
            PackageManager manager = context.getPackageManager();
            String packageName = BaseApplication.getInstance().getPackageName();
            PackageInfo archive = manager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !packageName.equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing sets makes the order and duplicates of signatures irrelevant.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
