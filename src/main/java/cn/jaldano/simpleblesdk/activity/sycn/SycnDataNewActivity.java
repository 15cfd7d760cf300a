/*
 * Transfers group and scene names between two phones over BLE advertisements: type 0 packs its
 * local groups and scenes into a padded byte buffer and advertises it 8 bytes at a time, and type
 * 1 collects those slices and rewrites its own group store with them. Both sides scan from
 * onCreate and handle incoming packets in onScanResult, where the high nibble of byte 1 picks the
 * step: 0 handshake request carrying the packet count, 1 handshake reply, 2 request for a 1-based
 * packet index, 3 reply carrying that packet's 8 bytes. Outgoing packets come from buildPacket and
 * are advertised by sendBroadcast, which replaces whatever the beacon was advertising before. The
 * receiver asks for index n+1 after each reply until the last index arrives, then restoreGroups
 * decodes the buffer and finishes the activity. A Handler carries timed messages 0 to 3 that are
 * posted and cancelled at fixed steps of this exchange.
 */
package cn.jaldano.simpleblesdk.activity.sycn;

import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.activity.base.SimBaseActivityTranslucent;
import cn.jaldano.simpleblesdk.bean.SimpleGroup;
import cn.jaldano.simpleblesdk.pair.HexConverter;
import cn.jaldano.simpleblesdk.pair.HexUtil;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.ConfigStore;
import cn.calvito.tools.Logger;
import cn.calvito.tools.ToastUtils;

import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.beacon.BeaconItem;
import com.inuker.bluetooth.library.search.SearchResult;
import com.cyvoza.beacons.BeaconManager;
import com.cyvoza.beacons.model.iBeacon;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs one side of the transfer chosen by the "type" extra, 0 sending and 1 receiving.
 */
public class SycnDataNewActivity extends SimBaseActivityTranslucent {
    private String TAG = "BleSyn";
    /**
     * On the sending side this is replaced by the built payload (header plus 18-byte records)
     * before getPaddedSyncData reads it.
     */
    String dataHex = "55555555002400000001000000000000000001027131323334FFFF000000000000000000";
    TextView statusView;
    /**
     * Sender: the padded payload; receiver: a zeroed buffer of packetCount*8 bytes. In both,
     * packet n occupies bytes (n-1)*8 to n*8-1.
     */
    byte[] syncData;
    /**
     * Hex of the phone's device bytes; buildPacket copies it into bytes 2..5 only when it is
     * exactly 8 hex characters long.
     */
    String phoneMac;
    /**
     * Hex of the 4 device bytes taken from the most recent handshake packet.
     */
    String peerCode;
    int type;
    iBeacon beacon;
    /**
     * Built only by the sender, so only the sender re-posts message 0 in onResume.
     */
    byte[] handshakePacket;
    /**
     * Rolling counter kept in 0..15. It fills the low nibble of byte 1 and keys the masking of
     * each packet.
     */
    byte packId = 0;
    /**
     * Counts handshake requests seen by the receiver. It throttles how often a handshake reply is
     * sent.
     */
    int requestCount = 0;
    int timeoutMs = 200 * 1000;
    HashMap<Integer, Integer> sentIndexMap = new HashMap<>();
    HashMap<Integer, Integer> ackMap = new HashMap<>();
    private BluetoothLeScanner scanner;
    private ScanSettings scanSettings;
    /**
     * Number of 8-byte packets. The sender computes it; the receiver takes it from the handshake
     * request.
     */
    int packetCount;
    private ScanCallback scanCallback;
    private Map<Integer, Boolean> sentFlags = new HashMap<>(); // 本地发送标记
    private Map<Integer, Integer> retryCounts = new HashMap<>(); // 重试次数记录
    Handler handler = new SycnDataHandler(this);
    /**
     * Set once the peer has answered, either with a handshake reply or with a data request.
     */
    boolean handshaked = false;
    /**
     * Parameters of the packet currently being advertised. sendBroadcast and resendBroadcast both
     * update them.
     */
    int lastSendType;
    int lastSendId;
    byte[] lastSendData;


