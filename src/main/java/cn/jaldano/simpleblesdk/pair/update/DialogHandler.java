/*
 * Handler tied to an update dialog that ignores messages; runnables posted to it still run on its
 * looper.
 */
package cn.jaldano.simpleblesdk.pair.update;

import android.os.Handler;
import android.os.Message;

class DialogHandler extends Handler{
    final UpdateDialog dialog;

    DialogHandler(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message message) {

    }
}
