/*
 * Shows the app name with its installed version name and a fixed build label. It also either wires
 * a privacy-policy entry or hides it, depending on the AppConfig.downloading flag. The screen's
 * layout comes from createContentView, and initView looks its views up through mRootView once
 * super.onCreate has run.
 */
package cn.jaldano.simpleblesdk.activity.other;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jaldano.simpleblesdk.activity.base.SimBaseActivityTranslucent;
import cn.jaldano.simpleblesdk.config.AppConfig;
import cn.calvito.smart.lzg.R;

/**
 * 关于页面
 */

public class AboutActivity extends SimBaseActivityTranslucent {
    @Override
    public View createContentView() {
        // Inflated with no parent, so no container layout params are applied at this point.
        return View.inflate(this, R.layout.simble_activity_about, null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because initView reads its views through mRootView.
        initView();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.sim_about);
    }


    protected void initView() {
        TextView versionTextView = mRootView.findViewById(R.id.tv_app_version);
        TextView appNameTextView = mRootView.findViewById(R.id.tv_app_name);
        PackageInfo packageInfo;
        try {
            // Flags 0 asks only for basic package data. If the package name is not found, both
            // text views keep their layout text.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // For example, a versionName of 1.2 gives the label "<app name> V1.2".
            String versionName = getString(R.string.simble_app_name) + " V" + packageInfo.versionName;
            appNameTextView.setText(versionName);
            versionTextView.setText("[Build] 20220426#1848");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // When the flag is false the privacy entry is set to GONE, so it takes no space in the
        // layout.
        if (AppConfig.downloading){
            mRootView.findViewById(R.id.tv_pr).setOnClickListener(new AboutPrivacyClickListener(this));
        }else {
            mRootView.findViewById(R.id.tv_pr).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
