/*
 * A Robolectric shadow beside the start (not part of the app): Robolectric's advertiser shadow keeps
 * only what the short startAdvertising calls hand it; this one also keeps the advertising sets the
 * app starts with a duration, and tells the stand-in devices of each advertisement, as the air would.
 */
package cn.calvito.simble.start;

import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertisingSetCallback;
import android.bluetooth.le.AdvertisingSetParameters;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.PeriodicAdvertisingParameters;

import org.robolectric.annotation.Filter;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

@Implements(BluetoothLeAdvertiser.class)
public class AdvertiseRecorder extends ShadowBluetoothLeAdvertiser {
    /** Who hears the app's advertisements: the stand-in lamp and peer phone. */
    public static final List<Consumer<byte[]>> LISTENERS = new CopyOnWriteArrayList<>();
    private static volatile byte[] last;

    /** The last advertised 0xFF payload, byte for byte (manufacturer id first), or null. */
    public static byte[] last() {
        return last;
    }

    public static void reset() {
        last = null;
        LISTENERS.clear();
    }

    @Filter(order = Filter.Order.AFTER)
    protected void startAdvertisingSet(AdvertisingSetParameters parameters, AdvertiseData data, AdvertiseData scanResponse,
                                       PeriodicAdvertisingParameters periodicParameters, AdvertiseData periodicData,
                                       int duration, int maxExtendedAdvertisingEvents, AdvertisingSetCallback callback) {
        heard(data);
    }

    @Filter(order = Filter.Order.AFTER)
    protected void startAdvertising(android.bluetooth.le.AdvertiseSettings settings, AdvertiseData data,
                                    android.bluetooth.le.AdvertiseCallback callback) {
        super.startAdvertising(settings, data, callback);
        heard(data);
    }

    static void heard(AdvertiseData data) {
        if (data == null || data.getManufacturerSpecificData().size() == 0) {
            return;
        }
        int id = data.getManufacturerSpecificData().keyAt(0);
        byte[] rest = data.getManufacturerSpecificData().valueAt(0);
        byte[] frame = new byte[rest.length + 2];
        frame[0] = (byte) id;
        frame[1] = (byte) (id >> 8);
        System.arraycopy(rest, 0, frame, 2, rest.length);
        last = frame;
        for (Consumer<byte[]> listener : LISTENERS) {
            listener.accept(frame);
        }
    }
}
