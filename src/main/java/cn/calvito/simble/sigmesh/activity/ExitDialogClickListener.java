/*
 * Click handler that opens the activity's exit confirmation dialog; the activity attaches it to
 * its cancel button.
 */
package cn.calvito.simble.sigmesh.activity;

import android.view.View;

class ExitDialogClickListener implements View.OnClickListener {
    ExitDialogClickListener(SigMeshOtaActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.showExitDialog();
    }

    final SigMeshOtaActivity activity;
}
