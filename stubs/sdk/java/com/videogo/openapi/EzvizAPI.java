// Stand-in for the cloud-camera SDK: only the members this app calls.
package com.videogo.openapi;

import android.app.Application;

/**
 * The SDK's hold on the application, set by EZUIKit.initWithAppKey.
 */
public class EzvizAPI {
    public static Application mApplication;
}
