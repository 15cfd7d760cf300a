/*
 * Stand-in for androidx.appcompat.app.AppCompatActivity (AndroidX is not served here): an Activity
 * whose support action bar is the platform one, so a Toolbar set here shows the options menu.
 */
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }
}
