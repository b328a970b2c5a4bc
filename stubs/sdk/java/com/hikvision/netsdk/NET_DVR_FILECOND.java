// Stand-in for the camera device SDK: only the members this app calls (see HCNetSDK).
package com.hikvision.netsdk;

/**
 * A recording search: channel and time span.
 */
public class NET_DVR_FILECOND {
    public int lChannel;
    public NET_DVR_TIME struStartTime = new NET_DVR_TIME();
    public NET_DVR_TIME struStopTime = new NET_DVR_TIME();
}
