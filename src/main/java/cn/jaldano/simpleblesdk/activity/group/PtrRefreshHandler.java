/*
 * Pull-to-refresh handler for the group screen. A pull is allowed only when the device list is at
 * its top and the activity's touch tracking has set canRefresh. A refresh asks the group to
 * reload, then ends the spinner one second later through RefreshCompleteRunnable.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.os.Handler;
import android.view.View;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class PtrRefreshHandler implements PtrHandler {
    final SimpleGroupActivity activity;
    final PtrClassicFrameLayout layout;

    PtrRefreshHandler(SimpleGroupActivity activity, PtrClassicFrameLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, activity.listView, header) && activity.canRefresh;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        activity.group.reFreshData();
        new Handler().postDelayed(new RefreshCompleteRunnable(this), 1000);
    }
}
