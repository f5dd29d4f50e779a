/*
 * Stand-in for the AndPermission library (not served in a version that has the static
 * onRequestPermissionsResult the app calls): a permission request built by AndPermission.with().
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects a request code and permissions, then asks the system for those not yet held. The
 * answer arrives in the activity's or fragment's onRequestPermissionsResult, which passes it to
 * {@link AndPermission#onRequestPermissionsResult}.
 */
public class Request {

    private final Activity activity;
    private final Fragment fragment;
    private int requestCode;
    private String[] permissions = new String[0];

    Request(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    Request(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public Request requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Request permission(String... permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    /**
     * Asks for the permissions that are still missing. When all are held already, the answer is
     * delivered at once as granted, as the system would do.
     */
    public void send() {
        Activity host = activity != null ? activity : fragment.getActivity();
        if (host == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!AndPermission.hasPermission(host, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            int[] grants = new int[permissions.length];
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grants);
            } else {
                host.onRequestPermissionsResult(requestCode, permissions, grants);
            }
            return;
        }
        String[] asked = missing.toArray(new String[missing.size()]);
        if (fragment != null) {
            fragment.requestPermissions(asked, requestCode);
        } else {
            ActivityCompat.requestPermissions(host, asked, requestCode);
        }
    }
}
