// Stand-in for com.yhao.floatwindow.PermissionListener of FloatWindow (com.github.yhaolpz:FloatWindow):
// whether the overlay permission let the window show.
package com.yhao.floatwindow;

public interface PermissionListener {
    void onSuccess();

    void onFail();
}
