/*
 * UI-thread task that shows sending progress as the block index just served over the activity's
 * blockCount; for example, progress 2 with blockCount 5 reads (2/5).
 */
package cn.jaldano.simpleblesdk.activity.sycn;

/**
 * Progress text task.
 */
class ProgressTextTask implements Runnable {
    final SyncSearchResponse owner;
    final int progress;

    ProgressTextTask(SyncSearchResponse owner, int progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public void run() {
        owner.activity.statusView.setText(
                "正在发送...(" + this.progress + "/" + owner.activity.blockCount + ")");
    }
}
