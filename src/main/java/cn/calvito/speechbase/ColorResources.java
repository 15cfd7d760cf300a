package cn.calvito.speechbase;

public final class ColorResources {
    /** The sound wave's two colours, top and bottom. */
    public static final int speech_wv_top = R.color.speech_wv_top;
    public static final int speech_wv_bottom = R.color.speech_wv_bottom;
}
