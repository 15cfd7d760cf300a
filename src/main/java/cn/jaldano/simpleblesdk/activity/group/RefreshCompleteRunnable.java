/*
 * Ends the pull-to-refresh animation on the layout held by its PtrRefreshHandler.
 */
package cn.jaldano.simpleblesdk.activity.group;

class RefreshCompleteRunnable implements Runnable {
    final PtrRefreshHandler handler;

    RefreshCompleteRunnable(PtrRefreshHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        this.handler.layout.refreshComplete();
    }
}
