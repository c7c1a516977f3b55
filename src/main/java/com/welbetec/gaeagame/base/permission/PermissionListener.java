/*
 * Receives the outcome of PermissionsUtil.requestPermission, along with the permissions that were
 * asked for.
 */
package com.welbetec.gaeagame.base.permission;

public interface PermissionListener {

    void permissionGranted(String[] permissions);

    void permissionDenied(String[] permissions);
}
