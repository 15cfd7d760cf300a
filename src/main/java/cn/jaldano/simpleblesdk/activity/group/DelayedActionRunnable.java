package cn.jaldano.simpleblesdk.activity.group;

class DelayedActionRunnable implements Runnable {
    final NewSimpleGroupActivity3 activity;

    DelayedActionRunnable(NewSimpleGroupActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only calls initTabs on the activity, on whichever thread runs this.
        activity.initTabs();
    }
}
