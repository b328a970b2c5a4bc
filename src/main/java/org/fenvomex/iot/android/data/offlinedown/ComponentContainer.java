/*
 * Root node of the download tree; its offline() runs each added child in order through the parent
 * class.
 */
package org.fenvomex.iot.android.data.offlinedown;

/**
 * @FileName: org.fenvomex.iot.android.data.offlinedown.ComponentContainer.java
 */
public class ComponentContainer extends TwigOfflineDownComponent{

    @Override
    public void offline() {
        super.offline();
    }
}
