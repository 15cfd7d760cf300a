/*
 * Debug screen that drives a test transfer of a fixed payload to one device through frames queued
 * on the advertiser. A click sends a handshake frame describing the payload and turns on the SDK's
 * transport state. When an observed handshake reply brings the SID, update() starts a
 * DataSendThread. Later reply frames mark packets in ackedPackets, which the thread polls through
 * findFirstMissingInBlock. Log lines are posted to the UI thread, and both intervals are loaded
 * from and saved to ConfigStore.
 */
package cn.jaldano.simpleblesdk.activity.debug;

import android.util.SparseArray;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.bean.SimpleBleDevice;
import cn.jaldano.simpleblesdk.broadcast.BroadcastCenter;
import cn.jaldano.simpleblesdk.model.KeyValue;
import cn.jaldano.simpleblesdk.pair.ChecksumUtil;
import cn.jaldano.simpleblesdk.pair.HexConverter;
import cn.calvito.simble.AppObservable;
import cn.calvito.simble.base.BaseAppCompatActivity;
import cn.calvito.simble.bean.BaseDevice;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.smart.lzg.R;
import cn.jaldano.simpleblesdk.pair.HexUtil;
import cn.calvito.tools.ConfigStore;
import cn.calvito.tools.Logger;

import java.util.Observable;
import java.util.Observer;

public class SimpleBleDebugActivity extends BaseAppCompatActivity implements Observer {

    //调试设备
    private SimpleBleDevice device;
    Button sendButton;
    private EditText sendTimeInput;
    private EditText resendTimeInput;

    /**
     * Payload cut into 13-byte slices, one per data packet; filled by sendHandshake and read by
     * buildDataPacket on the send thread.
     */
    private byte[] data;
    //SID
    String sid;
    // 数据包总数目
    int packageCount;
    // 已经应答的包
    private SparseArray<Boolean> ackedPackets;
    /**
     * True from the send click until the send thread finishes every block; it is reset on the UI
     * thread together with the button.
     */
    boolean sending = false;
    ScrollView scrollView;
    TextView logView;
    /**
     * Holds every appended line; AppendLogRunnable redisplays all of it, while
     * ReplaceLastLogRunnable edits only the view text.
     */
    StringBuffer logBuffer = new StringBuffer();

    /**
     * Hold times in ms for first sends and for resends; 100 is also the fallback when ConfigStore
     * returns 0.
     */
    long sendInterval = 100L;
    long resendInterval = 100L;


    /**
     * 在第 blockIdx 组（每组 16 个包）中寻找第一个未应答包，没有则返回 -1
     */
    synchronized int findFirstMissingInBlock(int blockIdx) {
        // Synchronized with the writes in update(), and a missing key counts as unacknowledged.
        // With 17 packets, block 1 scans only index 16, because end is clamped to packageCount.
        int start = blockIdx * 16;
        int end = start + 16;
        if (end > packageCount) {
            end = packageCount;
        }
        for (int idx = start; idx < end; idx++) {
            Boolean acked = ackedPackets.get(idx);
            if (acked == null || !acked) {
                return idx;
            }
        }
        return -1;
    }

    /**
     * 构建数据包
     */
    final byte[] buildDataPacket(byte[] sidBytes, int seq) {
        // Layout: bytes 0-1 fixed, bytes 2-3 the first two SID bytes, bytes 4-5 the sequence
        // number low byte first, bytes 6-18 up to 13 payload bytes (a short last slice leaves
        // zeros), and byte 19 a checksum over bytes 0-18.
        byte[] packet = new byte[19];
        packet[0] = 0x04;
        packet[1] = 0x02;
        packet[2] = sidBytes[0];
        packet[3] = sidBytes[1];
        // Four hex digits give two bytes written in reverse order: seq 16 is 0010, stored as 10
        // then 00.
        byte[] size16 = HexUtil.hexToBytes(String.format("%04x", seq));
        packet[4] = size16[1];
        packet[5] = size16[0];
        int offset = seq * 13;
        int len;
        // The last slice carries the remainder: with 209 bytes, seq 16 starts at offset 208 and
        // copies 1 byte.
        if (offset + 13 > data.length) {
            len = data.length - offset;
        } else {
            len = 13;
        }

        System.arraycopy(data, offset, packet, 6, len);
        byte checksum = ChecksumUtil.checksum(packet);
        byte[] result = new byte[20];
        System.arraycopy(packet, 0, result, 0, packet.length);
        result[19] = checksum;
        return result;
    }

