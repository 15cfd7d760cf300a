package cn.jaldano.simpleblesdk.broadcast.advertising;

import cn.jaldano.simpleblesdk.cache.CachedBytes;

/**
 * Queue-based sender. sendBroadcast replaces the queue with timed packets, and sendImmediately
 * replaces it with one packet sent repeatedly.
 */
public abstract class QueuedAdvertiser {
    public abstract void stopAdvertising();

    /**
     * delay is how long each packet is advertised, in ms.
     */
    public abstract void sendBroadcast(int delay, byte[]... datas);

    public abstract void sendImmediately(CachedBytes adsb);

    /**
     * Queues the packets behind what is already queued, each advertised for delay ms.
     */
    public abstract void sendWithoutClear(int delay, byte[]... datas);

    public abstract void clear();
}
