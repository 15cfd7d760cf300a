/*
 * Robolectric tests of the main share settings screen, run against the server from
 * StandInServer.start() with mode 0 set before each test. They create a share code and follow its
 * QR image and three-minute countdown, and they show a server error. They scan codes through a
 * preset CaptureActivity result to enter and leave share mode or to be refused, and they check the
 * key sound, refresh-now and floating voice toggles. until lets the main looper run while the
 * server answers on its own thread, shareCode puts a code with a chosen owner, age and content on
 * the server, and scan plays the path from the button to the returned scan result.
 */
package cn.jaldano.simpleblesdk.activity.share;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.yhao.floatwindow.FloatWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.calvito.simble.BaseApplication;
import cn.calvito.simble.activity.home.HomeActivity;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.simble.start.StandInServer;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.ConfigStore;
import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.activity.group.NewSimpleGroupActivity2;
import cn.jaldano.simpleblesdk.activity.group.SimpleGroupActivity;
import cn.jaldano.simpleblesdk.bean.SimpleGroup;
import cn.jaldano.simpleblesdk.pair.HexUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareSettingActivityTest {
    /**
     * Tests read the posted codes from this server and set down to make it answer with an error.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        SimpleBleSdk.getInstance().changeMode(0);
        SimpleBleSdk.getInstance().changeModeAndData();
    }

    @After
    public void tearDown() {
        // Cleared after each test so that a test which set it leaves no error behind.
        server.down = false;
        SimpleBleSdk.getInstance().changeMode(0);
    }

    /** Runs the main looper until the condition holds (the server answers on another thread). */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of a 20 ms sleep and a looper idle, about 5 s in all; the check after
        // the loop fails with "timed out" if the condition never held.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given text exactly;
     * for a view that is not a ViewGroup, the loop ends at once.
     */
    static boolean shows(android.view.View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private ShareSettingActivity open() {
        return Robolectric.buildActivity(ShareSettingActivity.class).setup().get();
    }

    private String shareCode(String owner, long ageMillis, String content) {
        JsonObject data = new JsonObject();
        data.addProperty("ower", owner);
        data.addProperty("content", content);
        // createtime is a string of epoch milliseconds set back by ageMillis, so an age over three
        // minutes gives an expired code.
        data.addProperty("createtime", String.valueOf(System.currentTimeMillis() - ageMillis));
        return server.createCode(data);
    }

    /** Scans the code the way a user does: the button, the scanner, its result back to the screen. */
    private void scan(ShareSettingActivity activity, String code) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The scanner's result is set before the button opens it, so the CaptureActivity built
        // below returns this code.
        CaptureActivity.scan(code);
        activity.findViewById(R.id.sim_btn_get_share).performClick();
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanner).setup().get();
        // The scanner's result code and intent are handed back to the settings screen as
        // onActivityResult would receive them.
        shadowOf(activity).receiveResult(scanner, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void homeMenuOpensSettingsWithVersionAndPhoneId() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.sim_menu_share);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareSettingActivity.class.getName(), started.getComponent().getClassName());
        ShareSettingActivity activity = Robolectric.buildActivity(ShareSettingActivity.class, started).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.tv_sim_version)).getText().toString().startsWith("V 1.0\n[Build]"));
        String phoneId = HexUtil.bytesToHex(SimpleBleSdk.getInstance().getPhoneMacDevice(), "").toUpperCase();
        // Four MAC bytes give eight hex characters.
        assertEquals(8, phoneId.length());
        assertEquals(phoneId, ((TextView) activity.findViewById(R.id.sim_tv_mode_id)).getText().toString());
    }

    @Test
    public void createdCodeIsShownCountsDownThreeMinutesAndTurnsInvalid() throws Exception {
        ShareSettingActivity activity = open();
        activity.findViewById(R.id.sim_tv_create_code).performClick();
        until(() -> ConfigStore.getInstance().contains("KEY_CODE_CREATE_CONTENT"));
        String code = ConfigStore.getInstance().getString("KEY_CODE_CREATE_CONTENT");
        // The created code is 32 characters long and is the key under which the server holds the
        // posted data.
        assertEquals(32, code.length());
        JsonObject posted = server.codes.get(code);
        assertEquals(((TextView) activity.findViewById(R.id.sim_tv_mode_id)).getText().toString(), posted.get("ower").getAsString());
        // The posted content carries the name of the group at index 1 of the group list.
        assertTrue(posted.get("content").getAsString().contains("\"name\":\"" + SimbleManager.getInstance().getGroupsList().get(1).getName() + "\""));
        ImageView qr = activity.findViewById(R.id.sim_iv_code);
        assertEquals(400, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
        assertFalse(activity.progressDialog.isShowing());

        // Reopened within the three minutes: the same code and the time left.
        ShareSettingActivity again = open();
        assertNotNull(((ImageView) again.findViewById(R.id.sim_iv_code)).getDrawable());
        // Reopening within the window shows the stored code and a time left between 160 and 179.
        assertTrue(((TextView) again.findViewById(R.id.sim_tv_time)).getText().toString().matches(".*1[67]\\d.*"));

        // 185 s is past the three minutes, so the countdown ends, the text turns to the invalid
        // hint and the stored code is removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(185));
        assertEquals(activity.getString(R.string.sim_hint_code_invalid), ((TextView) activity.findViewById(R.id.sim_tv_time)).getText().toString());
        assertFalse(ConfigStore.getInstance().contains("KEY_CODE_CREATE_CONTENT"));
    }

    @Test
    public void serverErrorShowsItsMessageAndClosesTheProgressDialog() throws Exception {
        server.down = true;
        ShareSettingActivity activity = open();
        activity.findViewById(R.id.sim_tv_create_code).performClick();
        // The progress dialog shows while the request is out and closes once the error toast
        // appears.
        assertTrue(activity.progressDialog.isShowing());
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Service Unavailable", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void scannedCodeSwitchesToShareModeWithTheOwnersGroupsAndLeavesItAgain() throws Exception {
        // The content lists a group at "70", a lamp at "04030201", and a type 1 entry for group
        // "70" whose name holds two scene names separated by a comma.
        String code = shareCode("1A2B3C4D", 0, "[{\"mac\":\"70\",\"name\":\"Kitchen\",\"type\":0},"
                + "{\"mac\":\"04030201\",\"name\":\"Lamp A\",\"type\":0},{\"mac\":\"70\",\"name\":\"Read,Dine\",\"type\":1}]");
        ShareSettingActivity activity = open();
        // Without the camera permission it is asked for first; the scanner opens once granted.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.sim_btn_get_share).performClick();
        // Request code 4000 is the camera request; the result is delivered by hand as granted (0).
        assertEquals(4000, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(4000, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals(CaptureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        scan(activity, code);
        until(() -> ConfigStore.getInstance().getInt("KEY_CURRENT_MODE") == 1);
        assertEquals("1A2B3C4D", ConfigStore.getInstance().getString("KEY_OTHER_MAC"));
        // In share mode only the owner's one group is listed, under id 0x70 taken from the hex
        // "70".
        assertEquals(1, SimbleManager.getInstance().getGroupsList().size());
        assertEquals("Kitchen", SimbleManager.getInstance().getGroupStore().getItem(0x70).getName());
        // The lamp's name is stored under its MAC with the byte order reversed: 04030201 becomes
        // 01020304.
        assertEquals("Lamp A", ConfigStore.getInstance().getString("name:01020304"));
        // Scene names are stored per phone MAC and per group id in decimal (0x70 is 112), with
        // "Read,Dine" split into index 0 and index 1.
        String scenes = "SName:" + HexUtil.bytesToHex(SimpleBleSdk.getInstance().getPhoneMacDevice(), "") + ":112:";
        assertEquals("Read", ConfigStore.getInstance().getString(scenes + 0));
        assertEquals("Dine", ConfigStore.getInstance().getString(scenes + 1));
        assertEquals(activity.getString(R.string.sim_exit_share_mode), ((TextView) activity.findViewById(R.id.sim_btn_get_share)).getText().toString());

        // The same button now leaves share mode, and the full group list comes back.
        activity.findViewById(R.id.sim_btn_get_share).performClick();
        assertEquals(0, ConfigStore.getInstance().getInt("KEY_CURRENT_MODE"));
        assertTrue(SimbleManager.getInstance().getGroupsList().size() > 1);
    }

    @Test
    public void expiredUnknownOrForeignOwnerCodesAreRefused() throws Exception {
        ShareSettingActivity activity = open();
        int groups = SimbleManager.getInstance().getGroupsList().size();

        // A code three minutes plus one second old is refused as invalid.
        scan(activity, shareCode("1A2B3C4D", 3 * 60 * 1000 + 1000, "[{\"mac\":\"70\",\"name\":\"Kitchen\",\"type\":0}]"));
        until(() -> activity.getString(R.string.sim_hint_code_invalid).equals(ShadowToast.getTextOfLatestToast()));

        // An owner of six hex digits, instead of a phone id's eight, gets the code error toast.
        scan(activity, shareCode("1A2B3C", 0, "[{\"mac\":\"70\",\"name\":\"Kitchen\",\"type\":0}]"));
        until(() -> activity.getString(R.string.sim_get_code_error).equals(ShadowToast.getTextOfLatestToast()));

        // A well-formed code that the server does not hold gets the server's own message.
        scan(activity, "0123456789abcdef0123456789abcdef");
        until(() -> "share code not found".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(0, ConfigStore.getInstance().getInt("KEY_CURRENT_MODE"));
        assertEquals(groups, SimbleManager.getInstance().getGroupsList().size());
        // A refused code must not leave a progress dialog showing; the dialog may never have been
        // made.
        assertTrue(activity.progressDialog == null || !activity.progressDialog.isShowing());
    }

    @Test
    public void keySoundAndRefreshNowToggles() {
        ShareSettingActivity activity = open();
        activity.findViewById(R.id.cb_btn_voice).performClick();
        // The application helper's SoundPool is read from its sp field by reflection so the test
        // can ask what it played.
        SoundPool pool = (SoundPool) org.robolectric.util.ReflectionHelpers.getField(BaseApplication.appHelper, "sp");
        // After the first click playSound plays nothing; after the second it plays the key sound.
        BaseApplication.appHelper.playSound();
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.btn_press_voice_2));
        activity.findViewById(R.id.cb_btn_voice).performClick();
        BaseApplication.appHelper.playSound();
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.btn_press_voice_2));

        // With refresh-now toggled once, a group opens SimpleGroupActivity; toggled back, it opens
        // NewSimpleGroupActivity2.
        activity.findViewById(R.id.cb_refresh_right_now).performClick();
        SimpleGroup group = (SimpleGroup) SimbleManager.getInstance().getGroupsList().get(1);
        group.onClickIntent(activity);
        assertEquals(SimpleGroupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.cb_refresh_right_now).performClick();
        group.onClickIntent(activity);
        assertEquals(NewSimpleGroupActivity2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void floatingVoiceButtonNeedsRecordAndOverlayPermissions() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        ShareSettingActivity activity = open();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        // With record and overlay permissions granted, turning voice on attaches the "voice"
        // floating window and stores KEY_VOICE as true; turning it off removes the window.
        activity.findViewById(R.id.cb_voice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FloatWindow.get("voice").getView().isAttachedToWindow());
        assertTrue(ConfigStore.getInstance().getBoolean("KEY_VOICE"));
        activity.findViewById(R.id.cb_voice).performClick();
        assertNull(FloatWindow.get("voice"));
        assertFalse(ConfigStore.getInstance().getBoolean("KEY_VOICE"));

        // Without the overlay permission, and no system page to grant it: the "need window" dialog.
        ShadowSettings.setCanDrawOverlays(false);
        // checkActivities(true) makes starting an unresolved activity fail, so there is no system
        // page to grant the overlay and the dialog shows instead.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.cb_voice).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.sim_hint_need_window)));
    }
}
