/*
 * Runs when the pulsing button is tapped: it marks row 2 done, stops unpairing, and turns the
 * button into a finish button.
 */
package cn.jaldano.simpleblesdk.activity.reset;

import android.view.View;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.calvito.smart.lzg.R;

class StepThreeDoneClickListener implements View.OnClickListener {

    final StepThreeItem step;

    StepThreeDoneClickListener(StepThreeItem step) {
        this.step = step;
    }

    @Override
    public void onClick(View v) {
        step.activity.steps.get(2).setDone(true);
        step.activity.adapter.notifyDataSetChanged();

        SimpleBleSdk.getInstance().stopUnPair();

        step.activity.nextButton.clearAnimation();
        step.activity.nextButton.setText(R.string.sim_reset_success);
        // Replacing the listener means a second tap finishes the activity instead of repeating
        // this work.
        step.activity.nextButton.setOnClickListener(new FinishOnClickListener(this));
    }
}
