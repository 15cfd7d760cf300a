package cn.calvito.simble.activity.home

import cn.calvito.simble.ResourceIds
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout

/**
 * Closes the pull-to-refresh indicator of the home grid.
 */
class RefreshCompleteRunnable(private val handler: PullRefreshHandler) : Runnable {
    override fun run() {
        handler.activity.findViewById<PtrClassicFrameLayout>(ResourceIds.fragment_devcies_ptrllout).refreshComplete()
    }
}
