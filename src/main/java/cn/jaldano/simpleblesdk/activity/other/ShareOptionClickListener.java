/*
 * Acts on the item picked in the share dialog by its position. Position 0 copies the download
 * address to the clipboard as plain text and confirms with a toast. Position 1 opens the address
 * with a VIEW intent, and any other position does nothing.
 */
package cn.jaldano.simpleblesdk.activity.other;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.jaldano.simpleblesdk.config.AppConfig;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;

class ShareOptionClickListener implements MaterialDialog.ListCallback {
    final ShareAppClickListener shareListener;

    ShareOptionClickListener(ShareAppClickListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        if (position == 0) {//复制文本
            // "clipboard" is the value of Context.CLIPBOARD_SERVICE.
            ClipboardManager clipboard = (ClipboardManager) shareListener.activity.getSystemService("clipboard");
            ClipData clip = ClipData.newPlainText("text", AppConfig.downloadUrl);
            clipboard.setPrimaryClip(clip);
            ToastUtils.show(shareListener.activity. getString(R.string.sim_copy_txt));
        } else if (position == 1) {
            Uri uri = Uri.parse(AppConfig.downloadUrl);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            shareListener.activity. startActivity(intent);
        }
    }
}
