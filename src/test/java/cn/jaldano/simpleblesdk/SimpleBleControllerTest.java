/*
 * Pins the exact payloads SimbleManager sends to all lamps for connect mode on and off, for an
 * index and for two index changes, reading each frame back from Air by its command value.
 */
package cn.jaldano.simpleblesdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.calvito.simble.Air;
import cn.calvito.simble.manager.SimbleManager;

import static org.junit.Assert.assertArrayEquals;

@RunWith(RobolectricTestRunner.class)
public class SimpleBleControllerTest {

    @Test
    public void wholeHouseCommandsGoToEveryLamp() throws Exception {
        Air air = new Air();
        SimbleManager.getInstance().setConnectMode(true);
        assertArrayEquals(new byte[]{0x01}, Air.payload(air.next(0x00)));
        SimbleManager.getInstance().setConnectMode(false);
        assertArrayEquals(new byte[]{(byte) 0xAA}, Air.payload(air.next(0x01)));
        SimbleManager.getInstance().setIndex(300);
        // The index 300 must yield exactly the bytes 1 and 45.
        assertArrayEquals(new byte[]{1, 45}, Air.payload(air.next(0x08)));
        SimbleManager.getInstance().onIndexChanged(5550);
        // 5550 and 3850 give the same two bytes in opposite order, 128 then 64 against 64 then
        // 128.
        assertArrayEquals(new byte[]{(byte) 128, 64}, Air.payload(air.next(0x0D)));
        SimbleManager.getInstance().onIndexChanged(3850);
        assertArrayEquals(new byte[]{64, (byte) 128}, Air.payload(air.next(0x0D)));
    }
}
