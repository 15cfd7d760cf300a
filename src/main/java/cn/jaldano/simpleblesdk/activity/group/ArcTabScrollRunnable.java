/*
 * Scrolls the tab strip of NewSimpleGroupActivity to a given horizontal offset when run, so the
 * scroll can be posted and performed later.
 */
package cn.jaldano.simpleblesdk.activity.group;

import androidx.annotation.RequiresApi;

class ArcTabScrollRunnable implements Runnable {
    final  NewSimpleGroupActivity activity;
    final  int position;

    ArcTabScrollRunnable(NewSimpleGroupActivity simpleGroupActivity, int i) {
        this.activity = simpleGroupActivity;
        this.position = i;
    }

    @Override
    @RequiresApi(api = 3)
    public void run() {
            // position is passed as the x offset in pixels to smoothScrollTo, and the vertical
            // offset stays 0.
            this.activity.tabLayout.smoothScrollTo(this.position, 0);
    }
}
