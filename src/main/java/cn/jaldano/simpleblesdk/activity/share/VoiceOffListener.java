package cn.jaldano.simpleblesdk.activity.share;

import android.content.DialogInterface;

import cn.calvito.tools.SpUtils;

class VoiceOffListener implements DialogInterface.OnClickListener {
    final Share2PermissionListener owner;

    VoiceOffListener(Share2PermissionListener share2PermissionListener) {
        this.owner = share2PermissionListener;
    }

    /**
     * Turns voice off in both the switch and KEY_VOICE.
     */
    public void onClick(DialogInterface dialogInterface, int which) {
        owner.activity.voiceCheck.setChecked(false);
        SpUtils.getInstance().put("KEY_VOICE", Boolean.valueOf(false));
    }
}
