/*
 * A touch color picker: a horizontal hue band covered by a top-to-bottom gradient toward white,
 * with a ring marker at the chosen point. Every onMeasure calls initDrawing, which rebuilds the
 * gradients and paints for the current size, so onDraw works only after a measure. Touches store
 * touchX and touchY. onTouchEvent maps them to a color with colorAt, which blends the same color
 * table used by the hue gradient. onDraw clamps the stored touch point into the view and draws the
 * marker there. setSelectColorByColor writes the same touch fields, so the marker moves on the
 * next draw.
 */
package cn.calvito.theme.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.calvito.tools.DensityUtil;

public class ColorPickerView extends View {


	final private boolean enabled = true;
	final private String logTag = "ColorPicker";
	final private int smallStrokeWidth = 2;
	final private int strokeWidth = 3;
	final private int smallRadius = 12;
	final private int largeRadius = 40;
	private int[] gradientColors;
    LinearGradient hueGradient;
    LinearGradient brightnessGradient;
    Paint gradientPaint;
	private MeasureListener measureListener;
	private int selectedColor = Color.GREEN;
	private boolean selecting;
	private int viewHeight;
    private int viewWidth;
	private float markerInset;
	private ColorListener colorListener;
	private Paint selectPaint; // Center Color
	private Paint borderPaint;
	private Paint linePaint;
	float touchX;
	float touchY;
	// All view coordinates
    float selectX = 0;
    float selectY = 0;
	private boolean measureNotified;
	private int offsetX;
	private int offsetY;
	Context context;


	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	private int dpToPx(int dp) {
			return DensityUtil.dip2px(getContext(), dp);
	}

	/**
	 * Linear blend with rounding: p 0 gives from, p 1 gives to, and p 0.5 from 255 to 0 gives 255
	 * + Math.round(-127.5) = 128.
	 */
	private int interpolate(int from, int to, float p) {
		return from + Math.round(p * (to - from));
	}

	/**
	 * The x ratio picks two neighboring table entries and blends them; the y ratio then blends
	 * that toward white. With 7 entries and x at a quarter of the width, fp = 1.5, so MAGENTA and
	 * BLUE blend at 0.5 to give red 128, green 0, blue 255. Points left of or above the view clamp
	 * to the edge color, so drags past the edges still give valid colors.
	 */
	private int colorAt(final int[] gradient, final float x, final float y) {
		final float xp = x / viewWidth;

		int c;
		if (xp <= 0f) {
			c = gradient[0];
		} else if (xp >= 1f) {
			c = gradient[gradient.length - 1];
		} else {
			final float fp = xp * (gradient.length - 1);
			final int cp = (int) fp;
			final float p = fp - cp;
			final int c1 = gradient[cp];
			final int c2 = gradient[cp + 1];
            c = Color.argb(interpolate(Color.alpha(c1), Color.alpha(c2), p),
                           interpolate(Color.red(c1), Color.red(c2), p),
                           interpolate(Color.green(c1), Color.green(c2), p),
                           interpolate(Color.blue(c1), Color.blue(c2), p));
		}

		// Towards the bottom the color fades to white
		final float yp = y / viewHeight;
		if (yp <= 0f) {
			return c;
		}
		if (yp >= 1f) {
			return Color.WHITE;
		}
		return Color.argb(interpolate(Color.alpha(c), Color.alpha(Color.WHITE), yp),
                          interpolate(Color.red(c), Color.red(Color.WHITE), yp),
                          interpolate(Color.green(c), Color.green(Color.WHITE), yp),
                          interpolate(Color.blue(c), Color.blue(Color.WHITE), yp));
	}

	/**
	 * Copies the last touch into the marker position, clamped to 0..viewWidth and 0..viewHeight,
	 * so the marker stays on the edge when a drag leaves the view.
	 */
	private void clampSelection() {
		selectX = touchX;
		selectY = touchY;

		if (selectX > viewWidth) {
            selectX = viewWidth;
		}
		if (touchX < 0) {
            selectX = 0;
		}

		if (touchY > viewHeight) {
            selectY = viewHeight;
		}
		if (touchY < 0) {
            selectY = 0;
		}
	}

