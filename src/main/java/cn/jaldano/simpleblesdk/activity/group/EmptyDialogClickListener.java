/*
 * An empty click handler, used for the negative button of the record-permission settings dialog in
 * CameraSpeechPermissionListener.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final CameraSpeechPermissionListener owner;

    EmptyDialogClickListener(CameraSpeechPermissionListener cameraSpeechPermissionListener) {
        this.owner = cameraSpeechPermissionListener;
    }

    /**
     * Takes no action; the dialog and button index passed in are ignored.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
