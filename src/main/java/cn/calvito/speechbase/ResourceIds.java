package cn.calvito.speechbase;

public final class ResourceIds {
    /** The voice settings screen's preferences (the voice_language list). */
    public static final int pref_general = R.xml.pref_general;
}
