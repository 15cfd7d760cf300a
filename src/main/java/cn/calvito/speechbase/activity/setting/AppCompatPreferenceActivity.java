/*
 * Adapts the framework PreferenceActivity to AppCompat by forwarding content-view, menu, title and
 * lifecycle calls to one AppCompatDelegate, which gives subclasses a support ActionBar. Every
 * override shares the delegate, which is created on first use. onCreate installs the delegate's
 * view factory before the framework creates anything. The other lifecycle hooks run the framework
 * method first and then notify the delegate.
 */
package cn.calvito.speechbase.activity.setting;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * 通过 {@link AppCompatDelegate} 支持 AppCompat 的 {@link PreferenceActivity}<br/>
 * <br/>
 * 可继承此类,用 AppCompat 的 ActionBar 与排版实现
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    /**
     * Created on first use by ensureDelegate, so an override called before onCreate still reaches
     * a delegate.
     */
    private AppCompatDelegate delegate;

    public ActionBar getSupportActionBar() {
        return ensureDelegate().getSupportActionBar();
    }

    private AppCompatDelegate ensureDelegate() {
        if (delegate == null) {
            // The null second argument means no AppCompatCallback is registered.
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        ensureDelegate().addContentView(view, params);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return ensureDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu() {
        ensureDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ensureDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view factory and the delegate's onCreate run before super.onCreate so that AppCompat
        // handles views inflated while the framework creates the activity.
        ensureDelegate().installViewFactory();
        ensureDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ensureDelegate().onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ensureDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        ensureDelegate().onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ensureDelegate().onStop();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Forwarding the title keeps the support ActionBar's title in step with the activity's
        // title.
        ensureDelegate().setTitle(title);
    }

    /**
     * Content is placed through the delegate so it sits inside AppCompat's decor together with its
     * action bar.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        ensureDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        ensureDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        ensureDelegate().setContentView(view, params);
    }
}
