/*
 * Stand-in for androidx.localbroadcastmanager.content.LocalBroadcastManager (AndroidX is not served
 * here): broadcasts that stay inside the process, handed to the receivers registered for their
 * action on the main thread.
 */
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocalBroadcastManager {
    private static LocalBroadcastManager instance;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private final List<IntentFilter> filters = new ArrayList<>();

    private LocalBroadcastManager(Context context) {
        appContext = context;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcastManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(receiver);
        filters.add(filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        for (int i = receivers.size() - 1; i >= 0; i--) {
            if (receivers.get(i) == receiver) {
                receivers.remove(i);
                filters.remove(i);
            }
        }
    }

    /** Queues the intent for every receiver whose filter has its action; false if none has. */
    public synchronized boolean sendBroadcast(final Intent intent) {
        boolean matched = false;
        for (int i = 0; i < receivers.size(); i++) {
            // Only the action is compared here; the library matches the whole filter, including
            // type, scheme, data and categories.
            if (intent.getAction() != null && filters.get(i).hasAction(intent.getAction())) {
                final BroadcastReceiver receiver = receivers.get(i);
                matched = true;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (LocalBroadcastManager.this) {
                            if (!receivers.contains(receiver)) {
                                return;
                            }
                        }
                        receiver.onReceive(appContext, intent);
                    }
                });
            }
        }
        return matched;
    }
}
