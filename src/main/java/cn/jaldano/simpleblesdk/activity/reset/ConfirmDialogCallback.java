/*
 * Reacts to the verdict from the trial-control dialog opened by the "not sure" answer. Both
 * outcomes close the dialog first. One calls addBleLight with 0, and the other goes straight to
 * step two.
 */
package cn.jaldano.simpleblesdk.activity.reset;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.control.DeviceControlDialog;

class ConfirmDialogCallback implements DeviceControlDialog.ControlCallback {
    final NotSureClickListener notSureListener;
    final DeviceControlDialog dialog;

    ConfirmDialogCallback(NotSureClickListener notSureListener, DeviceControlDialog dialog) {
        this.notSureListener = notSureListener;
        this.dialog = dialog;
    }

    @Override
    public void onCannotControl() {
        // Clearing the dismiss listener first stops FinishOnDismissListener from finishing the
        // activity when this code closes the dialog.
        dialog.setOnDismissListener(null);
        dialog.dismiss();
        SimpleBleSdk.getInstance().addBleLight(notSureListener.context, 0, new PairCallbackForStepOne(this));
    }

    @Override
    public void onCanControl() {
        dialog.setOnDismissListener(null);
        dialog.dismiss();
        notSureListener.step.activity.completeFirstStep(notSureListener.context);
    }
}
