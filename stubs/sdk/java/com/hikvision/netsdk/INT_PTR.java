// Stand-in for the camera device SDK: only the members this app calls (see HCNetSDK).
package com.hikvision.netsdk;

/**
 * An int passed by reference.
 */
public class INT_PTR {
    public int iValue;
}
