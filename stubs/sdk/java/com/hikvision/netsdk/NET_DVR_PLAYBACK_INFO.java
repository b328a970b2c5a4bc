// Stand-in for the camera device SDK: only the members this app calls (see HCNetSDK).
package com.hikvision.netsdk;

/**
 * Output of a playback control command; the commands this stand-in takes return nothing in it.
 */
public class NET_DVR_PLAYBACK_INFO {
}
