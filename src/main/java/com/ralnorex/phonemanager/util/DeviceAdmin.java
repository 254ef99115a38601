package com.ralnorex.phonemanager.util;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device-admin receiver that AdminManager activates, named in the manifest with its policies.
 */
public class DeviceAdmin extends DeviceAdminReceiver {
}
