// Stand-in for com.yhao.floatwindow.FloatWindow of FloatWindow (com.github.yhaolpz:FloatWindow):
// builds overlay windows and keeps them by tag.
package com.yhao.floatwindow;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class FloatWindow {
    private static final String DEFAULT_TAG = "default_float_window_tag";
    private static final Map<String, IFloatWindow> windows = new HashMap<>();

    private FloatWindow() {
    }

    public static IFloatWindow get(String tag) {
        return windows.get(tag);
    }

    public static B with(Context context) {
        return new B(context);
    }

    public static void destroy(String tag) {
        IFloatWindow window = windows.remove(tag);
        if (window != null) {
            window.dismiss();
        }
    }

    public static class B {
        final Context context;
        View view;
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int xOffset;
        int yOffset;
        boolean desktopShow;
        String tag = DEFAULT_TAG;
        PermissionListener permissionListener;

        B(Context context) {
            this.context = context;
        }

        public B setView(View view) {
            this.view = view;
            return this;
        }

        public B setWidth(int width) {
            this.width = width;
            return this;
        }

        public B setHeight(int screenType, float ratio) {
            this.height = (int) (screenSize(screenType) * ratio);
            return this;
        }

        public B setX(int x) {
            this.xOffset = x;
            return this;
        }

        public B setY(int screenType, float ratio) {
            this.yOffset = (int) (screenSize(screenType) * ratio);
            return this;
        }

        /**
         * The flag is only stored and nothing in this stub reads it, so the window stays up over
         * other apps. In the FloatWindow library, false hides the window while the app is in the
         * background.
         */
        public B setDesktopShow(boolean show) {
            this.desktopShow = show;
            return this;
        }

        public B setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public B setPermissionListener(PermissionListener listener) {
            this.permissionListener = listener;
            return this;
        }

        /** Makes the window under its tag; it appears on show(). A second window under one tag is refused. */
        public void build() {
            if (windows.containsKey(tag)) {
                throw new IllegalArgumentException("FloatWindow of this tag has been added, Please set a new tag for the new FloatWindow");
            }
            if (view == null) {
                throw new IllegalArgumentException("View has not been set!");
            }
            windows.put(tag, new FloatWindowImpl(this));
        }

        private int screenSize(int screenType) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return screenType == Screen.width ? dm.widthPixels : dm.heightPixels;
        }
    }
}
