/*
 * Shows a placeholder device record in a DeviceControlDialog. The user's verdict goes to
 * ConfirmDialogCallback, and a plain dismissal goes to FinishOnDismissListener.
 */
package cn.jaldano.simpleblesdk.activity.reset;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.jaldano.simpleblesdk.bean.SimpleBleDevice;
import cn.jaldano.simpleblesdk.control.DeviceControlDialog;
import cn.calvito.smart.lzg.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The "not sure" answer. It opens a control dialog on a group-0 device built here, so the user
 * can try whether a light answers.
 */
class NotSureClickListener implements MaterialDialog.SingleButtonCallback {
    final StepOneItem step;
    final Context context;

    NotSureClickListener(StepOneItem step,Context context) {
        this.step = step;
        this.context =context;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // Detaches the step-one dialog's FinishActivityOnDismissListener, so closing that dialog
        // after this click does not end the activity.
        dialog.setOnDismissListener(null);
        SimpleBleDevice device = new SimpleBleDevice();
        device.setGroupId(0);
        device.set_macAddress("FFFFFFFF");
        device.set_name(step.activity.getString(R.string.sim_reset_step_1_is_controled));
        device.setRGB(true);
        device.setY(true);
        DeviceControlDialog hint = new DeviceControlDialog(context, device);
        // Touching outside cannot close it, so the user answers through the control callback; any
        // other dismissal finishes the activity.
        hint.setCanceledOnTouchOutside(false);
        hint.setOnDismissListener(new FinishOnDismissListener(this));
        hint.setControlCallback(new ConfirmDialogCallback(this, hint));
        hint.show();
    }
}
