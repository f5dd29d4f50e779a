/*
 * Stand-in for the AndPermission library (not served in a version that has the static
 * onRequestPermissionsResult the app calls): the callback that receives the outcome of a request.
 */
package com.yanzhenjie.permission;

import java.util.List;

/**
 * Told by {@link AndPermission#onRequestPermissionsResult} whether a request was granted.
 */
public interface PermissionListener {

    /**
     * Every permission of the request was granted.
     */
    void onSucceed(int requestCode, List<String> grantPermissions);

    /**
     * At least one permission was refused; the list holds the refused ones.
     */
    void onFailed(int requestCode, List<String> deniedPermissions);
}
