/*
 * Robolectric test of the web screen, started with URL and TITLE extras. The test drives the
 * WebView client's callbacks by hand to check the back button after a load, and the no-network
 * panel and refresh after an error.
 */
package cn.jaldano.simpleblesdk.activity.other;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.calvito.simble.start.StandInServer;
import cn.calvito.smart.lzg.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void pageWithBackButtonAndRefreshAfterAFailedLoad() throws Exception {
        String url = StandInServer.start().address() + "/help";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("URL", url).putExtra("TITLE", "Help");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.app_wv);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The WebView reports the page loaded: the back button shows and goes back.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_back).getVisibility());
        // canGoBack is set first, so the back click reaches goBack once.
        shadowOf(web).setCanGoBack(true);
        activity.findViewById(R.id.fab_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "no network", url);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_wifi).getVisibility());
        // Loading another page first makes the last check prove that the refresh reloaded the
        // screen's own URL, rather than leaving the old value in place.
        web.loadUrl("about:blank");
        activity.findViewById(R.id.btn_refresh).performClick();
        assertEquals(activity.getString(R.string.sim_hint_refreshing_plz_wait), ShadowToast.getTextOfLatestToast());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }
}
