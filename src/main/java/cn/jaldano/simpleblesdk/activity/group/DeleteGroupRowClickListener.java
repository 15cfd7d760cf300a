/*
 * Group-list row listener that deletes its group, passing the adapter's activity, only when the
 * group is a SimpleGroup; other group types are ignored.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.view.View;

import cn.jaldano.simpleblesdk.bean.SimpleGroup;
import cn.calvito.simble.bean.BaseGroup;

class DeleteGroupRowClickListener implements View.OnClickListener {
    final GroupMangerActivity.GroupAdapter parent;
    final BaseGroup group;
    DeleteGroupRowClickListener(GroupMangerActivity.GroupAdapter _parent, BaseGroup _group) {
        this.parent = _parent;
        this.group = _group;
    }

    @Override
    public void onClick(View v) {
        if (group instanceof SimpleGroup) {
            ((SimpleGroup) group).delete(parent.activity);
        }
    }
}
