/*
 * Gives RelativeLayout children percentage-based sizes through the same helper protocol as the
 * linear variant. onMeasure passes the incoming specs straight to the helper, with no ScrollView
 * substitution, then measures normally and measures again if the helper asks. onLayout restores
 * the children's original params after placement.
 */
package cn.calvito.theme.percent;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {
    /**
     * Created in every constructor, so it always exists before the first measure.
     */
    private final PercentLayoutHelper percentHelper;

    public PercentRelativeLayout(Context context) {
        super(context);
        this.percentHelper = new PercentLayoutHelper(this);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.percentHelper = new PercentLayoutHelper(this);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.percentHelper = new PercentLayoutHelper(this);
    }

    public PercentRelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PercentRelativeLayout.LayoutParams(this.getContext(), attrs);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        this.percentHelper.restoreOriginalParams();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The children's params must be adjusted before super.onMeasure, because RelativeLayout
        // measures children from their current params.
        this.percentHelper.adjustChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.percentHelper.handleMeasuredStateTooSmall()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    public static class LayoutParams extends android.widget.RelativeLayout.LayoutParams implements PercentLayoutHelper.PercentLayoutParams {
        private PercentLayoutHelper.PercentLayoutInfo percentInfo;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // Filled from the same attributes that the RelativeLayout params just parsed, and
            // returned to the helper later.
            this.percentInfo = PercentLayoutHelper.getPercentLayoutInfo(c, attrs);
        }

        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            return this.percentInfo;
        }

        protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            // The helper reads layout_width and layout_height in place of the base class's default
            // reading.
            PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
        }
    }
}
