/*
 * Background loop that sends a pairing command every 600 ms while the SDK's isPairing flag stays
 * true. It ends once the pairing dialog handlers clear that flag, or when the thread is
 * interrupted during a sleep.
 */
package cn.jaldano.simpleblesdk;

import cn.calvito.simble.BaseApplication;
import cn.calvito.tools.Logger;

class PairingThread extends Thread {

    final SimpleBleSdk sdk;

    PairingThread(SimpleBleSdk sim) {
        this.sdk = sim;
    }

    @Override
    public void run() {
        try {
            while (this.sdk.isPairing) {
                Logger.debug("-----------------------startPair-------------------------");
                // Packages whose name contains "lk" use command 0x27 and all others use 0x00; both
                // send the same one-byte payload of 1 and four zero bytes.
                if (BaseApplication.getInstance().getPackageName().contains("lk")) {
                    this.sdk.sendCmd(0x27, new byte[]{(byte) 1}, new byte[]{0, 0, 0, 0});

                } else {
                    this.sdk.sendCmd(0x00, new byte[]{(byte) 1}, new byte[]{0, 0, 0, 0});

                }
                Thread.sleep(600L);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
