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
        if (SigMeshOtaUtils.updateDialog != null && SigMeshOtaUtils.updateDialog.isShowing()) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.e("发现周围有设备需要升级");
        builder.a("请务必升级设备,否制无法正常控制设备\n(设备ID:" + deviceId + ")");
        builder.b("下次");
        builder.b(context.getResources().getColor(R.color.base_txt999));
        builder.d("马上升级");
        builder.c(new UpdateClickListener(this));
        builder.a(new NotUpdateClickListener(this));
        builder.c(false);
        SigMeshOtaUtils.updateDialog = builder.c();
    }
}
