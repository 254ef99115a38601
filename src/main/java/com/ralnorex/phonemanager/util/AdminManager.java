/*
 * Wraps the platform device-policy service for one admin component. It checks whether admin rights
 * are active and allows removal, locking and wiping only when that check passes. Each method that
 * touches the service calls init() first, which fills the shared static fields. Errors are caught
 * and logged rather than thrown. The three methods that take only an Activity build an intent
 * carrying an Action_Cmd string and pass it to ServiceIntermediary instead of calling the service.
 */
package com.ralnorex.phonemanager.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralnorex.phonemanager.logs.ConsoleDebugLogs;

public class AdminManager {
    private static DevicePolicyManager mDPM = null;
    private static ComponentName mDeviceAdmin = null;

    /**
     * Runs only while mDPM is null and sets the service and the DeviceAdmin component together.
     * Util.getContext() must already return a context.
     */
    private static void init() {
        if (mDPM == null) {
            mDPM = (DevicePolicyManager) Util.getContext()
                    .getSystemService(Context.DEVICE_POLICY_SERVICE);
            mDeviceAdmin = new ComponentName(Util.getContext(), DeviceAdmin.class);
        }
    }

    public static boolean isAdminActive() {
        init();
        boolean bResult = false;
        try {
            // Any exception reads as false, so callers treat an error the same as an inactive
            // admin.
            bResult = mDPM.isAdminActive(mDeviceAdmin);
        } catch (Exception e) {
            ConsoleDebugLogs.Log_Debug("AdminManager isAdminActive have error: "
                    + e.getMessage());
        }
        return bResult;
    }

    /**
     * Ask permission from user
     */
    public static void requestAdminPermission(Activity mActivity, String mDescription) {
        init();
        try {
            ConsoleDebugLogs.Log_Info("AdminManager requestAdminPermission Description: "
                    + mDescription);
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceAdmin);
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, mDescription);
            // Opens the system screen that asks the user to activate this admin, with mDescription
            // as the explanation. The result returns to mActivity under the same request code that
            // the one-argument overload passes on.
            mActivity.startActivityForResult(intent, 0x00010100);
        } catch (Exception e) {
            ConsoleDebugLogs.Log_Debug("AdminManager requestAdminPermission have error: "
                    + e.getMessage());
        }
    }

    /**
     * Remove permission
     */
    public static void removeAdminPermission() {
        init();
        // Removal, locking and wiping each do nothing unless admin is active, because the policy
        // service rejects these calls from an inactive admin.
        if (isAdminActive()) {
            try {
                mDPM.removeActiveAdmin(mDeviceAdmin);
            } catch (Exception e) {
                ConsoleDebugLogs.Log_Debug("AdminManager removeAdminPermission have error: "
                        + e.getMessage());
            }
        }
    }

    /**
     * Lock Device
     */
    public static void lockDevice() {
        init();
        if (isAdminActive()) {
            try {
                mDPM.lockNow();
            } catch (Exception e) {
                ConsoleDebugLogs.Log_Debug("AdminManager lockDevice have error: " + e.getMessage());
            }
        }
    }

    /**
     * Wipe Data Device
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void wipeData() {
        init();
        if (isAdminActive()) {
            try {
                // WIPE_EXTERNAL_STORAGE also erases external storage. That flag needs API 9, which
                // is why the method is marked TargetApi(GINGERBREAD).
                mDPM.wipeData(DevicePolicyManager.WIPE_EXTERNAL_STORAGE);
            } catch (Exception e) {
                ConsoleDebugLogs.Log_Debug("AdminManager wipeData have error: " + e.getMessage());
            }
        }
    }

    public static void askAdminPermission(Activity mActivity) {
        Intent myIntent = new Intent();
        // Each of these three methods builds an intent whose only extra is the command name under
        // Action_Cmd and hands it to ServiceIntermediary with the given activity.
        myIntent.putExtra("Action_Cmd", "IsAdminPermission");

        ServiceIntermediary.requestAction(mActivity, myIntent, 0x00010101);
    }

    public static void requestAdminPermission(Activity mActivity) {
        Intent myIntent = new Intent();
        myIntent.putExtra("Action_Cmd", "RequestAdminPermission");

        ServiceIntermediary.requestAction(mActivity, myIntent, 0x00010100);
    }

    public static void requestRemoveAdminPermission(Activity mActivity) {
        Intent myIntent = new Intent();
        myIntent.putExtra("Action_Cmd", "RequestRemoveAdminPermission");

        // Unlike the other two, this one passes no request code.
        ServiceIntermediary.requestAction(mActivity, myIntent);
    }
}
