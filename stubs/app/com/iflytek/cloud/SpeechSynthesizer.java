// Stand-in for com.iflytek.cloud.SpeechSynthesizer of the iFlytek MSC SDK (cloud text-to-speech).
// There is no cloud and no speaker here: the text given to speak is logged (tag
// "SpeechSynthesizer") and the job reports its begin and its completion on the main looper, as the
// SDK does.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public class SpeechSynthesizer {
    private static SpeechSynthesizer synthesizer;
    private static final Handler main = new Handler(Looper.getMainLooper());

    private final HashMap<String, String> params = new HashMap<>();

    private SpeechSynthesizer() {
    }

    /** Like the SDK, one synthesizer per process: a second call returns the same one. */
    public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener initListener) {
        if (synthesizer == null) {
            synthesizer = new SpeechSynthesizer();
        }
        if (initListener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key)) {
            if (value == null) {
                params.clear();
            }
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public int startSpeaking(final String text, final SynthesizerListener listener) {
        Log.i("SpeechSynthesizer", "speak (" + params.get("voice_name") + "): " + text);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onSpeakBegin();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompleted(null);
                    }
                });
            }
        });
        return 0;
    }
}
