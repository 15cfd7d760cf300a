/*
 * Handles the server reply that imports data shared from another phone's code. The code is
 * accepted only if it is younger than the activity's codeLifetimeMillis and its owner address has
 * 8 characters. The SDK then switches to mode 1, and the device list inside the result becomes
 * groups, scene names and device names in ConfigStore and the group store. Any exception inside
 * the parsing block shows the get-code error toast. Both onError and a parsed reply end by sending
 * message 0 to timerHandler.
 */
package cn.jaldano.simpleblesdk.activity.share;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.bean.ShareDataResultBean;
import cn.jaldano.simpleblesdk.bean.SimpleGroup;
import cn.jaldano.simpleblesdk.bean.UpdateDeviceBean;
import cn.jaldano.simpleblesdk.pair.HexUtil;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.Logger;
import cn.calvito.tools.ConfigStore;
import cn.calvito.tools.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import app.net.http.callback.StringResponseHandler;

class ShareDataCallback extends StringResponseHandler {
    final ShareSettingActivity activity;

    ShareDataCallback(ShareSettingActivity shareSettingActivity) {
        this.activity = shareSettingActivity;
    }

    @Override
    public void onError(AppException appException) {
        ToastUtils.showShort(appException.getMessage());
        activity.timerHandler.sendEmptyMessage(0);
    }

    @Override
    public void onSuccess(Object str) {
        importShareData((String) str);
    }

    public void importShareData(String str) {
        Logger.debug("获取权限成功：" + str);
        ShareDataResultBean resultBean = new Gson().fromJson(str, ShareDataResultBean.class);
        if (resultBean.isIsSuccess()) {
            try {
                Logger.debug("" + resultBean.getResult().toString());
                ShareDataResultBean.ResultBean shareData = resultBean.getResult();
                Long createTime = Long.valueOf(shareData.getCreatetime());
                // The age is measured from the shared createtime. For example, a code made 1000 ms
                // ago with a 300000 ms lifetime passes, and one made 300000 ms ago does not.
                if (System.currentTimeMillis() - createTime.longValue() < activity.codeLifetimeMillis) {
                    String mac = shareData.getOwer();
                    if (mac.length() == 8) {
                        Logger.debug("地址正确");
                        ConfigStore.getInstance().put("KEY_OTHER_MAC", mac);
                        // The owner address is saved and mode 1 is set before any entry is
                        // imported. The data is applied only by changeModeAndData after the loop.
                        SimpleBleSdk.getInstance().changeMode(1);
                        // 获取原始的列表
                        String jsonData = shareData.getContent();
                        // 解析Json
                        Type mType = new TypeToken<ArrayList<UpdateDeviceBean>>() {
                        }.getType();
                        ArrayList<UpdateDeviceBean> dataList = new Gson().fromJson(jsonData, mType);
                        // Existing groups are cleared only when the list has entries, so an empty
                        // list leaves them as they were.
                        if (dataList.size() > 0) {
                            SimbleManager.getInstance().getGroupStore().removeAll();
                        }
                        for (UpdateDeviceBean bean : dataList) {
                            Logger.debug(bean.toString());
                            if (bean.getType() == 1) {
                                // A group's scene names, comma-separated, keyed by the group id
                                // (hex). For group 0 with at least 8 names only names 4-7 are kept.
                                int sceneGroupId = Integer.parseInt(bean.getMac(), 16);
                                String[] sceneNames = bean.getName().split(",");
                                boolean allGroup = sceneGroupId == 0 && sceneNames.length >= 8;
                                // For example, group "0" with 10 names writes indexes 4 to 7,
                                // while group "a" (10) with 3 names writes indexes 0 to 2. Each
                                // key is "SName:", the phone's address in hex, the group id and
                                // the index.
                                for (int i = allGroup ? 4 : 0; i < (allGroup ? 8 : sceneNames.length); i++) {
                                    ConfigStore.getInstance().put("SName:" + HexUtil.bytesToHex(SimpleBleSdk.getInstance().getPhoneMacDevice(), "") + ":" + sceneGroupId + ":" + i, sceneNames[i]);
                                }
                                continue;
                            }
                            // The entry's hex address is turned into bytes, reversed and written
                            // back as hex, with no separator.
                            String mMac = HexUtil.bytesToHex(HexUtil.reverseBytes(HexUtil.hexToBytes(bean.getMac())), "");
                            String mName = bean.getName();
                            // A 2-character result is taken as a group id, for example "1f" is
                            // group 31. Any other length is kept only as a name under "name:" plus
                            // the address.
                            if (mMac.length() == 2) {
                                int groupId = Integer.parseInt(mMac, 16);
                                BaseGroup baseGroup = SimbleManager.getInstance().getGroupStore().getItem(groupId);
                                // An existing group keeps its other fields and only gets the new
                                // name. A missing one is created as a SimpleGroup with this id.
                                if (baseGroup != null) {
                                    baseGroup.setName(mName);
                                } else {
                                    baseGroup = new SimpleGroup();
                                    baseGroup.setGroupId(groupId);
                                    baseGroup.setName(mName);
                                }
                                // The group is written through the SDK and also into the group
                                // store under its id.
                                SimpleBleSdk.getInstance().insertOrReplaceGroup(baseGroup);
                                SimbleManager.getInstance().getGroupStore().addOrUpdate(baseGroup.getGroupId().intValue(), baseGroup);
                            } else {
                                ConfigStore.getInstance().put("name:" + mMac, mName);
                            }
                        }
                        // The mode and data change is applied only after every entry is stored,
                        // and then the view is redrawn.
                        SimpleBleSdk.getInstance().changeModeAndData();
                        activity.refreshModeView();
                    } else {
                        activity.showToast(activity.getString(R.string.sim_get_code_error));
                    }
                } else {
                    // 二维码过期
                    activity.showToast(activity.getString(R.string.sim_hint_code_invalid));
                }
            } catch (Exception e) {
                e.printStackTrace();
                activity.showToast(activity.getString(R.string.sim_get_code_error));
            }
        } else {
            ToastUtils.showShort(resultBean.getErrorMsg());
        }
        // This runs after success, rejection and caught exceptions alike.
        activity.timerHandler.sendEmptyMessage(0);
    }
}
