/*
 * Sets the home screen's floating actions menu to GONE when run; HomeActivity.update hands it to
 * runOnUiThread.
 */
package cn.calvito.simble.activity.home

import android.view.View
import cn.calvito.simble.ResourceIds
import com.getbase.floatingactionbutton.FloatingActionsMenu

class HideMenuRunnable(private val activity: HomeActivity):Runnable {
    override fun run() {
        activity.findViewById<FloatingActionsMenu>(ResourceIds.multiple_actions_down).visibility = View.GONE
    }
}
