/*
 * Scrolls the activity's tab strip smoothly so that its horizontal scroll offset becomes position
 * pixels, with no vertical scroll.
 */
package cn.jaldano.simpleblesdk.activity.group;

import androidx.annotation.RequiresApi;

class HomeTabScrollRunnable implements Runnable {
    final NewSimpleGroupActivity3 activity;
    final int position;

    HomeTabScrollRunnable(NewSimpleGroupActivity3 activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @RequiresApi(api = 3)
    @Override
    public void run() {
        activity.tabLayout.smoothScrollTo(position, 0);
    }
}
