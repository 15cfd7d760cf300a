package cn.jaldano.simpleblesdk.activity.sycn;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.calvito.simble.activity.home.HomeActivity;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.simble.start.StandInPeer;
import cn.calvito.tools.ConfigStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SycnDataActivityTest {

    @Test
    public void olderPathReceivesThroughTheAppsAdvertiserAndKeysScenesWithTheSendersMac() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Robolectric.buildActivity(HomeActivity.class, RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())).setup();
        // Four bytes whose hex form, "1A2B3C4D", is the key the stored scene name and
        // KEY_OTHER_MAC are checked against.
        byte[] mac = {0x1A, 0x2B, 0x3C, 0x4D};
        // Records are id, type, name: type "02" lands in the group store (id 1), type "00" becomes
        // a scene name stored under "SName:<mac>:0:<id>".
        new StandInPeer(mac, s -> { }).send(StandInPeer.payload(mac, new String[]{"01", "02", "卧室灯带一二三四"},
                new String[]{"04", "00", "回家"}));
        SycnDataActivity sync = Robolectric.buildActivity(SycnDataActivity.class, new Intent().putExtra("type", 1)).setup().get();
        // The app's advertiser holds each frame for 2 s of real time.
        for (int waited = 0; waited < 60000 && !sync.isFinishing(); waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(sync.isFinishing());
        assertEquals("1A2B3C4D", ConfigStore.getInstance().getString("KEY_OTHER_MAC"));
        assertEquals("回家", ConfigStore.getInstance().getString("SName:1A2B3C4D:0:4"));
        assertEquals("卧室灯带一二三四", ((BaseGroup) SimbleManager.getInstance().getGroupStore().getItem(1)).getName());
        // Group 16 is among the default groups (the send test sees 10:02 on the air), so its
        // absence shows received groups replace rather than merge.
        assertNull(SimbleManager.getInstance().getGroupStore().getItem(16));
    }
}
