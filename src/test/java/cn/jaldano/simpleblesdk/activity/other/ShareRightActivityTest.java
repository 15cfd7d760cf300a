/*
 * Robolectric tests of the screen that shares groups and scenes as a code. The first test lets the
 * screen post to the server from StandInServer.start(). It then finds the posted entry by the
 * short form shown and checks its owner, content, QR image, time text and help link. The second
 * test sets the server down and checks that the error reaches a toast and that the loading dialog
 * closes.
 */
package cn.jaldano.simpleblesdk.activity.other;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.calvito.simble.start.StandInServer;
import cn.calvito.smart.lzg.R;
import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.pair.HexUtil;

import static cn.calvito.simble.Screens.text;
import static cn.calvito.simble.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareRightActivityTest {

    @Test
    @Config(qualifiers = "zh-rCN")
    public void codeOfGroupsAndScenesIsShownWithItsShortFormAndHelpOpensTheWebPage() throws Exception {
        StandInServer server = StandInServer.start();
        SimpleBleSdk.getInstance().changeMode(0);
        ShareRightActivity activity = Robolectric.buildActivity(ShareRightActivity.class).setup().get();
        TextView shortCode = activity.findViewById(R.id.sim_tv_short_code);
        // The short form is eight lowercase hex characters after the last colon; the test waits
        // until the text takes this form.
        until(() -> shortCode.getText().toString().matches(".*:[0-9a-f]{8}"));
        String prefix = shortCode.getText().toString().replaceAll(".*:", "");
        // The short form is the start of the full code, so the full code is the server key that
        // begins with it.
        String code = server.codes.keySet().stream().filter(c -> c.startsWith(prefix)).findFirst().get();
        JsonObject posted = server.codes.get(code);
        // The owner is this phone's MAC bytes as uppercase hex with no separator.
        assertEquals(HexUtil.bytesToHex(SimpleBleSdk.getInstance().getPhoneMacDevice(), "").toUpperCase(), posted.get("ower").getAsString());
        assertTrue(posted.get("content").getAsString().contains("\"type\":1"));
        assertTrue(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_share_right_img)).getDrawable()).getBitmap() != null);
        assertTrue(((TextView) activity.findViewById(R.id.sim_tv_time)).getText().toString().contains("17"));

        text(activity.getWindow().getDecorView(), activity.getString(R.string.sim_help_short)).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(activity.getString(R.string.sim_help_short), web.getStringExtra("TITLE"));
    }

    @Test
    public void aServerErrorIsShownAndTheLoadingDialogCloses() throws Exception {
        StandInServer server = StandInServer.start();
        server.down = true;
        try {
            ShareRightActivity activity = Robolectric.buildActivity(ShareRightActivity.class).setup().get();
            until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Service Unavailable", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.loadingDialog.isShowing());
        } finally {
            server.down = false;
        }
    }
}
