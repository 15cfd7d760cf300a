/*
 * Scan callback that runs both ends of a block-by-block data transfer carried in BLE advertisement
 * items. In each matching item, the high nibble of the second byte gives the packet kind (0
 * handshake request, 1 handshake reply, 2 block request, 3 block data), and the low nibble gives a
 * mask and sequence; the payload from byte 2 on is unmasked with PayloadMasker. The activity's
 * syncType decides which kinds this side answers. The shared activity fields handshakeSeq,
 * blockCount, receiveBuffer, syncData and the two repeat maps carry the transfer state between
 * callbacks, and replies go out through activity.sendBroadcast.
 */
package cn.jaldano.simpleblesdk.activity.sycn;

import android.os.Handler;

import cn.jaldano.simpleblesdk.broadcast.BroadcastCenter;
import cn.jaldano.simpleblesdk.pair.HexConverter;
import cn.calvito.tools.Logger;

import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.beacon.BeaconItem;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.List;

/**
 * Scan callback handling the BLE broadcast data sync handshake and packets.
 */
class SyncSearchResponse implements SearchResponse {
    SyncSearchResponse(SycnDataActivity activity) {
        this.activity = activity;
    }

    final SycnDataActivity activity;

    @Override
    public void onSearchStarted() {
        Logger.log("蓝牙onSearchStarted");
    }

