/*
 * Shows a one-button dialog whose confirm button passes control to StepTwoConfirmClickListener. No
 * dismiss listener is set, so closing the dialog without the button leaves the flow at step two
 * without finishing the activity.
 */
package cn.jaldano.simpleblesdk.activity.reset;

import android.content.Context;

import cn.calvito.smart.lzg.R;

import com.afollestad.materialdialogs.MaterialDialog;

class StepTwoItem extends ResetTmallGenieActivtiy.Step {

    final ResetTmallGenieActivtiy activity;

    StepTwoItem(ResetTmallGenieActivtiy activity, String title) {
        activity.super(title);
        this.activity = activity;
    }


    @Override
    public void execute(Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.sim_reset_step_2_dialog_title);
        builder.positiveText(R.string.sim_reset_step_2_ok);
        builder.onPositive(new StepTwoConfirmClickListener(this, context));
        builder.show();
    }


}
