/*
 * Drives a lamp's advertised status frame through the app's scan and checks three results: the
 * device object in the manager's device store, its place in the group stores, and its database
 * row. Every test first launches HomeActivity with Bluetooth on. Then a StandInLamp advertises a
 * frame, and the main looper is idled before the stores are read. The frame's byte 8 carries the
 * type and byte 9 the group id, and the owner id given to the frame decides pairing.
 */
package cn.jaldano.simpleblesdk.broadcast;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.calvito.simble.activity.home.HomeActivity;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.simble.start.StandInLamp;
import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.bean.BaseSimpleBleDevice;
import cn.jaldano.simpleblesdk.bean.BleSensorDevice;
import cn.jaldano.simpleblesdk.bean.BleSwitchDevice;
import cn.jaldano.simpleblesdk.bean.SimpleBleDevice;
import cn.jaldano.simpleblesdk.bean.SimpleDevoceDbBean;
import cn.jaldano.simpleblesdk.gen.SimpleDevoceDbBeanDao;
import cn.jaldano.simpleblesdk.pair.HexUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A lamp's status frame, found in a scan, becomes a device of its class in its groups and a database row. */
@RunWith(RobolectricTestRunner.class)
public class ReplyParserTest {

    @Before
    public void setUp() {
        // Set before HomeActivity is built, so the activity starts with Bluetooth reported as on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(HomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
    }

    /** The lamp advertises its frame (byte 9 as given) and the app's scan finds it. */
    private static BaseSimpleBleDevice appear(String mac, int type, int byte9, byte[] owner, Map<String, Integer> state) {
        StandInLamp lamp = new StandInLamp(HexUtil.hexToBytes(mac));
        byte[] frame = lamp.frame(owner, type, byte9, state);
        // Overwrites byte 9 after frame() builds it, so a test can put any group byte there,
        // including ones like 0x3F whose low nibble is not zero.
        frame[9] = (byte) byte9;
        lamp.advertise(frame);
        // Runs what the scan posted to the main looper, so the store is read only after the frame
        // is handled.
        shadowOf(Looper.getMainLooper()).idle();
        // The store key is the address with its top four bits cleared: "1A0000A1" is 0x1A0000A1,
        // and masking with 0x0FFFFFFF gives 0x0A0000A1. A frame that makes no device gives null
        // here.
        return (BaseSimpleBleDevice) SimbleManager.getInstance().getDeviceStore().getItem((int) (Long.parseLong(mac, 16) & 0x0FFFFFFF));
    }

    private static BaseGroup group(int id) {
        return SimbleManager.getInstance().getGroupStore().getItem(id);
    }

    private static byte[] phone() {
        return SimpleBleSdk.getInstance().getPhoneMacDevice();
    }

    @Test
    public void aLampAppearsInItsGroupAndAllLampsAndIsSaved() {
        Map<String, Integer> state = new HashMap<>();
        state.put("bright", 500);
        state.put("on", 0);
        SimpleBleDevice lamp = (SimpleBleDevice) appear("1A0000A1", 0x08, 0x20, phone(), state);
        assertEquals(500, lamp.getBright());
        assertFalse(lamp.isOpen());
        assertTrue(group(0x20).getDevicesList().contains(lamp));
        // Group 0 also lists the lamp, beside its own group 0x20.
        assertTrue(group(0).getDevicesList().contains(lamp));
        List<SimpleDevoceDbBean> rows = SimpleBleSdk.getInstance().getDaoSession().getSimpleDevoceDbBeanDao().queryBuilder()
                .where(SimpleDevoceDbBeanDao.Properties.mac.eq("1A0000A1")).list();
        assertEquals(1, rows.size());
        // The row's parent is the phone's id as unseparated hex, the same owner id the frame was
        // sent with.
        assertEquals(HexUtil.bytesToHex(phone(), ""), rows.get(0).getParentMac());
        // Characters 16 and 17 of the stored hex are frame byte 8, here the type 0x08.
        assertEquals("08", rows.get(0).getBytesHex().substring(16, 18));
    }

    @Test
    public void theTypeByteChoosesTheClassAndTheHighNibbleTheGroup() {
        Map<String, Integer> none = new HashMap<>();
        // Byte 9 of 0x3F lands in group 0x30: only its high nibble counts.
        assertTrue(appear("1A0000A2", 0xB2, 0x3F, phone(), none) instanceof BleSwitchDevice);
        assertTrue(group(0x30).getDevicesList().contains(SimbleManager.getInstance().getDeviceStore().getItem(0x0A0000A2)));
        assertTrue(appear("1A0000A3", 0xB9, 0x10, phone(), none) instanceof BleSensorDevice);
        SimpleBleDevice white = (SimpleBleDevice) appear("1A0000A4", 0x01, 0x10, phone(), none);
        assertTrue(white.isY() && !white.isRGB());
        SimpleBleDevice rgb = (SimpleBleDevice) appear("1A0000A5", 0x03, 0x10, phone(), none);
        assertTrue(rgb.isRGB() && !rgb.isY());
        // Type 0x05 makes no device, so the store lookup returns null.
        assertNull(appear("1A0000A6", 0x05, 0x10, phone(), none));
        // A group the phone does not know yet is made and kept.
        appear("1A0000A7", 0x01, 0xA0, phone(), none);
        // The high nibble of 0xA0 is 10, which names the new group "group 10".
        assertEquals("group 10", group(0xA0).getName());
    }

    @Test
    public void onlyThePhonesOwnIdPairsTheLamp() {
        Map<String, Integer> none = new HashMap<>();
        assertTrue(appear("1A0000A8", 0x01, 0x10, phone(), none).isPair());
        // Owner bytes 01 02 03 04 differ from the phone's id, so the lamp is listed but not
        // paired.
        assertFalse(appear("1A0000A9", 0x01, 0x10, new byte[]{1, 2, 3, 4}, none).isPair());
    }

    @Test
    public void savedRowsComeBackWhenTheDataIsLoadedAgain() {
        Map<String, Integer> state = new HashMap<>();
        state.put("sub", 5);
        appear("1A0000AA", 0xB2, 0x40, phone(), state);
        // Reloads the stores, so the device read next comes from the saved row rather than from
        // the scan.
        SimpleBleSdk.getInstance().changeModeAndData();
        BleSwitchDevice restored = (BleSwitchDevice) SimbleManager.getInstance().getDeviceStore().getItem(0x0A0000AA);
        assertEquals(5, restored.getSub());
        assertTrue(group(0x40).getDevicesList().contains(restored));
    }
}
