/*
 * Shows a modal dialog built from string resources, with a title, a message and one positive
 * button. Back presses and outside taps do not close it, so only the button, handled by
 * DialogDismissListener, dismisses it.
 */
package cn.jaldano.simpleblesdk.activity.group;

import cn.calvito.smart.lzg.R;

import com.afollestad.materialdialogs.MaterialDialog;

class ShowSuccessDialogRunnable implements Runnable {
    final NewSimpleGroupActivity3 activity;

    ShowSuccessDialogRunnable(NewSimpleGroupActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(R.string.sim_hint_get_right_success);
        builder.content(R.string.sim_hint_exit_share_mode);
        builder.cancelable(false);
        builder.canceledOnTouchOutside(false);
        builder.positiveText(R.string.sim_i_know);
        builder.onPositive(new DialogDismissListener(this));
        builder.show();
    }
}
