/*
 * Plain holder for the fields of one group record in the database: row id, group id, parent MAC,
 * name, type and creation time. An all-field constructor lets a record be rebuilt in a single
 * call, a no-argument constructor plus setters lets it be filled one field at a time, and toString
 * lists every field for logging.
 */
package cn.jaldano.simpleblesdk.bean;

/**
 * 代表数据库中的组保存的数据
 */
public class SimpleGroupDbBean {


    /**
     * Boxed so a record can exist without a row id, unlike the primitive fields, which default to
     * 0.
     */
    private Long id;
    private int groupId;
    private String parentMac;//父mac地址
    private String name;//名称
    private int type;
    private long createTime;//创建时间

    public SimpleGroupDbBean() {
    }

    /**
     * Assigns the arguments in declaration order; callers must pass groupId before the parent MAC
     * and name.
     */
    public SimpleGroupDbBean(Long id, int groupId, String parentMac, String name, int type, long createTime) {
        this.id = id;
        this.groupId = groupId;
        this.parentMac = parentMac;
        this.name = name;
        this.type = type;
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return "SimpleGroupDbBean{" +
                "id=" + id +
                ", groupId=" + groupId +
                ", parentMac='" + parentMac + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", createTime=" + createTime +
                '}';
    }

    public long getCreateTime() {

        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getType() {

        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getParentMac() {

        return parentMac;
    }

    public void setParentMac(String parentMac) {
        this.parentMac = parentMac;
    }

    public String getName() {

        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
