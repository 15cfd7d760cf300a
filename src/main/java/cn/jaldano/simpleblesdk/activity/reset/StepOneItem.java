/*
 * Asks whether a light can already be controlled and routes each answer. Yes goes to
 * YesClickListener, the neutral answer to PairClickListener, and the negative answer to
 * NotSureClickListener.
 */
package cn.jaldano.simpleblesdk.activity.reset;

import android.app.Dialog;
import android.content.Context;

import cn.calvito.smart.lzg.R;

import com.afollestad.materialdialogs.MaterialDialog;

class StepOneItem extends ResetTmallGenieActivtiy.Step {

    final ResetTmallGenieActivtiy activity;

    StepOneItem(ResetTmallGenieActivtiy activity, String title) {
        activity.super(title);
        this.activity = activity;
    }



    @Override
    public void execute(Context context) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.sim_reset_setp_1_1);
        builder.positiveText(R.string.sim_reset_step_1_yes);
        builder.neutralText(R.string.sim_reset_step_1_no);
        builder.negativeText(R.string.sim_reset_step_1_not_sure);
        builder.onPositive(new YesClickListener(this,context));
        builder.onNeutral(new PairClickListener(this,context));
        builder.onNegative(new NotSureClickListener(this,context));
        Dialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        // Each answer handler clears this listener before acting. Dismissing the dialog in any
        // other way, such as with back, finishes the activity.
        dialog.setOnDismissListener(new FinishActivityOnDismissListener(this));

    }


}
