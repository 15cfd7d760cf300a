/*
 * Stores a scene name typed into a dialog and tells observers that a name changed, then saves the
 * scene itself on the group.
 */
package cn.jaldano.simpleblesdk.activity.group;

import androidx.annotation.NonNull;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.pair.HexUtil;
import cn.calvito.simble.AppObservable;
import cn.calvito.simble.model.ParamItem;
import cn.calvito.tools.ConfigStore;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telink.sig.mesh.util.TelinkLog;

class SceneNameInputCallback implements MaterialDialog.InputCallback {
    final NewSimpleGroupActivity3.SceneLongClickListener holder;

    SceneNameInputCallback(NewSimpleGroupActivity3.SceneLongClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
        // The key joins the getPhoneMacDevice bytes as hex, the group id and the scene index, so
        // names are kept per phone, group and scene; for example, group 3 with scene 2 gives
        // SName:<hex>:3:2.
        String key = "SName:" + HexUtil.bytesToHex(SimpleBleSdk.getInstance().getPhoneMacDevice(), "") + ":" + holder.activity.group.getGroupId() + ":" + holder.sceneIndex;
        TelinkLog.e("保存的情景名1：" + key);
        TelinkLog.e("保存的情景名2：" + input);
        ConfigStore.getInstance().put(key, input.toString());
        AppObservable.getInstance().publish(new ParamItem("SCENE_NAME_CHANGE", null, 0));
        // 保存这个情景
        holder.activity.group.saveScene(holder.sceneIndex);
    }
}
