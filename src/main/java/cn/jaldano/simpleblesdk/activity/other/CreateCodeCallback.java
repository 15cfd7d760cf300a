/*
 * Handles the server reply to the share-code request from ShareRightActivity. The JSON is parsed
 * with Gson, and only a successful result of exactly 32 characters is accepted. An accepted code
 * is saved with the request's creation time, shown as a short code and a QR image, and starts the
 * countdown. Every other path reports the error and sends message 0 so the loading dialog closes.
 */
package cn.jaldano.simpleblesdk.activity.other;

import android.graphics.Bitmap;

import cn.jaldano.simpleblesdk.bean.CreateCodeResultBean;
import cn.jaldano.simpleblesdk.bean.UpdateDataBean;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.ConfigStore;
import cn.calvito.tools.Logger;
import cn.calvito.tools.ToastUtils;

import app.net.http.callback.StringResponseHandler;

import com.google.gson.Gson;
import com.uuzuche.lib_zxing.activity.CodeUtils;

class CreateCodeCallback extends StringResponseHandler {
    final ShareRightActivity activity;
    /**
     * The request bean that was sent, kept so the stored creation time matches the one submitted.
     */
    final UpdateDataBean bean;

    CreateCodeCallback(ShareRightActivity activity, UpdateDataBean dataBean) {
        this.activity = activity;
        bean = dataBean;
    }

    @Override
    public void onError(AppException e) {
        Logger.log("[getCode] AppException " + e.getMessage());
        ToastUtils.show(e.getMessage());
        // Message 0 makes CountdownHandler dismiss the loading dialog.
        activity.countdownHandler.sendEmptyMessage(0);
    }

    @Override
    public void onSuccess(Object result) {
        handleCreateCodeResponse((String) result);
    }

    public void handleCreateCodeResponse(String dataString) {
        Logger.log("获取到：" + dataString);
        CreateCodeResultBean resultBean = new Gson().fromJson(dataString, CreateCodeResultBean.class);
        // Gson returns null for empty input, which lands here.
        if (resultBean == null) {
            activity.countdownHandler.sendEmptyMessage(0);
            return;
        }
        if (resultBean.isIsSuccess()) {
            if (resultBean.getResult().length() == 32) {
                String qrcode = resultBean.getResult();
                //保存分享码和生成时间
                ConfigStore.getInstance().put("KEY_CODE_CREATETIME", bean.getCreatetime());
                ConfigStore.getInstance().put("KEY_CODE_CREATE_CONTENT", qrcode);
                //显示短分享码
                activity.shortCodeView.setText("短分享码:" + qrcode.substring(0, 8));
                // The image is 400 by 400 pixels with no logo overlay.
                Bitmap image = CodeUtils.createImage(qrcode, 400, 400, null);
                //显示二维码
                activity.qrImageView.setImageBitmap(image);
                //开启定时器
                activity.remainingSeconds = (activity.timeoutMillis / 1000) - 1;
                // Message 0 closes the dialog and message 1 starts ticking at once.
                activity.countdownHandler.sendEmptyMessage(0);
                activity.countdownHandler.sendEmptyMessage(1);
                activity.runOnUiThread(new DismissDialogRunnable(this));
            } else {
                ToastUtils.show(activity.getString(R.string.sim_hint_error_code));
                activity.countdownHandler.sendEmptyMessage(0);
            }
        } else {
            // The error code itself is shown as the toast text.
            ToastUtils.show(resultBean.getErrorCode());
            activity.countdownHandler.sendEmptyMessage(0);
        }
    }
}
