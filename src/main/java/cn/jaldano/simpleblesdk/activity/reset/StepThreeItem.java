/*
 * Shows the pulsing next button, starts unpairing with startUnPair(0), and then waits for the user
 * to tap the button.
 */
package cn.jaldano.simpleblesdk.activity.reset;

import android.content.Context;
import android.view.View;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.calvito.smart.lzg.R;

class StepThreeItem extends ResetTmallGenieActivtiy.Step {

    final ResetTmallGenieActivtiy activity;

    StepThreeItem(ResetTmallGenieActivtiy activity, String title) {
        activity.super(title);
        this.activity = activity;
    }

    @Override
    public void execute(Context context) {
        activity.nextButton.setVisibility(View.VISIBLE);
        activity.nextButton.setAnimation(activity.pulseAnimation);
        activity.nextButton.setText(R.string.sim_reset_step_3_ok);
        // Unpairing keeps running until StepThreeDoneClickListener or the activity's finish calls
        // stopUnPair.
        SimpleBleSdk.getInstance().startUnPair(0);
        activity.nextButton.setOnClickListener(new StepThreeDoneClickListener(this));
    }
}
