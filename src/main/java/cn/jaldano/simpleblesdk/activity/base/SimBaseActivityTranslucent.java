/*
 * Abstract base for full-screen pages. It returns null for the status bar colour, shows no top bar
 * and keeps status bar padding. It sets a fixed background drawable once the base onCreate has
 * run.
 */
package cn.jaldano.simpleblesdk.activity.base;

import android.os.Bundle;

import cn.calvito.simble.base.LeNoMvpBaseActivity;
import cn.calvito.smart.lzg.R;

public abstract class SimBaseActivityTranslucent extends LeNoMvpBaseActivity {

    @Override
    public Integer getStatusBarColor() {
        return null;
    }

    @Override
    public boolean hasTopBar() {
        return false;
    }

    @Override
    public boolean usesStatusBarPadding() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseBackground(R.drawable.ic_bed_normal_bg);
    }
}
