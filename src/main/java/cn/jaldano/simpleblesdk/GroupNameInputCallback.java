/*
 * Turns the name typed into the add-group dialog into a new SimpleGroup. It picks a free group id,
 * persists the group through SimpleBleSdk, makes it the manager's current group and stores it in
 * the group store.
 */
package cn.jaldano.simpleblesdk;

import cn.jaldano.simpleblesdk.bean.SimpleGroup;
import cn.calvito.simble.BaseApplication;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;

class GroupNameInputCallback implements MaterialDialog.InputCallback {
    @Override
    public void onInput(MaterialDialog dialog, CharSequence charSequence) {
        String name = charSequence.toString();
        // first free group id among the multiples of 16 from 16 to 240
        int i = -1;
        // For example, if ids 16 and 32 are taken, the loop stops at i2 = 3 and the group gets id
        // 48.
        for (int i2 = 1; i2 < 16; i2++) {
            if (SimbleManager.getInstance().getGroupStore().getItem(i2 * 16) == null) {
                i = i2 * 16;
                break;
            }
        }
        // When all fifteen candidate ids are taken, a toast reports that no room can be added and
        // nothing is saved.
        if (i == -1) {
            ToastUtils.show(BaseApplication.getInstance().getString(R.string.sim_cant_add_room));
            return;
        }
        SimpleGroup simpleGroup = new SimpleGroup();
        simpleGroup.setName(name);
        simpleGroup.setGroupId(i);
        SimpleBleSdk.insertOrReplaceGroup(simpleGroup);
        SimbleManager.getInstance().groupId = simpleGroup.getGroupId();
        SimbleManager.getInstance().getGroupStore().addOrUpdate(simpleGroup.getGroupId().intValue(), simpleGroup);
    }
}
