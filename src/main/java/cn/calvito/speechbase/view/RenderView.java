/*
 * Abstract SurfaceView that starts a background thread once its surface exists. Until the surface
 * is destroyed, the thread repeatedly locks the canvas, draws a frame and posts it, about every 16
 * ms. Each frame goes to the FrameDrawer list from createDrawers when one is supplied, and
 * otherwise to onDrawFrame, with the milliseconds elapsed since the thread started. A shared lock
 * covers each frame and the stop flag, so a stop never lands in the middle of a frame.
 */
package cn.calvito.speechbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

public abstract class RenderView extends SurfaceView implements SurfaceHolder.Callback {
    private RenderThread renderThread;
    /**
     * The render thread holds this for a whole frame, and surfaceDestroyed holds it while clearing
     * the running flag, so the stop waits until the frame in progress is posted.
     */
    private final Object lock = new Object();
    private List<FrameDrawer> drawers;

    public RenderView(Context context) {
        this(context, null);
    }

    public RenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.getHolder().addCallback(this);
    }

    /**
     * Returning null routes drawing to onDrawFrame; a non-null list must not be empty, or
     * surfaceCreated throws.
     */
    protected List<FrameDrawer> createDrawers() {
        return null;
    }

    protected void onDrawFrame(Canvas canvas, long time) {

    }

    private void drawFrame(Canvas canvas, long time) {
        if (drawers != null) {
            for (int i = 0, size = drawers.size(); i < size; i++) {
                drawers.get(i).draw(canvas, time);
            }
        } else {
            onDrawFrame(canvas, time);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        drawers = createDrawers();
        if (drawers != null) {
            if (drawers.isEmpty()) {
                throw new IllegalStateException();
            }
        }

        // A new thread is started on each surface creation, so frame time restarts at zero.
        renderThread = new RenderThread(surfaceHolder);
        renderThread.start();

    }


    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        synchronized (lock) {
            renderThread.setRunning(false);
        }

    }

    public interface FrameDrawer {
        void draw(Canvas canvas, long time);
    }

    private class RenderThread extends Thread {
        private boolean running = true;
        private SurfaceHolder holder;

        public RenderThread(SurfaceHolder holder) {
            super("RenderThread");
            this.holder = holder;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }


        @Override
        public void run() {
            long startTime = System.currentTimeMillis();
            while (true) {
                synchronized (lock) {
                    if (!running) {
                        break;
                    }
                    // lockCanvas can return null when the surface is unavailable; that frame is
                    // then skipped.
                    Canvas canvas = holder.lockCanvas();
                    if (canvas != null) {
                        drawFrame(canvas, System.currentTimeMillis() - startTime);
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
                // 控制FPS
                try {
                    // The sleep happens outside the lock, so surfaceDestroyed can take it between
                    // frames; the real period is 16 ms plus drawing time.
                    sleep(16);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