    @Override
    public void onDeviceFounded(SearchResult device) {
        Beacon beacon = new Beacon(device.scanRecord);
        List<BeaconItem> items = beacon.mItems;
        for (BeaconItem inb : items) {
            Logger.divider();
            // Only item types 0x07 and 0xFF are examined.
            if (inb.type != 0x07 && inb.type != 0xFF) {
                continue;
            }
            // Keeps items of exactly 16 bytes, or longer items starting with 0x04 whose kind
            // nibble is below 4; the check below also requires the 0x04 marker and a kind that is
            // not negative, since the signed shift makes bytes of 0x80 and up negative (0x90 >> 4
            // is -7).
            if (!(inb.bytes.length == 16 || (inb.bytes.length > 15 && inb.bytes[0] == 0x04 &&
                    (inb.bytes[1] >> 4) < 4))) {
                continue;
            }
            Logger.log("收到07/0xff类型:" + HexConverter.intToHex(inb.type));
            if (inb.bytes[0] == 0x04 && (inb.bytes[1] >> 4) >= 0 && (inb.bytes[1] >> 4) <= 3) {
                Logger.log("蓝牙同步数据");
                // maskPayload XORs each byte from index 2 on with the mask selected by this
                // nibble, and XOR with the same byte twice restores the input, so this removes the
                // mask; bytes 0 and 1 are copied unchanged, so realData[1] equals inb.bytes[1].
                byte mode = (byte) (inb.bytes[1] & 0x0F);
                //解密包数据
                byte[] realData = PayloadMasker.maskPayload(mode, inb.bytes, 2);
                Logger.log("解密后的数据：" + HexConverter.bytesToHex(realData));
                //0:请求数据握手包,1:数据握手应答包 2:请求数据包 3:数据包应答
                if ((inb.bytes[1] >> 4) == 0) {
                    // 收到请求数据握手包
                    Logger.log("收到请求数据握手包");
                    // A syncType of 0 marks the sender side, which ignores handshake requests;
                    // return skips any remaining items of this scan record, unlike continue.
                    if (activity.syncType == 0) {
                        Logger.log("我是发送端，不管别人的数据握手");
                        return;
                    }
                    // Bytes 2 to 5 of the packet are stored hex-encoded in tempMac.
                    byte[] temp = new byte[4];
                    for (int i = 0; i < 4; i++) {
                        temp[i] = realData[i + 2];
                    }
                    activity.tempMac = HexConverter.bytesToHex(temp);
                    // The sequence is the low nibble plus 1, so it runs from 1 to 16 and is never
                    // the unset value 0. A handshake with the already-recorded sequence is a
                    // repeat: block 1 is requested again only if more than 5000 ms have passed
                    // since lastSyncTime.
                    if (activity.handshakeSeq != 0 && (activity.handshakeSeq == (realData[1] & 0xF) + 1)) {
                        // 同一握手已处理过，超过5秒则重新请求第1包
                        if (System.currentTimeMillis() - activity.lastSyncTime > 5000) {
                            Logger.log("------------------正在请求第1包数据-----------------------2");
                            SyncSearchResponse.this.activity.sendBroadcast(2, 1, new byte[8]);
                            SyncSearchResponse.this.activity.lastSyncTime = System.currentTimeMillis();
                        }
                        continue;
                    }
                    // Byte 6 is the block count; as a signed byte, 0x80 and up read negative, and
                    // the handshake is ignored.
                    if (realData[6] < 0) {
                        continue;
                    }
                    activity.handshakeSeq = (realData[1] & 0xF) + 1;//序列号
                    activity.blockCount = realData[6];//数据块数量
                    // Allocates one tracking byte and 8 data bytes per block; for example, a count
                    // of 3 gives a 3-byte receiveBuffer and a 24-byte syncData.
                    activity.receiveBuffer = new byte[activity.blockCount];
                    activity.syncData = new byte[activity.blockCount * 8];
                    // Replies with kind 1, echoing the block count; the request for block 1
                    // follows 5000 ms later through FirstPacketRequestTask.
                    SyncSearchResponse.this.activity.sendBroadcast(1, realData[6], new byte[8]);
                    new Handler().postDelayed(new FirstPacketRequestTask(this), 5000);
                } else if ((inb.bytes[1] >> 4) == 1) {
                    // A syncType of 1 marks the receiver side, which ignores handshake replies.
                    if (activity.syncType == 1) {
                        Logger.log("我是接收端，不管别人的握手响应包");
                        return;
                    }
                    // 收到请求数据握手应答包
                    byte[] temp = new byte[4];
                    for (int i = 0; i < 4; i++) {
                        temp[i] = realData[i + 2];
                    }
                    // The replier's bytes 2 to 5 are recorded; then this side stops advertising
                    // its handshake request.
                    activity.tempMac = HexConverter.bytesToHex(temp);
                    Logger.log("握手应答:" + activity.tempMac);
                    //停止广播
                    BroadcastCenter.getInstance().getAdvertiser().stopAdvertising();
                } else if ((inb.bytes[1] >> 4) == 2) {
                    // 收到请求数据包
                    Logger.log("请求数据包 " + realData[6] + "准备发数据");
                    if (activity.syncType == 1) {
                        Logger.log("我是接收端，不管别人的数据请求包");
                        return;
                    }
                    byte[] temp = new byte[4];
                    for (int i = 0; i < 4; i++) {
                        temp[i] = realData[i + 2];
                    }
                    // Block indexes are 1-based; an index out of range, or a buffer not yet
                    // allocated, skips the item.
                    if (!isValidBlockIndex(realData[6])) {
                        continue;
                    }
                    // requestRepeats counts duplicate requests per block, keyed by the index
                    // masked to 0..255.
                    Integer repeats = activity.requestRepeats.get(0xFF & realData[6]);
                    // A block is served when the request is new for this slot (slot 0, or a
                    // different sequence) or after more than 20 duplicates. Counting starts at 0
                    // on the first duplicate, so the forced resend comes on the request after the
                    // 22nd duplicate.
                    if ((repeats != null && repeats > 20) || activity.receiveBuffer[realData[6] - 1] == 0 || activity.receiveBuffer[realData[6] - 1] != (byte) ((realData[1] & 0xF) + 1)) {
                        // Storing the sequence marks this block as served for that request, so
                        // repeats of it fall into the counting branch.
                        activity.receiveBuffer[realData[6] - 1] = (byte) ((realData[1] & 0xF) + 1);
                        //如果20次未接收，重置数据，重新发送一次
                        if (repeats != null && repeats > 20) {
                            Logger.log("re: 太久了，还是重发数据一次吧");
                            // Clearing the map resets the counters of every block, not only this
                            // one.
                            activity.requestRepeats.clear();
                        }
                        byte[] realData2 = new byte[8];
                        for (int i = 0; i < 8; i++) {
                            // Block n occupies syncData bytes (n-1)*8 to (n-1)*8+7, so block 2 is
                            // bytes 8 to 15.
                            realData2[i] = activity.syncData[((realData[6] - 1) * 8 + i)];
                        }
                        int curSendIndex = (0xFF & realData[6]);
                        activity.runOnUiThread(new ProgressTextTask(this, curSendIndex));
                        SyncSearchResponse.this.activity.sendBroadcast(3, realData[6], realData2);
                        // The last block schedules SendFinishTask 5 seconds later, which stops
                        // advertising and closes the screen; requests that arrive in between are
                        // still served.
                        if (realData[6] >= activity.blockCount) {
                            //最后一包，倒计时，停止发送广播
                            Logger.log("最后一包 倒计时关闭广播结束发送");
                            new Handler().postDelayed(new SendFinishTask(this), 5 * 1000);
                        }
                    } else {
                        Logger.log("已经在广播第 " + realData[6]);
                        //记录重复次数
                        Integer tempTime = activity.requestRepeats.get(0xFF & realData[6]);
                        if (tempTime == null) {
                            activity.requestRepeats.put(0xFF & realData[6], 0);
                        } else {
                            activity.requestRepeats.put(0xFF & realData[6], tempTime + 1);
                        }
                    }
                } else if ((inb.bytes[1] >> 4) == 3) {
                    // 收到数据包
                    Logger.log("数据包应答" + realData[6]);
                    if (activity.syncType == 0) {
                        Logger.log("我是发送端，不管别人的数据包应答");
                        return;
                    }
                    byte[] temp = new byte[4];
                    for (int i = 0; i < 4; i++) {
                        temp[i] = realData[i + 2];
                    }
                    //如果收到数据与当前一致，则已接收过，忽略
                    if (!isValidBlockIndex(realData[6])) {
                        continue;
                    }
                    // packetRepeats plays the same role for incoming data packets that
                    // requestRepeats plays for requests.
                    Integer repeats = activity.packetRepeats.get(0xFF & realData[6]);
                    // Same acceptance rule as for requests: a new sequence in this block's slot,
                    // or more than 20 duplicates.
                    if ((repeats != null && repeats > 20) || activity.receiveBuffer[realData[6] - 1] == 0 || activity.receiveBuffer[realData[6] - 1] != (byte) ((realData[1] & 0xF) + 1)) {
                        activity.receiveBuffer[realData[6] - 1] = (byte) ((realData[1] & 0xF) + 1);
                        //如果20次未接收，重置数据，重新发送一次
                        if (repeats != null && repeats > 20) {
                            Logger.log("re: 太久了，还是重发数据响应一次吧");
                            activity.packetRepeats.clear();
                        }
                        for (int i = 0; i < 8; i++) {
                            // Packet bytes 7 to 14 fill the block's 8-byte slot in syncData.
                            activity.syncData[((realData[6] - 1) * 8 + i)] = realData[7 + i];
                        }
                        //发送结束
                        if (realData[6] >= activity.blockCount) {
                            Logger.log("结束 ：" + HexConverter.bytesToHex(activity.syncData));
                            //停止广播
                            BroadcastCenter.getInstance().getAdvertiser().stopAdvertising();
                            //应用同步的数据
                            activity.applyReceivedData();
                            continue;
                        }
                        // Otherwise this asks for the next block; after block 2, for example, it
                        // sends a kind-2 request for block 3.
                        activity.statusView.setText("正在请求" + "第" + (realData[6] + 1) + "包数据...");
                        //请求下一包
                        SyncSearchResponse.this.activity.sendBroadcast(2, realData[6] + 1, new byte[8]);
                    } else {
                        Logger.log(realData[6] + "数据包已接收到，不再处理");
                        //记录重复次数
                        Integer tempTime = activity.packetRepeats.get(0xFF & realData[6]);
                        if (tempTime == null) {
                            activity.packetRepeats.put(0xFF & realData[6], 0);
                        } else {
                            activity.packetRepeats.put(0xFF & realData[6], tempTime + 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks that a 1-based index fits both buffers. With blockCount 3, index 3 passes (3 <= 3 and
     * 24 <= 24), while 0 and 4 fail; null buffers fail for any index.
     */
    private boolean isValidBlockIndex(int index) {
        return index >= 1
                && activity.receiveBuffer != null && index <= activity.receiveBuffer.length
                && activity.syncData != null && index * 8 <= activity.syncData.length;
    }

    @Override
    public void onSearchStopped() {
        Logger.log("蓝牙onSearchStopped");
    }

    @Override
    public void onSearchCanceled() {
        Logger.log("蓝牙 onSearchCanceled");
    }
}
