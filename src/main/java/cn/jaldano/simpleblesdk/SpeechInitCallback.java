/*
 * On a speech rule refresh, reloads the voice data and then registers the voice engine with
 * MsgRouter, loading before the engine is added.
 */
package cn.jaldano.simpleblesdk;

import cn.jaldano.simpleblesdk.voice.VoiceDataLoader;
import cn.jaldano.simpleblesdk.voice.VoiceEngineHolder;
import cn.calvito.speechbase.SpeechManger;
import app.router.MsgRouter;

class SpeechInitCallback implements SpeechManger.RuleRefreshListener {
    @Override
    public void onRefresh() {

        VoiceDataLoader.init();

        MsgRouter.getInstance().addEngine(VoiceEngineHolder.getInstance().getEngine());

    }
}
