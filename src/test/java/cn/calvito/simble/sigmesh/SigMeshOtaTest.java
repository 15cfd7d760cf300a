/*
 * Exercises the firmware-upgrade flow for mesh lights: the prompt on the home screen, the upgrade
 * screen and its mesh service, retries, and the list of upgraded lights kept across starts. A
 * StandInServer records which MACs were reported as updated. A StandInMeshLight advertises as the
 * light needing firmware. Because SigMeshOtaUtils keeps its state in static fields shared by all
 * tests, setUp clears each one. The test waits on that state (updateDialog, needUpdatedList,
 * isStart) through a longer polling loop than Screens.until.
 */
package cn.calvito.simble.sigmesh;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.telink.sig.mesh.TelinkApplication;
import com.telink.sig.mesh.light.MeshService;
import com.telink.sig.mesh.model.ThreeTuples;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.calvito.simble.BaseApplication;
import cn.calvito.simble.activity.home.HomeActivity;
import cn.calvito.simble.sigmesh.activity.SigMeshOtaActivity;
import cn.calvito.simble.start.StandInMeshLight;
import cn.calvito.simble.start.StandInServer;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.ConfigStore;
import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.broadcast.BroadcastCenter;

import static cn.calvito.simble.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SigMeshOtaTest {
    /**
     * Held so tests can read and edit updatedMacs, the server's record of lights reported as
     * upgraded.
     */
    private StandInServer server;
    private Application app;
    /**
     * Set by tests that power a light; tearDown switches it off so it does not advertise into the
     * next test.
     */
    private StandInMeshLight light;

    @Before
    public void setUp() throws Exception {
        // Each start of the app begins the checks anew (the test Application ends their thread).
        SigMeshOtaUtils.isStart = false;
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Each test is a fresh start of the app: the home screen's first start begins the checks.
        ReflectionHelpers.setField(SimpleBleSdk.getInstance(), "isFirstIntoActivity", true);
        // The static activity reference would otherwise point at a screen from an earlier test.
        ReflectionHelpers.setStaticField(SigMeshOtaUtils.class, "mActivity", null);
        ConfigStore.getInstance().remove("sigmeshUpdate");
        SigMeshOtaUtils.updatedList.clear();
        SigMeshOtaUtils.notUpdateList.clear();
        SigMeshOtaUtils.needUpdatedList.clear();
        SigMeshOtaUtils.updateDialog = null;
        // Lights found by the shared scanner in earlier tests would otherwise count as already
        // seen.
        BroadcastCenter.getInstance().getScanner().getFoundDevices().clear();
    }

    @After
    public void tearDown() throws InterruptedException {
        if (light != null) {
            light.off();
        }
    }

    /**
     * Polls up to 400 times, each step sleeping 20 ms of real time and advancing the looper 100
     * ms. That allows about 8 s of real time and 40 s of looper time, longer than Screens.until,
     * for the mesh checks.
     */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The home screen starts, the light advertises: the "needs upgrade" prompt for it. */
    private Dialog promptFor(String mac) throws InterruptedException {
        // Dropping the MAC from the server's list first means the light counts as not yet
        // upgraded, so the prompt is expected.
        server.updatedMacs.remove(mac);
        Robolectric.buildActivity(HomeActivity.class).setup();
        light = new StandInMeshLight(mac);
        light.on();
        until(() -> SigMeshOtaUtils.updateDialog != null && SigMeshOtaUtils.updateDialog.isShowing());
        return SigMeshOtaUtils.updateDialog;
    }

    /** Runs the upgrade screen (and the mesh service it starts) until it finishes. */
    private SigMeshOtaActivity upgrade(Intent intent) throws InterruptedException {
        // Robolectric does not run started services by itself. The MeshService intent the screen
        // started is therefore taken from the shadow and created by hand, then destroyed once the
        // screen finishes.
        SigMeshOtaActivity ota = Robolectric.buildActivity(SigMeshOtaActivity.class, intent).setup().get();
        ServiceController<MeshService> service = Robolectric.buildService(MeshService.class, shadowOf(app).getNextStartedService()).create();
        until(ota::isFinishing);
        service.destroy();
        return ota;
    }

    @Test
    public void lightNeedingFirmwareIsPromptedAndLaterDeclinesItForThisRun() throws Exception {
        Dialog prompt = promptFor("a4c138000001");
        assertTrue(text(prompt.getWindow().getDecorView(), "请务必升级设备,否制无法正常控制设备\n(设备ID:A4:C1:38:00:00:01)") != null);
        text(prompt.getWindow().getDecorView(), "下次").performClick();
        assertFalse(prompt.isShowing());
        Thread.sleep(4500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SigMeshOtaUtils.updateDialog.isShowing());
    }

    @Test
    public void upgradeNowUpdatesTheLightAndReportsAndRemembersIt() throws Exception {
        Dialog prompt = promptFor("a4c138000002");
        text(prompt.getWindow().getDecorView(), "马上升级").performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SigMeshOtaActivity.class.getName(), intent.getComponent().getClassName());
        SigMeshOtaActivity ota = upgrade(intent);
        assertTrue(ota.isFinishing());
        assertEquals("100 %", ((TextView) ota.findViewById(R.id.tv_upgrade_percent)).getText().toString());
        until(() -> server.updatedMacs.contains("a4c138000002"));
        until(() -> ConfigStore.getInstance().getString("sigmeshUpdate").contains("a4c138000002"));
    }

    @Test
    public void leavingTheUpgradeAsksFirstThenCancels() throws Exception {
        ThreeTuples tuples = new ThreeTuples();
        tuples.mMac = "a4c138000002";
        Intent intent = new Intent(app, SigMeshOtaActivity.class).putExtra("updateAddress", tuples).putExtra("mac", "A4:C1:38:00:00:02");
        SigMeshOtaActivity ota = Robolectric.buildActivity(SigMeshOtaActivity.class, intent).setup().get();
        ota.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(text(ask.getWindow().getDecorView(), "取消升级,App无法正常控制该设备,确认退出?") != null);
        text(ask.getWindow().getDecorView(), "继续升级").performClick();
        assertFalse(ota.isFinishing());
        ota.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了").performClick();
        assertTrue(ota.isFinishing());
    }

    @Test
    public void updatedListIsReadOnTheNextStartAndItsLightsAreNotPrompted() throws Exception {
        // A JSON array stored under "sigmeshUpdate" must be loaded into updatedList when the home
        // screen starts. The light in it then gets no prompt, even though the server does not list
        // it.
        ConfigStore.getInstance().put("sigmeshUpdate", "[\"a4c138000001\"]");
        server.updatedMacs.remove("a4c138000001");
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(SigMeshOtaUtils.updatedList.contains("a4c138000001"));
        light = new StandInMeshLight("a4c138000001");
        light.on();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SigMeshOtaUtils.updateDialog == null);
    }

    @Test
    public void refusedFirmwareIsTriedThreeTimesThenTheLightIsResetAndTheFailureShown() throws Exception {
        // Pointing every tuple's firmware at an unrelated raw resource gives the light an image it
        // refuses. The test then expects exactly three OTA_FAIL events, a failure dialog whose
        // "好的" finishes the screen, and no report to the server.
        server.updatedMacs.remove("a4c138000001");
        for (ThreeTuples tuples : TelinkApplication.getInstance().mThreeTuplesList) {
            tuples.binRawResId = R.raw.voice_rules_en;
        }
        ThreeTuples tuples = new ThreeTuples();
        tuples.mMac = "a4c138000001";
        Intent intent = new Intent(app, SigMeshOtaActivity.class).putExtra("updateAddress", tuples).putExtra("mac", "A4:C1:38:00:00:01");
        int[] failures = new int[1];
        light = new StandInMeshLight("a4c138000001");
        light.on();
        SigMeshOtaActivity ota = Robolectric.buildActivity(SigMeshOtaActivity.class, intent).setup().get();
        // The listener is added after the screen is set up but before the service is created, so
        // every failure event from the upgrade run is counted.
        BaseApplication.getInstance().addEventListener("com.telink.sig.mesh.OTA_FAIL", event -> failures[0]++);
        ServiceController<MeshService> service = Robolectric.buildService(MeshService.class, shadowOf(app).getNextStartedService()).create();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        service.destroy();
        assertEquals(3, failures[0]);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "升级失败,请稍候多试几次\n(可尝试上电断电8次重置设备后再试)") != null);
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "好的").performClick();
        assertTrue(ota.isFinishing());
        assertFalse(server.updatedMacs.contains("a4c138000001"));
    }

    @Test
    public void noPromptIsPostedToAHomeScreenThatIsGone() throws Exception {
        server.updatedMacs.remove("a4c138000001");
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
        until(() -> SigMeshOtaUtils.isStart);
        first.pause().stop().destroy();
        Robolectric.buildActivity(HomeActivity.class).setup();
        light = new StandInMeshLight("a4c138000001");
        light.on();
        until(() -> SigMeshOtaUtils.needUpdatedList.contains("a4c138000001"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SigMeshOtaUtils.updateDialog == null);
    }
}
