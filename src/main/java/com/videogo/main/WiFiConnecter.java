package com.videogo.main;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Joins the phone to a WPA network through WifiManager, on the given executor, and reports the
 * outcome to an ActionListener.
 */
public class WiFiConnecter {
    /** The network could not be added or enabled. */
    private static final int REASON_NOT_ENABLED = 1;
    /** The phone did not come onto the network within the polls. */
    private static final int REASON_NOT_CONNECTED = 2;
    private static final int POLLS = 10;
    private static final long POLL_INTERVAL_MS = 1000;

    private final WifiManager wifiManager;
    private final ExecutorService executor;

    public interface ActionListener {
        void onStarted(String ssid);

        void onSuccess(WifiInfo wifiInfo);

        void onFailure(int reason);

        void onFinished(boolean success);
    }

    public WiFiConnecter(Context context, ExecutorService executor) {
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.executor = executor;
    }

    /**
     * Adds (or reuses) the configuration of the WPA network ssid with the given password, enables
     * it, and polls until the connected network's SSID is ssid.
     */
    public void connectStrongMode(final String ssid, final String password, final ActionListener listener) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                listener.onStarted(ssid);
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
                WifiConfiguration config = new WifiConfiguration();
                config.SSID = quoted(ssid);
                config.preSharedKey = quoted(password);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                int netId = wifiManager.addNetwork(config);
                if (netId == -1) {
                    netId = findConfiguredNetwork(ssid);
                }
                if (netId == -1 || !wifiManager.enableNetwork(netId, true)) {
                    listener.onFailure(REASON_NOT_ENABLED);
                    listener.onFinished(false);
                    return;
                }
                wifiManager.reconnect();
                for (int i = 0; i < POLLS; i++) {
                    WifiInfo info = wifiManager.getConnectionInfo();
                    if (info != null && ssid.equals(unquoted(info.getSSID()))) {
                        listener.onSuccess(info);
                        listener.onFinished(true);
                        return;
                    }
                    try {
                        Thread.sleep(POLL_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                listener.onFailure(REASON_NOT_CONNECTED);
                listener.onFinished(false);
            }
        });
    }

    /** Id of an already configured network named ssid, or -1. */
    private int findConfiguredNetwork(String ssid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration c : configs) {
                if (quoted(ssid).equals(c.SSID)) {
                    return c.networkId;
                }
            }
        }
        return -1;
    }

    private static String quoted(String s) {
        return "\"" + s + "\"";
    }

    /** WifiInfo gives a UTF-8 SSID in quotes, others bare. */
    private static String unquoted(String s) {
        if (s != null && s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }
}
