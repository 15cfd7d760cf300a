/*
 * When a tab is selected, finds the group whose name matches the tab text and reloads that group
 * from the group store by id into the activity. It then refreshes the scene buttons and rebinds
 * devices. Unselecting or reselecting a tab does nothing.
 */
package cn.jaldano.simpleblesdk.activity.group;

import cn.jaldano.simpleblesdk.bean.SimpleGroup;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.bean.LeBaseInfo;
import cn.calvito.simble.manager.SimbleManager;

import com.google.android.material.tabs.TabLayout;

class HomeTabSelectedListener implements TabLayout.OnTabSelectedListener {
    final NewSimpleGroupActivity3 activity;

    HomeTabSelectedListener(NewSimpleGroupActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Finds the group whose name equals tab.getText() as a string. With duplicate names the last match
     * wins.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab != null && tab.getText() != null) {
            LeBaseInfo matched = null;
            int index = -1;
            for (BaseGroup group : activity.groups) {
                if (tab.getText().toString().equals(group.getName())) {
                    matched = group;
                    index = activity.groups.indexOf(matched);
                }
            }
            // index stays -1 when no name matched, which leaves the current group unchanged; the
            // size check guards the get below.
            if (index != -1 && index < activity.groups.size()) {
                // Uses the store's instance for the matched group id rather than the list entry,
                // so activity.group holds what the store returns.
                activity.group = (SimpleGroup) SimbleManager.getInstance().getGroupStore().getItem(((SimpleGroup) activity.groups.get(index)).getGroupId().intValue());
                activity.refreshSceneButtons();
                activity.bindDevice();
            }
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
