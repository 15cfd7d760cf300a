/*
 * Single hub for BLE broadcasting that owns the Bluetooth client, the adapter, a DeviceScanner and
 * the queued advertiser, and turns commands into advertising packets. loadConfig reads the mode
 * and address from ConfigStore and writes the chosen address into the shared
 * PacketBuilder.deviceId, which packet building then uses. sendBroadcast builds two packets and
 * hands them to the advertiser's queue, whose own thread sends them. initBle has to run before
 * scanning, listener setting or sending does anything. A send that finds no advertiser calls
 * initBle and shows an error toast instead of sending.
 */
package cn.jaldano.simpleblesdk.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.broadcast.advertising.QueuedAdvertiser;
import cn.jaldano.simpleblesdk.broadcast.advertising.LeAdvertiser;
import cn.jaldano.simpleblesdk.cache.CachedBytes;
import cn.jaldano.simpleblesdk.key.DeviceIdentity;
import cn.jaldano.simpleblesdk.pair.HexUtil;
import cn.calvito.simble.BaseApplication;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.ConfigStore;
import cn.calvito.tools.Logger;
import cn.calvito.tools.ToastUtils;

import com.inuker.bluetooth.library.BluetoothClient;
import com.cyvoza.beacons.packet.PacketBuilder;

import java.util.ArrayList;
import java.util.List;

public class BroadcastCenter {
    private final static String TAG = "LeBleBroadcastProcessingCenter";

    private static BroadcastCenter instance;
    /**
     * Package-private so BluetoothStateWatcher can restart its scan; null until initBle.
     */
    DeviceScanner scanner;

    private BluetoothClient bluetoothClient;
    private BluetoothAdapter bluetoothAdapter;

    private int mode = 0; // 0为本地，1为其他设备
    /**
     * Fallback address for sendBroadcast; loadConfig replaces it with the same array it gives
     * PacketBuilder.deviceId.
     */
    private byte[] mac = new byte[4];
    //蓝牙适配器状态
    private boolean bluetoothReady = false;
    private QueuedAdvertiser advertiser;
    private boolean advertisingSupported = false;

    private BroadcastCenter() {
    }

    /**
     * API 17 and below use BluetoothAdapter.getDefaultAdapter and API 18 and up the
     * BluetoothManager system service, so every level takes exactly one branch.
     */
    private BluetoothAdapter resolveAdapter(Context context) {
        BluetoothAdapter adapter = null;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {//JellyBean及更早版本
            Logger.log("[" + TAG + "]BluetoothAdapter.getDefaultAdapter");
            adapter = BluetoothAdapter.getDefaultAdapter();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Logger.log("[" + TAG + "]bluetoothManager.getAdapter()");
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            adapter = bluetoothManager.getAdapter();
        }
        return adapter;
    }

    /**
     * 发送指令，不清空
     */
    private void sendWithoutClear(long times, byte[]... datas) {
        Logger.log(TAG + " sendNoClear");
        // times is cast to int for the advertiser, and LeAdvertiser.sendBroadcast clears its queue
        // before adding the packets. With no advertiser the packets are dropped; initBle is
        // retried so a later call can succeed.
        if (advertiser != null) {
            advertiser.sendBroadcast((int) times, datas);
        } else {
            //如果蓝牙不可用，则尝试修复
            initBle();
            ToastUtils.show(R.string.sim_get_code_error);
        }

    }

    private void send(byte[] datas) {
        Logger.log(TAG + " send");
        // Wraps the packet in one CachedBytes and replaces the queue with it, where LeAdvertiser
        // adds that object three times. With no advertiser the packet is dropped after initBle is
        // retried.
        if (advertiser != null) {
            CachedBytes adverBean = new CachedBytes(datas);
            advertiser.sendImmediately(adverBean);
        } else {
            //如果蓝牙不可用，则尝试修复
            initBle();
            ToastUtils.show(R.string.sim_get_code_error);
        }
    }

    /**
     * Lazily creates the single instance on the first call; every caller shares its state
     * afterwards.
     */
    public static BroadcastCenter getInstance() {
        if (instance == null) {
            instance = new BroadcastCenter();
        }
        return instance;
    }

    /**
     * Mode 0 uses the phone's own address from DeviceIdentity, and any other mode uses the hex
     * string stored under KEY_OTHER_MAC. The same array goes into both mac and
     * PacketBuilder.deviceId, so packets built later carry it.
     */
    private void loadConfig() {
        // mode is always re-read from ConfigStore; setMode stores its mode there first.
        mode = ConfigStore.getInstance().getInt("KEY_CURRENT_MODE");
        if (mode == 0) {//当前本地
            mac = DeviceIdentity.getOwnerMacBytes();
            PacketBuilder.deviceId = mac;
        } else {//当前其他设备
            String otherMac = ConfigStore.getInstance().getString("KEY_OTHER_MAC");
            // An "unKown" other address falls back to mode 0 and the own address, in the packet id too.
            if (otherMac.equals("unKown")) {//未知的
                mode = 0;
                mac = DeviceIdentity.getOwnerMacBytes();
                PacketBuilder.deviceId = mac;
            } else {
                Logger.log("加载：" + otherMac);
                mac = HexUtil.hexToBytes(otherMac);
                PacketBuilder.deviceId = mac;
            }
        }

        Logger.log("[" + TAG + "]初始化地址：" + HexUtil.bytesToHex(mac, ""));
    }


    /**
     * Null until initBle finds a BLE advertiser on the adapter.
     */
    public QueuedAdvertiser getAdvertiser() {
        return advertiser;
    }


    /**
     * loadConfig overwrites the value set here and can turn mode 1 back into 0 when the other
     * address is unknown.
     */
    public void setMode(int mode) {
        this.mode = mode;
        ConfigStore.getInstance().put("KEY_CURRENT_MODE", mode);
        loadConfig();
    }


