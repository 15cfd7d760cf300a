package cn.calvito.simble.sdk.data;

/**
 * The kind of store an event comes from.
 */
public enum DataType {
    DEVICES(0), GROUPS(1), SCENE(2);

    public final int type;

    DataType(int type) {
        this.type = type;
    }
}
