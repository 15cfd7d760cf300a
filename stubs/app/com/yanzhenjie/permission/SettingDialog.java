// Stand-in for com.yanzhenjie.permission.SettingDialog of AndPermission 1.x
// (com.yanzhenjie:permission): a dialog that sends the user to this app's settings page to grant
// a permission that was denied for good.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Builds a non-cancellable AlertDialog whose positive button opens this app's settings page
 * through startActivityForResult with the given request code; the setters forward to the builder.
 */
public class SettingDialog {
    private final AlertDialog.Builder builder;

    SettingDialog(final Activity activity, final int requestCode) {
        builder = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, requestCode);
                    }
                });
    }

    public SettingDialog setTitle(int title) {
        builder.setTitle(title);
        return this;
    }

    public SettingDialog setMessage(int message) {
        builder.setMessage(message);
        return this;
    }

    public SettingDialog setNegativeButton(int text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public void show() {
        builder.show();
    }
}