    /**
     * Builds the packets from command, payload, target address and group, then queues them;
     * sleepTime is how long each packet is advertised.
     */
    public void sendBroadcast(int command, byte[] payload, byte[] targetMac, int groupId, long sleepTime) {
        //如果没有数据，则用当前地址
        if (HexUtil.arrayEquals(new byte[4], PacketBuilder.deviceId)) {
            PacketBuilder.deviceId = mac;
        }
        byte[] controllerPacket1, controllerPacket2;
        // Package names containing "lk" build both packets with buildPlainPacket, and all others with
        // buildEncryptedPacket. Both calls get the same arguments.
        if (BaseApplication.getInstance().getPackageName().contains("lk")) {
            controllerPacket1 = PacketBuilder.buildPlainPacket(
                    command,
                    payload,
                    targetMac,
                    groupId
            );
            controllerPacket2 = PacketBuilder.buildPlainPacket(
                    command,
                    payload,
                    targetMac,
                    groupId
            );
        } else {
            controllerPacket1 = PacketBuilder.buildEncryptedPacket(
                    command,
                    payload,
                    targetMac,
                    groupId
            );
            controllerPacket2 = PacketBuilder.buildEncryptedPacket(
                    command,
                    payload,
                    targetMac,
                    groupId
            );
        }

        // Outside pairing the queue becomes 1,1,2,2, each packet held for sleepTime ms plus a 200 ms
        // gap. For example, sleepTime 300 gives 4 × (300 + 200) = about 2 s. During pairing only the
        // first packet is sent.
        if (!SimpleBleSdk.getInstance().isPairing()) {
            sendWithoutClear(sleepTime, controllerPacket1, controllerPacket1, controllerPacket2, controllerPacket2);
        } else {
            send(controllerPacket1);
        }

        // The command is logged as upper-case hex; for example, 26 logs as 1A.
        Logger.log("发送了1：[目标:" + HexUtil.bytesToHex(targetMac, "")
                + "][指令：" + Integer.toHexString(command).toUpperCase() + "][组号：" + groupId + "][时长：" + sleepTime + "]");
    }

    /**
     * 设置监听
     */
    public void setScanListener(DeviceScanner.ScanListener l) {
        // Before initBle there is no scanner, so the listener is dropped rather than stored for
        // later.
        if (scanner != null) {
            scanner.setScanListener(l);
        }
    }

    /**
     * Returns a new list copied from the scanner, so callers can change it freely; it is empty
     * before initBle.
     */
    public List<String> getFoundDevices() {
        List<String> list = new ArrayList<>();
        if (scanner != null) {
            list.addAll(scanner.getFoundDevices());
        }
        return list;
    }


    public DeviceScanner getScanner() {
        return scanner;
    }


    /**
     * Returns the array itself, not a copy; loadConfig also placed that array in
     * PacketBuilder.deviceId.
     */
    public byte[] getMac() {
        return mac;
    }

    /**
     * Reloads the address from ConfigStore, then runs initBle, which only creates what is still
     * missing.
     */
    public void reinit() {
        loadConfig();
        initBle();
    }

    /**
     * 初始化蓝牙
     */
    public void initBle() {
        //获取蓝牙适配器，并做兼容
        if (bluetoothAdapter == null) {
            // The client, state watcher and adapter are created only while no adapter is held, so
            // repeated calls reuse them.
            advertisingSupported = ConfigStore.getInstance().getBoolean("DEVICE_IS_SUPPORT_ADV");
            bluetoothClient = new BluetoothClient(BaseApplication.getInstance());
            bluetoothClient.registerBluetoothStateListener(new BluetoothStateWatcher(this));
            if (!bluetoothClient.isBluetoothOpened()) {
                Logger.log("[" + TAG + "]未开启蓝牙");
                bluetoothReady = false;
            }
            bluetoothAdapter = resolveAdapter(BaseApplication.getInstance());
        }
        //初始化扫描
        if (scanner == null) {
            scanner = new DeviceScanner(bluetoothClient);
        }
        //蓝牙广播者
        BluetoothLeAdvertiser bluetoothLeAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
        // Support is cached as true in ConfigStore whenever an advertiser is found, and nothing
        // here stores false. An existing LeAdvertiser is kept rather than replaced.
        if (bluetoothLeAdvertiser == null) {
            advertisingSupported = false;
        } else {
            ConfigStore.getInstance().putBoolean("DEVICE_IS_SUPPORT_ADV", true);
            if (advertiser == null) {
                advertiser = new LeAdvertiser(bluetoothLeAdvertiser);
            }
        }
    }

    /**
     * 蓝牙是否开启
     */
    public boolean isBluetoothOpened() {
        // Returns false before initBle has made the client.
        return bluetoothClient != null && bluetoothClient.isBluetoothOpened();
    }

    /**
     * 是能支持Android5.0以上广播
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean isAdvertisingSupported() {
        //存在缓存，则换成用缓存判断
        boolean deviceIsSupportAdv = ConfigStore.getInstance().getBoolean("DEVICE_IS_SUPPORT_ADV");
        // A true flag cached by an earlier initBle wins even when the current adapter gives no
        // advertiser. Otherwise the adapter is asked directly, and the result is false when there
        // is no adapter.
        if (deviceIsSupportAdv) {
            return true;
        }
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.getBluetoothLeAdvertiser() != null;
        }
        return false;
    }

    public void openBluetooth() {
        if (bluetoothClient != null) {
            bluetoothClient.openBluetooth();
        }
    }

    public void stopScan() {
        if (scanner != null) {
            scanner.startScan();
        }
    }
}
