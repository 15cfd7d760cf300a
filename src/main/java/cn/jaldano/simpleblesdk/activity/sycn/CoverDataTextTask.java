/*
 * Runnable that, when run, sets the sync activity's status view to a fixed text about overwriting
 * data.
 */
package cn.jaldano.simpleblesdk.activity.sycn;

/**
 * Cover data text task.
 */
class CoverDataTextTask implements Runnable {
    final SycnDataActivity activity;

    CoverDataTextTask(SycnDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.statusView.setText("正在覆盖数据...");
    }
}
