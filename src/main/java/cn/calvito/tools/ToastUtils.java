/*
 * Shows toasts on the application object, so no activity is needed; show and showRes both end in a
 * short toast.
 */
package cn.calvito.tools;

import android.widget.Toast;

import cn.calvito.simble.BaseApplication;

/**
 * Toasts on the application context.
 */
public final class ToastUtils {
    public static void show(String msg) {
        showShort(msg);
    }

    public static void show(int resId) {
        // The id is resolved to text first; an unknown id makes getString throw
        // Resources.NotFoundException.
        showShort(BaseApplication.getInstance().getString(resId));
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showShort(String msg) {
        Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
    }
}
