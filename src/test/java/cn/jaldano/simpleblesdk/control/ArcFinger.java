package cn.jaldano.simpleblesdk.control;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import static org.robolectric.Shadows.shadowOf;

/** Test help: a finger put on a SeekArc at a value (its ring starts at 120 degrees and spans 300 for 0..100), moved and lifted. */
public final class ArcFinger {
    private ArcFinger() {
    }

    public static void release(View arc, int value) {
        drag(arc, value);
        touch(arc, MotionEvent.ACTION_UP, value);
    }

    /** Puts the finger down at the first value and moves it through the others, without lifting it; the screen handles each step. */
    public static void drag(View arc, int... values) {
        for (int i = 0; i < values.length; i++) {
            touch(arc, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, values[i]);
        }
    }

    private static void touch(View arc, int action, int value) {
        double angle = Math.toRadians(120 + 3.0 * value);
        float x = arc.getWidth() / 2f + (float) (arc.getWidth() / 3.0 * Math.cos(angle));
        float y = arc.getHeight() / 2f + (float) (arc.getHeight() / 3.0 * Math.sin(angle));
        long t = SystemClock.uptimeMillis();
        arc.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
