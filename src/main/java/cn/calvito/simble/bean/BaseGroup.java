/*
 * Base model for a group of devices. It holds the group id, the member devices, an open flag and
 * icon resources, and subclasses supply rename, delete, open and close, drawing and refresh.
 * updateData replaces each member with the instance currently in SimbleManager's device store, so
 * members follow the latest device state. Equality and hashing follow groupId.
 */
package cn.calvito.simble.bean;

import android.content.Context;

import lib.adapter.list.common.ViewHolder;

import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.tools.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseGroup extends LeBaseInfo implements Serializable {
    public static final int MIN_GROUP_ID = 0;
    /**
     * Bounds for group ids; this class does not check them itself.
     */
    public static final int MAX_GROUP_ID = 16;
    /**
     * -1 is the id of a group with no assigned id yet, and all such groups compare equal to each
     * other.
     */
    protected Integer groupId = -1;
    protected List<BaseDevice> devicesList = new ArrayList<>();
    protected boolean isOpen;
    protected int[] iconRedId;
    private int layoutId;

    public BaseGroup() {
        // The subclass override runs before subclass field initializers, so it must not read
        // subclass fields.
        layoutId = getItemLayoutId();
    }

    public void addLight(BaseDevice baseLight) {
        // contains uses BaseDevice.equals, so a later device with the same _id is skipped and the
        // earlier one stays.
        if (!devicesList.contains(baseLight)) {
            devicesList.add(baseLight);
        }
    }

    public abstract void rename(String newName);

    public void controlBright(int bright) {

    }

    public void controlcct(int cct) {

    }

    public abstract void delete(Context context);

    public abstract void openGroup();

    public abstract void cloesGroup();

    public abstract boolean isOpenMethod();

    public abstract void reFreshData();

    protected abstract int getItemLayoutId();

    public abstract void convert(ViewHolder holder, BaseGroup baseGroup);

    public List<BaseDevice> getDevicesList() {
        return devicesList;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public int[] getIconRedId() {
        return iconRedId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setDevicesList(List<BaseDevice> devicesList) {
        this.devicesList = devicesList;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public void setIconRedId(int[] resId) {
        this.iconRedId = resId;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    /**
     * 加载设备本身的新的值
     */
    public void updateData() {
        if (devicesList != null) {
            for (int i = 0; i < devicesList.size(); i++) {
                // Looks up each member by _id, and members missing from the store stay as they
                // are. For example, if index 2 holds an older copy of device 7 and the store holds
                // a newer object for id 7, index 2 now points at the store's object.
                BaseDevice device = SimbleManager.getInstance().getDeviceStore().getItem(devicesList.get(i).get_id());
                if (device != null) {
                    devicesList.set(i, device);
                }
            }
        }
    }


    public void onClickIntent(Context context) {
        // The default click only shows a toast asking for this method to be overridden.
        ToastUtils.show("请复写该方法");
    }


    @Override
    public String toString() {
        return "BaseGroup{" +
                "groupId=" + groupId +
                ", devicesList=" + devicesList +
                ", name='" + name + '\'' +
                ", isOpen=" + isOpen +
                ", iconRedId=" + Arrays.toString(iconRedId) +
                '}';
    }

    @Override
    public int hashCode() {
        return groupId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Two groups are equal when their groupId hash codes match, whatever their members or
        // name. Null and other kinds of object are never equal.
        return obj instanceof BaseGroup && this.hashCode() == obj.hashCode();
    }
}
