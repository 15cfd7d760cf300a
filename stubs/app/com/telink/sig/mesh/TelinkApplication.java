// Stand-in for the Telink SIG mesh library's com.telink.sig.mesh.TelinkApplication (the real one
// needs native code): the application base that carries the mesh event bus, the app's mesh and the
// vendor's MAC-to-firmware table (mThreeTuplesList).
package com.telink.sig.mesh;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.telink.sig.mesh.event.Event;
import com.telink.sig.mesh.event.EventListener;
import com.telink.sig.mesh.model.ThreeTuples;
import com.telink.sig.mesh.util.TelinkLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.calvito.simble.sigmesh.bean.Mesh;
import cn.jaldano.simpleblesdk.pair.ObjectStore;

public abstract class TelinkApplication extends Application {

    /** The raw resource (res/raw/sigmesh_three_tuples.txt) listing "mac,firmware raw name" lines. */
    private static final String THREE_TUPLES_RAW = "sigmesh_three_tuples";

    private static TelinkApplication mThis;

    /** Lights whose firmware this app can upgrade: MAC (lowercase, no colons) and firmware image. */
    public List<ThreeTuples> mThreeTuplesList = new ArrayList<>();

    private final Map<String, List<EventListener<String>>> eventListeners = new HashMap<>();
    private Handler mainHandler;
    private Mesh mesh;

    public static TelinkApplication getInstance() {
        return mThis;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mThis = this;
        mainHandler = new Handler(Looper.getMainLooper());
        loadThreeTuples();
    }

    /** Reads the shipped table: one "mac,firmware" line each; '#' starts a comment line. */
    private void loadThreeTuples() {
        int tableId = getResources().getIdentifier(THREE_TUPLES_RAW, "raw", getPackageName());
        if (tableId == 0) return;
        try (InputStream in = getResources().openRawResource(tableId);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] parts = line.split(",");
                if (parts.length < 2) continue;
                ThreeTuples tuples = new ThreeTuples();
                tuples.mMac = parts[0].trim().replace(":", "").toLowerCase();
                tuples.binName = parts[1].trim();
                tuples.binRawResId = getResources().getIdentifier(tuples.binName, "raw", getPackageName());
                mThreeTuplesList.add(tuples);
            }
        } catch (IOException e) {
            TelinkLog.w("read three tuples error : ", e);
        }
    }

    /** The app's mesh network (keys, addresses, nodes), read from storage or made on first use. */
    public Mesh getMesh() {
        if (mesh == null) {
            Object stored = ObjectStore.readObject(this, Mesh.STORAGE_NAME);
            if (stored instanceof Mesh) {
                mesh = (Mesh) stored;
            } else {
                mesh = new Mesh();
                mesh.saveOrUpdate(this);
            }
        }
        return mesh;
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

    public void removeEventListener(EventListener<String> listener) {
        synchronized (eventListeners) {
            for (List<EventListener<String>> list : eventListeners.values()) {
                list.remove(listener);
            }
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
