/*
 * Draws a coloured view over the status bar area when the window's status bar is translucent. The
 * constructor decides translucency from the theme attribute or the window's translucent-status
 * flag. Only then does it add a top-aligned view, sized to the status bar and hidden at first,
 * into the decor view. setTintColor and setTintVisible act on that view only when it was added.
 */
package cn.calvito.simble.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class StatusBarTint {
    /**
     * Stays false below API 19, so no view is added and the setters do nothing.
     */
    private boolean translucentStatus;
    private View statusBarView;
    private boolean visible;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public StatusBarTint(Activity activity) {
        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        // 判断版本是否是4.4的要求
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TypedArray a = activity.obtainStyledAttributes(new int[]{
                    android.R.attr.windowTranslucentStatus
            });
            try {
                translucentStatus = a.getBoolean(0, false);
            } finally {
                a.recycle();
            }
            WindowManager.LayoutParams localLayoutParams = window.getAttributes();
            // The window flag can be set in code, as StatusBarUtils.setTranslucentStatus does,
            // without the theme attribute, so it is checked as well.
            if ((localLayoutParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
                translucentStatus = true;
            }
        }
        // 根据boolean中是否已经透明了来进行添加view
        if (translucentStatus) addStatusBarView(activity, decorView);
    }

    /**
     * return 返回状态栏高度
     * 动态获取状态栏的高度
     */
    private int getStatusBarHeight(Activity activity) {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Zero means the platform dimension was not found, and the tint view then has zero height.
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 使用自定义view代替状态栏所在区域
     */
    private void addStatusBarView(Activity activity, ViewGroup viewGroup) {
        statusBarView = new View(activity);
        // 新建一个布局，宽度填满，高度为状态栏高度
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        params.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(params);
        // 设置灰色阴影,默认
        statusBarView.setBackgroundColor(0x99000000);
        // 刚添加默认不可见
        statusBarView.setVisibility(View.GONE);
        viewGroup.addView(statusBarView);
    }

    // 设置状态栏颜色
    public void setTintColor(int color) {
        // statusBarView is null whenever translucentStatus is false, so this guard keeps the
        // setter from touching it.
        if (translucentStatus) {
            // 设置状态栏颜色
            statusBarView.setBackgroundColor(color);
        }
    }

    public void setTintVisible(boolean visible) {
        this.visible = visible;
        if (translucentStatus) {
            statusBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
