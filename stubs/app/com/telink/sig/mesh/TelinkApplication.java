// Stand-in for the Telink SIG mesh library's com.telink.sig.mesh.TelinkApplication (the real one
// needs native code): the application base that carries the mesh event bus and the app's
// MAC-to-firmware table (mThreeTuplesList), which the app fills.
package com.telink.sig.mesh;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.telink.sig.mesh.event.Event;
import com.telink.sig.mesh.event.EventListener;
import com.telink.sig.mesh.model.ThreeTuples;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TelinkApplication extends Application {

    private static TelinkApplication mThis;

    /** Lights whose firmware this app can upgrade: MAC (lowercase, no colons) and firmware image. */
    public List<ThreeTuples> mThreeTuplesList = new ArrayList<>();

    private final Map<String, List<EventListener<String>>> eventListeners = new HashMap<>();
    private Handler mainHandler;

    public static TelinkApplication getInstance() {
        return mThis;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mThis = this;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void addEventListener(String eventType, EventListener<String> listener) {
        synchronized (eventListeners) {
            List<EventListener<String>> list = eventListeners.get(eventType);
            if (list == null) {
                list = new ArrayList<>();
                eventListeners.put(eventType, list);
            }
            if (!list.contains(listener)) list.add(listener);
        }
    }

    /** Removes every listener of every event type. */
    public void removeEventListeners() {
        synchronized (eventListeners) {
            eventListeners.clear();
        }
    }

    /** Delivers the event on the main thread to the listeners of its type. */
    public void dispatchEvent(final Event<String> event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<EventListener<String>> targets;
                synchronized (eventListeners) {
                    List<EventListener<String>> list = eventListeners.get(event.getType());
                    if (list == null) return;
                    targets = new ArrayList<>(list);
                }
                for (EventListener<String> listener : targets) {
                    listener.performed(event);
                }
            }
        });
    }
}
