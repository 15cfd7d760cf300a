/*
 * Sends the debug data packets on a background thread. Packets go out in blocks of 16, each
 * followed by a pause. After a block, the thread polls the activity's acknowledgement state and
 * resends the block's first missing packet until none is missing, then moves to the next block. It
 * reads sid, packageCount, the intervals and the payload from the activity, so those must be set
 * before start.
 */
package cn.jaldano.simpleblesdk.activity.debug;

import cn.jaldano.simpleblesdk.pair.HexUtil;
import cn.jaldano.simpleblesdk.pair.HexConverter;

class DataSendThread extends Thread {
    final SimpleBleDebugActivity activity;

    DataSendThread(SimpleBleDebugActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        byte[] sidBytes = HexUtil.hexToBytes(activity.sid);

        // Ceiling division: 17 packets give 17 / 16 = 1, plus 1 for the remainder, so 2 blocks.
        int groupCount = activity.packageCount / 16;
        int mod16 = activity.packageCount % 16;
        if (mod16 > 0) {
            groupCount += 1;
        }
        activity.appendLog("共发送："
                + activity.packageCount
                + "个包,分"
                + groupCount
                + "次");

        try {
            for (int i = 0; i < groupCount; i++) {
                activity.appendLog("======第" + (i + 1) + "次发送======");
                int groupSize = 16;
                // Only the last block can be short: 17 packets leave 17 - 16 = 1 packet for block
                // 2.
                if (i == groupCount - 1) {
                    groupSize = activity.packageCount - (i * 16);
                }
                for (int j = 0; j < groupSize; j++) {
                    //实际index
                    int startIndex = i * 16 + j;
                    //构建数据包
                    byte[] packet = activity.buildDataPacket(sidBytes, startIndex);
                    activity.sendFrame(packet, activity.sendInterval);
                    activity.appendLog("发送数据包 " + (j + 1) + ":\n" + HexConverter.bytesToHex(packet));
                    // Pauses 50 ms beyond the frame's hold time before handling the next packet.
                    Thread.sleep(activity.sendInterval + 50L);
                }

                // 重发检测
                activity.appendLog("======检测设备是否收到======");

                // There is no retry limit. This loop runs until findFirstMissingInBlock returns
                // -1, relying on update() to fill ackedPackets from another thread, or until the
                // screen is destroyed.
                int repeatDepth = 0;
                int lastFailed = -1;
                for (int failedIndex = 0; failedIndex >= 0; ) {
                    if (activity.isDestroyed()) {
                        return;
                    }
                    failedIndex = activity.findFirstMissingInBlock(i);

                    // repeatDepth counts repeats of the same missing index: polls returning 5, 5,
                    // 5 give 0, 1, 2, and a different index resets both counters.
                    if (lastFailed == -1) {
                        lastFailed = failedIndex;
                    } else if (failedIndex == lastFailed) {
                        repeatDepth++;
                    } else {
                        repeatDepth = 0;
                        lastFailed = -1;
                    }
                    if (failedIndex >= 0) {
                        activity.sendFrame(activity.buildDataPacket(sidBytes, failedIndex), activity.resendInterval);
                        Thread.sleep(activity.resendInterval + 50L);
                    }
                    //字符替换
                    activity.replaceLastLog("======重发" + failedIndex + "包 " + repeatDepth + "次 ======");
                }
            }
            activity.appendLog("======检测通过，全部发送完毕======");
            // Reached only after every block passes; a destroy or an interrupt skips it, leaving
            // the send button disabled.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.sending = false;
                    activity.sendButton.setEnabled(true);
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
