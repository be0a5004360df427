/*
 * Tries two sources in turn: below Android 6.0 it asks WifiManager, and when that gives nothing or
 * the placeholder it scans the network interfaces for wlan0 and formats its hardware address. Each
 * failure is logged and treated as no answer, so the public method always returns a string.
 */
package com.dorratia.cdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.Collections;

/** The device's Wi-Fi MAC address, "02:00:00:00:00:00" when the system does not tell it. */
public class MacUtils {

    private static final String TAG = "MacUtils";
    private static final String UNKNOWN_MAC = "02:00:00:00:00:00";

    public static String getMacAddress(Context context) {
        String mac = null;
        // From API 23 on WifiInfo.getMacAddress reports the placeholder, so WifiManager is asked
        // only on older systems.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && context != null) {
            mac = getMacFromWifiManager(context);
        }
        if (mac == null || UNKNOWN_MAC.equals(mac)) {
            mac = getMacFromInterface("wlan0");
        }
        return mac == null ? UNKNOWN_MAC : mac;
    }

    private static String getMacFromWifiManager(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return null;
            }
            WifiInfo info = wifiManager.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        } catch (Exception e) {
            Log.e(TAG, "wifi mac: " + e.getMessage());
            return null;
        }
    }

    private static String getMacFromInterface(String name) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Names are compared ignoring case; a match with no hardware address ends the
                // search with null instead of going on.
                if (!name.equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null || address.length == 0) {
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02x on a byte prints its unsigned value, so (byte) 0xAB gives "ab"; six
                    // bytes make a 17-character string.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            Log.e(TAG, "interface mac: " + e.getMessage());
        }
        return null;
    }
}
