// Stand-in for com.yhao.floatwindow.FloatWindowImpl of FloatWindow (com.github.yhaolpz:FloatWindow):
// the view in Android's WindowManager as an overlay window, added on the first show() if the app
// may draw overlays.
package com.yhao.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

class FloatWindowImpl extends IFloatWindow {
    private final FloatWindow.B builder;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private boolean once = true;
    private boolean isShow;
    private boolean added;

    FloatWindowImpl(FloatWindow.B builder) {
        this.builder = builder;
        windowManager = (WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE);
        params.type = Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = builder.width;
        params.height = builder.height;
        params.x = builder.xOffset;
        params.y = builder.yOffset;
    }

    @Override
    public void show() {
        if (once) {
            once = false;
            // Without overlay permission, this stub only calls onFail. Because once is already
            // false, later show() calls do nothing either. The library instead opens the
            // overlay-permission screen and adds the window when it is granted.
            if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(builder.context)) {
                windowManager.addView(builder.view, params);
                added = true;
                isShow = true;
                if (builder.permissionListener != null) {
                    builder.permissionListener.onSuccess();
                }
            } else if (builder.permissionListener != null) {
                builder.permissionListener.onFail();
            }
            return;
        }
        if (!added || isShow) {
            return;
        }
        builder.view.setVisibility(View.VISIBLE);
        isShow = true;
    }

    @Override
    public void hide() {
        if (!added || !isShow) {
            return;
        }
        builder.view.setVisibility(View.INVISIBLE);
        isShow = false;
    }

    @Override
    public View getView() {
        return builder.view;
    }

    @Override
    void dismiss() {
        if (added) {
            windowManager.removeView(builder.view);
            added = false;
        }
        isShow = false;
    }
}
