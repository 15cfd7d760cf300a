/*
 * Holds one stored device row. ReplyParser.saveRow looks a row up by mac together with parentMac,
 * the hex of this phone's id, so one device seen under two phone ids keeps two rows; each new
 * status frame overwrites bytesHex with the whole advertised frame in hex.
 */
package cn.jaldano.simpleblesdk.bean;

/**
 * 代表数据库中保存的设备: its mac, its last status frame as hex, and the phone it belongs to.
 */
public class SimpleDevoceDbBean {
    private Long id;
    private String mac;
    private String bytesHex;
    private String parentMac;

    public SimpleDevoceDbBean() {
    }

    /**
     * ReplyParser passes a null id only when it has no row yet for this mac and parentMac.
     */
    public SimpleDevoceDbBean(Long id, String mac, String bytesHex, String parentMac) {
        this.id = id;
        this.mac = mac;
        this.bytesHex = bytesHex;
        this.parentMac = parentMac;
    }

    @Override
    public String toString() {
        return "SimpleDevoceDbBean{id=" + id + ", mac='" + mac + "', bytesHex='" + bytesHex + "', parentMac='" + parentMac + "'}";
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getBytesHex() {
        return bytesHex;
    }

    public void setBytesHex(String bytesHex) {
        this.bytesHex = bytesHex;
    }

    public String getParentMac() {
        return parentMac;
    }

    public void setParentMac(String parentMac) {
        this.parentMac = parentMac;
    }
}
