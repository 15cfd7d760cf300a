package cn.jaldano.simpleblesdk.activity;

import cn.jaldano.simpleblesdk.broadcast.DeviceScanner;

/**
 * Keeps the test screen reference for scan callbacks.
 */
class TestCallback implements DeviceScanner.ScanListener {
    final TestActivity activity;

    TestCallback(TestActivity activity){
        this.activity=activity;
    }
}
