/*
 * The Application under the start and the tests (robolectric.properties): the app's own
 * BaseApplication, started as on a phone after a fresh install of the process. Robolectric runs many
 * tests in one JVM, so before each start it drops the process-wide singletons an earlier start left,
 * and at each end it stops the app's worker threads, which would otherwise run on into the next start.
 */
package cn.calvito.simble.start;

import java.lang.reflect.Field;

import cn.calvito.simble.AppObservable;
import cn.calvito.simble.BaseApplication;
import cn.calvito.simble.SdkManager;

public class FreshApplication extends BaseApplication {
    private static final String[] SINGLETONS = {
            "app.net.http.RequestManager", "app.router.MsgRouter", "cn.jaldano.simpleblesdk.voice.LeIntentHandler",
            "cn.jaldano.simpleblesdk.voice.VoiceEngineHolder", "cn.jaldano.simpleblesdk.voice.VoiceStore",
            "cn.jaldano.simpleblesdk.broadcast.BroadcastCenter", "cn.jaldano.simpleblesdk.SimpleBleSdk",
            "cn.calvito.simble.manager.SimbleManager", "cn.calvito.speechbase.SpeechManger",
            "cn.calvito.speechxunfei.SpeechSynthesizerManager", "cn.calvito.speechxunfei.XunFeiSpeechProcessor",
            "cn.calvito.tools.ConfigStore", "speech.event.bus.core.EventBus",
            "androidx.localbroadcastmanager.content.LocalBroadcastManager"};

    @Override
    public void onCreate() {
        for (String name : SINGLETONS) {
            try {
                Field field = Class.forName(name).getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException ignored) {
                // a class without such a singleton has nothing to drop
            }
        }
        AppObservable.getInstance().deleteObservers();
        SdkManager.actionButtons.clear();
        SdkManager.getInstance().setListener(null);
        AdvertiseRecorder.reset();
        dropStandInState();
        super.onCreate();
    }

    @Override
    @SuppressWarnings("removal")
    public void onTerminate() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("cn.")) {
                thread.stop();
                try {
                    thread.join(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        super.onTerminate();
    }

    /** What library stand-ins keep for the process: floating windows by tag, the recogniser and the phrases said to it. */
    private static void dropStandInState() {
        try {
            Field windows = Class.forName("com.yhao.floatwindow.FloatWindow").getDeclaredField("windows");
            windows.setAccessible(true);
            ((java.util.Map<?, ?>) windows.get(null)).clear();
            Field recognizer = Class.forName("com.iflytek.cloud.SpeechRecognizer").getDeclaredField("recognizer");
            recognizer.setAccessible(true);
            recognizer.set(null, null);
            Field heard = Class.forName("com.iflytek.cloud.SpeechRecognizer").getDeclaredField("heard");
            heard.setAccessible(true);
            ((java.util.List<?>) heard.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
