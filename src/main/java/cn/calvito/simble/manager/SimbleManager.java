/*
 * Process-wide holder of the device, group and scene stores, created on the first getInstance
 * call. It also passes DataProcessor calls on: setIndex, reset and onIndexChanged go to every
 * registered listener, and setConnectMode calls onSend or onReceive on each. The list getters copy
 * each store's values into a new ArrayList, so changing a returned list leaves the store as it is.
 */
package cn.calvito.simble.manager;

import android.util.SparseArray;

import cn.calvito.simble.bean.BaseDevice;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.bean.BaseScene;
import cn.calvito.simble.sdk.data.DataType;
import cn.calvito.simble.sdk.data.DataProcessor;
import cn.calvito.simble.sdk.data.ItemStore;

import java.util.ArrayList;
import java.util.List;

public class SimbleManager extends DataProcessor {
    private static SimbleManager instance;
    protected ItemStore<BaseDevice> devices = new ItemStore<>(DataType.DEVICES);
    protected ItemStore<BaseGroup> groups = new ItemStore<>(DataType.GROUPS);
    protected ItemStore<BaseScene> scenes = new ItemStore<>(DataType.SCENE);
    /**
     * Keyed by each listener's getIndex value at the time it registers. Registering another
     * listener with the same index replaces the earlier one.
     */
    private SparseArray<DataProcessor> listeners = new SparseArray<>();
    public Integer groupId;

    public static SimbleManager getInstance() {
        if (instance == null) {
            instance = new SimbleManager();
        }
        return instance;
    }

    private SimbleManager() {

    }

    public void registerListener(DataProcessor dataProcessor) {
        this.listeners.put(dataProcessor.getIndex(), dataProcessor);
    }

    @Override
    public void setIndex(int index) {
        for (int i = 0; i < listeners.size(); i++) {
            // Only the listeners' own index changes; the keys they were registered under stay the
            // same.
            listeners.valueAt(i).setIndex(index);
        }
    }

    /**
     * When online is true, each listener gets onSend(null); when false, each gets onReceive(null).
     * Listeners must therefore accept a null list.
     */
    public void setConnectMode(boolean online) {
        for (int i = 0; i < listeners.size(); i++) {
            if (online) {
                listeners.valueAt(i).onSend(null);
            } else {
                listeners.valueAt(i).onReceive(null);
            }
        }
    }

    @Override
    public void onSend(List<Object> resultList) {

    }

    @Override
    public void reset() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.valueAt(i).reset();
        }
    }

    @Override
    public void onIndexChanged(int index) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.valueAt(i).onIndexChanged(index);
        }
    }

    @Override
    public void onReceive(List<Object> resultList) {

    }

    public ItemStore<BaseDevice> getDeviceStore() {
        return devices;
    }

    public ArrayList<BaseDevice> getDevicesList() {
        // A fresh list is built on each call, filled by index from 0 to size minus 1.
        ArrayList<BaseDevice> devicesList = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            devicesList.add(devices.valueAt(i));
        }
        return devicesList;
    }

    public ArrayList<BaseGroup> getGroupsList() {
        ArrayList<BaseGroup> groupsList = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            groupsList.add(groups.valueAt(i));
        }
        return groupsList;
    }

    public ItemStore<BaseGroup> getGroupStore() {
        return groups;
    }

    public ArrayList<BaseScene> getScenesList() {
        ArrayList<BaseScene> scenesList = new ArrayList<>();
        for (int i = 0; i < scenes.size(); i++) {
            scenesList.add(scenes.valueAt(i));
        }
        return scenesList;
    }

    public ItemStore<BaseScene> getSceneStore() {
        return scenes;
    }

}
