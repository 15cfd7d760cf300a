/*
 * Background loop that toggles the test screen's device 500 times, 100 ms apart (about 50 seconds
 * in all), logging each index before sending.
 */
package cn.jaldano.simpleblesdk.activity;

import cn.calvito.tools.Logger;

class SendLoopThread extends Thread {
    final TestActivity activity;

    SendLoopThread(TestActivity activity){
        this.activity=activity;
    }

    @Override
    public void run() {
        for (int i = 0; i < 500; i++) {
            try {
                Logger.log("Send:" + i);
                activity.device.turnOnOff();
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }
}
