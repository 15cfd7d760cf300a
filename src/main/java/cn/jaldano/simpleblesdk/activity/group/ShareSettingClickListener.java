/*
 * More-menu action that closes the popup if it is showing, then opens ShareSettingActivity2 from
 * the group screen.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.content.Intent;
import android.view.View;

import cn.jaldano.simpleblesdk.activity.share.ShareSettingActivity2;

class ShareSettingClickListener implements View.OnClickListener {
    final NewSimpleGroupActivity3 activity;

    ShareSettingClickListener(NewSimpleGroupActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.morePopup != null) {
            activity.morePopup.dismiss();
        }
        activity.startActivity(new Intent(activity, ShareSettingActivity2.class));

    }
}
