/*
 * Ends the reset activity on the button's second role, set after step three is done; the
 * activity's finish also stops unpairing.
 */
package cn.jaldano.simpleblesdk.activity.reset;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final StepThreeDoneClickListener owner;

    FinishOnClickListener(StepThreeDoneClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.step.activity.finish();
    }
}
