package speech.event.bus.core.message;

/**
 * One message on the voice bus: type is "SpeechMsgType" plus what happened (e.g.
 * "SpeechMsgTyperesult"), data is what goes with it (the heard text, a volume, a reply) or null.
 */
public class SpeechMessage {
    public String type;
    public Object data;

    public SpeechMessage(String type, Object data) {
        this.type = type;
        this.data = data;
    }
}
