// Stand-in for com.uuzuche.lib_zxing.DisplayUtil of android-zxingLibrary (com.uuzuche:lib_zxing):
// the screen metrics that ZXingLibrary.initDisplayOpinion records.
package com.uuzuche.lib_zxing;

public class DisplayUtil {
    public static int screenWidthPx;
    public static int screenHightPx;
    public static float density;
    public static int densityDPI;
}
