package cn.jaldano.simpleblesdk.activity.reset;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.control.DeviceControlDialog;

class ConfirmDialogCallback implements DeviceControlDialog.ControlCallback {
    final ControlledYesClickListener yesListener;
    final DeviceControlDialog dialog;

    ConfirmDialogCallback(ControlledYesClickListener yesListener, DeviceControlDialog dialog) {
        this.yesListener = yesListener;
        this.dialog = dialog;
    }

    @Override
    public void onCannotControl() {
        // Cleared before dismissing, so this close does not finish the activity.
        dialog.setOnDismissListener(null);
        dialog.dismiss();
        // Light not controllable, so pair group 0. The pairing result decides whether to continue.
        SimpleBleSdk.getInstance().addBleLight(yesListener.context, 0, new PairCallbackForStepOne(this));
    }

    @Override
    public void onCanControl() {
        dialog.setOnDismissListener(null);
        dialog.dismiss();
        yesListener.step.activity.completeFirstStep(yesListener.context);
    }
}
