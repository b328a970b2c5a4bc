// Stand-in for the camera device SDK: only the members this app calls (see HCNetSDK).
package com.hikvision.netsdk;

/**
 * Told of a failure on a session or stream: (type, user id, handle).
 */
public interface ExceptionCallBack {
    void fExceptionCallBack(int iType, int iUserID, int iHandle);
}
