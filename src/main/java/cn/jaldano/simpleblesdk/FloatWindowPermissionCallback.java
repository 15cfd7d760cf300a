/*
 * Receives the float-window permission result and only writes a debug log line for each outcome,
 * with no other effect.
 */
package cn.jaldano.simpleblesdk;

import cn.calvito.tools.Logger;

import com.yhao.floatwindow.PermissionListener;

class FloatWindowPermissionCallback implements PermissionListener {

    final SimpleBleSdk sdk;

    FloatWindowPermissionCallback(SimpleBleSdk sim) {
        this.sdk = sim;
    }

    @Override
    public void onFail() {
        Logger.debug("权限 onFail");
    }

    @Override
    public void onSuccess() {
        Logger.debug("权限 onSuccess");
    }
}
