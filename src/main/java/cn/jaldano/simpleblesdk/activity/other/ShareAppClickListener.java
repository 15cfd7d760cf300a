/*
 * Builds a dialog whose items come from splitting the sim_other_way string on commas. The chosen
 * index goes to ShareOptionClickListener, so the order of entries in that string decides which
 * action each item runs.
 */
package cn.jaldano.simpleblesdk.activity.other;

import android.view.View;

import cn.calvito.smart.lzg.R;

import com.afollestad.materialdialogs.MaterialDialog;

class ShareAppClickListener implements View.OnClickListener {
    final ShareAppActivity activity;

    ShareAppClickListener(ShareAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(activity.getString(R.string.sim_other));
        builder.items(activity. getString(R.string.sim_other_way).split(","));
        builder.itemsCallback(new ShareOptionClickListener(this));
        builder.negativeText(R.string.sim_cancel);
        builder.show();
    }
}
