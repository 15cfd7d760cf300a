package cn.calvito.simble.activity.home

import cn.calvito.simble.ResourceIds
import cn.calvito.simble.SdkManager
import com.getbase.floatingactionbutton.FloatingActionsMenu

/**
 * Opening the home floating menu runs the SDK's actions (adding an area), then closes the menu.
 */
class FabMenuListener(private val activity: HomeActivity) : FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
    override fun onMenuExpanded() {
        val menu = activity.findViewById<FloatingActionsMenu>(ResourceIds.multiple_actions_down)
        for (button in SdkManager.actionButtons) {
            button.onClickIntent(menu)
        }
        menu.collapse()
    }

    override fun onMenuCollapsed() {
    }
}
