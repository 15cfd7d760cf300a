/*
 * Base model for one device shown in a list. It keeps the device's identity (_id, MAC address,
 * name), its type, its online flag and its list-display state. Subclasses supply the item layout
 * and convert, which draws the device into a ViewHolder. Equality and hashing follow _id alone, so
 * contains checks such as BaseGroup.addLight's treat devices with the same _id as one. The control
 * methods are empty hooks for subclasses.
 */
package cn.calvito.simble.bean;

import lib.adapter.list.common.ViewHolder;

import cn.calvito.simble.sdk.data.DataType;

public abstract class BaseDevice extends LeBaseInfo implements Cloneable {
    /**
     * Must be set before hashCode, equals or any contains lookup, since hashCode calls
     * _id.hashCode() with no null check.
     */
    private Integer _id;              // 型号固定值，单设备的唯一标识
    private DataType _type = DataType.DEVICES;              // 设备类型
    private String _name;                               // 设备名称
    private String _macAddress;                               // 设备MAC地址
    private boolean _isOnline = false;             // 设备是否在线
    /**
     * 自定义样式的布局ID
     */
    private int layoutId;
    private boolean isSelected = false;
    private boolean isShowInHomePager = true;

    public BaseDevice() {
        // Calls the subclass override before the subclass's own field initializers have run, so
        // getItemLayoutId must not depend on subclass fields.
        layoutId = getItemLayoutId();
    }

    /**
     * 实现该方法视为实现该控制类
     *
     * @param holder    控制View
     * @param baseLight 传入该类即可
     */
    public abstract void convert(ViewHolder holder, BaseDevice baseLight);

    /**
     * 获取Item的布局ID
     */
    protected abstract int getItemLayoutId();

    @Override
    public String getName() {
        return get_name();
    }

    public Integer get_id() {
        return _id;
    }

    public DataType get_type() {
        return _type;
    }

    public String get_name() {
        return _name;
    }

    public String get_macAddress() {
        return _macAddress;
    }

    public boolean is_isOnline() {
        return _isOnline;
    }

    public boolean isShowInHomePager() {
        return isShowInHomePager;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    public void set_isOnline(boolean _isOnline) {
        this._isOnline = _isOnline;
    }

    public void set_name(String _name) {
        this._name = _name;
        // Also passes the name to the LeBaseInfo name, so getName and inherited name readers
        // agree.
        setName(_name);
    }

    public void set_type(DataType type) {
        this._type = type;
    }

    public void set_macAddress(String _macAddress) {
        this._macAddress = _macAddress;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setShowInHomePager(boolean showInHomePager) {
        isShowInHomePager = showInHomePager;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * This and the control hooks below do nothing here; a subclass overrides the ones its device
     * supports.
     */
    public void adatper() {

    }

    public void turnOnOff() {

    }

    public void changeBright(int bright) {

    }

    public void changeCCT(int cct) {

    }

    public void loadScene(int id) {

    }

    public void saveScene(int id) {

    }

    public void setOpen(boolean open) {

    }

    @Override
    public String toString() {
        return "BaseDevice{" +
                "_id=" + _id +
                ", _type=" + _type +
                ", _name='" + _name + '\'' +
                ", _macAddress='" + _macAddress + '\'' +
                ", _isOnline=" + _isOnline +
                ", layoutId=" + layoutId +
                ", isSelected=" + isSelected +
                '}';
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a field-by-field copy, and it succeeds because this class implements
        // Cloneable.
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        // Two devices are equal when their _id hash codes match, whatever their name, MAC or
        // online state. Null and other kinds of object are never equal.
        return obj instanceof BaseDevice && this.hashCode() == obj.hashCode();
    }

    @Override
    public int hashCode() {
        return _id.hashCode();
    }
}
