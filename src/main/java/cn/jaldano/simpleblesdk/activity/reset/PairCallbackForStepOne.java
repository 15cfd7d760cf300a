package cn.jaldano.simpleblesdk.activity.reset;

import cn.jaldano.simpleblesdk.SimpleBleSdk;

/**
 * Result of pairing after the light could not be controlled. Success moves on to step two; failure
 * ends the activity.
 */
class PairCallbackForStepOne implements SimpleBleSdk.BleLightListener {

    final ConfirmDialogCallback confirm;

    PairCallbackForStepOne(ConfirmDialogCallback confirm) {
        this.confirm = confirm;
    }

    @Override
    public void onSuccess() {
        confirm.yesListener.step.activity.completeFirstStep(confirm.yesListener.context);
    }

    @Override
    public void onFailure() {
        confirm.yesListener.step.activity.finish();
    }
}
