/*
 * Runs a continuous speech-recognition loop on the iFlytek recognizer and trades SpeechMessages
 * with the rest of the app over the event bus. getInstance builds the singleton once, creates the
 * recognizer, applies its parameters and registers the processor as a bus observer. After that,
 * update reacts to start, stop, reply and speaking messages. Partial results from
 * SpeechRecognizerCallback are merged in handleResult. Once the text reaches two characters it is
 * posted, recognition stops, and the status stays doing until the reply has been spoken, when
 * listening restarts. currentVoiceStatus, isStart, firstTimeOut and isFinishSpeakExit are shared
 * with the recognizer callback, which uses them for the idle timeout.
 */
package cn.calvito.speechxunfei;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

import speech.event.bus.core.EventBus;
import common.voice.speech.core.VoiceProcessor;
import speech.event.bus.core.message.SpeechMessage;
import cn.calvito.speechxunfei.parser.ResultTextParser;

public class XunFeiSpeechProcessor extends VoiceProcessor {
    /**
     * Values of currentVoiceStatus; handleResult drops results while the status is doing or
     * speaking.
     */
    public static final int VOICE_STATUS_LISTENING = 3;
    public static final int VOICE_STATUS_SPEAKING = 4;
    public static final int VOICE_STATUS_DOING = 5;
    public static final int VOICE_STATUS_IDLE = 6;

    private static XunFeiSpeechProcessor instance = null;

    private SpeechRecognizer mIat;
    /**
     * Keyed by the sn field of each result. The linked order makes the joined text follow arrival
     * order, and a repeated sn replaces its earlier text.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();//用HashMap存储听写结果
    private String mEngineType = "cloud"; // 云端引擎


    //--------------用于检查无操作退出-------------------
    public int currentVoiceStatus = VOICE_STATUS_IDLE;
    /**
     * Set by let_speech_start and cleared by let_speech_stop; while it is false, silent ends and
     * spoken replies do not restart listening.
     */
    boolean isStart = false;
    int timeoutSeconds = 10;
    long firstTimeOut = -1;//第一次超时
    boolean isFinishSpeakExit = false;//判断因为等待超时退出而需要输出的文字
    //-----------------------------------

    Context mContext;

    private XunFeiSpeechProcessor() {
    }

    /**
     * The context from the first call is kept, and initProcessor runs only on that call.
     */
    public static XunFeiSpeechProcessor getInstance(Context context) {
        if (instance == null) {
            instance = new XunFeiSpeechProcessor();
            instance.mContext = context;
            instance.initProcessor();
        }
        return instance;
    }


    /**
     * 初始化监听。
     */
    private InitListener mInitListener = new SpeechInitListener(this);


    /**
     * 听写监听器。
     */
    private RecognizerListener recognizerListener = new SpeechRecognizerCallback(this);

