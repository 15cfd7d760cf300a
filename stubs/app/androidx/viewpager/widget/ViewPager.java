/*
 * Stand-in for androidx.viewpager.widget.ViewPager: lays its adapter's pages side by side, each as
 * large as the pager, and shows the current one; setCurrentItem changes the page, and a horizontal
 * drag pages to the nearer neighbour.
 */
package androidx.viewpager.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {
    private PagerAdapter adapter;
    private final List<Object> items = new ArrayList<>();
    private int currentItem;
    private float downX, lastX;
    private final int touchSlop;
    private ValueAnimator animator;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            for (int i = 0; i < items.size(); i++) {
                this.adapter.destroyItem(this, i, items.get(i));
            }
        }
        items.clear();
        this.adapter = adapter;
        currentItem = 0;
        if (adapter != null) {
            // Every page is instantiated at once in this stub; the library creates only the
            // current page and its neighbours within the offscreen limit, and creates or destroys
            // the others as the pager moves.
            for (int i = 0; i < adapter.getCount(); i++) {
                items.add(adapter.instantiateItem(this, i));
            }
        }
        requestLayout();
    }

    public void setCurrentItem(int item) {
        // This stub always animates; the library's one-argument setCurrentItem animates only after
        // the pager's first layout.
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        currentItem = Math.max(0, Math.min(adapter.getCount() - 1, item));
        scrollToPage(smoothScroll);
    }

    private void scrollToPage(boolean smooth) {
        int x = currentItem * getWidth();
        if (animator != null) {
            animator.cancel();
        }
        if (!smooth) {
            scrollTo(x, 0);
            return;
        }
        animator = ValueAnimator.ofInt(getScrollX(), x);
        // A fixed duration here; the library derives it from the distance and, after a drag, from
        // the fling speed.
        animator.setDuration(250);
        animator.addUpdateListener(a -> scrollTo((Integer) a.getAnimatedValue(), 0));
        animator.start();
    }

    private int pageOf(View child) {
        for (int i = 0; i < items.size(); i++) {
            if (adapter.isViewFromObject(child, items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childW = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childH = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childW, childH);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int page = adapter == null ? i : Math.max(0, pageOf(child));
            int left = page * width + getPaddingLeft();
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        scrollTo(currentItem * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int maxX = (adapter.getCount() - 1) * getWidth();
                scrollTo((int) Math.max(0, Math.min(maxX, getScrollX() + lastX - ev.getX())), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int width = Math.max(1, getWidth());
                // The nearer page by scroll position is chosen here, whatever the speed of the
                // drag, unlike the library, which also turns the page on a quick fling before the
                // halfway point.
                setCurrentItem((getScrollX() + width / 2) / width, true);
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
