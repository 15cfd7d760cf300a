/*
 * Animates a wave: a damped sine is traced above the centre line, mirrored below it and echoed at
 * one fifth height as a faint middle line. The sine is scaled by amplitude and shifted in phase by
 * elapsed time. The lobes between boundary points are filled with a top-to-bottom gradient. An
 * offscreen SRC_IN layer clips that gradient to the wave outline. onDrawFrame runs on RenderView's
 * render thread, and setAmplitude and setDraw change what the next frame shows.
 */
package cn.calvito.speechbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import cn.calvito.speechbase.ColorResources;

public class WaveView extends RenderView {
    private int topColor;
    private int bottomColor;
    private int width;
    private int height;
    /**
     * Pixels per unit of waveOffset, set to one eighth of the canvas width on the first frame.
     */
    private int amplitudeScale;
    private int centerY;

    private final RectF rect;

    /**
     * Alternating (x, y offset) entries found while tracing the wave: even slots hold boundary
     * points with y 0, and odd slots hold the crest between them.
     */
    private final float[][] peaks;
    private final Path topPath;
    private final Path bottomPath;
    private final Path middlePath;
    /**
     * 65 sample positions across the width, plus the same positions mapped onto -2 to 2 for
     * waveOffset.
     */
    private float[] xCoords;
    private float[] normalizedXs;

    private final Xfermode xfermode;
    private final Paint paint = new Paint();
    private final int transparentColor;
    private final int translucentWhite;
    /**
     * The small default keeps the wave close to a flat line until setAmplitude is called.
     */
    private double amplitude = 0.001;

    private boolean drawEnabled = true;

    public WaveView(Context context) {
        this(context, null);
        initView();
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initView();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.paint.setDither(true);
        this.paint.setAntiAlias(true);
        this.topPath = new Path();
        this.bottomPath = new Path();
        this.middlePath = new Path();
        this.peaks = new float[9][];
        for (int i = 0; i < 9; i++) {
            this.peaks[i] = new float[2];
        }
        this.rect = new RectF();
        this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        this.transparentColor = Color.argb(0, 0, 0, 0);
        this.translucentWhite = Color.argb(64, 255, 255, 255);
        this.amplitude = 0.001;
        initView();
    }

    // 以 x 处的衰减正弦计算波形偏移,step 决定相位
    private double waveOffset(float x, float step) {
        // The envelope is 1 at x = 0 and (4/20)^2.5, about 0.018, at x = ±2, so the wave fades
        // towards both edges; step % 2 makes the phase repeat every 2 units of step, which is one
        // second.
        return Math.sin(2.356194490192345D * x - step % 2.0F * Math.PI) * Math.pow(4.0D / (Math.pow(x, 4.0D) + 4.0D), 2.5D) * this.amplitude;
    }

    /**
     * Reads the two gradient colours and makes the surface translucent, so transparent pixels show
     * what lies behind the view.
     */
    private void initView() {
        this.topColor = getResources().getColor(ColorResources.speech_wv_top);
        this.bottomColor = getResources().getColor(ColorResources.speech_wv_bottom);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    }

