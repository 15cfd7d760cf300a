/*
 * Stand-in for the dim-background popup library (lib.ui.popup.window.PopupWindowWrapper): a
 * PopupWindow built around a content view that, while shown, dims the activity behind it.
 */
package lib.ui.popup.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Wraps a focusable, outside-touchable PopupWindow sized to its content; when dimming is enabled
 * and the context is an Activity, showing sets that activity window's alpha to dimAlpha (0.7 by
 * default) and any dismissal restores it to 1.
 */
public class PopupWindowWrapper {
    private final Context context;
    private final PopupWindow popupWindow;
    private final boolean dimBackground;
    private final float dimAlpha;

    private PopupWindowWrapper(Builder builder) {
        context = builder.context;
        dimBackground = builder.dimBackground;
        dimAlpha = builder.dimAlpha;
        popupWindow = new PopupWindow(builder.view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> setWindowAlpha(1f));
    }

    private void setWindowAlpha(float alpha) {
        if (dimBackground && context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = alpha;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(params);
        }
    }

    public PopupWindowWrapper showAsDropDown(View anchor, int xOff, int yOff) {
        setWindowAlpha(dimAlpha);
        popupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public static class Builder {
        private final Context context;
        private View view;
        private boolean dimBackground;
        private float dimAlpha = 0.7f;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder enableBackgroundDim(boolean dim) {
            this.dimBackground = dim;
            return this;
        }

        public Builder setBackgroundDimAlpha(float alpha) {
            this.dimAlpha = alpha;
            return this;
        }

        public PopupWindowWrapper create() {
            return new PopupWindowWrapper(this);
        }
    }
}
