// Stand-in for the request builder of AndPermission 1.x (com.yanzhenjie:permission), returned by
// AndPermission.with(Activity): asks Android for the permissions; the answer comes back through the
// activity's onRequestPermissionsResult.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Arrays;

public class Request {
    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    Request(Activity activity) {
        this.activity = activity;
    }

    public Request requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Request permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** Requests what is not yet granted; when all is granted already, answers at once. */
    public void send() {
        if (Build.VERSION.SDK_INT >= 23 && !AndPermission.hasPermission(activity, permissions)) {
            activity.requestPermissions(permissions, requestCode);
        } else {
            int[] results = new int[permissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(requestCode, permissions, results);
        }
    }
}
