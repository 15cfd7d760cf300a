/*
 * Reloads the activity's device settings into its controls; update() posts it to the UI thread.
 */
package cn.jaldano.simpleblesdk.activity.sensor;

class RefreshViewRunnable implements Runnable {
    final BleSensorActivity activity;

    RefreshViewRunnable(BleSensorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadDeviceData();
    }
}
