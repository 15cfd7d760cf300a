/*
 * Adapts platform BLE scan callbacks for SycnDataNewActivity. Each single result that has a scan
 * record is wrapped in the Bluetooth library's SearchResult, with its device, RSSI and raw
 * advertisement bytes, and handed to activity.onScanResult. Batch results and scan failures only
 * reach the superclass.
 */
package cn.jaldano.simpleblesdk.activity.sycn;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.inuker.bluetooth.library.search.SearchResult;

import java.util.List;

class ScanResultCallback extends ScanCallback {
    final SycnDataNewActivity activity;

    ScanResultCallback(SycnDataNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBatchScanResults(List<ScanResult> list) {
        super.onBatchScanResults(list);
    }


    @Override
    public void onScanFailed(int errorCode) {
        // A failed scan is not reported to the activity, which then simply receives no more
        // results.
        super.onScanFailed(errorCode);
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        // A result without a scan record carries no advertisement to read.
        if (result.getScanRecord() == null) {
            return;
        }
        final SearchResult searchResult = new SearchResult(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
        this.activity.onScanResult(searchResult);
    }
}
