/*
 * Wraps a BluetoothClient LE search. startScan begins a search whose callback records each new
 * address and passes every result to the ReplyParser, then to the optional listener.
 */
package cn.jaldano.simpleblesdk.broadcast;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DeviceScanner {
    /**
     * Live list shared with DeviceSearchCallback; getFoundDevices returns it directly, and nothing
     * here clears it.
     */
    List<String> foundAddresses = new ArrayList<>();
    private final BluetoothClient client;
    ScanListener listener;
    final ScanListener replies = new ReplyParser();

    public DeviceScanner(BluetoothClient client) {
        this.client = client;
    }

    /**
     * 获取已发现的设备
     */
    public List<String> getFoundDevices() {
        return foundAddresses;
    }

    public void setScanListener(ScanListener l) {
        listener = l;
    }

    public interface ScanListener {
        /**
         * Called with each advertisement found.
         */
        default void onScan(SearchResult result) {
        }
    }

    /**
     * 开始扫描
     */
    public void startScan() {
        // Asks for an LE-only search with 60 × 1000 ms and count 60; each call uses a new
        // callback.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(60 * 1000, 60).build();

        client.search(request, new DeviceSearchCallback(this));

    }
}
