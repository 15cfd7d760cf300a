/*
 * Menu action handler that maps two menu item ids to screens: the share item opens
 * ShareSettingActivity and the reset item opens ResetTmallGenieActivtiy. Both screens are started
 * from the application context. Any other item id is ignored. The constructor passes its id and
 * array to the base event bean unchanged and keeps the SDK reference.
 */
package cn.jaldano.simpleblesdk;

import android.content.ContextWrapper;
import android.content.Intent;
import android.view.MenuItem;

import cn.jaldano.simpleblesdk.activity.reset.ResetTmallGenieActivtiy;
import cn.jaldano.simpleblesdk.activity.share.ShareSettingActivity;
import cn.calvito.simble.BaseApplication;
import cn.calvito.simble.bean.BaseActionEventBean;
import cn.calvito.smart.lzg.R;

class MenuActionEvent extends BaseActionEventBean {

    final SimpleBleSdk sdk;

    MenuActionEvent(SimpleBleSdk sim, int i, int[] iArr) {
        super(i, iArr);
        this.sdk = sim;
    }

    @Override
    public void dispatchEvent(MenuItem menuItem) {
        ContextWrapper baseApplication;
        Intent intent;
        if (menuItem.getItemId() == R.id.sim_menu_share) {
            baseApplication = BaseApplication.getInstance();
            intent = new Intent(baseApplication, ShareSettingActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because the application context, not an
            // Activity, starts the screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            baseApplication.startActivity(intent);
        } else if (menuItem.getItemId() == R.id.sim_menu_reset) {
            baseApplication = BaseApplication.getInstance();
            intent = new Intent(baseApplication, ResetTmallGenieActivtiy.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            baseApplication.startActivity(intent);
        }
    }
}
