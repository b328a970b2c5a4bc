// Stand-in for the camera device SDK: only the members this app calls (see HCNetSDK).
package com.hikvision.netsdk;

/**
 * What to preview: the channel, link mode and multicast address.
 */
public class NET_DVR_CLIENTINFO {
    public int lChannel;
    public int lLinkMode;
    public String sMultiCastIP;
}
