/*
 * Coordinates over-the-air update prompts for mesh devices through static state shared with the
 * other classes in this package. checkUpdateDeviceMac starts a single background scan thread,
 * which calls checkShouldUpdate for nearby known devices. That method asks the server whether a
 * MAC is already updated, and on a negative answer showUpdateDialog posts a prompt to the stored
 * activity's UI thread. MACs are normalized to lowercase without colons before they enter the
 * three synchronized lists, and the updated list is persisted as JSON in ConfigStore under the key
 * sigmeshUpdate.
 */
package cn.calvito.simble.sigmesh;

import android.app.Activity;
import android.content.Context;

import app.net.http.RequestManager;
import app.net.http.ServerUrl;
import cn.calvito.le_android_sdk.NET.http.entity.Request;
import cn.calvito.tools.ConfigStore;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telink.sig.mesh.ble.AdvertisingDevice;
import com.telink.sig.mesh.model.ThreeTuples;
import com.telink.sig.mesh.util.TelinkLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SigMeshOtaUtils {
    private static List<AdvertisingDevice> foundDevices = new ArrayList<>();
    private static WeakReference<Activity> mActivity;
    /**
     * MACs the server reported as not yet updated; a hit here skips the server round trip and
     * prompts directly.
     */
    static List<String> needUpdatedList = Collections.synchronizedList(new ArrayList<String>());
    static List<String> updatedList = Collections.synchronizedList(new ArrayList<String>());
    /**
     * MACs the user declined in the dialog; the scan loop skips these.
     */
    static List<String> notUpdateList = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The prompt currently shown, if any; several methods return early while it is showing, so at
     * most one prompt is up at a time.
     */
    static MaterialDialog updateDialog;
    /**
     * Blocks a second scan thread from starting; the thread keeps looping while this stays true.
     */
    static boolean isStart = false;

    public static void checkShouldUpdate(final Context context, final String deviceId, final ThreeTuples tuples) {
        // For example, "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff".
        final String mac = deviceId.replaceAll(":", "").toLowerCase();
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }
        if (needUpdatedList.contains(mac)) {
            showUpdateDialog(context, deviceId, tuples);
            return;
        }
        String url = ServerUrl.resolve("http://app.vendor.example/native/app/BleMeshOta/AppCheckUpdatedByMac.php?mac=" + mac);
        TelinkLog.e("URL:" + url);
        Request request = new Request(url, Request.RequestMethod.GET);
        request.setCallback(new UpdateCheckCallback(mac, context, deviceId, tuples));
        RequestManager.getInstance().submit(request);
    }


    public static AdvertisingDevice getAdvertisingDeviceByMac(String mac) {
        for (AdvertisingDevice adv : foundDevices) {
            // Compares against the upper-cased argument, so mac must keep its colons to match a
            // platform Bluetooth address.
            if (adv.device.getAddress().equals(mac.toUpperCase())) {
                return adv;
            }
        }
        return null;
    }

    public static void loadUpdatedList() {
        String jsonUpdated = ConfigStore.getInstance().getString("sigmeshUpdate");
        // A stored value equal to the string unKown is skipped; otherwise the entries are appended
        // to what is already in memory rather than replacing it.
        if (!jsonUpdated.equals("unKown")) {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> list = new Gson().fromJson(jsonUpdated, type);
            if (list != null) {
                updatedList.addAll(list);
                TelinkLog.e("加载成功例子：" + list.size());
            }
        }

    }

    public static void saveUpdatedList() {
        String jsonUpdated = new Gson().toJson(updatedList);
        TelinkLog.e("保存成功例子：" + updatedList.size());
        ConfigStore.getInstance().put("sigmeshUpdate", jsonUpdated);
    }

    /**
     * 检查是否需要更新
     */
    public static void checkUpdateDeviceMac(Context context) {
        // The cast requires an Activity context. The reference is refreshed on every call, even
        // when the thread is already running, so later prompts go to the latest activity.
        mActivity = new WeakReference<>((Activity) context);
        if (isStart) {
            return;
        }
        isStart = true;
        // The thread gets the application context, so it does not hold the activity itself.
        new UpdateCheckThread(context.getApplicationContext()).start();
    }

    public static void updateMac(String deviceId) {
        String mac = deviceId.replaceAll(":", "").toLowerCase();
        String url = ServerUrl.resolve("http://app.vendor.example/native/app/BleMeshOta/AppSaveMacUpdated.php?mac=" + mac);
        TelinkLog.e("URL:" + url);
        Request request = new Request(url, Request.RequestMethod.GET);
        request.setCallback(new UpdateSaveCallback(mac));
        RequestManager.getInstance().submit(request);
    }


    public static void hideUpdateDialog() {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
    }

    public static void showUpdateDialog(Context context, String deviceId, ThreeTuples tuples) {
        String mac = deviceId.replaceAll(":", "").toLowerCase();
        Activity activity = mActivity == null ? null : mActivity.get();
        // Nothing is posted when the activity is gone or closing, because a dialog needs a live
        // window.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.runOnUiThread(new UpdateDialogRunnable(activity, deviceId, tuples, mac));
    }
}
