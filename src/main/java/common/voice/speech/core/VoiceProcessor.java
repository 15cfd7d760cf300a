package common.voice.speech.core;

import java.util.Observer;

/**
 * A speech engine wrapper that listens on the voice bus; initProcessor builds the engine and
 * registers it there.
 */
public abstract class VoiceProcessor implements Observer {

    protected abstract void initProcessor();
}
