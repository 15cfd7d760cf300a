package cn.calvito.simble;

import java.util.Observable;

/**
 * The app's event bus: stores and screens publish {@link cn.calvito.simble.model.ParamItem}s,
 * observers such as HomeActivity receive them.
 */
public class AppObservable extends Observable {
    private static final AppObservable instance = new AppObservable();

    public static AppObservable getInstance() {
        return instance;
    }

    public void publish(Object event) {
        setChanged();
        notifyObservers(event);
    }
}
