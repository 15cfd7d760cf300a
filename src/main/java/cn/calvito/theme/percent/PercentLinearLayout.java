/*
 * Lets the children of a LinearLayout be sized as percentages of this layout. Each child gets this
 * class's LayoutParams, which read the percentage settings from XML when inflated. onMeasure has
 * the helper rewrite the children's params from the measure specs before the normal measure.
 * onLayout has it put the original params back after placement, so each measure pass starts again
 * from the XML values.
 */
package cn.calvito.theme.percent;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * LinearLayout whose children may be sized by percentages through {@link PercentLayoutHelper}.
 */
public class PercentLinearLayout extends LinearLayout {

    /**
     * One helper bound to this layout carries the children's params from onMeasure to onLayout, so
     * its adjust and restore calls must stay paired.
     */
    private PercentLayoutHelper mHelper = new PercentLayoutHelper(this);

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Returning this subclass makes each child inflated from XML carry the percentage info
        // that the helper reads through PercentLayoutParams.
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Restoring comes after super.onLayout, so children are placed with the adjusted sizes
        // while the next measure still starts from the XML values.
        mHelper.restoreOriginalParams();
    }

    private int getScreenHeight() {
        // Full height of the default display in pixels, used when the context is not an Activity
        // and no content view can be looked up.
        WindowManager wm= (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);

        return metric.heightPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // The specs are rebuilt from size and mode, so they equal the incoming specs unless the
        // ScrollView case below replaces the height.
        int tmpHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, mode);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int tmpWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, widthMode);

        // Inside a ScrollView the height is unspecified, so percentages are taken from the visible height
        if((mode == View.MeasureSpec.UNSPECIFIED) && (getParent() != null) && (getParent() instanceof ScrollView)) {
            Context cxt = getContext();
            if(cxt instanceof Activity){
                View rootView = ((Activity)cxt).findViewById(android.R.id.content);
                height = rootView.getMeasuredHeight();
            }else{
                height = getScreenHeight();
            }

            // Only the size is replaced and the mode stays UNSPECIFIED, so just the percentage
            // base changes.
            tmpHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, mode);
        }

        // The helper gets the possibly substituted specs, while super.onMeasure still gets the
        // original ones, so the visible height only feeds the percentage arithmetic.
        mHelper.adjustChildren(tmpWidthMeasureSpec, tmpHeightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When the helper returns true, the children are measured a second time with the same
        // specs, after the params it has changed.
        if (mHelper.handleMeasuredStateTooSmall()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Per-child layout information that carries the child's percentage settings.
     */
    public static class LayoutParams extends LinearLayout.LayoutParams
            implements PercentLayoutHelper.PercentLayoutParams {
        /**
         * Set once from the XML attributes in the constructor and handed to the helper through
         * getPercentLayoutInfo.
         */
        private PercentLayoutHelper.PercentLayoutInfo mPercentLayoutInfo;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            mPercentLayoutInfo = PercentLayoutHelper.getPercentLayoutInfo(c, attrs);
        }
        @Override
        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            return mPercentLayoutInfo;
        }
        @Override
        protected void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr) {
            // Reading of the width and height attributes is handed to the helper instead of
            // LinearLayout's default handling.
            PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
        }
    }
}
