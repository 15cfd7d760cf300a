/* Stand-in for BluetoothKit's SearchRequest: how long a BLE search runs. */
package com.inuker.bluetooth.library.search;

public class SearchRequest {
    private final long duration;

    private SearchRequest(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public static class Builder {
        private long duration;

        public Builder searchBluetoothLeDevice(int duration) {
            return searchBluetoothLeDevice(duration, 1);
        }

        /** A BLE search of {@code times} rounds of {@code duration} ms each. */
        public Builder searchBluetoothLeDevice(int duration, int times) {
            this.duration += (long) duration * times;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(duration);
        }
    }
}
