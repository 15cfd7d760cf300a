/*
 * Handles one mesh service event on the OTA activity and advances the upgrade flow by the event's
 * type string. Service creation starts a scan. Each scan result is recorded; a result whose MAC
 * matches the target goes to the three-tuple check, and any other result restarts the scan.
 * Provisioning and key binding report back to the activity, and a bound key triggers a group
 * subscription and a reconnect. Each auto-connect login either starts OTA after 1 s or resets the
 * node, depending on the activity's flags, and the kick-out confirmation ends the run. It sets
 * view text and progress, so it has to run on the UI thread.
 */
package cn.calvito.simble.sigmesh.activity;

import cn.calvito.simble.BaseApplication;
import cn.calvito.simble.sigmesh.SigMeshOtaUtils;
import cn.calvito.simble.sigmesh.bean.ProvisioningDevice;
import cn.calvito.tools.ToastUtils;

import com.telink.sig.mesh.ble.AdvertisingDevice;
import com.telink.sig.mesh.event.Event;
import com.telink.sig.mesh.event.MeshEvent;
import com.telink.sig.mesh.event.OtaEvent;
import com.telink.sig.mesh.event.ScanEvent;
import com.telink.sig.mesh.light.MeshService;
import com.telink.sig.mesh.model.DeviceInfo;
import com.telink.sig.mesh.model.OtaDeviceInfo;
import com.telink.sig.mesh.util.TelinkLog;

class OtaEventTask implements Runnable {
    final SigMeshOtaActivity activity;
    final Event event;