    final void sendHandshake() {
        sending = true;
        sendButton.setEnabled(false);
        // 读取并保存发送间隔
        try {
            // If either field fails to parse, the catch skips saving both; a bad resend value also
            // leaves sendInterval at its old value.
            resendInterval = Long.parseLong(resendTimeInput.getText().toString());
            sendInterval = Long.parseLong(sendTimeInput.getText().toString());
            ConfigStore.getInstance().put("simble_sendTime", sendInterval);
            ConfigStore.getInstance().put("simble_resendTime", resendInterval);
        } catch (Exception e) {
            e.printStackTrace();
        }
        data = new byte[209];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }

        byte[] packet = new byte[19];
        packet[0] = 0x04;
        packet[1] = 0x00;
        // 设备 MAC，占 4 byte
        packet[2] = device.getMacByte()[0];
        packet[3] = device.getMacByte()[1];
        packet[4] = device.getMacByte()[2];
        packet[5] = device.getMacByte()[3];

        //数据包总数量
        packageCount = data.length / 13;
        // Ceiling division: 209 = 16 * 13 + 1, so packageCount is 17.
        int mod = data.length % 13;
        if (mod > 0) {
            packageCount += 1;
        }
        // Count and length go out low byte first: 17 is 0011, stored as 11 00, and 209 is
        // 000000d1, stored as d1 00 00 00.
        byte[] size16 = HexUtil.hexToBytes(String.format("%04x", packageCount));
        packet[6] = size16[1];
        packet[7] = size16[0];
        //原始数据长度
        byte[] len32 = HexUtil.hexToBytes(String.format("%08x", data.length));
        packet[8] = len32[3];
        packet[9] = len32[2];
        packet[10] = len32[1];
        packet[11] = len32[0];
        packet[12] = 0x00;

        for (int i = 0; i < 6; i++) {
            packet[13 + i] = 0x00;
        }

