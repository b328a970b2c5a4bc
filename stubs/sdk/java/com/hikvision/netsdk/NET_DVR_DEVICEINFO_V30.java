// Stand-in for the camera device SDK: only the members this app calls (see HCNetSDK).
package com.hikvision.netsdk;

/**
 * Filled by a login. Analog channels are byStartChan..byStartChan+byChanNum-1; IP channels start
 * 32 after byStartChan.
 */
public class NET_DVR_DEVICEINFO_V30 {
    public byte[] sSerialNumber = new byte[48];
    public byte byStartChan;
    public byte byChanNum;
    public byte byIPChanNum;
    public byte byDVRType;
}
