/*
 * Background loop that sends command 1 with three 170 bytes about every 480 ms while isUnPairing
 * stays true; clearing the flag ends it.
 */
package cn.jaldano.simpleblesdk;

class UnpairingThread extends Thread {

    final SimpleBleSdk sdk;

    UnpairingThread(SimpleBleSdk sim) {
        this.sdk = sim;
    }

    @Override
    public void run() {
        try {
            while (this.sdk.isUnPairing) {
                this.sdk.sendFFCmd(1, new byte[]{(byte) 170, (byte) 170, (byte) 170}, 400L);
                Thread.sleep(480L);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
