package cn.calvito.simble.bean;

/**
 * Name and type shared by devices, groups and scenes.
 */
public class LeBaseInfo {
    protected String name;
    protected int type;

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
}
