/*
 * Click listener that only finishes the SynBleQrActivity it holds, closing that screen.
 */
package cn.jaldano.simpleblesdk.activity.sycn;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final SynBleQrActivity activity;

    FinishClickListener(SynBleQrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
