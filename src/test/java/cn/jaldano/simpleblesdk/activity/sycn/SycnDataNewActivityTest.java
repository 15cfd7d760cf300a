package cn.jaldano.simpleblesdk.activity.sycn;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvoza.beacons.BleService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import cn.calvito.simble.activity.home.HomeActivity;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.simble.start.StandInPeer;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.ConfigStore;
import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.activity.group.NewSimpleGroupActivity3;
import cn.jaldano.simpleblesdk.pair.HexUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SycnDataNewActivityTest {
    private static final byte[] PEER = {0x1A, 0x2B, 0x3C, 0x4D};
    /**
     * Shared by the tests of one instance; its callback does nothing, so results are read back
     * through received().
     */
    private final StandInPeer peer = new StandInPeer(PEER, s -> { });

    @Before
    public void startTheApp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Robolectric.buildActivity(HomeActivity.class, RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())).setup();
    }

    /**
     * Type 0 sends and type 1 receives, as the tests below use them.
     */
    private static SycnDataNewActivity open(int type) {
        SycnDataNewActivity sync = Robolectric.buildActivity(SycnDataNewActivity.class,
                new Intent().putExtra("type", type)).setup().get();
        // Robolectric does not run a service on startService, so it is created and given a start
        // command here, after the screen exists.
        Robolectric.buildService(BleService.class).create().startCommand(0, 1);
        return sync;
    }

    /**
     * Advances only virtual time, 100 ms a step, for at most 600 steps (60 s). It returns quietly
     * on timeout, so callers assert the outcome afterwards.
     */
    private static void until(BooleanSupplier done) {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void sendFromTheGroupHomeAnswersEveryBlockAndFinishesFiveSecondsAfterTheLast() {
        // The peer listens before the screen starts sending, so no block is missed.
        peer.receive();
        NewSimpleGroupActivity3 home = Robolectric.buildActivity(NewSimpleGroupActivity3.class).setup().get();
        // The right icon opens a popup. Its BLE-sync entry opens a dialog, and the first item of
        // that dialog starts the send screen with type 0.
        home.findViewById(R.id.public_iv_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_pop_ble_sync).performClick();
        list(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 0, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(0, intent.getIntExtra("type", -1));
        // Robolectric only records the started activity, so it is built from the captured intent.
        SycnDataNewActivity sync = Robolectric.buildActivity(SycnDataNewActivity.class, intent).setup().get();
        Robolectric.buildService(BleService.class).create().startCommand(0, 1);
        until(() -> peer.received() != null);
        // Sender is the phone's MAC. The default four scenes (04–07, type 00) and six groups
        // (10–60, type 02) give 10 records of 18 bytes. After the 18-byte header they end at byte
        // 18 + 180 = 198.
        assertEquals(HexUtil.bytesToHex(SimpleBleSdk.getInstance().getPhoneMacDevice(), "") + " length 198"
                + " 04:00:场景 1 05:00:场景 2 06:00:场景 3 07:00:场景 4 10:02:分组1 20:02:分组2 30:02:分组3 40:02:分组4"
                + " 50:02:分组5 60:02:分组6", StandInPeer.describe(peer.received()));
        // 200 payload bytes at 8 data bytes a frame make 25 blocks.
        assertEquals("正在发送...(25/25)", sync.statusView.getText().toString());
        // Finishing comes 5 s after the last block: not yet at 4.8 s, done by 5.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4800));
        assertFalse(sync.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(sync.isFinishing());
    }

    /** The first list in the view's tree: the dialog's items. */
    private static ListView list(View v) {
        // Depth-first search that stops descending at a ListView. Non-group leaves fall through to
        // the null below.
        for (int i = 0; v instanceof ViewGroup && !(v instanceof ListView) && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return v instanceof ListView ? (ListView) v : null;
    }

    @Test
    public void receiveAsksForEveryBlockAndReplacesGroupsOneTo255KeepingGroupZero() {
        // Group 2 has type 05, so the stored group's type can be checked as well as its name.
        peer.send(StandInPeer.payload(PEER, new String[]{"01", "02", "客厅"}, new String[]{"02", "05", "卧室灯带一二三四"},
                new String[]{"04", "00", "回家"}));
        SycnDataNewActivity sync = open(1);
        until(sync::isFinishing);
        assertTrue(sync.isFinishing());
        assertEquals("同步完成", ShadowToast.getTextOfLatestToast());
        assertEquals("1A2B3C4D", ConfigStore.getInstance().getString("KEY_OTHER_MAC"));
        // Receiving also sets KEY_CURRENT_MODE to 1.
        assertEquals(1, ConfigStore.getInstance().getInt("KEY_CURRENT_MODE"));
        assertEquals("回家", ConfigStore.getInstance().getString("SName:1A2B3C4D:0:4"));
        BaseGroup bedroom = (BaseGroup) SimbleManager.getInstance().getGroupStore().getItem(2);
        assertEquals("卧室灯带一二三四", bedroom.getName());
        assertEquals(5, bedroom.getType());
        // Group 0 survives the replace and keeps its name from the sim_all_control string.
        assertEquals(sync.getString(R.string.sim_all_control), ((BaseGroup) SimbleManager.getInstance().getGroupStore().getItem(0)).getName());
        assertNull(SimbleManager.getInstance().getGroupStore().getItem(16));
        // The SDK's own group list is rewritten too, not only the group store.
        assertEquals(3, SimpleBleSdk.getInstance().getGroupList().size());
        assertEquals("客厅", SimpleBleSdk.getInstance().getGroupDbById(1).getName());
    }

    @Test
    public void exitAsksFirstThenStopsAdvertisingAndScanning() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Scans the home screen already runs, so the sync screen's own scan can be counted apart
        // from them.
        int homeScans = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size();
        SycnDataNewActivity sync = open(0);
        // Opening adds exactly one scan and one advertisement.
        assertEquals(homeScans + 1, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());
        assertEquals(1, shadowOf(adapter.getBluetoothLeAdvertiser()).getAdvertisementRequestCount());
        // Exit only shows a confirmation; the screen stays until the positive button is pressed.
        sync.findViewById(R.id.btn_exit).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertFalse(sync.isFinishing());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(sync.isFinishing());
        // After confirming, advertising stops entirely and the scan count falls back to the home
        // screen's.
        assertEquals(0, shadowOf(adapter.getBluetoothLeAdvertiser()).getAdvertisementRequestCount());
        assertEquals(homeScans, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());
    }

    @Test
    public void framesCarryMethodPackIdWrappingAfter15AndTheComplementOfTheirSum() {
        SycnDataNewActivity sync = open(1);
        byte[] data = {1, 2, 3, 4, 5, 6, 7, 8};
        byte[] frame = null;
        // Seventeen packets take the pack id past 15: at i = 16 the expected byte 1 is 0x30 | 0 =
        // 0x30.
        for (int i = 0; i < 17; i++) {
            byte[] sent = sync.buildPacket(3, 200, data);
            // The sent frame is masked with the low nibble of byte 1 as key, from offset 2.
            // Applying the masker again gives the plain frame back.
            frame = PayloadMasker.maskPayload((byte) (sent[1] & 0x0F), sent, 2);
            // High nibble is the method (3), low nibble the pack id, i mod 16.
            assertEquals(0x30 | i % 16, frame[1] & 0xFF);
            int sum = 0;
            // Byte 15 is the complement of the byte-truncated sum of bytes 0–14.
            for (int k = 0; k < 15; k++) {
                sum += frame[k];
            }
            assertEquals((byte) ~sum, frame[15]);
        }
        assertEquals(0x04, frame[0]);
        // Bytes 2–5 hold the phone's MAC, byte 6 the second argument (200), and bytes 7–14 the
        // eight data bytes.
        assertArrayEquals(SimpleBleSdk.getInstance().getPhoneMacDevice(), Arrays.copyOfRange(frame, 2, 6));
        assertEquals(200, frame[6] & 0xFF);
        assertArrayEquals(data, Arrays.copyOfRange(frame, 7, 15));
    }

    @Test
    public void payloadIsAHeaderThenIdTypeAndASixteenByteNameARecord() {
        Charset gbk = Charset.forName("GBK");
        // Eight CJK characters are exactly 16 GBK bytes, so this name fills the field. Group 32's
        // nine characters (18 bytes) do not fit, and its record comes out as 未命名.
        BaseGroup first = (BaseGroup) SimbleManager.getInstance().getGroupStore().getItem(16);
        first.setName("卧室灯带一二三四");
        first.setType(5);
        ((BaseGroup) SimbleManager.getInstance().getGroupStore().getItem(32)).setName("卧室灯带一二三四五");
        // In send mode the payload is built during setup.
        byte[] d = open(0).syncData;
        assertEquals(200, d.length);
        assertArrayEquals(SimpleBleSdk.getInstance().getPhoneMacDevice(), Arrays.copyOfRange(d, 0, 4));
        // The length field reads 0, 198, two bytes after the MAC.
        assertArrayEquals(new byte[]{0, (byte) 198, 0, 0, 4, 7, 0, 0, 0, 0, 0, 0, 0, 0}, Arrays.copyOfRange(d, 4, 18));
        // The first record starts at byte 18: id 4, type 0, then a 16-byte name padded with zero
        // bytes.
        assertArrayEquals(new byte[]{4, 0}, Arrays.copyOfRange(d, 18, 20));
        assertArrayEquals(Arrays.copyOf("场景 1".getBytes(gbk), 16), Arrays.copyOfRange(d, 20, 36));
        // Each record is 2 + 16 = 18 bytes, so the fifth (group 0x10) starts at 18 + 4 × 18 = 90.
        assertArrayEquals(new byte[]{0x10, 5}, Arrays.copyOfRange(d, 90, 92));
        assertArrayEquals("卧室灯带一二三四".getBytes(gbk), Arrays.copyOfRange(d, 92, 108));
        assertArrayEquals(new byte[]{0x20, 2}, Arrays.copyOfRange(d, 108, 110));
        assertArrayEquals(Arrays.copyOf("未命名".getBytes(gbk), 16), Arrays.copyOfRange(d, 110, 126));
    }

    @Test
    public void aScanResultWithoutARecordIsPassedOver() {
        SycnDataNewActivity sync = open(1);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A result with a null scan record, RSSI -50 and timestamp 0.
        new ScanResultCallback(sync).onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                new ScanResult(adapter.getRemoteDevice("C0:11:1A:2B:3C:4D"), null, -50, 0));
        // The status stays at waiting for handshake, so the result was ignored rather than
        // failing.
        assertEquals("正在等待握手...", sync.statusView.getText().toString());
    }
}
