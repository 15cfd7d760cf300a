/*
 * Stand-in for the material FloatingActionButton (com.google.android.material.floatingactionbutton):
 * a round image button that show() and hide() make visible and invisible.
 */
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(0xFF2196F3);
        setBackground(round);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * The view is hidden at once, where the material button first plays a shrink and fade
     * animation.
     */
    public void hide() {
        setVisibility(GONE);
    }
}
