// Stand-in for com.yanzhenjie.permission.PermissionListener of AndPermission 1.x
// (com.yanzhenjie:permission): the outcome of a permission request.
package com.yanzhenjie.permission;

import java.util.List;

public interface PermissionListener {

    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
