/*
 * Dialog button callback that only finishes the given activity, with no mesh service calls, unlike
 * IdleExitClickListener.
 */
package cn.calvito.simble.sigmesh.activity;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class FinishClickListener implements MaterialDialog.SingleButtonCallback {
    final SigMeshOtaActivity activity;

    FinishClickListener(SigMeshOtaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        activity.finish();
    }
}
