/*
 * Keeps the group adapter and one group for use as a row's click listener; a click has no effect.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.view.View;

import cn.calvito.simble.bean.BaseGroup;

class EmptyGroupClickListener implements View.OnClickListener {
    final GroupMangerActivity.GroupAdapter parent;
    final BaseGroup group;
    EmptyGroupClickListener(GroupMangerActivity.GroupAdapter _parent, BaseGroup _group) {
        this.parent = _parent;
        this.group = _group;
    }

    @Override
    public void onClick(View v) {

    }
}
