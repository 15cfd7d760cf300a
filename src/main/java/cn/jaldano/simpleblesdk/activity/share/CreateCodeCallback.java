/*
 * Handles the server reply to a request for a share code. A successful JSON result holding a
 * 32-character string is saved in ConfigStore with the request bean's createtime, drawn as a
 * 400×400 QR image in the activity, and starts the countdown. Failures show a toast instead. Each
 * branch of onError and parseCodeResult sends message 0 to the activity's timerHandler, and only
 * the success branch also sends message 1, after it resets countdownSeconds.
 */
package cn.jaldano.simpleblesdk.activity.share;

import android.graphics.Bitmap;

import cn.jaldano.simpleblesdk.bean.CreateCodeResultBean;
import cn.jaldano.simpleblesdk.bean.UpdateDataBean;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.Logger;
import cn.calvito.tools.ConfigStore;
import cn.calvito.tools.ToastUtils;

import com.google.gson.Gson;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import app.net.http.callback.StringResponseHandler;

class CreateCodeCallback extends StringResponseHandler {
    final ShareSettingActivity activity;
    final UpdateDataBean bean;

    CreateCodeCallback(ShareSettingActivity shareSettingActivity, UpdateDataBean updateDataBean) {
        this.activity = shareSettingActivity;
        this.bean = updateDataBean;
    }

    @Override
    public void onError(AppException appException) {
        // The image and countdown stay as they were; the message is shown and the dialog closed.
        Logger.debug("[getCode] AppException " + appException.getMessage());
        ToastUtils.showShort(appException.getMessage());
        // Message 0 goes to timerHandler here just as it does in each branch of parseCodeResult.
        activity.timerHandler.sendEmptyMessage(0);
    }

    @Override
    public void onSuccess(Object str) {
        parseCodeResult((String) str);
    }

    public void parseCodeResult(String str) {
        Logger.debug("获取到：" + str);
        CreateCodeResultBean resultBean = new Gson().fromJson(str, CreateCodeResultBean.class);
        if (resultBean.isIsSuccess()) {
            // A result of any other length, including an empty one, gets the error-code toast and
            // no image.
            if (resultBean.getResult().length() == 32) {
                String qrContent = resultBean.getResult();
                // The createtime comes from the bean passed to the constructor. It is stored with
                // the content, so the two keys describe the same code.
                ConfigStore.getInstance().put("KEY_CODE_CREATETIME", bean.getCreatetime());
                ConfigStore.getInstance().put("KEY_CODE_CREATE_CONTENT", qrContent);
                Bitmap mBitmap = CodeUtils.createImage(qrContent, 400, 400, null);
                activity.codeImageView.setImageBitmap(mBitmap);
                // The subtraction happens after integer division. For example, 300000 ms gives 299
                // seconds and 1500 ms gives 0.
                activity.countdownSeconds = activity.codeLifetimeMillis / 1000 - 1;
                activity.timerHandler.sendEmptyMessage(0);
                activity.timerHandler.sendEmptyMessage(1);
            } else {
                ToastUtils.showShort(activity.getString(R.string.sim_hint_error_code));
                activity.timerHandler.sendEmptyMessage(0);
            }
        } else {
            ToastUtils.showShort(resultBean.getErrorCode());
            activity.timerHandler.sendEmptyMessage(0);
        }
    }
}
