/*
 * Common type of every offline download task; offline() does one task's whole download.
 */
package org.fenvomex.iot.android.data.offlinedown;

/**
 * @FileName: org.fenvomex.iot.android.data.offlinedown.OfflineDownComponent.java
 */

public abstract class OfflineDownComponent {

    public abstract void offline();


}
