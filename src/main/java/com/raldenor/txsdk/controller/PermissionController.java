/*
 * A step that gathers the ungranted dangerous permissions from the manifest and asks for them all
 * in one system dialog. doing leaves the step at state 1 while the dialog is up; the main
 * activity's permission callback has to reach onRequestPermissionsResult3, whose stepOver then
 * lets StepController move on.
 */
package com.raldenor.txsdk.controller;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.utils.MyLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Step 2, the runtime permissions: asks for the dangerous permissions the manifest declares and
 * that are not granted yet, and ends when the answer comes. With none to ask it ends at once.
 */
public class PermissionController extends BaseStep {
    /**
     * Identifies this step's request, so answers to other requests are ignored by
     * onRequestPermissionsResult3.
     */
    public static final int REQUEST_CODE = 1002;
    public void doing() {
        setState(1);
        Activity main = RaldenorSDK.ins().getActivity();
        List<String> ask = new ArrayList<>();
        // Below API 23 permissions are granted at install, so the list stays empty and the step
        // ends at once.
        if (Build.VERSION.SDK_INT >= 23) {
            PackageManager pm = main.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(main.getPackageName(), PackageManager.GET_PERMISSIONS);
                // requestedPermissions is null when the manifest declares none.
                if (pi.requestedPermissions != null) {
                    for (String p : pi.requestedPermissions) {
                        // Normal and signature permissions are granted at install and cannot be
                        // asked for at run time, so only dangerous ones are kept.
                        if (isDangerous(pm, p) && main.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                            ask.add(p);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // On failure the list stays empty and the step simply ends.
                MyLogger.e("读取权限列表失败");
            }
        }
        if (ask.isEmpty()) {
            stepOver();
            return;
        }
        MyLogger.i("申请权限:" + ask);
        main.requestPermissions(ask.toArray(new String[0]), REQUEST_CODE);
    }

    private boolean isDangerous(PackageManager pm, String permission) {
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            // Masking with PROTECTION_MASK_BASE drops flag bits such as development, so only the
            // base level is compared.
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            // A permission unknown to this device, for example one added in a later Android
            // version, counts as not dangerous and is never asked.
            return false;
        }
    }

    /**
     * The answer to this step's request; the game goes on whether or not it was granted.
     */
    public void onRequestPermissionsResult3(int requestCode, String[] permissions, int[] grantResults) {
        // The state check makes a duplicate or late answer do nothing once the step is done.
        if (requestCode != REQUEST_CODE || getState() != 1) return;
        MyLogger.i("权限结果:" + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
        stepOver();
    }
}
