/*
 * Search callback that collects distinct device addresses for its DeviceScanner and forwards each
 * found device; start, stop and cancel events are only logged.
 */
package cn.jaldano.simpleblesdk.broadcast;

import android.text.TextUtils;

import cn.calvito.tools.Logger;

import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

class DeviceSearchCallback implements SearchResponse {
    final DeviceScanner scanner;

    DeviceSearchCallback(DeviceScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onDeviceFounded(SearchResult searchResult) {
        // Empty or null addresses are skipped, and a linear contains check finds repeats, so each
        // address is stored once in first-seen order. The result is forwarded in either case.
        if (!TextUtils.isEmpty(searchResult.getAddress()) && !scanner.foundAddresses.contains(searchResult.getAddress())) {
            scanner.foundAddresses.add(searchResult.getAddress());
        }
        // Every advertisement goes to the reply parser, then to the listener a screen has set.
        scanner.replies.onScan(searchResult);
        if (scanner.listener != null) {
            scanner.listener.onScan(searchResult);
        }
    }

    @Override
    public void onSearchCanceled() {
        Logger.log("mClient" + ":onSearchCanceled");
    }

    @Override
    public void onSearchStarted() {
        Logger.log("mClient" + ":onSearchStarted");
    }

    @Override
    public void onSearchStopped() {
        Logger.log("mClient" + ":onSearchStopped");
    }
}
