/*
 * Builds the voice keyword sentences and the name lookup maps from the current device and group
 * lists. refresh rebuilds the device section, the group section or both. Each name is expanded
 * into variants, turned into toneless pinyin and indexed into VoiceRegistry. The names are then
 * joined into a "key = a,b,c" sentence, stored in VoiceStore.sentences, and passed to setKeywords
 * together with the other non-empty sentences. init runs the first rebuild and subscribes the two
 * observers that trigger later rebuilds on device changes or a language switch.
 */
package cn.jaldano.simpleblesdk.voice;

import cn.calvito.simble.AppObservable;
import cn.calvito.simble.bean.BaseDevice;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.bean.LeBaseInfo;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.simble.sdk.data.DataType;
import cn.calvito.speechbase.intent.NameComparator;
import cn.calvito.speechbase.intent.NameExpander;

import speech.event.bus.core.EventBus;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class VoiceDataLoader {
    /**
     * Set by init so that the first full build runs only once per process.
     */
    private static boolean loaded;
    /**
     * Single shared instances, so every init registers the same observer objects.
     */
    private static final DeviceChangeObserver deviceObserver = new DeviceChangeObserver();
    private static final LanguageChangeObserver languageObserver = new LanguageChangeObserver();

    /**
     * The device name is lower-cased and expanded into variants. Each variant is converted to
     * toneless pinyin with an empty separator, stripped of spaces and lower-cased; if conversion
     * throws, the raw variant gets the same cleanup. Each key gets a fresh list holding the old
     * entries plus this device, and the keys are returned one per variant, so repeats are
     * possible.
     */
    private static List<String> addDeviceNames(Map<String, List<BaseDevice>> byKeyword, BaseDevice device, boolean shortForm) {
        List<String> names = new ArrayList<>();
        for (String key : NameExpander.expand(device.getName().toLowerCase(), shortForm)) {
            String converted;
            try {
                converted = PinyinHelper.convertToPinyinString(key, "", PinyinFormat.WITHOUT_TONE).replaceAll(" ", "").toLowerCase();
            } catch (PinyinException e) {
                converted = key.replaceAll(" ", "").toLowerCase();
            }
            List<BaseDevice> bucket = new ArrayList<>();
            if (byKeyword.get(converted) != null) {
                bucket.addAll(byKeyword.get(converted));
            }
            bucket.add(device);
            byKeyword.put(converted, bucket);
            names.add(converted);
        }
        return names;
    }

    /**
     * Same as addDeviceNames for groups and other LeBaseInfo items, except that the name is not
     * lower-cased before expansion.
     */
    private static List<String> addInfoNames(Map<String, List<LeBaseInfo>> byKeyword, LeBaseInfo group, boolean shortForm) {
        List<String> names = new ArrayList<>();
        for (String key : NameExpander.expand(group.getName(), shortForm)) {
            String converted;
            try {
                converted = PinyinHelper.convertToPinyinString(key, "", PinyinFormat.WITHOUT_TONE).replaceAll(" ", "").toLowerCase();
            } catch (PinyinException e) {
                converted = key.replaceAll(" ", "").toLowerCase();
            }
            List<LeBaseInfo> bucket = new ArrayList<>();
            if (byKeyword.get(converted) != null) {
                bucket.addAll(byKeyword.get(converted));
            }
            bucket.add(group);
            byKeyword.put(converted, bucket);
            names.add(converted);
        }
        return names;
    }

    /**
     * The initial build happens only once. The observers are the same each call, and a bus
     * holds an observer once, so they do not pile up.
     */
    public static void init() {
        if (!loaded) {
            loaded = true;
            refresh(null);
        }
        AppObservable.getInstance().addObserver(deviceObserver);
        EventBus.getInstance().register(languageObserver);
    }

    /**
     * A null changedType rebuilds both the device and the group sections.
     */
    public static void refresh(DataType changedType) {
        if (changedType == DataType.DEVICES || changedType == null) {
            List<String> tokens = new ArrayList<>();
            tokens.add("le_name");
            // collectValues blanks the le_name sentence and turns tokens into the text of every
            // other non-empty section, so the new device sentence replaces the old one instead of
            // being added next to it.
            collectValues(tokens);
            VoiceRegistry.devicesByKeyword.clear();
            List<BaseDevice> all = SimbleManager.getInstance().getDevicesList();
            if (all.size() > 0) {
                List<String> names = new ArrayList<>();
                for (int i = 0; i < all.size(); i++) {
                    names.addAll(addDeviceNames(VoiceRegistry.devicesByKeyword, all.get(i), false));
                }
                // Always added, so the sorted list is never empty and the join below always leaves
                // a trailing comma to cut.
                names.add("suoyoudeng");
                try {
                    Collections.sort(names, new NameComparator());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                StringBuffer joined = new StringBuffer();
                for (String n : names) {
                    joined.append(n);
                    joined.append(",");
                }
                // Drops the trailing comma. For example the names keting and suoyoudeng become
                // "le_name = keting,suoyoudeng".
                String stripped = joined.substring(0, joined.length() - 1);
                String section = "le_name = " + stripped;
                VoiceStore.getInstance().sentences.put("le_name", section);
                tokens.add(section);
            }
            // With no devices, le_name stays blank and only the other sections are sent to
            // setKeywords.
            VoiceStore.getInstance().setKeywords(tokens);
        }
        if (changedType == DataType.GROUPS || changedType == null) {
            List<String> types = new ArrayList<>();
            types.add("le_area_name");
            collectValues(types);
            // Groups use the short name form and no marker word.
            putSection("le_area_name", VoiceRegistry.groupsByKeyword, SimbleManager.getInstance().getGroupsList(), types);
        }
        VoiceRegistry.reset();
    }

    private static void putSection(String key, Map index, List<? extends LeBaseInfo> items, List<String> keywordTokens) {
        buildSection(key, index, items, keywordTokens, null);
    }

    /**
     * The index is cleared even when items is empty. In that case no sentence is written and
     * setKeywords gets the other sections alone.
     */
    private static void buildSection(String key, Map index, List<? extends LeBaseInfo> items, List<String> keywordTokens, String marker) {
        index.clear();
        if (items.size() > 0) {
            ArrayList<String> names = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                List<String> generated;
                // Items whose name contains "?" are left out of both the index and the sentence.
                if (items.get(i).getName().contains("?")) {
                    continue;
                }
                if (items.get(i) instanceof BaseDevice) {
                    generated = addDeviceNames(index, (BaseDevice) items.get(i), true);
                } else if (items.get(i) instanceof BaseGroup) {
                    generated = addInfoNames(index, items.get(i), true);
                    // "suoyou" is added once per group, so it repeats when there are several
                    // groups. resolveIntent uses it to address all areas.
                    names.add("suoyou");
                } else {
                    continue;
                }
                names.addAll(generated);
            }
            if (names.size() > 1) {
                try {
                    Collections.sort(names, new NameComparator());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The marker is inserted after sorting so that it always stays first.
            if (marker != null && marker.length() > 0) {
                names.add(0, marker);
            }
            // List.toString gives "[a, b]". Removing spaces gives "[a,b]", and the substring drops
            // the brackets. If every item was skipped this yields "key = " with an empty list.
            String stripped = names.toString().replaceAll(" ", "");
            String section = key + " = " + stripped.substring(1, stripped.length() - 1);
            VoiceStore.getInstance().sentences.put(key, section);
            keywordTokens.add(section);
        }
        VoiceStore.getInstance().setKeywords(keywordTokens);
    }

    /**
     * Writes an empty sentence for each given key, then refills the same list with the text of
     * every non-empty sentence in the store. Iterating a copy of the key set keeps the loop
     * independent of the map.
     */
    private static void collectValues(List<String> tokens) {
        for (String t : tokens) {
            VoiceStore.getInstance().sentences.put(t, "");
        }
        tokens.clear();
        for (String t : new ArrayList<>(VoiceStore.getInstance().sentences.keySet())) {
            if (VoiceStore.getInstance().sentences.get(t) != null && VoiceStore.getInstance().sentences.get(t).length() > 0) {
                tokens.add(VoiceStore.getInstance().sentences.get(t));
            }
        }
    }
}
