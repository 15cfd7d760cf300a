/*
 * Scrolls NewSimpleGroupActivity2's tab strip to a horizontal offset when run, so the scroll can
 * be posted and done later.
 */
package cn.jaldano.simpleblesdk.activity.group;

import androidx.annotation.RequiresApi;

class PagedTabScrollRunnable implements Runnable {
    final  NewSimpleGroupActivity2 activity;
    final  int position;

    PagedTabScrollRunnable(NewSimpleGroupActivity2 simpleGroupActivity2, int i) {
        this.activity = simpleGroupActivity2;
        this.position = i;
    }

    @Override
    @RequiresApi(api = 3)
    public void run() {
            // position is the x offset in pixels for smoothScrollTo, and y stays 0.
            this.activity.tabLayout.smoothScrollTo(this.position, 0);
    }
}
