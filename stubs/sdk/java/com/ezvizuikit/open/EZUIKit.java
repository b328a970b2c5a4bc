// Stand-in for the cloud-camera SDK: only the members this app calls.
package com.ezvizuikit.open;

import android.app.Application;

import com.videogo.openapi.EzvizAPI;

/**
 * Holds the app key and access token the players use.
 */
public class EZUIKit {
    static String appKey;
    static String accessToken;

    public static void initWithAppKey(Application application, String key) {
        EzvizAPI.mApplication = application;
        appKey = key;
    }

    public static void setAccessToken(String token) {
        accessToken = token;
    }
}
