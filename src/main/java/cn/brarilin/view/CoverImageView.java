/*
 * ImageView that tints its drawable with a cover color only while drawing. The color comes from
 * the cImg_cover_color styled attribute, defaults to transparent, and can be changed with
 * setCoverColor, which triggers a redraw. onDraw sets a SRC_ATOP filter, lets the ImageView draw,
 * then removes the filter.
 */
package cn.brarilin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import cn.calvito.smart.lzg.R;

public class CoverImageView extends android.widget.ImageView {
  private int coverColor = Color.TRANSPARENT;

  public CoverImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CoverImageView(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray ta =
        getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.cImg, defStyleAttr, 0);
    coverColor = ta.getColor(R.styleable.cImg_cover_color, Color.TRANSPARENT);

    ta.recycle();
  }

  @Override protected void onDraw(Canvas canvas) {
    // Color.TRANSPARENT is 0, so a transparent cover means no filter is set at all.
    if (coverColor != 0 && getDrawable() != null) {
      getDrawable().setColorFilter(coverColor, PorterDuff.Mode.SRC_ATOP);
    }
    super.onDraw(canvas);
    // Any color filter is cleared after every draw, including one set by other code.
    if (getDrawable() != null) {
      getDrawable().clearColorFilter();
    }
  }

  public void setCoverColor(int coverColor) {
    this.coverColor = coverColor;
    invalidate();
  }
}
