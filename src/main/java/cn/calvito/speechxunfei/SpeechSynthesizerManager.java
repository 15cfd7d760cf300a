/*
 * Process-wide singleton that speaks text with the iFlytek cloud synthesizer. Each call builds a
 * new SpeechSynthesizer and picks a voice from the country code of the default locale. Speed and
 * volume are fixed at 50. Speaking then starts with either the shared SpeechSynthesizerCallback or
 * a listener the caller passes in.
 */
package cn.calvito.speechxunfei;

import android.content.Context;

import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import java.util.Locale;

public class SpeechSynthesizerManager {

    private static SpeechSynthesizerManager instance = null;
    private Context context;


    /**
     * Shared by every speak call, so their start and finish messages all reach the event bus.
     */
    private SynthesizerListener listener = new SpeechSynthesizerCallback(this);

    private SpeechSynthesizerManager() {
    }

    public static SpeechSynthesizerManager getInstance(Context context) {
        // Only the first caller's context is kept; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new SpeechSynthesizerManager();
            instance.context = context;
        }
        return instance;
    }

    public void speak(String text) {
        speakWithListener(text, listener);
    }

    public void speakWithListener(String text, SynthesizerListener listener) {
        // 创建SpeechSynthesizer对象
        SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(context, null);
        // 设置发音人
        String voiceName = "xiaoqi";
        String country = Locale.getDefault().getCountry().toLowerCase();
        // Any country code without zh, cn, tw or hk picks the English voice. For example, "US"
        // becomes "us", so isEn is true, while "CN" keeps the Chinese voice.
        boolean isEn = !country.contains("zh") && !country.contains("cn") && !country.contains("tw") && !country.contains("hk");
        if (isEn)
            voiceName = "vimary";//这里是英文播报
        mTts.setParameter("voice_name", voiceName);
        mTts.setParameter("speed", 50 + "");
        mTts.setParameter("volume", 50 + "");
        mTts.setParameter("engine_type", "cloud");
        mTts.startSpeaking(text, listener);
    }
}
