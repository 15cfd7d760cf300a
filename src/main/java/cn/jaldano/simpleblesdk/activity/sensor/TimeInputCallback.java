/*
 * Validates the delay typed into the manual dialog. When the value lies between 1 and 3600
 * seconds, it stores it on the activity, schedules the debounced settings send and shows it in the
 * text field.
 */
package cn.jaldano.simpleblesdk.activity.sensor;

import androidx.annotation.NonNull;

import cn.calvito.smart.lzg.R;
import cn.calvito.tools.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;

class TimeInputCallback implements MaterialDialog.InputCallback {
    final InputTimeClickListener clickListener;

    TimeInputCallback(InputTimeClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
        String timetxt = input.toString();
        try {
            int t = Integer.parseInt(timetxt);
            // For example, 0 or 4000 shows the out-of-range toast and keeps the old value, while
            // 90 is accepted even though it matches no radio option.
            if (t < 1 || t > 3600) {
                ToastUtils.show(clickListener.activity.getString(R.string.sim_hint_not_right_time));
            } else {
                clickListener.activity.timeValue = t;
                clickListener.activity.handler.removeMessages(0);
                clickListener.activity.handler.sendEmptyMessageDelayed(0, 200);
                clickListener.activity.timeValueText.setText("" + clickListener.activity.timeValue);
            }
        } catch (Exception e) {
            // Non-numeric or too-large text makes parseInt throw, which lands here and asks the
            // user to enter the value again.
            ToastUtils.show(clickListener.activity.getString(R.string.sim_tv_infire_re_input));
        }
    }
}
