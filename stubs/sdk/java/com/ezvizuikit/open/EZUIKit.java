// Stand-in for the cloud-camera SDK: only the members this app calls.
package com.ezvizuikit.open;

import android.app.Application;

import com.hikvision.netsdk.HCNetSDK;
import com.videogo.openapi.EzvizAPI;

/**
 * Holds the app key and access token the players use. The first initialisation also initialises
 * the device SDK, which the kit's AP set-up (com.videogo.main.APWifiConfig) logs in through.
 */
public class EZUIKit {
    static String appKey;
    static String accessToken;

    public static void initWithAppKey(Application application, String key) {
        if (appKey == null) {
            HCNetSDK.getInstance().NET_DVR_Init();
        }
        EzvizAPI.mApplication = application;
        appKey = key;
    }

    public static void setAccessToken(String token) {
        accessToken = token;
    }
}
