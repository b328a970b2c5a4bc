/*
 * Turns a JSON array of device records into MonitorCameraInfo objects, one per element and in the
 * same order. Each object gets its connection fields, serial number and base id, then its channel
 * list from bindChannels. A null device array gives an empty result rather than null, and a null
 * channel list gives an empty channels array.
 */
package org.fenvomex.iot.android.activity.task;

import android.util.Log;

import com.hikvision.api.DriveChannel;
import com.hikvision.api.MonitorCameraInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenvomex.iot.util.JsonUtil;

class EquipmentsAnalytic {
    private static final String TAG = "EquipmentsAnalytic";

    /**
     * Called by LoginTask; it only delegates to bindEquipments.
     */
    public MonitorCameraInfo[] convertEquipment(JSONArray array) {
        return bindEquipments(array);
    }

    private MonitorCameraInfo[] bindEquipments(JSONArray array) {
        if (array == null) {
            return new MonitorCameraInfo[0];
        }
        // Result slot i always holds the camera built from element i of the input.
        MonitorCameraInfo[] cameraInfos = new MonitorCameraInfo[array.length()];
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = JsonUtil.getJsonArrayObjectValue(array, i);
            MonitorCameraInfo cameraInfo = new MonitorCameraInfo();
            cameraInfo.serverip = JsonUtil.getJsonStringValue(jsonObject, "IP");
            cameraInfo.serverport = JsonUtil.getJsonIntValue(jsonObject, "PORT");
            cameraInfo.username = JsonUtil.getJsonStringValue(jsonObject, "USER");
            cameraInfo.userpwd = JsonUtil.getJsonStringValue(jsonObject, "PASSWORD");
            cameraInfo.name = JsonUtil.getJsonStringValue(jsonObject, "NAME");
            cameraInfo.describe = JsonUtil.getJsonStringValue(jsonObject, "DESCRIPTION");
            // getString throws when SERIALNUM is absent, so the error is logged and an empty
            // serial number is stored instead.
            try {
                cameraInfo.serialnum = jsonObject.getString("SERIALNUM");
            } catch (JSONException e) {
                Log.e(TAG, "bindEquipments: error", e);
                cameraInfo.serialnum = "";
            }
            try {
                // The base id is read from the nested baseInfo object and turned into a decimal
                // string, so an id of 12 gives "12". If either level is missing, the error is
                // logged and baseId is not assigned.
                cameraInfo.baseId = jsonObject.getJSONObject("baseInfo").getInt("id") + "";
            } catch (JSONException e) {
                Log.e(TAG, "bindEquipments: error", e);
            }
            bindChannels(JsonUtil.getJsonArrayValue(jsonObject, "CHANNEL"), cameraInfo);
            cameraInfos[i] = cameraInfo;
        }
        return cameraInfos;
    }

    /**
     * channels is assigned on both branches, so every camera returned by bindEquipments has a
     * non-null channels array.
     */
    private void bindChannels(JSONArray array, MonitorCameraInfo cameraInfo) {
        if (array != null) {
            DriveChannel[] channels = new DriveChannel[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = JsonUtil.getJsonArrayObjectValue(array, i);
                DriveChannel driveChannel = new DriveChannel();
                driveChannel.setChannel(JsonUtil.getJsonIntValue(jsonObject, "CHANNELNO"));
                driveChannel.setChannelName(JsonUtil.getJsonStringValue(jsonObject, "NAME"));
                channels[i] = driveChannel;
            }
            cameraInfo.channels = channels;
        } else {
            cameraInfo.channels = new DriveChannel[0];
        }
    }
}
