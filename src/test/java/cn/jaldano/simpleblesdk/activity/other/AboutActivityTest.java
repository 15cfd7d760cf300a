/*
 * Robolectric test that builds the about screen and checks its two text lines against exact
 * strings: the app name resource followed by " V1.0", and a fixed build line.
 */
package cn.jaldano.simpleblesdk.activity.other;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.calvito.smart.lzg.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsNameVersionAndBuild() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(activity.getString(R.string.simble_app_name) + " V1.0", ((TextView) activity.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("[Build] 20220426#1848", ((TextView) activity.findViewById(R.id.tv_app_version)).getText().toString());
    }
}
