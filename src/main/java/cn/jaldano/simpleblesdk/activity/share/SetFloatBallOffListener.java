package cn.jaldano.simpleblesdk.activity.share;

import android.content.DialogInterface;

import cn.calvito.tools.ConfigStore;

class SetFloatBallOffListener implements DialogInterface.OnClickListener {
    final SharePermissionListener owner;

    SetFloatBallOffListener(SharePermissionListener sharePermissionListener) {
        this.owner = sharePermissionListener;
    }

    /**
     * Closing the denied-permission dialog turns the switch off and stores KEY_VOICE as false.
     */
    public void onClick(DialogInterface dialogInterface, int which) {
        owner.activity.voiceCheck.setChecked(false);
        ConfigStore.getInstance().put("KEY_VOICE", false);
    }
}
