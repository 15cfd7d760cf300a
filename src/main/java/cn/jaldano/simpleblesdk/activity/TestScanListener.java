/*
 * Scan listener handed to the broadcast center by the test screen; it defines no methods of its
 * own.
 */
package cn.jaldano.simpleblesdk.activity;

import cn.jaldano.simpleblesdk.broadcast.DeviceScanner;

class TestScanListener implements DeviceScanner.ScanListener {
    final TestActivity activity;

    TestScanListener(TestActivity activity){
        this.activity=activity;
    }
}
