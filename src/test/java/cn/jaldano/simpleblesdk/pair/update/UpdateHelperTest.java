/*
 * Runs the app-update flow against a StandInServer that offers a version, a forced flag and an APK
 * file. Opening HomeActivity or calling UpdateHelper.checkVersion asks the server, and a newer
 * version shows an UpdateDialog. The tests cover the download written under files/download and
 * handed to a package installer, version comparison, the forced dialog's buttons, and a failed
 * download. Work off the main thread is awaited with until(), which also runs the main looper.
 */
package cn.jaldano.simpleblesdk.pair.update;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import cn.calvito.simble.activity.home.HomeActivity;
import cn.calvito.simble.start.StandInServer;
import cn.calvito.smart.lzg.R;
import cn.jaldano.simpleblesdk.SimpleBleSdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {
    /**
     * Started fresh before each test; tearDown withdraws its offer.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // Puts the private first-entry flag of SimpleBleSdk.getInstance() back to true before each
        // test.
        ReflectionHelpers.setField(SimpleBleSdk.getInstance(), "isFirstIntoActivity", true);
    }

    @After
    public void tearDown() {
        // Offers no version, so nothing is left for a later test.
        server.offer(null, false, null);
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about five seconds, idling the main looper each round so
        // results posted there are run.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a condition still false then fails as a timeout.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static long updateDialogs() {
        // Counts every UpdateDialog shown so far; the tests wait for exactly one.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpdateDialog).count();
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        File apk = File.createTempFile("simble", ".apk");
        Files.write(apk.toPath(), "PK apk bytes".getBytes("UTF-8"));
        server.offer("2.0", false, apk);
        // The phone reads the APK as this app signed with its key, and has a package installer.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The installed package and the archive below get the same signature, so the APK reads as
        // signed like this app.
        installed.signatures = new Signature[]{new Signature("5349474e")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = installed.signatures;
        // The file name holds version "2.0" with its dot removed, as "20".
        File target = new File(app.getFilesDir() + "/download", "cncalvitosmartlzg_update_20.apk");
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(target.getAbsolutePath(), archive);
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("content");
        filter.addDataType("application/vnd.android.package-archive");
        // Adds an installer activity with a filter for content URIs of APK type, so the install
        // intent has an activity to resolve to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);

        Robolectric.buildActivity(HomeActivity.class).setup();
        until(() -> updateDialogs() == 1);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        // The title is the update string formatted with the offered version.
        assertEquals(String.format(app.getString(R.string.base_update_dialog_1), "2.0"), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_close).getVisibility());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(View.VISIBLE, dialog.progressBar.getVisibility());
        until(() -> !dialog.isShowing());
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(target.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().startsWith("content://cn.calvito.smart.lzg.fileProvider/"));
        // Exactly two flags: a new task, and read access to the content URI for the installer.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags());
        assertEquals(100, dialog.progressBar.getProgress());
    }

    @Test
    public void onlyANewerVersionOpensTheDialogAndAForcedOneCannotBeClosed() throws Exception {
        server.offer(null, false, null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Each version is offered in turn as forced; 1.0 and 0.9 must open no dialog, and 1.1 must
        // open one.
        for (String version : Arrays.asList("1.0", "0.9", "1.1")) {
            server.offer(version, true, null);
            UpdateHelper.checkVersion(home, "", false);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        until(() -> updateDialogs() == 1);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals(String.format(app.getString(R.string.base_update_dialog_1), "1.1"), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // Forced, so the close area is gone while the ignore text still shows.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_close).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_ignore).getVisibility());
    }

    @Test
    public void aNewerMinorVersionWithFewerDigitsOpensTheDialog() throws Exception {
        // 1.1 must count as newer than 1.0.10, even though 1.0.10 has more parts and a larger last
        // part.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.10";
        server.offer("1.1", false, null);
        Robolectric.buildActivity(HomeActivity.class).setup();
        until(() -> updateDialogs() == 1);
    }

    @Test
    public void aDownloadAnsweredNotFoundIsNotKeptAndTheUpdateCanBeTriedAgain() throws Exception {
        server.offer("2.0", true, File.createTempFile("simble", ".apk"));
        Robolectric.buildActivity(HomeActivity.class).setup();
        until(() -> updateDialogs() == 1);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        // The server no longer has the offered file.
        server.offer("2.0", true, new File("gone.apk"));
        dialog.findViewById(R.id.btn_ok).performClick();
        // The OK button showing again marks the end of the failed download and lets the update be
        // tried again.
        until(() -> dialog.btnOk.getVisibility() == View.VISIBLE);
        assertTrue(dialog.isShowing());
        // No partial file is left at the target path.
        assertFalse(new File(app.getFilesDir() + "/download", "cncalvitosmartlzg_update_20.apk").exists());
    }
}
