/*
 * Screen that takes one mesh device through provisioning, key binding and a firmware upgrade.
 * initView reads the target's ThreeTuples and MAC from the intent and registers this activity for
 * many mesh event types. performed hands each event to an OtaEventTask on the UI thread.
 * checkThreeTuples matches the target against the known tuple list, loads its firmware and
 * provisions it. onProvisionSuccess stores the node, advances pvIndex, saves the mesh and starts
 * key binding. Failures end in exitProcess(true), and package-level fields such as isStartOta,
 * errorMsg and exitCountDown are shared with the helper Runnables.
 */
package cn.calvito.simble.sigmesh.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.ParcelUuid;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jaldano.simpleblesdk.SdkSettings;
import cn.calvito.simble.BaseApplication;
import cn.calvito.simble.base.BaseAppCompatActivity;
import cn.calvito.simble.sigmesh.bean.Mesh;
import cn.calvito.simble.sigmesh.bean.PrivateDevice;
import cn.calvito.simble.sigmesh.bean.ProvisioningDevice;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.Logger;
import cn.calvito.tools.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telink.sig.mesh.TelinkApplication;
import com.telink.sig.mesh.ble.AdvertisingDevice;
import com.telink.sig.mesh.ble.MeshScanRecord;
import com.telink.sig.mesh.ble.UnprovisionedDevice;
import com.telink.sig.mesh.event.Event;
import com.telink.sig.mesh.event.EventListener;
import com.telink.sig.mesh.event.MeshEvent;
import com.telink.sig.mesh.light.MeshService;
import com.telink.sig.mesh.light.ProvisionDataGenerator;
import com.telink.sig.mesh.light.ScanParameters;
import com.telink.sig.mesh.light.UuidInfo;
import com.telink.sig.mesh.light.parameter.AutoConnectParameters;
import com.telink.sig.mesh.light.parameter.KeyBindParameters;
import com.telink.sig.mesh.light.parameter.ProvisionParameters;
import com.telink.sig.mesh.model.DeviceBindState;
import com.telink.sig.mesh.model.DeviceInfo;
import com.telink.sig.mesh.model.NodeInfo;
import com.telink.sig.mesh.model.SigMeshModel;
import com.telink.sig.mesh.model.ThreeTuples;
import com.telink.sig.mesh.util.TelinkLog;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SigMeshOtaActivity extends BaseAppCompatActivity implements EventListener<String> {

    /**
     * getDeviceByMac searches this list by MAC. The provision and bind handlers return early for
     * devices not in it, and startScan excludes its MACs.
     */
    List<ProvisioningDevice> devices = new ArrayList<>();
    Mesh mesh;

    SigMeshModel[] models = SigMeshModel.getDefaultSubList();
    int otaFailTime;
    /**
     * Counts key-bind failures that reached the retry step. The third one ends the flow in
     * onKeyBindFail.
     */
    int keyBindFailTime;

    boolean isOtaSuccess;//空中升级是否成功
    boolean isOtaFail;
    boolean isBindKeySuccess;
    boolean isAllOk;
    boolean isSubscription;//是否订阅
    boolean provisionSuccess;
    /**
     * Set by the OTA start tasks. Once true, exitProcess(false) only shows a toast and never
     * leaves.
     */
    boolean isStartOta;
    private UnprovisionedDevice targetDevice;

    String errorMsg;
    /**
     * When non-null at upgrade failure, OtaFailTask cancels it and exits without an error dialog.
     */
    CountDownTimer exitCountDown;
    /**
     * Created in initView and used to post KeyBindTask retries. onDestroy clears whatever is still
     * pending.
     */
    Handler delayHandler;
    TextView tv_upgrade_percent;
    ProgressBar pb_ota;
    ColorfulRingProgressView crpv_ota;
    TextView tv_upgrade_ota_status;
    private Button btn_ota_cancel;
    AdvertisingDevice targetAdvertisingDevice;
    private ThreeTuples targetThreeTuples;

    //需要升级的mac地址
    String targetMac;
    /**
     * Filled by readFirmwareFromRaw and set to null on a read error. checkThreeTuples stops the
     * flow on null, and the OTA tasks pass it to startOta.
     */
    byte[] mFirmware;
    /**
     * Used by KeyBindTask to find the device to rebind and by onKickOutFinish to remove the node.
     */
    int meshAddress;
    /**
     * Lower-cased copy of the tuple MAC from the intent. checkThreeTuples compares it to
     * lower-cased list entries, so the match ignores case.
     */
    String targetMacNoColon;


    private MaterialDialog exitDialog;

    private String state = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sigmesh_ota;
    }


    @Override
    protected void initView() {
        tv_upgrade_percent = mRootView.findViewById(R.id.tv_upgrade_percent);
        pb_ota = mRootView.findViewById(R.id.pb_ota);
        crpv_ota = mRootView.findViewById(R.id.crpv_ota);
        crpv_ota.setPercent(0);
        tv_upgrade_ota_status = mRootView.findViewById(R.id.tv_upgrade_ota_status);
        btn_ota_cancel = mRootView.findViewById(R.id.btn_ota_cancel);
        btn_ota_cancel.setOnClickListener(new ExitDialogClickListener(this));
        // The service is started before any MeshService.getInstance() call, and onDestroy stops
        // it.
        startService(new Intent(this, MeshService.class));
        // The "updateAddress" extra is required. If it is absent, threeTuples is null and the next
        // use of mMac throws.
        ThreeTuples threeTuples = (ThreeTuples) getIntent().getSerializableExtra("updateAddress");
        targetMac = getIntent().getStringExtra("mac");
        initByBaseToolbar("升级:" + threeTuples.mMac);
        TelinkLog.e("升级:" + threeTuples.mMac);
        delayHandler = new Handler();
        mesh = BaseApplication.getInstance().getMesh();

        targetMacNoColon = threeTuples.mMac.toLowerCase();

        // Each registration delivers events of that type to performed. onDestroy removes them with
        // removeEventListeners.
        BaseApplication.getInstance().addEventListener("com.telink.sig.mesh.MESH_EMPTY", this);
        BaseApplication.getInstance().addEventListener("com.telink.sig.mesh.SERVICE_CREATE", this);
        BaseApplication.getInstance().addEventListener("com.telink.sig.mesh.SERVICE_DESTROY", this);

        BaseApplication.getInstance().addEventListener("com.telink.sig.mesh.ScanEvent.SCAN_TIMEOUT", this);
        BaseApplication.getInstance().addEventListener("com.telink.sig.mesh.ScanEvent.LE_SCAN", this);

        BaseApplication.getInstance().addEventListener("com.telink.sig.mesh.PROVISION_SUCCESS", this);
        BaseApplication.getInstance().addEventListener("com.telink.sig.mesh.PROVISION_FAIL", this);
        BaseApplication.getInstance().addEventListener("com.telink.sig.mesh.EVENT_TYPE_KEY_BIND_SUCCESS", this);
        BaseApplication.getInstance().addEventListener("com.telink.sig.mesh.EVENT_TYPE_KEY_BIND_FAIL", this);

        BaseApplication.getInstance().addEventListener("com.telink.sig.mesh.EVENT_TYPE_DEVICE_ON_OFF_STATUS", this);
        BaseApplication.getInstance().addEventListener("com.telink.sig.mesh.EVENT_TYPE_CTL_STATUS_NOTIFY", this);
        BaseApplication.getInstance().addEventListener("com.telink.sig.mesh.EVENT_TYPE_LIGHTNESS_STATUS_NOTIFY", this);
        BaseApplication.getInstance().addEventListener("com.telink.sig.mesh.ONLINE_STATUS_NOTIFY", this);
        BaseApplication.getInstance().addEventListener("com.telink.sig.mesh.DISCONNECTED", this);
        BaseApplication.getInstance().addEventListener("com.telink.sig.mesh.EVENT_TYPE_DEVICE_OFFLINE", this);
        BaseApplication.getInstance().addEventListener("com.telink.sig.mesh.AUTO_CONNECT_LOGIN", this);
        BaseApplication.getInstance().addEventListener("com.telink.sig.mesh.OTA_SUCCESS", this);
        BaseApplication.getInstance().addEventListener("com.telink.sig.mesh.OTA_PROGRESS", this);
        BaseApplication.getInstance().addEventListener("com.telink.sig.mesh.OTA_FAIL", this);
        BaseApplication.getInstance().addEventListener("com.telink.sig.mesh.EVENT_TYPE_KICK_OUT_CONFIRM", this);
        // Resets the shown state of every stored device (on/off to -1, lum and temp to 0) before
        // any status events arrive.
        if (mesh.devices != null) {
            for (DeviceInfo deviceInfo : mesh.devices) {
                deviceInfo.setOnOff(-1);
                deviceInfo.lum = 0;
                deviceInfo.temp = 0;
            }
        }
        // The next free address is one past pvIndex, e.g. pvIndex 5 gives 6. It is -1 only when
        // pvIndex is -2, and here that only shows a toast.
        int unicastAddress = mesh.pvIndex + 1;
        TelinkLog.d("alloc address: " + unicastAddress);
        if (unicastAddress == -1) {
            ToastUtils.show("address -1 error 1");
        }
    }

    final void startScan() {
        TelinkLog.e("devuser 开始搜索");
        // The service is put into idle first, then a scan starts with the parameters built below.
        MeshService.getInstance().idle(true);
        ScanParameters parameters = ScanParameters.getDefault(false, true);
        //过滤掉已经加入的设备
        if (devices.size() != 0) {
            String[] paramsArr = new String[devices.size()];
            for (int i = 0; i < devices.size(); i++) {
                paramsArr[i] = devices.get(i).macAddress;
            }
            parameters.setExcludeMacs(paramsArr);
        }
        // Scan timeout in milliseconds: 60000 ms is 60 seconds.
        parameters.setScanTimeout(60000);
        //本地搜索
        MeshService.getInstance().startScan(parameters);
    }

    /**
     * 读取固件
     */
    private void readFirmwareFromRaw(int id) {
        try {
            // The array is sized from available() and filled with one read call; the stream is
            // closed only on success. Any IOException leaves mFirmware null, which
            // checkThreeTuples treats as bad firmware.
            InputStream inputStream = getResources().openRawResource(id);

            mFirmware = new byte[inputStream.available()];

            inputStream.read(mFirmware);
            inputStream.close();

            byte[] bytes = new byte[4];
            // Copies the 4 bytes at offsets 2 to 5 only to log them as text. An image shorter than
            // 6 bytes makes arraycopy throw here.
            System.arraycopy(mFirmware, 2, bytes, 0, bytes.length);
            TelinkLog.e("readFirmwareFromRaw：" + new String(bytes));
        } catch (IOException e) {
            e.printStackTrace();
            mFirmware = null;
        }
    }

    private void provisionDevice() {
        TelinkLog.e("---------------------------------------------------provisionDevice");
        setStatus("配置设备中...");
        // Uses the same allocation as initView, e.g. pvIndex 8 gives address 9. Here a result of
        // -1 returns without provisioning.
        int meshAddr = mesh.pvIndex + 1;
        TelinkLog.d("alloc address: " + meshAddr);
        if (meshAddr == -1) {
            ToastUtils.show("address -1 error 2");
            return;
        }
        // targetAdvertisingDevice must already hold the scanned target, or the provision is built
        // from null.
        targetDevice = new UnprovisionedDevice(targetAdvertisingDevice, meshAddr);
        // Provision data is built from the mesh network key, net key index, IV update flag, IV
        // index and the allocated address.
        ProvisionParameters pvParams = ProvisionParameters.getDefault(ProvisionDataGenerator.getProvisionData(mesh.networkKey,
                mesh.netKeyIndex, mesh.ivUpdateFlag, mesh.ivIndex, meshAddr), targetDevice);
        MeshService.getInstance().startProvision(pvParams);
    }

    private ProvisioningDevice getDeviceByMac(String mac) {
        // Linear search by exact, case-sensitive MAC equality. It returns the first match, or null
        // when none matches.
        if (devices == null) return null;
        for (ProvisioningDevice device : devices) {
            if (device.macAddress.equals(mac)) {
                return device;
            }
        }
        return null;
    }

    private PrivateDevice getPrivateDevice(byte[] scanRecord) {
        if (scanRecord == null) return null;
        //解析scanRecord
        MeshScanRecord record = MeshScanRecord.parseFromBytes(scanRecord);
        byte[] data = record.getServiceData(ParcelUuid.fromString(UuidInfo.PROVISION_SERVICE_UUID.toString()));
        if (data == null) return null;
        return PrivateDevice.filter(data);
    }

    final void setStatus(String message) {
        // Can be called from event callbacks because the TextView is changed only inside the
        // Runnable on the UI thread.
        runOnUiThread(new StatusTextUpdater(this, message));
    }

    @Override
    public void performed(Event<String> event) {
        TelinkLog.e(event.getType());
        // Every event type is posted unchanged; the OtaEventTask decides what to do with it.
        runOnUiThread(new OtaEventTask(this, event));
    }

    final void onProvisionSuccess(MeshEvent event) {
        TelinkLog.e("onProvisionSuccess");
        DeviceInfo deviceInfo = event.getDeviceInfo();

        // The node is stored as BINDING before the bind starts; the bind handlers later change it
        // to BOUND or UNBIND.
        deviceInfo.bindState = DeviceBindState.BINDING;
        mesh.insertDevice(deviceInfo);
        // 保存最后一个地址
        mesh.pvIndex = deviceInfo.meshAddress + deviceInfo.elementCnt - 1;
        // 持久化
        mesh.saveOrUpdate(this);

        ProvisioningDevice device = getDeviceByMac(deviceInfo.macAddress);
        if (device == null) return;
        device.uuid = null;
        device.macAddress = deviceInfo.macAddress;
        device.state = 1;
        device.unicastAddress = deviceInfo.meshAddress;
        device.elementCnt = deviceInfo.elementCnt;
        device.failReason = null;

        // In private mode, composition data is taken from the advertising record instead of being
        // fetched. The bind is then started with the flag true, and the return prevents a second,
        // default bind.
        if (SdkSettings.isPrivateMode(this) && targetDevice != null &&
                targetDevice.scanRecord != null) { //私有协议特有信息解析
            PrivateDevice privateDevice = getPrivateDevice(targetDevice.scanRecord);
            if (privateDevice != null) {
                TelinkLog.d("private device");
                NodeInfo nodeInfo = new NodeInfo();
                nodeInfo.nodeAdr = deviceInfo.meshAddress;
                nodeInfo.elementCnt = deviceInfo.elementCnt;
                nodeInfo.deviceKey = deviceInfo.deviceKey;
                byte[] compositionData = privateDevice.getCpsData();
                nodeInfo.cpsData = NodeInfo.CompositionData.from(compositionData);
                nodeInfo.cpsDataLen = compositionData.length;
                deviceInfo.nodeInfo = nodeInfo;
                KeyBindParameters params = KeyBindParameters.getDefault(deviceInfo, mesh.appKey, mesh.appKeyIndex, mesh.netKeyIndex, true);
                setStatus("绑定设备中...");
                MeshService.getInstance().startKeyBind(params);
                return;
            } else {
                TelinkLog.d("private device null");
            }
        }
        // 可以写绑定了
        KeyBindParameters params = KeyBindParameters.getDefault(deviceInfo, mesh.appKey, mesh.appKeyIndex, mesh.netKeyIndex, false);
        setStatus("绑定设备中...");
        MeshService.getInstance().startKeyBind(params);
    }


    final void onProvisionFail(MeshEvent event) {
        TelinkLog.e("onProvisionFail");
        DeviceInfo deviceInfo = event.getDeviceInfo();
        ProvisioningDevice device = getDeviceByMac(deviceInfo.macAddress);
        // An unknown MAC returns before errorMsg is set, so no error dialog appears.
        if (device == null) return;
        device.state = -1;
        device.unicastAddress = deviceInfo.meshAddress;
        device.failReason = null;
        errorMsg = "升级失败,请稍候多试几次";
        exitProcess(true);
    }

    //绑定成功
    final void onKeyBindSuccess(MeshEvent event) {
        TelinkLog.e("onKeyBindSuccess");
        DeviceInfo deviceInfo = event.getDeviceInfo();
        // Both the mesh node and the ProvisioningDevice must exist. If either is missing, nothing
        // is marked bound or saved.
        DeviceInfo memberDevice = mesh.getDeviceByMacAddress(deviceInfo.macAddress);
        if (memberDevice == null) return;
        ProvisioningDevice provisioningDevice = getDeviceByMac(deviceInfo.macAddress);
        if (provisioningDevice == null) return;
        provisioningDevice.state = 2;
        provisioningDevice.nodeInfo = deviceInfo.nodeInfo;
        memberDevice.bindState = DeviceBindState.BOUND;
        memberDevice.boundModels = deviceInfo.boundModels;
        memberDevice.nodeInfo = deviceInfo.nodeInfo;
        mesh.saveOrUpdate(this);
    }

    //绑定失败
    final void onKeyBindFail(MeshEvent event) {
        TelinkLog.e("onKeyBindFail");
        // Each failure shows this toast and schedules another attempt after 500 ms; the third
        // failure ends the upgrade with an error instead, as OTA failures do.
        ToastUtils.show("绑定失败，正在尝试重新绑定");

        DeviceInfo deviceInfo = event.getDeviceInfo();
        DeviceInfo memberDevice = mesh.getDeviceByMacAddress(deviceInfo.macAddress);
        // These early returns happen before the counter increment, so such failures neither count
        // toward the limit nor schedule a retry.
        if (memberDevice == null) return;
        ProvisioningDevice device = getDeviceByMac(deviceInfo.macAddress);
        if (device == null) return;
        device.state = -2;

        // 置unbind
        memberDevice.bindState = DeviceBindState.UNBIND;
        memberDevice.boundModels = deviceInfo.boundModels;
        // 持久化
        mesh.saveOrUpdate(this);
        if (++keyBindFailTime >= 3) {
            errorMsg = "绑定失败,请稍候多试几次";
            exitProcess(true);
            return;
        }
        delayHandler.postDelayed(new KeyBindTask(this), 500);
    }

    //设备被踢
    final void onKickOutFinish() {
        //从本地mesh数据结构中删除这个设备和其节点信息
        MeshService.getInstance().removeNodeInfo(meshAddress);
        BaseApplication.getInstance().getMesh().removeDeviceByMeshAddress(meshAddress);

        // 持久化
        BaseApplication.getInstance().getMesh().saveOrUpdate(this);
    }

    final void checkThreeTuples() {
        TelinkLog.e("---------------------------------------------------checkThreeTuples");
        boolean canUpdate = false;
        // Takes the first tuple whose lower-cased MAC equals targetMacNoColon.
        for (ThreeTuples tuples : TelinkApplication.getInstance().mThreeTuplesList) {
            if (tuples.mMac.toLowerCase().equals(targetMacNoColon)) {
                targetThreeTuples = tuples;
                canUpdate = true;
                break;
            }
        }
        //如果匹配，需要升级
        if (canUpdate) {
            //如果正常读入
            Logger.info("读固件：" + targetThreeTuples.binName);
            readFirmwareFromRaw(targetThreeTuples.binRawResId);
            if (mFirmware == null) {
                ToastUtils.show("错误的固件");
                exitProcess(true);
                return;
            }
            // Provisioning starts only after the firmware is in memory, so the upgrade has an
            // image to send.
            provisionDevice();
        } else {
            ToastUtils.show("查询不到该设备三元组，无法升级该设备");
            // exitProcess(true) finishes at once unless errorMsg already holds a message from an
            // earlier failure.
            exitProcess(true);
        }
    }

    //自动连接
    final void autoConnect() {
        TelinkLog.e("autoConnect");
        setStatus("连接设备中...");
        // Every stored MAC is added to the direct-connect set. A mesh with no device list gives an
        // empty set.
        List<DeviceInfo> devices = BaseApplication.getInstance().getMesh().devices;
        Set<String> directConnectMacs = new HashSet<>();
        if (devices != null) {
            for (DeviceInfo info : devices) {
                directConnectMacs.add(info.macAddress);
            }
        }
        AutoConnectParameters connectParams = AutoConnectParameters.getDefault(directConnectMacs);
        connectParams.setScanMinPeriod(0);
        MeshService.getInstance().autoConnect(connectParams);
    }


    @Override
    protected void onDestroy() {
        // The exit dialog is dismissed so it does not outlive the window it belongs to.
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        BaseApplication.getInstance().removeEventListeners();
        // A null token removes all pending callbacks and messages, including any queued
        // KeyBindTask retry.
        delayHandler.removeCallbacksAndMessages(null);
        // 服务
        stopService(new Intent(this, MeshService.class));
        super.onDestroy();
    }

    final void exitProcess(boolean isError) {
        //如果有错误，弹窗提示，点击退出页面
        if (isError) {
            // With a message, a dialog that cannot be cancelled shows it plus a reset hint, and
            // its positive button runs FinishClickListener. Without one, the activity simply
            // finishes.
            if (errorMsg != null) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title("提示");
                builder.content(errorMsg + "\n(可尝试上电断电8次重置设备后再试)");
                builder.positiveText("好的");
                builder.cancelable(false);
                builder.onPositive(new FinishClickListener(this));
                builder.show();
            } else {
                finish();
            }
            return;
        }

        //如果成功
        if (isAllOk) {
            return;
        } else {
            //如果失败
            if (isStartOta) {
                //已经开始升级，不能退出
                ToastUtils.show("正在升级，请耐心等待");
            } else {
                if (!provisionSuccess) {
                    //弹窗提示退出配网？
                    if (!isFinishing()) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                        builder.title("提示");
                        builder.positiveText("确定终止流程?");
                        builder.onPositive(new IdleExitClickListener(this));
                        builder.show();
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button and the back key both go to showExitDialog and return true, so
        // neither closes the screen directly.
        if (item.getItemId() == android.R.id.home) {
            showExitDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    final void showExitDialog() {
        // The positive button has no handler here, and the negative button runs
        // CancelOtaClickListener. The dialog is kept in exitDialog so onDestroy can dismiss it.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("提示");
        builder.content("取消升级,App无法正常控制该设备,确认退出?");
        builder.positiveText("继续升级");
        builder.onNegative(new CancelOtaClickListener(this));
        builder.negativeText("知道了");
        builder.negativeColor(getResources().getColor(R.color.base_txt999));
        exitDialog = builder.show();
    }
}
