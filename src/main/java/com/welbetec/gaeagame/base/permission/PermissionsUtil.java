/*
 * Asks for runtime permissions in two steps. requestPermission checks every permission first and,
 * if all are held, calls the listener at once on the caller's thread. Otherwise it parks the
 * listener in a static field and starts PermissionActivity with the permissions in an extra. When
 * the user answers, that activity closes itself, takes and clears the listener, and checks the
 * permissions again. Only one request can be pending at a time, because a second request replaces
 * the stored listener.
 */
package com.welbetec.gaeagame.base.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

public class PermissionsUtil {

    private static final String EXTRA_PERMISSIONS = "permissions";
    /**
     * Holds the listener from requestPermission until PermissionActivity delivers the result, and
     * is then cleared.
     */
    private static PermissionListener permissionListener;

    /**
     * 已有权限时立即回调；否则打开 PermissionActivity 向用户申请，结果由它回调
     */
    public static void requestPermission(Activity activity, PermissionListener listener, String... permissions) {
        // An empty permissions array passes this check, so the listener is told "granted" with
        // that empty array.
        if (hasPermission(activity, permissions)) {
            listener.permissionGranted(permissions);
            return;
        }
        // This must be set before the activity starts, because the activity reads it when the
        // result comes in.
        permissionListener = listener;
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivity(intent);
    }

    private static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            // Checks against this process's own pid and uid; if any single permission is missing,
            // the whole set counts as not held.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 透明的申请权限界面，拿到用户的选择后关闭并回调
     */
    public static class PermissionActivity extends Activity {

        private static final int REQUEST_CODE = 1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The request code is fixed at 1, and the result handler does not look at it.
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // 申请被打断时 permissions 为空，所以按申请时的权限重新检查
            String[] requested = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
            finish();
            PermissionListener listener = permissionListener;
            // The field is cleared before the callback runs, so a new requestPermission made from
            // inside the callback keeps its own listener instead of having it wiped.
            permissionListener = null;
            // The set counts as granted only if every requested permission is now held. A partial
            // grant, such as 1 of 2, reports the whole array as denied.
            if (hasPermission(this, requested)) {
                listener.permissionGranted(requested);
            } else {
                listener.permissionDenied(requested);
            }
        }
    }
}
