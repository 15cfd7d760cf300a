/*
 * Opens a hidden input dialog for an 8-character remote address once the view has been tapped 20
 * times. The count lives in the activity's modeTapCount, and MacInputListener checks the text that
 * is entered.
 */
package cn.jaldano.simpleblesdk.activity.share;

import android.view.View;

import cn.calvito.smart.lzg.R;

import com.afollestad.materialdialogs.MaterialDialog;

class HiddenMacClickListener implements View.OnClickListener {
    final ShareSettingActivity2 activity;

    HiddenMacClickListener(ShareSettingActivity2 shareSettingActivity2) {
        this.activity = shareSettingActivity2;
    }

    public void onClick(View view) {
        activity.modeTapCount++;
        // The count goes back to 0 on the 20th tap even when the dialog is then skipped, so 20
        // more taps are needed.
        if (activity.modeTapCount == 20) {
            activity.modeTapCount = 0;
            if (activity.voiceBtnCheck.isChecked()) {
                return;
            }
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.title("设置遥控器mac");
            builder.content("非专业人士请勿设置");
            // With autoDismiss off, the dialog stays open after bad input until MacInputListener
            // dismisses it.
            builder.autoDismiss(false);
            builder.inputRangeRes(1, 8, R.color.material_red_500);
            builder.input("", "", new MacInputListener(this));
            builder.show();
        }
    }
}
