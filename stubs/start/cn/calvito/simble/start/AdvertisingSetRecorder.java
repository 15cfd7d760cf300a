/*
 * A Robolectric shadow beside the start (not part of the app), with AdvertiseRecorder: while an
 * advertising set is alive the app replaces its data (AdvertisingSet.setAdvertisingData); this
 * records those advertisements too and tells the stand-in devices, as the air would.
 */
package cn.calvito.simble.start;

import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertisingSet;

import org.robolectric.annotation.Filter;
import org.robolectric.annotation.Implements;

@Implements(AdvertisingSet.class)
public class AdvertisingSetRecorder {

    @Filter(order = Filter.Order.AFTER)
    protected void setAdvertisingData(AdvertiseData data) {
        AdvertiseRecorder.heard(data);
    }
}
