/*
 * Holds the application context for speech features in a lazily created single instance. init
 * stores the context and the listener, then invokes static factory methods of two classes looked
 * up by name through reflection. After that it calls the listener's onRefresh.
 */
package cn.calvito.speechbase;

import android.content.Context;

import java.lang.reflect.Method;

import cn.calvito.tools.Logger;

public class SpeechManger {

    private Context context;
    public static final String KEY_VOICE = "KEY_VOICE";
    public static final String KEY_WAKEUP = "KEY_WAKEUP";
    public static final String KEY_IS_CLOES_VOICE = "KEY_IS_CLOES_VOICE";
    private RuleRefreshListener ruleRefreshListener;
    private static SpeechManger instance;

    private SpeechManger() {
    }

    public static SpeechManger getInstance() {
        if (instance == null) {
            instance = new SpeechManger();
        }
        return instance;
    }

    public Context getContext() {
        // Null until init has been called.
        return context;
    }

    public void init(Context context, RuleRefreshListener ruleRefreshListener) {
        Logger.info("SpeechManger：初始化了");
        this.context = context;
        setRuleRefreshListener(ruleRefreshListener);
        // Because the classes are looked up by name, there is no compile-time reference to them;
        // if either is missing or its call fails, the exception is printed and init continues.
        try {
            Class<?> cal = Class.forName("com.iflytek.cloud.SpeechUtility");
            Method method = cal.getMethod("createUtility", Context.class, String.class);
            method.invoke(null, this.context, "appid=YOUR_APP_ID");
            cal = Class.forName("cn.calvito.speechxunfei.XunFeiSpeechProcessor");
            method = cal.getMethod("getInstance", Context.class);
            method.invoke(null, this.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not the reflective calls succeeded; a null listener is skipped.
        if (ruleRefreshListener != null) {
            ruleRefreshListener.onRefresh();
        }
    }

    public void setRuleRefreshListener(RuleRefreshListener ruleRefreshListener) {
        this.ruleRefreshListener = ruleRefreshListener;
    }

    public interface RuleRefreshListener {
        void onRefresh();
    }
}
