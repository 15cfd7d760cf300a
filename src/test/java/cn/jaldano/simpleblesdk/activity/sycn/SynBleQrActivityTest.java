package cn.jaldano.simpleblesdk.activity.sycn;

import android.content.Intent;
import android.os.Looper;

import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.calvito.simble.activity.home.HomeActivity;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.simble.start.StandInPeer;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.ConfigStore;
import cn.jaldano.simpleblesdk.pair.HexUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SynBleQrActivityTest {
    private String first;
    private String second;

    /** A screen's 234-byte payload in lower-case hex: two codes of 216 bytes, the second zero-padded. */
    @Before
    public void startTheApp() {
        Robolectric.buildActivity(HomeActivity.class, RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())).setup();
        // Twelve records: group 1, scene 4, then ten groups with ids 0x22 to 0x2B named G2 to G11.
        String[][] records = new String[12][];
        records[0] = new String[]{"01", "02", "卧室灯带一二三四"};
        records[1] = new String[]{"04", "00", "回家"};
        for (int i = 2; i < 12; i++) {
            records[i] = new String[]{Integer.toHexString(0x20 + i), "02", "G" + i};
        }
        // Lower-cased here, while the last test passes upper case, so both cases are accepted.
        String hex = HexUtil.bytesToHex(StandInPeer.payload(new byte[]{0x1A, 0x2B, 0x3C, 0x4D}, records), "").toLowerCase();
        // 432 hex characters are 216 bytes, the size of one code.
        first = hex.substring(0, 432);
        // Left-justifies to 432 with spaces and then turns them into '0'. The hex has no spaces of
        // its own, so only the padding changes.
        second = String.format("%-432s", hex.substring(432)).replace(' ', '0');
    }

    private static SynBleQrActivity open(String code) {
        return Robolectric.buildActivity(SynBleQrActivity.class, new Intent().putExtra("qrHexStr", code)).setup().get();
    }

    /** Taps the QR icon and lets the scanner read the text. */
    private static Intent scan(SynBleQrActivity qr, String text) {
        qr.findViewById(R.id.qr).performClick();
        // The QR tap starts the scanner for a result, and its intent is captured here.
        Intent intent = shadowOf(qr).getNextStartedActivityForResult().intent;
        CaptureActivity.scan(text);
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        // Hands the scanner's result code and intent back as if it returned, then idles so posted
        // work runs.
        shadowOf(qr).receiveResult(intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return intent;
    }

    @Test
    public void twoCodesReadThroughTheScannerReplaceTheGroups() {
        // The first code arrives with the intent, so the screen already shows 1 of 2.
        SynBleQrActivity qr = open(first);
        assertEquals("1/2", qr.statusText.getText().toString());
        scan(qr, second);
        assertEquals("完成", qr.statusText.getText().toString());
        assertEquals("1A2B3C4D", ConfigStore.getInstance().getString("KEY_OTHER_MAC"));
        assertEquals("回家", ConfigStore.getInstance().getString("SName:1A2B3C4D:0:4"));
        assertEquals("卧室灯带一二三四", ((BaseGroup) SimbleManager.getInstance().getGroupStore().getItem(1)).getName());
        // Group 0x2B (G11) is in the second code, so it shows both codes were joined.
        assertEquals("G11", ((BaseGroup) SimbleManager.getInstance().getGroupStore().getItem(0x2B)).getName());
        assertEquals(12, SimbleManager.getInstance().getGroupStore().size());
    }

    @Test
    public void theFirstCodeAgainOrACodeOfAnotherLengthIsRefused() {
        SynBleQrActivity qr = open(first);
        // Rescanning the first code toasts and opens the scanner again, checked just below.
        scan(qr, first);
        assertEquals("第一张已扫描过，请重新扫描", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(qr).getNextStartedActivityForResult());
        // Dropping two characters leaves 430, not 432, which the screen rejects as not a screen
        // code. Progress stays at 1/2.
        scan(qr, second.substring(2));
        assertEquals("不是屏的二维码", ShadowToast.getTextOfLatestToast());
        assertEquals("1/2", qr.statusText.getText().toString());
    }

    @Test
    public void aLaterCodeScannedTwiceIsRefusedAndTheMissingOneStillAwaited() {
        // 26 records give 18 + 26 × 18 = 486 bytes, or 972 hex characters: three codes, the last
        // holding 108 characters before padding.
        String[][] records = new String[26][];
        for (int i = 0; i < 26; i++) {
            records[i] = new String[]{Integer.toHexString(0x20 + i), "02", "G" + i};
        }
        String hex = HexUtil.bytesToHex(StandInPeer.payload(new byte[]{0x1A, 0x2B, 0x3C, 0x4D}, records), "");
        SynBleQrActivity qr = open(hex.substring(0, 432));
        scan(qr, hex.substring(432, 864));
        // The second code scanned twice is refused, and the screen still waits for the third
        // (2/3).
        scan(qr, hex.substring(432, 864));
        assertEquals("这张已扫描过，请重新扫描", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(qr).getNextStartedActivityForResult());
        assertEquals("2/3", qr.statusText.getText().toString());
        scan(qr, String.format("%-432s", hex.substring(864)).replace(' ', '0'));
        assertEquals("完成", qr.statusText.getText().toString());
        // The last record, i = 25, has id 0x20 + 25 = 0x39.
        assertEquals("G25", ((BaseGroup) SimbleManager.getInstance().getGroupStore().getItem(0x39)).getName());
    }
}
