/*
 * Stand-in for ConvenientBanner (an AAR not served here): shows one page at a time, made by the
 * holder creator, with a row of indicator images, and turns to the next page on a timer.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {
    public enum PageIndicatorAlign { ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL }

    /**
     * Pages are stacked in one FrameLayout and shown by switching their visibility, so unlike the
     * library's ConvenientBanner, which pages through a ViewPager, this stub has no swiping
     * between pages. A touch also does not pause the automatic turning, which the library's banner
     * does.
     */
    private final FrameLayout pages;
    private final LinearLayout indicators;
    private final List<View> pageViews = new ArrayList<>();
    private int[] indicatorIds;
    private int current;
    private boolean canLoop = true;
    private long turningTime;

    private final Runnable turning = new Runnable() {
        @Override
        public void run() {
            if (current + 1 < pageViews.size() || canLoop) {
                showPage((current + 1) % pageViews.size());
                postDelayed(this, turningTime);
            }
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new FrameLayout(context);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicators = new LinearLayout(context);
        addView(indicators, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    @SuppressWarnings("unchecked")
    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        pages.removeAllViews();
        pageViews.clear();
        for (int i = 0; i < datas.size(); i++) {
            Holder<T> holder = (Holder<T>) holderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), i, datas.get(i));
            pages.addView(view);
            pageViews.add(view);
        }
        showPage(0);
        return this;
    }

    public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorIds) {
        this.indicatorIds = pageIndicatorIds;
        indicators.removeAllViews();
        for (int i = 0; i < pageViews.size(); i++) {
            indicators.addView(new ImageView(getContext()));
        }
        showPage(current);
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        int gravity = align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? Gravity.START
                : align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) indicators.getLayoutParams()).gravity = Gravity.BOTTOM | gravity;
        indicators.requestLayout();
        return this;
    }

    public ConvenientBanner<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        removeCallbacks(turning);
        turningTime = autoTurningTime;
        postDelayed(turning, autoTurningTime);
        return this;
    }

    private void showPage(int index) {
        current = index;
        for (int i = 0; i < pageViews.size(); i++) {
            pageViews.get(i).setVisibility(i == index ? VISIBLE : GONE);
            if (indicatorIds != null && i < indicators.getChildCount()) {
                ((ImageView) indicators.getChildAt(i)).setImageResource(indicatorIds[i == index ? 1 : 0]);
            }
        }
    }
}
