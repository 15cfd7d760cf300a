/*
 * Handles the cancel button of the OTA dialog. Once the key is bound, it stops the mesh OTA, marks
 * the run as failed and reconnects, so the next login resets the node. A 10-second timer is the
 * fallback exit. Before binding, it exits at once.
 */
package cn.calvito.simble.sigmesh.activity;

import androidx.annotation.NonNull;

import cn.calvito.tools.ToastUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telink.sig.mesh.light.MeshService;

class CancelOtaClickListener implements MaterialDialog.SingleButtonCallback {
    final SigMeshOtaActivity activity;

    CancelOtaClickListener(SigMeshOtaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        if (activity.isBindKeySuccess) {//如果已经进行了绑定，应该停止ota母包进行踢出
            MeshService.getInstance().stopMeshOTA("exit");
            activity.isOtaFail = true;
            activity.autoConnect();
            ToastUtils.show("正在取消,请稍候");
            activity.errorMsg=null;
            // The timer is kept on the activity, so other code can reach it after this callback
            // returns.
            activity.exitCountDown = new ExitCountDownTimer(this, 10000, 1000).start();
        } else {
            activity.errorMsg=null;
            activity.exitProcess(true);
        }

    }
}