    OtaEventTask(SigMeshOtaActivity activity, Event event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        // Service creation is the entry point: no scan result arrives until this first scan
        // starts.
        if (event.getType().equals("com.telink.sig.mesh.SERVICE_CREATE")) {
            TelinkLog.e("dev 开始搜索：");
            activity.setStatus("搜索设备中...");
            // 扫描新设备
            activity.startScan();
            return;
        }
        if (event.getType().equals("com.telink.sig.mesh.ScanEvent.LE_SCAN")) {

            AdvertisingDevice advertisingDevice = ((ScanEvent) event).advertisingDevice;
            if (activity.mesh == null) {
                // The mesh is fetched from the application on the first scan result and reused for
                // later ones.
                activity.mesh = BaseApplication.getInstance().getMesh();
            }
            // The address offered to the device is one past pvIndex; for example, a pvIndex of 5
            // gives address 6.
            int unicastAddress = activity.mesh.pvIndex + 1;
            TelinkLog.d("alloc address: " + unicastAddress);
            if (unicastAddress == -1) {
                return;
            }
            ProvisioningDevice device = new ProvisioningDevice();
            device.uuid = null;
            device.macAddress = advertisingDevice.device.getAddress();
            device.state = 0;
            device.unicastAddress = unicastAddress;
            device.failReason = null;
            // Every scan result is appended to devices, whether it matches or not.
            activity.devices.add(device);
            TelinkLog.e(device.macAddress.replaceAll(":", "").toLowerCase() + "_" + activity.targetMacNoColon);
            //如果设备一致进行OTA升级
            if (device.macAddress.replaceAll(":", "").toLowerCase().equals(activity.targetMacNoColon)) {
                TelinkLog.e("开始升级");
                activity.targetAdvertisingDevice = advertisingDevice;
                activity.checkThreeTuples();
                return;
            }
            // A non-matching device restarts the scan, so scanning continues until the target
            // appears.
            activity.startScan();
            return;
        }

        if (event.getType().equals("com.telink.sig.mesh.PROVISION_SUCCESS")) {
            // The flag is set before onProvisionSuccess runs, so the callback already sees it.
            activity.provisionSuccess = true;

            activity.onProvisionSuccess((MeshEvent) event);
            TelinkLog.e("打印下：" + event);
            MeshEvent meshEvent = (MeshEvent) event;
            activity.meshAddress = meshEvent.getDeviceInfo().meshAddress;
            return;
        }


        if (event.getType().equals("com.telink.sig.mesh.PROVISION_FAIL")) {
            activity.onProvisionFail((MeshEvent) event);
            return;
        }

        if (event.getType().equals("com.telink.sig.mesh.EVENT_TYPE_KEY_BIND_SUCCESS")) {
            // CancelOtaClickListener reads this flag to choose between stopping OTA and exiting at
            // once.
            activity.isBindKeySuccess = true;
            activity.onKeyBindSuccess((MeshEvent) event);
            DeviceInfo deviceInfo = ((MeshEvent) event).getDeviceInfo();
            activity.setStatus("订阅设备中...");
            // Only the first model is subscribed. Its element address on the node is looked up,
            // and the node is subscribed to group address 0xC000.
            int modelId = activity.models[0].modelId;
            int eleAdr = deviceInfo.getTargetEleAdr(modelId);

            if (!MeshService.getInstance().setSubscription(0,
                    deviceInfo.nodeInfo.nodeAdr,
                    eleAdr, 0xC000, activity.models[0].modelId, true, "TAG_CMD")) {
                TelinkLog.e("dev 订阅失败");
                ToastUtils.show("订阅失败,请退出再试一次");
                // A failed subscription does not stop the flow: the reconnect still happens, and
                // the login then resets the node because isSubscription is false.
                activity.isSubscription = false;
            } else {
                TelinkLog.e("dev 订阅成功");
                activity.isSubscription = true;
            }
            activity.autoConnect();
            return;
        }
        if (event.getType().equals("com.telink.sig.mesh.EVENT_TYPE_KEY_BIND_FAIL")) {
            activity.onKeyBindFail((MeshEvent) event);
            return;
        }
        if (event.getType().equals("com.telink.sig.mesh.AUTO_CONNECT_LOGIN")) {
            // After a successful OTA, any login resets the node, and its kick-out confirmation
            // ends the run.
            if (activity.isOtaSuccess) {
                TelinkLog.e("已经升级成功了，开始踢出");
                MeshService.getInstance().resetNode(activity.meshAddress, null);
            } else {
                MeshEvent meshEvent = (MeshEvent) event;
                activity.meshAddress = meshEvent.getDeviceInfo().meshAddress;
                // OTA starts 1 s after login only if the subscription worked and no failure has
                // been flagged; otherwise the node is reset.
                if (activity.isSubscription && !activity.isOtaFail) {
                    activity.delayHandler.postDelayed(new OtaUiStartTask(this), 1000);
                } else {
                    MeshService.getInstance().resetNode(activity.meshAddress, null);
                }
            }
            return;
        }
        // Firmware info status needs no handling here.
        if (event.getType().equals("com.telink.sig.mesh.EVENT_TYPE_MESH_OTA_FIRMWARE_INFO_STATUS")) {
            return;
        }
        if (event.getType().equals("com.telink.sig.mesh.OTA_SUCCESS")) {
            activity.isOtaSuccess = true;
            // With isOtaSuccess set, the coming login resets the node; its kick-out reports and exits.
            activity.autoConnect();
        } else if (event.getType().equals("com.telink.sig.mesh.OTA_FAIL")) {
            activity.isStartOta = false;
            // The run allows three attempts. Failures 1 and 2 retry after 1 s. The third sets
            // isOtaFail and reconnects, so the next login resets the node.
            activity.otaFailTime++;
            if (activity.otaFailTime < 3) {
                ToastUtils.show("升级失败,正在尝试重新升级");
                activity.delayHandler.postDelayed(new OtaStartTask(this), 1000);
            } else {
                ToastUtils.show("升级失败次数过多,准备删除该灯");
                activity.isOtaFail = true;
                activity.autoConnect();
            }
            return;
        } else if (event.getType().equals("com.telink.sig.mesh.OTA_PROGRESS")) {
            OtaEvent otaEvent = (OtaEvent) event;
            OtaDeviceInfo deviceInfo = otaEvent.getDeviceInfo();
            // The same progress value drives the ring and the label; 42 shows as 42 %.
            activity.crpv_ota.setPercent(deviceInfo.progress);
            activity.tv_upgrade_percent.setText(deviceInfo.progress + " %");

        } else if (event.getType().equals("com.telink.sig.mesh.EVENT_TYPE_KICK_OUT_CONFIRM")) {
            // 设备已被踢出，根据升级结果结束流程
            if (activity.isOtaFail) {
                // A failed run is reported by OtaFailTask after 1 s. Otherwise the run counts as
                // all OK and exits at once, and the MAC is saved only if OTA succeeded.
                activity.isAllOk = false;
                activity.delayHandler.postDelayed(new OtaFailTask(this), 1000);
            } else {
                if (activity.isOtaSuccess) {
                    SigMeshOtaUtils.updateMac(activity.targetMac);
                }
                activity.isAllOk = true;
                activity.errorMsg = null;
                activity.exitProcess(true);
            }
            // onKickOutFinish runs on both branches, after the exit or the failure task has been
            // started or scheduled.
            activity.onKickOutFinish();
        }
    }
}
