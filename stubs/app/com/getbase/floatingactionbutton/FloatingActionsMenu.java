/*
 * Stand-in for the getbase FloatingActionsMenu (an AAR not served here): a round "+" button that
 * expands and collapses the menu and tells its update listener.
 */
package com.getbase.floatingactionbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FloatingActionsMenu extends FrameLayout {

    public interface OnFloatingActionsMenuUpdateListener {
        void onMenuExpanded();

        void onMenuCollapsed();
    }

    private OnFloatingActionsMenuUpdateListener listener;
    private boolean expanded;

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView button = new TextView(context);
        button.setText("+");
        button.setTextSize(28);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFFFF7043);
        button.setBackground(circle);
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        addView(button, new LayoutParams(size, size, Gravity.CENTER));
        button.setOnClickListener(v -> toggle());
    }

    public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
        this.listener = listener;
    }

    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    /**
     * Only the flag changes and the listener is told. The getbase menu also animates its child
     * action buttons out and back in, but here no child view is shown, hidden or moved.
     */
    public void expand() {
        if (!expanded) {
            expanded = true;
            if (listener != null) {
                listener.onMenuExpanded();
            }
        }
    }

    public void collapse() {
        if (expanded) {
            expanded = false;
            if (listener != null) {
                listener.onMenuCollapsed();
            }
        }
    }
}
