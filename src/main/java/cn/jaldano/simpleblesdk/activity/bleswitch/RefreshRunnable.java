/*
 * Runnable that BleSwitchActivity posts to the UI thread to repaint its switch images from the
 * device store.
 */
package cn.jaldano.simpleblesdk.activity.bleswitch;

class RefreshRunnable implements Runnable {
    final BleSwitchActivity activity;

    RefreshRunnable(BleSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshSwitchStates();
    }
}
