package speech.event.bus.core;

import java.util.Observable;
import java.util.Observer;

/**
 * The voice part's message bus: the chat screens, the recogniser and the settings screen post
 * {@link speech.event.bus.core.message.SpeechMessage}s here, and every registered Observer gets
 * each one at once, on the posting thread.
 */
public class EventBus extends Observable {
    private static EventBus instance;

    private EventBus() {
    }

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public void register(Observer observer) {
        addObserver(observer);
    }

    public void unregister(Observer observer) {
        deleteObserver(observer);
    }

    public void post(Object message) {
        setChanged();
        notifyObservers(message);
    }
}
