package cn.jaldano.simpleblesdk.bean;

/**
 * One shared entry: a device (4-byte id) or a group (1-byte id) in reversed-byte hex with its
 * name (type 0), or a group's scene names, comma-separated (type 1).
 */
public class UpdateDeviceBean {

    private String mac;
    private String name;
    private int type;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "UpdateDeviceBean{mac='" + mac + "', name='" + name + "', type=" + type + "}";
    }
}
