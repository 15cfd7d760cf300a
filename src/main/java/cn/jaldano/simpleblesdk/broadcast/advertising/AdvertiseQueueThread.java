/*
 * Endless worker loop for one LeAdvertiser that advertises the head of the shared queue, stops,
 * pauses, and only then removes that entry, so packets go out one at a time in queue order. It
 * polls every 100 ms while the advertiser is not idle or the queue is empty.
 */
package cn.jaldano.simpleblesdk.broadcast.advertising;

import cn.jaldano.simpleblesdk.cache.CachedBytes;
import cn.jaldano.simpleblesdk.pair.HexUtil;
import cn.calvito.tools.Logger;

class AdvertiseQueueThread extends Thread {
    final LeAdvertiser owner;

    AdvertiseQueueThread(LeAdvertiser owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        while (true) {
            try {
                if (owner.idle && owner.queue.size() != 0) {
                    CachedBytes cache;
                    // Another thread may empty the queue after the size check.
                    synchronized (owner.queue) {
                        cache = owner.queue.isEmpty() ? null : owner.queue.get(0);
                    }
                    if (cache == null) {
                        continue;
                    }
                    Logger.log("LeAdvertisingManger4 发送指令：" + HexUtil.bytesToHex(cache.getData(), "") + "_" + cache.getInterval());
                    //发送工作
                    owner.doAdvertise(cache.getInterval() + 10, cache.getData());
                    //等待执行完成
                    Thread.sleep(cache.getInterval());
                    owner.stopAdvertising();
                    //等待断开时间
                    Thread.sleep(200);
                    if (owner.queue.size() == 1) {
                        Logger.log("LeAdvertisingManger4 没指令了");
                    }
                    // The entry is looked up again by creation time because the queue may have
                    // been cleared or refilled during sending. The first match is removed, and
                    // nothing is removed if none matches. The three copies from sendImmediately
                    // share one time, so each pass removes one of them.
                    int indexBean = -1;
                    synchronized (owner.queue) {
                        for (int i = 0; i < owner.queue.size(); i++) {
                            if (owner.queue.get(i).getCreateTime() == cache.getCreateTime()) {
                                indexBean = i;
                                break;
                            }
                        }
                        if (indexBean != -1) {
                            owner.queue.remove(indexBean);
                        }
                    }
                } else {
                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