    //仅在SpeechRecognizerCallback中调用
    final synchronized void handleResult(RecognizerResult results) {
        // Results that arrive after a sentence was taken, or while a reply is being spoken, are
        // dropped.
        if (currentVoiceStatus == VOICE_STATUS_DOING || currentVoiceStatus == VOICE_STATUS_SPEAKING) {
            return;
        }
        String text = ResultTextParser.parse(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // optString returns an empty string when sn is absent. If parsing fails, sn stays null
            // and the text is stored under the null key, which LinkedHashMap accepts.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        String result = resultBuffer.toString();
        // Two characters is the minimum. A one-character partial stays in the map to wait for more
        // results, while a two-character text is posted at once.
        if (!result.equals("") && result.length() >= 2) {
            // An accepted result restarts the idle timeout that SpeechRecognizerCallback measures.
            firstTimeOut = -1;
            EventBus.getInstance().post(new SpeechMessage("SpeechMsgTyperesult", result));
            currentVoiceStatus = VOICE_STATUS_DOING;
            // Stopping keeps further audio out of this sentence; listening resumes only after the
            // reply has been spoken.
            mIat.stopListening();
        } else {
            return;
        }

    }

    /**
     * 设置识别语言
     */
    private void setLanguage() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The preference is stored as a string and reads "-1" when unset; a non-numeric value
        // makes Integer.valueOf throw NumberFormatException.
        int langIndex = Integer.valueOf(sharedPreferences.getString("voice_language", "-1"));
        boolean isEn;
        // -1 表示跟随系统地区，0 为中文，其余为英文
        switch (langIndex) {
            case -1:
                Locale locale = Locale.getDefault();
                locale.getLanguage();
                String country = locale.getCountry().toLowerCase();
                isEn = !country.contains("zh") && !country.contains("cn") && !country.contains("tw") && !country.contains("hk");
                break;
            case 0:
                isEn = false;
                break;
            default:
                isEn = true;
                break;
        }
        if (mIat == null) {
            mIat = SpeechRecognizer.createRecognizer(mContext, instance.mInitListener);
        }
        // The English branch sets only the language, while the Chinese branch also sets a mandarin
        // accent.
        if (isEn) {
            mIat.setParameter("language", "en_us");
        } else {
            mIat.setParameter("accent", "mandarin");
            mIat.setParameter("language", "zh_cn");
        }

    }

    /**
     * 开始听写
     */
    final void startListening() {
        // The language is applied again on every restart, so a changed preference takes effect on
        // the next session. Clearing the map keeps the previous sentence out of the next result.
        stopListening();
        setLanguage();
        mIatResults.clear();
        mIat.startListening(recognizerListener);
    }

    /**
     * 停止语音识别
     */
    private void stopListening() {
        if (mIat != null && mIat.isListening()) {
            mIat.stopListening();
        }
    }

    @Override
    protected void initProcessor() {
        mIat = SpeechRecognizer.createRecognizer(mContext, instance.mInitListener);
        // Registering is what routes bus messages into update.
        EventBus.getInstance().register(this);
        setParam();
    }

    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");
        // iat selects dictation; setLanguage then adds the language and accent.
        mIat.setParameter("domain", "iat");
        setLanguage();

    }

    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof SpeechMessage) {
            SpeechMessage msg = (SpeechMessage) o;
            // let_speech_start only sets the flag, then falls through to startListening at the
            // end.
            if (msg.type.equals("SpeechMsgTypelet_speech_start")) {
                isStart = true;
            } else if (msg.type.equals("SpeechMsgTypelet_speech_finish_doing")) {
                String value = (String) msg.data;

                // Listening is not resumed here but on finish_speaking, once this reply has been
                // spoken.
                SpeechSynthesizerManager.getInstance(mContext).speak(value);
                return;
            } else if (msg.type.equals("SpeechMsgTypefinish_speaking")) {
                // A timeout farewell has just been spoken, so the exit is reported as an error
                // result and the microphone stays off.
                if (isFinishSpeakExit) {
                    isFinishSpeakExit = false;
                    EventBus.getInstance().post(new SpeechMessage("SpeechMsgTyperesult_error", mContext.getString(R.string.xunfei_goto_ralex)));
                    return;
                } else {
                    currentVoiceStatus = VOICE_STATUS_IDLE;
                    if (!isStart) {
                        // The chat was closed while the reply was spoken: the microphone stays off.
                        return;
                    }
                }
            } else if (msg.type.equals("SpeechMsgTypespeaking")) {
                currentVoiceStatus = VOICE_STATUS_SPEAKING;
                return;
            } else if (msg.type.equals("SpeechMsgTypelet_speech_stop")) {
                // Stopping resets all of the timeout state, so the next start begins with a fresh
                // timeout.
                currentVoiceStatus = VOICE_STATUS_IDLE;
                firstTimeOut = -1;
                isFinishSpeakExit = false;
                isStart = false;
                stopListening();
                return;
            } else {
                return;
            }
            // Reached from let_speech_start, and from finish_speaking while a chat is started.
            startListening();
        }
    }
}
