/*
 * Keeps java.util.Observer listeners in one shared Notifier. Null listeners are skipped before
 * they reach Observable, and each add or remove is logged with the listener's hash code.
 */
package app.router;

import android.util.Log;

import java.util.Observer;

public class ListenerHub {
    private static final String TAG = "ContentValues";

    public Notifier notifier = new Notifier();

    protected ListenerHub() {
    }

    public void addListener(Observer l) {
        if(l != null){
            Log.e(TAG, "addListener: "+l.hashCode());
            notifier.addObserver(l);
        }

    }

    public void removeListener(Observer l) {
        if(l != null){
            Log.e(TAG, "removeListener: "+l.hashCode());
            notifier.deleteObserver(l);
        }
    }
}
