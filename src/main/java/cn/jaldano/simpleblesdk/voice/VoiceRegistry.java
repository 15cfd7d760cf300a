package cn.jaldano.simpleblesdk.voice;

import cn.calvito.simble.bean.BaseDevice;
import cn.calvito.simble.bean.BaseGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the spoken-keyword lookup maps. VoiceDataLoader.refresh fills them and
 * LeIntentHandler.resolveIntent reads them to find targets.
 */
public class VoiceRegistry {
    /**
     * Each key is a pinyin name variant, and its list holds every device that produced that key.
     */
    public static Map<String, List<BaseDevice>> devicesByKeyword = new HashMap();
    public static Map<String, List<BaseGroup>> groupsByKeyword = new HashMap();

    public static void reset() {
    }
}
