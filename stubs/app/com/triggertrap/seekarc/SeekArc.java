/*
 * Stand-in for SeekArc (com.triggertrap.seekarc, in the fork that paints the arc with a colour
 * gradient): a round slider 0..100 drawn on an open ring (gap at the bottom). Dragging the thumb
 * reports progress with fromUser true; setProgress reports it with fromUser false.
 */
package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SeekArc extends View {

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    /** Canvas angles (0 = three o'clock, clockwise): the ring starts bottom left and spans 300. */
    private static final float START = 120f;
    private static final float SWEEP = 300f;
    private final int max = 100;
    private int progress;
    private int[] colors = {Color.BLACK, Color.WHITE};
    private OnSeekArcChangeListener listener;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    public SeekArc(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Layout attributes are ignored here, so max stays 100 and the ring's angles and widths are
     * fixed, whereas the library reads its max, progress, angles and arc widths from attributes.
     */
    public SeekArc(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(12 * density);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(2 * density, 0, 0, Color.GRAY);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener l) {
        listener = l;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    /** Paints the ring with these colours spread evenly from its start to its end. */
    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    /** Two-colour form of setColors: the ring fades from startColor to endColor. */
    public void setGradientColors(int startColor, int endColor) {
        setColors(new int[]{startColor, endColor});
    }

    private void updateProgress(int value, boolean fromUser) {
        progress = Math.max(0, Math.min(max, value));
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int size = Math.min(w, h);
        if (size == 0) {
            size = Math.max(w, h);
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = arcPaint.getStrokeWidth() * 1.5f;
        arcRect.set(pad, pad, getWidth() - pad, getHeight() - pad);
        float[] positions = new float[colors.length];
        for (int i = 0; i < colors.length; i++) {
            positions[i] = colors.length == 1 ? 0f : i * (SWEEP / 360f) / (colors.length - 1);
        }
        int[] shaderColors = colors.length == 1 ? new int[]{colors[0], colors[0]} : colors;
        float[] shaderPositions = colors.length == 1 ? new float[]{0f, 1f} : positions;
        SweepGradient gradient = new SweepGradient(arcRect.centerX(), arcRect.centerY(), shaderColors, shaderPositions);
        Matrix matrix = new Matrix();
        matrix.setRotate(START, arcRect.centerX(), arcRect.centerY());
        gradient.setLocalMatrix(matrix);
        arcPaint.setShader(gradient);
        canvas.drawArc(arcRect, START, SWEEP, false, arcPaint);
        double angle = Math.toRadians(START + SWEEP * progress / max);
        float r = arcRect.width() / 2;
        canvas.drawCircle((float) (arcRect.centerX() + r * Math.cos(angle)),
                (float) (arcRect.centerY() + r * Math.sin(angle)), arcPaint.getStrokeWidth(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                updateOnTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                updateOnTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                updateOnTouch(event);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                setPressed(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                setPressed(false);
                break;
        }
        return true;
    }

    /** A touch in the gap at the bottom snaps to the nearer end of the ring. */
    private void updateOnTouch(MotionEvent event) {
        setPressed(true);
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        double rel = ((angle - START) % 360 + 360) % 360;
        if (rel > SWEEP) {
            rel = rel - SWEEP < (360 - SWEEP) / 2 ? SWEEP : 0;
        }
        updateProgress((int) Math.round(rel / SWEEP * max), true);
    }
}