    @Override
    protected void onDrawFrame(Canvas canvas, long time) {
        // When drawing is disabled, nothing is drawn, not even the clear.
        if (!drawEnabled) {
            return;
        }
        canvas.drawColor(transparentColor, PorterDuff.Mode.CLEAR);
        // Geometry is computed once, from the first canvas. For example, width 640 gives xOffset
        // 10 and xCoords[32] = 320, whose normalized x is 320/640*4-2 = 0, the envelope's peak.
        if (xCoords == null) {
            width = canvas.getWidth();
            height = canvas.getHeight();
            centerY = height / 2;
            amplitudeScale = width / 8;
            xCoords = new float[64 + 1];
            normalizedXs = new float[64 + 1];
            float xOffset = width / 64f;
            for (int i = 0; i <= 64; i++) {
                xCoords[i] = xOffset * i;
                normalizedXs[i] = (xCoords[i] / width) * 4 - 2;
            }
        }

        topPath.rewind();
        bottomPath.rewind();;
        middlePath.rewind();
        topPath.moveTo(0f, centerY);
        bottomPath.moveTo(0f, centerY);
        middlePath.moveTo(0f, centerY);

        float step = time / 500f;
        int peakIndex = 0;
        float yOffsetPrevious = 0f;
        // The offset for point i+1 is computed a step ahead so each point can be compared with
        // both neighbours; after the last point the next offset counts as 0.
        float yOffsetCurrent = (float) (amplitudeScale * waveOffset(normalizedXs[0], step));
        boolean isPeak = false;
        for (int i = 0; i <= 64; i++) {
            float yOffsetNext = (i < 64) ? (float) (amplitudeScale * waveOffset(normalizedXs[i + 1], step)) : 0f;
            topPath.lineTo(xCoords[i], centerY + yOffsetCurrent);
            bottomPath.lineTo(xCoords[i], centerY - yOffsetCurrent);
            middlePath.lineTo(xCoords[i], centerY + yOffsetCurrent / 5);
            float yOffsetCurrentAbs = Math.abs(yOffsetCurrent);
            float yOffsetPreviousAbs = Math.abs(yOffsetPrevious);
            float yOffsetNextAbs = Math.abs(yOffsetNext);
            // The two ends, and each minimum of |y| that follows a crest, are stored as boundaries
            // with y 0. Each maximum of |y| that follows a boundary is stored as a crest with its
            // signed offset. The peakIndex + 1 check fills at most eight slots.
            if (i == 0 || i == 64 || (isPeak && yOffsetCurrentAbs < yOffsetPreviousAbs && yOffsetCurrentAbs < yOffsetNextAbs)) {
                if (peakIndex + 1 < peaks.length) {
                    peaks[peakIndex][0] = xCoords[i];
                    peaks[peakIndex][1] = 0;
                    peakIndex++;
                    isPeak = false;
                }
            } else if (!isPeak && yOffsetCurrentAbs > yOffsetPreviousAbs && yOffsetCurrentAbs > yOffsetNextAbs) {
                if (peakIndex + 1 < peaks.length) {
                    peaks[peakIndex][0] = xCoords[i];
                    peaks[peakIndex][1] = yOffsetCurrent;
                    peakIndex++;
                    isPeak = true;
                }
            }
            yOffsetPrevious = yOffsetCurrent;
            yOffsetCurrent = yOffsetNext;
        }
        topPath.lineTo(width, centerY);
        bottomPath.lineTo(width, centerY);
        middlePath.lineTo(width, centerY);

        // An offscreen layer keeps SRC_IN working against the wave shapes alone rather than the
        // whole canvas.
        int layerId = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);

        paint.setStyle(Paint.Style.FILL);
        // Only the alpha of this white fill matters: it is the mask that the gradient rectangles
        // are clipped to.
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1f);
        canvas.drawPath(topPath, paint);
        canvas.drawPath(bottomPath, paint);

        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);
        // Each rectangle spans from boundary i-2 to boundary i and from the crest at i-1 to its
        // mirror image; with peakIndex 5, rectangles are drawn for i = 2 and i = 4.
        for (int i = 2; i < peakIndex; i += 2) {
            float left = peaks[i - 2][0];
            float top = peaks[i - 1][1];
            float right = peaks[i][0];
            paint.setShader(new LinearGradient(0, centerY + top, 0, centerY - top, topColor,
                    bottomColor, Shader.TileMode.CLAMP));
            rect.set(left, centerY + top, right, centerY - top);
            canvas.drawRect(rect, paint);
        }
        // The paint is shared, so the shader and transfer mode are cleared before the outline
        // strokes, which would otherwise be clipped and recoloured.
        paint.setShader(null);
        paint.setXfermode(null);
        canvas.restoreToCount(layerId);

        paint.setStrokeWidth(3f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(topColor);
        canvas.drawPath(topPath, paint);
        paint.setColor(bottomColor);
        canvas.drawPath(bottomPath, paint);
        paint.setColor(translucentWhite);
        canvas.drawPath(middlePath, paint);
    }

    public double getAmplitude() {
        return amplitude;
    }

    public void setDraw(boolean draw) {
        this.drawEnabled = draw;
    }

    /**
     * The render thread uses the new value on its next frame. A crest reaches about amplitude
     * times width/8 pixels, so 1.0 on a 640-pixel canvas gives up to 80.
     */
    public void setAmplitude(double amplitude) {
        this.amplitude = amplitude;
    }
}
