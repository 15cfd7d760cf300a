/*
 * Keeps items of one DataType in a SparseArray keyed by integer id and announces changes through
 * the shared AppObservable, so listeners learn the affected id, or -1 for a change to the whole
 * store.
 */
package cn.calvito.simble.sdk.data;

import android.util.SparseArray;

import cn.calvito.simble.AppObservable;
import cn.calvito.simble.model.ParamItem;

/**
 * An id-keyed store of devices, groups or scenes. Changes are published as DEVICE_ADD,
 * DEVICE_UPDATE or DEVICE_DEL with the store's DataType; removeSilently publishes nothing.
 */
public class ItemStore<T> {
    private SparseArray<T> items;
    private DataType dataType;

    public ItemStore(DataType dataType) {
        this.dataType = dataType;
        items = new SparseArray<>();
    }

    public void removeAll() {
        items.clear();
        // Id -1 tells listeners that every item went, not a single one.
        AppObservable.getInstance().publish(new ParamItem("DEVICE_DEL", dataType, -1));
    }

    public void removeItem(int id) {
        items.remove(id);
        AppObservable.getInstance().publish(new ParamItem("DEVICE_DEL", dataType, id));
    }

    public SparseArray<T> getItems() {
        // Returns the live array, so edits made through it publish nothing.
        return this.items;
    }

    public void addOrUpdate(int id, T item) {
        // Checked before put: an id that is absent or mapped to null counts as an add.
        boolean publishAdd = items.get(id) == null;
        items.put(id, item);
        if (publishAdd) {
            AppObservable.getInstance().publish(new ParamItem("DEVICE_ADD", dataType, id));
        } else {
            AppObservable.getInstance().publish(new ParamItem("DEVICE_UPDATE", dataType, id));
        }
    }

    public void removeSilently(int id) {
        items.remove(id);
    }

    public T getItem(int id) {
        return items.get(id);
    }

    public void notifyUpdate() {
        AppObservable.getInstance().publish(new ParamItem("DEVICE_UPDATE", dataType, -1));
    }


    public int size() {
        return items.size();
    }

    /**
     * Index runs from 0 to size() - 1, in ascending id order.
     */
    public T valueAt(int index) {
        return items.valueAt(index);
    }
}
