// Stand-in for com.iflytek.cloud.SpeechRecognizer of the iFlytek MSC SDK (cloud dictation). There
// is no cloud and no microphone here: what the user says is handed in through hear(text), and the
// recogniser answers with the dictation JSON of that text, as if heard, calling back on the main
// looper as the SDK does: onBeginOfSpeech when listening starts, then onResult and onEndOfSpeech.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedList;

public class SpeechRecognizer {
    private static SpeechRecognizer recognizer;
    /** Phrases said while nobody listened; the next session hears the first of them. */
    private static final LinkedList<String> heard = new LinkedList<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private final HashMap<String, String> params = new HashMap<>();
    /** Set while a session listens. */
    private RecognizerListener listener;
    private int session;

    private SpeechRecognizer() {
    }

    /** Like the SDK, one recogniser per process: a second call returns the same one. */
    public static synchronized SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        if (recognizer == null) {
            recognizer = new SpeechRecognizer();
        }
        if (initListener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    public static SpeechRecognizer getRecognizer() {
        return recognizer;
    }

    /** Key "params" with a null value clears every parameter, as in the SDK. */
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

    public int startListening(RecognizerListener l) {
        listener = l;
        final int started = ++session;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (started != session || listener == null) {
                    return;
                }
                listener.onBeginOfSpeech();
                if (started == session && listener != null && !heard.isEmpty()) {
                    answer(heard.removeFirst());
                }
            }
        });
        return 0;
    }

    /** Ends the session; nothing more is reported for it. */
    public void stopListening() {
        listener = null;
    }

    public boolean isListening() {
        return listener != null;
    }

    /**
     * The host's entry: the user says text. The listening session hears it; if none listens, the
     * next session that starts does. An empty text is a silence: the session ends with no result.
     */
    public static void hear(final String text) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (recognizer != null && recognizer.listener != null) {
                    recognizer.answer(text);
                } else {
                    heard.add(text);
                }
            }
        });
    }

    private void answer(String text) {
        RecognizerListener l = listener;
        int current = session;
        if (text != null && text.length() > 0) {
            l.onResult(new RecognizerResult(dictationJson(text)), true);
        }
        if (current == session && listener != null) {
            listener = null;
            l.onEndOfSpeech();
        }
    }

    /** The SDK's dictation result shape: {"sn":1,"ls":true,"ws":[{"cw":[{"w":text}]}]}. */
    private static String dictationJson(String text) {
        try {
            JSONObject word = new JSONObject().put("w", text).put("sc", 0);
            JSONObject segment = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", new JSONArray().put(segment)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
