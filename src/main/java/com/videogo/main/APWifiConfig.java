/*
 * Configures a camera's Wi-Fi through the camera's own hotspot: the static entry point resets one
 * shared instance, joins the hotspot named "EZVIZ_" plus the device serial, and then logs into the
 * device with HCNetSDK to write the target SSID and password. Two paths can start the login: the
 * connector's onSuccess and a poll that runs every 5 seconds. The started flag, together with a
 * single-thread executor, lets at most one login run per start. Results reach the caller only
 * through APConfigCallback.
 */
package com.videogo.main;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.INT_PTR;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_WIFI_CFG;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.WiFi;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.fenvomex.iot.config.ConfigManager;

/**
 * 功能: 萤石云SDK AP配网入口类
 */

public class APWifiConfig {
    private static final String TAG = APWifiConfig.class.getName();

    /**
     * Created on the first start call and then reused, so a second start overwrites the previous
     * callback, credentials and counters.
     */
    private static APWifiConfig instance;

    private APConfigCallback apConfigCallback;

    public void setApConfigCallback(APConfigCallback apConfigCallback) {
        this.apConfigCallback = apConfigCallback;
    }

    // Set when loginTask begins; later checks and repeated login submissions then do nothing.
    private volatile boolean started = false;
    private int TIME_OUT = 300 * 300;

    /**
     * With 12 here, remainingRetries starts at 10.
     */
    private int maxRetries = 12;
    private int connectTimeoutMs = 20 * 1000;
    // 剩余的wifi状态检测次数，用尽后回调OnError
    private int remainingRetries = maxRetries - 2;

    private static boolean ssidMatches(String ssid, String SSID) {
        return WiFi.isSsidEquals(ssid, SSID, true);
    }

    /**
     * In the shown code OnError is only ever called with -1, whether the cause is a timeout, a
     * failed login or an exception.
     */
    public interface APConfigCallback {
        void onSuccess();

        void OnError(int errorCode);
    }

    /**
     * Polls whether the phone has joined the device hotspot. This runs alongside the connector's
     * onSuccess, so either path can submit loginTask; loginTask runs only once per start.
     */
    private Runnable wifiCheckTask = new Runnable() {
        @Override
        public void run() {
            // Once a login has begun, the poll cancels itself; cancel(false) lets a run already in
            // progress finish.
            if (instance.started) {
                instance.wifiCheckFuture.cancel(false);
                return;
            }
            // Post-decrement means values 10 down to 1 pass, and the run that sees 0 reports
            // OnError and ends the polling.
            if (instance.remainingRetries-- <= 0) {
                if (apConfigCallback != null) {
                    apConfigCallback.OnError(-1);
                }
                instance.wifiCheckFuture.cancel(false);
                return;
            }
            // Each poll uses up one retry before these checks run. Runs come at about 1, 6, 11 and
            // so on up to 46 seconds, and the eleventh run, at roughly 51 seconds, reports the
            // error.
            if (wifiManager.isWifiEnabled()) {
                WifiInfo wifiInfos = wifiManager.getConnectionInfo();
                if (wifiInfos != null) {
                    boolean isWifi = ConnectionDetector.isWifi(EzvizAPI.mApplication);
                    if (isWifi) {
                        if (wifiInfos.getSSID() != null) {
                            // The expected name matches the hotspot that connectStrongMode is
                            // asked to join.
                            boolean isPre = ssidMatches("EZVIZ_" + mDeviceSerial, wifiInfos.getSSID());
                            // On another network the fixed-delay schedule checks again.
                            if (isPre) {
                                // Repeated submissions are harmless because loginTask checks
                                // started on a single-thread executor, so two login tasks cannot
                                // interleave.
                                instance.cachedThreadPool.submit(loginTask);
                            }
                        }
                    }
                }
            }
        }
    };

