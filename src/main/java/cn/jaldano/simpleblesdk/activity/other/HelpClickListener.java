/*
 * Opens the help document inside WebActivity. The page address and the short help title are passed
 * through the "URL" and "TITLE" extras that WebActivity reads when it starts.
 */
package cn.jaldano.simpleblesdk.activity.other;

import android.content.Intent;
import android.view.View;

import cn.calvito.smart.lzg.R;

class HelpClickListener implements View.OnClickListener {
    final ShareRightActivity activity;

    HelpClickListener(ShareRightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("URL", "https://www.yuque.com/docs/share/69a1cc48-f376-4b34-97e3-4e711e593928?#");
        intent.putExtra("TITLE", activity.getString(R.string.sim_help_short));
        activity.startActivity(intent);
    }
}
