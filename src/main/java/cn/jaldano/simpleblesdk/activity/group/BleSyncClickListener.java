package cn.jaldano.simpleblesdk.activity.group;

import android.view.View;

import cn.calvito.smart.lzg.R;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * "BLE sync" in the more-popup: closes the popup and lets the user pick the direction, send (row
 * 0) or receive (row 1); SyncTypeItemClickListener opens the sync screen with that row as "type".
 */
class BleSyncClickListener implements View.OnClickListener {
    final NewSimpleGroupActivity3 activity;

    BleSyncClickListener(NewSimpleGroupActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.morePopup != null) {
            activity.morePopup.dismiss();
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(R.string.sycn_data);
        builder.items(activity.getString(R.string.sim_sync_send), activity.getString(R.string.sim_sync_receive));
        builder.itemsCallback(new SyncTypeItemClickListener(this));
        builder.negativeText(R.string.sim_cancel);
        builder.show();
    }
}
