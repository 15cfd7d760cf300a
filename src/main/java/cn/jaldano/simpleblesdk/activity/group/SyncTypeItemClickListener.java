/*
 * Handles a pick in the sync-type list dialog that BleSyncClickListener shows. The picked row's
 * index becomes the "type" extra for SycnDataNewActivity, so the order of the dialog's items
 * defines the type values.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.content.Intent;
import android.view.View;

import cn.jaldano.simpleblesdk.activity.sycn.SycnDataNewActivity;

import com.afollestad.materialdialogs.MaterialDialog;

class SyncTypeItemClickListener implements MaterialDialog.ListCallback {
    final BleSyncClickListener outer;

    SyncTypeItemClickListener(BleSyncClickListener bleSyncClickListener) {
        this.outer = bleSyncClickListener;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int index, CharSequence input) {
        Intent intent = new Intent(this.outer.activity, SycnDataNewActivity.class);
        intent.putExtra("type", index);
        this.outer.activity.startActivity(intent);
    }
}
