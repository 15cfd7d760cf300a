/*
 * Reacts to the floating add menu opening by asking the SDK to add a BLE light to the activity's
 * current group. It then collapses the menu, so the menu behaves like a single button.
 */
package cn.jaldano.simpleblesdk.activity.group;

import cn.jaldano.simpleblesdk.SimpleBleSdk;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

class FabMenuListener implements FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
    final SimpleGroupActivity activity;

    FabMenuListener(SimpleGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuCollapsed() {
    }

    @Override
    public void onMenuExpanded() {
        // 点击加号的监听。
        SimpleBleSdk.getInstance().addBleLight(activity.fabMenu, activity.group.getGroupId());
        activity.fabMenu.collapse();
    }
}
