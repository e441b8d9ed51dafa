package com.caldelia.audiomanagervault.Utils;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device-admin receiver that the prevent-uninstall switch in SettingsActivity activates: while
 * this admin is active, the app cannot be uninstalled. It uses no policies (res/xml/device_admin.xml).
 */
public class DeviceAdministrator extends DeviceAdminReceiver {
}
