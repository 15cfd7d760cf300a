/*
 * Runs when the user confirms a mode change. It saves the switch's current state under
 * KEY_REMOTE_MODE and then passes the same value to the SDK's setRemoteMode.
 */
package cn.jaldano.simpleblesdk.activity.share;

import androidx.annotation.NonNull;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.calvito.tools.ConfigStore;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class RemoteModeConfirmListener implements MaterialDialog.SingleButtonCallback {
    final ModeSwitchClickListener owner;

    RemoteModeConfirmListener(ModeSwitchClickListener modeSwitchClickListener) {
        this.owner = modeSwitchClickListener;
    }

    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
        ConfigStore.getInstance().put("KEY_REMOTE_MODE", owner.activity.remoteModeCheck.isChecked());
        SimpleBleSdk.getInstance().setRemoteMode(owner.activity.remoteModeCheck.isChecked());
    }
}
