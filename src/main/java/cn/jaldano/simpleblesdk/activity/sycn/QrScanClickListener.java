/*
 * Click listener that opens the zxing CaptureActivity for a result. The scan comes back to
 * SynBleQrActivity's onActivityResult under request code 1000.
 */
package cn.jaldano.simpleblesdk.activity.sycn;

import android.content.Intent;
import android.view.View;

import com.uuzuche.lib_zxing.activity.CaptureActivity;

class QrScanClickListener implements View.OnClickListener {
    final SynBleQrActivity activity;

    QrScanClickListener(SynBleQrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity.getBaseContext(), CaptureActivity.class);
        this.activity.startActivityForResult(intent, 1000);
    }
}
