/*
 * Background loop that runs every 4 seconds while SigMeshOtaUtils.isStart holds. On each pass it
 * walks the devices found by BroadcastCenter and requests an update check for each one that
 * appears in the Telink three-tuple list and is not already declined or updated.
 */
package cn.calvito.simble.sigmesh;

import android.content.Context;

import cn.jaldano.simpleblesdk.broadcast.BroadcastCenter;
import cn.calvito.tools.Logger;

import com.telink.sig.mesh.TelinkApplication;
import com.telink.sig.mesh.model.ThreeTuples;

class UpdateCheckThread extends Thread {
    final Context context;

    UpdateCheckThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        while (SigMeshOtaUtils.isStart) {
            // Scanning pauses while a prompt is showing, so one open dialog does not trigger more
            // checks.
            if (SigMeshOtaUtils.updateDialog == null || !SigMeshOtaUtils.updateDialog.isShowing()) {
                for (String mesh : BroadcastCenter.getInstance().getFoundDevices()) {
                    ThreeTuples threeTuples = new ThreeTuples();
                    threeTuples.mMac = mesh.toLowerCase().replaceAll(":", "");
                    if (SigMeshOtaUtils.notUpdateList.contains(threeTuples.mMac) || SigMeshOtaUtils.updatedList.contains(threeTuples.mMac)) {
                        continue;
                    }
                    // contains relies on ThreeTuples equality against a tuple that holds only
                    // mMac; mesh keeps its original formatting when passed on.
                    if (TelinkApplication.getInstance().mThreeTuplesList.contains(threeTuples)) {
                        Logger.log("SigMeshOtaUtils：要升级1——" + mesh);
                        SigMeshOtaUtils.checkShouldUpdate(context, mesh, threeTuples);
                    }
                }
            }
            try {
                Thread.sleep(4000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
