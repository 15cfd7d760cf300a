/*
 * A FrameLayout that hands percentage sizing of its children to a PercentLayoutHelper. Before each
 * measure pass it calls adjustChildren on the helper and then measures as a FrameLayout. It
 * measures a second time when handleMeasuredStateTooSmall returns true. After each layout pass it
 * calls restoreOriginalParams, so every measure pass starts from the same child params.
 */
package cn.calvito.theme.percent;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Provides support for percentage-based dimensioning and margins on the underlying
 * FrameLayout.
 */
public class PercentFrameLayout extends FrameLayout {

    /**
     * Created in every constructor with this layout as its owner, and used across both measure and
     * layout.
     */
    private final PercentLayoutHelper layoutHelper;

    public PercentFrameLayout(Context context) {
        super(context);
        layoutHelper = new PercentLayoutHelper(this);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutHelper = new PercentLayoutHelper(this);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutHelper = new PercentLayoutHelper(this);
    }

    @Override
    public PercentFrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PercentFrameLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Restoring comes after super.onLayout, so children are placed with the adjusted params
        // before those params are undone.
        layoutHelper.restoreOriginalParams();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        layoutHelper.adjustChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The second pass costs another full measure, so it runs only when the helper asks for it.
        if (layoutHelper.handleMeasuredStateTooSmall()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Per-child layout information associated with PercentFrameLayout.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams
            implements PercentLayoutHelper.PercentLayoutParams, Cloneable {
        private PercentLayoutHelper.PercentLayoutInfo layoutInfo;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // The percent info is read from the same attribute set as the frame's own width,
            // height and margins.
            layoutInfo = PercentLayoutHelper.getPercentLayoutInfo(c, attrs);
        }

        @Override
        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            return layoutInfo;
        }

        @Override
        protected void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr) {
            // Width and height are read through the helper instead of the FrameLayout base.
            PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
        }

        @Override
        public PercentFrameLayout.LayoutParams clone() throws CloneNotSupportedException {
            PercentFrameLayout.LayoutParams ret = (PercentFrameLayout.LayoutParams) super.clone();
            // super.clone copies the reference only, so layoutInfo is cloned to keep the copy from
            // sharing percent info with the original.
            ret.layoutInfo = layoutInfo.clone();
            return ret;
        }
    }
}
