/*
 * Lets the pull-to-refresh frame start only when the group grid, not the content view passed in,
 * can be pulled down. Starting a refresh resets SimbleManager and runs RefreshCompleteRunnable
 * 3000 ms later.
 */
package cn.calvito.simble.activity.home

import android.os.Handler
import android.view.View
import android.widget.GridView
import cn.calvito.simble.ResourceIds
import cn.calvito.simble.manager.SimbleManager
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class PullRefreshHandler(val activity: HomeActivity) : PtrHandler {
    override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, activity.findViewById<GridView>(ResourceIds.lv_group_pager), header)
    }

    override fun onRefreshBegin(frame: PtrFrameLayout) {
        SimbleManager.getInstance().reset()
        // The no-argument Handler posts to the looper of the calling thread.
        Handler().postDelayed(RefreshCompleteRunnable(this), 3000)
    }
}
