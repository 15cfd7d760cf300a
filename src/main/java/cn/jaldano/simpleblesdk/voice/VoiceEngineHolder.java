package cn.jaldano.simpleblesdk.voice;

import app.router.BaseRouter;
import app.router.MsgConverter;

/**
 * The lamp-control rule engine: its rules come from VoiceStore.setKeywords, its matches go to
 * LeIntentHandler.
 */
public class VoiceEngineHolder extends BaseRouter {
    private static VoiceEngineHolder instance;

    public static synchronized VoiceEngineHolder getInstance() {
        if (instance == null) {
            instance = new VoiceEngineHolder();
        }
        return instance;
    }

    @Override
    public MsgConverter createConverter() {
        return LeIntentHandler.getInstance();
    }
}
