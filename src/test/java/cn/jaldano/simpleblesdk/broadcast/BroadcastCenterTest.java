/*
 * Checks which four-byte sender id PacketBuilder puts in outgoing packets. With KEY_OTHER_MAC set,
 * changeMode(1) switches to that address. Once the key is removed, BroadcastCenter.reinit() goes
 * back to the phone's own id.
 */
package cn.jaldano.simpleblesdk.broadcast;

import com.cyvoza.beacons.packet.PacketBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.calvito.tools.ConfigStore;
import cn.jaldano.simpleblesdk.SimpleBleSdk;

import static org.junit.Assert.assertArrayEquals;

@RunWith(RobolectricTestRunner.class)
public class BroadcastCenterTest {

    @Test
    public void anUnknownOtherAddressSendsAsThePhoneItselfAgain() {
        ConfigStore.getInstance().put("KEY_OTHER_MAC", (Object) "1A2B3C4D");
        SimpleBleSdk.getInstance().changeMode(1);
        // The eight hex digits "1A2B3C4D" become four bytes, in order.
        assertArrayEquals(new byte[]{0x1A, 0x2B, 0x3C, 0x4D}, PacketBuilder.deviceId);
        ConfigStore.getInstance().remove("KEY_OTHER_MAC");
        BroadcastCenter.getInstance().reinit();
        assertArrayEquals(SimpleBleSdk.getInstance().getPhoneMacDevice(), PacketBuilder.deviceId);
    }
}
