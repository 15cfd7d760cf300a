/*
 * Result callback for LeAdvertiser's startAdvertising path below Android O; it only logs, so it
 * changes neither the idle flag nor the queue.
 */
package cn.jaldano.simpleblesdk.broadcast.advertising;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;

import cn.calvito.tools.Logger;

class AdvertiseResultCallback extends AdvertiseCallback {
    final LeAdvertiser owner;

    AdvertiseResultCallback(LeAdvertiser owner) {
        this.owner = owner;
    }

    @Override
    public void onStartFailure(int errorCode) {
        super.onStartFailure(errorCode);
        Logger.log("LeAdvertisingManger4 onStartFailure" + " " + errorCode);
    }

    @Override
    public void onStartSuccess(AdvertiseSettings settingsInEffect) {
        // A null settingsInEffect is skipped; otherwise power level, mode and timeout are logged.
        if (settingsInEffect != null) {
            Logger.log("LeAdvertisingManger4 onStartSuccess"
                    + " TxPowerLv="
                    + settingsInEffect.getTxPowerLevel()
                    + " mode="
                    + settingsInEffect.getMode()
                    + " timeout="
                    + settingsInEffect.getTimeout());
        }
    }
}
