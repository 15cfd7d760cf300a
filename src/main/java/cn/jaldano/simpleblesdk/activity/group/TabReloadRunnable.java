/*
 * Runnable whose only work is calling initTabs on the activity it was built with.
 */
package cn.jaldano.simpleblesdk.activity.group;

class TabReloadRunnable implements Runnable {
    final NewSimpleGroupActivity3 activity;

    TabReloadRunnable(NewSimpleGroupActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initTabs();
    }
}
