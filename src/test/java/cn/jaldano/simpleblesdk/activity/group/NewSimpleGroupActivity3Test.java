package cn.jaldano.simpleblesdk.activity.group;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.simble.start.StandInServer;
import cn.calvito.smart.lzg.R;
import cn.calvito.speechbase.activity.SpeechChatDialog;
import cn.calvito.tools.ConfigStore;
import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.activity.other.AboutActivity;
import cn.jaldano.simpleblesdk.activity.other.ShareAppActivity;
import cn.jaldano.simpleblesdk.activity.other.ShareRightActivity;
import cn.jaldano.simpleblesdk.activity.share.ShareSettingActivity2;
import cn.jaldano.simpleblesdk.activity.sycn.SycnDataNewActivity;
import cn.jaldano.simpleblesdk.control.ColorControlDialog;
import cn.jaldano.simpleblesdk.pair.HexUtil;

import static cn.calvito.simble.Screens.listen;
import static cn.calvito.simble.Screens.sent;
import static cn.calvito.simble.Screens.text;
import static cn.calvito.simble.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewSimpleGroupActivity3Test {
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server creates the share code that the scan test hands to the capture screen.
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SimpleBleSdk.getInstance().changeMode(0);
        SimpleBleSdk.getInstance().changeModeAndData();
        listen();
    }

    @After
    public void tearDown() {
        // Put back to mode 0 because the scan test leaves the store in mode 1.
        SimpleBleSdk.getInstance().changeMode(0);
    }

    private NewSimpleGroupActivity3 open() {
        return Robolectric.buildActivity(NewSimpleGroupActivity3.class).setup().get();
    }

    /** Opens the "more" popup and taps the entry. */
    private PopupWindow more(NewSimpleGroupActivity3 activity, int entry) {
        activity.findViewById(R.id.public_iv_right).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(entry).performClick();
        return popup;
    }

    private String started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Implicit intents such as the help entry's have no component, so their action is returned
        // instead.
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void groupTabsScenesNamedAndSavedAddLightAndGroupDeleted() throws Exception {
        NewSimpleGroupActivity3 activity = open();
        assertEquals(SimbleManager.getInstance().getGroupsList().size(), activity.tabLayout.getTabCount());
        // The delete button is hidden on the initial tab and shown once the third group is picked.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_delete_group).getVisibility());
        int group = SimbleManager.getInstance().getGroupsList().get(2).getGroupId();
        ((View) text(activity.tabLayout, SimbleManager.getInstance().getGroupsList().get(2).getName()).getParent()).performClick();
        assertEquals(group, activity.group.getGroupId().intValue());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_delete_group).getVisibility());

        // A long press on the second scene button asks for a name. The name is stored under
        // SName:, the phone MAC in hex, the group id and index 1, so scene keys count from zero.
        activity.findViewById(R.id.btn_scene_2).performLongClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Reading");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Reading", ConfigStore.getInstance().getString("SName:"
                + HexUtil.bytesToHex(SimpleBleSdk.getInstance().getPhoneMacDevice(), "") + ":" + group + ":1"));
        // Naming also sends a frame, and the button then shows the new name.
        sent("[142, 1, 170, 170]");
        assertEquals("Reading", ((Button) activity.findViewById(R.id.btn_scene_2)).getText().toString());

        // Adding a light opens the pairing dialog, which the test dismisses without pairing.
        activity.findViewById(R.id.iv_add_light).performClick();
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.sim_pair_device)) != null);
        ShadowDialog.getLatestDialog().dismiss();
        // The refresh that a dismissed pairing posts is queued before the delete, which replaces it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        // On this screen the more button opens the colour control dialog rather than a popup.
        activity.findViewById(R.id.iv_more_fun).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ColorControlDialog);
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.iv_delete_group).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        sent("[250, 170]");
    }

    @Test
    public void lightPageSlidersSwitchesDelayAndAuxPopups() throws Exception {
        NewSimpleGroupActivity3 activity = open();
        View brightness = activity.findViewById(R.id.isb_brightness);
        long now = SystemClock.uptimeMillis();
        // A down and an up at x 0 set the brightness bar at its left edge, which is expected to
        // send the frame [8, 0, 10].
        brightness.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 5, 0));
        brightness.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0, 5, 0));
        sent("[8, 0, 10]");
        activity.findViewById(R.id.tv_control_cct_off).performClick();
        sent("[1, 170]");

        // The delay and aux buttons each show a popup, and tapping one entry in it sends a frame.
        activity.findViewById(R.id.ll_delay_light).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_timer_30).performClick();
        sent("[26, 7, 8, 0]");
        activity.findViewById(R.id.ll_aux_light).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_control_aux_one).performClick();
        sent("[15, 1]");
    }

    @Test
    public void moreEntriesOpenTheirScreensAndClose() {
        NewSimpleGroupActivity3 activity = open();
        // Each entry closes the popup and starts its screen; help starts an ACTION_VIEW intent
        // instead of a class.
        assertFalse(more(activity, R.id.tv_pop_about).isShowing());
        assertEquals(AboutActivity.class.getName(), started());
        more(activity, R.id.tv_pop_share_app);
        assertEquals(ShareAppActivity.class.getName(), started());
        more(activity, R.id.tv_pop_share_right);
        assertEquals(ShareRightActivity.class.getName(), started());
        more(activity, R.id.tv_pop_setting);
        assertEquals(ShareSettingActivity2.class.getName(), started());
        more(activity, R.id.tv_pop_group_manage);
        assertEquals(GroupMangerActivity.class.getName(), started());
        more(activity, R.id.tv_pop_help);
        assertEquals(Intent.ACTION_VIEW, started());

        more(activity, R.id.tv_pop_ble_sync);
        // Idling lets the sync dialog show before its list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The list of sync types is found as the parent of the send entry's text; picking row 0
        // starts the sync screen with type extra 0.
        ListView types = (ListView) text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.sim_sync_send)).getParent();
        types.performItemClick(types.getChildAt(0), 0, 0);
        Intent sync = shadowOf(app).getNextStartedActivity();
        assertEquals(SycnDataNewActivity.class.getName(), sync.getComponent().getClassName());
        assertEquals(0, sync.getIntExtra("type", -1));

        // With audio recording denied, the voice entry requests it with code 200. Granting it and
        // delivering that result by hand opens the speech dialog.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        more(activity, R.id.tv_pop_voice);
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        assertTrue(ShadowDialog.getLatestDialog() instanceof SpeechChatDialog);
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void scannedShareCodeTakesOverControlThenScanAndShareAreRefused() throws Exception {
        // The payload gives an owner under "ower", a creation time and content with a type-0
        // entry, Kitchen, and a type-1 entry whose comma-separated names label the scenes.
        JsonObject data = new JsonObject();
        data.addProperty("ower", "1A2B3C4D");
        data.addProperty("content", "[{\"mac\":\"70\",\"name\":\"Kitchen\",\"type\":0},{\"mac\":\"70\",\"name\":\"Read,Dine\",\"type\":1}]");
        data.addProperty("createtime", String.valueOf(System.currentTimeMillis()));
        // Hands the capture screen the code the server created for this payload, so building it
        // yields that scan result.
        CaptureActivity.scan(server.createCode(data));
        NewSimpleGroupActivity3 activity = open();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        more(activity, R.id.tv_pop_scan);
        // The scan entry starts the capture screen; the test builds it and passes its result code
        // and intent back to the group screen.
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanner).setup().get();
        shadowOf(activity).receiveResult(scanner, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // The result is handled asynchronously, so the test waits until the success dialog is
        // showing.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.sim_hint_get_right_success)) != null);
        // Taking over switches to mode 1 and keeps only the shared group: one tab, Kitchen, with
        // scene 1 labelled with the first name, Read.
        assertEquals(1, ConfigStore.getInstance().getInt("KEY_CURRENT_MODE"));
        assertEquals(1, activity.tabLayout.getTabCount());
        assertEquals("Kitchen", activity.group.getName());
        assertEquals("Read", ((Button) activity.findViewById(R.id.btn_scene_1)).getText().toString());

        // In mode 1 scanning is refused with a toast, and the share-right entry starts no screen.
        more(activity, R.id.tv_pop_scan);
        assertEquals("分享模式下无法继续分享，请到设置中退出分享模式", ShadowToast.getTextOfLatestToast());
        more(activity, R.id.tv_pop_share_right);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
