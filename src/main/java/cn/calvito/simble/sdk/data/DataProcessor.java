/*
 * Abstract handler for lists of objects in both directions: subclasses implement onReceive, onSend
 * and reset, and index is read through getIndex.
 */
package cn.calvito.simble.sdk.data;

import java.util.List;

public abstract class DataProcessor {
    protected int index;

    public int getIndex() {
        return this.index;
    }

    public abstract void onReceive(List<Object> list);

    public abstract void onSend(List<Object> list);

    public void setIndex(int i) {
    }

    public void onIndexChanged(int i) {
    }

    public abstract void reset();
}
