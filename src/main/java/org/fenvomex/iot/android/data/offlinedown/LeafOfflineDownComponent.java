package org.fenvomex.iot.android.data.offlinedown;

/**
 * @FileName: org.fenvomex.iot.android.data.offlinedown.LeafOfflineDownComponent.java
 */
public abstract class LeafOfflineDownComponent extends OfflineDownComponent {

}
