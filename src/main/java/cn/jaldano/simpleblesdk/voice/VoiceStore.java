package cn.jaldano.simpleblesdk.voice;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.router.RegexUtil;
import cn.calvito.simble.BaseApplication;
import cn.calvito.smart.lzg.R;
import cn.calvito.speechbase.intent.LE_Status;
import cn.calvito.speechbase.intent.NameComparator;

/**
 * The voice rules of the current voice language, read from the rule data shipped with the app
 * (res/raw/voice_rules_zh or voice_rules_en):
 * <ul>
 * <li>[rules]: "domain.intent#template" lines, a {section} in a template standing for any word of
 * that keyword section;</li>
 * <li>[words]: fixed keyword sections "key = a,b,...";</li>
 * <li>[numbers]: spoken numbers "word = value", which also make the section "num";</li>
 * <li>[values]: the value an intent carries, "intent = value";</li>
 * <li>[status]: what an intent does to a lamp, "intent = LE_Status name".</li>
 * </ul>
 * sentences holds the keyword sections by key ("key = a,b"); VoiceDataLoader adds the lamp and
 * area names (le_name, le_area_name) and hands all sections to setKeywords.
 */
public class VoiceStore {
    private static VoiceStore instance;

    public Map<String, String> sentences = new HashMap<>();
    public Map<String, Integer> numericValues = new HashMap<>();
    public Map<String, LE_Status> statusByName = new HashMap<>();
    /** "domain.intent#template" to the template's {section}s in order, as RegexUtil.buildRules takes them. */
    private final Map<String, List<String>> templates = new HashMap<>();

    private VoiceStore() {
        reset();
    }

    public static synchronized VoiceStore getInstance() {
        if (instance == null) {
            instance = new VoiceStore();
        }
        return instance;
    }

    /**
     * Drops everything, the lamp and area sections too, and reads the rule data of the voice
     * language now set.
     */
    public void reset() {
        sentences.clear();
        numericValues.clear();
        statusByName.clear();
        templates.clear();
        load(isEnglish() ? R.raw.voice_rules_en : R.raw.voice_rules_zh);
    }

    /**
     * Builds the rules from the templates and the given keyword sections ("key = a,b,...") and
     * gives them to the lamp-control engine. A template naming a section not given yields no rule.
     */
    public void setKeywords(List<String> keywords) {
        Map<String, List<String>> config = RegexUtil.parseConfig(keywords);
        VoiceEngineHolder.getInstance().getEngine().setRules(RegexUtil.buildRules(templates, config));
    }

    /** The setting voice_language: "-1" follows the system's country, "0" is Chinese, else English. */
    private static boolean isEnglish() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
        int langIndex = Integer.valueOf(sp.getString("voice_language", "-1"));
        if (langIndex == -1) {
            String country = Locale.getDefault().getCountry().toLowerCase();
            return !country.contains("zh") && !country.contains("cn") && !country.contains("tw") && !country.contains("hk");
        }
        return langIndex != 0;
    }

    private void load(int rawId) {
        Context context = BaseApplication.getInstance();
        Pattern placeholder = Pattern.compile("\\{\\w+\\}");
        List<String> numberWords = new ArrayList<>();
        String part = "";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(rawId), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[")) {
                    part = line;
                    continue;
                }
                if (part.equals("[rules]")) {
                    List<String> keys = new ArrayList<>();
                    Matcher m = placeholder.matcher(line.substring(line.indexOf('#') + 1));
                    while (m.find()) {
                        keys.add(m.group());
                    }
                    templates.put(line, keys);
                    continue;
                }
                int eq = line.indexOf('=');
                String key = line.substring(0, eq).trim();
                String value = line.substring(eq + 1).trim();
                switch (part) {
                    case "[words]":
                        sentences.put(key, key + " = " + value);
                        break;
                    case "[numbers]":
                        numericValues.put(key, Integer.valueOf(value));
                        numberWords.add(key);
                        break;
                    case "[values]":
                        numericValues.put(key, Integer.valueOf(value));
                        break;
                    case "[status]":
                        statusByName.put(key, LE_Status.valueOf(value));
                        break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (numberWords.size() > 0) {
            Collections.sort(numberWords, new NameComparator());
            StringBuilder section = new StringBuilder("num = ");
            for (int i = 0; i < numberWords.size(); i++) {
                section.append(i == 0 ? "" : ",").append(numberWords.get(i));
            }
            sentences.put("num", section.toString());
        }
    }
}
