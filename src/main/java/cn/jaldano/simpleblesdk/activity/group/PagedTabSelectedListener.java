/*
 * Switches NewSimpleGroupActivity2 to the group named by the selected tab, then rebuilds its
 * device view; unselect and reselect do nothing.
 */
package cn.jaldano.simpleblesdk.activity.group;

import cn.jaldano.simpleblesdk.bean.SimpleGroup;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.manager.SimbleManager;

import com.google.android.material.tabs.TabLayout;

import java.util.Iterator;

class PagedTabSelectedListener implements TabLayout.OnTabSelectedListener {
    final NewSimpleGroupActivity2 activity;

    PagedTabSelectedListener(NewSimpleGroupActivity2 simpleGroupActivity2) {
        this.activity = simpleGroupActivity2;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    // Switch to the group whose name matches the tab text
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tabs that are null or have no text are skipped.
        if (tab != null && tab.getText() != null) {
            int index = -1;
            // The loop does not stop at a match, so with duplicate names the last matching group
            // decides the index.
            Iterator it = this.activity.groups.iterator();
            while (it.hasNext()) {
                BaseGroup baseGroup = (BaseGroup) it.next();
                if (tab.getText().toString().equals(baseGroup.getName())) {
                    index = this.activity.groups.indexOf(baseGroup);
                }
            }
            // If nothing matches, index stays -1 and simpleGroup is unchanged.
            if (index != -1 && index < this.activity.groups.size()) {
                // Reloads the group from the group store by its id and casts it to SimpleGroup, so
                // the store must hold a SimpleGroup for that id; initDevice then runs for the new
                // group.
                this.activity.simpleGroup = (SimpleGroup) SimbleManager.getInstance().getGroupStore().getItem(((SimpleGroup) this.activity.groups.get(index)).getGroupId().intValue());
                this.activity.initDevice();
            }
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
