/*
 * Starts the firmware upgrade of the target device, passing its MAC in upper case and the loaded
 * firmware. It then sets isStartOta, which makes exitProcess refuse to leave.
 */
package cn.calvito.simble.sigmesh.activity;

import com.telink.sig.mesh.light.MeshService;

class OtaStartTask implements Runnable {
    OtaStartTask(OtaEventTask owner) {
        this.owner = owner;
    }

    public void run() {
        MeshService.getInstance().startOta(owner.activity.targetMac.toUpperCase(), owner.activity.mFirmware);
        owner.activity.isStartOta = true;
    }

    final OtaEventTask owner;
}
