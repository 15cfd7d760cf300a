/*
 * Receives the server's answer on whether one device MAC has already been updated and routes it. A
 * false result queues the MAC as needing an update and shows the prompt. A true result records the
 * MAC as updated and persists the list. Errors are only printed and replies with a failure flag
 * are only logged, so the device is checked again on a later scan pass.
 */
package cn.calvito.simble.sigmesh;

import android.content.Context;

import app.net.http.callback.StringResponseHandler;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.simble.sigmesh.bean.UpdateCheckBean;

import com.google.gson.Gson;
import com.telink.sig.mesh.model.ThreeTuples;
import com.telink.sig.mesh.util.TelinkLog;

class UpdateCheckCallback extends StringResponseHandler {
    final String mac;
    final Context context;
    final String deviceId;
    final ThreeTuples tuples;

    UpdateCheckCallback(String mac, Context context, String deviceId, ThreeTuples tuples) {
        this.mac = mac;
        this.context = context;
        this.deviceId = deviceId;
        this.tuples = tuples;
    }

    @Override
    public void onError(AppException e) {
        e.printStackTrace();
    }

    @Override
    public void onSuccess(Object data) {
        // The response body is expected to arrive as a String.
        onUpdateCheckResult((String) data);
    }

    public void onUpdateCheckResult(String json) {
        UpdateCheckBean updateCheckBean = new Gson().fromJson(json, UpdateCheckBean.class);
        if (updateCheckBean != null) {
            if (updateCheckBean.isSuccess()) {
                // A non-Boolean result, including null, is ignored.
                if (updateCheckBean.getResult() instanceof Boolean) {
                    boolean isUpdated = (Boolean) updateCheckBean.getResult();
                    if (!isUpdated) {
                        if (!SigMeshOtaUtils.needUpdatedList.contains(mac)) {
                            SigMeshOtaUtils.needUpdatedList.add(mac);
                        }
                        SigMeshOtaUtils.showUpdateDialog(context, deviceId, tuples);
                    } else {
                        if (!SigMeshOtaUtils.updatedList.contains(mac)) {
                            SigMeshOtaUtils.updatedList.add(mac);
                        }
                        // Saved on every true answer, even when the MAC was already in the list.
                        SigMeshOtaUtils.saveUpdatedList();
                    }
                }
            } else {
                TelinkLog.e("updateCheckBean false");
            }
        }
    }
}
