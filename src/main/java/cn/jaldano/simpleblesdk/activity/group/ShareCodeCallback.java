/*
 * HTTP callback for a share-code request. Errors and unsuccessful results are shown as toasts. A
 * successful JSON result that is under three minutes old and names an 8-character owner calls
 * changeMode(1) and imports the sharer's data. When the list is non-empty, the import wipes local
 * groups, scenes and group ids 1-255. It then stores type-0 entries as group or device names and
 * type-1 entries as scene names, and finally refreshes SDK data and the activity.
 */
package cn.jaldano.simpleblesdk.activity.group;

import app.net.http.callback.StringResponseHandler;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.bean.ShareDataResultBean;
import cn.jaldano.simpleblesdk.bean.SimpleGroup;
import cn.jaldano.simpleblesdk.bean.UpdateDeviceBean;
import cn.jaldano.simpleblesdk.pair.HexUtil;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.ConfigStore;
import cn.calvito.tools.Logger;
import cn.calvito.tools.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ShareCodeCallback extends StringResponseHandler {
    final NewSimpleGroupActivity3 activity;

    ShareCodeCallback(NewSimpleGroupActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onError(AppException exception) {
        ToastUtils.show(exception.getMessage());
    }

    @Override
    public void onSuccess(Object result) {
        handleShareResponse((String) result);
    }

    public void handleShareResponse(String result) {
        Logger.log("获取权限成功：" + result);
        Gson gson = new Gson();
        ShareDataResultBean bean = gson.fromJson(result, ShareDataResultBean.class);
        if (bean.isIsSuccess()) {
            try {
                Logger.log("" + bean.getResult().toString());
                ShareDataResultBean.ResultBean resultBean = bean.getResult();
                Long create_time = Long.valueOf(resultBean.getCreatetime());
                long now = System.currentTimeMillis();
                // The code is valid only within 3 * 60 * 1000 = 180000 ms of createtime: 179999 ms
                // passes, 180000 does not.
                boolean is_valid = (now - create_time) < 3L * 60L * 1000;
                if (is_valid) {
                    String ower = resultBean.getOwer();
                    // An owner of any other length shows the code-error toast and changes nothing.
                    if (ower.length() == 8) {
                        Logger.log("地址正确");
                        ConfigStore.getInstance().put("KEY_OTHER_MAC", (Object) ower);
                        SimpleBleSdk.getInstance().changeMode(1);
                        String content = resultBean.getContent();
                        TypeToken<ArrayList<UpdateDeviceBean>> typeToken = new TypeToken<ArrayList<UpdateDeviceBean>>() {
                        };
                        ArrayList<UpdateDeviceBean> datas = gson.fromJson(content, typeToken.getType());
                        int groupSize = datas.size();
                        // Local data is wiped only when the list has entries; an empty list keeps
                        // existing groups and scenes but still runs changeModeAndData and the
                        // refresh.
                        if (groupSize > 0) {
                            //让组清空
                            SimbleManager.getInstance().getGroupStore().removeAll();
                            //清空情景列表
                            SimbleManager.getInstance().getSceneStore().removeAll();
                            //删除全部灯组
                            for (int i = 1; i < 256; i++) {
                                // Each group id from 1 to 255 is deleted from the database through
                                // a fresh SimpleGroup that carries only that id.
                                SimpleGroup tempgroup = new SimpleGroup();
                                tempgroup.setGroupId(i);
                                SimpleBleSdk.getInstance().deleteGroupDb(tempgroup);
                            }
                        }
                        for (UpdateDeviceBean data : datas) {
                            Logger.log(data.toString());
                            BaseGroup group = null;
                            if (data.getType() == 0) {
                                // Reverses the byte order of the hex mac. A one-byte value is
                                // unchanged and is treated as a group id, so "1a" gives group 26.
                                // Longer values keep their name in ConfigStore under "name:" plus
                                // the reversed hex.
                                String mac = HexUtil.bytesToHex(HexUtil.reverseBytes(HexUtil.hexToBytes(data.getMac())), "");
                                String name = data.getName();
                                if (mac.length() == 2) {
                                    // An existing group keeps its other fields and only takes the
                                    // new name; either way it is written to the database and the
                                    // in-memory store.
                                    group = (BaseGroup) SimbleManager.getInstance().getGroupStore().getItem(Integer.parseInt(mac, 16));
                                    if (group != null) {
                                        group.setName(name);
                                    } else {
                                        group = new SimpleGroup();
                                        group.setGroupId(Integer.parseInt(mac, 16));
                                        group.setName(name);
                                    }
                                    SimpleBleSdk.insertOrReplaceGroup(group);
                                    SimbleManager.getInstance().getGroupStore().addOrUpdate(group.getGroupId(), group);
                                } else {
                                    ConfigStore.getInstance().put("name:" + mac, (Object) name);
                                }
                            }
                            // Type-1 entries hold comma-separated scene names, saved under SName:,
                            // the hex of getPhoneMacDevice(), the mac and the slot index.
                            if (data.getType() == 1) {
                                int mac = Integer.parseInt(data.getMac(), 16);
                                String name = data.getName();
                                String[] names = name.split(",");
                                // For mac 0 with at least 8 names, only slots 4-7 are saved, so
                                // "a,b,c,d,e,f,g,h" stores e to h under slots 4 to 7; otherwise
                                // every name is saved under its own index.
                                if (mac == 0 && names.length >= 8) {
                                    for (int i = 4; i < 8; i++) {
                                        String sceneName = names[i];
                                        String localKey = "SName:" + HexUtil.bytesToHex(SimpleBleSdk.getInstance().getPhoneMacDevice(), "") + ":" + mac + ":" + i;
                                        Logger.log("情景key：" + localKey);
                                        ConfigStore.getInstance().put(localKey, (Object) sceneName);
                                    }
                                } else {
                                    for (int i = 0; i < names.length; i++) {
                                        String sceneName = names[i];
                                        String localKey = "SName:" + HexUtil.bytesToHex(SimpleBleSdk.getInstance().getPhoneMacDevice(), "") + ":" + mac + ":" + i;
                                        Logger.log("情景key：" + localKey);
                                        ConfigStore.getInstance().put(localKey, (Object) sceneName);
                                    }
                                }
                            }
                        }
                        SimpleBleSdk.getInstance().changeModeAndData();
                        activity.onResume();
                        activity.reloadGroups();
                    } else {
                        activity.showToast(activity.getString(R.string.sim_get_code_error));
                    }
                } else {
                    activity.showToast(activity.getString(R.string.sim_hint_code_invalid));
                }
            } catch (Exception e) {
                // Any exception during parsing or import, such as a non-numeric createtime or mac,
                // is shown as a code error, and changes made before the failure stay.
                e.printStackTrace();
                activity.showToast(activity.getString(R.string.sim_get_code_error));
            }
        } else {
            ToastUtils.show(bean.getErrorMsg());
        }
    }
}
