/*
 * Runnable that refreshes DeviceControlDialog's seek arc colour first and then binds its
 * listeners, in that order.
 */
package cn.jaldano.simpleblesdk.control;

class LightRefreshRunnable implements Runnable {
    final DeviceControlDialog owner;

    LightRefreshRunnable(DeviceControlDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.updateSeekArcColor();
        this.owner.bindListeners();
    }
}
