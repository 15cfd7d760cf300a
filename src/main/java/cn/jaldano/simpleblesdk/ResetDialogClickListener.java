/*
 * Reset dialog button handler: it detaches the dialog's dismiss listener and then starts pairing
 * with the captured context, so the dismissal does not run that listener on the way into pairing.
 */
package cn.jaldano.simpleblesdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class ResetDialogClickListener implements MaterialDialog.SingleButtonCallback {

    final Context context;

    final SimpleBleSdk sdk;

    ResetDialogClickListener(SimpleBleSdk simpleBleSdk, Context context) {
        this.sdk = simpleBleSdk;
        this.context = context;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
        dialog.setOnDismissListener(null);
        this.sdk.startPair(this.context);
    }
}
