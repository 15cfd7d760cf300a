/*
 * Builds and shows the update prompt on the UI thread and stores it as the shared dialog. The
 * positive button is wired to UpdateClickListener and the negative one to NotUpdateClickListener.
 */
package cn.calvito.simble.sigmesh;

import android.content.Context;

import cn.calvito.smart.lzg.R;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telink.sig.mesh.model.ThreeTuples;

class UpdateDialogRunnable implements Runnable {
    final Context context;
    final String deviceId;
    final ThreeTuples tuples;
    final String mac;

    UpdateDialogRunnable(Context context, String deviceId, ThreeTuples tuples, String mac) {
        this.context = context;
        this.deviceId = deviceId;
        this.tuples = tuples;
        this.mac = mac;
    }

    @Override
    public void run() {
        // Checked again here because several posts can be queued before the first dialog appears.
        if (SigMeshOtaUtils.updateDialog != null && SigMeshOtaUtils.updateDialog.isShowing()) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("发现周围有设备需要升级");
        builder.content("请务必升级设备,否制无法正常控制设备\n(设备ID:" + deviceId + ")");
        builder.negativeText("下次");
        builder.negativeColor(context.getResources().getColor(R.color.base_txt999));
        builder.positiveText("马上升级");
        builder.onPositive(new UpdateClickListener(this));
        builder.onNegative(new NotUpdateClickListener(this));
        // Not cancelable, so the user must choose one of the two buttons.
        builder.cancelable(false);
        // The dialog returned by show is kept so other code can test isShowing or dismiss it.
        SigMeshOtaUtils.updateDialog = builder.show();
    }
}
