/*
 * Stand-in for ultra pull-to-refresh's PtrFrameLayout: a frame around one content view; pulling the
 * content down further than the header's height (or autoRefresh) shows the header and starts the
 * handler's refresh until refreshComplete.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PtrFrameLayout extends FrameLayout {
    private PtrHandler handler;
    private final TextView header;
    private float downY;
    private boolean pulling;
    private boolean refreshing;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 24, 0, 24);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    public View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    protected void setHeaderText(CharSequence text) {
        header.setText(text);
    }

    /**
     * As in the library, the frame follows the whole gesture here, whatever its content does with
     * it: once the handler allows a pull, the content's touch is cancelled and the pull is the frame's.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling && !refreshing && ev.getY() > downY
                && handler != null && handler.checkCanDoRefresh(this, getContentView(), header)) {
            pulling = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
        } else if (pulling && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            pulling = false;
            if (ev.getY() - downY > Math.max(header.getHeight(), 60)) {
                autoRefresh();
            }
            return true;
        }
        return pulling || super.dispatchTouchEvent(ev);
    }

    /** Starts a refresh as a completed pull does. */
    public void autoRefresh() {
        if (refreshing || handler == null) {
            return;
        }
        refreshing = true;
        header.setVisibility(VISIBLE);
        header.bringToFront();
        handler.onRefreshBegin(this);
    }

    public void refreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }
}