    private Runnable loginTask = new Runnable() {
        @Override
        public void run() {
            if (instance.started) {
                return;
            }
            // Set before the login so that later polls cancel and any queued login tasks return at
            // once.
            instance.started = true;
            WifiManager mWifiManager = (WifiManager) EzvizAPI.mApplication.getSystemService(Context.WIFI_SERVICE);
            WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
            try {
                // The phone's current MAC address and the SSID bytes in the platform default
                // charset are passed on.
                boolean ret = instance.loginDevice(mWifiInfo.getMacAddress(), ssid.getBytes(), wifiPassword, verifyCode);
                if (ret) {
                    if (apConfigCallback != null) {
                        apConfigCallback.onSuccess();
                    }
                } else {
                    if (apConfigCallback != null) {
                        apConfigCallback.OnError(-1);
                    }
                }
            } catch (BaseException e) {
                // A false result and a BaseException are both reported the same way, as
                // OnError(-1).
                if (apConfigCallback != null) {
                    apConfigCallback.OnError(-1);
                }
            }
        }
    };

    /**
     * Single-threaded, so queued login tasks run one after another; the same executor is handed to
     * WiFiConnecter.
     */
    private ExecutorService cachedThreadPool = Executors.newSingleThreadExecutor();
    private ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(2);
    private ScheduledFuture<?> wifiCheckFuture;

    /**
     * Read when the object is built, so EzvizAPI.mApplication must already be set before the first
     * start call.
     */
    private WifiManager wifiManager = (WifiManager) EzvizAPI.mApplication.getSystemService(Context.WIFI_SERVICE);

    /**
     * 使用Wi-Fi、人工输入 SSID 的方式配置添加IPC
     *
     * @param ssid       要配置给设备的wifi的SSID
     * @param wifiPwd    要配置给设备的wifi密码
     * @param verifyCode 设备验证码
     * @param callBack   结果回调接口
     */
    public static void startAPConfigWifiWithSsid(String ssid, String wifiPwd, String deviceSerial, String verifyCode, APConfigCallback callBack) {
        if (instance == null) {
            instance = new APWifiConfig();
        }
        instance.TIME_OUT = 300 * 300;
        instance.maxRetries = 12;
        instance.connectTimeoutMs = 20 * 1000;
        // These resets stop a previous run's flags or used-up retries from carrying into this one.
        instance.remainingRetries = instance.maxRetries - 2;
        instance.started = false;
        instance.ssid = ssid;
        instance.wifiPassword = wifiPwd;
        instance.verifyCode = verifyCode;
        instance.mDeviceSerial = deviceSerial;
        instance.setApConfigCallback(callBack);
        //连接热点
        WiFiConnecter wiFiConnecter = new WiFiConnecter(EzvizAPI.mApplication, instance.cachedThreadPool);
        // Both the hotspot SSID and its password come from the inputs; for example serial ABC123
        // gives SSID "EZVIZ_ABC123".
        wiFiConnecter.connectStrongMode("EZVIZ_" + deviceSerial, "EZVIZ_" + verifyCode, new WiFiConnecter.ActionListener() {
            @Override
            public void onStarted(String ssid) {
            }

            @Override
            public void onSuccess(WifiInfo wifiInfo) {
                // Only onSuccess acts; failures are left to the polling task, which reports
                // OnError once its retries run out.
                instance.cachedThreadPool.submit(instance.loginTask);
            }

            @Override
            public void onFailure(int reason) {
            }

            @Override
            public void onFinished(boolean success) {
            }
        });
        // The first check comes after 1 second, and each later one 5 seconds after the previous
        // run ends.
        instance.wifiCheckFuture = instance.scheduledExecutor.scheduleWithFixedDelay(instance.wifiCheckTask, 1, 5, TimeUnit.SECONDS);
    }

    /**
     * 设备验证码
     */
    private String verifyCode;

    /**
     * 需要连接的wifi密码
     */
    private String wifiPassword;

    /**
     * 需要连接的wifi的SSID
     */
    private String ssid;

    private String mDeviceSerial;

