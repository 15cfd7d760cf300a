package cn.jaldano.simpleblesdk.pair.update;

import android.content.Context;

import app.net.http.callback.StringResponseHandler;
import cn.jaldano.simpleblesdk.bean.SimBleAppUpdateBean;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.Logger;
import cn.calvito.tools.ToastUtils;

import com.google.gson.Gson;

class VersionCheckCallback extends StringResponseHandler {
    final Context context;
    final boolean showToast;

    VersionCheckCallback(Context context, boolean showToast) {
        this.context = context;
        this.showToast = showToast;
    }

    @Override
    public void onError(AppException error) {
        Logger.log("版本获取：" + error.getMessage());
        if (this.showToast) {
            ToastUtils.show(error.getMessage());
        }
    }

    @Override
    public void onSuccess(Object result) {
        handleUpdateInfo((String) result);
    }

    public void handleUpdateInfo(String response) {
        Logger.log("获取App升级信息成功：" + response);
        if (response.length() > 0) {
            SimBleAppUpdateBean simBleAppUpdateBean = new Gson().fromJson(response, SimBleAppUpdateBean.class);
            if (simBleAppUpdateBean.isSuccess()) {
                Logger.log("具体解析：" + simBleAppUpdateBean.getResult().toString());
                int versionInit = Integer.parseInt(UpdateHelper.getVersionName().replaceAll("\\.", ""));
                int versionNew = Integer.parseInt(simBleAppUpdateBean.getResult().getVersion().replaceAll("\\.", ""));
                simBleAppUpdateBean.getResult().getForceUpdate();
                boolean updateNeed = versionNew > versionInit;
                Logger.log("新旧对比：" + versionNew + "_" + versionInit);
                if (updateNeed) {
                    Logger.log("需要更新");
                    UpdateDialog updateDialog = new UpdateDialog(context, simBleAppUpdateBean.getResult());
                    updateDialog.setCanceledOnTouchOutside(false);
                    updateDialog.setCancelable(false);
                    updateDialog.show();
                } else {
                    Logger.log("不需要更新");
                    if (showToast) {
                        ToastUtils.show(R.string.hint_is_lasted);
                    }
                }
            } else {
                Logger.log("不需要更新");
                if (showToast) {
                    ToastUtils.show(R.string.hint_is_lasted);
                }
            }
        }
    }
}
