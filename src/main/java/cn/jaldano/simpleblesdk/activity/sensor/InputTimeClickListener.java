/*
 * Opens a dialog that asks for a delay in seconds, with 1~3600 as the hint, and hands the entered
 * text to TimeInputCallback, which reaches the activity through this listener's field.
 */
package cn.jaldano.simpleblesdk.activity.sensor;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import cn.calvito.smart.lzg.R;

import com.afollestad.materialdialogs.MaterialDialog;

class InputTimeClickListener implements View.OnClickListener {
    final BleSensorActivity activity;

    InputTimeClickListener(BleSensorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //手动输入时间
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(R.string.sim_tv_infire_time_txt);//输入时间
        builder.content(R.string.sim_hint_input_time);
        builder.input("1~3600", "", false, new TimeInputCallback(InputTimeClickListener.this));
        // The input type is set on the shown dialog's field so a numeric keyboard is offered; a
        // null field is skipped.
        EditText inputText = builder.show().getInputEditText();
        if (inputText != null) {
            inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }
}
