/*
 * Creates a time-limited share code for this phone's lights and groups. On start it shows a
 * loading dialog and turns each SimpleBleDevice and SimpleGroup in SimbleManager's stores into
 * UpdateDeviceBean entries. These are wrapped with the phone MAC and the creation time, then
 * posted to the createCode endpoint. CreateCodeCallback then shows the code and QR image, and
 * CountdownHandler ticks remainingSeconds down each second, clearing the stored code when it runs
 * out. All three read and write the package-private view and timer fields below, and onDestroy
 * removes any queued messages.
 */
package cn.jaldano.simpleblesdk.activity.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.activity.base.SimBaseActivityTranslucent;
import cn.jaldano.simpleblesdk.bean.SimpleBleDevice;
import cn.jaldano.simpleblesdk.bean.SimpleGroup;
import cn.jaldano.simpleblesdk.bean.UpdateDataBean;
import cn.jaldano.simpleblesdk.bean.UpdateDeviceBean;
import cn.jaldano.simpleblesdk.pair.HexUtil;
import cn.calvito.le_android_sdk.NET.http.entity.Request;
import cn.calvito.simble.BaseApplication;
import cn.calvito.simble.bean.BaseDevice;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.smart.lzg.R;
import cn.jaldano.simpleblesdk.pair.HexConverter;
import cn.calvito.tools.ConfigStore;
import cn.calvito.tools.Logger;

import app.net.http.RequestManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享权限
 */

public class ShareRightActivity extends SimBaseActivityTranslucent {

    /**
     * Assigned in initView before requestShareCode, so the callback and handler can update these
     * views.
     */
    ImageView qrImageView;
    TextView shortCodeView;
    TextView timeView;

    /**
     * Set by CreateCodeCallback and counted down by CountdownHandler.
     */
    long remainingSeconds;
    /**
     * 3 × 60 × 1000 = 180000 ms, which is three minutes.
     */
    int timeoutMillis = 3 * 60 * 1000;
    /**
     * Null until showLoadingDialog creates it. The callback and handler check for null before
     * dismissing.
     */
    MaterialDialog loadingDialog;
    @SuppressLint("HandlerLeak")
    Handler countdownHandler = new CountdownHandler(this);

    /**
     * 是否是中文
     */
    public static boolean isChineseLocale(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        Logger.log("语言:" + language);
        // The check is a substring test on the lowercased language code: "zh" passes and "en"
        // fails.
        if (language.toLowerCase().contains("zh")) {
            return true;
        }
        return false;
    }


    @Override
    public View createContentView() {
        return View.inflate(this, R.layout.simble_activity_share_right, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Drops pending ticks and dismiss messages so none of them touch the views after the
        // screen is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.share_right);
    }


    protected void initView() {
        // The help action is added only when the language contains "zh" and the package name
        // contains "lzg".
        if (isChineseLocale(this) && getPackageName().contains("lzg")) {
            setRightText(getString(R.string.sim_help_short), new HelpClickListener(this));
        }
        qrImageView = mRootView.findViewById(R.id.iv_share_right_img);
        shortCodeView = mRootView.findViewById(R.id.sim_tv_short_code);
        timeView = mRootView.findViewById(R.id.sim_tv_time);
        requestShareCode();
    }

    private void showLoadingDialog(String msg) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(ShareRightActivity.this);
        builder.content(msg);
        builder.progress(true, 0);
        // progress(true, 0) makes an indeterminate spinner, and the shown dialog is kept so it can
        // be dismissed later.
        loadingDialog = builder.show();
    }


