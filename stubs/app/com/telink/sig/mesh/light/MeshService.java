// Stand-in for the Telink SIG mesh library's com.telink.sig.mesh.light.MeshService (the real one
// drives the mesh through native code). Scans go to Android's BluetoothLeScanner; the mesh steps
// (provision, key bind, subscription, login, OTA, node reset) are answered by a plain model of the
// lights from the parameters given, with the events the library sends, one action at a time.
package com.telink.sig.mesh.light;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;

import com.telink.sig.mesh.TelinkApplication;
import com.telink.sig.mesh.ble.AdvertisingDevice;
import com.telink.sig.mesh.event.Event;
import com.telink.sig.mesh.event.MeshEvent;
import com.telink.sig.mesh.event.OtaEvent;
import com.telink.sig.mesh.event.ScanEvent;
import com.telink.sig.mesh.light.parameter.AutoConnectParameters;
import com.telink.sig.mesh.light.parameter.KeyBindParameters;
import com.telink.sig.mesh.light.parameter.ProvisionParameters;
import com.telink.sig.mesh.model.DeviceBindState;
import com.telink.sig.mesh.model.DeviceInfo;
import com.telink.sig.mesh.model.NodeInfo;
import com.telink.sig.mesh.model.OtaDeviceInfo;
import com.telink.sig.mesh.model.SigMeshModel;
import com.telink.sig.mesh.util.TelinkLog;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MeshService extends Service {

    private static MeshService mThis;

    /** The lights that were provisioned into a mesh, by unicast address, in provisioning order. */
    private static final Map<Integer, DeviceInfo> nodes = new LinkedHashMap<>();

    /** OTA progress steps (percent) and the time between them. */
    private static final int OTA_STEP = 10;
    private static final long OTA_STEP_INTERVAL = 100;

    private Handler handler;
    private BluetoothLeScanner scanner;
    private ScanCallback scanCallback;
    private Runnable scanTimeoutTask;
    private Runnable otaTask;
    /** MAC of the light the service is connected to, or null. */
    private String connectedMac;

    public static MeshService getInstance() {
        return mThis;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mThis = this;
        handler = new Handler(Looper.getMainLooper());
        dispatch(new MeshEvent(this, MeshEvent.EVENT_TYPE_SERVICE_CREATE, null));
    }

    @Override
    public void onDestroy() {
        idle(true);
        dispatch(new MeshEvent(this, MeshEvent.EVENT_TYPE_SERVICE_DESTROY, null));
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Stops the running action (scan, OTA); with disconnect also drops the connection. */
    public void idle(boolean disconnect) {
        stopScan();
        if (otaTask != null) {
            handler.removeCallbacks(otaTask);
            otaTask = null;
        }
        if (disconnect) connectedMac = null;
    }

    public void startScan(final ScanParameters parameters) {
        idle(false);
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        final ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(
                parameters.provisioned ? UuidInfo.PROXY_SERVICE_UUID : UuidInfo.PROVISION_SERVICE_UUID)).build();
        if (scanner != null) {
            scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    if (scanCallback != this || !filter.matches(result)) return;
                    onDeviceFound(parameters, result);
                }
            };
            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            scanner.startScan(Collections.singletonList(filter), settings, scanCallback);
        } else {
            TelinkLog.e("scan: bluetooth off");
        }
        scanTimeoutTask = new Runnable() {
            @Override
            public void run() {
                stopScan();
                dispatch(new ScanEvent(MeshService.this, ScanEvent.SCAN_TIMEOUT, null));
            }
        };
        handler.postDelayed(scanTimeoutTask, parameters.scanTimeout);
    }

    private void onDeviceFound(ScanParameters parameters, ScanResult result) {
        BluetoothDevice device = result.getDevice();
        if (parameters.excludeMacs != null) {
            for (String mac : parameters.excludeMacs) {
                if (device.getAddress().equalsIgnoreCase(mac)) return;
            }
        }
        byte[] record = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
        if (parameters.single) stopScan();
        dispatch(new ScanEvent(this, ScanEvent.DEVICE_FOUND, new AdvertisingDevice(device, result.getRssi(), record)));
    }

    private void stopScan() {
        if (scanner != null && scanCallback != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (IllegalStateException e) {
                TelinkLog.w("stop scan: ", e);
            }
        }
        scanCallback = null;
        if (scanTimeoutTask != null) {
            handler.removeCallbacks(scanTimeoutTask);
            scanTimeoutTask = null;
        }
    }

    /** Provisions the found light at the unicast address in the provisioning data. */
    public void startProvision(ProvisionParameters parameters) {
        idle(true);
        byte[] data = parameters.provisionData;
        DeviceInfo deviceInfo = new DeviceInfo();
        if (parameters.device != null && parameters.device.device != null) {
            deviceInfo.macAddress = parameters.device.device.getAddress();
        }
        if (data == null || data.length != 25 || deviceInfo.macAddress == null) {
            if (parameters.device != null) deviceInfo.meshAddress = parameters.device.unicastAddress;
            dispatch(new MeshEvent(this, MeshEvent.EVENT_TYPE_PROVISION_FAIL, deviceInfo));
            return;
        }
        deviceInfo.meshAddress = (data[23] & 0xFF) | ((data[24] & 0xFF) << 8);
        deviceInfo.elementCnt = 1;
        deviceInfo.deviceKey = randomBytes(16);
        nodes.put(deviceInfo.meshAddress, copyOf(deviceInfo));
        connectedMac = deviceInfo.macAddress;
        dispatch(new MeshEvent(this, MeshEvent.EVENT_TYPE_PROVISION_SUCCESS, deviceInfo));
    }

    /** Gives the node the app key: reads its composition data (unless fast bind) and binds its models. */
    public void startKeyBind(KeyBindParameters parameters) {
        DeviceInfo deviceInfo = parameters.deviceInfo;
        DeviceInfo node = deviceInfo == null ? null : nodes.get(deviceInfo.meshAddress);
        if (node == null || !node.macAddress.equalsIgnoreCase(connectedMac)
                || parameters.appKey == null || parameters.appKey.length != 16) {
            dispatch(new MeshEvent(this, MeshEvent.EVENT_TYPE_KEY_BIND_FAIL, deviceInfo));
            return;
        }
        if (!parameters.fastBind || deviceInfo.nodeInfo == null) {
            NodeInfo nodeInfo = new NodeInfo();
            nodeInfo.nodeAdr = node.meshAddress;
            nodeInfo.elementCnt = node.elementCnt;
            nodeInfo.deviceKey = node.deviceKey;
            byte[] cps = lightCompositionData();
            nodeInfo.cpsData = NodeInfo.CompositionData.from(cps);
            nodeInfo.cpsDataLen = cps.length;
            deviceInfo.nodeInfo = nodeInfo;
        }
        List<Integer> models = new ArrayList<>();
        for (NodeInfo.Element element : deviceInfo.nodeInfo.cpsData.elements) {
            models.addAll(element.sigModels);
        }
        deviceInfo.boundModels = models;
        node.nodeInfo = deviceInfo.nodeInfo;
        node.boundModels = models;
        node.bindState = DeviceBindState.BOUND;
        dispatch(new MeshEvent(this, MeshEvent.EVENT_TYPE_KEY_BIND_SUCCESS, deviceInfo));
    }

    /** Composition data of a light: one element serving the default SIG models. */
    private static byte[] lightCompositionData() {
        SigMeshModel[] models = SigMeshModel.getDefaultSubList();
        byte[] cps = new byte[10 + 4 + models.length * 2];
        cps[8] = 0x03; // features: relay, proxy
        cps[12] = (byte) models.length;
        for (int i = 0; i < models.length; i++) {
            cps[14 + i * 2] = (byte) models[i].modelId;
            cps[15 + i * 2] = (byte) (models[i].modelId >> 8);
        }
        return cps;
    }

    /**
     * Config Model Subscription Add (type 0) or Delete (type 1); true when the message was sent,
     * i.e. connected to the mesh and the element belongs to the node.
     */
    public boolean setSubscription(int type, int nodeAdr, int eleAdr, int subAdr, int modelId, boolean sig, Object tag) {
        DeviceInfo node = nodes.get(nodeAdr);
        return connectedMac != null && node != null && eleAdr >= nodeAdr && eleAdr < nodeAdr + node.elementCnt;
    }

    /** Connects to the last provisioned node among the given MACs and logs in through it. */
    public void autoConnect(AutoConnectParameters parameters) {
        idle(true);
        DeviceInfo target = null;
        for (DeviceInfo node : nodes.values()) {
            for (String mac : parameters.directConnectMacs) {
                if (node.macAddress.equalsIgnoreCase(mac)) target = node;
            }
        }
        if (target == null) {
            TelinkLog.e("auto connect: no node of the mesh in range");
            return;
        }
        connectedMac = target.macAddress;
        dispatch(new MeshEvent(this, MeshEvent.EVENT_TYPE_AUTO_CONNECT_LOGIN, copyOf(target)));
    }

    /**
     * GATT OTA of the light with this MAC: progress up to 100, then success. Fails for a light not in
     * the mesh, and when the light refuses the image: a firmware image carries "KNLT" at offset 8.
     */
    public void startOta(final String mac, byte[] firmware) {
        idle(true);
        DeviceInfo target = null;
        for (DeviceInfo node : nodes.values()) {
            if (node.macAddress.equalsIgnoreCase(mac)) target = node;
        }
        if (target == null || firmware == null || firmware.length < 12
                || !"KNLT".equals(new String(firmware, 8, 4, StandardCharsets.US_ASCII))) {
            dispatch(new OtaEvent(this, OtaEvent.EVENT_TYPE_OTA_FAIL, new OtaDeviceInfo(mac, 0)));
            return;
        }
        connectedMac = target.macAddress;
        otaTask = new Runnable() {
            int progress = 0;

            @Override
            public void run() {
                progress += OTA_STEP;
                dispatch(new OtaEvent(MeshService.this, OtaEvent.EVENT_TYPE_OTA_PROGRESS, new OtaDeviceInfo(mac, progress)));
                if (progress < 100) {
                    handler.postDelayed(this, OTA_STEP_INTERVAL);
                } else {
                    otaTask = null;
                    // the light reboots into the new firmware
                    connectedMac = null;
                    dispatch(new OtaEvent(MeshService.this, OtaEvent.EVENT_TYPE_OTA_SUCCESS, new OtaDeviceInfo(mac, 100)));
                }
            }
        };
        handler.postDelayed(otaTask, OTA_STEP_INTERVAL);
    }

    /** Stops a firmware distribution through the mesh; true when the stop was sent. */
    public boolean stopMeshOTA(Object tag) {
        return connectedMac != null;
    }

    /** Config Node Reset: the node leaves the mesh and confirms with a kick-out event. */
    public boolean resetNode(int meshAddress, Object tag) {
        DeviceInfo node = nodes.get(meshAddress);
        if (connectedMac == null || node == null) return false;
        nodes.remove(meshAddress);
        if (node.macAddress.equalsIgnoreCase(connectedMac)) connectedMac = null;
        dispatch(new MeshEvent(this, MeshEvent.EVENT_TYPE_KICK_OUT_CONFIRM, copyOf(node)));
        return true;
    }

    /** Forgets the node's keys and composition kept by the library. */
    public void removeNodeInfo(int meshAddress) {
        nodes.remove(meshAddress);
    }

    /** The events carry the app's own copy of a node, apart from the lights' state kept here. */
    private static DeviceInfo copyOf(DeviceInfo node) {
        DeviceInfo copy = new DeviceInfo();
        copy.meshAddress = node.meshAddress;
        copy.elementCnt = node.elementCnt;
        copy.macAddress = node.macAddress;
        copy.deviceKey = node.deviceKey;
        copy.nodeInfo = node.nodeInfo;
        copy.boundModels = node.boundModels;
        copy.bindState = node.bindState;
        return copy;
    }

    private static byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    private void dispatch(Event<String> event) {
        TelinkLog.d("event: " + event.getType() + (event instanceof MeshEvent && ((MeshEvent) event).getDeviceInfo() != null
                ? " " + Arrays.asList(((MeshEvent) event).getDeviceInfo().macAddress, ((MeshEvent) event).getDeviceInfo().meshAddress) : ""));
        TelinkApplication.getInstance().dispatchEvent(event);
    }
}
