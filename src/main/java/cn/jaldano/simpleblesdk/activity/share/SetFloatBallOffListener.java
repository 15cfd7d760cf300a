package cn.jaldano.simpleblesdk.activity.share;

import android.content.DialogInterface;

import cn.calvito.tools.SpUtils;

class SetFloatBallOffListener implements DialogInterface.OnClickListener {
    final SharePermissionListener owner;

    SetFloatBallOffListener(SharePermissionListener sharePermissionListener) {
        this.owner = sharePermissionListener;
    }

    /**
     * Closing the denied-permission dialog turns the switch off and stores floatball_state as 1.
     */
    public void onClick(DialogInterface dialogInterface, int which) {
        owner.activity.voiceCheck.setChecked(false);
        SpUtils.getInstance().put("floatball_state", Integer.valueOf(1));
    }
}
