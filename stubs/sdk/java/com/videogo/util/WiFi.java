// Stand-in for the cloud-camera SDK: only the members this app calls.
package com.videogo.util;

public class WiFi {
    /**
     * Whether two network names are the same; with unquote, the double quotes the system puts
     * around a name (WifiInfo.getSSID()) are taken off both first.
     */
    public static boolean isSsidEquals(String ssid1, String ssid2, boolean unquote) {
        if (ssid1 == null || ssid2 == null) {
            return false;
        }
        if (unquote) {
            ssid1 = unquote(ssid1);
            ssid2 = unquote(ssid2);
        }
        return ssid1.equals(ssid2);
    }

    private static String unquote(String ssid) {
        return ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }
}
