/*
 * Dialog button callback that closes the OTA screen in three steps: it dismisses the dialog, calls
 * idle(true) on the mesh service, then finishes the activity.
 */
package cn.calvito.simble.sigmesh.activity;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telink.sig.mesh.light.MeshService;

class IdleExitClickListener implements MaterialDialog.SingleButtonCallback {
    final SigMeshOtaActivity activity;

    IdleExitClickListener(SigMeshOtaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        dialog.dismiss();
        // The service is idled before finish(), so the call runs while the activity is still open.
        MeshService.getInstance().idle(true);
        activity.finish();
    }
}
