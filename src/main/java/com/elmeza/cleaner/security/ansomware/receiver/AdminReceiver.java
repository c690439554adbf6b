package com.elmeza.cleaner.security.ansomware.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin of anti-ransomware (policies in res/xml/device_admin.xml). Being admin lets
 * AnransomService reset the lock-screen password.
 */
public class AdminReceiver extends DeviceAdminReceiver {
}
