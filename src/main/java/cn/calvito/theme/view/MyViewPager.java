/*
 * A ViewPager whose swipe paging is off until setScanScroll(true). While it is off, the pager
 * neither intercepts nor handles touches, so the touches go to its children and parents.
 */
package cn.calvito.theme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {
    /**
     * Off by default, so a new pager cannot be swiped until this is enabled.
     */
    private boolean scanScrollEnabled = false;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!this.scanScrollEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!this.scanScrollEnabled) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setScanScroll(boolean scanEnable) {
        this.scanScrollEnabled = scanEnable;
    }
}
