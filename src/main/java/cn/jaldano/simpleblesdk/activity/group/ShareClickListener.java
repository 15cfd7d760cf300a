/*
 * More-menu action that closes the popup and opens ShareRightActivity. When the stored
 * KEY_CURRENT_MODE is 1, it shows a toast telling the user to leave share mode in settings
 * instead, and no activity starts.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.content.Intent;
import android.view.View;

import cn.jaldano.simpleblesdk.activity.other.ShareRightActivity;
import cn.calvito.tools.ConfigStore;
import cn.calvito.tools.ToastUtils;

class ShareClickListener implements View.OnClickListener {
    final NewSimpleGroupActivity3 activity;

    ShareClickListener(NewSimpleGroupActivity3 activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (this.activity.morePopup != null) {
            this.activity.morePopup.dismiss();
        }
        // Sharing is refused while the stored mode is 1.
        if (ConfigStore.getInstance().getInt("KEY_CURRENT_MODE") == 1) {
            ToastUtils.show("分享模式下无法继续分享，请到设置中退出分享模式");
        } else {
            this.activity.startActivity(new Intent(this.activity, ShareRightActivity.class));
        }
    }
}