    @Override
    public View createContentView() {
        return View.inflate(this, R.layout.simble_activity_sync, null);
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.sycn_data);
    }

    protected void initView() {
        statusView = findViewById(R.id.tv_sycn_status);
        findViewById(R.id.btn_exit).setOnClickListener(new NewSyncExitClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 is the default when the extra is missing, so the activity then acts as the sender.
        type = getIntent().getIntExtra("type", 0);
        // Below Android 8.0 the older activity takes over with the same type. The return keeps the
        // scanner and beacon setup below from running.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//8.0以下版本
            Intent intent = new Intent(this, SycnDataActivity.class);
            intent.putExtra("type", type);
            startActivity(intent);
            finish();
            return;
        }
        scanCallback = new ScanResultCallback(this);
        // setLegacy needs API 26, which the version check above guarantees. A report delay of 0
        // delivers each advertisement as soon as it is seen.
        scanSettings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setLegacy(false)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setReportDelay(0) // 立即报告扫描结果
                .build();

        initView();
        setTitle(type == 0 ? "数据同步-发送" : "数据同步-接收");

        phoneMac = HexUtil.bytesToHex(SimpleBleSdk.getInstance().getPhoneMacDevice(), "");
        BeaconManager.initialize(this);

        beacon = new iBeacon();

        // 获取扫描器
        scanner = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter().getBluetoothLeScanner();


        // Scanning starts on both sides before any packet is sent, so the first reply from the
        // peer is not missed.
        startScan();


        if (type == 0) {
            dataHex = phoneMac;
            // The count in mGroupSize is taken from the whole list, before the id 0 entry is
            // skipped in the loop.
            ArrayList<BaseGroup> baseGroups = SimbleManager.getInstance().getGroupsList();
            int mGroupSize = baseGroups.size();
            String groupHex = "";
            for (BaseGroup baseGroup : baseGroups) {
                // Group 0 is never sent; the receiver recreates it locally in restoreGroups.
                if (baseGroup.getGroupId() == 0) {
                    continue;
                }
                String id = String.format("%02x", baseGroup.getGroupId());
                String type;
                // Group type 0 is sent as 02, because type 00 marks a scene record on the
                // receiving side.
                if (baseGroup.getType() != 0) {
                    type = String.format("%02x", baseGroup.getType());
                } else {
                    type = "02";
                }
                String groupName = baseGroup.getName();
                try {
                    byte[] nameBytes = groupName.getBytes("gbk");
                    // Each record is id (1 byte) + type (1 byte) + GBK name zero-padded to 16
                    // bytes, i.e. 36 hex characters. Longer names are replaced by a fallback.
                    if (nameBytes.length > 16) {
                        nameBytes = "未命名".getBytes("gbk");
                    }
                    byte[] nameBytesNew = new byte[16];
                    for (int i = 0; i < nameBytes.length; i++) {
                        nameBytesNew[i] = nameBytes[i];
                    }
                    String nameHex = HexUtil.bytesToHex(nameBytesNew, "");
                    Logger.debug("数据：分组：" + id + type + nameHex);
                    groupHex += id + type + nameHex;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            String sceneHex = "";
            // Scenes use fixed ids 4 to 7, whose default names end in 1 to 4.
            for (int i = 4; i < 8; i++) {
                String name = "SName:" +
                        HexUtil.bytesToHex(SimpleBleSdk.getInstance().getPhoneMacDevice(), "")
                        + ":" + 0
                        + ":" + i;
                // Custom scene names are stored under "SName:<phoneMac>:0:<id>". restoreGroups
                // writes the same key form with the sender's mac.
                if (ConfigStore.getInstance().contains(name)) {
                    name = ConfigStore.getInstance().get(name);
                } else {
                    name = getString(R.string.sim_scene_txt) + " " + (i - 3);
                }

                String id = String.format("%02x", i);
                String type = "00";
                try {
                    byte[] nameBytes = name.getBytes("gbk");
                    if (nameBytes.length > 16) {
                        nameBytes = "未命名".getBytes("gbk");
                    }
                    byte[] nameBytesNew = new byte[16];
                    for (int j = 0; j < nameBytes.length; j++) {
                        nameBytesNew[j] = nameBytes[j];
                    }
                    String nameHex = HexUtil.bytesToHex(nameBytesNew, "");
                    Logger.debug("数据：情景：" + id + type + nameHex);
                    sceneHex += id + type + nameHex;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            String temp = groupHex + sceneHex;
            // The header is 18 bytes (36 hex characters), the same size as one record. For
            // example, 2 groups + 4 scenes = 216 hex characters, so len = (216+36)/2 = 126 bytes,
            // written as 007e.
            int len = (temp.length() + 36) / 2; // 加上头部长度
            String lenStr = String.format("%04x", len);

            String mGroupSizeHex = String.format("%02x", mGroupSize);
            String type = String.format("%02x", 4);
            // Layout: 4-byte mac, 2-byte length, 2 zero bytes, type 04, group count, 8 zero bytes,
            // then the scene records followed by the group records.
            dataHex = phoneMac + lenStr + "0000" + type + mGroupSizeHex + "0000000000000000" + sceneHex + groupHex;

            Logger.debug("数据:" + dataHex);
            syncData = getPaddedSyncData();
            packetCount = getPacketCount(syncData);
            // The handshake packet carries the packet count in its index byte and 8 zero data
            // bytes. With 126 bytes this gives 128 padded bytes and a count of 16.
            handshakePacket = buildPacket(0, getPacketCount(syncData), new byte[8]);
            beacon.sendData = handshakePacket;
            // The handshake is advertised for up to 300 s until a reply stops the beacon.
            beacon.sendTime = 300 * 1000;
            beacon.start();
            statusView.setText("正在发送握手包...");
        } else {
            statusView.setText("正在等待握手...");
        }
    }


    /**
     * Rounds up to whole 8-byte packets, e.g. 126 bytes gives 15 + 1 = 16.
     */
    public int getPacketCount(byte[] syncData) {
        if (syncData.length % 8 == 0) {
            return syncData.length / 8;
        } else {
            return syncData.length / 8 + 1;
        }
    }

    public void startScan() {
        // A null filter list means every advertisement is reported; onScanResult does all the
        // filtering.
        scanner.startScan(null, scanSettings, scanCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // finish also stops these. The null checks cover the pre-8.0 path, where setup never ran.
        if (beacon != null) beacon.stop();
        if (scanner != null) stopScan();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only message 0 is paused. The other timed messages keep running while the activity is in
        // the background.
        handler.removeMessages(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on the sender message 0 is posted as soon as
        // the activity appears.
        if (handshakePacket != null) {
            handler.sendEmptyMessage(0);
        }
    }

    public void onScanResult(SearchResult result) {
        byte[] scanRecord = result.scanRecord;
        Beacon beacon = new Beacon(scanRecord);
        List<BeaconItem> items = beacon.mItems;
        for (BeaconItem item : items) {
            Logger.info("------------------------------------");
            // Only AD type 0x07 (128-bit service UUID list) and 0xFF (manufacturer data) entries
            // can hold a packet.
            if (item.type != 7 && item.type != 255) {
                continue;
            }
            // A full packet is 16 bytes, so shorter entries are skipped.
            if (item.bytes.length <= 15) {
                continue;
            }
            // Byte 0 must be the 0x04 marker, and the high nibble of byte 1 is the step kind.
            if (item.bytes[0] != (byte) 0x04 || item.bytes[1] >> 4 >= 4) {
                continue;
            }
            Logger.debug("收到07/0xff类型:" + HexConverter.intToHex(item.type));
            // A byte with its high bit set shifts to a negative value, so only kinds 0 to 3 get
            // past here.
            if (item.bytes[0] == (byte) 0x04 && item.bytes[1] >> 4 >= 0 && item.bytes[1] >> 4 <= 3) {
                Logger.debug("蓝牙同步数据");
                // The low nibble of byte 1 is the sender's packId. rawData keeps the packet
                // layout: [2..5] device code, [6] index or count, [7..14] data.
                byte[] rawData = PayloadMasker.maskPayload((byte) (item.bytes[1] & (byte) 0x0F), item.bytes, 2);
                Logger.debug("解密后的数据：" + HexConverter.bytesToHex(rawData));

                if (item.bytes[1] >> 4 == 0) {
                    Logger.debug("收到请求数据握手包");
                    if (type == 0) {
                        Logger.debug("我是发送端，不管别人的数据握手");
                        return;
                    } else {
                        byte[] deviceCode = new byte[4];
                        for (int i = 0; i < 4; i++) {
                            deviceCode[i] = rawData[i + 2];
                        }
                        peerCode = HexConverter.bytesToHex(deviceCode);

                        // The count is read as a signed byte, so only 1 to 127 packets are
                        // accepted.
                        if (rawData[6] <= 0) {
                            continue;
                        }

                        // 首次收到或计数超过15时重新应答
                        if (requestCount == 0 || requestCount > 15) {
                            // Replies on the 1st request, then again on the 16th, 31st and so on.
                            // After each reply the counter restarts at 1 and is incremented to 2
                            // below.
                            requestCount = 1;
                            packetCount = rawData[6];
                            // Allocates the receive buffer. A later handshake that triggers a
                            // reply reallocates it, dropping what was collected.
                            syncData = new byte[packetCount * 8];
                            int sendIndex = 1;

                            byte[] playload = new byte[8];

                            // The local variable named sendIndex holds 1 here, so this sends kind
                            // 1 (handshake reply) echoing the count. Kinds 0 and 1 bypass the
                            // duplicate check in sendBroadcast.
                            sendBroadcast(sendIndex, rawData[6], playload);
                            // Message 2 is posted 1 s after the reply. A data reply (kind 3)
                            // cancels it.
                            handler.sendEmptyMessageDelayed(2, 1000);
                        }
                        requestCount++;
                    }
                } else if (item.bytes[1] >> 4 == 1) {
                    if (type == 1) {
                        Logger.debug("我是接收端，不管别人的握手响应包");
                        return;
                    } else {
                        // 收到握手应答
                        byte[] deviceCode = new byte[4];
                        for (int i = 0; i < 4; i++) {
                            deviceCode[i] = rawData[i + 2];
                        }

                        peerCode = HexConverter.bytesToHex(deviceCode);
                        Logger.debug("握手应答:" + peerCode);

                        // Only the first reply stops the handshake beacon and message 0. Later
                        // replies just refresh peerCode.
                        if (!handshaked) {
                            handshaked = true;
                            this.beacon.stop();
                            handler.removeMessages(0);
                        }
                    }
                } else if (item.bytes[1] >> 4 == 2) {
                    // A data request also counts as a completed handshake, in case the handshake
                    // reply itself was missed.
                    if (!handshaked) {
                        handshaked = true;
                        handler.removeMessages(0);
                    }
                    handler.removeMessages(1);
                    Logger.debug("type = " + type);
                    if (type == 1) {
                        Logger.debug("我是接收端，不管别人的数据请求包");
                        return;
                    } else {
                        byte[] deviceCode = new byte[4];
                        for (int i = 0; i < 4; i++) {
                            deviceCode[i] = rawData[i + 2];
                        }
                        Integer sendIndex = sentIndexMap.get((int) rawData[6] & 0xFF);
                        // Rejects indexes outside the buffer, e.g. a 128-byte buffer accepts 1 to
                        // 16.
                        if (!isPacketIndexInRange(rawData[6])) {
                            continue;
                        }

                        byte[] playload = new byte[8];
                        for (int i = 0; i < 8; i++) {
                            // Copies the 8-byte slice for the requested 1-based index.
                            playload[i] = syncData[(rawData[6] - 1) * 8 + i];
                        }

                        sendIndex = (int) rawData[6] & 0xFF;
                        runOnUiThread(new SendProgressRunnable(this, sendIndex));
                        Logger.debug("正在广播第 " + rawData[6]);
                        // Kind 3 echoes the requested index with its data. A repeated request for
                        // the same index goes through the retry counting in sendBroadcast.
                        sendBroadcast(3, rawData[6], playload);
                        // Message 3 is removed and posted again, so each repeated request for the
                        // last packet restarts the 5 s delay.
                        if (rawData[6] >= packetCount) {
                            // 最后一包，倒计时结束发送
                            handler.removeMessages(3);
                            handler.sendEmptyMessageDelayed(3, 5 * 1000);
                        }
                    }
                } else if (item.bytes[1] >> 4 == 3) {
                    // Both sides cancel messages 1 and 2 here, before the type check.
                    handler.removeMessages(1);
                    handler.removeMessages(2);
                    Logger.debug("数据包应答" + (int) rawData[6]);
                    if (type == 0) {
                        Logger.debug("我是发送端，不管别人的数据包应答");
                        return;
                    } else {
                        byte[] deviceCode = new byte[4];
                        for (int i = 0; i < 4; i++) {
                            deviceCode[i] = rawData[i + 2];
                        }
                        Integer sendIndex = ackMap.get(0xFF & (int) rawData[6]);
                        if (!isPacketIndexInRange(rawData[6])) {
                            continue;
                        }

                        for (int i = 0; i < 8; i++) {
                            // A duplicate reply for the same index rewrites the same 8 bytes, so
                            // repeats do no harm.
                            syncData[(rawData[6] - 1) * 8 + i] = rawData[i + 7];
                        }

                        // The receiver requests indexes in order, so reaching packetCount means
                        // every slot has been filled.
                        if (rawData[6] >= packetCount) {
                            Logger.debug("结束 ：" + HexConverter.bytesToHex(syncData));
                            this.beacon.stop();
                            stopScan();
                            restoreGroups();
                        } else {
                            statusView.setText("正在请求第" + (rawData[6] + 1) + "包数据...");
                            Logger.debug("正在广播第 " + (rawData[6] + 1));
                            // The next request carries zero data. Its id is the index just
                            // received plus one.
                            sendBroadcast(2, rawData[6] + 1, new byte[8]);
                        }
                    }
                }
            }
        }

    }

    private boolean isPacketIndexInRange(int index) {
        // Treats the index as 1-based and requires its whole 8-byte slot to lie inside syncData.
        return syncData != null && index >= 1 && index * 8 <= syncData.length;
    }

    private byte[] getPaddedSyncData() {
        // Zero bytes pad the data to a multiple of 8, which is how the receiver sizes its buffer.
        byte[] rawBytes = HexUtil.hexToBytes(dataHex);
        if (rawBytes.length % 8 == 0) {
            return rawBytes;
        }
        // 补齐到8的倍数
        byte[] paddedBytes = new byte[(rawBytes.length / 8 + 1) * 8];
        for (int i = 0; i < rawBytes.length; i++) {
            paddedBytes[i] = rawBytes[i];
        }
        return paddedBytes;
    }


    /**
     * 恢复场景、情景等数据
     */
    private void restoreGroups() {
        // The buffer is read as 36-hex-character (18-byte) records, with record 0 as the header.
        String dataStr = HexUtil.bytesToHex(syncData, "");
        Logger.debug("startBackUp数据：" + dataStr);
        runOnUiThread(new OverwriteProgressRunnable(this));

        int groupLen = 36;
        // Padding is at most 7 bytes (14 hex characters), so it never forms a whole record and
        // integer division drops it.
        int len = dataStr.length() / groupLen;
        Logger.debug("len:" + len);
        List<String> lists = new ArrayList<>();
        String header = "";
        for (int i = 0; i < len; i++) {
            if (i == 0) {
                header = dataStr.substring(0, groupLen);
            } else {
                String tem = dataStr.substring(i * groupLen, (i + 1) * groupLen);
                lists.add(tem);
            }
        }
        // Only the first 4 bytes of the header (the sender's mac) are used; the length and count
        // fields are not read back.
        String mac = header.substring(0, 8);
        Logger.debug("mac:" + mac);
        Logger.debug("------------------------------------------ 0");

        List<BaseGroup> baseGroups = new ArrayList<>();
        for (String b : lists) {
            Logger.debug("恢复：" + b);
            String id = b.substring(0, 2);
            String type = b.substring(2, 4);
            String name = b.substring(4, b.length());

            int groupId = Integer.parseInt(id, 16);
            int groupType = Integer.parseInt(type, 16);
            byte[] nameBytes = HexUtil.hexToBytes(name);
            int zeroByteIndex = -1;
            // The name ends at the first zero byte, undoing the zero padding added by the sender.
            for (int i = 0; i < nameBytes.length; i++) {
                if (nameBytes[i] == 0) {
                    zeroByteIndex = i;
                    break;
                }
            }
            byte[] newBytes;
            if (zeroByteIndex >= 0) {
                newBytes = new byte[zeroByteIndex];
            } else {
                newBytes = new byte[nameBytes.length];
            }
            for (int i = 0; i < newBytes.length; i++) {
                newBytes[i] = nameBytes[i];
            }
            Logger.debug("名字：" + HexUtil.bytesToHex(nameBytes, ""));
            Logger.debug("名字：" + HexUtil.bytesToHex(newBytes, ""));
            try {
                // The name is decoded as GBK to match the sender, and the U+F8F5 character is
                // removed from it.
                String nameStr = new String(newBytes, "gbk").replaceAll("\uF8F5", "");
                Logger.debug("数据：名字" + nameStr);
                // Type 0 records are scenes and become config entries keyed by the sender's mac.
                // Every other type becomes a group.
                if (groupType == 0) {
                    String key = "SName:" +
                            mac
                            + ":" + 0
                            + ":" + groupId;
                    Logger.debug("情景key：" + key);
                    ConfigStore.getInstance().put(key, (Object) nameStr);
                } else {
                    SimpleGroup simpleGroup = new SimpleGroup();
                    simpleGroup.setGroupId(groupId);
                    simpleGroup.setName(nameStr);
                    simpleGroup.setType(groupType);
                    baseGroups.add(simpleGroup);
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Logger.debug("------------------------------------------ 1");

        // The sender's mac is kept under KEY_OTHER_MAC.
        ConfigStore.getInstance().put("KEY_OTHER_MAC", (Object) mac);
        SimpleBleSdk.getInstance().changeMode(1);
        // Clears the in-memory store and then deletes ids 1 to 255 from the database, so none of
        // the receiver's old groups survive.
        SimbleManager.getInstance().getGroupStore().removeAll();
        for (int i = 1; i < 256; i++) {
            SimpleGroup simpleGroup = new SimpleGroup();
            simpleGroup.setGroupId(i);
            SimpleBleSdk.getInstance().deleteGroupDb(simpleGroup);
        }
        // Group 0 is recreated locally with the "all control" name, because the sender never
        // transmits it.
        SimpleGroup simpleGroup = new SimpleGroup();
        simpleGroup.setGroupId(0);
        simpleGroup.setName(getString(R.string.sim_all_control));
        SimpleBleSdk.insertOrReplaceGroup(simpleGroup);
        SimbleManager.getInstance().getGroupStore().addOrUpdate(simpleGroup.getGroupId(), simpleGroup);
        for (BaseGroup itemGroup : baseGroups) {
            SimpleBleSdk.insertOrReplaceGroup(itemGroup);
            SimbleManager.getInstance().getGroupStore().addOrUpdate(itemGroup.getGroupId(), itemGroup);
        }
        ToastUtils.show("同步完成");
        Logger.debug("------------------------------------------ 2");
        // Runs only after all groups have been written; the activity then finishes.
        SimpleBleSdk.getInstance().changeModeAndData();

        finish();
    }

    final void stopScan() {
        // Needs the scanner, which is why callers check it for null first.
        scanner.stopScan(scanCallback);
    }


    @Override
    public void finish() {
        // The beacon service is shut down here, so the beacon cannot be restarted afterwards.
        super.finish();
        if (scanner != null) stopScan();
        if (beacon != null) beacon.stop();
        BeaconManager.shutdown();
    }


    public void sendBroadcast(int sendType, int id, byte[] data) {
        // Every call re-arms message 1 for 1.5 s, even a call that is dropped as a duplicate
        // below.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1500);
        byte[] playload;

        // Only data requests and data replies (kinds 2 and 3) are checked for duplicates.
        if (sendType == 2 || sendType == 3) {
            // A repeat for an id that was already sent is counted instead of sent. For example,
            // calls 2, 3 and 4 set the count to 1, 2 and 3.
            if (sentFlags.get(id) != null && sentFlags.get(id)) {
                if (retryCounts.get(id) == null) {
                    retryCounts.put(id, 1); // 初始化第一次重试
                } else {
                    int nextRetry = retryCounts.get(id) + 1;
                    // On call 5 the count wraps to 1 and all flags are cleared, so call 6 for this
                    // id is advertised again.
                    if (nextRetry > 3) {
                        retryCounts.put(id, 1); // 初始化第一次重试
                        sentFlags.clear();
                        Logger.debug("发送广播第：准备重发-" + id);
                    } else {
                        retryCounts.put(id, nextRetry);
                    }
                }
                return;
            }
            sentFlags.put(id, true); // 标记为已发送
        }

        Logger.debug("发送广播：" + id);
        playload = buildPacket(sendType, id, data);
        // The previous send plan is cleared, so only one packet is advertised at a time.
        beacon.clearSendPlan();
        beacon.sendData = playload;
        beacon.sendTime = 5 * 60 * 1000; // 发送时间5分钟

        beacon.start();
        lastSendType = sendType;
        lastSendId = id;
        lastSendData = data;
    }


    /**
     * Sends unconditionally, skipping the duplicate check and the message-1 timer used by
     * sendBroadcast.
     */
    public void resendBroadcast(int sendType, int id, byte[] data) {
        Logger.debug("超时发送广播：" + id);
        byte[] playload = buildPacket(sendType, id, data);
        beacon.clearSendPlan();
        beacon.sendData = playload;
        beacon.sendTime = 5 * 60 * 1000;
        beacon.start();
        lastSendType = sendType;
        lastSendId = id;
        lastSendData = data;
    }


    /**
     * Builds a 16-byte packet. data must have at least 8 bytes.
     */
    final byte[] buildPacket(int sendType, int id, byte[] data) {
        byte[] playload = new byte[8 + 8];

        playload[0] = (byte) 0x04;

        // Keeps packId within 0..15 so it fits the low nibble.
        if (packId > 15) {
            packId = 0;
        }

        // For example, kind 2 with packId 5 gives byte 1 = 0x25.
        playload[1] = (byte) (sendType << 4);
        playload[1] = (byte) (playload[1] + packId);

        // Without an 8-character mac, the fixed bytes 02 03 04 05 take its place.
        if (phoneMac.length() == 8) {
            byte[] phoneMacBytes = HexConverter.hexToBytes(phoneMac);
            for (int i = 0; i < 4; i++) {
                playload[i + 2] = phoneMacBytes[i];
            }
        } else {
            playload[2] = (byte) 0x02;
            playload[3] = (byte) 0x03;
            playload[4] = (byte) 0x04;
            playload[5] = (byte) 0x05;
        }

        // Only the low byte of id is kept, so the index fits a single byte.
        playload[6] = (byte) (id & 0xFF);

        for (int i = 0; i < 8; i++) {
            playload[7 + i] = data[i];
        }

        // The checksum is computed while byte 15 is still zero.
        byte checksum = PayloadMasker.computeChecksum(playload);

        playload[15] = checksum;

        Logger.debug("加密前：" + HexUtil.bytesToHex(playload, ""));
        // Bytes 0 and 1 stay plain, so the receiver can read the marker and packId before it
        // unmasks the rest.
        playload = PayloadMasker.unmaskPayload(packId, playload, 2);
        Logger.debug("加密后：" + HexUtil.bytesToHex(playload, ""));


        // Incremented after use, so consecutive packets carry different keys.
        packId++;


        Logger.debug("packID = " + packId);
        return playload;
    }

}
