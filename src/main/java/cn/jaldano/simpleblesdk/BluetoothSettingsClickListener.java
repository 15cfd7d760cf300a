/*
 * Positive-button handler for the Bluetooth-off dialog built in ActivityStartListener; it opens
 * the system Bluetooth settings screen using the context captured when the dialog was created.
 */
package cn.jaldano.simpleblesdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class BluetoothSettingsClickListener implements MaterialDialog.SingleButtonCallback {

    final Context context;

    final ActivityStartListener listener;

    BluetoothSettingsClickListener(ActivityStartListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
        Intent intent = new Intent();
        intent.setAction("android.settings.BLUETOOTH_SETTINGS");
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no activity handles the settings action, the exception is only printed and the dialog
        // callback returns normally.
        try {
            this.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
