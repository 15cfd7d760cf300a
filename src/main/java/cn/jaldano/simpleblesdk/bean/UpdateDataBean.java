package cn.jaldano.simpleblesdk.bean;

/**
 * The data posted to createCode: the sharing phone's id, a description, the JSON list of shared
 * devices and groups (UpdateDeviceBean), and the creation time in milliseconds.
 */
public class UpdateDataBean {

    private String ower;
    private String contentdesc;
    private String content;
    private String createtime;

    public String getOwer() {
        return ower;
    }

    public void setOwer(String ower) {
        this.ower = ower;
    }

    public String getContentdesc() {
        return contentdesc;
    }

    public void setContentdesc(String contentdesc) {
        this.contentdesc = contentdesc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
