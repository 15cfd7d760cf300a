package cn.calvito.simble.activity.home

/**
 * The delayed refresh of the group grid: stamps the refresh time, then reloads the groups.
 */
class PagerRefreshRunnable(private val activity: HomeActivity) : Runnable {
    override fun run() {
        activity.setLastRefreshTime(System.currentTimeMillis())
        HomeActivity.refreshGroups(activity)
    }
}
