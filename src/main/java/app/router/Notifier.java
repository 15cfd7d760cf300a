/*
 * Broadcasts one object to all registered observers. setChanged is called first because Observable
 * skips notifying when its changed flag is not set.
 */
package app.router;

import android.util.Log;

import java.util.Observable;

public class Notifier extends Observable {
    private static final String TAG = "ContentValues";

    public Notifier() {

    }

    public void notifyListeners(Object s) {
        Log.e(TAG, "addListener: notify "+countObservers());
        setChanged();
        notifyObservers(s);
    }
}
