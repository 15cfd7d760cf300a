package cn.calvito.simble.model;

/**
 * A named event value, published through AppObservable.
 */
public class ParamItem {
    public String name;
    public Object value;
    public int id;

    public ParamItem(String name, Object value, int id) {
        this.name = name;
        this.value = value;
        this.id = id;
    }

    public ParamItem(String name, Object value) {
        this(name, value, -1);
    }
}
