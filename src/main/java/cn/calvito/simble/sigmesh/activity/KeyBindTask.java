/*
 * Retries key binding after a bind failure; the activity posts it 500 ms later through its delay
 * handler. It reads the shared mesh for the app key and key indices and looks up the device by the
 * activity's meshAddress field, not by the device in the failed event. It then starts a bind with
 * the private-mode flag false through the mesh service.
 */
package cn.calvito.simble.sigmesh.activity;

import cn.calvito.simble.BaseApplication;
import cn.calvito.simble.sigmesh.bean.Mesh;

import com.telink.sig.mesh.light.MeshService;
import com.telink.sig.mesh.light.parameter.KeyBindParameters;
import com.telink.sig.mesh.model.DeviceInfo;

class KeyBindTask implements Runnable {
    KeyBindTask(SigMeshOtaActivity activity) {
        this.activity = activity;
    }

    public void run() {
        Mesh mesh = BaseApplication.getInstance().getMesh();
        DeviceInfo deviceInfo = BaseApplication.getInstance().getMesh().getDeviceByMeshAddress(activity.meshAddress);
        KeyBindParameters parameters = KeyBindParameters.getDefault(deviceInfo, mesh.appKey, mesh.appKeyIndex,  mesh.netKeyIndex,false);
        MeshService.getInstance().startKeyBind(parameters);
    }

    final SigMeshOtaActivity activity;
}
