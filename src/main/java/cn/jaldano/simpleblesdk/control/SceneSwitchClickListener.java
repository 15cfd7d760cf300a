/*
 * Click listener for the scene switch button. It loads the current scene, then advances the index
 * and wraps from 7 back to 0. It then relabels the button with index + 1 and stores the new index
 * in ConfigStore under the device's group key.
 */
package cn.jaldano.simpleblesdk.control;

import android.view.View;

import cn.calvito.tools.ConfigStore;

class SceneSwitchClickListener implements View.OnClickListener {
    final ColorControlDialog dialog;

    SceneSwitchClickListener(ColorControlDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.device.loadScene(this.dialog.scene);
        this.dialog.scene++;
        if (this.dialog.scene >= 8) {
            this.dialog.scene = 0;
        }
        this.dialog.sceneButton.setText("切换(" + (this.dialog.scene + 1) + ")");
        ConfigStore.getInstance().put("MoreFunControlDialogScene:" + this.dialog.device.getGroupId(), this.dialog.scene);
    }
}