    /**
     * 关于生成短分享码的说明
     * 蓝牙设备：名称+mac
     * 分组：名称+分组ID
     * 场景：名称+组ID+场景ID，多个场景名称以英文","分隔
     * 如果有自定义场景名字，则用自定义名字，否则用默认场景名字
     * 自定义场景名字的键：SName:手机mac:组ID:场景ID
     */
    private void requestShareCode() {
        showLoadingDialog(getString(R.string.sim_hint_create_code));
        // The phone MAC in hex becomes the owner of the code.
        String phone = HexConverter.bytesToHex(SimpleBleSdk.getInstance().getPhoneMacDevice());
        //1.创建码对象
        final UpdateDataBean updateDataBean = new UpdateDataBean();
        updateDataBean.setOwer(phone);
        updateDataBean.setContentdesc("test");
        List<UpdateDeviceBean> datas = new ArrayList<>();
        // Walks the device store by index through valueAt, skipping null entries and any device
        // that is not a SimpleBleDevice.
        for (int i = 0; i < SimbleManager.getInstance().getDeviceStore().size(); i++) {
            BaseDevice device = SimbleManager.getInstance().getDeviceStore().valueAt(i);
            if (device == null) {
                continue;
            }
            if (device instanceof SimpleBleDevice) {
                SimpleBleDevice bleDevice = (SimpleBleDevice) device;
                UpdateDeviceBean deviceBean = new UpdateDeviceBean();
                // The MAC goes through hexToBytes, reverseBytes and then bytesToHex with an empty
                // separator, so the byte order sent is the reverse of the stored one.
                deviceBean.setMac(HexUtil.bytesToHex(
                        HexUtil.reverseBytes(
                                HexUtil.hexToBytes(bleDevice.get_macAddress())), ""));
                deviceBean.setName(bleDevice.get_name());
                datas.add(deviceBean);
            }
        }
        for (int i = 0; i < SimbleManager.getInstance().getGroupStore().size(); i++) {
            BaseGroup gp = SimbleManager.getInstance().getGroupStore().valueAt(i);
            if (gp == null) {
                continue;
            }
            if (gp instanceof SimpleGroup) {
                SimpleGroup simpleGroup = (SimpleGroup) gp;
                UpdateDeviceBean deviceBean = new UpdateDeviceBean();
                // The group id is formatted as at least two lowercase hex digits, for example 5
                // becomes "05", before its bytes are reversed.
                byte[] gidhex = HexUtil.reverseBytes(HexUtil.hexToBytes(String.format("%02x", simpleGroup.getGroupId())));
                deviceBean.setMac(HexUtil.bytesToHex(gidhex, ""));
                deviceBean.setName(simpleGroup.getName());
                datas.add(deviceBean);
                //获取场景信息
                StringBuffer scenename = new StringBuffer();
                // Both branches give 0. The group at index 0 gets 8 scene slots and every other
                // group gets 4.
                int start = i == 0 ? 0 : 0;
                int end = i == 0 ? 8 : 4;
                for (int j = start; j < end; j++) {
                    // Here the group id is concatenated in decimal, not the hex form used for the
                    // entry's mac, followed by the slot number.
                    String key = "SName:" + HexUtil.bytesToHex(SimpleBleSdk.getInstance().getPhoneMacDevice(), "") + ":" + gp.getGroupId() + ":" + j;
                    String sname = "";
                    if (ConfigStore.getInstance().contains(key)) {
                        sname = ConfigStore.getInstance().getString(key);
                    } else if (i == 0) {
                        if (j < 4) {
                            sname = getString(R.string.sim_scene_txt) + "00";
                        } else {
                            sname = getString(R.string.sim_scene_txt) + " " + (j - 3);
                        }
                    } else {
                        sname = getString(R.string.sim_scene_txt) + " " + (j + 1);
                    }
                    // Names are joined with commas and no trailing one. With a scene text of
                    // "Scene", four defaults give "Scene 1,Scene 2,Scene 3,Scene 4".
                    if (j == end - 1) {
                        scenename.append(sname);
                    } else {
                        scenename.append(sname).append(",");
                    }
                }
                UpdateDeviceBean scenebean = new UpdateDeviceBean();
                // Type 1 marks the scene-list entry. Device and group entries leave the type
                // unset.
                scenebean.setType(1);
                scenebean.setMac(HexUtil.bytesToHex(gidhex, ""));
                scenebean.setName(scenename.toString());
                datas.add(scenebean);
            }
        }
        String content = new Gson().toJson(datas);
        updateDataBean.setContent(content);
        //这个是时间
        updateDataBean.setCreatetime(System.currentTimeMillis() + "");
        String data = new Gson().toJson(updateDataBean);
        Logger.log(data);
        // The upper-case country code, for example "CN", selects the reply language.
        String url = "https://app.vendor.example/native/app/simble/createCode.php?language=" + getCountryCode();
        Request request = new Request(url, Request.RequestMethod.POST);
        if (data.equals("")) {
            request.body = "";
        } else {
            // Sent form-encoded as a single "data" field holding the URI-encoded JSON.
            request.body = "data=" + Uri.encode(data);
        }
        // The bean is handed over so the saved creation time matches the one sent.
        request.setCallback(new CreateCodeCallback(this, updateDataBean));
        RequestManager.getInstance().submit(request);
    }

    /**
     * 获取国家缩写,大写
     *
     * @return 缩写
     */
    public String getCountryCode() {
        // Upper-cases the app configuration's country. It is empty when the locale has no country.
        return BaseApplication.getInstance().getResources().getConfiguration().locale.getCountry().toUpperCase();
    }
}
