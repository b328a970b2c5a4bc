// Stand-in for the camera device SDK: only the members this app calls (see HCNetSDK).
package com.hikvision.netsdk;

/**
 * Channel configuration (command 1062): which analog channels and which of the 32 IP channels are
 * enabled (1).
 */
public class NET_DVR_IPPARACFG_V40 {
    public byte[] byAnalogChanEnable = new byte[32];
    public NET_DVR_IPCHANINFO[] struIPChanInfo = new NET_DVR_IPCHANINFO[32];

    public NET_DVR_IPPARACFG_V40() {
        for (int i = 0; i < struIPChanInfo.length; i++) {
            struIPChanInfo[i] = new NET_DVR_IPCHANINFO();
        }
    }

    public static class NET_DVR_IPCHANINFO {
        public byte byEnable;
    }
}
