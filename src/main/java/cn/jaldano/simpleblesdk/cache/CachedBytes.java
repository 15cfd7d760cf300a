/*
 * Holds a byte array stamped with its creation time in milliseconds, plus an interval that starts
 * at 500 and can be changed with setInterval. Hashing and equality both use the creation time, so
 * two instances made in the same millisecond count as equal.
 */
package cn.jaldano.simpleblesdk.cache;

public class CachedBytes {
    
    private Long createTime;
    private byte[] data;
    
    private int interval;

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public CachedBytes(byte[] data) {
        this.createTime = System.currentTimeMillis();
        this.data = data;
        this.interval = 500;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public byte[] getData() {
        return data;
    }
    
    public int getInterval(){
        return this.interval;
    }

    // 以创建时间判定是否相等
    @Override
    public boolean equals(Object obj) {

        // Equal hash codes are enough for a match. Long.hashCode folds the 64-bit time into 32
        // bits.
        if (obj.hashCode() == this.hashCode()) {
            return true;
        }

        // When the hash codes differ, equality falls back to identity.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return this.createTime.hashCode();
    }
}
