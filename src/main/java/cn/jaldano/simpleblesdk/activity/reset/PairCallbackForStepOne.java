/*
 * Handles results the same way as PairCallbackForClick, but for the addBleLight call started by
 * ConfirmDialogCallback. It reaches the step and context through that callback's
 * NotSureClickListener.
 */
package cn.jaldano.simpleblesdk.activity.reset;

import cn.jaldano.simpleblesdk.SimpleBleSdk;

class PairCallbackForStepOne implements SimpleBleSdk.BleLightListener {

    final ConfirmDialogCallback confirm;

    PairCallbackForStepOne(ConfirmDialogCallback confirm) {
        this.confirm = confirm;
    }

    @Override
    public void onSuccess() {
        confirm.notSureListener.step.activity.completeFirstStep(confirm.notSureListener.context);
    }

    @Override
    public void onFailure() {
        confirm.notSureListener.step.activity.finish();
    }
}
