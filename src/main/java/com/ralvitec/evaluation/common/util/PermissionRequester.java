/*
 * Wraps Android runtime permission requests for a host that is an Activity, a support Fragment, or
 * a framework Fragment (the last only on API 23+). requestPermissions stores the callback and the
 * permission list. If every permission is already held, it reports success at once. Otherwise it
 * either shows a rationale dialog whose OK button starts the system request, or starts the request
 * directly. The host must forward its own onRequestPermissionsResult to this object, which turns
 * the reply into a single granted or denied callback for the stored list.
 */
package com.ralvitec.evaluation.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.Arrays;
import java.util.List;

/**
 * 跟进版本适配6.0权限问题
 */

public class PermissionRequester {
    /**
     * 运行时权限请求码
     */
    private static final int MY_PERMISSIONS_REQUEST_CODE = 1000;

    /**
     * Validated once by checkHost, so every later dispatch on its runtime type can assume it is
     * one of the three accepted host kinds.
     */
    private Object host;

    /**
     * The permissions from the latest requestPermissions call; the result callback reports this
     * whole list, not the subset in the system's reply.
     */
    private List<String> permissions;

    /**
     * Kept between calls: passing a null callback to requestPermissions reuses the previous one.
     */
    private PermissionCallback callback;
    /**
     * Both methods receive the full list passed to the last requestPermissions call, never a
     * per-permission split.
     */
    public interface PermissionCallback{
        void onPermissionsGranted(String... permissions);

        void onPermissionsDenied(String... permissions);
    }
    /**
     * Fails fast: a null host throws NullPointerException and any other unsupported type throws
     * IllegalArgumentException, so no half-built requester exists.
     */
    public PermissionRequester(Object host){
        checkHost(host);
        this.host = host;
    }
    //检查host合法性
    private void checkHost(Object host){
        if (host == null){
            throw new NullPointerException("Activity or Fragment should not be null");
        }
        final boolean isActivity = host instanceof Activity;
        final boolean isSupportFragment = host instanceof Fragment;
        // A framework Fragment is accepted only when the device runs API 23+, because
        // Fragment.requestPermissions and shouldShowRequestPermissionRationale exist on it only
        // from that level.
        final boolean isAppFragment = host instanceof android.app.Fragment;
        final boolean isMinApi23 = isAboveMarshmallow();
        if (!(isSupportFragment || isActivity || (isAppFragment && isMinApi23))){
            if (isAppFragment) {
                throw new IllegalArgumentException("Target SDK needs to be greater than 23 if caller is android.app.Fragment");
            } else {
                throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
            }
        }
    }

    /**
     * The three branches do not overlap, so exactly one request path runs for a validated host.
     * The same request code is reused, so onRequestPermissionsResult can recognise the reply.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestWithHost(Object host,String[] permissions, int requestCode) {
        if (host instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) host, permissions, requestCode);
        } else if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(permissions, requestCode);
        } else if (host instanceof android.app.Fragment) {
            ((android.app.Fragment) host).requestPermissions(permissions, requestCode);
        }
    }
    /**
     * Below API 23, permissions are granted at install time, so hasPermissions treats them as
     * held.
     */
    public static boolean isAboveMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Returns false for any other host type, which makes requestPermissions skip the dialog and
     * request directly.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean shouldShowRationale(Object host, String perm) {
        if (host instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) host,perm);
        } else if (host instanceof android.app.Fragment) {
            return ((android.app.Fragment) host).shouldShowRequestPermissionRationale(perm);
        } else if (host instanceof Fragment) {
            return ((Fragment) host).shouldShowRequestPermissionRationale(perm);
        }

        return false;
    }

    /**
     * Check to see if you've been granted a set of permissions
     */
    public static boolean hasPermissions(Object host, String... permissions) {
        boolean value = true;
        if (!isAboveMarshmallow()) {
            return value;
        }
        for (String perm : permissions) {
            boolean hasPerm = (ContextCompat.checkSelfPermission(getHostActivity(host), perm) ==
                    PackageManager.PERMISSION_GRANTED);

            if (!hasPerm) {
                return false;
            }
        }

        return value;
    }

    /**
     * Returns null for any other host type. A Fragment that is not attached also yields whatever
     * its getActivity returns.
     */
    @TargetApi(11)
    private static Activity getHostActivity(Object host) {
        if (host instanceof Activity) {
            return (Activity) host;
        } else if (host instanceof Fragment) {
            return ((Fragment) host).getActivity();
        } else if (host instanceof android.app.Fragment) {
            return ((android.app.Fragment) host).getActivity();
        } else {
            return null;
        }
    }

    /**
     * Callback from Activity
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only replies carrying this class's request code are handled; any other code falls
        // through untouched, so the host's own requests are left alone.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CODE: {
                boolean flag = grantResults.length > 0;
                // A single non-granted entry turns the whole request into a denial. An empty
                // grantResults array also counts as a denial.
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        flag = false;
                        break;
                    }
                }
                // For example, grantResults {GRANTED, DENIED} leaves flag false, so only
                // onPermissionsDenied fires, and it fires with every stored permission.
                if ((flag) && callback != null) {
                    callback.onPermissionsGranted(this.permissions.toArray(new String[0]));
                }

                if (!flag && callback != null) {
                    callback.onPermissionsDenied(this.permissions.toArray(new String[0]));
                }
            }
            break;
        }
    }

    /**
     * 强制用户打开权限的弹窗
     * @param description  提示用户允许权限的描述
     * @param okListener   设置确定时的事件
     */
    public void showRationaleDialog(CharSequence description,DialogInterface.OnClickListener okListener){
        // The dialog cannot be dismissed by back or outside touch. Cancel has no listener, so
        // choosing it closes the dialog without any request and without calling either callback.
        new AlertDialog.Builder(getHostActivity(host))
                .setMessage(description)
                .setPositiveButton("确定",okListener)
                .setNegativeButton("取消", null)
                .setCancelable(false)
                .create()
                .show();
    }


    public  void requestPermissions(CharSequence description, PermissionCallback callback,
                                        final String... perms) {
        // A null argument keeps the previously stored callback rather than clearing it.
        if (callback != null) {
            this.callback = callback ;
        }
        // Stored here so the result callback can report the same list later.
        permissions = Arrays.asList(perms);
        if (!hasPermissions(host, perms)) {
            boolean needShowRationale = false;
            // One permission needing a rationale is enough to show the dialog. Once
            // needShowRationale is true, the short-circuit skips further rationale checks.
            for (String perm : perms) {
                needShowRationale = needShowRationale || shouldShowRationale(host,perm);
            }

            if (needShowRationale) {
                // The system request is deferred until OK is pressed; its outcome then arrives
                // through onRequestPermissionsResult.
                showRationaleDialog(description, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestWithHost(host,perms, MY_PERMISSIONS_REQUEST_CODE);
                    }
                });
            } else {
                requestWithHost(host, perms, MY_PERMISSIONS_REQUEST_CODE);
            }
        } else {
            // The already-granted path calls back synchronously, with no system dialog and no
            // onRequestPermissionsResult.
            if (this.callback != null) {
                this.callback.onPermissionsGranted(perms);
            }
        }

    }
}
