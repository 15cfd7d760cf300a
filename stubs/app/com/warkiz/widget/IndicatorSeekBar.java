/*
 * Stand-in for IndicatorSeekBar (com.warkiz.widget, 2.x): a horizontal slider from isb_min to
 * isb_max (layout attributes, default 0..100) that shows its value above the thumb in the
 * indicator text format ("${PROGRESS}" is replaced by the value) and reports drags to its
 * OnSeekChangeListener.
 */
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class IndicatorSeekBar extends View {
    private float min = 0, max = 100, progress;
    private String indicatorTextFormat = "${PROGRESS}";
    private OnSeekChangeListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        if (attrs != null) {
            // Only isb_min, isb_max and isb_progress are read here; the library also reads tick,
            // colour, thumb and indicator attributes, which this stub ignores.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("isb_min".equals(name)) {
                    min = attrs.getAttributeFloatValue(i, min);
                } else if ("isb_max".equals(name)) {
                    max = attrs.getAttributeFloatValue(i, max);
                } else if ("isb_progress".equals(name)) {
                    progress = attrs.getAttributeFloatValue(i, progress);
                }
            }
        }
        progress = Math.max(min, Math.min(max, progress));
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(4 * density);
        progressPaint.setColor(Color.parseColor("#FF9800"));
        progressPaint.setStrokeWidth(4 * density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndicatorTextFormat(String format) {
        indicatorTextFormat = format;
        invalidate();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(min, Math.min(max, progress));
        invalidate();
    }

    public int getProgress() {
        return Math.round(progress);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize((int) (200 * density), widthMeasureSpec);
        int h = resolveSize((int) (48 * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    private float left() {
        return getPaddingLeft() + 12 * density;
    }

    private float right() {
        return getWidth() - getPaddingRight() - 12 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() * 0.7f;
        float x = left() + (right() - left()) * (max == min ? 0 : (progress - min) / (max - min));
        canvas.drawLine(left(), y, right(), y, trackPaint);
        canvas.drawLine(left(), y, x, y, progressPaint);
        canvas.drawCircle(x, y, 8 * density, progressPaint);
        String text = indicatorTextFormat.replace("${PROGRESS}", String.valueOf(getProgress()));
        canvas.drawText(text, x, y - 14 * density, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void seekTo(float x) {
        float width = Math.max(1f, right() - left());
        float value = min + (Math.max(0f, Math.min(width, x - left())) / width) * (max - min);
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            // Only progress is filled in here, whereas the library's SeekParams also carries
            // values such as progressFloat and fromUser, which this stub does not set.
            SeekParams params = new SeekParams(this);
            params.progress = getProgress();
            listener.onSeeking(params);
        }
    }
}
