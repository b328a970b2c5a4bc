// Stand-in for the camera device SDK: only the members this app calls (see HCNetSDK).
package com.hikvision.netsdk;

/**
 * Wi-Fi configuration (read with 307, written with 306): mode, network name, security (0 open,
 * 4 WPA with the key in wpa_psk) and the MAC address.
 */
public class NET_DVR_WIFI_CFG {
    public int dwMode;
    public byte[] sEssid = new byte[32];
    public int dwSecurity;
    public WPA_PSK wpa_psk = new WPA_PSK();
    public ETHERNET struEtherNet = new ETHERNET();

    public static class WPA_PSK {
        public byte[] sKeyInfo = new byte[64];
    }

    public static class ETHERNET {
        public byte[] byMACAddr = new byte[6];
    }
}
