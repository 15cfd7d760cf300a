/*
 * Robolectric test of the share-app screen. It checks that a QR image of the download link was
 * drawn, then uses the other-ways dialog twice, once to copy the link and once to open it.
 * otherWays opens a new dialog each time and returns that dialog's list.
 */
package cn.jaldano.simpleblesdk.activity.other;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.calvito.smart.lzg.R;
import cn.jaldano.simpleblesdk.config.AppConfig;

import static cn.calvito.simble.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareAppActivityTest {

    private ListView otherWays(ShareAppActivity activity) {
        text(activity.getWindow().getDecorView(), activity.getString(R.string.sim_other)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The resource holds the choices as one comma-separated string; its first entry is the
        // text of the copy row, which is used to find the list.
        String copy = activity.getString(R.string.sim_other_way).split(",")[0];
        // The row's text view is a direct child of the ListView, so its parent is the list itself.
        return (ListView) text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), copy).getParent();
    }

    @Test
    public void showsTheDownloadLinkAsQrAndCopiesOrOpensIt() {
        ShareAppActivity activity = Robolectric.buildActivity(ShareAppActivity.class).setup().get();
        assertTrue(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_share_app_img)).getDrawable()).getBitmap().getWidth() > 0);
        ListView ways = otherWays(activity);
        // Row 0 copies AppConfig.downloadUrl to the clipboard and shows the copy toast.
        ways.performItemClick(ways.getChildAt(0), 0, 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(AppConfig.downloadUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.sim_copy_txt), ShadowToast.getTextOfLatestToast());
        ways = otherWays(activity);
        // Row 1 starts an ACTION_VIEW intent with the same link.
        ways.performItemClick(ways.getChildAt(1), 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(AppConfig.downloadUrl, open.getDataString());
    }
}
