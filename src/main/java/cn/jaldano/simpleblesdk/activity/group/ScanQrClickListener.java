/*
 * Opens the QR scanner from the more-menu popup. It closes the popup and refuses while in share
 * mode. On Android 6.0 and later it needs the camera permission at runtime before the scanner
 * activity is started for a result.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.yanzhenjie.permission.AndPermission;

class ScanQrClickListener implements View.OnClickListener {
    final NewSimpleGroupActivity3 activity;

    ScanQrClickListener(NewSimpleGroupActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.morePopup != null) {
            activity.morePopup.dismiss();
        }
        // Stored mode 1 is the share mode named in the toast, where scanning to share is blocked.
        if (cn.calvito.tools.ConfigStore.getInstance().getInt("KEY_CURRENT_MODE") == 1) {
            cn.calvito.tools.ToastUtils.show("分享模式下无法继续分享，请到设置中退出分享模式");
            return;
        }

        if(Build.VERSION.SDK_INT>=23)
        {//6.0才用动态权限
            if (!AndPermission.hasPermission(activity,
                    Manifest.permission.CAMERA)) {
                AndPermission.with(activity)
                        .requestCode(4000)
                        .permission(Manifest.permission.CAMERA)
                        .send();
                // The method returns after sending the request, so this click does not open the
                // scanner.
                return;
            } else {
                Intent intent = new Intent(activity, CaptureActivity.class);
                activity.startActivityForResult(intent, 1000);
            }
        }else {
            Intent intent = new Intent(activity, CaptureActivity.class);
            activity.startActivityForResult(intent, 1000);
        }

    }
}
