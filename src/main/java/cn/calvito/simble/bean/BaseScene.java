/*
 * Base model for a scene: a scene id, the devices in it, an open flag and icons, with subclasses
 * supplying rename, delete, loading and drawing. Setting the open flag also writes the scene back
 * into SimbleManager's scene store under its id.
 */
package cn.calvito.simble.bean;

import lib.adapter.list.common.ViewHolder;

import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseScene extends LeBaseInfo {
    public static final int MIN_SCENE_ID = 0;
    public static final int MAX_SCENE_ID = 5;
    protected Integer sceneId = -1;
    protected List<BaseDevice> devicesList = new ArrayList<>();
    protected boolean isOpen;
    protected int[] iconRedId;
    private int layoutId;

    public BaseScene() {
        layoutId = getItemLayoutId();
    }

    public void addLight(BaseDevice baseLight) {
        // The duplicate check relies on BaseDevice.equals, so it compares device _id values.
        if (!devicesList.contains(baseLight)) {
            devicesList.add(baseLight);
        }
    }

    public abstract void rename(String newName);

    public abstract void delete();

    protected abstract int getItemLayoutId();

    public abstract void convert(ViewHolder holder, BaseScene baseScene);

    public abstract void loadScene();

    public List<BaseDevice> getDevicesList() {
        return devicesList;
    }

    public Integer getSceneId() {
        return sceneId;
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

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setSceneId(Integer sceneId) {
        this.sceneId = sceneId;
    }

    public void setOpen(boolean open) {
        isOpen = open;
        // The store key is the current sceneId, so the id should be set before setOpen. With the
        // default of -1, the scene is stored under -1.
        SimbleManager.getInstance().getSceneStore().addOrUpdate(getSceneId(), this);
    }

    public void setIconRedId(int[] resId) {
        this.iconRedId = resId;
    }

    public void onClickIntent() {
        ToastUtils.show("情景：请复写该方法");
    }

    @Override
    public boolean equals(Object obj) {
        // Compares hash codes only, which for two scenes means comparing their sceneId values.
        return obj.hashCode() == hashCode();
    }

    @Override
    public int hashCode() {
        return sceneId.hashCode();
    }

    @Override
    public String getName() {
        return name;
    }
}
