package cn.calvito.theme.percent;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes the children of a percent layout from their percent attributes. A child's
 * layout_widthPercent, layout_heightPercent and layout_margin*Percent ("50%", or "50%w" / "50%h"
 * to name the parent side it is taken of) are turned into pixels before each measure, and the
 * child's own values are put back after layout.
 */
public class PercentLayoutHelper {
    private final ViewGroup host;

    public PercentLayoutHelper(ViewGroup host) {
        this.host = host;
    }

    /** Layout params that carry percent information. */
    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }

    /**
     * Reads width and height like the default layout params, but leaves 0 where an attribute is
     * missing, so a child may give only a percent.
     */
    public static void fetchWidthAndHeight(ViewGroup.LayoutParams params, TypedArray array,
                                           int widthAttr, int heightAttr) {
        params.width = array.getLayoutDimension(widthAttr, 0);
        params.height = array.getLayoutDimension(heightAttr, 0);
    }

    /** Writes the percent sizes of the children into their params for the coming measure. */
    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int widthHint = View.MeasureSpec.getSize(widthMeasureSpec) - host.getPaddingLeft() - host.getPaddingRight();
        int heightHint = View.MeasureSpec.getSize(heightMeasureSpec) - host.getPaddingTop() - host.getPaddingBottom();
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) {
                    info.fillLayoutParams(params, widthHint, heightHint);
                }
            }
        }
    }

    /** Parses the percent attributes of a child; null when it has none. */
    public static PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        PercentLayoutInfo info = null;
        if (attrs == null) {
            return null;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            int index = PercentLayoutInfo.indexOf(attrs.getAttributeName(i));
            String value = attrs.getAttributeValue(i);
            if (index < 0 || value == null || !value.contains("%")) {
                continue;
            }
            if (info == null) {
                info = new PercentLayoutInfo();
            }
            String number = value.substring(0, value.indexOf('%')).trim();
            String base = value.substring(value.indexOf('%') + 1).trim();
            info.percents[index] = Float.parseFloat(number) / 100f;
            // Width and the left and right margins default to the parent's width, the others to
            // its height.
            info.ofHeight[index] = base.isEmpty() ? index == 1 || index == 3 || index == 5 : base.endsWith("h");
        }
        return info;
    }

    /** Puts back the children's own sizes and margins after layout. */
    public void restoreOriginalParams() {
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) {
                    info.restoreLayoutParams(params);
                }
            }
        }
    }

    /**
     * A wrap-content child without a percent size that did not fit is measured again with wrap
     * content; returns whether such a second measure is needed.
     */
    public boolean handleMeasuredStateTooSmall() {
        boolean needsSecondMeasure = false;
        for (int i = 0; i < host.getChildCount(); i++) {
            View view = host.getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (!(params instanceof PercentLayoutParams)) {
                continue;
            }
            PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
            if (info == null) {
                continue;
            }
            if (info.percents[0] < 0 && info.originalWidth == ViewGroup.LayoutParams.WRAP_CONTENT
                    && (view.getMeasuredWidthAndState() & View.MEASURED_STATE_TOO_SMALL) != 0) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                needsSecondMeasure = true;
            }
            if (info.percents[1] < 0 && info.originalHeight == ViewGroup.LayoutParams.WRAP_CONTENT
                    && (view.getMeasuredHeightAndState() & View.MEASURED_STATE_TOO_SMALL) != 0) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                needsSecondMeasure = true;
            }
        }
        return needsSecondMeasure;
    }

    /** The percent values of one child: -1 where none is given. */
    public static class PercentLayoutInfo implements Cloneable {
        private static final String[] NAMES = {"layout_widthPercent", "layout_heightPercent",
                "layout_marginLeftPercent", "layout_marginTopPercent", "layout_marginRightPercent",
                "layout_marginBottomPercent"};
        float[] percents = {-1, -1, -1, -1, -1, -1};
        boolean[] ofHeight = new boolean[6];
        int originalWidth, originalHeight;
        int[] originalMargins = new int[4];

        static int indexOf(String name) {
            for (int i = 0; i < NAMES.length; i++) {
                if (NAMES[i].equals(name)) {
                    return i;
                }
            }
            return -1;
        }

        private int size(int index, int widthHint, int heightHint) {
            return (int) ((ofHeight[index] ? heightHint : widthHint) * percents[index]);
        }

        void fillLayoutParams(ViewGroup.LayoutParams params, int widthHint, int heightHint) {
            originalWidth = params.width;
            originalHeight = params.height;
            if (percents[0] >= 0) {
                params.width = size(0, widthHint, heightHint);
            }
            if (percents[1] >= 0) {
                params.height = size(1, widthHint, heightHint);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) params;
                originalMargins = new int[]{m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin};
                if (percents[2] >= 0) {
                    m.leftMargin = size(2, widthHint, heightHint);
                }
                if (percents[3] >= 0) {
                    m.topMargin = size(3, widthHint, heightHint);
                }
                if (percents[4] >= 0) {
                    m.rightMargin = size(4, widthHint, heightHint);
                }
                if (percents[5] >= 0) {
                    m.bottomMargin = size(5, widthHint, heightHint);
                }
            }
        }

        void restoreLayoutParams(ViewGroup.LayoutParams params) {
            params.width = originalWidth;
            params.height = originalHeight;
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) params;
                m.leftMargin = originalMargins[0];
                m.topMargin = originalMargins[1];
                m.rightMargin = originalMargins[2];
                m.bottomMargin = originalMargins[3];
            }
        }

        @Override
        public PercentLayoutInfo clone() {
            try {
                PercentLayoutInfo copy = (PercentLayoutInfo) super.clone();
                copy.percents = percents.clone();
                copy.ofHeight = ofHeight.clone();
                copy.originalMargins = originalMargins.clone();
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
