/*
 * Ends the activity after an upgrade failure. If an exit countdown exists, it is cancelled and
 * errorMsg is cleared, so exitProcess finishes without a dialog. Otherwise the failure message is
 * set and shown in a dialog before finishing.
 */
package cn.calvito.simble.sigmesh.activity;

class OtaFailTask implements Runnable {
    OtaFailTask(OtaEventTask owner) {
        this.owner = owner;
    }

    public void run() {
        String message;
        if (owner.activity.exitCountDown != null) {
            owner.activity.exitCountDown.cancel();
            message = null;
        } else {
            message = "升级失败,请稍候多试几次";
        }

        owner.activity.errorMsg = message;
        owner.activity.exitProcess(true);
    }

    final OtaEventTask owner;
}
