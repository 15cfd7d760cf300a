/*
 * Holds the device state shared by the BLE device beans: a byte-reversed copy of the MAC, a parent
 * MAC, a group id, open, pair and edit flags, and the last update bytes. It also holds two static
 * flags whose single value is shared by every instance. Subclasses send commands addressed by
 * macByte, which only set_macAddress or setMacByte fill in, so one of them must run before
 * commands can go out.
 */
package cn.jaldano.simpleblesdk.bean;

import cn.jaldano.simpleblesdk.pair.HexUtil;
import cn.calvito.simble.bean.BaseDevice;

public abstract class BaseSimpleBleDevice extends BaseDevice {

    /**
     * Reads the static flag, so the value is the same whichever device it is asked through.
     */
    public static boolean isIsUpdateFirst() {
        return isUpdateFirst;
    }

    public static void setIsUpdateFirst(boolean isUpdateFirst) {
        BaseSimpleBleDevice.isUpdateFirst = isUpdateFirst;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        this.isEditMode = editMode;
    }

    boolean isEditMode = false;
    private String parentMacStr;
    protected byte[] macByte;
    protected int groupId;
    public static boolean isUpdateFirst;
    public static boolean isChangeAfterControl;

    public void setLastUpdateBytes(byte[] lastUpdateBytes) {
        this.lastUpdateBytes = lastUpdateBytes;
    }

    public byte[] getLastUpdateBytes() {
        return lastUpdateBytes;
    }

    /**
     * Starts as 16 zero bytes, so it is never null unless null is passed to the setter.
     */
    private byte[] lastUpdateBytes = new byte[16];

    public void setMacByte(byte[] macByte) {
        this.macByte = macByte;
    }

    public byte[] getMacByte() {
        return this.macByte;
    }

    public void setParentMacStr(String parentMacStr) {
        this.parentMacStr = parentMacStr;
    }

    public String getParentMacStr() {
        return parentMacStr;
    }

    protected boolean isOpen = true;
    protected boolean isPair = false;

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isPair() {
        return isPair;
    }

    public void setPair(boolean pair) {
        isPair = pair;
    }



    /**
     * Subclasses decode a raw device record here; isFromDb tells them the bytes were loaded from
     * storage rather than received live.
     */
    public abstract void parse(byte[] data, boolean isFromDb);

    public void deleteDbData() {
    }

    public void delete() {
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public void setOpen(boolean open) {
        isOpen = open;
    }

    @Override
    public void set_macAddress(String _macAddress) {
        super.set_macAddress(_macAddress);
        // Reverses the decoded bytes: a MAC whose hex gives AA BB CC ends up as CC BB AA in
        // macByte.
        byte[] bytes = HexUtil.hexToBytes(_macAddress);
        int len = bytes.length;
        byte[] reslen = new byte[len];
        for (int i = 0; i < len; i++) {
            reslen[i] = bytes[len - i - 1];
        }
        this.macByte = reslen;
    }
}
