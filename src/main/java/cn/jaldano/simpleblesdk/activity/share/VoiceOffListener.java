/*
 * Handles the negative button of the settings dialog that Share2PermissionListener opens when
 * voice permission was denied for good.
 */
package cn.jaldano.simpleblesdk.activity.share;

import android.content.DialogInterface;

import cn.calvito.tools.ConfigStore;

class VoiceOffListener implements DialogInterface.OnClickListener {
    final Share2PermissionListener owner;

    VoiceOffListener(Share2PermissionListener share2PermissionListener) {
        this.owner = share2PermissionListener;
    }

    /**
     * Turns voice off in both the switch and KEY_IS_CLOES_VOICE.
     */
    public void onClick(DialogInterface dialogInterface, int which) {
        owner.activity.voiceCheck.setChecked(false);
        // Here true is stored, whereas SetFloatBallOffListener stores false under its own key
        // KEY_VOICE.
        ConfigStore.getInstance().put("KEY_IS_CLOES_VOICE", true);
    }
}
