/*
 * Swaps group and scene names between two phones using BLE advertising packets and an LE scan.
 * When the intent's "type" extra is 0, the activity acts as the sender. It packs a header record,
 * one record per group and four scene records into a hex string. It pads that string to whole
 * 8-byte blocks and advertises a handshake packet announcing the block count. Every other "type"
 * waits; applyReceivedData then parses the assembled syncData and replaces the local groups with
 * the received ones. Both roles scan for 24 hours, and onDestroy stops the scan and clears the
 * advertiser.
 */
package cn.jaldano.simpleblesdk.activity.sycn;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.activity.base.SimBaseActivityTranslucent;
import cn.jaldano.simpleblesdk.bean.SimpleGroup;
import cn.jaldano.simpleblesdk.broadcast.BroadcastCenter;
import cn.jaldano.simpleblesdk.pair.HexConverter;
import cn.jaldano.simpleblesdk.pair.HexUtil;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.Logger;
import cn.calvito.tools.ConfigStore;
import cn.calvito.tools.ToastUtils;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SycnDataActivity extends SimBaseActivityTranslucent {
    private BluetoothClient bluetoothClient;
    private String TAG = "BleSyn";
    /**
     * Scan results from startScan are delivered to this response object, which is handed a
     * reference to the activity.
     */
    private SearchResponse searchResponse = new SyncSearchResponse(this);

    TextView statusView;
    String tempMac;

    /**
     * Replaced by the assembled sync string on the sender path before getPaddedPayload reads it.
     */
    String payloadHex = "55555555002400000001000000000000000001027131323334FFFF000000000000000000";
    /**
     * Rolling 4-bit counter placed in the low nibble of packet byte 1; buildPacket resets it to 0
     * once it passes 15.
     */
    byte packetId = 0;
    int handshakeSeq = 0;
    /**
     * Passed as the first argument to every advertiser call made here.
     */
    int timeoutMs = 2000;

    /**
     * 0 selects the sender role, any other value the receiver role; read from the intent in
     * onCreate.
     */
    int syncType;

    /**
     * Number of 8-byte blocks in syncData; 128 bytes gives 16.
     */
    int blockCount;

    /**
     * Allocated with one byte per block on the sender path.
     */
    byte[] receiveBuffer;


    /**
     * 手机的mac地址
     */
    String phoneMac;

    long lastSyncTime;

    HashMap<Integer, Integer> requestRepeats = new HashMap<>();
    HashMap<Integer, Integer> packetRepeats = new HashMap<>();

    /**
     * Padded sync bytes; the sender fills it in onCreate, and applyReceivedData parses it on the
     * receiving side.
     */
    byte[] syncData;


    /**
     * 构建数据包（16字节，加密后返回）
     *
     * @param method  型号头
     * @param flash   标志
     * @param payload 8字节负载
     */
    private byte[] buildPacket(int method, int flash, byte[] payload) {

        // Layout: byte 0 is the constant 4, byte 1 is method and counter, bytes 2..5 are the phone
        // MAC, byte 6 is flash, bytes 7..14 are the payload and byte 15 is the checksum; payload
        // must hold at least 8 bytes.
        byte[] temp = new byte[16];
        temp[0] = 4;
        if (packetId > 15) packetId = 0;
        // High nibble is method, low nibble is packetId: method 1 with packetId 3 gives 0x13, so
        // method must stay within 0..15.
        temp[1] = (byte) (((byte) (method << 4) + packetId));


        // Eight hex characters decode to exactly the four MAC bytes; any other length falls back
        // to the fixed bytes 2, 3, 4, 5.
        if (phoneMac.length() == 8) {
            byte[] macBytes = HexUtil.hexToBytes(phoneMac);
            for (int i = 0; i < 4; i++) {
                temp[i + 2] = macBytes[i];
            }
        } else {
            temp[2] = 0x2;
            temp[3] = 0x3;
            temp[4] = 0x4;
            temp[5] = 0x5;
        }

        temp[6] = (byte) flash;

        for (int i = 0; i < 8; i++) {
            temp[i + 7] = payload[i];
        }


        // The checksum is computed over the plain packet before it is transformed, so the receiver
        // must reverse the transform before checking it.
        temp[15] = PayloadMasker.computeChecksum(temp);

        Logger.log("加密前：" + HexUtil.bytesToHex(temp, ""));
        // The returned packet depends on the current packetId, which is why the counter is only
        // advanced after this call.
        byte[] temp1 = PayloadMasker.unmaskPayload(packetId, temp, 2);
        Logger.log("加密后：" + HexUtil.bytesToHex(temp1, ""));

        packetId++;
        Logger.log("packID = " + packetId);

        return temp1;
    }


    /**
     * Zero-fills the decoded payloadHex up to the next multiple of 8 bytes, e.g. 126 bytes become
     * (15 + 1) * 8 = 128; trailing zeros are harmless because the parser ignores a final partial
     * record.
     */
    private byte[] getPaddedPayload() {
        byte[] payload = HexUtil.hexToBytes(payloadHex);

        if (payload.length % 8 == 0) {
            return payload;
        }

        int length = (payload.length / 8 + 1) * 8;
        byte[] newPayload = new byte[length];
        for (int i = 0; i < payload.length; i++) {
            newPayload[i] = payload[i];
        }

        payload = newPayload;

        return payload;
    }

    /**
     * Ceiling of length / 8, which matches the block count of the padded array.
     */
    public int getBlockCount(byte[] payload) {
        if (payload.length % 8 == 0) {
            return payload.length / 8;
        } else {
            return payload.length / 8 + 1;
        }
    }


    public void sendBroadcast(int method, int flash, byte[] payload) {
        Logger.log("发送广播：" + flash);
        byte[] current = buildPacket(method, flash, payload);
        // The same packet is passed 21 times, and each call to this method consumes one packetId.
        BroadcastCenter.getInstance().getAdvertiser().sendBroadcast(timeoutMs, current, current, current, current, current, current, current, current, current, current, current, current, current, current, current, current, current, current, current, current, current);
    }


    final void applyReceivedData() {
        String hexData = HexUtil.bytesToHex(syncData, "");
        Logger.log("startBackUp数据：" + hexData);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusView.setText("正在覆盖数据中");
            }
        });
        // Whole 36-character (18-byte) records only; 128 padded bytes give 256 characters and 7
        // records, dropping the 2 bytes of padding.
        int len = hexData.length() / 36;
        Logger.log("len:" + len);
        List<String> datas = new ArrayList<>();
        // 第一段36字符为头部，前8位为mac
        String mac = "";
        for (int i = 0; i < len; i++) {
            if (i == 0) {
                mac = hexData.substring(0, 36);
            } else {
                datas.add(hexData.substring(36 * i, 36 * (i + 1)));
            }
        }
        // The first 8 hex characters of the header are the sender's 4-byte MAC.
        mac = mac.substring(0, 8);
        Logger.log("mac:" + mac);

        Logger.log("------------------------------------------ 0");

        List<BaseGroup> list = new ArrayList<>();
        for (String str : datas) {
            Logger.log("恢复：" + str);
            int groupId = Integer.parseInt(str.substring(0, 2), 16);
            int type = Integer.parseInt(str.substring(2, 4), 16);

            // The remaining 32 characters are a 16-byte name, zero-padded by the sender; it is cut
            // at the first zero byte, or kept whole when all 16 bytes are used.
            byte[] nameBuffer = HexUtil.hexToBytes(str.substring(4, str.length()));

            byte[] realNameBuffer;

            int realLen = 0;
            for (byte b : nameBuffer) {
                if (b == 0x0) {
                    break;
                }
                realLen++;
            }
            realNameBuffer = new byte[realLen];
            for (int i = 0; i < realLen; i++) {
                realNameBuffer[i] = nameBuffer[i];
            }

            Logger.log("名字：" + HexUtil.bytesToHex(nameBuffer, ""));
            Logger.log("名字：" + HexUtil.bytesToHex(realNameBuffer, ""));

            try {
                // GBK matches the encoding the sender used to build the name bytes.
                String name = new String(realNameBuffer, "gbk");
                Logger.log("数据：名字" + name);
                // Type 0 records are scene names, stored under the sender's MAC rather than added
                // as groups.
                if (type == 0) {
                    String key = "SName:" + mac + ":0:" + groupId;
                    Logger.log("情景key：" + key);
                    ConfigStore.getInstance().put(key, (Object) name);
                    continue;
                }
                SimpleGroup simpleGroup = new SimpleGroup();
                simpleGroup.setGroupId(groupId);
                simpleGroup.setName(name);
                simpleGroup.setType(type);
                list.add(simpleGroup);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Logger.log("------------------------------------------ 1");
        // The sender's MAC is kept here, and it is also the key prefix of the scene names stored
        // above.
        ConfigStore.getInstance().put("KEY_OTHER_MAC", (Object) mac);
        SimpleBleSdk.getInstance().changeMode(1);
        // The received list replaces the local groups wholesale rather than merging with them.
        SimbleManager.getInstance().getGroupStore().removeAll();
        // Group 0 is never sent, so the receiver recreates it with its own localized "all control"
        // name before adding the received groups.
        SimpleGroup simpleGroup = new SimpleGroup();
        simpleGroup.setGroupId(0);
        simpleGroup.setName(getString(R.string.sim_all_control));
        SimpleBleSdk.insertOrReplaceGroup(simpleGroup);
        SimbleManager.getInstance().getGroupStore().addOrUpdate(simpleGroup.getGroupId(), simpleGroup);
        // Each group is written both through SimpleBleSdk and into the in-memory group store so
        // the two stay consistent.
        for (BaseGroup baseGroup : list) {
            SimpleBleSdk.insertOrReplaceGroup(baseGroup);
            SimbleManager.getInstance().getGroupStore().addOrUpdate(baseGroup.getGroupId(), baseGroup);
        }
        ToastUtils.show("同步完成");
        Logger.log("------------------------------------------ 2");

        finish();
    }


    @Override
    public View createContentView() {
        return View.inflate(this, R.layout.simble_activity_sync, null);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public String getActivityTitle() {
        return this.getString(R.string.sycn_data);
    }

    protected void initView() {
        statusView = findViewById(R.id.tv_sycn_status);
        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SycnDataActivity.this.finish();
            }
        });
    }

    /**
     * 正式开始发送数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 0, the sender role.
        syncType = getIntent().getIntExtra("type", 0);
        initView();
        setTitle(syncType == 0 ? "数据同步-发送" : "数据同步-接收");
        bluetoothClient = new BluetoothClient(this);
        // Hex of the phone MAC; buildPacket copies its bytes into each packet only when it is 8
        // characters long.
        phoneMac = HexUtil.bytesToHex(SimpleBleSdk.getInstance().getPhoneMacDevice(), "");
        // Scanning starts for both roles, since the sender also has to listen for the peer.
        startScan();
        if (syncType == 0) {
            payloadHex = phoneMac;
            ArrayList<BaseGroup> groups = SimbleManager.getInstance().getGroupsList();
            int num = groups.size();
            //组数据：id + 类型02 + 16字节名字hex
            String groupData = "";
            for (BaseGroup baseGroup : groups) {
                // Group 0 is skipped, yet num above still counts it.
                if (baseGroup.getGroupId() == 0) continue;
                //获取id
                String key = String.format("%02x", baseGroup.getGroupId());
                //名字可能很长，获取真实名字，然后转换成 gbk再转换成hex
                String name = baseGroup.getName();
                try {
                    byte[] bytes = name.getBytes("gbk");
                    //为了方便解析，需要16个byte 缺省补齐
                    if (bytes.length > 16) {
                        bytes = "未命名".getBytes("gbk");
                    }
                    byte[] newBytes = new byte[16];
                    for (int i = 0; i < bytes.length; i++) {
                        newBytes[i] = bytes[i];
                    }

                    String nameHex = HexUtil.bytesToHex(newBytes, "");
                    Logger.log("数据：分组：" + key + "02" + nameHex);
                    groupData += key + "02" + nameHex;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
            //4个情景（id 4~7）
            String itemData = "";
            // Scene ids 4..7 use the type byte 00; without a stored name they fall back to the
            // scene text numbered 1..4.
            for (int i = 4; i < 8; i++) {
                String key = "SName:" + HexUtil.bytesToHex(SimpleBleSdk.getInstance().getPhoneMacDevice(), "") + ":0:" + i;
                String name;
                if (ConfigStore.getInstance().contains(key)) {
                    name = ConfigStore.getInstance().getString(key);
                } else {
                    name = getString(R.string.sim_scene_txt) + " " + (i - 3);
                }


                String keyId = String.format("%02x", i);

                //名字可能很长，获取真实名字，然后转换成 gbk再转换成hex
                try {
                    byte[] bytes = name.getBytes("gbk");
                    //为了方便解析，需要16个byte 缺省补齐
                    if (bytes.length > 16) {
                        bytes = "未命名".getBytes("gbk");
                    }
                    byte[] newBytes = new byte[16];
                    for (int j = 0; j < bytes.length; j++) {
                        newBytes[j] = bytes[j];
                    }
                    String nameHex = HexUtil.bytesToHex(newBytes, "");
                    Logger.log("数据：情景：" + keyId + "00" + nameHex);

                    itemData += keyId + "00" + nameHex;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            //组数据长度
            int groupLen = groupData.length();
            //项目数据长度
            int itemLen = itemData.length();

            //总长度
            int sumLen = groupLen + itemLen + 36;
            // Total byte length as four hex digits: 2 groups give 72 + 144 + 36 = 252 characters,
            // or 126 bytes, written as "007e".
            String sumlenStr = String.format("%04x", sumLen / 2);

            // The 18-byte header is the MAC, the length, "0000", the scene count 04, num and 8
            // zero bytes, which is the 36 characters that applyReceivedData skips.
            payloadHex = phoneMac + sumlenStr + "0000" + String.format("%02x", 4) + String.format("%02x", num) + "0000000000000000" + groupData + itemData;
            Logger.log("数据:" + payloadHex);
            syncData = getPaddedPayload();
            blockCount = getBlockCount(syncData);
            // Sized from the padded data, so it matches blockCount.
            receiveBuffer = new byte[getBlockCount(syncData)];
            // The handshake uses method 0 and carries the block count in the flash byte with an
            // all-zero payload.
            byte[] current = buildPacket(0, getBlockCount(syncData), new byte[8]);
            BroadcastCenter.getInstance().getAdvertiser().sendWithoutClear(timeoutMs, current, current, current, current, current, current, current, current, current, current, current, current, current, current, current, current, current, current, current, current, current);
            statusView.setText("正在发送握手包...");
        } else {
            statusView.setText("正在等待握手...");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scan from onCreate and clears what onCreate queued with sendWithoutClear, so
        // neither continues after the screen closes.
        stopScan();
        BroadcastCenter.getInstance().getAdvertiser().clear();

    }

    /**
     * 停止扫描
     */
    final void stopScan() {
        bluetoothClient.stopSearch();
    }

    /**
     * 进行扫描
     */
    public void startScan() {
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, a 24-hour LE search.
        SearchRequest request = new SearchRequest.Builder().searchBluetoothLeDevice(24 * 60 * 60 * 1000).build();
        bluetoothClient.search(request, searchResponse);
    }


}
