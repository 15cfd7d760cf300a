/*
 * Starts the same upgrade as OtaStartTask, but first switches the screen to upgrade mode. It
 * updates the status text, hides the plain progress bar and shows the ring progress view. Setting
 * isStartOta afterwards blocks leaving through exitProcess.
 */
package cn.calvito.simble.sigmesh.activity;

import android.view.View;

import com.telink.sig.mesh.light.MeshService;

class OtaUiStartTask implements Runnable {

    OtaUiStartTask(OtaEventTask owner) {
        this.owner = owner;
    }

    public void run() {
        owner.activity.setStatus("升级设备中...");
        owner.activity.pb_ota.setVisibility(View.GONE);
        owner.activity.crpv_ota.setVisibility(View.VISIBLE);
        MeshService.getInstance().startOta(owner.activity.targetMac.toUpperCase(), owner.activity.mFirmware);
        owner.activity.isStartOta = true;
    }

    final OtaEventTask owner;
}
