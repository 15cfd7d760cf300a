package app.widget.image;

import cn.calvito.smart.lzg.R;

public final class ResourceIds {
    public static final int[] cImg = R.styleable.cImg;
    /**
     * Index into cImg; 0 is its only entry.
     */
    public static final int cImg_cover_color = R.styleable.cImg_cover_color;
}
