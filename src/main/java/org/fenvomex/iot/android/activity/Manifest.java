/*
 * Holds the app's MAPS_RECEIVE permission name as a string constant.
 */
package org.fenvomex.iot.android.activity;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "org.fenvomex.iot.android.activity.permission.MAPS_RECEIVE";
    }
}
