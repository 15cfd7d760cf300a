/*
 * Sends queued packets as non-connectable BLE advertisements, one at a time. The send methods fill
 * a CachedBytes queue under its own lock. The AdvertiseQueueThread started by the constructor
 * takes each entry, calls doAdvertise, waits the entry's interval, calls stopAdvertising and then
 * removes the entry. On Android O and up it uses an AdvertisingSet, kept for reuse while started;
 * on older levels it uses startAdvertising with one fixed callback.
 */
package cn.jaldano.simpleblesdk.broadcast.advertising;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.AdvertisingSet;
import android.bluetooth.le.AdvertisingSetCallback;
import android.bluetooth.le.AdvertisingSetParameters;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.os.Build;

import androidx.annotation.RequiresApi;

import cn.jaldano.simpleblesdk.cache.CachedBytes;
import cn.calvito.tools.Logger;

import java.util.ArrayList;

public class LeAdvertiser extends QueuedAdvertiser {
    //log的tag
    private final String tag = "LeAdvertisingManger4";
    //4.0广播用的蓝牙广播者
    private final BluetoothLeAdvertiser advertiser;
    //4.0手机的最大长度
    private final int maxLength = 250;
    /**
     * Package-private so the queue thread can read it. It is set true when a set stops or after a
     * legacy stop, and the queue below it is changed only under its own lock.
     */
    boolean idle = true;//是否空闲，默认为闲
    //指令发送队列
    final ArrayList<CachedBytes> queue = new ArrayList<>();
    /**
     * One callback object is reused so that stopAdvertising can stop what startAdvertising began.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private AdvertiseCallback legacyCallback = new AdvertiseResultCallback(this);
    /**
     * Non-null only after a successful start report; doAdvertise then updates its data instead of
     * starting another set.
     */
    private AdvertisingSet advertisingSet;
    private AdvertisingSetListener setCallback;
    private boolean useAdvertisingSet;

