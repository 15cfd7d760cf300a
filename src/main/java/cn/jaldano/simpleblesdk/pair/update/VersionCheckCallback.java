/*
 * Handles the version check response: parses the JSON into SimBleAppUpdateBean, compares the
 * server's version with the installed one and shows a non-cancellable UpdateDialog when the
 * server's is newer. Errors and the up-to-date case show a toast only when showToast is set.
 * Version strings are compared numerically, part by part.
 */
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
        // Expects the response handler to deliver a String; any other type throws
        // ClassCastException.
        handleUpdateInfo((String) result);
    }

    public void handleUpdateInfo(String response) {
        Logger.log("获取App升级信息成功：" + response);
        // An empty response does nothing at all, not even the up-to-date toast.
        if (response.length() > 0) {
            SimBleAppUpdateBean simBleAppUpdateBean = new Gson().fromJson(response, SimBleAppUpdateBean.class);
            if (simBleAppUpdateBean.isSuccess()) {
                Logger.log("具体解析：" + simBleAppUpdateBean.getResult().toString());
                String versionInit = UpdateHelper.getVersionName();
                String versionNew = simBleAppUpdateBean.getResult().getVersion();
                simBleAppUpdateBean.getResult().getForceUpdate();
                // Updates only when the server version is strictly greater; equal versions take
                // the up-to-date branch.
                boolean updateNeed = compareVersions(versionNew, versionInit) > 0;
                Logger.log("新旧对比：" + versionNew + "_" + versionInit);
                if (updateNeed) {
                    Logger.log("需要更新");
                    UpdateDialog updateDialog = new UpdateDialog(context, simBleAppUpdateBean.getResult());
                    updateDialog.setCanceledOnTouchOutside(false);
                    // Back and outside touches cannot close it; only the close control, when
                    // shown, dismisses it.
                    updateDialog.setCancelable(false);
                    updateDialog.show();
                } else {
                    Logger.log("不需要更新");
                    if (showToast) {
                        ToastUtils.show(R.string.hint_is_lasted);
                    }
                }
            } else {
                // A response not marked successful is handled like being up to date.
                Logger.log("不需要更新");
                if (showToast) {
                    ToastUtils.show(R.string.hint_is_lasted);
                }
            }
        }
    }

    /**
     * 按点分段逐段比较版本号，如 1.10 > 1.9；每段取开头的数字，缺少或没有数字的段按 0 计
     */
    static int compareVersions(String a, String b) {
        // Returns -1, 0 or 1 from Long.compare at the first differing part, e.g. "2.0.1" against
        // "2.0" gives 1 at the third part.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Long.compare(versionPart(x, i), versionPart(y, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        // Drops everything from the first non-digit on, so "3-beta" gives 3 and "rc1" gives 0; a
        // digit run too long for a long throws NumberFormatException.
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
