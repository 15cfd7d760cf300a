/*
 * Runs the mesh OTA device update check using the context held by the UpdateCountDownTimer that
 * posts this runnable.
 */
package cn.jaldano.simpleblesdk;

import cn.calvito.simble.sigmesh.SigMeshOtaUtils;

class CheckUpdateRunnable implements Runnable {

    final UpdateCountDownTimer timer;

    CheckUpdateRunnable(UpdateCountDownTimer updateCountDownTimer) {
        this.timer = updateCountDownTimer;
    }

    @Override
    public void run() {
        SigMeshOtaUtils.checkUpdateDeviceMac(this.timer.context);
    }
}