    /**
     * Each instance starts its own queue thread, which never ends.
     */
    public LeAdvertiser(BluetoothLeAdvertiser advertiser) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            useAdvertisingSet = true;
        }
        this.advertiser = advertiser;
        //开启消息线程
        new AdvertiseQueueThread(this).start();
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private AdvertiseSettings buildSettings() {
        AdvertiseSettings.Builder builder = new AdvertiseSettings.Builder();
        builder.setConnectable(false);
        builder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
        builder.setTimeout(500);
        builder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
        return builder.build();
    }

    /**
     * 高低位，转成无符号整形
     */
    private static int toUnsignedShort(byte h, byte l) {
        // The first byte is the low byte: h 0x34 and l 0x12 give 0x34 + 0x12 × 256 = 0x1234.
        // Masking with 0xFF keeps negative bytes within 0–255.
        return ((h & 0xFF) + (l & 0xFF) * 256);
    }


    /**
     * The first two packet bytes become the manufacturer id and the rest become the manufacturer
     * data, so a 10-byte packet gives 8 data bytes. A packet shorter than two bytes throws on the
     * array size, and the outer catch in doAdvertise prints it.
     */
    private AdvertiseData buildAdvertiseData(byte[] packet) {
        AdvertiseData.Builder builder = new AdvertiseData.Builder();
        builder.setIncludeDeviceName(false);
        byte[] manData = new byte[packet.length - 2];
        System.arraycopy(packet, 2, manData, 0, packet.length - 2);
        int manufacturer = toUnsignedShort(packet[0], packet[1]);
        builder.addManufacturerData(manufacturer, manData);
        return builder.build();
    }


    /**
     * 是否就绪
     */
    private static boolean isBluetoothReady() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter
                .getDefaultAdapter();
        // Needs an adapter that is both enabled and reports STATE_ON.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()
                && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Callback for the O-and-up set path: it keeps or drops the started set and marks the
     * advertiser idle when the set stops.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    class AdvertisingSetListener extends AdvertisingSetCallback {
        @Override
        public void onAdvertisingSetStarted(AdvertisingSet advertisingSet, int txPower, int status) {
            super.onAdvertisingSetStarted(advertisingSet, txPower, status);
            Logger.log("LeAdvertisingManger4 onAdvertisingSetStarted(): txPower:" + txPower + " , status: " + status + " [" + ((advertisingSet == null) ? "null" : advertisingSet.toString()) + "]");
            // Only a report of txPower 1 with status 0 keeps the set for reuse; any other report
            // clears it, so the next send starts a new set.
            if (txPower == 1 && status == 0) {
                LeAdvertiser.this.advertisingSet = advertisingSet;
            } else {
                LeAdvertiser.this.advertisingSet = null;
            }
        }

        @Override
        public void onAdvertisingDataSet(AdvertisingSet advertisingSet, int status) {
            Logger.log("LeAdvertisingManger4 onAdvertisingDataSet() :status:" + status + " 数据发生变化");
        }


        @Override
        public void onAdvertisingSetStopped(AdvertisingSet advertisingSet) {
            Logger.log("LeAdvertisingManger4 onAdvertisingSetStopped():" + ((advertisingSet == null) ? null : advertisingSet.toString()));
            // The O-and-up path becomes idle again here, after stopAdvertising.
            idle = true;//空闲了
            LeAdvertiser.this.advertisingSet = null;
        }

        @Override
        public void onScanResponseDataSet(AdvertisingSet advertisingSet, int status) {
            //不需要处理
            Logger.log("LeAdvertisingManger4 onScanResponseDataSet(): status:" + status);
        }
    }

    /**
     * Builds settings and data on every call and sends only when the adapter is ready. Failures
     * are logged and swallowed, so the queue thread keeps its timing either way.
     */
    void doAdvertise(int interval, byte[] packet) {
        Logger.log("LeAdvertisingManger4 sendBleBroadcastOnly ");
        try {
            if (advertiser != null) {
                AdvertiseSettings settings = buildSettings();
                AdvertiseData data = buildAdvertiseData(packet);

                if (isBluetoothReady()) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (setCallback == null) {
                                setCallback = new AdvertisingSetListener();
                            }
                            // With no kept set, a new one is started with interval as its duration
                            // and 0 as the event limit; with a kept set, only the data is
                            // replaced.
                            if (advertisingSet == null) {
                                advertiser.startAdvertisingSet(buildSetParameters(settings), data, null, null, null, interval, 0, setCallback);
                            } else {
                                Logger.log("LeAdvertisingManger4 发送异常1：蓝牙状态异常");
                                advertisingSet.setAdvertisingData(data);
                            }

                        } else {

                            advertiser.startAdvertising(settings, data, null, legacyCallback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.log("LeAdvertisingManger4 发送异常1：蓝牙状态异常");
                    }
                } else {
                    Logger.log("LeAdvertisingManger4 发送异常2：蓝牙状态异常");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private AdvertisingSetParameters buildSetParameters(AdvertiseSettings settingsInEffect) {
        // Maps the legacy settings onto parameters in legacy, non-connectable mode. With
        // buildSettings, low latency gives INTERVAL_LOW and high power gives TX_POWER_HIGH. An
        // unknown power falls back to medium, and an unknown mode keeps the builder's default
        // interval.
        final AdvertisingSetParameters.Builder builder = new AdvertisingSetParameters.Builder();
        builder.setConnectable(false);
        builder.setLegacyMode(true);
        if (settingsInEffect.getMode() == AdvertiseSettings.ADVERTISE_MODE_LOW_POWER) {
            builder.setInterval(AdvertisingSetParameters.INTERVAL_HIGH);
        } else if (settingsInEffect.getMode() == AdvertiseSettings.ADVERTISE_MODE_BALANCED) {
            builder.setInterval(AdvertisingSetParameters.INTERVAL_MEDIUM);
        } else if (settingsInEffect.getMode() == AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY) {
            builder.setInterval(AdvertisingSetParameters.INTERVAL_LOW);
        }
        if (settingsInEffect.getTxPowerLevel() == AdvertiseSettings.ADVERTISE_TX_POWER_ULTRA_LOW) {
            builder.setTxPowerLevel(AdvertisingSetParameters.TX_POWER_ULTRA_LOW);
        } else if (settingsInEffect.getTxPowerLevel() == AdvertiseSettings.ADVERTISE_TX_POWER_LOW) {
            builder.setTxPowerLevel(AdvertisingSetParameters.TX_POWER_LOW);
        } else if (settingsInEffect.getTxPowerLevel() == AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM) {
            builder.setTxPowerLevel(AdvertisingSetParameters.TX_POWER_MEDIUM);
        } else if (settingsInEffect.getTxPowerLevel() == AdvertiseSettings.ADVERTISE_TX_POWER_HIGH) {
            builder.setTxPowerLevel(AdvertisingSetParameters.TX_POWER_HIGH);
        } else {
            builder.setTxPowerLevel(AdvertisingSetParameters.TX_POWER_MEDIUM);
        }
        return builder.build();
    }

    /**
     * 停止广播
     */
    @Override
    public void stopAdvertising() {
        // On O and up this stops the set through setCallback, and idle returns through
        // onAdvertisingSetStopped; before O, idle is set here at once. If no set was ever started,
        // setCallback is null and nothing is stopped.
        Logger.log("LeAdvertisingManger4 stopAdvertise 1");
        if (advertiser != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (setCallback != null) {
                    Logger.log("LeAdvertisingManger4 stopAdvertise 1-1");
                    advertiser.stopAdvertisingSet(setCallback);
                }
            } else {
                if (legacyCallback != null) {
                    Logger.log("LeAdvertisingManger4 stopAdvertise 1-2");
                    advertiser.stopAdvertising(legacyCallback);
                    idle = true;//空闲了
                }

            }
        }
    }


    /**
     * 按时间无间断发送
     */
    @Override
    public void sendBroadcast(int delay, byte[]... byteS) {
        // Replaces the whole queue, so unsent packets are dropped and every new packet gets the
        // same interval; a packet already being advertised still finishes.
        synchronized (queue) {
            queue.clear();
            Logger.log("LeAdvertisingManger4 sendBleBroadcast " + byteS.length);
            for (int i = 0; i < byteS.length; i++) {
                CachedBytes adsb = new CachedBytes(byteS[i]);
                adsb.setInterval(delay);
                queue.add(adsb);
            }
        }
    }

    /**
     * 紧急发送
     */
    @Override
    public void sendImmediately(CachedBytes adsb) {
        // Replaces the queue with the same object three times, so the thread advertises it three
        // times using that object's own interval.
        Logger.log("LeAdvertisingManger4 sendAdverBeanImmediately ");
        synchronized (queue) {//清空
            queue.clear();
            queue.add(adsb);
            queue.add(adsb);
            queue.add(adsb);
        }
    }

    /**
     * 不清空，追加发送
     */
    @Override
    public void sendWithoutClear(int delay, byte[]... byteS) {
        synchronized (queue) {
            for (byte[] bytes : byteS) {
                CachedBytes adsb = new CachedBytes(bytes);
                adsb.setInterval(delay);
                queue.add(adsb);
            }
        }
    }

    @Override
    public void clear() {
        // Empties the queue; an entry already being advertised still runs to the end of its
        // interval.
        synchronized (queue) {
            queue.clear();
        }
    }
}
