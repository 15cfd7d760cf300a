/*
 * Click listener that starts a debug transfer by having the activity send its handshake frame.
 */
package cn.jaldano.simpleblesdk.activity.debug;

import android.view.View;

class SendButtonListener implements View.OnClickListener {
    final SimpleBleDebugActivity activity;

    SendButtonListener(SimpleBleDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.sendHandshake();
    }
}