    /**
     * Splits on colons and parses each part as hex, so "AA:BB:CC:DD:EE:FF" gives six bytes. More
     * than six parts throws ArrayIndexOutOfBoundsException, and a part that is not hex throws
     * NumberFormatException.
     */
    public static byte[] getMacBytes(String mac) {
        byte[] macBytes = new byte[6];
        String macStr[] = mac.split(":");
        for (int i = 0; i < macStr.length; i++) {
            int value = Integer.parseInt(macStr[i], 16);
            // The cast keeps the low 8 bits, so 0xAA (170) is stored as -86.
            macBytes[i] = (byte) value;
        }
        return macBytes;
    }


    /**
     * AP配置设备
     *
     * @param mac        mac地址
     * @param ssid       ssid
     * @param wifiPwd    wifi密码
     * @param verifyCode 验证码
     * @return 是否配置成功
     * @throws BaseException 异常
     */
    public boolean loginDevice(String mac, byte[] ssid, String wifiPwd, String verifyCode) throws BaseException {
        NET_DVR_DEVICEINFO_V30 deviceInfo = new NET_DVR_DEVICEINFO_V30();
        // Logs into the configured AP host on port 8000 as admin, with the verification code as
        // password; a negative handle means the login failed.
        int mLoginHandle = HCNetSDK.getInstance().NET_DVR_Login_V30(ConfigManager.getInstance().getConfig().getAphost(), 8000, "admin", verifyCode, deviceInfo);
        if (mLoginHandle < 0) {
            return false;
        }
        NET_DVR_WIFI_CFG wifiInfo = new NET_DVR_WIFI_CFG();
        // The current configuration is read into wifiInfo first, so fields not changed below are
        // written back with their existing values.
        boolean testvalue = HCNetSDK.getInstance().NET_DVR_GetDVRConfig(mLoginHandle, 307, 0xFFFFFFFF, wifiInfo);
        if (!testvalue) {
            createLastError();
            HCNetSDK.getInstance().NET_DVR_Logout_V30(mLoginHandle);
            return false;
        }
        LogUtil.errorLog(TAG, "NET_DVR_GetDVRConfig 获取网络配置信息 is Successful!");
        wifiInfo.dwMode = 0;
        // The buffer is zeroed first so a shorter new SSID leaves no trailing bytes of the old
        // one.
        Arrays.fill(wifiInfo.sEssid, (byte) 0);
        System.arraycopy(ssid, 0, wifiInfo.sEssid, 0, ssid.length);
        //设置加密wifi
        if (TextUtils.isEmpty(wifiPwd)) {
            wifiInfo.dwSecurity = 0;
        } else {
            wifiInfo.dwSecurity = 4;//wpa
            byte[] wifiPwds = wifiPwd.getBytes();
            Arrays.fill(wifiInfo.wpa_psk.sKeyInfo, (byte) 0);
            System.arraycopy(wifiPwds, 0, wifiInfo.wpa_psk.sKeyInfo, 0, wifiPwds.length);

        }
        //设置wifi mac
        LogUtil.debugLog(TAG, "mac:" + mac);
        if (!TextUtils.isEmpty(mac)) {
            byte[] macBytes = getMacBytes(mac);
            System.arraycopy(macBytes, 0, wifiInfo.struEtherNet.byMACAddr, 0, macBytes.length);
        }
        testvalue = HCNetSDK.getInstance().NET_DVR_SetDVRConfig(mLoginHandle, 306, 0xFFFFFFFF, wifiInfo);
        // Logout happens before the result is checked, so the handle is released on both success
        // and failure.
        HCNetSDK.getInstance().NET_DVR_Logout_V30(mLoginHandle);
        if (!testvalue) {
            createLastError();
            return false;
        }
        return true;
    }


    /**
     * Wraps the SDK's last error and its message in a BaseException, with the code offset by
     * 370004; for example, SDK error 7 becomes 370011.
     */
    private BaseException createLastError() {
        int error = HCNetSDK.getInstance().NET_DVR_GetLastError();
        INT_PTR errorint = new INT_PTR();
        errorint.iValue = error;
        String errorstr = HCNetSDK.getInstance().NET_DVR_GetErrorMsg(errorint);
        int newError = 370004 + error;
        return new BaseException(errorstr, newError);
    }


}
