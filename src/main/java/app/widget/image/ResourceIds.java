package app.widget.image;

public final class ResourceIds {
    public static final int[] cImg = {2130968759};
    /**
     * Index into cImg; 0 is its only entry.
     */
    public static final int cImg_cover_color = 0;
}