        byte checksum = ChecksumUtil.checksum(packet);
        byte[] result = new byte[20];
        System.arraycopy(packet, 0, result, 0, packet.length);
        result[19] = checksum;
        appendLog("发送握手包:\n" + HexConverter.bytesToHex(result));
        // 开启透传模式
        SimpleBleSdk.getInstance().isTransportState = true;
        // 透传的目标设备 MAC
        SimpleBleSdk.getInstance().transportTargetMac = device.getMacByte();
        // Only the handshake is queued here; data packets start after update() receives the
        // handshake reply with the SID.
        sendFrame(result, sendInterval);
    }

    /**
     * Queues one transport frame on the advertiser after those already queued, each on the air
     * for holdMs.
     */
    final void sendFrame(byte[] frame, long holdMs) {
        BroadcastCenter.getInstance().getAdvertiser().sendWithoutClear((int) holdMs, frame);
    }

    final void replaceLastLog(String msg) {
        // Both log helpers post a runnable to the UI thread and return at once, so the send thread
        // can call them.
        runOnUiThread(new ReplaceLastLogRunnable(this, msg));
    }

    void appendLog(String msg) {
        runOnUiThread(new AppendLogRunnable(this, msg));
    }

    public void startDataSending() {
        ackedPackets.clear();
        new DataSendThread(this).start();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.simble_activity_debug;
    }

    @Override
    protected void initView() {
        int id = getIntent().getIntExtra("id", -1);
        // Without a valid id or a stored device, finish() is called, but the rest of initView
        // still runs.
        if (id != -1) {
            BaseDevice tempdevice = SimbleManager.getInstance().getDeviceStore().getItem(id);
            SimbleManager.getInstance().getDevicesList();
            if (tempdevice != null) {
                device = (SimpleBleDevice) tempdevice;
                initByBaseToolbar("Debug:" + device.get_name());
            } else {
                finish();
            }
        } else {
            finish();
        }
        sendInterval = ConfigStore.getInstance().getLong("simble_sendTime");
        resendInterval = ConfigStore.getInstance().getLong("simble_resendTime");
        if (sendInterval == 0) {
            sendInterval = 100;
        }
        if (resendInterval == 0) {
            resendInterval = 100;
        }
        scrollView = findViewById(R.id.simble_sv);
        sendTimeInput = findViewById(R.id.simble_et_send);
        resendTimeInput = findViewById(R.id.simble_et_re_send);
        logView = findViewById(R.id.simble_tv_debug);
        sendButton = findViewById(R.id.simble_btn_debug);
        resendTimeInput.setText("" + resendInterval);
        sendTimeInput.setText("" + sendInterval);
        sendButton.setOnClickListener(new SendButtonListener(this));
        ackedPackets = new SparseArray<>();
        // 监听应答数据
        AppObservable.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops replies from arriving; a running send thread sees isDestroyed() in its resend loop
        // and returns.
        AppObservable.getInstance().deleteObserver(this);
    }


    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof KeyValue) {
            KeyValue data = (KeyValue) o;
            if (data.key.equals("transeport_begin_repson")) {
                // The SID is set before startDataSending because the new thread converts it to
                // bytes first.
                sid = (String) data.value;
                appendLog("收到握手应答包 SID：" + sid);
                startDataSending();
            } else if (data.key.equals("transeport_package_repson")) {
                // Reply layout as read here: bytes 4-5 hold the window's first packet index and
                // bytes 6-7 a 16-bit map, both low byte first.
                byte[] recvData = (byte[]) data.value;
                byte[] startBytes = new byte[2];
                startBytes[0] = recvData[5];
                startBytes[1] = recvData[4];
                // 此次应答 起始包序号
                String startHex = HexConverter.bytesToHex(startBytes);
                byte[] bitmapBytes = new byte[2];
                bitmapBytes[0] = recvData[7];
                bitmapBytes[1] = recvData[6];
                //此次应答 错包数据
                String bitmapHex = HexConverter.bytesToHex(bitmapBytes);

                int startIndex = Integer.parseInt(startHex, 16);
                String bitmapBits = HexConverter.binaryOfHex(bitmapHex);
                // Left-pads the bits to 16 characters so that character i always stands for bit 15
                // - i.
                if (bitmapBits.length() < 16) {
                    int count = 16 - bitmapBits.length();
                    for (int i = 0; i < count; i++) {
                        bitmapBits = "0" + bitmapBits;
                    }
                }
                appendLog("收到数据应答包：" + startHex + "_" + bitmapHex + ":" + bitmapBits);
                Logger.log("收到数据应答包：" + bitmapBits);

                String temp = "";
                for (int i = 0; i < bitmapBits.length(); i++) {
                    // A 0 bit marks a packet as received: with startIndex 16 and bits
                    // 0000000000000001, i = 15 maps to packet 16, which stays missing, while
                    // packets 17 to 31 are marked.
                    int index = 15 - i + startIndex;
                    if (bitmapBits.substring(i, i + 1).equals("0")) {
                        // Read by the send thread in findFirstMissingInBlock.
                        synchronized (this) {
                            ackedPackets.put(index, true);
                        }
                        temp += " " + index;
                    }
                }
                Logger.log("收到数据应答包：" + temp);
            }
        }
    }
}
