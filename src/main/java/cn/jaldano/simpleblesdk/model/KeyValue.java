/*
 * A mutable pair of a string key and an untyped value.
 */
package cn.jaldano.simpleblesdk.model;

public class KeyValue {
    public KeyValue() {
    }

    public String key;
    public Object value;
}