	/**
	 * Runs on every measure, so the gradients always span the current size. Offsets are reset to
	 * 0, which makes touch coordinates equal view coordinates.
	 */
	private void initDrawing(final int w, final int h) {
		this.viewWidth = w;
		this.viewHeight = h;
		offsetX = 0;
		offsetY = 0;
		this.setMinimumHeight(h);
		this.setMinimumWidth(w);
		this.setBackgroundColor(0x808080);

        gradientColors = new int[] { Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN,
                              Color.GREEN, Color.YELLOW, Color.RED };
        // The gradient spans exactly 0..w, so each column shows the color colorAt computes for the
        // same x.
        hueGradient = new LinearGradient(0, 0, w, 0, gradientColors, null, Shader.TileMode.MIRROR);
        brightnessGradient = new LinearGradient(0, 0, 0, h, 0x808080, Color.WHITE, Shader.TileMode.MIRROR);
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		markerInset = viewWidth * 0.07f;

		// Center color
		selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Takes the current selectedColor, so a color set before the first measure is shown.
		selectPaint.setColor(selectedColor);
		selectPaint.setStrokeWidth(dpToPx(strokeWidth));
		selectPaint.setStyle(Paint.Style.FILL);

		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.parseColor("#33000000"));
		borderPaint.setStrokeWidth(dpToPx(smallStrokeWidth));

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.parseColor("#72A1D1"));
		linePaint.setStrokeWidth(dpToPx(smallStrokeWidth));
	}

	private boolean isInside(final float x, final float y) {
		return x <= viewWidth && x >= 0 && y <= viewHeight && y >= 0;
	}

	/**
	 * Keeps a scrolling parent from taking over drags that start on the picker.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(event);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

        selectPaint.setStyle(Paint.Style.FILL);
        selectPaint.setColor(selectedColor);

        // The hue band is drawn first and the white gradient over it; reversing the order would
        // hide the hues.
        gradientPaint.setShader(hueGradient);
        canvas.drawRect(0, 0, viewWidth, viewHeight, gradientPaint);
        gradientPaint.setShader(brightnessGradient);
        canvas.drawRect(0, 0, viewWidth, viewHeight, gradientPaint);

		float ltStroke = linePaint.getStrokeWidth() / 2.0f;
		// The canvas is clipped to the view, which the gradient fills, so the border is drawn over
		// the gradient, half a stroke inside, so that its outer edge meets the view's edge.
		canvas.drawLine(ltStroke, ltStroke, viewWidth - ltStroke, ltStroke, linePaint);
		canvas.drawLine(ltStroke, viewHeight - ltStroke, viewWidth - ltStroke,
				viewHeight - ltStroke, linePaint);
		canvas.drawLine(ltStroke, ltStroke, ltStroke, viewHeight - ltStroke, linePaint);
		canvas.drawLine(viewWidth - ltStroke, ltStroke, viewWidth - ltStroke,
				viewHeight - ltStroke, linePaint);

        // Compute positions
        clampSelection();

        // The marker is drawn as a ring in the selected color, with a thin border circle 2dp
        // inside and 2dp outside it.
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setColor(selectedColor);
        // The ring is large while a drag that began inside the view is active, and small
        // otherwise.
        if (selecting) {
            canvas.drawCircle(selectX, selectY, dpToPx(largeRadius - 2), borderPaint);
            canvas.drawCircle(selectX, selectY, dpToPx(largeRadius + 2), borderPaint);
            canvas.drawCircle(selectX, selectY, dpToPx(largeRadius), selectPaint);
        } else {
            canvas.drawCircle(selectX, selectY, dpToPx(smallRadius - 2), borderPaint);
            canvas.drawCircle(selectX, selectY, dpToPx(smallRadius + 2), borderPaint);
            canvas.drawCircle(selectX, selectY, dpToPx(smallRadius), selectPaint);
        }
	}

	/**
	 * Without EXACTLY specs the size is only the padding, so the picker needs a fixed or
	 * match_parent size to show any area.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// layout params
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int desiredWidth = getPaddingLeft() + getPaddingRight();
        int desiredHeight = getPaddingTop() + getPaddingBottom();

        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                viewWidth = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                viewWidth = Math.min(widthSize, desiredWidth);
                break;
            case MeasureSpec.UNSPECIFIED:
                viewWidth = desiredWidth;
        }

        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                viewHeight = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                viewHeight = Math.min(heightSize, desiredHeight);
                break;
            case MeasureSpec.UNSPECIFIED:
                viewHeight = desiredHeight;
        }
		this.setMinimumHeight(viewHeight);
		this.setMinimumWidth(viewWidth);
		initDrawing(viewWidth, viewHeight);

		// The listener fires once, on the first measure after it is set; measureNotified is never
		// reset.
		if (measureListener != null && !measureNotified) {
			measureNotified = true;
			measureListener.onMeasured();
		}

		// The sizes act as unspecified specs, so the measured size follows the minimum size set above
		super.onMeasure(viewWidth, viewHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
        // The offsets are 0 after initDrawing, so these are plain view coordinates, which may lie
        // outside the view.
        touchX = event.getX() - offsetX;
        touchY = event.getY() - offsetY;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
                // A drag that starts outside the view changes no color, even if it later moves
                // inside.
                selecting = isInside(touchX, touchY);
				if (colorListener != null) {
					colorListener.start();
				}
				// $FALL-THROUGH$
			case MotionEvent.ACTION_MOVE:

                if (selecting) {
                    // The unclamped touch point is safe here because colorAt clamps its own
                    // ratios.
                    selectedColor = colorAt(gradientColors, touchX, touchY);
                    selectPaint.setColor(selectedColor);

                    if (colorListener != null) {
                        colorListener.onColorChanged(selectedColor);
                    }
                }
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// Ending the selection shrinks the marker back to the small ring on the next draw.
				if (selecting) {
					selecting = false;
				}

				if (colorListener != null) {
					colorListener.stop();
				}

				invalidate();
				break;


		}
		// Every event is consumed, so the whole gesture stays with this view.
		return true;
	}

	/**
	 * Set a {@link ColorListener} to listen for changes from this ColorPicker.
	 * 
	 * @param listener
	 *            The ColorListener to notify.
	 * @see ColorListener
	 */
	public void setColorListener(ColorListener listener) {
		this.colorListener = listener;
	}

	/**
	 * Set a {@link MeasureListener} to listen for measurement.
	 * 
	 * @param listener
	 *            The MeasureListener to notify.
	 * @see MeasureListener
	 */
	public void setMeasureListener(MeasureListener listener) {
		this.measureListener = listener;
	}

	/**
	 * Set selected color marker.
	 * 
	 * @param color
	 *            The color to set.
	 */
	public void setSelectColor(int color) {
		// selectPaint exists only after the first measure, which then takes selectedColor. The
		// marker position is not moved.
		this.selectedColor = color;
		if (selectPaint != null) {
			selectPaint.setColor(selectedColor);
		}

		invalidate();
	}

	/**
	 * Scans row by row from the top-left and stops at the first point whose red, green and blue
	 * are each within 2 of the request; alpha is ignored. It can cost up to width times height
	 * calls to colorAt. If nothing matches, or the view has not been measured yet, only a redraw
	 * happens.
	 */
	public void setSelectColorByColor(int color) {
		boolean found = false;
		for (int i = 0; i < this.viewHeight; i++) {
			if (found)
				break;

			for (int j = 0; j < this.viewWidth; j++) {
				if (found)
					break;

                int e= colorAt(gradientColors, j, i);
                if(Math.abs(Color.red(color)-Color.red(e))<3){
                    if(Math.abs(Color.green(color)-Color.green(e))<3) {
                        if(Math.abs(Color.blue(color)-Color.blue(e))<3) {
                            // The stored color is the gradient's color at that point, which may
                            // differ slightly from the request; onDraw applies it to the paint.
                            selectedColor = e;
                            selectX = j;
                            selectY = i;

                            touchX = selectX;
                            touchY = selectY;

                            found=true;

                        }
                    }
                }
			}
		}

		invalidate();
	}

	/**
	 * A callback interface that all notifications of completion from the
	 * ColorPicker should implement.
	 */
	public interface ColorListener {
		/**
		 * Called when the user is moving/dragging.
		 * 
		 * @param color
		 *            The currently selected color.
		 */
		public void onColorChanged(int color);

		/**
		 * Called when the user touches down.
		 */
		public void start();

		/**
		 * Called when the user lifts the finger.
		 */
		public void stop();
	}

	/**
	 * A callback interface that all notifications of measurement from the
	 * ColorPicker should implement.
	 */
	public interface MeasureListener {
		/**
		 * Called once, the first time the view is measured.
		 */
		public void onMeasured();
	}

}
