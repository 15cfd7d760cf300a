/*
 * Runnable that sends command 247 with payload 0xAA to the all-0xFF target through SimpleBleSdk,
 * sleeping 1000 ms.
 */
package cn.jaldano.simpleblesdk;

/**
 * 刷新一下所有的设备
 */
class SendFlashCmdTask implements Runnable {
    final SimpleBleController dataManger;

    SendFlashCmdTask(SimpleBleController dataManger) {
        this.dataManger = dataManger;
    }

    @Override
    public void run() {
        SimpleBleSdk.getInstance().sendFFCmd(247, new byte[]{(byte) 0xAA}, 1000L);
    }
}
