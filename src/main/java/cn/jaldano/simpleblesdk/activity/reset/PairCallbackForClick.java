/*
 * Receives the result of the addBleLight call made by the step-one pairing answer. Success moves
 * on to step two, and failure finishes the activity.
 */
package cn.jaldano.simpleblesdk.activity.reset;

import cn.jaldano.simpleblesdk.SimpleBleSdk;

class PairCallbackForClick implements SimpleBleSdk.BleLightListener {

    final PairClickListener listener;

    PairCallbackForClick(PairClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        listener.step.activity.completeFirstStep(listener.context);
    }

    @Override
    public void onFailure() {
        listener.step.activity.finish();
    }
}
