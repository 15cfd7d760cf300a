/*
 * Handles the server reply after a device MAC is reported as updated. When the reply carries a
 * success flag, the MAC is added to the updated list. The prompt is closed in every case.
 */
package cn.calvito.simble.sigmesh;

import app.net.http.callback.StringResponseHandler;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.simble.sigmesh.bean.UpdateCheckBean;

import com.google.gson.Gson;
import com.telink.sig.mesh.util.TelinkLog;

class UpdateSaveCallback extends StringResponseHandler {
    final String mac;

    UpdateSaveCallback(String mac) {
        this.mac = mac;
    }

    @Override
    public void onError(AppException e) {
        e.printStackTrace();
        // On error the prompt closes, but the list is not saved.
        SigMeshOtaUtils.hideUpdateDialog();
    }

    @Override
    public void onSuccess(Object data) {
        onSaveResult((String) data);
    }

    public void onSaveResult(String json) {
        UpdateCheckBean updateCheckBean = new Gson().fromJson(json, UpdateCheckBean.class);
        if (updateCheckBean != null) {
            if (updateCheckBean.isSuccess()) {
                if (!SigMeshOtaUtils.updatedList.contains(mac)) {
                    SigMeshOtaUtils.updatedList.add(mac);
                }
            } else {
                TelinkLog.e("updateCheckBean false");
            }
        }
        // Runs whether or not the reply parsed or reported success, and the list is saved even
        // when it did not change.
        SigMeshOtaUtils.hideUpdateDialog();
        SigMeshOtaUtils.saveUpdatedList();
    }

}
