package cn.jaldano.simpleblesdk.control;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import static org.robolectric.Shadows.shadowOf;

/** Test help: a finger put on a SeekArc at a value (its ring starts at 120 degrees and spans 300 for 0..100) and lifted. */
public final class ArcFinger {
    private ArcFinger() {
    }

    public static void release(View arc, int value) {
        double angle = Math.toRadians(120 + 3.0 * value);
        float x = arc.getWidth() / 2f + (float) (arc.getWidth() / 3.0 * Math.cos(angle));
        float y = arc.getHeight() / 2f + (float) (arc.getHeight() / 3.0 * Math.sin(angle));
        long t = SystemClock.uptimeMillis();
        arc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        arc.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
