/*
 * Switches NewSimpleGroupActivity to the group whose name equals the selected tab's text, then
 * rebuilds its device view; unselect and reselect do nothing.
 */
package cn.jaldano.simpleblesdk.activity.group;

import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.manager.SimbleManager;

import com.google.android.material.tabs.TabLayout;

import java.util.Iterator;

class ArcTabSelectedListener implements TabLayout.OnTabSelectedListener {
    final NewSimpleGroupActivity activity;

    ArcTabSelectedListener(NewSimpleGroupActivity simpleGroupActivity) {
        this.activity = simpleGroupActivity;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    // Switch to the group whose name matches the tab text
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A null tab, or a tab without text, is ignored.
        if (tab != null && tab.getText() != null) {
            int index = -1;
            // The loop does not stop at a match, so when several groups share the tab's name, the
            // index of the last match is kept.
            Iterator it = this.activity.groups.iterator();
            while (it.hasNext()) {
                BaseGroup baseGroup = (BaseGroup) it.next();
                if (tab.getText().toString().equals(baseGroup.getName())) {
                    index = this.activity.groups.indexOf(baseGroup);
                }
            }
            // With no match, index stays -1 and the current group is left unchanged.
            if (index != -1 && index < this.activity.groups.size()) {
                // The group is fetched again from the group store by its id rather than taken from
                // the list, and initDevice then runs for the newly set group.
                this.activity.group = SimbleManager.getInstance().getGroupStore().getItem(this.activity.groups.get(index).getGroupId().intValue());
                this.activity.initDevice();
            }
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
